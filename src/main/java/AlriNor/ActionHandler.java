/*
 * Callbacks that set headers and write an error or a response for a ParserContext.
 */
package AlriNor;

interface ActionHandler
{
	void setHeaders(ParserContext session) throws FeedException2;
	
	void writeError(ParserContext session, FeedException2 error) throws FeedException2;
	
	void writeResponse(ParserContext session) throws FeedException2;
}
