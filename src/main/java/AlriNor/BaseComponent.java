package AlriNor;

public class BaseComponent
{
}
