package AlriNor;

/**
 * The literal/length or distance code of a block; its code lengths go out run-length encoded.
 */
class HuffmanTree2 extends EncoderBase {

	short[] freqs;

	public HuffmanTree2(int count, int maxLength) {
		super(count, maxLength);
		freqs = frequencies;
	}

	// the lengths up to the last one in use
	public int getNumCodes() {
		int count = lengths.length;
		while (count > 1 && lengths[count - 1] == 0)
			count--;
		return count;
	}

	public void calcBitLengthFreqs(HuffmanTree bitLengthTree) {
		encodeLengths().countFrequencies(bitLengthTree);
	}

	public void writeTree(BitOutputStream out, HuffmanTree bitLengthTree) {
		encodeLengths().writeTo(out, bitLengthTree);
	}

	private RunLengthEncoder2 encodeLengths() {
		RunLengthEncoder2 encoder = new RunLengthEncoder2(getNumCodes(), maxLength);
		System.arraycopy(lengths, 0, encoder.lengths, 0, encoder.lengths.length);
		encoder.encode();
		return encoder;
	}
}
