package AlriNor;

public class HmacException extends ProviderException {
	public HmacException(String message) {
		super(message);
	}
}
