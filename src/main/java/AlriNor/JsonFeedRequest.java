/*
 * Performs JSON feed and entry operations (add, update, patch, delete and fetch) on top of
 * FeedRequest. URLs are built from feedUrl when it is set and from entryUrl otherwise. After each
 * request, onRequestFinished decodes the body and turns error responses into exceptions. Depending
 * on requestType, parseResponse then loads the JSON into jsonReader, records one path per entry,
 * stores the paging link or token in nextLink and reports each entry to the listener. Selecting an
 * entry copies its top-level fields into the entries vector as JsonNodes; the getters and setters
 * edit that vector and buildBody writes it back as the request body.
 */
package AlriNor;

import java.util.Vector;

public class JsonFeedRequest extends FeedRequest {
    /**
     * 0 parses the response as one entry at "/json", 1 parses it as a feed of items, and 2 leaves
     * the response unparsed (used after a reset and for deletes).
     */
    protected int requestType;
    /**
     * Holds the last parsed response; configureJsonReader resets it before each parse, so paths
     * stored in entryPaths refer only to the latest response.
     */
    private JsonReader jsonReader;
    private TextBuffer entryUrl = new TextBuffer();
    private TextBuffer feedUrl = new TextBuffer();
    private TextBuffer nextLink = new TextBuffer();
    private TextBuffer itemsPath = new TextBuffer();
    /**
     * One JsonNode per field of the selected entry; every setIndex clears it, and buildBody
     * serializes it.
     */
    private Vector entries;
    /**
     * Supplies settings and receives callbacks; prepareRequest, onEntryLoaded and the forward
     * methods call it directly, so it must be non-null before any request is sent.
     */
    private ResultListener listener;
    private int feedKind;

    /**
     * The listener is assigned before resetFields because configureJsonReader reads it. The JSON
     * content type survives later resets because FeedRequest.resetState does not clear
     * contentType.
     */
    public JsonFeedRequest(Object context, Object settings, ResultListener listener) {
        super(context, settings);
        this.entries = new Vector();
        this.listener = null;
        this.jsonReader = new JsonReader(context, settings);
        this.listener = listener;
        super.contentType.setText("application/json");
        this.feedKind = 0;
        this.itemsPath.setText("/json/items");

        try {
            this.resetFields();
        } catch (Exception ignored) {
            ;
        }

    }

    /**
     * requestType 2 keeps a response from being parsed until an operation picks another type.
     */
    private void resetFields() {
        this.requestType = 2;
        this.configureJsonReader();
        this.entryUrl.clear();
        this.feedUrl.clear();
        this.entries.clear();
        this.nextLink.clear();
    }

    @Override
    public void setEntryUrl(String value) {
        this.entryUrl.setText(value);
    }

    @Override
    public String getEntryUrl() {
        return this.entryUrl.getText();
    }

    public void setFeedUrl(String value) {
        this.feedUrl.setText(value);
    }

    public String getFeedUrl() {
        return this.feedUrl.getText();
    }

    public void setNextLink(String value) {
        this.nextLink.setText(value);
    }

    public String getNextLink() {
        return this.nextLink.getText();
    }

    public void setRequestType(int value) {
        this.requestType = value;
    }

    /**
     * Moves the reader's selection; the getJson* methods that follow read the selected node.
     */
    public void setJsonPath(String path) {
        this.jsonReader.select(path);
    }

    public String getJsonValue() {
        return this.jsonReader.getValue();
    }

    public String getJsonKind() {
        return this.jsonReader.getKind();
    }

    public String getJsonName() {
        return this.jsonReader.getName();
    }

    public String getJsonSelf() {
        return this.jsonReader.getSelf();
    }

    public String getJsonUpdated() {
        return this.jsonReader.getText();
    }

    // the text at a path of the last response ("/json/nextSyncToken"), "" when it has none
    public String getFeedValue(String path) {
        // Checking first avoids selecting a path the response lacks.
        if (!this.jsonReader.hasPath(path)) {
            return "";
        }
        this.jsonReader.select(path);
        return JsonNode.unescape(this.jsonReader.getText());
    }

