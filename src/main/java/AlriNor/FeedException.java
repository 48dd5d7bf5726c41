package AlriNor;

public class FeedException extends CryptoException {
	public FeedException(int code, String message) {
		super(code, message);
	}

	public FeedException(String message) {
		super(message);
	}
}
