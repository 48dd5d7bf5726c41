/*
 * Interface that extends MimeEntityBase and declares no members of its own.
 */
package AlriNor;

public interface MimeEntity extends MimeEntityBase {

} // MimeEntity
