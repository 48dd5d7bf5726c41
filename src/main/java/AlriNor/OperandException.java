package AlriNor;

/**
 * An operand without a value; the code is the operand's index.
 */
class OperandException extends ServiceException {

    public OperandException(int index, String message) {
        super(String.valueOf(index), message);
    }
}
