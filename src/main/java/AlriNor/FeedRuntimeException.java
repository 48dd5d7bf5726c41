package AlriNor;

public class FeedRuntimeException extends ClientRuntimeException {
	public FeedRuntimeException(Throwable cause) {
		super(cause);
	}
}
