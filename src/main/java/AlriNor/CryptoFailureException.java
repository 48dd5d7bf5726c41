package AlriNor;

public class CryptoFailureException extends CryptoException {
	public CryptoFailureException(int code, String message) {
		super(code, message);
	}
}
