package AlriNor;

public class EncodeException extends CryptoException {
	public EncodeException(int code, String message) {
		super(code, message);
	}

	public EncodeException(String message) {
		super(message);
	}
}
