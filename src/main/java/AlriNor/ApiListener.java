package AlriNor;

/**
 * Receives the events of the TDS server.
 */
interface ApiListener {
    void fireConnected(String connectionId, int statusCode, String description);

    void fireConnectionRequest(String address, int port, boolean[] accept);

    void fireDisconnected(String connectionId, int statusCode, String description);

    void fireError(String connectionId, int errorCode, String description);

    void fireReceived(String connectionId, byte[] data);

    void fireSent(String connectionId, byte[] data);

    void fireSSLClientAuthentication(String connectionId, byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept);

    void fireLogs(int level, String connectionId, int code, String message, String[] details, byte[] data);
}
