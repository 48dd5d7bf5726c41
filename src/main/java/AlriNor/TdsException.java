package AlriNor;

public class TdsException extends DbException {
	public TdsException(int code, String message) {
		super(code, message);
	}
}
