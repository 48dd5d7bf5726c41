package AlriNor;

class HuffmanNode extends CodeNode {
	public HuffmanNode(int weight, int index) {
		super(weight, index);
	}

	public HuffmanNode(CodeNode left, CodeNode right) {
		super(left, right);
	}
}
