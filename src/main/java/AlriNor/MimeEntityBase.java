package AlriNor;

public interface MimeEntityBase
{
}
