package AlriNor;

/**
 * An extended property.
 */
class ExtendedProperty {

    private String name = "";
    private String value = "";

    private PropertyScope valueType = PropertyScope.ATTRIBUTE;


    /**
     * Creates an extended property with the given name, value, and type.
     * @param name The property name.
     * @param value The property value.
     * @param valueType The property type.
     */
    public ExtendedProperty(String name, String value, PropertyScope valueType) {
        this.name = name;
        this.value = value;
        this.valueType = valueType;
    }


     /**
     * Returns the type of the value.
     */
    public PropertyScope getValueType() {
        return valueType;
    }


    /**
     * Returns the name of the property.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Returns the value of the property.
     */
    public String getValue() {
        return this.value;
    }


    /**
     * Stores the name and value of this property in the given context.
     * @param output The context into which to store this property.
     * @throws ServiceException
     */
    public void writeTo(ExecutionContext output) throws ServiceException {

        // Both keys are fixed, so every property writes to the same two names in the context.
        output.setProperty("extendedpropertyname#", name);
        output.setProperty("extendedpropertyvalue#", value);

    } // writeTo()


    /**
     * Returns the XML contribution of this property, or an empty string
     * if the property has not been initialized.
     */
    public String toXml() {

        // Without both a name and a value no element is produced, never a partial one.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(value)) return "";

        String xml = "<gd:extendedProperty name='" + StringUtil.escapeXml(name) + "' ";

        // ATTRIBUTE scope puts the escaped value in a value attribute on a self-closing element:
        // name 'a', value 'b' gives <gd:extendedProperty name='a' value='b'/>. Any other scope
        // emits the value unescaped as element content, so it must already be well-formed XML.
        xml += valueType == PropertyScope.ATTRIBUTE ? "value='" + StringUtil.escapeXml(value) + "'/>" : ">" +
                value + "</gd:extendedProperty>";

        return xml;

    } // toXml()


}
