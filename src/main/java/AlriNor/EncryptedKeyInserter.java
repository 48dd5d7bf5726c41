/*
 * Streams XML to an XmlOutput while inserting encrypted-key text at chosen XPaths. encrypt joins
 * the XPath list into one comma-separated setting, selects mode 2 and runs the base writer through
 * endBlock, reporting progress and log lines around it. The overridden writeStartElement and
 * writeText are the hooks where content is inserted and where text is forwarded to the output.
 * contentSource and xpaths are parallel lists: the content for an XPath sits at that XPath's
 * index. Text captured in keyBuffer during the run is logged and cleared at the end.
 */
package AlriNor;

class EncryptedKeyInserter extends XmlWriter {
    private XmlOutput output;
    private ErrorListener contentSource;
    private ErrorListener xpaths;
    private TextBuffer2 keyBuffer = new TextBuffer2();

    public EncryptedKeyInserter() {
        super(null, new Object());
    }

    public void encrypt(XmlOutput output, ErrorListener src, ErrorListener xpaths) {
        this.output = output;
        this.contentSource = src;
        this.xpaths = xpaths;
        TextBuffer2 xpathBuffer = new TextBuffer2();

        // For example ["a","b"] becomes "a,b"; an empty list yields an empty string.
        for(int i = 0; i < this.xpaths.size(); ++i) {
            if (xpathBuffer.length() > 0) {
                xpathBuffer.append(",");
            }

            xpathBuffer.append(this.xpaths.get(i));
        }

        this.setXpaths(xpathBuffer.toString());
        this.setMode(2);
        this.keyBuffer.clear();
        this.log(this.formatMessage("Starting to insert EncryptedKeys. XPaths: {0}.", xpathBuffer.toString()));
        this.setProgress(0, 0);
        this.endBlock();
        this.setProgress(100, 0);
        this.log("EncryptedData generated.");
        this.logEncryptedKeys();
    }

    private void logEncryptedKeys() {
        this.logLine("Encrypted XML with encrypted keys:");
        this.logLine(this.keyBuffer.toString());
        this.keyBuffer.clear();
    }

    @Override
    protected void writeStartElement(int nsmode, String qname, String ns, String el, String attrs) {
        this.advance((long)ByteUtil.toBytes(qname).length, 0);
        super.writeStartElement(nsmode, qname, ns, el, attrs);
        String key;
        // A "/" XPath inserts the key under the root element; otherwise at each matching empty element.
        if (this.xpaths.indexOf("/") != -1) {
            if (nsmode == 2 && this.getDepth() == 1) {
                // The content is taken from the index of the "/" entry, so that entry must line up
                // with its content.
                key = this.contentSource.get(this.xpaths.indexOf("/"));
                this.log(this.formatMessage("Inserting EncryptedKey at XPath \"/\", content: {0}.", key));
                this.writeText(0, key);
            }
        } else if (nsmode == 2 && this.getCurrentNode().isEmpty()) {
            key = this.contentSource.get(this.xpaths.indexOf(this.getCurrentXPath()));
            this.log(this.formatMessage("Inserting EncryptedKey at XPath \"{0}\", content: {1}.", this.getCurrentXPath(), key));
            this.writeText(0, key);
        }

    }

    @Override
    protected void flushOutput() {
        // The base flushes first, so its buffered content reaches the wrapped output before that
        // output is flushed.
        super.flushOutput();
        this.output.flushOutput();
    }

    @Override
    protected void writeText(int kind, String s) {
        // Only text written while the current context is of kind 3 is kept for the closing log;
        // every text still goes to the output.
        if (this.getCurrentContext() != null && this.getCurrentContext().getKind() == 3) {
            this.keyBuffer.append(s);
        }

        this.output.write(kind, s);
    }
}
