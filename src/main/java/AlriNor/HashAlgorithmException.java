package AlriNor;

public class HashAlgorithmException extends ProviderException {
	public HashAlgorithmException(String message) {
		super(message);
	}
}
