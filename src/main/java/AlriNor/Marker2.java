package AlriNor;

// Marker interface.
public interface Marker2
{
}
