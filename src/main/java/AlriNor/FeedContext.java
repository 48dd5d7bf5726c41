package AlriNor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The ExecutionContext of one op call. The items the op pushes go to the handler given to invoke
 * (while the handler runs, the item is the output item of the calling context), or else to a list.
 */
public class FeedContext implements ExecutionContext, Connection2, OperationContext
{
  private FeedContext parent;
  private FeedEntry input;
  private FeedEntry output;
  private FeedEntry info;
  private CallbackHandler handler;
  private List<FeedEntry> results = new ArrayList<FeedEntry>();
  private Hashtable objects;

  public FeedContext(FeedEntry input, Hashtable objects)
  {
    this.input = input;
    this.objects = objects;
    this.output = new FeedImpl(new FeedBuilder());
    this.info = new FeedImpl(new FeedBuilder());
  }

  private FeedContext(FeedContext parent, FeedEntry input, CallbackHandler handler)
  {
    this(input, parent.objects);
    this.parent = parent;
    this.handler = handler;
  }

  public void invoke(CommandHandler op, FeedEntry request, CallbackHandler handler) throws ServiceException
  {
    applyDefaults(request, op.getDescription());
    op.execute(new FeedContext(this, request, handler));
  }

  public List<FeedEntry> invoke(CommandHandler op, FeedEntry request) throws ServiceException
  {
    applyDefaults(request, op.getDescription());
    FeedContext child = new FeedContext(this, request, null);
    op.execute(child);
    return child.results;
  }

  public String getInput(String name) throws ServiceException
  {
    return input.getValue(name);
  }

  public String getValue(String name) throws ServiceException
  {
    return getInput(name);
  }

  public String getParam(String name) throws ServiceException
  {
    return getInput(name);
  }

  public String getParameter(String name) throws ServiceException
  {
    return getInput(name);
  }

  public String getProperty(String name) throws ServiceException
  {
    return getInput(name);
  }

  public String get(String name) throws ServiceException
  {
    return getInput(name);
  }

  public int getCount(String name)
  {
    return input.getCount(name);
  }

  public int getInputCount(String name)
  {
    return getCount(name);
  }

  public String getValueAt(String name, int index) throws ServiceException
  {
    return input.getValue(name + "#" + (index + 1));
  }

  public String getIndexedValue(String name, int index) throws ServiceException
  {
    return getValueAt(name, index);
  }

  public String getIndexedInput(String name, int index) throws ServiceException
  {
    return getValueAt(name, index);
  }

  public String getInputAt(String name, int index) throws ServiceException
  {
    return getValueAt(name, index);
  }

  public FeedEntry getInput()
  {
    return input;
  }

  public FeedEntry getInputs()
  {
    return input;
  }

  public FeedEntry getInputSet()
  {
    return input;
  }

  public FeedEntry getRequest()
  {
    return input;
  }

  public FeedEntry getAttributes()
  {
    return input;
  }

  public FeedEntry createRequest()
  {
    return new FeedImpl(new FeedBuilder());
  }

  public FeedEntry createEntry()
  {
    return createRequest();
  }

  public FeedEntry newEntry()
  {
    return createRequest();
  }

  public FeedEntry getItem()
  {
    return createRequest();
  }

  public void setOutput(String name, String value) throws ServiceException
  {
    output.setValue(name, value);
  }

  public void addOutput(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public void setValue(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public void set(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public void setItem(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public void setField(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public void put(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public void setProperty(String name, String value) throws ServiceException
  {
    setOutput(name, value);
  }

  public FeedEntry getCurrentEntry()
  {
    return output;
  }

  public FeedEntry getEntry()
  {
    return output;
  }

  public ColumnRef getRow()
  {
    return (ColumnRef)output;
  }

  public void pushOutput() throws ServiceException
  {
    FeedEntry item = output;
    output = createRequest();
    if (handler == null) {
      results.add(item);
      return;
    }
    FeedEntry saved = parent.output;
    parent.output = item;
    try {
      handler.handle(item);
    }
    finally {
      parent.output = saved;
    }
  }

  public void emitResult() throws ServiceException
  {
    pushOutput();
  }

  public void writeRow() throws ServiceException
  {
    pushOutput();
  }

  public void finish() throws ServiceException
  {
    pushOutput();
  }

  public void endItem() throws ServiceException
  {
    pushOutput();
  }

  public void flush() throws ServiceException
  {
    pushOutput();
  }

  public void commit() throws ServiceException
  {
    pushOutput();
  }

  public void next() throws ServiceException
  {
    pushOutput();
  }

  public void pushItem(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void push(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void pushRecord(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void pushRow(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void addRecord(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void addResult(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void addMessage(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void addDetail(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void commitItem(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void completeRecord(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void startRecord(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void setStatus(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void setStatusMessage(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void setMessage(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void showMessage(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void logMessage(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void log(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void logInfo(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void reportStatus(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void writeStatus(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void annotate(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public void setOptionalOutput(String title, String description) throws ServiceException
  {
    pushOutput();
  }

  public Object getObject(String name)
  {
    return objects.get(name);
  }

  public Object getAttribute(String name)
  {
    return getObject(name);
  }

  public Object getService(String name)
  {
    return getObject(name);
  }

  public FeedEntry getInfoEntry()
  {
    return info;
  }

  public List<FeedEntry> select(String script, FeedEntry input, FeedEntry options) throws ServiceException
  {
    ScriptRunner runner = new ScriptRunner(script);
    if (input.getValue("@info") != null) {
      return runner.getInfo();
    }
    return runner.execute("GET", input, objects);
  }

  // sets the defaults of the inputs an op's rsb:info declares, where the request has no value;
  // a required input without a value is an error
  private static void applyDefaults(FeedEntry request, String desc) throws ServiceException
  {
    int i = desc == null ? -1 : desc.indexOf("<input");
    while (i >= 0) {
      Hashtable atts = new Hashtable();
      i += 6;
      while (i < desc.length() && desc.charAt(i) != '>' && desc.charAt(i) != '<') {
        int start = i;
        while (i < desc.length() && " \t\r\n=/<>".indexOf(desc.charAt(i)) < 0) {
          i++;
        }
        String name = desc.substring(start, i).toLowerCase();
        if (i < desc.length() && desc.charAt(i) == '=') {
          i++;
          char q = i < desc.length() ? desc.charAt(i) : ' ';
          if (q == '\'' || q == '"') {
            int end = desc.indexOf(q, i + 1);
            if (end < 0) {
              end = desc.length();
            }
            atts.put(name, desc.substring(i + 1, end));
            i = end + 1;
          }
          else {
            start = i;
            while (i < desc.length() && " \t\r\n<>".indexOf(desc.charAt(i)) < 0 && !desc.startsWith("/>", i)) {
              i++;
            }
            atts.put(name, desc.substring(start, i));
          }
        }
        else if (start == i) {
          i++;
        }
      }
      String name = (String)atts.get("name");
      String value = (String)atts.get(atts.containsKey("default") ? "default" : "def");
      if (name != null && name.indexOf("*") < 0 && !name.endsWith("#")) {
        String current = request.getValue(name);
        if ((current == null || current.length() == 0) && value != null) {
          request.setValue(name, value);
        }
        else if ((current == null || current.length() == 0) && "true".equalsIgnoreCase((String)atts.get("required"))) {
          throw new ServiceException("rsb:info", "The input '" + name + "' is required.");
        }
      }
      i = desc.indexOf("<input", i);
    }
  }
}
