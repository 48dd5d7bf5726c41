/*
 * Rejects the rsb:pipe keyword: both the constructor and render throw with a message pointing to
 * rsb:call, so the element is never built or rendered.
 */
package AlriNor;

/**
* Deprecated keyword.
*/
public class DeprecatedPipeKeyword extends ForEachElement implements RenderHandler, Renderable 
{

  public DeprecatedPipeKeyword(XmlElement e) throws RenderException
  {
    throw new RenderException("deprecated", "The rsb:pipe keyword has been deprecated. Please change the script to use rsb:call.", location);
  }
  
  @Override
  public void render(ContextSession session) throws ServiceException
  {
    throw new ServiceException("deprecated", "The rsb:pipe keyword has been deprecated. Please change the script to use rsb:call.");
  }
  
}
