package AlriNor;

public class ConnectionRuntimeException extends ConnectorRuntimeException {
	public ConnectionRuntimeException(String message) {
		super(message);
	}

	public ConnectionRuntimeException(Throwable cause) {
		super(cause);
	}
}
