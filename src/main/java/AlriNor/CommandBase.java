package AlriNor;

public abstract class CommandBase
{
}
