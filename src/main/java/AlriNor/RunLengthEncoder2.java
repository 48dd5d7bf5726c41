/*
 * Packs a table of code lengths into symbols 0 to 18 with run codes, then counts symbol
 * frequencies or writes the symbols through another encoder. encode must run before
 * countFrequencies or writeTo, since both read codes and count.
 */
package AlriNor;

class RunLengthEncoder2 extends EncoderBase {
	byte[] codes;
	int[] extraBits;
	int[] extraLengths;
	int count = 0;

	public RunLengthEncoder2(int i, int j) {
		super(i, j);
		count = 0;
	}

	// counts how many entries from startIndex on equal value, up to maxCount
	private int countRun(int value, int startIndex, int maxCount) {
		int counter;
		for (counter = 0; startIndex < lengths.length
				&& counter < maxCount; counter++)
			if (lengths[startIndex++] != value) {
				break;
			}
		return counter;
	}

	public void encode() {
		codes = new byte[lengths.length];
		extraBits = new int[lengths.length];
		extraLengths = new int[lengths.length];

		int i = 0;
		while (i < lengths.length)
			if (lengths[i] == 0) {
				// A zero run of 11 to 138 becomes code 18 with length - 11 in 7 extra bits, and
				// one of 3 to 10 becomes code 17 with length - 3 in 3 bits; 20 zeros give 18 with
				// 9. Zeros running to the end are dropped, leaving a single 0 code only if nothing
				// was emitted yet.
				int j = 1 + countRun(0, i + 1, 137);
				if (i + j == lengths.length) {
					if (count == 0)
						codes[(count++)] = 0;
					return;
				}

				if (j >= 11) {
					extraLengths[count] = 7;
					extraBits[count] = (j - 11);
					codes[(count++)] = 18;
					i += j;
				} else if (j >= 3) {
					extraLengths[count] = 3;
					extraBits[count] = (j - 3);
					codes[(count++)] = 17;
					i += j;
				} else {
					codes[(count++)] = lengths[(i++)];
				}
			} else {
				// A nonzero length is written once, then 3 to 6 further copies become code 16 with
				// copies - 3 in 2 extra bits; five equal values give the value, then 16 with 1.
				int j = 1 + countRun(lengths[i], i + 1, 6);
				codes[(count++)] = lengths[(i++)];
				if (j >= 4) {
					extraBits[(count)] = (byte) (j - 4);
					extraLengths[count] = 2;
					codes[(count++)] = 16;
					i += j - 1;
				}
			}
	}

	public void writeTo(BitWriter writer, EncoderBase encoder) {
		encoder.setOutput(writer);
		for (int i = 0; i < count; i++) {
			encoder.writeSymbol(codes[i]);
			// Only the run codes 16 to 18 are followed by extra bits.
			if (codes[i] > 15)
				writer.writeBits(extraBits[i], extraLengths[i]);
		}
	}

	public void countFrequencies(EncoderBase encoder) {
		for (int i = 0; i < count; i++)
			encoder.frequencies[codes[i]] += 1;
	}
}
