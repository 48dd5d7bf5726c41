package AlriNor;

public class ClientRuntimeException extends ConnectorRuntimeException {
	public ClientRuntimeException(Throwable cause) {
		super(cause);
	}
}
