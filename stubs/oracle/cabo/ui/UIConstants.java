/*
 * Stand-in for the UI bean toolkit's constants (the toolkit itself can't be had): the attribute
 * keys the beans of this stand-in keep their values under.
 */
package oracle.cabo.ui;

public interface UIConstants
{
  public static final AttributeKey TITLE_ATTR = new AttributeKey("title");
  public static final AttributeKey TEXT_ATTR = new AttributeKey("text");
  public static final AttributeKey SHORT_DESC_ATTR = new AttributeKey("shortDesc");
  public static final AttributeKey RENDERED_ATTR = new AttributeKey("rendered");
  public static final AttributeKey DESTINATION_ATTR = new AttributeKey("destination");
  public static final AttributeKey DISABLED_ATTR = new AttributeKey("disabled");
  public static final AttributeKey READ_ONLY_ATTR = new AttributeKey("readOnly");
  public static final AttributeKey ON_BLUR_ATTR = new AttributeKey("onBlur");
  public static final AttributeKey NAME_ATTR = new AttributeKey("name");
  public static final AttributeKey VALUE_ATTR = new AttributeKey("value");
  public static final AttributeKey WIDTH_ATTR = new AttributeKey("width");
  public static final AttributeKey LABEL_ATTR = new AttributeKey("label");
}
