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
}
