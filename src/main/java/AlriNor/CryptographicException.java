package AlriNor;

public class CryptographicException extends ProviderException {
	public CryptographicException(String message) {
		super(message);
	}
}
