package AlriNor;

public class ConnectionException extends CryptoException {
	public ConnectionException(int code, String message) {
		super(code, message);
	}

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}

	// the message of the error, its class name if it has none
	public static String describe(Throwable ex) {
		return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
	}
}
