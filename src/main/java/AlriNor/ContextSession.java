package AlriNor;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * The state of a script run that its keywords see: the current item, the named items (the scope), the rows
 * pushed, and where the run stands (template, source, location); the scripts it runs (runtime, also engine),
 * the application (state) and its output: the feed's attributes (getFeedInfo), the stream a response goes to.
 */
public class ContextSession
{
  public OutputWriter output = new OutputWriter();
  public OutputStream outputStream;
  public SessionState state = new SessionState();
  public ScriptRuntime runtime = new ScriptRuntime();
  public ScriptRuntime engine = runtime;
  ScriptRunner runner;
  String method;
  FeedContext context;
  FeedEntry item;
  Hashtable items;
  List<FeedEntry> rows;
  String template;
  String source;
  String location;
  private FeedBuilder feedInfo;
  private RenderHandler renderHandler;
  private Stack renderHandlers = new Stack();

  ContextSession(ScriptRunner runner, String method, FeedContext context, FeedEntry item, Hashtable items, List<FeedEntry> rows)
  {
    this.runner = runner;
    this.method = method;
    this.context = context;
    this.item = item;
    this.items = items;
    this.rows = rows;
  }

  public ColumnRef getCurrentObject()
  {
    return (ColumnRef)item;
  }

  public ColumnRef getObject(String name) throws ServiceException
  {
    ColumnRef found = (ColumnRef)items.get(name);
    if (found == null) {
      throw new ServiceException("rsb:script", "The item '" + name + "' does not exist.");
    }
    return found;
  }

  // the named item ("_input": the input item unless named), or null
  public FeedEntry getItem(String name)
  {
    return name.equals("_input") && !items.containsKey(name) ? item : (FeedEntry)items.get(name);
  }

  // the attributes of the current item
  public FeedBuilder currentItem()
  {
    return ((FeedImpl)item).getDocument();
  }

  // the handler the rendered nodes go to, or null
  public RenderHandler getRenderHandler()
  {
    return renderHandler;
  }

  // the nodes go to the handler until restoreRenderHandler gives back the one before
  public void setRenderHandler(RenderHandler handler)
  {
    renderHandlers.push(renderHandler);
    renderHandler = handler;
  }

  public void restoreRenderHandler()
  {
    renderHandler = (RenderHandler)renderHandlers.pop();
  }

  public FeedBuilder getFeedInfo()
  {
    if (feedInfo == null) {
      feedInfo = new FeedBuilder();
    }
    return feedInfo;
  }

  // the feed's attributes start afresh
  public FeedBuilder newFeed()
  {
    feedInfo = new FeedBuilder();
    return feedInfo;
  }

  // the named items
  public Hashtable getAttributes()
  {
    return items;
  }

  // the attributes of the named item, or null
  public FeedBuilder findNamespace(String name)
  {
    Object found = items.get(name);
    return found instanceof FeedImpl ? ((FeedImpl)found).getDocument() : null;
  }

  // the items named from now on stay in this scope
  public void pushScope()
  {
    items = (Hashtable)items.clone();
  }

  public void beginElement()
  {
    pushScope();
  }

  public void resetScope()
  {
    items = new Hashtable();
  }

  public void attachScope(Hashtable scope)
  {
    if (scope != null) {
      items.putAll(scope);
    }
  }

  // drops the rows output so far
  public void clear()
  {
    rows.clear();
  }

  public void setTemplate(String template)
  {
    this.template = template;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  public void setLocation(String location)
  {
    this.location = location;
  }

  // a new item for emit
  public FeedBuilder createBuilder()
  {
    return new FeedBuilder();
  }

  // a copy of the item becomes a row
  public void emit(FeedBuilder builder) throws ServiceException
  {
    rows.add(new FeedImpl(FeedBuilder.copyOf(builder, true)));
  }

  // the feed's attributes
  public FeedBuilder getInfoBuilder()
  {
    return getFeedInfo();
  }
}
