package AlriNor;

/**
 * An operand of a function, at its index among the arguments: evaluate gives its value for the
 * string values the function was called with.
 */
abstract class Operand {

    private int index;

    protected Operand(int index) {
        this.index = index;
    }

    protected abstract Object evaluate(String parms[]) throws OperandException;

    public int getIndex() {
        return index;
    }
}
