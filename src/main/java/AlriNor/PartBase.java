package AlriNor;

public class PartBase
{
}
