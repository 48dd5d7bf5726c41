package AlriNor;

public class AlgorithmException extends ProviderException {
	public AlgorithmException(String message) {
		super(message);
	}
}
