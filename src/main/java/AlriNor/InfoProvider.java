package AlriNor;

public interface InfoProvider extends CommandHandler
{
}
