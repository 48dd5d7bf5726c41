package AlriNor;

/**
 * A Huffman code: the code-length code of a block when deflating, a literal or distance code when inflating.
 */
class HuffmanTree extends EncoderBase {

	private HuffmanTable table;

	HuffmanTree(int count, int maxLength) {
		super(count, maxLength);
	}

	HuffmanTree(HuffmanTable table) {
		super(0, 0);
		this.table = table;
	}

	static HuffmanTree fixedLiteral() {
		return new HuffmanTree(HuffmanTable.fixedLiteralTable());
	}

	static HuffmanTree fixedDistance() {
		return new HuffmanTree(HuffmanTable.fixedDistanceTable());
	}

	int decode(BitInput input) {
		return table.decodeSymbol(input);
	}
}
