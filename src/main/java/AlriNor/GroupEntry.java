package AlriNor;

import java.util.Vector;

/**
 * A contact group in Google Contacts: its title, links, system-group marker and extended properties.
 */
class GroupEntry implements Contact {

    private String title = "";
    private String selfLink = "";
    private String editLink = "";
    private boolean systemGroup;
    private Vector extendedProperties = new Vector();

    /**
     * Returns an XML version of this group.
     */
    public String toXml() {
        StringBuffer xml = new StringBuffer();
        xml.append("<atom:entry xmlns:atom='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>");
        xml.append("<atom:category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/contact/2008#group' />");
        xml.append("<atom:title type='text'>" + StringUtil.escapeXml(title) + "</atom:title>");
        for (int i = 0; i < extendedProperties.size(); i++) {
            xml.append(((ExtendedProperty)extendedProperties.elementAt(i)).toXml());
        }
        xml.append("</atom:entry>");
        return xml.toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    public String getEditLink() {
        return editLink;
    }

    public void setEditLink(String editLink) {
        this.editLink = editLink;
    }

    public void setSystemGroup(boolean systemGroup) {
        this.systemGroup = systemGroup;
    }

    public void addExtendedProperty(String key, String value, PropertyScope scope) {
        extendedProperties.add(new ExtendedProperty(key, value, scope));
    }

    public void removeExtendedProperty(String key) {
        Vector filteredValues = new Vector();
        for (int i = 0; i < extendedProperties.size(); i++) {
            ExtendedProperty ep = (ExtendedProperty)extendedProperties.elementAt(i);
            if (!ep.getName().equalsIgnoreCase(key)) {
                filteredValues.add(ep);
            }
        }
        extendedProperties.clear();
        extendedProperties.addAll(filteredValues);
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        context.setValue("group", title);
        context.setValue("systemgroup", systemGroup ? "true" : "false");
        context.setValue("selflink", selfLink);
        context.setValue("editlink", editLink);
        for (int i = 0; i < extendedProperties.size(); i++) {
            ((ExtendedProperty)extendedProperties.elementAt(i)).writeTo(context);
        }
    }
}
