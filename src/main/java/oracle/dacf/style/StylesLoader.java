/*
 * Loads styles and default values from an ordered list of style layers and merges them into one
 * table that it hands to StyleManager. It then records later edits, reported through listener
 * callbacks, so that only the last layer's content plus those edits is written back. The
 * constructor reads each layer with _initStyles into the delta fields and copies the first layer's
 * result into the merged fields. It folds each later layer in with _mergeStyles and
 * _mergeDefaultValues. Because the delta fields are rebuilt for every layer, after construction
 * they hold exactly the last layer's contents, which the callbacks amend and _initXML serializes
 * for _saveStyles.
 */
package oracle.dacf.style;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.dacf.xml.DataFactory;
import oracle.dacf.xml.DataFactoryManager;
import oracle.jbo.common.ClientElement;

/**
 * Implements StylesUserListener so that style edits arrive as events and are recorded in the delta
 * tables rather than in the merged ones.
 */
class StylesLoader implements StylesUserListener {

    /**
     * Element and attribute names of the layer tree; _initStyles reads and _initXML writes the
     * same names, so renaming one breaks reloading of saved layers.
     */
    public static final String STYLESDEFINITION = "StylesDefinition";
    public static final String STYLES = "Styles";
    public static final String DEFAULTVALUES = "DefaultValues";
    public static final String STYLE = "Style";
    public static final String DEFAULTVALUE = "DefaultValue";
    public static final String OVERRIDE = "Override";
    public static final String PROPERTY = "Property";
    public static final String NAME = "Name";
    public static final String PARENTSTYLENAME = "ParentStyleName";
    public static final String DESCRIPTION = "Description";
    public static final String TYPE = "Type";
    public static final String VALUE = "Value";
    public static final String PARENTVALUE = "ParentValue";
    public static final String PROTECTED = "Protected";

    /**
     * Signature of the first layer; each later layer gets the next integer, so three layers get
     * signatures 1, 2 and 3.
     */
    static final int FIRST_LAYER = 1;

    private Hashtable _styles; // Styles merged from all layers in precedence order
    /**
     * Merged default values of all layers, built the same way as _styles.
     */
    private DefaultValues _defaultValues;
    private Hashtable _deltaStyles; // Keep a delta of the changes made by the 
    //  client program so we'll persist just these
    private DefaultValues _deltaDefaultValues;
    /**
     * Static, so the list set by InitLayers is shared by every instance and only takes effect for
     * loaders constructed afterwards.
     */
    private static StyleLayer[] _layerSources;
    /**
     * Layer that receives saved edits; set to the final entry of _layerSources.
     */
    private static StyleLayer _lastLayerSource;
    /**
     * Signature of the layer being loaded; with n layers it starts at 1 and is raised n-1 times,
     * so it ends at n.
     */
    private int _currentLayerSignature;


    StylesLoader() throws StyleIOException {

        _currentLayerSignature =
                FIRST_LAYER; // Start with the first layer. This is used to
        //  give styles from a particular layer a proper signature

        //  By default, the first layer used is a file "styles.sty".
        //  If InitLayers() was called prior to this, the layers given there are used
        if (_layerSources == null) {
            // No layers were configured, so a single file layer is used, which is also the save
            // target.
            _layerSources = new StyleLayer[1];
            _layerSources[0] = new StyleLayerFile("styles.sty");
            _lastLayerSource = _layerSources[0];
        }

        if (_layerSources != null) {
            if (_layerSources.length <= 0) {
            }
        }

        // The save target is the last layer whether the list came from InitLayers or from the
        // default above.
        _lastLayerSource = _layerSources[_layerSources.length - 1];

        //  Load the first layer
        _initStyles(_layerSources[0]);

        // Hashtable.clone copies the table but not the Style objects in it, so at this point the
        // first layer's Style instances are shared by _styles and _deltaStyles.
        _styles = (Hashtable)_deltaStyles.clone();
        _defaultValues = (DefaultValues)_deltaDefaultValues.clone();
        //  Merge all other layers
        for (int i = 1; i < _layerSources.length; i++) {
            // Raised before loading so _mergeStyles stamps this layer's new styles with its own
            // signature; the second layer gets 2.
            _currentLayerSignature++;

            // Replaces the delta fields with this layer alone, which the two merge calls below
            // then read.
            _initStyles(_layerSources[i]);
            // Let's update _default styles with the entries found in this layer
            _mergeStyles();
            _mergeDefaultValues();
        }

        if (_defaultValues != null) {
            StyleManager._setDefaultValues((DefaultValues)_defaultValues.clone());
        }
        // StyleManager gets a copy of the table, so later puts into _styles here do not show up in
        // StyleManager's table.
        if (_styles != null) {
            StyleManager._setStyles((Hashtable)_styles.clone());
        }
    }