    public Vector getJsonChildren() {
        return this.jsonReader.getChildren();
    }

    /**
     * Clears this class's fields and then FeedRequest's state.
     */
    @Override
    public void reset() {
        this.resetFields();
        super.reset();
    }

    /**
     * Requires a non-empty URL and an empty etag (a selected entry sets one). The body comes from
     * the current fields. requestType 0 makes the created entry, as returned by the server, become
     * entry 0.
     */
    public void addEntry(String url, Vector params, boolean withParams) {
        if (textLength(url) == 0) {
            throw new CryptoException2(601, "You must provide an URL when performing an Add.");
        } else if (super.etag.length() != 0) {
            throw new CryptoException2(611, "The ETag value must be empty before creating a new entry. Set Index to -1 to clear existing entries.");
        } else {
            this.requestType = 0;
            TextBuffer body = new TextBuffer();
            TextBuffer fullUrl = new TextBuffer();
            // Pairs whose "name=" already appears in url are skipped by buildUrlWithParams.
            if (withParams) {
                this.buildUrlWithParams(url, fullUrl, params);
                url = fullUrl.getText();
            }

            this.buildBody(body);
            this.sendText(url, 2, 2, body.getText());
        }
    }

    /**
     * feedUrl takes precedence over entryUrl.
     */
    public void addEntryToDefaultUrl(Vector params, boolean withParams) {
        if (this.entryUrl.length() == 0 && this.feedUrl.length() == 0) {
            throw new CryptoException2(601, "You must provide an URL when performing an Add.");
        } else if (super.etag.length() != 0) {
            throw new CryptoException2(611, "The ETag value must be empty before creating a new entry. Set Index to -1 to clear existing entries.");
        } else {
            if (this.feedUrl.length() == 0) {
                this.addEntry(this.entryUrl.getText(), params, withParams);
            } else {
                this.addEntry(this.feedUrl.getText(), params, withParams);
            }

        }
    }

    /**
     * Needs a default URL to be configured even though url is used directly, and an empty url
     * throws the same 601. Patch sends operation 5 with method 5, which FeedRequest turns into
     * PATCH; a full update sends operation 4 with method 5.
     */
    public void updateEntry(String url, boolean patch, Vector params, boolean withParams) {
        if (this.entryUrl.length() != 0 || this.feedUrl.length() != 0) {
            if (textLength(url) != 0) {
                this.requestType = 0;
                TextBuffer body = new TextBuffer();
                TextBuffer fullUrl = new TextBuffer();
                if (withParams) {
                    this.buildUrlWithParams(url, fullUrl, params);
                    url = fullUrl.getText();
                }

                this.buildBody(body);
                if (patch) {
                    this.sendText(url, 5, 5, body.getText());
                } else {
                    this.sendText(url, 4, 5, body.getText());
                }

                return;
            }
        }

        throw new CryptoException2(601, "You must provide an URL when performing an Update.");
    }

    public void updateCurrentEntry(boolean patch, Vector params, boolean withParams) {
        if (this.entryUrl.length() == 0 && this.feedUrl.length() == 0) {
            throw new CryptoException2(601, "You must provide an URL when performing an Update.");
        } else if (textLength(this.getString("id")) == 0) {
            throw new CryptoException2(601, "Invalid entry index, can't get entry id.");
        } else {
            TextBuffer path = new TextBuffer();
            this.buildEntryPath(this.getString("id"), path);
            this.updateEntry(path.getText(), patch, params, withParams);
        }
    }

    public void patchCurrentEntry(Vector params, boolean withParams) {
        this.updateCurrentEntry(true, params, withParams);
    }

    public void fetchFeed() {
        this.fetchFeedLimit(-1);
    }

    public void fetchFeedLimit(int limit) {
        this.fetchFeedWithParams(new Vector(), limit);
    }

