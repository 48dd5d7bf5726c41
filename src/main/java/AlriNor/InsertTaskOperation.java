/*
 * Inserts a task into a task list by turning execution-context inputs into a URL and a JSON body,
 * sending them with an auth token, and copying the fields of the JSON reply into the context's
 * outputs. The required inputs are checked before anything is sent, and the parent and previous
 * inputs go into the query string. getDescription returns matching rsb:info markup that lists the
 * accepted inputs and the outputs that execute can set.
 */
package AlriNor;

import java.util.Hashtable;

/**
 * Create a new task in the task list with the specified id.
 *
 *
 */
public class InsertTaskOperation
extends TasksServiceClient
implements CommandHandler {

  /**
   *
   * @see CommandHandler#execute(ExecutionContext)
   *
   */
  public void execute(ExecutionContext ec) throws ServiceException {
    if (StringUtil.isTraceEnabled()) {
      StringUtil.trace(ec, (String[]) null);
    }

    this.context = ec;

    String authToken      = getAuthToken(ec, clientName);
    String url            = this.baseUrl + "lists/";

    String tasklistID     = ec.getInput("tasklistid");
    // A null or empty task list identifier throws here, so no request is sent.
    if (StringUtil.isNullOrEmpty(tasklistID)) {
      throw new ConnectorRuntimeException("The 'tasklistid' parameter must be specified.");
    }
    url += tasklistID + "/tasks";

    // Set the parent and the previous task IDs if they are specified
    String parentTaskID = ec.getInput("parent");
    String previousTaskID = ec.getInput("previous");
    // With parent "p1" and previous "s2" the URL ends in "tasks?parent=p1&previous=s2"; with only
    // previous it ends in "tasks?previous=s2".
    if (!StringUtil.isNullOrEmpty(parentTaskID)) {
      url += "?parent=" + parentTaskID;
    }
    if (!StringUtil.isNullOrEmpty(previousTaskID)) {
      // The separator is "&" only if the parent parameter has already added a "?", so each URL has
      // at most one "?".
      url += (url.indexOf("?") > 0 ? "&" : "?") + "previous=" + previousTaskID;
    }

    String title = ec.getInput("title");
    // A missing title also stops the call before the request; unlike the task list identifier, it
    // goes into the body and not the URL.
    if (StringUtil.isNullOrEmpty(title)) {
      throw new ConnectorRuntimeException("The 'title' parameter must be specified.");
    }

    // The body always has a title; notes and due are added only when non-empty, so inputs that are
    // not given are left out of the JSON entirely.
    Hashtable ht = new Hashtable();
    ht.put("title", title);

    String notes = ec.getInput("notes");
    if (!StringUtil.isNullOrEmpty(notes)) {
      ht.put("notes", notes);
    }

    String due = ec.getInput("due");
    if (!StringUtil.isNullOrEmpty(due)) {
      ht.put("due", due);
    }

    String jsonInput  = toJson(ht);
    String resString  = "";

    try {
      // The reply text from a successful call becomes the input of the JSON parse below.
      resString = sendRequest(insertMethod, jsonInput, authToken, url, null, null, jsonContentType);
    } catch (ServiceException fe) {
      if (!StringUtil.isNullOrEmpty(resString)) {
        throw new ConnectorRuntimeException(resString);
      }
      else {
        handleError(fe);
      }
    }

    // A new reader is set to cache the content and not return raw strings, then it is pointed at
    // the response with the XPath "/json/".
    jsonRequest = new JsonReader();
    jsonRequest.setEnabled(true);
    jsonRequest.setConfig(
        "CacheContent" + '=' + true);
    jsonRequest.setConfig(
        "ReturnRawString" + '=' + false);
    jsonRequest.setInput(resString);
    jsonRequest.setXPath("/json/");
    int count = jsonRequest.getElementCount();

    // Each element the reader reports at that path becomes an output with the same name, such as
    // id, title or etag.
    for (int i=0; i < count; i++) {
      String val = jsonRequest.getElementValue(i);
      ec.setOutput(jsonRequest.getElementName(i), val);
    }

    ec.setStatus("Insert List " + title, (String) null);

  }


  /**
   * @see CommandHandler#getDescription()
   */
  public String getDescription() {

    // The shared input descriptions come first, then this operation's own inputs and outputs;
    // required='true' marks tasklistid and title, matching the checks in execute.
    StringBuffer ret = new StringBuffer();

    ret.append("<rsb:info desc='Insert a task in a Google account.'>");

    ret.append(accountInputInfo);

    ret.append(authInputInfo);

    ret.append(tokenInputInfo);

    ret.append(scopeInputInfo);

    ret.append(otherInputInfo);

    ret.append(proxyInputInfo);

    ret.append(firewallInputInfo);

    ret.append("<input name=tasklistid      desc='The task list identifier.' required='true'/>");

    ret.append("<input name=title           desc='The task list title.' required='true'/>");

    ret.append("<input name=notes           desc='The notes describing the task.'/>");

    ret.append("<input name=due             desc='The due date of the task (as an RFC 3339 timestamp). For instance: 2010-10-15T11:03:47.681Z'/>");

    ret.append("<input name=parent          desc='The parent task identifier. If the task is created at the top level, this parameter is omitted.'/>");

    ret.append("<input name=previous        desc='The previous sibling task identifier. If the task is created at the first position among its siblings, this parameter is omitted.'/>");

    ret.append("<output name=kind           desc='The type of the resource.'/>");

    ret.append("<output name=id             desc='The task identifier.'/>");

    ret.append("<output name=etag           desc='The ETag of the resource.'/>");

    ret.append("<output name=title          desc='The title of the task.'/>");

    ret.append("<output name=updated        desc='The last modification time of the task.'/>");

    ret.append("<output name=selflink       desc='The URL pointing to this task. Used to retrieve, update, or delete this task.'/>");

    ret.append("<output name=parent         desc='The parent task identifier. This field is omitted if it is a top-level task. This field is read-only.'/>");

    ret.append("<output name=position       desc='String indicating the position of the task among its sibling tasks under the same parent task or at the top level.'/>");

    ret.append("<output name=notes          desc='Notes describing the task.'/>");

    ret.append("<output name=status         desc='Status of the task. This is either needsAction or completed.'/>");

    ret.append("<output name=due            desc='Due date of the task (as an RFC 3339 timestamp).'/>");

    ret.append("<output name=completed      desc='Completion date of the task (as an RFC 3339 timestamp).'/>");

    ret.append("<output name=deleted        desc='Flag indicating whether the task has been deleted. The default is False.'/>");

    ret.append("<output name=hidden         desc='Flag indicating whether the task is hidden.'/>");

    ret.append("</rsb:info>");

    return ret.toString();
  }
}
