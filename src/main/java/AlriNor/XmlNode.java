/*
 * XmlNode holds one XML element: its name, its attributes, and either plain text content or a flat
 * list of named child values with their own attributes, and turns that state back into XML markup.
 * loadFrom fills the state from an XmlReader by selecting the node path and then each child by its
 * 1-based path "path/[n]". getContent and render rebuild markup through writeTag. Attribute values
 * are stored already escaped. Child attributes sit in flat parallel lists, with childAttrCounts
 * giving how many entries belong to each child in order.
 */
package AlriNor;

/**
 * A representation of an XML node.
 */
public class XmlNode implements Cloneable {

    /**
     * A new node starts as kind 2 with an empty name, no attributes, no children and empty
     * content, so render yields an empty buffer until a name is set.
     */
    public XmlNode() {
        this.text = new TextBuffer();
        this.attrNames = new IndexedList();
        this.attrValues = new IndexedList();
        this.content = new TextBuffer();
        this.childNames = new IndexedList();
        this.childValues = new IndexedList();
        this.childAttrKeys = new IndexedList();
        this.childAttrValues = new IndexedList();
        this.childAttrCounts = new IndexedList();
        this.path = new TextBuffer();
        this.kind = 2;
        this.attributeBuffer = new TextBuffer();
        this.outputBuffer = new TextBuffer();
    }

    /**
     * Node name, read and written through getText/setText and their getName/setName aliases.
     */
    private TextBuffer text;
    private IndexedList attrNames;
    private IndexedList attrValues;
    /**
     * Plain text content, returned by getContent only while childNames is empty.
     */
    private TextBuffer content;
    private IndexedList childNames;
    private IndexedList childValues;
    /**
     * Keys of the form "childName/attrName", with one run per child laid out in child order;
     * childAttrValues is parallel to it.
     */
    private IndexedList childAttrKeys;
    private IndexedList childAttrValues;
    /**
     * One count per child loaded by loadFrom; prefix sums of these counts locate each child's run
     * in childAttrKeys.
     */
    private IndexedList childAttrCounts;
    private TextBuffer path;
    // 1 = text node, 2 = element with child nodes
    private int kind;
    /**
     * Scratch buffers reused by getAttributesString and getContent, so each call overwrites the
     * text built by the previous call.
     */
    private TextBuffer attributeBuffer;
    private TextBuffer outputBuffer;

    /**
     * Returns all of the attributes in one string.
     * @return String representing the attributes.
     */
    public String getAttributesString() {
        // Builds space-separated name="value" pairs in stored order, skipping entries whose value
        // is empty, e.g. names [a, b, c] with values [1, "", 3] give a="1" c="3". Values are
        // emitted as stored, which is their already-escaped form.
        this.attributeBuffer.clear();
        for (int i = 0; i < this.attrNames.size(); i++) {
            if (lengthOf(this.attrValues.get(i)) > 0) {
                if (this.attributeBuffer.length() > 0) {
                    this.attributeBuffer.append(" ");
                }
                this.attributeBuffer.append(this.attrNames.get(i));
                this.attributeBuffer.append("=\"");
                this.attributeBuffer.append(this.attrValues.get(i));
                this.attributeBuffer.append("\"");
            }
        }

        return this.attributeBuffer.getText();
    }

    /**
     * Sets the attribute string.
     * @param value Used to set the attribute string.
     */
    public void setAttributeString(String value) {
        parseAttributes(value);
    }

    /**
     * Returns the node name.
     * @return String representing the node name.
     */
    public String getText() {
        return this.text.getText();
    }
    /**
     * Sets the node name.
     * @param value Used to set the node name.
     */
    public void setText(String value) {
        this.text.setText(value);
    }

    /**
     * Returns all of the child nodes in one string.
     * @return String.
     */
    public String getContent() {
        // With children present, each child is rendered as its own tag with its attributes, and
        // the pieces are concatenated into outputBuffer; a child with no value and no attributes
        // contributes nothing, because writeTag leaves its buffer empty.
        if (this.childNames.size() > 0) {
            this.outputBuffer.clear();
            for (int i = 0; i < this.childNames.size(); i++) {
                TextBuffer el = new TextBuffer();
                TextBuffer attrs = new TextBuffer();
                appendChildAttributes(i, this.childNames.get(i), attrs);
                writeTag(this.childNames.get(i), this.childValues.get(i), attrs.getText(), el);
                this.outputBuffer.append(el.getText());
            }
            return this.outputBuffer.getText();
        } else {
            return this.content.getText();
        }
    }

