package AlriNor;

public class SubtypeBase
{
}
