package AlriNor;

public abstract class PlusCommandBase extends PlusServiceBase
{
}
