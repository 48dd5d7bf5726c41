package AlriNor;

public class ProviderException extends CryptoException {
	public ProviderException(String message) {
		super(message);
	}
}
