package AlriNor;

public interface ParamTarget
{
}
