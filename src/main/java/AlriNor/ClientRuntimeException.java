package AlriNor;

public class ClientRuntimeException extends ConnectorRuntimeException {
	public ClientRuntimeException(String message) {
		super(message);
	}

	public ClientRuntimeException(Throwable cause) {
		super(cause);
	}
}
