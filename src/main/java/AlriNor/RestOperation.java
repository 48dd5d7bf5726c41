package AlriNor;

public abstract class RestOperation extends PlusServiceBase
{
}