    /**
     * For kind 1 with a stored link, that full URL is reused as is and params and limit are
     * ignored. Otherwise the caller's pairs are copied, a pageToken from nextLink is added for
     * kind 0 unless one was given, and the limit is added when it is >= 0 and not already present.
     * Example: kind 0, nextLink "T", limit 10 gives the query "pageToken=T&maxResults=10".
     */
    public void fetchFeedWithParams(Vector params, int limit) {
        if (textLength(this.getEntryUrl()) == 0 && this.feedUrl.length() == 0) {
            throw new CryptoException2(601, "URL is empty.");
        } else {
            this.requestType = 1;
            TextBuffer url = new TextBuffer();
            if (this.nextLink.length() > 0 && this.feedKind == 1) {
                url.setText(this.nextLink.getText());
            } else {
                Vector query = new Vector();
                boolean hasPageToken = false;
                boolean hasLimit = false;
                boolean usesPageToken = this.feedKind == 0;
                String limitName = this.feedKind == 0 ? "maxResults" : "top";

                NameValuePair2 extra;
                for(int i = 0; i < params.size(); ++i) {
                    NameValuePair2 pair = (NameValuePair2)params.get(i);
                    if (usesPageToken && compareText(pair.getName(), "pageToken") == 0) {
                        hasPageToken = true;
                    }

                    if (compareText(pair.getName(), limitName) == 0) {
                        hasLimit = true;
                    }

                    query.add(pair);
                }

                if (usesPageToken && !hasPageToken && this.nextLink.length() > 0) {
                    extra = new NameValuePair2();
                    extra.setName("pageToken");
                    extra.setValue(this.nextLink.getText());
                    query.add(extra);
                }

                if (!hasLimit && limit >= 0) {
                    extra = new NameValuePair2();
                    extra.setName(limitName);
                    extra.setNumericValue(limit);
                    query.add(extra);
                }

                if (this.feedUrl.length() == 0) {
                    this.buildUrlWithParams(this.entryUrl.getText(), url, query);
                } else {
                    this.buildUrlWithParams(this.feedUrl.getText(), url, query);
                }
            }

            // The body is empty; operation and method 1 mark a fetch.
            this.sendText(url.getText(), 1, 1, "");
        }
    }

    @Override
    public void deleteCurrent() {
        this.deleteEntry(this.getString("id"));
    }

    /**
     * requestType 2 skips parsing, so the selection and fields stay as they were after the delete.
     */
    public void deleteEntry(String entryId) {
        if (this.entryUrl.length() == 0 && this.feedUrl.length() == 0) {
            throw new CryptoException2(601, "You must provide an URL when performing an Delete.");
        } else if (textLength(entryId) == 0) {
            throw new CryptoException2(601, "Invalid entry index, can't get entry id.");
        } else {
            this.requestType = 2;
            TextBuffer path = new TextBuffer();
            this.buildEntryPath(entryId, path);
            this.sendText(path.getText(), 3, 6, "");
        }
    }

    /**
     * An empty entryId makes buildEntryPath throw 601. requestType 0 makes the fetched entry
     * become entry 0.
     */
    public void fetchEntry(String entryId) {
        if (this.entryUrl.length() == 0 && this.feedUrl.length() == 0) {
            throw new CryptoException2(601, "You must provide an URL when performing get entry.");
        } else {
            this.requestType = 0;
            TextBuffer path = new TextBuffer();
            this.buildEntryPath(entryId, path);
            this.sendText(path.getText(), 1, 1, "");
        }
    }

    @Override
    protected String resolveParameter(ConfigReader parameter) throws CryptoException2 {
        if (parameter.matches("FeedURL")) {
            if (parameter.isGet()) {
                return this.feedUrl.getText();
            } else {
                this.feedUrl.setText(parameter.getValue());
                return "";
            }
        } else {
            return super.resolveParameter(parameter);
        }
    }

    @Override
    protected void onRequestFinished(CryptoException2 failure, boolean notify) {
        TextBuffer body = new TextBuffer();
        this.appendBody(body);
        if (failure != null) {
            if (body.length() > 0 && failure.getCode() != 301) {
                this.handleError(body);
            } else {
                throw failure;
            }
        }

        if (notify) {
            this.parseResponse(body.getText());
        }

    }

