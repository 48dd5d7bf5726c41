/*
 * Drives a ClientBase connection as an API client: it keeps request headers (unique by
 * case-insensitive name), expected name/value parameters and settings, and forwards each
 * connection, data, error and log event to an ApiListener when the first constructor argument is
 * one, otherwise the events are dropped. start builds a fresh Session and connects once, and
 * disconnect or close clears the started flag so start can run again. Each new connection is
 * wrapped in a DbConnection, registered only if configure(verbosity) returns true, and given an id
 * from a counter shared by all instances.
 */
package AlriNor;

import java.net.Socket;
import java.util.Vector;

class ApiClient extends ClientBase {
    public static final int TIMEOUT_MS = 1000;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    /**
     * Null unless the first constructor argument implements ApiListener; every on* method checks
     * it, so without a listener events are discarded.
     */
    private ApiListener listener;
    private Vector<Header> headers;
    private Vector<Parameter> parameters;
    /**
     * Passed to DbConnection.configure for each new connection; stays -1 until set through the
     * Verbosity option.
     */
    private int verbosity;
    /**
     * True only between a successful connect in start and the next disconnect; it keeps start from
     * connecting twice.
     */
    private boolean started;
    /**
     * Static, so connection ids are drawn from one counter across all ApiClient instances; the
     * static initializer starts it at 1.
     */
    private static int sequence;
    private Settings settings;
    private Session session;
    
    public ApiClient(final Object o, final Object o2) {
        super(o, o2);
        this.headers = new Vector<Header>();
        this.settings = new Settings();
        this.parameters = new Vector<Parameter>();
        if (o instanceof ApiListener) {
            this.listener = (ApiListener)o;
        }
        this.verbosity = -1;
        this.started = false;
        // Applies the MODE_DOUBLE value (2) as the initial mode.
        this.setMode(2);
    }
    
    public void start() throws ConnectionException {
        if (!this.started) {
            // A new Session replaces any earlier one each time start actually runs, including a
            // restart after disconnect.
            this.initSession();
            try {
                this.connect(true);
                // Set only after connect returns; if connect throws, started stays false and start
                // can be retried.
                this.started = true;
            }
            catch (ConnectionException ex) {
                // Rethrows with only the message text of the original exception.
                throw new ConnectionException(ConnectionException.messageOf(ex));
            }
        }
    }
    
    public void close() throws ConnectionException {
        // Goes through the overriding disconnect below, so started is reset as well.
        this.disconnect();
    }
    
    public void addHeader(final String s, final String s2) throws ConnectionException {
        if (s != null && !s.isEmpty()) {
            // The lookup ignores case, so adding "Accept" after "accept" throws; the value itself
            // may be null or empty.
            if (this.findHeader(s) != null) {
                throw new ConnectionException(ErrorText.headerExists(s));
            }
            final Header header = new Header();
            header.name = s;
            header.value = s2;
            this.headers.add(header);
            return;
        }
        else {
            throw new ConnectionException(ErrorText.emptyHeaderName);
        }
    }
    
    public void addParameter(final String s, final String s2) throws ConnectionException {
        if (s != null && !s.isEmpty()) {
            // Unlike headers, parameters need a non-empty value and duplicates are not rejected;
            // checkParameter later matches name and value exactly.
            if (s2 != null && !s2.isEmpty()) {
                final Parameter parameter = new Parameter();
                parameter.name = s;
                parameter.value = s2;
                this.parameters.add(parameter);
                return;
            }
            throw new ConnectionException(ErrorText.emptyParameterValue);
        }
        else {
            throw new ConnectionException(ErrorText.emptyParameterName);
        }
    }
    
    public String getHeader(final String s) {
        if (s != null) {
            final Header header = this.findHeader(s);
            if (header != null && header.value != null) {
                return header.value;
            }
        }
        // A null name, a missing header and a header whose value is null all give the same empty
        // string.
        return "";
    }
    
    @Override
    protected String handleOption(final Option option) {
        if (option.isNamed("ProgramName")) {
            if (option.isGet()) {
                // String concatenation turns a null program name into the text "null".
                return "" + this.settings.programName;
            }
            this.settings.programName = option.getStringValue();
        }
        else {
            if (!option.isNamed("Verbosity")) {
                // Any option other than ProgramName and Verbosity is left to the base class; for
                // these two a get returns the current value as text and a set returns an empty
                // string.
                return super.handleOption(option);
            }
            if (option.isGet()) {
                return "" + this.verbosity;
            }
            this.verbosity = option.getIntValue();
        }
        return "";
    }
    
    @Override
    protected void onConnected(final String s, final int n, final String s2) {
        if (this.listener != null) {
            this.listener.fireConnected(s, n, s2);
        }
    }
    
