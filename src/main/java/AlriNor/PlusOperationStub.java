/*
 * Adds nothing to OperationStub and only names a separate subtype of it.
 */
package AlriNor;

class PlusOperationStub extends OperationStub {
}
