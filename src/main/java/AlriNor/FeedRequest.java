/*
 * Sends feed requests through the inherited base request, keeping local copies of the URL, content
 * type, auth token, state label and I/O streams so that they can be read back and reapplied. Each
 * send helper runs the same sequence: setupRequest (the prepareRequest hook, then content type and
 * URL), setting the body, and then runRequestAndNotify. That last step pushes the state label and
 * streams into the base, sends, clears the stored URL and hands any failure to the
 * onRequestFinished hook. Subclasses supply the prepareRequest, onRequestFinished and
 * onEntryLoaded hooks, and build request URLs from name/value pairs with buildUrlWithParams.
 */
package AlriNor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class FeedRequest extends BaseRequest {
    /**
     * Etag of the selected entry; resetState empties it.
     */
    protected TextBuffer etag;
    /**
     * Response paths of the loaded entries, one per entry; getEntryCount reports its size and
     * resetState empties it.
     */
    protected IndexedList entryPaths;
    /**
     * Selected entry position; resetState sets it to -1, meaning no entry is selected.
     */
    protected int index;
    /**
     * Local copy of the last URL set; runRequestAndNotify clears it after every send, so
     * getRequestUrl returns "" once a request has run.
     */
    protected TextBuffer requestUrl;
    protected TextBuffer contentType;
    /**
     * Kept here and copied back onto the base by prepareRequest before every send.
     */
    private TextBuffer authToken;
    /**
     * Label copied onto the base just before each send.
     */
    private LocalFileSpec requestState;
    /**
     * Streams stay null after resetState and are handed to the base at each send, not when they
     * are set.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * When true, an entryID pair passed to buildUrlWithParams replaces the whole URL.
     */
    private boolean entryIdOnly;
    // UTF-8 byte order mark, skipped when decoding a response body
    protected static final byte[] utf8Bom = new byte[]{-17, -69, -65};

    /**
     * The buffers must exist before resetState runs, because it clears them; any exception from
     * the reset is swallowed, leaving the fields at their constructed values.
     */
    public FeedRequest(Object context, Object settings) {
        super(context, settings);
        this.etag = new TextBuffer();
        this.entryPaths = new IndexedList();
        this.requestUrl = new TextBuffer();
        this.contentType = new TextBuffer();
        this.authToken = new TextBuffer();
        this.requestState = new LocalFileSpec();
        this.inputStream = null;
        this.outputStream = null;

        try {
            this.resetState();
            this.entryIdOnly = false;
        } catch (Exception ignored) {
            ;
        }

    }

    /**
     * Restores defaults: no streams, no selection, empty lists, empty etag, label, token and URL,
     * and offset 0. contentType is not cleared here, so a subclass's content type survives a
     * reset. TextCodec is set through its class, so both charsets change for every user of
     * TextCodec.
     */
    private void resetState() {
        this.inputStream = null;
        this.outputStream = null;
        this.index = -1;
        this.entryPaths.setSize(0);
        this.etag.clear();
        this.requestState.clear();
        this.authToken.clear();
        this.requestUrl.clear();
        super.setOffset(0L);
        TextCodec.setCharset("utf-8");
        TextCodec.setAltCharset("utf-8");
        super.resetSettings();
        super.resetHeaders();
        super.setMode(1);
        super.setThreshold(-2147483648);
    }

    public String getEtag() {
        return this.etag.getText();
    }

    public void setEtag(String value) {
        this.etag.setText(value);
    }

    /**
     * Delegates with clamp false, so JsonFeedRequest's override throws for any out-of-range value
     * except -1.
     */
    public void selectIndex(int newIndex) {
        this.setIndex(newIndex, false);
    }

    /**
     * Stores newIndex as given; JsonFeedRequest overrides this to validate it and load the entry.
     */
    public void setIndex(int newIndex, boolean clamp) {
        this.index = newIndex;
    }

    public int getIndex() {
        return this.index;
    }

    public int getEntryCount() {
        return this.entryPaths.size();
    }

    /**
     * Requires TransferredRequest mode and throws code 631 otherwise. Appends the raw header data
     * followed by the header fields to target without clearing it first.
     */
    public void writeHeaders(TextBuffer target) {
        if (!super.isTransferredRequest()) {
            throw new CryptoException2(631, "You must set TransferredRequest to On first.");
        } else {
            StringBuilder text = new StringBuilder();
            text.append(ByteUtil2.toText(this.headerData));
            text.append(ByteUtil2.toText(this.headerFields.getData()));
            target.append(text.toString());
        }
    }

    /**
     * Appends, without clearing target, the request line, CRLF, the transferred headers, another
     * CRLF and then the body as text; it has the same TransferredRequest precondition as
     * writeHeaders.
     */
    public void writeRequest(TextBuffer target) {
        if (!super.isTransferredRequest()) {
            throw new CryptoException2(631, "You must set TransferredRequest to On first.");
        } else {
            StringBuilder text = new StringBuilder();
            text.append(this.getRequestLine());
            text.append("\r\n");
            text.append(this.getTransferredHeaders());
            text.append("\r\n");
            text.append(ByteUtil2.bytesToText(this.getBodyBytes()));
            target.append(text.toString());
        }
    }

    protected void setEntryIdOnly(boolean value) {
        this.entryIdOnly = value;
    }

    protected boolean isEntryIdOnly() {
        return this.entryIdOnly;
    }

    public void reset() throws CryptoException2 {
        this.resetState();
    }

    @Override
    public String getRequestUrl() {
        return this.requestUrl.getText();
    }

    /**
     * Stores the URL locally for getRequestUrl and also forwards it to the base.
     */
    @Override
    public void setRequestUrl(String value) {
        this.requestUrl.setText(value);
        super.setRequestUrl(value);
    }

    @Override
    public String getAuthToken() {
        return this.authToken.getText();
    }

    @Override
    public void setAuthToken(String value) {
        this.authToken.setText(value);
        super.setAuthToken(value);
    }

    @Override
    public String getStateLabel() {
        return this.requestState.getText();
    }

    /**
     * Only stored locally; runRequestAndNotify passes it to the base at send time.
     */
    @Override
    public void setStateLabel(String value) {
        this.requestState.setText(value);
    }

    public String getContentType() {
        return this.contentType.getText();
    }

    @Override
    public void setContentType(String value) {
        this.contentType.setText(value);
        super.setContentType(value);
    }

    public void setRequestState(LocalFileSpec state) {
        this.requestState.copyFrom(state);
    }

    /**
     * Adds a read-only TransferredHeaders parameter; setting it returns "" and changes nothing.
     * Every other parameter goes to the base.
     */
    @Override
    protected String resolveParameter(ConfigReader parameter) throws CryptoException2 {
        if (parameter.matches("TransferredHeaders")) {
            return parameter.isGet() ? this.getTransferredHeaders() : "";
        } else {
            return super.resolveParameter(parameter);
        }
    }

    public void deleteCurrent() {
    }

    protected void buildUrlWithParams(String baseUrl, TextBuffer target, Vector params) {
        target.setText(baseUrl);
        target.trim();
        TextBuffer query = new TextBuffer();

        for(int i = 0; i < params.size(); ++i) {
            NameValuePair2 pair = (NameValuePair2)params.get(i);
            String name = pair.getName();
            String value = pair.getValue();
            TextBuffer key = new TextBuffer();
            key.append(name);
            key.append("=");
            if (target.indexOf(key.getText()) == -1) {
                // an entry id replaces the whole URL
                if (compareText(name, "entryID") == 0 && this.entryIdOnly) {
                    // Returning here drops any query pairs gathered so far and the remaining
                    // pairs.
                    target.setText(value);
                    return;
                }

                if (compareStrings(name, "category") == 0) {
                    if (!target.endsWith("/")) {
                        target.append("/");
                    }

                    // categories become path segments; slashes inside braces are kept
                    target.append("-/");
                    // Brace nesting depth; a stray '}' can make it negative, and "<= 0" then still
                    // treats slashes as separators.
                    int depth = 0;
                    TextBuffer segment = new TextBuffer();

                    for(int position = 0; position < textLength(value); ++position) {
                        char ch = value.charAt(position);
                        if (ch == '/' && depth <= 0) {
                            target.appendEncoded(segment.getText());
                            target.append("/");
                            segment.clear();
                        } else {
                            if (ch == '{') {
                                ++depth;
                            } else if (ch == '}') {
                                --depth;
                            }

                            segment.appendChar(ch);
                        }
                    }

                    // A trailing slash in the category leaves this segment empty, so the URL then
                    // ends in "/".
                    if (segment.length() > 0) {
                        target.appendEncoded(segment.getText());
                    }
                } else {
                    if (query.length() > 0) {
                        query.append("&");
                    }

                    query.appendEncoded(name);
                    query.append("=");
                    query.appendEncoded(value);
                }
            }
        }

        // Uses "&" when the URL already carries a query, for example one given in baseUrl.
        if (query.length() > 0) {
            if (target.indexOf("?") == -1) {
                target.append("?");
            } else {
                target.append("&");
            }

            target.append(query.getText());
        }

    }

    /**
     * The body is encoded with TextCodec's current charset (utf-8 after a reset), and the response
     * is always passed on with notify true.
     */
    protected void sendText(String url, int operation, int method, String body) {
        this.setupRequest(url, operation);
        this.setBodyText(body);
        this.runRequestAndNotify(operation, method, true);
    }

    protected void sendBytes(String url, int operation, int method, byte[] body) {
        this.setupRequest(url, operation);
        this.setBodyBytes(body);
        this.runRequest(operation, method);
    }

    /**
     * Sends the first length bytes of body, with notify on.
     */
    protected void sendBytesLength(String url, int operation, int method, byte[] body, int length) {
        this.sendBytesRange(url, operation, method, body, length, true);
    }

    protected void sendBytesRange(String url, int operation, int method, byte[] body, int length, boolean notify) {
        this.setupRequest(url, operation);
        this.setBodyRange(body, 0, length);
        this.runRequestAndNotify(operation, method, notify);
    }

    private void runRequest(int operation, int method) {
        this.runRequestAndNotify(operation, method, true);
    }

    /**
     * Any CryptoException2 from the send is caught so that the URL is cleared and
     * onRequestFinished still runs; that hook decides whether the failure is rethrown. Operation 5
     * with method 5 sets the PATCH method for this one send and clears it afterwards.
     */
    private void runRequestAndNotify(int operation, int method, boolean notify) {
        CryptoException2 failure = null;

        try {
            if (operation == 5 && method == 5) {
                super.setHttpMethod("PATCH");
            }

            // The base receives the current label on every send, including an empty one.
            if (this.requestState.length() > 0) {
                super.setStateLabel(this.requestState.getText());
            } else {
                super.setStateLabel("");
            }

            super.useOutputStream(this.outputStream);
            super.useInputStream(this.inputStream);
            super.sendRequest(method);
        } catch (CryptoException2 e) {
            failure = e;
        }

        this.requestUrl.clear();
        this.onRequestFinished(failure, notify);
        if (operation == 5 && method == 5) {
            super.setHttpMethod("");
        }

    }

    /**
     * Hook run before every send; the base version re-applies the stored auth token, so overrides
     * must call super.
     */
    protected void prepareRequest(int operation) {
        super.setAuthToken(this.authToken.getText());
    }

    /**
     * The base ignores the failure, so errors are dropped unless a subclass rethrows them.
     */
    protected void onRequestFinished(CryptoException2 failure, boolean notify) {
    }

    protected void onEntryLoaded(int entryIndex) {
    }

    /**
     * Replaces target's text with the decoded body; a leading BOM is skipped, so a 5-byte body
     * that starts with it decodes 2 bytes from offset 3.
     */
    protected void appendBody(TextBuffer target) {
        byte[] body = this.getBodyBytes();
        if (ByteBuilder.startsWith(body, utf8Bom)) {
            target.setText(TextCodec.decodeRange(body, utf8Bom.length, body.length - utf8Bom.length));
        } else {
            target.setText(TextCodec.decode(body));
        }

    }

    /**
     * prepareRequest runs first so that settings it applies are in place before the content type
     * and URL are set on the base.
     */
    private void setupRequest(String url, int operation) {
        this.prepareRequest(operation);
        super.setContentType(this.contentType.getText());
        super.setEntryUrl(url);
    }

    private void setBodyText(String body) {
        this.setBodyBytes(TextCodec.encode(body));
    }

    @Override
    public void setInputStream(InputStream stream) throws CryptoException2 {
        this.inputStream = stream;
    }

    @Override
    public void setOutputStream(OutputStream stream) throws CryptoException2 {
        this.outputStream = stream;
    }
}
