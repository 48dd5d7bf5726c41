/*
 * Gives MimeEntityBase a separate type name without adding any members.
 */
package AlriNor;

public interface MailOperation extends MimeEntityBase {}
