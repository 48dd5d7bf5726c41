package AlriNor;

public class CryptoException2 extends FeedException {
	public CryptoException2(int code, String message) {
		super(code, message);
	}

	public CryptoException2(String message) {
		super(message);
	}
}
