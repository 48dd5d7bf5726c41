package AlriNor;

public abstract class ServiceBase extends PlusServiceBase
{
}
