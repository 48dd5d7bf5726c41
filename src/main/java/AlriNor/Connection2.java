package AlriNor;

public interface Connection2 extends ExecutionContext
{
}