    /**
     * Asked of the listener on every call, so its current value applies to each send.
     */
    public int getMaxResults() {
        return this.listener.getMaxResults();
    }

    @Override
    protected void prepareRequest(int operation) {
        this.listener.applySettings(this);
        super.prepareRequest(operation);
        super.setMaxResults(this.getMaxResults());
    }

    /**
     * Parsing is strict unless the listener reports relaxed mode; with no listener it stays
     * strict.
     */
    private void configureJsonReader() {
        this.jsonReader.reset();
        this.jsonReader.setEnabled(true);
        boolean strict = true;
        if (this.listener != null) {
            strict = !this.listener.isRelaxed();
        }

        this.jsonReader.setStrict(strict);
    }

    /**
     * Always throws. An unparseable body gives 605 with the raw body. Otherwise the message is
     * read from /json/error/message and unescaped, falling back to appending the raw body if that
     * read fails. The listener sees the message first. "Invalid Credentials" and "Login Required"
     * then map to 602 and everything else to 605.
     */
    private void handleError(TextBuffer body) {
        TextBuffer message = new TextBuffer();
        this.configureJsonReader();

        try {
            this.jsonReader.parse(body.getText());
        } catch (Exception e) {
            throw new CryptoException2(605, body.getText());
        }

        try {
            this.jsonReader.select("/json/error/message");
            message.setText(this.jsonReader.getText());
            JsonNode.unescape(message);
        } catch (Exception e) {
            message.append(body.toText());
        }

        if (this.listener != null) {
            this.listener.onError(message);
        }

        if (message.contains("Invalid Credentials")) {
            throw new CryptoException2(602, message.getText());
        } else if (message.contains("Login Required")) {
            throw new CryptoException2(602, message.getText());
        } else {
            throw new CryptoException2(605, message.getText());
        }
    }

    /**
     * For types 0 and 1 the selection and paths are cleared before loading. An empty response
     * leaves no entries, index -1 and nextLink unchanged. A type 0 response is a single entry
     * whose path is "/json".
     */
    private void parseResponse(String response) {
        if (this.requestType != 2) {
            this.index = -1;
            this.entryPaths.setSize(0);
            if (response != null && textLength(response) > 0) {
                this.configureJsonReader();
                this.jsonReader.parse(response);
                this.jsonReader.select("/json");
                if (this.requestType == 0) {
                    this.entryPaths.add("/json");
                    this.selectIndex(0);
                    this.onEntryLoaded(0);
                } else {
                    // the paging token's location depends on the feed kind
                    String linkPath = "";
                    if (this.feedKind == 1) {
                        linkPath = "/json/@odata.nextLink";
                    } else if (this.feedKind == 0) {
                        linkPath = "/json/nextPageToken";
                    } else if (this.feedKind == 2) {
                        linkPath = "/json/cursor";
                    }

                    boolean hasLink = false;
                    // Kind 1 falls back to the deltaLink when no nextLink exists. Finding neither
                    // link clears nextLink, so the next fetchFeed starts from the beginning.
                    if (this.jsonReader.hasPath(linkPath)) {
                        hasLink = true;
                    } else if (this.feedKind == 1) {
                        linkPath = "/json/@odata.deltaLink";
                        if (this.jsonReader.hasPath(linkPath)) {
                            hasLink = true;
                        }
                    }

                    if (hasLink) {
                        this.jsonReader.select(linkPath);
                        this.nextLink.setText(this.jsonReader.getText());
                        JsonNode.unescape(this.nextLink);
                    } else {
                        this.nextLink.clear();
                    }

                    if (this.jsonReader.hasPath(this.itemsPath.getText())) {
                        this.jsonReader.select(this.itemsPath.getText());
                        int count = this.jsonReader.getChildCount();

                        // Item paths are 1-based: three items give "/json/items/[1]" to
                        // "/json/items/[3]", and after the loop index is 2.
                        for(int i = 0; i < count; ++i) {
                            TextBuffer itemPath = new TextBuffer();
                            itemPath.setText(this.itemsPath.getText());
                            itemPath.append("/[");
                            itemPath.appendInt(i + 1);
                            itemPath.append("]");
                            this.jsonReader.select(itemPath.getText());
                            // The path must be added before selectIndex, or setIndex would see i
                            // out of range and throw 629. Selecting before onEntryLoaded lets the
                            // listener read the entry's fields through the getters.
                            this.entryPaths.add(itemPath.getText());
                            this.selectIndex(i);
                            this.onEntryLoaded(i);
                        }
                    } else {
                        // Without an items array nothing is selected and the fields are cleared.
                        this.selectIndex(-1);
                    }

                }
            }
        }
    }