    @Override
    protected void onConnectionRequest(final String s, final int n, final boolean[] array) {
        // The request is accepted by default; a listener may set array[0] to false to refuse it.
        // The array must have at least one element.
        array[0] = true;
        if (this.listener != null) {
            this.listener.fireConnectionRequest(s, n, array);
        }
    }
    
    @Override
    protected void onDisconnected(final String s, final int n, final String s2) {
        if (this.listener != null) {
            this.listener.fireDisconnected(s, n, s2);
        }
    }
    
    @Override
    protected void onError(final String s, final int n, final String s2) {
        if (this.listener != null) {
            this.listener.fireError(s, n, s2);
        }
    }
    
    protected void onReceived(final String s, final byte[] array) {
        if (this.listener != null) {
            this.listener.fireReceived(s, array);
        }
    }
    
    protected void onSent(final String s, final byte[] array) {
        if (this.listener != null) {
            this.listener.fireSent(s, array);
        }
    }
    
    public void onSslClientAuthentication(final String s, final byte[] array, final String s2, final String s3, final String s4, final boolean[] array2) {
        if (this.listener != null) {
            this.listener.fireSSLClientAuthentication(s, array, s2, s3, s4, array2);
        }
    }
    
    @Override
    protected DbConnection createConnection(final Socket socket, final String s) {
        final DbConnection connectionHandler = new DbConnection(this, socket, s);
        // The handler is put in connections under key s only if configure returns true, but it is
        // returned either way.
        if (connectionHandler.configure(this.verbosity)) {
            this.connections.put(s, connectionHandler);
        }
        // The id comes from the static counter, so it is taken inside the lock; if setId throws,
        // the message is logged at level 1 and the handler is still returned.
        synchronized (this.lock) {
            try {
                connectionHandler.setId(this.nextSequence());
            }
            catch (DbException ex) {
                this.onLog(1, s, 0, ConnectionException.messageOf(ex), null, null);
            }
            return connectionHandler;
        }
    }
    
    @Override
    public void disconnect() throws ConnectionException {
        try {
            super.disconnect();
        }
        finally {
            // The finally block clears started even when the base disconnect throws, so a later
            // start is still possible.
            synchronized (this.lock) {
                this.started = false;
            }
        }
    }
    
    public void onLog(final int n, final String s, final int n2, final String s2, final String[] array, final byte[] array2) {
        if (this.listener != null) {
            try {
                // Any exception from the listener is swallowed so a failing log handler cannot
                // break the operation that is logging.
                this.listener.fireLogs(n, s, n2, s2, array, array2);
            }
            catch (Exception ex) {}
        }
    }
    
    private Header findHeader(final String s) {
        // Linear, case-insensitive scan; s must not be null, which addHeader and getHeader check
        // before calling.
        for (final Header header : this.headers) {
            if (s.equalsIgnoreCase(header.name)) {
                return header;
            }
        }
        return null;
    }
    
    Session getSession() {
        return this.session;
    }
    
    Header[] getHeaders() {
        // Vector.clone copies only the list, so the returned array is unaffected by later adds but
        // shares the Header objects themselves.
        final Vector<Header> vector = (Vector<Header>)this.headers.clone();
        final Header[] array = new Header[vector.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = vector.get(i);
        }
        return array;
    }
    
    void checkParameter(final String s, final String s2) throws DbException {
        // Returns as soon as one stored parameter matches both name and value case-sensitively;
        // otherwise throws DbException with code 14.
        for (final Parameter parameter : this.parameters) {
            if (parameter.name.equals(s) && parameter.value.equals(s2)) {
                return;
            }
        }
        throw new DbException(14, ErrorText.parameterMismatch(s));
    }
    
    Settings getSettings() {
        return this.settings;
    }
    
    private void initSession() {
        this.session = new Session();
        try {
            // Failures here and in Initializer.initialize are logged at level 1 instead of thrown,
            // so start goes on to connect regardless.
            this.session.setVariable("@@SPID", Value.SESSION_ID_TYPE);
        }
        catch (DbException ex) {
            this.onLog(1, "", 0, ConnectionException.messageOf(ex), null, null);
        }
        try {
            Initializer.initialize();
        }
        catch (Exception ex2) {
            this.onLog(1, "", 0, ConnectionException.messageOf(ex2), null, null);
        }
    }
    
    // Cycles through 1..65534 for connection ids.
    private short nextSequence() {
        // Reaching 65535 wraps to 1 before use, so 0 and 65535 are never returned; the cast to
        // short makes values above 32767 negative, e.g. 40000 becomes -25536. The method is not
        // synchronized itself; the shown caller holds this.lock.
        if (ApiClient.sequence == 65535) {
            ApiClient.sequence = 1;
        }
        return (short)(65535 & ApiClient.sequence++);
    }
    
    static {
        ApiClient.sequence = 1;
    }
}
