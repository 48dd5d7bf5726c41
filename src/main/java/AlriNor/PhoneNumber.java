package AlriNor;

/**
 * A phone number of a contact (gd:phoneNumber).
 */
class PhoneNumber {

    private String number;
    private PhoneType type;
    private boolean primary;

    public PhoneNumber(String number, PhoneType type, boolean primary) {
        this.number = number;
        this.type = type;
        this.primary = primary;
    }

    public PhoneType getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String toXml() {
        if (StringUtil.isNullOrEmpty(number)) return "";
        return "<gd:phoneNumber " + type.toXml() + (primary ? " primary='true'" : "") + ">"
            + StringUtil.escapeXml(number) + "</gd:phoneNumber>";
    }

    // the fax and pager numbers have outputs of their own (homefax#, workfax#, pager#)
    public void writeTo(ExecutionContext context) throws ServiceException {
        if (type.isCustom()) {
            context.put("phonenumber_customtype#", type.getLabel());
            context.put("phonenumber_custom#", number);
        }
        else if (type == PhoneType.HOME_FAX || type == PhoneType.WORK_FAX || type == PhoneType.PAGER) {
            context.put(type.getLabel() + "#", number);
        }
        else {
            context.put("phonenumber_" + type.getLabel() + "#", number);
        }
    }
}
