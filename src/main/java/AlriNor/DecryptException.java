package AlriNor;

public class DecryptException extends CryptoException {
	public DecryptException(int code, String message) {
		super(code, message);
	}
}