    @Override
    public void setEtag(String value) {
        this.setString("etag", value, false);
        super.setEtag(value);
    }

    @Override
    public void setIndex(int newIndex, boolean clamp) {
        this.entries.clear();
        this.etag.clear();
        if (newIndex < 0 || newIndex >= this.getEntryCount()) {
            if (clamp) {
                newIndex = -1;
            } else if (newIndex != -1) {
                throw new CryptoException2(629, "Invalid entry index.");
            }
        }

        this.index = newIndex;
        int count;
        int i;
        if (newIndex > -1) {
            this.jsonReader.select(this.entryPaths.get(newIndex));
            count = this.jsonReader.getChildCount();
            TextBuffer fieldPath = new TextBuffer();

            for(i = 0; i < count; ++i) {
                JsonNode node = new JsonNode();
                fieldPath.setText(this.entryPaths.get(newIndex));
                fieldPath.append("/[");
                fieldPath.appendInt(i + 1);
                fieldPath.append("]");
                node.load(this.jsonReader, fieldPath.getText());
                this.entries.add(node);
            }

            this.etag.clear();

            for(count = 0; count < this.entries.size(); ++count) {
                JsonNode node = (JsonNode)this.entries.get(count);
                if (compareText(node.getName(), "etag") == 0) {
                    this.etag.setText(node.getValue());
                    break;
                }
            }

        }
    }

    /**
     * Clears target first and joins fields with ",\r\n"; with no fields the result is
     * "{\r\n}\r\n".
     */
    protected void buildBody(TextBuffer target) {
        target.clear();
        target.append("{\r\n");

        for(int i = 0; i < this.entries.size(); ++i) {
            ((JsonNode)this.entries.get(i)).writeTo(target);
            if (i < this.entries.size() - 1) {
                target.append(",\r\n");
            } else {
                target.append("\r\n");
            }
        }

        target.append("}\r\n");
    }

    protected JsonNode getNode(String name) {
        return this.getOrCreateNode(name, false);
    }

    /**
     * Returns the first field whose name matches by compareText. With create set, a missing field
     * is appended at the end and returned.
     */
    protected JsonNode getOrCreateNode(String name, boolean create) {
        for(int i = 0; i < this.entries.size(); ++i) {
            JsonNode node = (JsonNode)this.entries.get(i);
            if (compareText(node.getName(), name) == 0) {
                return node;
            }
        }

        if (!create) {
            return null;
        } else {
            JsonNode added = new JsonNode();
            added.setName(name);
            this.entries.add(added);
            return (JsonNode)this.entries.get(this.entries.size() - 1);
        }
    }

    protected JsonNode findChildNode(JsonNode parent, String name) {
        return this.findOrCreateChildNode(parent, name, false);
    }

    /**
     * A null parent gives null even when create is true.
     */
    protected JsonNode findOrCreateChildNode(JsonNode parent, String name, boolean create) {
        if (parent == null) {
            return null;
        } else {
            for(int i = 0; i < parent.getChildCount(); ++i) {
                JsonNode child = parent.getChild(i);
                if (compareText(name, child.getName()) == 0) {
                    return child;
                }
            }

            if (!create) {
                return null;
            } else {
                JsonNode added = new JsonNode();
                added.setName(name);
                parent.addChild(added);
                int count = parent.getChildCount();
                return parent.getChild(count - 1);
            }
        }
    }

