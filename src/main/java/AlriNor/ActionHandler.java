package AlriNor;

interface ActionHandler extends RenderHandler
{
	void onStart(ContextSession session) throws ServiceException;
	
	void onError(ContextSession session, ServiceException error) throws ServiceException;
	
	void onEnd(ContextSession session) throws ServiceException;
}
