package AlriNor;

public class AsnException extends CryptoException {
	public AsnException(int code, String message) {
		super(code, message);
	}

	public AsnException(String message) {
		super(message);
	}

	public AsnException(Throwable cause) {
		super(cause);
	}
}
