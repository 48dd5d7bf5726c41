package AlriNor;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs a script of the ScriptCatalog ("SYS_DATA.RSD", "ADDMAILBOX.RSB"...):
 * <pre>
 *   List&lt;FeedEntry&gt; rows = ScriptRunner.run("SYS_TABLECOLUMNS.RSD", "GET", inputs, connection.getScriptObjects());
 *   List&lt;FeedEntry&gt; columns = new ScriptRunner("SYS_TABLECOLUMNS.RSD").getColumns();
 * </pre>
 * The inputs get the defaults of the rsb:info inputs; a required input without a value is an error.
 * The objects given (ConnectionProperties.getScriptObjects) reach the ops: the connection properties
 * through ConnectionSetup, the connection itself through the language service.
 * Keywords: rsb:info, rsb:script method="GET|POST|MERGE|DELETE" (the part for the method given, GET if null),
 * rsb:set attr value (a value of the input item), rsb:call op out ignoreprefix (the op gets the input item;
 * the body runs once per item the op pushes, that item named by out, its names without "prefix:"),
 * rsb:push item (the item becomes a row); the keywords of KEYWORDS (rsb:check, rsb:null, rsb:select with
 * rsb:case and rsb:default, rsb:throw, rsb:finally, run after the other children of its parent, and the
 * deprecated rsb:pipe), rendered by their classes on a ContextSession.
 * Values of rsb:set are expanded (evaluate): [name] is the input item's attribute, [item.name] a named item's,
 * [name | formatter(arg, 'arg') | ...] passes the value through formatters of the FormatterRegistry;
 * [namespace.name] reads a variable of the language service ("language.service" of the objects): _connection,
 * and the run's _context (the named items), _rsb (the script) and _about (node id, folders).
 * getInfo() gives one item per rsb:info element: info:type (input, attr or output), info:name,
 * info:datatype (xs:type, else "string"), info:required, info:default, info:desc;
 * getColumns() gives the attr and output items, in order.
 */
public class ScriptRunner
{
  private static Hashtable KEYWORDS = new Hashtable();

  static {
    KEYWORDS.put("rsb:check", CheckNode.class);
    KEYWORDS.put("rsb:null", NullTag.class);
    KEYWORDS.put("rsb:select", SelectTag.class);
    KEYWORDS.put("rsb:case", CaseTag.class);
    KEYWORDS.put("rsb:default", SelectElementHandler.class);
    KEYWORDS.put("rsb:throw", ThrowTag.class);
    KEYWORDS.put("rsb:finally", FinallyElement.class);
    KEYWORDS.put("rsb:pipe", DeprecatedPipeKeyword.class);
  }

  private String name;
  private Element script;
  // the run's variables: the language service of the objects, with the run's _context, _rsb and _about
  ScriptVariables variables;
  private List<FeedEntry> info = new ArrayList<FeedEntry>();
  private String description = "";

  public ScriptRunner(String scriptName) throws ServiceException
  {
    this(scriptName, ScriptCatalog.getGmailCatalog().getScript(scriptName));
  }

