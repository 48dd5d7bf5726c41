package AlriNor;

/** The base of the op stubs: no members. */
public class OperationStub
{
}
