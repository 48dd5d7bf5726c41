package AlriNor;

public class BaseResult
{
}
