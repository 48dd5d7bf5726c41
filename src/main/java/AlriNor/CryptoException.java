package AlriNor;

/**
 * The error of a component: an error code with its message.
 */
public class CryptoException extends RuntimeException {
	private int code;

	public CryptoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public CryptoException(String message) {
		this(0, message);
	}

	public CryptoException(Throwable cause) {
		this(cause, cause instanceof CryptoException ? ((CryptoException) cause).getCode() : 0, describe(cause));
	}

	public CryptoException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The message of an exception, or its class name when it has none.
	 */
	public static String describe(Throwable e) {
		String message = e.getMessage();
		if (message == null || message.length() == 0) {
			message = e.getClass().getName();
		}
		return message;
	}

	public static String messageOf(Throwable e) {
		return describe(e);
	}

	public static String wrap(Throwable e) {
		return describe(e);
	}
}
