package AlriNor;

/**
 * The ops' errors, with the texts of GmailMessages.
 */
public class ErrorFactory extends GmailMessages
{
}
