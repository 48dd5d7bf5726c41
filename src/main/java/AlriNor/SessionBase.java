package AlriNor;

public class SessionBase
{
}
