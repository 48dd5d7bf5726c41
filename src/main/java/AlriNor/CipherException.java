package AlriNor;

public class CipherException extends ProviderException {
	public CipherException(String message) {
		super(message);
	}
}
