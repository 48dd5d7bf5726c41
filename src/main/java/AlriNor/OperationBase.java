package AlriNor;

public class OperationBase
{
}
