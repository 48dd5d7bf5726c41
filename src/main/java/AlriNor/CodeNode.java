package AlriNor;

class CodeNode {
	public int weight;
	public int index;
	public CodeNode left;
	public CodeNode right;

	public CodeNode(int weight, int index) {
		this.weight = weight;
		this.index = index;
		this.left = null;
		this.right = null;
	}

	public CodeNode(CodeNode left, CodeNode right) {
		this.left = left;
		this.right = right;
		this.weight = left.weight + right.weight;
		this.index = -1;
	}

	/**
	 * Stores each leaf's depth, i.e. its code length, at output[index]. A null left child marks a
	 * leaf, and the pair constructor always sets both children.
	 */
	public void writeCode(byte[] output, int depth) {
		if (this.left == null)
			/* a byte has been found; write out its length */
			output[this.index] = (byte)depth;
		else {
			/* internal node; advance some more */
			left.writeCode(output, depth+1);
			right.writeCode(output, depth+1);
		}
	}
}