    /**
     * <p>
     * This call is used to tell StyleManager where to look style layers.
     * </p>
     * @param layers The order in which style layers should be loaded. First layer
     *               is a main one. The rest refine the previous ones.
     */
    public static void InitLayers(StyleLayer[] layers) {
        // A null argument leaves _lastLayerSource as it was, and the constructor then falls back
        // to the default file layer.
        _layerSources = layers;
        if (_layerSources != null) {
            _lastLayerSource = _layerSources[_layerSources.length - 1];
        }
    }

    /**
     * @return The signature of the layer loaded last.
     */
    int getLayerSignature() {
        return _currentLayerSignature;
    }

    /**
     * <p> Writes the delta styles and default values to the last layer and saves it. </p>
     */
    void _saveStyles() throws StyleIOException {
        // The last layer's root is rebuilt from the delta tables first, so the saved layer holds
        // its own loaded contents plus recorded edits, not the merged styles of all layers.
        _initXML();
        _lastLayerSource.save();
    }

    /**
     * Parses one layer into new _deltaStyles and _deltaDefaultValues, discarding what they held;
     * _styles and _defaultValues are not touched.
     */
    void _initStyles(StyleLayer layerSource) {
        Style newStyle;
        StyleElement element;
        Vector overrideElements;
        DataFactory dataFactory;

        boolean isPrivileged = false;

        // Let's make sure we are allowed to create styles. 
        dataFactory = DataFactoryManager.getDataFactory("java.lang.Boolean.TYPE");
        // The caller's privilege flag is kept so it can be restored at the end; styles are created
        // with the flag raised.
        isPrivileged = StyleManager.isPrivileged();
        StyleManager.setPrivileged(true);

        _deltaStyles = new Hashtable();

        _deltaDefaultValues = new DefaultValues();

        ClientElement stylesDefinition = layerSource.getRoot();

        ClientElement[] styles = stylesDefinition.getElementsOfType(STYLES);
        ClientElement stylesNode;

        // Only the first Styles child is read; if there is none, an empty element is used so the
        // loop below runs zero times.
        if (styles.length > 0) {
            stylesNode = styles[0];
        } else {
            stylesNode = new ClientElement(STYLES);
        }

        ClientElement[] defaultValues = stylesDefinition.getElementsOfType(DEFAULTVALUES);
        ClientElement defaultValuesNode;

        // Same rule for DefaultValues: the first child is read, and an empty element is used when
        // there is none.
        if (defaultValues.length > 0) {
            defaultValuesNode = defaultValues[0];
        } else {
            defaultValuesNode = new ClientElement(DEFAULTVALUES);
        }

        ClientElement[] stylesVector = stylesNode.getElementsOfType(STYLE);
        for (int i = 0; i < stylesVector.length; i++) {
            newStyle = new Style(stylesVector[i].getAttribute(NAME), stylesVector[i].getAttribute(PARENTSTYLENAME));
            newStyle.setDescription(stylesVector[i].getAttribute(DESCRIPTION));
            // Keyed by name, so a later Style element with the same name replaces an earlier one
            // in the delta.
            _deltaStyles.put(newStyle.getName(), newStyle);
            ClientElement[] properties = stylesVector[i].getElementsOfType(PROPERTY);
            if (properties != null) {
                // Process each property
                for (int j = 0; j < properties.length; j++) {
                    Boolean parentValue;
                    parentValue = (Boolean)dataFactory.encode(properties[j].getAttribute(PARENTVALUE));
                    // if ParentValue is not defined, the value is not inherited
                    boolean inheritValue = (parentValue == null) ? false : parentValue.booleanValue();

                    String value = properties[j].getAttribute(VALUE);

                    // The element is stored by type alone when it inherits or has no Value;
                    // ParentValue true with a Value present still takes this branch, and the Value
                    // is not read.
                    if (inheritValue || value == null) {
                        Class propertyClass;
                        try {
                            propertyClass = Class.forName(properties[j].getAttribute(TYPE));
                        } catch (ClassNotFoundException ex) {
                            // A property whose Type names no loadable class is skipped instead of
                            // failing the whole layer.
                            continue;
                        }

                        // Inherited or valueless property: only its type is known
                        element = new StyleElement(properties[j].getAttribute(NAME), propertyClass);
                        element.setParentValue(parentValue);
                    } else {
                        // Otherwise the Type attribute selects the DataFactory that turns the
                        // Value string into a typed object.
                        DataFactory dataFactory1 = DataFactoryManager.getDataFactory(properties[j].getAttribute(TYPE));

                        element =
                                new StyleElement(properties[j].getAttribute(NAME),
                                        dataFactory1.encode(properties[j].getAttribute(VALUE)));
                    }


                    String isProtected = properties[j].getAttribute(PROTECTED);
                    // Protected is optional; without it setProtected is not called, and a null
                    // result from the factory counts as false.
                    if (isProtected != null) {
                        Boolean booleanWrapper = (Boolean)dataFactory.encode(isProtected);

                        element.setProtected((booleanWrapper == null) ? false : booleanWrapper.booleanValue());
                    }

                    newStyle.addElement(element);
                }
            }
            ClientElement[] overrides = stylesVector[i].getElementsOfType(OVERRIDE);
            if (overrides != null) {
                for (int j = 0; j < overrides.length; j++) {
                    // A new vector per Override element, so each named override holds only its own
                    // properties.
                    overrideElements = new Vector();
                    ClientElement[] overrideProperties = overrides[j].getElementsOfType(PROPERTY);
                    for (int k = 0; k < overrideProperties.length; k++) {
                        DataFactory dataFactory1 =
                                DataFactoryManager.getDataFactory(overrideProperties[k].getAttribute(TYPE));
                        // Override properties always carry a concrete value; ParentValue and
                        // Protected are not read for them.
                        overrideElements.addElement(new StyleElement(overrideProperties[k].getAttribute(NAME),
                                                                     dataFactory1.encode(overrideProperties[k].getAttribute(VALUE))));
                    }
                    // An Override with no properties passes null, since _vectorToStyleElement
                    // returns null for an empty vector.
                    newStyle._setOverwriteStyleElements(_vectorToStyleElement(overrideElements),
                                                        overrides[j].getAttribute(NAME));
                }
            }
        }

        ClientElement[] defaultValueElements = defaultValuesNode.getElementsOfType(DEFAULTVALUE);
        for (int i = 0; i < defaultValueElements.length; i++) {
            DataFactory dataFactory1 = DataFactoryManager.getDataFactory(defaultValueElements[i].getAttribute(TYPE));
            // Default values have no names; each is a typed value built from its Type and Value
            // attributes.
            _deltaDefaultValues.addValue(dataFactory1.encode(defaultValueElements[i].getAttribute(VALUE)));
        }

        // Restores the flag saved at the start.
        StyleManager.setPrivileged(isPrivileged);
    }

