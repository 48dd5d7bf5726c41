package AlriNor;

public class CipherSetupException extends ProviderException {
	public CipherSetupException(String message) {
		super(message);
	}
}
