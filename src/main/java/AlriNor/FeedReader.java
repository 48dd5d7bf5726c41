package AlriNor;

public class FeedReader extends ResponseParser2
{
  public FeedReader(ExecutionContext context, String xml) throws ServiceException
  {
    super(context, xml);
  }

  // the text of the element at path ("" if there is none)
  public String getText(String path, String attribute)
  {
    return getValue(path, attribute);
  }
}