    /**
     * Builds a new StylesDefinition tree from the delta tables only and installs it as the last
     * layer's root, in the layout _initStyles reads.
     */
    synchronized void _initXML() {
        ClientElement stylesDefinition = new ClientElement(STYLESDEFINITION);

        ClientElement stylesNode = new ClientElement(STYLES);
        ClientElement defaultValuesNode = new ClientElement(DEFAULTVALUES);
        DataFactory dataFactory = DataFactoryManager.getDataFactory("java.lang.Boolean.TYPE");
        boolean isPrivileged = StyleManager.isPrivileged();
        StyleManager.setPrivileged(true);

        stylesDefinition.addChild(stylesNode);
        stylesDefinition.addChild(defaultValuesNode);

        Style style;
        StyleElement[] styleElements;
        for (Enumeration enumeration = _deltaStyles.elements(); enumeration.hasMoreElements(); ) {
            style = (Style)enumeration.nextElement();
            ClientElement styleNode = new ClientElement(STYLE);
            stylesNode.addChild(styleNode);
            styleNode.addAttribute(NAME, style.getName());
            // Optional attributes are written only when set; _initStyles reads their absence back
            // as null.
            if (style.getParentStyleName() != null) {
                styleNode.addAttribute(PARENTSTYLENAME, style.getParentStyleName());
            }

            if (style.getDescription() != null) {
                styleNode.addAttribute(DESCRIPTION, style.getDescription());
            }
            styleElements = style.getStyleElements();
            if (styleElements != null) {
                for (int i = 0; i < styleElements.length; i++) {
                    ClientElement propertyNode = new ClientElement(PROPERTY);
                    styleNode.addChild(propertyNode);
                    styleElements[i].getProperty();


                    propertyNode.addAttribute(NAME, styleElements[i].getProperty());
                    // This class name is what _initStyles later hands to Class.forName or
                    // DataFactoryManager, so writer and reader must agree on type names.
                    String typeName = styleElements[i].getPropertyType().getName();
                    propertyNode.addAttribute(TYPE, typeName);
                    // Inherited elements get ParentValue and no Value; on reload either of these
                    // sends them to the type-only branch.
                    if (styleElements[i].isParentValue()) {
                        propertyNode.addAttribute(PARENTVALUE,
                                                  dataFactory.decode(new Boolean(styleElements[i].isParentValue())));
                    } else {
                        propertyNode.addAttribute(VALUE,
                                                  DataFactoryManager.getDataFactory(typeName).decode(styleElements[i].getValue()));
                    }

                    // Protected is written only when true; when it is absent, _initStyles leaves
                    // the flag unset.
                    if (styleElements[i].isProtected()) {
                        propertyNode.addAttribute(PROTECTED, dataFactory.decode(new Boolean(styleElements[i].isProtected())));
                    }
                }
            }
            // Let's do overrides now...
            if (style.hasOverwriteStyleElements()) {
                StyleElement[] overwriteStyleElements;
                // Parse which elements are overriden
                for (Enumeration overrides = style._getOverwriteKeys(); overrides.hasMoreElements(); ) {
                    String overrideName = (String)overrides.nextElement();
                    ClientElement overrideNode = new ClientElement(OVERRIDE);
                    overrideNode.addAttribute(NAME, overrideName);
                    styleNode.addChild(overrideNode);
                    overwriteStyleElements = style.getOverwriteStyleElements(overrideName);
                    for (int i = 0; i < overwriteStyleElements.length; i++) {
                        ClientElement propertyNode = new ClientElement(PROPERTY);
                        overrideNode.addChild(propertyNode);
                        propertyNode.addAttribute(NAME,
                                                  overwriteStyleElements[i].getProperty());
                        String typeName = overwriteStyleElements[i].getPropertyType().getName();
                        propertyNode.addAttribute(TYPE,
                                                  typeName);

                        propertyNode.addAttribute(VALUE,
                                                  DataFactoryManager.getDataFactory(typeName).decode(overwriteStyleElements[i].getValue()));
                    }
                }
            }
        }
        for (Enumeration enumeration = _deltaDefaultValues._elements(); enumeration.hasMoreElements(); ) {
            Object anObject = enumeration.nextElement();
            ClientElement defaultValueNode = new ClientElement(DEFAULTVALUE);
            defaultValuesNode.addChild(defaultValueNode);

            // Type comes from the value's runtime class, so a java.lang.Integer is written with
            // Type java.lang.Integer and read back through that type's DataFactory.
            String typeName = anObject.getClass().getName();
            defaultValueNode.addAttribute(TYPE,
                                          typeName);

            defaultValueNode.addAttribute(VALUE,
                                          DataFactoryManager.getDataFactory(typeName).decode(anObject));
        }
        // Only the layer's in-memory root is replaced here; the layer's save call persists it.
        _lastLayerSource.setRoot(stylesDefinition);

        StyleManager.setPrivileged(isPrivileged);
    }

