package AlriNor;

public class DbException extends CryptoException {
	public DbException(int code, String message) {
		super(code, message);
	}
}
