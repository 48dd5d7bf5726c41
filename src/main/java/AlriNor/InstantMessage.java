package AlriNor;

/**
 * An instant messaging address of a contact (gd:im).
 */
class InstantMessage {

    private String address;
    private ImProtocol protocol;
    private boolean primary;

    public InstantMessage(String address, ImProtocol protocol, boolean primary) {
        this.address = address;
        this.protocol = protocol;
        this.primary = primary;
    }

    public ImProtocol getProtocol() {
        return protocol;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String toXml() {
        if (StringUtil.isNullOrEmpty(address)) return "";
        String uri = protocol.isCustom() ? protocol.getLabel() : protocol.getRel();
        return "<gd:im rel='http://schemas.google.com/g/2005#other' protocol='" + StringUtil.escapeXml(uri)
            + "' address='" + StringUtil.escapeXml(address) + "'" + (primary ? " primary='true'" : "") + "/>";
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        if (protocol.isCustom()) {
            context.put("im_customtype#", protocol.getLabel());
            context.put("im_custom#", address);
        }
        else {
            context.put("im_" + protocol.getLabel() + "#", address);
        }
    }
}
