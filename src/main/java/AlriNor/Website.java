package AlriNor;

/**
 * A website of a contact (gContact:website).
 */
class Website {

    private String url;
    private WebsiteType type;
    private boolean primary;

    public Website(String url, WebsiteType type, boolean primary) {
        this.url = url;
        this.type = type;
        this.primary = primary;
    }

    public WebsiteType getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String toXml() {
        if (StringUtil.isNullOrEmpty(url)) return "";
        return "<gContact:website href='" + StringUtil.escapeXml(url) + "' " + type.toXml()
            + (primary ? " primary='true'" : "") + "/>";
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        if (type.isCustom()) {
            context.put("website_customtype#", type.getLabel());
            context.put("website_custom#", url);
        }
        else {
            context.put("website_" + type.getLabel() + "#", url);
        }
    }
}
