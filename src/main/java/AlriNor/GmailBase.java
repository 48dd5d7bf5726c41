package AlriNor;

/**
 * Declares nothing of its own; all behavior comes from BodyField.
 */
class GmailBase extends BodyField {}
