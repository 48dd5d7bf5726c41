/*
 * Merges MailSource and MailCallbackHandler into one type and adds no methods.
 */
package AlriNor;

public interface GmailSource extends MailSource, MailCallbackHandler {
}
