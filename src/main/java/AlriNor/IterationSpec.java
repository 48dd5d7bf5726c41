package AlriNor;

class IterationSpec {
	int iterations;

	IterationSpec(int iterations) {
		this.iterations = iterations;
	}
}