    /**
     * Folds the current delta (one later layer) into _styles: new names are added with this
     * layer's signature, while existing styles gain its elements and overrides but keep their
     * earlier parent name and description.
     */
    synchronized void _mergeStyles() {
        if (_deltaStyles == null) {
            return;
        }
        Style style;
        StyleElement[] styleElements;
        for (Enumeration enumeration = _deltaStyles.elements(); enumeration.hasMoreElements(); ) {
            style = (Style)enumeration.nextElement();
            Style lookUpStyle = (Style)_styles.get(style.getName());
            if (lookUpStyle == null) {
                // If the style doesn't exist in _style, let's keep the one in deltastyles and also
                // add it to _styles with the proper signature
                style._setLayerSignature(_currentLayerSignature);
                _styles.put(style.getName(), style);
            } else {
                styleElements = style.getStyleElements();
                if (styleElements != null) {
                    for (int i = 0; i < styleElements.length; i++) {
                        // Null entries in the element array are skipped.
                        if (styleElements[i] != null) {
                            lookUpStyle.addElement(styleElements[i]);
                        }
                    }
                }
                if (style.hasOverwriteStyleElements()) {
                    // The later layer's overrides are handed to the existing style together.
                    lookUpStyle._addOverrides(style); }
            }
        }
    }

    /**
     * Adds every default value of the current layer to the merged set, after those of earlier
     * layers.
     */
    synchronized void _mergeDefaultValues() {
        if (_deltaDefaultValues == null) {
            return;
        }

        for (Enumeration enumeration = _deltaDefaultValues._elements(); enumeration.hasMoreElements(); ) {
            _defaultValues.addValue(enumeration.nextElement());
        }
    }

