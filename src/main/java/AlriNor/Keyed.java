package AlriNor;

public interface Keyed
{
}