  /**
   * Runs text as the script named scriptName.
   */
  public ScriptRunner(String scriptName, String text) throws ServiceException
  {
    name = scriptName;
    if (text == null) {
      throw new ServiceException("rsb:script", "The script " + scriptName + " does not exist.");
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      script = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
    }
    catch (Exception e) {
      throw new ServiceException("rsb:script", "Unable to parse the script " + scriptName + ": " + e.getMessage());
    }
    NodeList infos = script.getElementsByTagName("rsb:info");
    if (infos.getLength() > 0) {
      description = ((Element)infos.item(0)).getAttribute("description");
      NodeList children = infos.item(0).getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element e = (Element)children.item(i);
        FeedEntry row = new FeedImpl(new FeedBuilder());
        row.setValue("info:type", e.getTagName());
        row.setValue("info:name", e.getAttribute("name"));
        row.setValue("info:datatype", e.hasAttribute("xs:type") ? e.getAttribute("xs:type") : "string");
        row.setValue("info:required", "" + e.getAttribute("required").equalsIgnoreCase("true"));
        row.setValue("info:default", e.hasAttribute("default") ? e.getAttribute("default") : null);
        row.setValue("info:desc", e.hasAttribute("desc") ? e.getAttribute("desc") : e.getAttribute("description"));
        info.add(row);
      }
    }
  }

  public static List<FeedEntry> run(String scriptName, String method, FeedEntry inputs, Hashtable objects) throws ServiceException
  {
    return new ScriptRunner(scriptName).execute(method, inputs, objects);
  }

  public String getDescription()
  {
    return description;
  }

  public List<FeedEntry> getInfo()
  {
    return info;
  }

  public List<FeedEntry> getColumns() throws ServiceException
  {
    List<FeedEntry> columns = new ArrayList<FeedEntry>();
    for (int i = 0; i < info.size(); i++) {
      if (!"input".equals(info.get(i).getValue("info:type"))) {
        columns.add(info.get(i));
      }
    }
    return columns;
  }

  public List<FeedEntry> execute(String method, FeedEntry inputs, Hashtable objects) throws ServiceException
  {
    FeedEntry item = new FeedImpl(new FeedBuilder());
    if (inputs != null) {
      item.merge(inputs);
    }
    for (int i = 0; i < info.size(); i++) {
      FeedEntry in = info.get(i);
      if (!"input".equals(in.getValue("info:type"))) {
        continue;
      }
      String name = in.getValue("info:name");
      String value = item.getValue(name);
      if ((value == null || value.length() == 0) && in.getValue("info:default") != null) {
        item.setValue(name, in.getValue("info:default"));
      }
      else if ((value == null || value.length() == 0) && "true".equals(in.getValue("info:required"))) {
        throw new ServiceException("rsb:info", "The input '" + name + "' is required.");
      }
    }
    if (objects == null) {
      objects = new Hashtable();
    }
    method = method == null ? "GET" : method;
    List<FeedEntry> rows = new ArrayList<FeedEntry>();
    Hashtable items = new Hashtable();
    FeedContext context = new FeedContext(item, objects);
    ContextSession session = new ContextSession(this, method, context, item, items, rows);
    session.runtime.nodeStack.push(new ScriptNode(name, new FeedInfo(name, description)));
    variables = objects.get("language.service") instanceof ScriptVariables ? (ScriptVariables)objects.get("language.service") : new ScriptVariables();
    variables.add(new ContextSettings(session));
    variables.add(new TemplateCacheAttributes(session));
    variables.add(new AboutNode(session));
    runChildren(script, method, context, item, items, rows);
    return rows;
  }

  private void runChildren(Element parent, String method, FeedContext context, FeedEntry item, Hashtable items, List<FeedEntry> rows) throws ServiceException
  {
    NodeList children = parent.getChildNodes();
    try {
      for (int i = 0; i < children.getLength(); i++) {
        if (children.item(i).getNodeType() == Node.ELEMENT_NODE && !((Element)children.item(i)).getTagName().equals("rsb:finally")) {
          run((Element)children.item(i), method, context, item, items, rows);
        }
      }
    }
    finally {
      if (!parent.getTagName().equals("rsb:call")) {
        runFinally(parent, method, context, item, items, rows);
      }
    }
  }

  // the rsb:finally children of parent
  private void runFinally(Element parent, String method, FeedContext context, FeedEntry item, Hashtable items, List<FeedEntry> rows) throws ServiceException
  {
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE && ((Element)children.item(i)).getTagName().equals("rsb:finally")) {
        run((Element)children.item(i), method, context, item, items, rows);
      }
    }
  }

  private void run(Element e, String method, FeedContext context, FeedEntry item, Hashtable items, List<FeedEntry> rows) throws ServiceException
  {
    String keyword = e.getTagName();
    if (keyword.equals("rsb:info")) {
      return;
    }
    else if (keyword.equals("rsb:script")) {
      if (e.getAttribute("method").equalsIgnoreCase(method)) {
        runChildren(e, method, context, item, items, rows);
      }
    }
    else if (keyword.equals("rsb:set")) {
      item.setValue(e.getAttribute("attr"), evaluate(e.getAttribute("value"), item, items, variables));
    }
    else if (keyword.equals("rsb:call")) {
      FeedEntry request = new FeedImpl(new FeedBuilder());
      request.merge(item);
      try {
        context.invoke(ProviderRegistry.getHandler(e.getAttribute("op")), request, new CallBody(e, method, context, item, items, rows));
      }
      finally {
        runFinally(e, method, context, item, items, rows);
      }
    }
    else if (keyword.equals("rsb:push")) {
      FeedEntry pushed = (FeedEntry)items.get(e.getAttribute("item"));
      if (pushed == null) {
        throw new ServiceException("rsb:push", "The item '" + e.getAttribute("item") + "' does not exist.");
      }
      rows.add(pushed);
    }
    else if (KEYWORDS.containsKey(keyword)) {
      XmlElement x = build(e, new XmlElement((Element)e.getParentNode(), null, name), items);
      ((Renderable)x.handlerObject).execute(new ContextSession(this, method, context, item, items, rows));
    }
    else {
      throw new ServiceException("rsb:script", "Unknown keyword " + keyword + ".");
    }
  }

  // the element with its keyword object; the children of a keyword too, the others run here (Statement)
  private XmlElement build(Element e, XmlElement parent, Hashtable items) throws ServiceException
  {
    XmlElement x = new XmlElement(e, parent, name);
    x.scope = items;
    Class c = (Class)KEYWORDS.get(e.getTagName());
    try {
      x.handlerObject = c == null ? new Statement(e) : c.getConstructor(new Class[] {XmlElement.class}).newInstance(new Object[] {x});
    }
    catch (InvocationTargetException ex) {
      if (ex.getCause() instanceof ServiceException) {
        throw (ServiceException)ex.getCause();
      }
      throw new ServiceException(e.getTagName(), "" + ex.getCause());
    }
    catch (Exception ex) {
      throw new ServiceException(e.getTagName(), ex.getMessage());
    }
    NodeList children = e.getChildNodes();
    for (int i = 0; c != null && i < children.getLength(); i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
        XmlElement child = build((Element)children.item(i), x, items);
        x.appendChild(child);
        if (x.handlerObject instanceof RenderSource) {
          ((RenderSource)x.handlerObject).setTarget(child);
        }
      }
    }
    return x;
  }

  // an element of a keyword's body that the runner runs (rsb:set, rsb:call...), in the session's scope
  private class Statement implements Renderable
  {
    private Element element;

    Statement(Element element)
    {
      this.element = element;
    }

    public void execute(ContextSession session) throws ServiceException
    {
      run(element, session.method, session.context, session.item, session.items, session.rows);
    }
  }

  /**
   * The value with each [expression] replaced by its value (nothing if null); \[ and \] stand for [ and ].
   * items holds the named items (rsb:call out).
   */
  public static String evaluate(String value, FeedEntry item, Hashtable items) throws ServiceException
  {
    return evaluate(value, item, items, null);
  }

  /**
   * As evaluate(value, item, items); [namespace.name] is also a variable of the language service.
   */
  public static String evaluate(String value, FeedEntry item, Hashtable items, LanguageService variables) throws ServiceException
  {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    while (i < value.length()) {
      char c = value.charAt(i);
      int end = c == '[' ? find(value, i + 1, "]") : -1;
      if (c == '\\' && i + 1 < value.length() && (value.charAt(i + 1) == '[' || value.charAt(i + 1) == ']')) {
        sb.append(value.charAt(i + 1));
        i += 2;
      }
      else if (end > 0) {
        String result = evaluateExpression(value.substring(i + 1, end), item, items, variables);
        sb.append(result == null ? "" : result);
        i = end + 1;
      }
      else {
        sb.append(c);
        i++;
      }
    }
    return sb.toString();
  }

  // name | formatter(args) | ...
  private static String evaluateExpression(String expression, FeedEntry item, Hashtable items, LanguageService variables) throws ServiceException
  {
    List<String> parts = split(expression, "|");
    String name = parts.get(0).trim();
    FeedEntry source = item;
    int dot = name.indexOf('.');
    FeedEntry named = dot > 0 ? (FeedEntry)items.get(name.substring(0, dot)) : null;
    if (named == null && dot > 0 && variables != null) {
      named = variables.getVariables(name.substring(0, dot));
    }
    if (named != null) {
      source = named;
      name = name.substring(dot + 1);
    }
    String value = source.getValue(name);
    for (int i = 1; i < parts.size(); i++) {
      String call = parts.get(i).trim();
      int open = call.indexOf('(');
      String formatter = open < 0 ? call : call.substring(0, open).trim();
      List<String> list = new ArrayList<String>();
      if (open >= 0 && call.endsWith(")") && call.substring(open + 1, call.length() - 1).trim().length() > 0) {
        list = split(call.substring(open + 1, call.length() - 1), ",");
      }
      String[] args = new String[list.size()];
      for (int j = 0; j < args.length; j++) {
        String arg = list.get(j).trim();
        boolean quoted = arg.length() > 1 && (arg.charAt(0) == '\'' || arg.charAt(0) == '"') && arg.charAt(arg.length() - 1) == arg.charAt(0);
        args[j] = quoted ? arg.substring(1, arg.length() - 1) : evaluate(arg, item, items, variables);
      }
      Formatter f = FormatterRegistry.getFormatter(formatter);
      if (f instanceof ArrayFindFunction && i == 1) {
        // arrayfind looks through all the values of the attribute
        String[] values = new String[source.getCount(name)];
        for (int j = 0; j < values.length; j++) {
          values[j] = source.getValue(name + "#" + (j + 1));
        }
        value = ((ArrayFindFunction)f).arrayFind(values, args);
      }
      else {
        value = f.format(value, args);
      }
    }
    return value;
  }

  // the parts of text between the separators that stand outside quotes, brackets and parentheses
  private static List<String> split(String text, String separator)
  {
    List<String> parts = new ArrayList<String>();
    int start = 0;
    int end;
    while ((end = find(text, start, separator)) >= 0) {
      parts.add(text.substring(start, end));
      start = end + 1;
    }
    parts.add(text.substring(start));
    return parts;
  }

  // the index of the first of the characters that stands outside quotes, brackets and parentheses, or -1
  private static int find(String text, int start, String characters)
  {
    int depth = 0;
    char quote = 0;
    for (int i = start; i < text.length(); i++) {
      char c = text.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      }
      else if (depth == 0 && characters.indexOf(c) >= 0) {
        return i;
      }
      else if (c == '\'' || c == '"') {
        quote = c;
      }
      else if (c == '[' || c == '(') {
        depth++;
      }
      else if (c == ']' || c == ')') {
        depth--;
      }
    }
    return -1;
  }

  // the body of an rsb:call, run for each item the op pushes
  private class CallBody implements CallbackHandler
  {
    private Element call;
    private String method;
    private FeedContext context;
    private FeedEntry item;
    private Hashtable items;
    private List<FeedEntry> rows;

    CallBody(Element call, String method, FeedContext context, FeedEntry item, Hashtable items, List<FeedEntry> rows)
    {
      this.call = call;
      this.method = method;
      this.context = context;
      this.item = item;
      this.items = items;
      this.rows = rows;
    }

    public void handle(FeedEntry entry) throws ServiceException
    {
      String prefix = call.getAttribute("ignoreprefix").toLowerCase() + ":";
      FeedEntry out = new FeedImpl(new FeedBuilder());
      String[] names = entry.getNames();
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        if (prefix.length() > 1 && name.toLowerCase().startsWith(prefix)) {
          name = name.substring(prefix.length());
        }
        for (int j = 1; j <= entry.getCount(names[i]); j++) {
          out.setValue(name + "#", entry.getValue(names[i] + "#" + j));
        }
      }
      items.put(call.getAttribute("out"), out);
      runChildren(call, method, context, item, items, rows);
    }
  }
}
