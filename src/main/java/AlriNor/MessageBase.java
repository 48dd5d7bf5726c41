/*
 * Adds nothing to BodyField; it only gives it another type name.
 */
package AlriNor;

class MessageBase extends BodyField {
}
