package AlriNor;

/**
 * Line and part ends of MIME.
 */
class MimeConstants
{
	static final String NEW_LINE = "\r\n";
	/** Ends a part's body before the next boundary line. */
	static final String END_OF_PART = "\r\n";
}
