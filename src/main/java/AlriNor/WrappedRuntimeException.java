package AlriNor;

public class WrappedRuntimeException extends ClientRuntimeException {
	public WrappedRuntimeException(Throwable cause) {
		super(cause);
	}
}
