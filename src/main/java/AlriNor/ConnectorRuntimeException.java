package AlriNor;

/**
 * Carries an op's failure, a message or the error behind it, out of code that cannot throw checked exceptions.
 */
public class ConnectorRuntimeException extends RuntimeException {
	public ConnectorRuntimeException(String message) {
		super(message);
	}

	public ConnectorRuntimeException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