    public void setContent(String value) {
        // Dropping child names and values makes getContent fall back to this text; the child
        // attribute lists are left as they are.
        this.childNames.setSize(0);
        this.childValues.setSize(0);
        this.content.setText(value);
    }

    /**
     * Returns the kind of the XML node.
     */
    public int getKind() {
        return this.kind;
    }

    public void setKind(int value) {
        this.kind = value;
    }

    /**
     * Returns the path of the node.
     */
    public String getPath() {
        return this.path.getText();
    }

    /**
     * The node name, the value (its content) and the kind, under the names of an entry field.
     */
    public String getName() {
        // Alias accessors: name maps to the node name, value to getContent/setContent, and state
        // to kind.
        return getText();
    }

    public void setName(String value) {
        setText(value);
    }

    public String getValue() {
        return getContent();
    }

    public void setValue(String value) {
        setContent(value);
    }

    public void setState(int value) {
        setKind(value);
    }

    public void writeXml(TextBuffer buffer) {
        // render clears the caller's buffer before writing, so the buffer ends up holding only
        // this node's markup.
        render(buffer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each buffer and list is replaced with a fresh copy so that edits to the clone do not
        // change the original's buffers or lists.
        XmlNode copy = (XmlNode) super.clone();
        copy.text = this.text.copy();
        copy.attrNames = copyList(this.attrNames);
        copy.attrValues = copyList(this.attrValues);
        copy.content = this.content.copy();
        copy.childNames = copyList(this.childNames);
        copy.childValues = copyList(this.childValues);
        copy.childAttrKeys = copyList(this.childAttrKeys);
        copy.childAttrValues = copyList(this.childAttrValues);
        copy.childAttrCounts = copyList(this.childAttrCounts);
        copy.path = this.path.copy();
        copy.attributeBuffer = this.attributeBuffer.copy();
        copy.outputBuffer = this.outputBuffer.copy();
        return copy;
    }

    private static IndexedList copyList(IndexedList source) {
        // Copies entries one by one through get/add into a new list.
        IndexedList copy = new IndexedList();
        for (int i = 0; i < source.size(); i++) {
            copy.add(source.get(i));
        }
        return copy;
    }

    /**
     * Get the value of the specified attribute
     */
    String getAttribute(String key) {
        if (key != null)
        {
            for (int i = 0; i < this.attrNames.size(); i++) {
                // Name matching ignores case and returns the first match; the value comes back in
                // its escaped form, and "" is returned when the key is null or absent.
                if (compareIgnoreCase(this.attrNames.get(i), key) == 0) {
                    return this.attrValues.get(i);
                }
            }
        }
        return "";
    }

    /**
     * Set the value of the specified attribute
     */
    void setAttribute(String key, String value) {
        TextBuffer xbuffer = new TextBuffer();
        // The value is escaped before storage, so a later getAttributesString can emit it
        // directly; e.g. setting a<b stores a&lt;b.
        escapeXml(value, true, xbuffer);

        if (key != null)
        {
            // An existing name, matched ignoring case, keeps its position and original spelling
            // and only has its value replaced; otherwise the pair is appended.
            for (int i = 0; i < this.attrNames.size(); i++) {
                if (compareIgnoreCase(this.attrNames.get(i), key) == 0) {
                    this.attrValues.set(i, xbuffer.getText());
                    return;
                }
            }

            this.attrNames.add(key);
            this.attrValues.add(xbuffer.getText());
        }
    }

    /**
     * Get the value of the specified child element
     */
    String getChildValue(String key) {
        if (key != null)
        {
            for (int i = 0; i < this.childNames.size(); i++) {
                if (compareIgnoreCase(this.childNames.get(i), key) == 0) {
                    return this.childValues.get(i);
                }
            }
        }
        return "";
    }

    /**
     * Set the value of the specified child element
     */
    void setChildValue(String key, String value) {
        if (key != null)
        {
            // Updates the first child whose name matches ignoring case, or else appends a new
            // name/value pair; the value is stored without escaping.
            for (int i = 0; i < this.childNames.size(); i++) {
                if (compareIgnoreCase(this.childNames.get(i), key) == 0) {
                    this.childValues.set(i, value);
                    return;
                }
            }

            this.childNames.add(key);
            this.childValues.add(value);
        }
        // Any call ends with the node marked as an element with children, including a call with a
        // null key that changes nothing else.
        this.kind = 2;
    }

    /**
     * Load this XmlNode hierarchy from an XmlReader loaded with a document
     */
    void loadFrom(XmlReader reader, String nodePath) {
        // All attribute and child lists are emptied first, so a node can be reloaded without
        // keeping entries from an earlier load.
        this.attrNames.setSize(0);
        this.attrValues.setSize(0);
        this.childNames.setSize(0);
        this.childValues.setSize(0);
        this.childAttrKeys.setSize(0);
        this.childAttrValues.setSize(0);
        this.childAttrCounts.setSize(0);
        reader.selectPath(nodePath);
        this.path.setText(nodePath);

        // Attribute values are escaped on load, matching what setAttribute stores.
        for (int i = 0; i < reader.attributeCount(); i++) {
            this.attrNames.add(reader.attributeName(i));
            TextBuffer xbuffer = new TextBuffer();
            escapeXml(reader.attributeValue(i), true, xbuffer);
            this.attrValues.add(xbuffer.getText());
        }

        // A node without children becomes a text node holding nodeText. Otherwise it keeps the
        // name and records each child's content and attributes.
        if (reader.childCount() <= 0) {
            this.kind = 1;
            this.setText(reader.nodeName());
            this.setContent(reader.nodeText());
        } else {
            this.kind = 2;
            this.setText(reader.nodeName());

            int skNum = reader.childCount();
            TextBuffer sb = new TextBuffer();
            TextBuffer sb2 = new TextBuffer();
            for (int i = 0; i < skNum; i++) {
                // Child paths are 1-based, e.g. nodePath "/root" gives "/root/[1]", "/root/[2]",
                // and so on. The reader's selection moves to each child in turn.
                sb.setText(nodePath);
                sb.append("/[");
                sb.appendInt(i+1);
                sb.append("]");

                reader.selectPath(sb.getText());
                this.childNames.add(reader.nodeName());
                this.childValues.add(reader.nodeContent());
                // The count is recorded even when it is zero, so childAttrCounts holds one entry
                // per child and childStartIndex can sum over them.
                this.childAttrCounts.addInt(reader.attributeCount());
                for (int j = 0; j < reader.attributeCount(); j++) {
                    sb2.setText(reader.nodeName());
                    sb2.append("/");
                    sb2.append(reader.attributeName(j));
                    this.childAttrKeys.add(sb2.getText());
                    TextBuffer xb2 = new TextBuffer();
                    escapeXml(reader.attributeValue(j), true, xb2);
                    this.childAttrValues.add(xb2.getText());
                }
            }
        }
    }

    /**
     * Generate and returns the element XML text.
     */
    void render(TextBuffer buffer) {
        // A node with an empty name renders nothing at all.
        buffer.clear();

        if (this.text.length() <= 0) return;

        TextBuffer xbuffer = new TextBuffer();
        // Text-node content is escaped, leaving double quotes as they are. Element content is
        // already markup built by getContent, so escaping it would turn the child tags into
        // literal text.
        if (this.kind == 1) {
            escapeXml(this.getContent(), false, xbuffer);
        } else {
            xbuffer.setText(this.getContent());
        }

        writeTag(this.text.getText(), xbuffer.getText(), getAttributesString(), buffer);
    }

    private void writeTag(String tag, String content, String atts, TextBuffer el) {
        // Empty tag writes nothing. Empty content and empty attributes also write nothing, so an
        // element with neither is left out. Attributes without content give a self-closing <t
        // a="1"/>, and content gives <t ...>content</t>.
        el.clear();

        if (tag == null || (compareIgnoreCase(tag, "") == 0)) {
            return;
        }

        if ((content != null &&
                (compareIgnoreCase(content, "") != 0)) || (atts != null &&
                        (compareIgnoreCase(atts, "") != 0))) {
            el.append("<");
            el.append(tag);

            if (atts != null && lengthOf(atts) > 0) {
                el.append(" ");
                el.append(atts);
            }

            if (content != null && lengthOf(content) > 0) {
                el.append(">");
                el.append(content);
                el.append("</");
                el.append(tag);
            } else {
                el.append("/");
            }

            el.append(">");
        }
    }

    private int childStartIndex(int idx) {
        // Sums the attribute counts of all earlier children; e.g. counts [2, 0, 3] and idx 2 give
        // 2, so that child's run is entries 2 to 4.
        int res = 0;
        for (int i = 0; i < idx; i++) {
            res += this.childAttrCounts.getInt(i);
        }
        return res;
    }

    /**
     * Appends any attribute text for specified node directly to a TextBuffer
     * instance.
     */
    private void appendChildAttributes(int idx, String name, TextBuffer res) {
        res.clear();
        TextBuffer key = new TextBuffer();
        int skipNum = childStartIndex(idx);
        int replNum = skipNum + this.childAttrCounts.getInt(idx);
        for (int i = skipNum; i < replNum; i++) {
            key.setText(this.childAttrKeys.get(i));
            // A key qualifies only when it starts with the child name (compared case-sensitively)
            // and the first slash comes right after it. The text after the slash is then emitted
            // as the attribute name, e.g. "item/id" for child "item" gives id="...".
            if (key.indexOf(name) == 0
                    && key.indexOf("/") == lengthOf(name)) {
                if (res.length() > 0) {
                    res.append(" ");
                }
                res.append(key.substring(lengthOf(name) + 1));
                res.append("=\"");
                res.appendValue(this.childAttrValues.get(i));
                res.append("\"");
            }
        }
    }

    /**
     * Parse the attributes and return the attribute list.
     *
     * @param text String of text to parse
     */
    private void parseAttributes(String text) {
        // A null string leaves the existing attributes untouched; any other input replaces them
        // all.
        if (text == null) return;

        this.attrNames.setSize(0);
        this.attrValues.setSize(0);

        TextBuffer item = new TextBuffer();
        char ch;
        // The loop switches between reading a name, which runs until '=', and reading a value. A
        // value is either unquoted and ends at a space, or quoted and ends at the matching quote.
        // A backslash is kept and stops the next character from ending the value. For example, a=1
        // b="x" gives names [a, b] and values [1, x].
        boolean name = true;
        boolean extOn = false;
        char quote = ' ';

        for (int i = 0; i < lengthOf(text); i++) {
            ch = text.charAt(i);

            if (name) {
                if (ch == '=') {
                    item.trim();
                    this.attrNames.add(item.getText());
                    item.clear();
                    // start the values next
                    name = false;
                    quote = ' ';
                    continue;
                }
            } else if (ch == ' ' && item.length() <= 0) {
                continue;
            } else if (ch == ' ' && ch == quote) {
                // an unquoted value ends at the next space
                item.trimChar(quote);
                this.attrValues.add(item.getText());
                item.clear();
                // start the names again
                name = true;
                continue;
            } else if (((ch == '"') || (ch == '\'')) && (item.length() <= 0)) {
                // remove the quotes from values
                quote = ch;
                continue;
            } else if (ch == quote && !extOn) {
                item.trim();
                item.trimChar(quote);
                this.attrValues.add(item.getText());
                item.clear();
                // start the names again
                name = true;
                continue;
            } else if (!extOn && ch == '\\') {
                extOn = true;
                item.appendChar(ch);
                continue;
            }

            // reset the extended state if we are currently on
            extOn = false;
            item.appendChar(ch);
        }

        // Text still pending at the end is added as a value, such as an unterminated quoted value.
        if (item.length() > 0) {
            // This is a value with no terminating quote
            this.attrValues.add(item.getText());
        }
    }

    /**
     * Escape the XML metacharacters of the supplied XML text
     */
    private static void escapeXml(String str, boolean inAttribute, TextBuffer res) {
        // A null string yields an empty result. Otherwise <, > and & are always replaced by
        // entities, and the double quote is replaced only when inAttribute is set; e.g. a<"b"
        // becomes a&lt;&quot;b&quot; in an attribute but a&lt;"b" in text. Single quotes are never
        // changed.
        res.clear();

        if (str == null) return;

        res.clear();
        char ch;

        for (int i = 0; i < lengthOf(str); i++) {
            ch = str.charAt(i);

            switch (ch) {
                case '<':
                    res.append("&lt;");
                    break;
                case '>':
                    res.append("&gt;");
                    break;
                case '&':
                    res.append("&amp;");
                    break;
                case '"':
                    if (inAttribute) {
                        res.append("&quot;");
                    } else {
                        res.appendChar(ch);
                    }
                    break;
                default:
                    res.appendChar(ch);
                    break;
            }
        }

    }

    /**
     * Compares two strings ignoring case.
     */
    private static int compareIgnoreCase(String a, String b) {
        // Returns 0 when both strings are equal after lower-casing. The callers use it only as an
        // equality test, including the tests for an empty string in writeTag.
        return a.toLowerCase().compareTo(b.toLowerCase());
    }

    /**
     * Returns the length of a string.
     */
    private static int lengthOf(String a) {
        // Callers check for null first where a value can be null, as writeTag does before
        // measuring its content and attributes.
        return a.length();
    }
}
