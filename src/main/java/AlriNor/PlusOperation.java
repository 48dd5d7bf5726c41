package AlriNor;

public abstract class PlusOperation extends PlusServiceBase
{
}
