package AlriNor;

/**
 * A script keyword that renders its element: rsb:check, rsb:null, rsb:select, rsb:throw, rsb:finally...
 */
interface Renderable
{
  void execute(ContextSession session) throws ServiceException;
}
