package AlriNor;

/**
 * Reads the header of a dynamic block: the code lengths of its literal and distance codes.
 * readTables returns false when the input runs out, and goes on where it stopped on the next call.
 */
class DynamicTables {

	private static int[] ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
	private static int[] REPEAT_MIN = { 3, 3, 11 };
	private static int[] REPEAT_BITS = { 2, 3, 7 };

	private int state = 0;
	private int literalCount;
	private int distanceCount;
	private int codeLengthCount;
	private byte[] codeLengths = new byte[19];
	private HuffmanTable codeLengthTable;
	private byte[] lengths;
	private int pos = 0;
	private int repeat;
	private byte lastLength = 0;

	boolean readTables(BitInput input) {
		while (true) {
			switch (state) {
			case 0:
				literalCount = input.readBits(5);
				if (literalCount < 0)
					return false;
				literalCount += 257;
				state = 1;
			case 1:
				distanceCount = input.readBits(5);
				if (distanceCount < 0)
					return false;
				distanceCount += 1;
				lengths = new byte[literalCount + distanceCount];
				state = 2;
			case 2:
				codeLengthCount = input.readBits(4);
				if (codeLengthCount < 0)
					return false;
				codeLengthCount += 4;
				state = 3;
			case 3:
				while (pos < codeLengthCount) {
					int len = input.readBits(3);
					if (len < 0)
						return false;
					codeLengths[ORDER[pos++]] = (byte) len;
				}
				codeLengthTable = new HuffmanTable(codeLengths);
				pos = 0;
				state = 4;
			case 4: {
				int symbol;
				while (((symbol = codeLengthTable.decodeSymbol(input)) & ~15) == 0) {
					lengths[pos++] = lastLength = (byte) symbol;
					if (pos == lengths.length)
						return true;
				}
				if (symbol < 0)
					return false;
				if (symbol == 16 && pos == 0)
					throw new ClientException(101, "No code length to repeat.");
				if (symbol > 16)
					lastLength = 0;
				repeat = symbol - 16;
				state = 5;
			}
			case 5: {
				int count = input.readBits(REPEAT_BITS[repeat]);
				if (count < 0)
					return false;
				count += REPEAT_MIN[repeat];
				if (pos + count > lengths.length)
					throw new ClientException(101, "Too many code lengths.");
				while (count-- > 0)
					lengths[pos++] = lastLength;
				if (pos == lengths.length)
					return true;
				state = 4;
			}
			}
		}
	}

	HuffmanTree literalTree() {
		byte[] literal = new byte[literalCount];
		System.arraycopy(lengths, 0, literal, 0, literalCount);
		return new HuffmanTree(new HuffmanTable(literal));
	}

	HuffmanTree distanceTree() {
		byte[] distance = new byte[distanceCount];
		System.arraycopy(lengths, literalCount, distance, 0, distanceCount);
		return new HuffmanTree(new HuffmanTable(distance));
	}
}
