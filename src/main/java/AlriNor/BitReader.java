/*
 * Reads bit fields least significant bit first from byte arrays given through setInput, keeping
 * the bits not yet consumed in an int. peekBits refills that buffer two bytes at a time,
 * little-endian. The skip, read and align calls consume from it, and readBytes first drains whole
 * buffered bytes, then copies straight from the array. setInput carries any unread bytes over into
 * the new input.
 */
package AlriNor;

public class BitReader {

	private byte[] input;
	private int inputPos = 0;
	private int inputEnd = 0;
	private int bits = 0;
	private int bitsAvailable = 0;

	/**
	 * Returns the low i bits without consuming them, or -1 when they cannot be supplied; at most
	 * one refill happens per call. Example: with 3 bits held and two bytes left, 16 bits are added
	 * and the low 10 of the 19 held bits are returned for i = 10.
	 */
	public int peekBits(int i) {
		if (bitsAvailable < i) {
			if (inputPos == inputEnd)
				return -1;

			if (inputPos == inputEnd - 1) {
				if (bitsAvailable + 8 < i)
					return -1;

				bits |= (input[inputPos++] & 0xFF) << bitsAvailable;
				bitsAvailable += 8;
			} else {
				bits |= ((input[inputPos++] & 0xff) | ((input[inputPos++] & 0xff) << 8)) << bitsAvailable;
				bitsAvailable += 16;
			}
		}
		return bits & ((1 << i) - 1);
	}

	public void skipBits(int i) {
		bits >>= i;
		bitsAvailable -= i;
	}

	public int readBits(int i) throws CryptoException2 {
		int j = peekBits(i);
		if (j != -1)
			skipBits(i);
		return j;
	}

	public int tryReadBits(int i) {
		int j = peekBits(i);
		if (j != -1)
			skipBits(i);
		return j;
	}

	public int getAvailableBits() {
		return bitsAvailable;
	}

	public int bytesRemaining() {
		return inputEnd - inputPos + (bitsAvailable >> 3);
	}

	/**
	 * Drops the bits left over from a partly read byte, so the next read starts on a byte
	 * boundary.
	 */
	public void alignToByte() {
		bits >>= (bitsAvailable & 7);
		bitsAvailable &= 0xfff8;
	}

	public boolean isEndOfInput() {
		return inputPos == inputEnd;
	}

	public int readBytes(byte[] buffer, int offset, int count) {
		int i = 0;
		while (bitsAvailable > 0 && count > 0) {
			buffer[(offset++)] = ((byte) bits);
			bits >>= 8;
			bitsAvailable -= 8;
			count--;
			i++;
		}
		if (count == 0)
			return i;
		int j = inputEnd - inputPos;
		if (count > j)
			count = j;

		System.arraycopy(input, inputPos, buffer, offset, count);
		inputPos += count;

		if (((inputPos - inputEnd) & 0x1) != 0) {
			bits = (input[(inputPos++)] & 0xFF);
			bitsAvailable = 8;
		}
		return i + count;
	}

	public void setInput(byte[] buf, int off, int length)
			throws CryptoException2 {
		if (inputPos < inputEnd) {
			byte[] tmp = new byte[length + inputEnd - inputPos];
			System.arraycopy(input, inputPos, tmp, 0, inputEnd - inputPos);
			System.arraycopy(buf, off, tmp, inputEnd - inputPos, length);
			off = 0;
			length = tmp.length;
			buf = tmp;
		}

		if ((off < 0) || (off + length > buf.length)) {
			throw new CryptoException2(199, "Argument out of range");
		}
		if (off > off + length) {
			throw new CryptoException2(199, "Argument out of range");
		}
		// An odd byte goes into the bit buffer so that the array part keeps an even length for the
		// two-byte refills.
		if ((length & 0x1) != 0) {
			bits |= (buf[(off++)] & 0xFF) << bitsAvailable;
			bitsAvailable += 8;
			length--;
		}

		input = buf;
		inputPos = off;
		inputEnd = (off + length);
	}
}
