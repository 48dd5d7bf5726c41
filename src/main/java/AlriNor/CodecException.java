package AlriNor;

public class CodecException extends CryptoException {
	public CodecException(int code, String message) {
		super(code, message);
	}
}
