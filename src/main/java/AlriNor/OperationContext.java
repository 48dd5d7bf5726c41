package AlriNor;

public interface OperationContext extends ExecutionContext
{
}
