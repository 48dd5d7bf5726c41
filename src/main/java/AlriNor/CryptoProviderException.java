package AlriNor;

public class CryptoProviderException extends ProviderException {
	public CryptoProviderException(String message) {
		super(message);
	}
}
