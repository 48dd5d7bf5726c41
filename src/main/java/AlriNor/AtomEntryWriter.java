/*
 * Writes the inner content of an Atom entry element. It writes a title and a content element, each
 * falling back through RSS values to a default, then every category and link stored on the entry
 * with its attributes. The constructor registers atom:category and atom:link in the inherited
 * multi-value set. The overrides supply the element name and the atom prefix.
 */
package AlriNor;

import java.io.IOException;
import java.io.OutputStreamWriter;

class AtomEntryWriter extends FeedItemWriter {
    public AtomEntryWriter() {
        this.multiValueElements.add("atom:category");
        this.multiValueElements.add("atom:link");
    }

    @Override
    protected String getElementName() {
        return "entry";
    }

    @Override
    protected String getNamespacePrefix() {
        return "atom";
    }

    @Override
    protected void writeContent(OutputStreamWriter writer) throws ServiceException, IOException {
        FeedEntry entry = this.getFeed().getEntry();
        String content = entry.getValue("atom:content");
        String title = entry.getValue("atom:title");
        // Content falls back from atom:content to rss:description to the writer's body. Title
        // falls back from atom:title to rss:title to Untitled Item. Null and empty both count as
        // missing.
        if (content == null || content.equals("")) {
            content = entry.getValue("rss:description");
        }
        if (content == null || content.equals("")) {
            content = this.body.toString();
        }
        if (title == null || title.equals("")) {
            title = entry.getValue("rss:title");
        }
        if (title == null || title.equals("")) {
            title = "Untitled Item";
        }
        StringBuffer xml = new StringBuffer();
        this.appendTextElement(xml, "title", title);
        this.appendTextElement(xml, "content", content);
        String[] categoryattributes = {"label", "scheme", "term"};
        this.appendElements(entry, xml, "atom:category", categoryattributes);
        String[] linkattributes = {"href", "rel", "type", "title"};
        this.appendElements(entry, xml, "atom:link", linkattributes);
        writer.write(xml.toString());
    }

    /**
     * With several values the keys are numbered from 1 through count, as element#1 and so on. A
     * single value uses the bare key, and a count of zero writes nothing.
     */
    private void appendElements(FeedEntry entry, StringBuffer xml, String element, String[] attributes) throws ServiceException {
        int count = entry.getCount(element);
        if (count > 1) {
            for (int i = 1; i <= count; i++) {
                this.appendElement(entry, xml, element, attributes, i);
            }
        } else if (count == 1) {
            this.appendElement(entry, xml, element, attributes, 0);
        }
    }

    private void appendElement(FeedEntry entry, StringBuffer xml, String element, String[] attributes, int index) throws ServiceException {
        // Drops the "atom:" prefix.
        String name = element.substring(5);
        String value;
        if (index > 0) {
            value = entry.getValue(element + "#" + index);
        } else {
            value = entry.getValue(element);
        }
        xml.append("<" + name);
        for (int j = 0; j < attributes.length; j++) {
            String aVal;
            if (index > 0) {
                // Attribute keys combine element, attribute and index; for example, atom:link with
                // href and index 2 reads atom:link@href#2. Null or empty attributes are left out.
                aVal = entry.getValue(element + "@" + attributes[j] + "#" + index);
            } else {
                aVal = entry.getValue(element + "@" + attributes[j]);
            }
            if (aVal != null && !aVal.equals("")) {
                xml.append(" " + attributes[j] + "=\"" + escapeXml(aVal) + "\" ");
            }
        }
        xml.append(">");
        // A null value still writes an empty element.
        if (value != null) {
            xml.append(escapeXml(value));
        }
        xml.append("</" + name + ">");
    }
}