    /**
     * Returns "" when the field is missing.
     */
    protected String getString(String name) {
        JsonNode node = this.getNode(name);
        return node != null && compareText(node.getName(), name) == 0 ? node.getValue() : "";
    }

    /**
     * The text is normalized before being compared with "true"; a missing field reads as false,
     * and setBoolean writes "True" or "False".
     */
    protected boolean getBoolean(String name) {
        TextBuffer value = new TextBuffer();
        value.setText(this.getString(name));
        value.normalize();
        return value.equalsText("true") ? true : false;
    }

    /**
     * With create false, a missing field is left missing.
     */
    protected void setString(String name, String value, boolean create) {
        JsonNode node = this.getNode(name);
        if (node != null && compareText(node.getName(), name) == 0) {
            node.setValue(value);
        } else if (create) {
            JsonNode added = new JsonNode();
            added.setName(name);
            added.setValue(value);
            this.entries.addElement(added);
        }

    }

    protected void setBoolean(String name, boolean value) {
        if (value) {
            this.setString(name, "True", true);
        } else {
            this.setString(name, "False", true);
        }

    }

    protected String getChildString(String name, String childName) {
        JsonNode node = this.getNode(name);
        if (node != null) {
            JsonNode child = this.findChildNode(node, childName);
            if (child != null) {
                return child.getValue();
            }
        }

        return "";
    }

    protected boolean getChildBoolean(String name, String childName) {
        TextBuffer value = new TextBuffer();
        value.setText(this.getChildString(name, childName));
        value.normalize();
        return value.equalsText("true") ? true : false;
    }

    /**
     * Updates an existing child. Otherwise, only when create is set, the parent field is created
     * if missing and the child is added with the value.
     */
    protected void setChildString(String name, String childName, String value, boolean create) {
        JsonNode node = this.getNode(name);
        if (node != null) {
            JsonNode child = this.findChildNode(node, childName);
            if (child != null) {
                child.setValue(value);
                return;
            }
        }

        if (!create) {
            return;
        } else {
            JsonNode added;
            if (node == null) {
                added = new JsonNode();
                added.setName(name);
                this.entries.add(added);
                node = this.getNode(name);
            }

            if (this.findChildNode(node, childName) == null) {
                added = new JsonNode();
                added.setName(childName);
                added.setValue(value);
                node.addChild(added);
            }

        }
    }

    protected void setChildBoolean(String name, String childName, boolean value, boolean create) {
        if (value) {
            this.setChildString(name, childName, "True", true);
        } else {
            this.setChildString(name, childName, "False", true);
        }

    }

    /**
     * Counts the children of the childName node under the named field; a missing node at either
     * level gives 0.
     */
    protected int getChildCount(String name, String childName) {
        JsonNode node = this.findNode(name, childName);
        return node == null ? 0 : node.getChildCount();
    }

    private JsonNode findNode(String name, String childName) {
        return this.getOrCreateChild(name, childName, false);
    }

    /**
     * With create set, both levels are built as needed; without it, a missing parent makes
     * findChildNode return null.
     */
    private JsonNode getOrCreateChild(String name, String childName, boolean create) {
        JsonNode child = null;
        JsonNode parent = this.getNode(name);
        if (parent == null && create) {
            parent = new JsonNode();
            parent.setName(name);
            this.entries.add(parent);
            parent = this.getNode(name);
        }

        child = this.findChildNode(parent, childName);
        if (child == null && create) {
            JsonNode added = new JsonNode();
            added.setName(childName);
            parent.addChild(added);
            child = this.findChildNode(parent, childName);
        }

        return child;
    }

