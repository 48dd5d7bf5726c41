package AlriNor;

/**
 * The bit input of the inflater; stored blocks are copied out of it as bytes.
 */
public class BitInput extends BitReader implements ByteSource, BitBuffer {

	public boolean needsInput() {
		return isEndOfInput();
	}

	public boolean isEmpty() {
		return isEndOfInput();
	}

	public int getAvailable() {
		return bytesRemaining();
	}

	public int available() {
		return bytesRemaining();
	}

	public int read(byte[] buffer, int offset, int length) {
		return readBytes(buffer, offset, length);
	}
}
