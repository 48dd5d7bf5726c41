package AlriNor;

import java.util.Arrays;

/**
 * A Huffman code built from symbol frequencies, with code lengths of at most maxLength bits;
 * symbols are written to the bit output least significant bit first, as DEFLATE wants.
 */
class EncoderBase {

	short[] frequencies;
	byte[] lengths;
	int[] codes;
	int maxLength;
	private BitWriter output;

	public EncoderBase(int count, int maxLength) {
		frequencies = new short[count];
		lengths = new byte[count];
		codes = new int[count];
		this.maxLength = maxLength;
	}

	public void setOutput(BitWriter output) {
		this.output = output;
	}

	public void writeSymbol(int symbol) {
		output.writeBits(codes[symbol], lengths[symbol]);
	}

	public void build() {
		buildTree();
		buildCodes();
	}

	// code lengths from the frequencies; too long codes flatten the frequencies and start again
	public void buildTree() {
		short[] weights = (short[]) frequencies.clone();
		int used = 0;
		for (int i = 0; i < weights.length; i++) {
			if (weights[i] != 0)
				used++;
		}
		// a code needs two symbols at least
		for (int i = 0; used < 2; i++) {
			if (weights[i] == 0) {
				weights[i] = 1;
				used++;
			}
		}

		while (true) {
			HuffmanHeap heap = new HuffmanHeap(weights, weights.length);
			while (heap.size > 1) {
				heap.insert(new HuffmanNode(heap.extractMin(), heap.extractMin()));
			}
			Arrays.fill(lengths, (byte) 0);
			heap.extractMin().writeCode(lengths, 0);

			boolean fits = true;
			for (int i = 0; i < lengths.length; i++) {
				if (lengths[i] > maxLength)
					fits = false;
			}
			if (fits)
				return;
			for (int i = 0; i < weights.length; i++) {
				weights[i] = (short) ((weights[i] + 1) / 2);
			}
		}
	}

	// canonical codes from the lengths, bit-reversed for writing
	public void buildCodes() {
		int[] count = new int[16];
		for (int i = 0; i < lengths.length; i++) {
			count[lengths[i]]++;
		}
		count[0] = 0;

		int[] next = new int[16];
		int code = 0;
		for (int bits = 1; bits < 16; bits++) {
			code = (code + count[bits - 1]) << 1;
			next[bits] = code;
		}

		for (int i = 0; i < lengths.length; i++) {
			int len = lengths[i];
			if (len != 0)
				codes[i] = BitUtils.reverse(next[len]++ << (16 - len));
		}
	}
}
