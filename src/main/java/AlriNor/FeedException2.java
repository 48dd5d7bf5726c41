package AlriNor;

public class FeedException2 extends ServiceException {
	public FeedException2(String code, String message) {
		super(code, message);
	}

	public FeedException2(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
