package AlriNor;

/**
 * Base of a deflater: its input, the window the input is copied into, and the bit output of the blocks.
 * state: 0 running, 1 finishing, 2 finished, 3 flushing.
 */
abstract class DeflaterBase {

	byte[] input;
	int inputPos;
	int inputEnd;
	byte[] window;
	int strStart;
	int windowEnd;
	BitOutput output;
	int state;
	long totalIn;

	public void reset() {
		state = 0;
		totalIn = 0L;
		inputPos = inputEnd = 0;
		strStart = windowEnd = 0;
		output.reset();
	}

	// compresses what it can and copies compressed bytes into buf; returns their count
	public abstract int deflate(byte[] buf, int ofs, int len) throws AsnException;

	public void setInput(byte[] buf, int ofs, int len) {
		input = buf;
		inputPos = ofs;
		inputEnd = ofs + len;
		totalIn += len;
	}

	public boolean needsInput() {
		return inputPos == inputEnd;
	}

	public void finish() {
		state = 1;
	}

	int copyOutput(byte[] buf, int ofs, int len) {
		return output.read(buf, ofs, len);
	}
}
