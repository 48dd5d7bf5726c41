package AlriNor;

/**
 * An email address of a contact (gd:email).
 */
class EmailAddress {

    private String address;
    private EmailType type;
    private boolean primary;

    public EmailAddress(String address, EmailType type, boolean primary) {
        this.address = address;
        this.type = type;
        this.primary = primary;
    }

    public EmailType getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String toXml() {
        if (StringUtil.isNullOrEmpty(address)) return "";
        return "<gd:email " + type.toXml() + " address='" + StringUtil.escapeXml(address) + "'"
            + (primary ? " primary='true'" : "") + "/>";
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        if (type.isCustom()) {
            context.put("email_customtype#", type.getLabel());
            context.put("email_custom#", address);
        }
        else {
            context.put("email_" + type.getLabel() + "#", address);
        }
    }
}
