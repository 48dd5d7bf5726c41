package AlriNor;

/**
 * A keyword told of each child element once the child's handler exists (rsb:select takes its rsb:default).
 */
interface RenderSource
{
  void setTarget(XmlElement child);
}
