package AlriNor;

public class BaseSettings
{
}
