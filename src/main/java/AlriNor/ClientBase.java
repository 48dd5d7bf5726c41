package AlriNor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A TCP server: listens on LocalHost:LocalPort, and serves each accepted socket on a thread of its own.
 * The source is what the connections serve.
 */
abstract class ClientBase {
    protected Hashtable<String, DbConnection> connections = new Hashtable<String, DbConnection>();
    protected Object lock = new Object();
    private Hashtable<String, Thread> threads = new Hashtable<String, Thread>();
    private Object source;
    private int mode;
    private String localHost;
    private int localPort;
    private ServerSocket listener;

    protected ClientBase(Object owner, Object source) {
        this.source = source;
    }

    Object getSource() {
        return this.source;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    /** Reads ("Name") or writes ("Name=Value") a setting and returns its value. */
    public String config(String setting) throws ConnectionException {
        return handleOption(new Option(setting));
    }

    protected String handleOption(Option option) {
        if (option.isNamed("LocalHost")) {
            if (option.isGet()) {
                return this.localHost == null ? "" : this.localHost;
            }
            this.localHost = option.getStringValue();
        } else if (option.isNamed("LocalPort")) {
            if (option.isGet()) {
                return "" + (this.listener != null ? this.listener.getLocalPort() : this.localPort);
            }
            this.localPort = option.getIntValue();
        } else {
            throw new ConnectionException("Unknown setting: " + option.getStringValue());
        }
        return "";
    }

    protected abstract void onConnected(String connectionId, int statusCode, String description);

    protected abstract void onConnectionRequest(String address, int port, boolean[] accept);

    protected abstract void onDisconnected(String connectionId, int statusCode, String description);

    protected abstract void onError(String connectionId, int errorCode, String description);

    protected abstract DbConnection createConnection(Socket socket, String connectionId);

    /** Starts listening (true) or stops accepting new connections (false). */
    protected void connect(boolean listen) throws ConnectionException {
        synchronized (this.lock) {
            if (!listen) {
                closeListener();
                return;
            }
            if (this.listener != null) {
                return;
            }
            try {
                ServerSocket server = new ServerSocket();
                server.bind(new InetSocketAddress(this.localHost == null ? null : InetAddress.getByName(this.localHost), this.localPort));
                this.listener = server;
            } catch (IOException ex) {
                throw new ConnectionException(ex);
            }
        }
        final ServerSocket server = this.listener;
        Thread acceptor = new Thread("TDS listener " + server.getLocalPort()) {
            public void run() {
                accept(server);
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException ex) {
                if (!server.isClosed()) {
                    onError("", 0, ConnectionException.messageOf(ex));
                }
                return;
            }
            boolean[] accept = new boolean[] {true};
            onConnectionRequest(socket.getInetAddress().getHostAddress(), socket.getPort(), accept);
            final String id = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
            final DbConnection connection = accept[0] ? createConnection(socket, id) : null;
            if (connection == null || this.connections.get(id) != connection) {
                try {
                    socket.close();
                } catch (IOException ex) {
                }
                continue;
            }
            onConnected(id, 0, "");
            Thread thread = new Thread("TDS connection " + id) {
                public void run() {
                    serve(id, connection);
                }
            };
            thread.setDaemon(true);
            this.threads.put(id, thread);
            thread.start();
        }
    }

    private void serve(String id, DbConnection connection) {
        try {
            connection.serve();
        } catch (Exception ex) {
            if (!connection.isClosed()) {
                onError(id, 0, ConnectionException.messageOf(ex));
            }
        } finally {
            connection.close();
            this.connections.remove(id);
            this.threads.remove(id);
            onDisconnected(id, 0, "");
        }
    }

    private void closeListener() {
        if (this.listener != null) {
            try {
                this.listener.close();
            } catch (IOException ex) {
            }
            this.listener = null;
        }
    }

    /** Stops listening and closes the connections, waiting for each to end up to its timeout. */
    public void disconnect() throws ConnectionException {
        synchronized (this.lock) {
            closeListener();
        }
        for (Enumeration<String> e = this.connections.keys(); e.hasMoreElements();) {
            String id = e.nextElement();
            DbConnection connection = this.connections.get(id);
            Thread thread = this.threads.get(id);
            if (connection != null) {
                connection.close();
                try {
                    if (thread != null) {
                        thread.join(connection.getSettings().timeout);
                    }
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
