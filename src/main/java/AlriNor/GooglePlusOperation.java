package AlriNor;

public abstract class GooglePlusOperation extends PlusServiceBase
{
}
