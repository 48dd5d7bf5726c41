package AlriNor;

public class ClientException extends CryptoException {
	public ClientException(int code, String message) {
		super(code, message);
	}

	public ClientException(String message) {
		super(message);
	}

	public ClientException(Throwable cause) {
		super(cause);
	}
}
