package AlriNor;

public class CryptoRuntimeException extends ClientRuntimeException {
	public CryptoRuntimeException(Throwable cause) {
		super(cause);
	}
}
