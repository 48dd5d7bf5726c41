package AlriNor;

public interface Encodable
{
}
