/*
 * Maps a type name to a shared DataFactory that converts between an attribute's text and a value
 * of that type. A static initializer fills one Hashtable once at class load, and getDataFactory
 * only reads it afterwards. Several names point at one factory instance, so "int" and
 * "java.lang.Integer" get the same object. The wrapper types use ValueFactory, which supplies the
 * value-to-text side through String.valueOf, so each of those registrations only writes the
 * text-to-value side.
 */
package oracle.dacf.xml;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

/**
 * Hands out the DataFactory of a type by the type's name (Class.getName(),
 * so "int" for a primitive int; "java.lang.Boolean.TYPE" stands for
 * boolean): strings, the primitive types and their wrappers, Color and
 * Font.
 */
public class DataFactoryManager
{
  /**
   * Keyed by type name; a later put under the same name would replace the earlier factory.
   */
  private static Hashtable _factories = new Hashtable();

  static
  {
    DataFactory string = new DataFactory()
    {
      public Object encode(String text) { return text; }
      public String decode(Object value) { return (String)value; }
    };
    _factories.put("java.lang.String", string);
    // Boolean.valueOf gives true only for "true" in any case; every other text, including null,
    // gives false.
    _register(new String[] { "boolean", "java.lang.Boolean", "java.lang.Boolean.TYPE" },
              new ValueFactory() { public Object encode(String text) { return Boolean.valueOf(text); } });
    // The numeric valueOf calls throw NumberFormatException on text they cannot read, e.g. "12a".
    _register(new String[] { "int", "java.lang.Integer" },
              new ValueFactory() { public Object encode(String text) { return Integer.valueOf(text); } });
    _register(new String[] { "long", "java.lang.Long" },
              new ValueFactory() { public Object encode(String text) { return Long.valueOf(text); } });
    _register(new String[] { "short", "java.lang.Short" },
              new ValueFactory() { public Object encode(String text) { return Short.valueOf(text); } });
    _register(new String[] { "byte", "java.lang.Byte" },
              new ValueFactory() { public Object encode(String text) { return Byte.valueOf(text); } });
    _register(new String[] { "float", "java.lang.Float" },
              new ValueFactory() { public Object encode(String text) { return Float.valueOf(text); } });
    _register(new String[] { "double", "java.lang.Double" },
              new ValueFactory() { public Object encode(String text) { return Double.valueOf(text); } });
    // Only the first character is kept; empty text makes charAt throw.
    _register(new String[] { "char", "java.lang.Character" },
              new ValueFactory() { public Object encode(String text) { return Character.valueOf(text.charAt(0)); } });
    _register(new String[] { "java.awt.Color", "javax.swing.plaf.ColorUIResource" },
              new DataFactory()
              {
                // "#rrggbb"
                public Object encode(String text) { return Color.decode(text); }
                public String decode(Object value)
                {
                  // Masking with 0xffffff drops alpha and %06x pads to six hex digits: Color(0,
                  // 128, 255) has getRGB 0xff0080ff, giving "#0080ff".
                  return String.format("#%06x", ((Color)value).getRGB() & 0xffffff); // NOI18N
                }
              });
    _register(new String[] { "java.awt.Font", "javax.swing.plaf.FontUIResource" },
              new DataFactory()
              {
                // "name-STYLE-size", e.g. "Dialog-BOLD-12"
                public Object encode(String text) { return Font.decode(text); }
                public String decode(Object value)
                {
                  Font font = (Font)value;
                  // A bold, italic 12 point Dialog font gives "Dialog-BOLDITALIC-12", which
                  // Font.decode reads back.
                  String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD")
                                               : (font.isItalic() ? "ITALIC" : "PLAIN");
                  return font.getName() + "-" + style + "-" + font.getSize();
                }
              });
  }

  /**
   * The DataFactory of the type of that name.
   *
   * @exception IllegalArgumentException if there is none for the type
   */
  public static DataFactory getDataFactory(String typeName)
  {
    // Hashtable.get throws NullPointerException on a null name, before the missing-factory check.
    DataFactory factory = (DataFactory)_factories.get(typeName);
    if (factory == null)
      throw new IllegalArgumentException("No DataFactory for " + typeName); // NOI18N
    return factory;
  }

  private static void _register(String[] typeNames, DataFactory factory)
  {
    for (int i = 0; i < typeNames.length; i++)
      _factories.put(typeNames[i], factory);
  }

  /**
   * A value whose toString() is its text.
   */
  private abstract static class ValueFactory implements DataFactory
  {
    public String decode(Object value)
    {
      return String.valueOf(value);
    }
  }
}
