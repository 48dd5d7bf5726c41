package AlriNor;

public interface MailSource
{
}