    /**
     * Linear search by property name; returns the first match, or null when the array is null,
     * empty or has no match.
     */
    private StyleElement _findStyleElement(StyleElement[] styleElements, String property) {
        int count = (styleElements == null) ? 0 : styleElements.length;
        for (int i = 0; i < count; i++) {
            StyleElement styleElement = styleElements[i];
            if (property.equals(styleElement.getProperty())) {
                return styleElement;
            }
        }
        return null;
    }

    /**
     * Records the whole added style in the delta, replacing any entry of the same name, so it is
     * saved in full.
     */
    public void styleAdded(StylesUserEvent event) {
        if (_deltaStyles == null) {
            _deltaStyles = new Hashtable();
        }
        Style style = (Style)event.getSource();
        _deltaStyles.put(style.getName(), style);
    }

    /**
     * Drops the style's delta entry so it is not written on save; _styles is not changed here.
     */
    public void styleRemoved(StylesUserEvent event) {
        Style style = (Style)event.getSource();
        _deltaStyles.remove(style.getName());
    }

    /**
     * Records only the elements that differ between the event's old and new element arrays.
     */
    public void styleUpdated(StylesUserEvent event) {
        if (_deltaStyles == null) {
            _deltaStyles = new Hashtable();
        }
        Style style = (Style)event.getSource();
        // A new entry holds only the name, so it gathers only changed elements; an existing entry,
        // such as a style loaded from the last layer, is amended instead.
        if (_deltaStyles.get(style.getName()) == null) {
            Style newStyle = new Style(style.getName());
            _deltaStyles.put(style.getName(), newStyle);
        }

        Style oldStyle = (Style)_deltaStyles.get(style.getName());
        StyleElement[] oldStyleElements = (StyleElement[])event.getOldValue();
        StyleElement[] newStyleElements = (StyleElement[])event.getNewValue();
        // Only elements that are new or changed relative to the old value
        //  are recorded as deltas.
        if (newStyleElements != null) {
            for (int i = 0; i < newStyleElements.length; i++) {
                StyleElement element = _findStyleElement(oldStyleElements, newStyleElements[i].getProperty());
                // Null-safe value comparison: with old {color=red, size=10} and new {color=blue,
                // size=10}, only color=blue is added; a property missing from the old array is
                // always added.
                if (element == null || (element.getValue() == null ? newStyleElements[i].getValue() != null
                                        : !element.getValue().equals(newStyleElements[i].getValue()))) {
                    oldStyle.addElement(newStyleElements[i]);
                }
            }
        }
        // An entry left with no elements and no overrides is dropped, so an update that changed
        // nothing is not saved.
        if (oldStyle.getStyleElements() == null && (!oldStyle.hasOverwriteStyleElements())) {
            _deltaStyles.remove(style.getName()); }
    }

    public void styleOverwriteUpdated(StylesUserEvent event) {
        if (_deltaStyles == null) {
            _deltaStyles = new Hashtable();
        }
        Style style = (Style)event.getSource();
        // The event's property name carries the override name, and its new value carries that
        // override's elements.
        String overrideName = event.getPropertyName();
        if (_deltaStyles.get(style.getName()) == null) {
            Style newStyle = new Style(style.getName());
            _deltaStyles.put(style.getName(), newStyle);
        }
        Style oldStyle = (Style)_deltaStyles.get(style.getName());
        oldStyle._setOverwriteStyleElements((StyleElement[])event.getNewValue(), overrideName);
        // As in styleUpdated, an entry left with no elements and no overrides is dropped.
        if (oldStyle.getStyleElements() == null && (!oldStyle.hasOverwriteStyleElements())) {
            _deltaStyles.remove(style.getName()); }
    }

    public void defaultValueAdded(StylesUserEvent event) {
        if (_deltaDefaultValues == null) {
            _deltaDefaultValues = new DefaultValues();
        }
        // Only the event's new value is used; its old value and property name are ignored.
        _deltaDefaultValues.addValue(event.getNewValue());
    }

    /**
     * Converts collected override elements to an array, returning null for a null or empty vector.
     */
    private synchronized StyleElement[] _vectorToStyleElement(Vector overrideElements) {
        StyleElement[] styleElements = null;

        if (overrideElements == null) {
            return styleElements; }

        // Locking the vector keeps size and copyInto consistent if another thread changes it
        // between the two calls.
        synchronized (overrideElements) {
            int count = overrideElements.size();
            if (count > 0) {
                styleElements = new StyleElement[count];
                overrideElements.copyInto(styleElements); }
        }

        return styleElements;
    }
}
