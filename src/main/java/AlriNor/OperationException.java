package AlriNor;

public class OperationException extends ServiceException {
	public OperationException(String code, String message) {
		super(code, message);
	}
}
