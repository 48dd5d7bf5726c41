package AlriNor;

public interface Marker extends Annotation
{
}
