package AlriNor;

import java.util.List;

/**
 * What an op sees while it runs: its inputs (names are case-insensitive, "name#n" for the n-th value),
 * the output item it fills and pushes, and the ops it calls in turn.
 * Several names stand for one operation; FeedContext implements them.
 */
public interface ExecutionContext
{
  // an input, null when absent
  public String getInput(String name) throws ServiceException;

  public String getValue(String name) throws ServiceException;

  public String getParam(String name) throws ServiceException;

  public String getParameter(String name) throws ServiceException;

  public String getProperty(String name) throws ServiceException;

  public String get(String name) throws ServiceException;

  // the number of values of an input, and the value at an index from 0
  public int getCount(String name) throws ServiceException;

  public int getInputCount(String name) throws ServiceException;

  public String getValueAt(String name, int index) throws ServiceException;

  public String getIndexedValue(String name, int index) throws ServiceException;

  public String getIndexedInput(String name, int index) throws ServiceException;

  public String getInputAt(String name, int index) throws ServiceException;

  // all the inputs
  public FeedEntry getInput() throws ServiceException;

  public FeedEntry getInputs() throws ServiceException;

  public FeedEntry getInputSet() throws ServiceException;

  public FeedEntry getRequest() throws ServiceException;

  public FeedEntry getAttributes() throws ServiceException;

  // a new empty item
  public FeedEntry createRequest() throws ServiceException;

  public FeedEntry createEntry() throws ServiceException;

  public FeedEntry newEntry() throws ServiceException;

  public FeedEntry getItem() throws ServiceException;

  // a value of the output item
  public void setOutput(String name, String value) throws ServiceException;

  public void addOutput(String name, String value) throws ServiceException;

  public void setValue(String name, String value) throws ServiceException;

  public void set(String name, String value) throws ServiceException;

  public void setItem(String name, String value) throws ServiceException;

  public void setField(String name, String value) throws ServiceException;

  public void put(String name, String value) throws ServiceException;

  public void setProperty(String name, String value) throws ServiceException;

  // the output item
  public FeedEntry getCurrentEntry() throws ServiceException;

  public FeedEntry getEntry() throws ServiceException;

  public ColumnRef getRow() throws ServiceException;

  // push the output item and start a new one
  public void pushOutput() throws ServiceException;

  public void emitResult() throws ServiceException;

  public void writeRow() throws ServiceException;

  public void finish() throws ServiceException;

  public void endItem() throws ServiceException;

  public void flush() throws ServiceException;

  public void commit() throws ServiceException;

  public void next() throws ServiceException;

  // the same, with a title and a description of the item
  public void pushItem(String title, String description) throws ServiceException;

  public void push(String title, String description) throws ServiceException;

  public void pushRecord(String title, String description) throws ServiceException;

  public void pushRow(String title, String description) throws ServiceException;

  public void addRecord(String title, String description) throws ServiceException;

  public void addResult(String title, String description) throws ServiceException;

  public void addMessage(String title, String description) throws ServiceException;

  public void addDetail(String title, String description) throws ServiceException;

  public void commitItem(String title, String description) throws ServiceException;

  public void completeRecord(String title, String description) throws ServiceException;

  public void startRecord(String title, String description) throws ServiceException;

  public void setStatus(String title, String description) throws ServiceException;

  public void setStatusMessage(String title, String description) throws ServiceException;

  public void setMessage(String title, String description) throws ServiceException;

  public void showMessage(String title, String description) throws ServiceException;

  public void logMessage(String title, String description) throws ServiceException;

  public void log(String title, String description) throws ServiceException;

  public void logInfo(String title, String description) throws ServiceException;

  public void reportStatus(String title, String description) throws ServiceException;

  public void writeStatus(String title, String description) throws ServiceException;

  public void annotate(String title, String description) throws ServiceException;

  public void setOptionalOutput(String title, String description) throws ServiceException;

  // values that are not strings, e.g. the connection
  public Object getObject(String name) throws ServiceException;

  public Object getAttribute(String name) throws ServiceException;

  public Object getService(String name) throws ServiceException;

  // an item for notes on the results, e.g. the columns read
  public FeedEntry getInfoEntry() throws ServiceException;

  // the rows of a script; with "@info" in the input, the rows of its rsb:info
  public List<FeedEntry> select(String script, FeedEntry input, FeedEntry options) throws ServiceException;

  // runs an op on a request; each item it pushes goes to the handler
  public void invoke(CommandHandler op, FeedEntry request, CallbackHandler handler) throws ServiceException;
}
