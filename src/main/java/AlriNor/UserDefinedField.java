package AlriNor;

/**
 * A field of a contact that the user named (gContact:userDefinedField).
 */
class UserDefinedField {

    private String key;
    private String value;

    public UserDefinedField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String toXml() {
        if (StringUtil.isNullOrEmpty(key)) return "";
        return "<gContact:userDefinedField key='" + StringUtil.escapeXml(key) + "' value='"
            + StringUtil.escapeXml(value == null ? "" : value) + "'/>";
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        context.put("userdefinedname#", key);
        context.put("userdefinedvalue#", value);
    }
}
