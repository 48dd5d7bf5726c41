package AlriNor;

public class HashException extends ProviderException {
	public HashException(String message) {
		super(message);
	}
}
