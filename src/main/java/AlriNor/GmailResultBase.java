/*
 * Declares no members, so it behaves exactly like ResultBase.
 */
package AlriNor;

class GmailResultBase extends ResultBase {
}
