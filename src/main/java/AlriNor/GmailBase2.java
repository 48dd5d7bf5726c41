/*
 * Declares no members, so it behaves exactly like GmailBase.
 */
package AlriNor;

class GmailBase2 extends GmailBase {
}