    /**
     * Only the upper bound is checked, against the count from getChildCount, which is 0 when the
     * node is missing.
     */
    private boolean isIndexOutOfRange(String name, String childName, int position) {
        if (position >= this.getChildCount(name, childName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the name of the item at position, or "" when out of range; setValueAt writes that same
     * name.
     */
    protected String getValueAt(String name, String childName, int position) {
        return this.isIndexOutOfRange(name, childName, position) ? "" : this.findNode(name, childName).getChild(position).getName();
    }

    protected void setValueAt(String name, String childName, int position, String value) {
        if (this.isIndexOutOfRange(name, childName, position)) {
            throw new CryptoException2(634, "Invalid index");
        } else {
            JsonNode node = this.findNode(name, childName);
            JsonNode item = node.getChild(position);
            item.setName(value);
        }
    }

    protected void setChildValueAt(String name, String childName, int position, String value) {
        if (this.isIndexOutOfRange(name, childName, position)) {
            throw new CryptoException2(634, "Invalid index");
        } else {
            JsonNode node = this.findNode(name, childName);
            JsonNode item = node.getChild(position);
            item.setValue(value);
        }
    }

    protected void setNumberAt(String name, String childName, int value) {
        // Creates the field and child when they are missing before storing the number.
        JsonNode node = this.getOrCreateChild(name, childName, true);
        node.setIntValue(value);
    }

    protected String getRawValueAt(String name, String childName, int position) {
        return this.isIndexOutOfRange(name, childName, position) ? "" : this.findNode(name, childName).getChild(position).getValue();
    }

    /**
     * Removes only the first field with a matching name; it does nothing when no field matches.
     */
    protected void removeNode(String name) {
        int found = -1;

        for(int i = 0; i < this.entries.size(); ++i) {
            JsonNode node = (JsonNode)this.entries.get(i);
            if (compareText(node.getName(), name) == 0) {
                found = i;
                break;
            }
        }

        if (found != -1) {
            this.entries.removeElementAt(found);
        }

    }

    /**
     * Passes content to removeChild of the named field; nothing happens when the field is missing.
     */
    protected void setNodeContent(String name, String content) {
        JsonNode node = this.getNode(name);
        if (node != null) {
            node.removeChild(content);
        }

    }

    protected void buildEntryPath(String entryId, TextBuffer target) {
        if (textLength(entryId) == 0) {
            throw new CryptoException2(601, "You must provide an Entry ID.");
        } else {
            target.clear();
            if (this.feedUrl.length() == 0) {
                target.appendBuffer(this.entryUrl);
            } else {
                target.appendBuffer(this.feedUrl);
            }

            if (!target.endsWith("/")) {
                target.append("/");
            }

            target.appendEncoded(entryId);
        }
    }

    @Override
    protected void onEntryLoaded(int entryIndex) {
        this.listener.onEntryLoaded(entryIndex);
    }

    @Override
    public void forwardIntString(int code, String text) {
        this.listener.onIntString(code, text);
    }

    @Override
    public void forwardIntStringAfter(int code, String text) {
        super.forwardIntStringAfter(code, text);
        this.listener.onIntStringAfter(code, text);
    }

    @Override
    public void forwardInt(int value) {
        this.listener.onInt(value);
    }

    @Override
    public void forwardIntStringC(int code, String text) {
        this.listener.onIntStringC(code, text);
    }

    @Override
    public void forwardStringPair(String first, String second) {
        this.listener.onStringPair(first, second);
    }

    @Override
    public void forwardFiveStrings(String first, String second, String third, String fourth, String fifth, boolean flag) {
        this.listener.onFiveStrings(first, second, third, fourth, fifth, flag);
    }

    @Override
    public void forwardIntOnly(int value) {
        this.listener.onIntOnly(value);
    }

    @Override
    public void forwardStringIntString(String first, int value, String second) {
        this.listener.onStringIntString(first, value, second);
    }

    @Override
    public void forwardLongBytes(int code, long amount, int length, byte[] data) {
        this.listener.onLongBytes(code, amount, length, data);
    }

    @Override
    public void forwardString(String text) {
        this.listener.onString(text);
    }

    @Override
    public void forwardBytesFlags(byte[] data, String first, String second, String third, boolean[] flags) {
        this.listener.onBytesFlags(data, first, second, third, flags);
    }
}
