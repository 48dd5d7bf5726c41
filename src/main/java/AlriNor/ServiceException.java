package AlriNor;

/**
 * The error an op or a script raises: an error code such as "rsb:call" with its message.
 */
public class ServiceException extends Exception {
	private String code;
	private String details;

	public ServiceException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ServiceException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
