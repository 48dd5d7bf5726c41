/*
 * Updates one task through a remote JSON API and copies the returned task into the execution
 * context. execute requires tasklistid and taskid, builds the task URL from baseUrl, and sends a
 * JSON body with only the supplied fields plus the id. The response is parsed with a JsonDocument,
 * each of its fields becomes a context field, and the title is used in the result message.
 * getDescription returns the info markup listing accepted inputs and outputs.
 */
package AlriNor;

import java.util.Hashtable;

public class UpdateTask extends TasksServiceClient implements CommandHandler {
    public UpdateTask() {
    }

    public void execute(ExecutionContext context) throws ServiceException {
        if (StringUtil.isDebugEnabled()) StringUtil.debug(context, (String[])null);
        this.context = context;
        String accessToken = getAuthToken(context, this.clientName);
        String listsUrl = this.baseUrl + "lists/";
        String TASKLISTID = context.getParameter("tasklistid");
        String TASKID = context.getParameter("taskid");
        if (!StringUtil.isEmpty(TASKLISTID) && !StringUtil.isEmpty(TASKID)) {
            // For example tasklistid L1 and taskid T9 give baseUrl + "lists/L1/tasks/T9".
            String url = listsUrl + TASKLISTID + "/tasks/" + TASKID;
            String title = context.getParameter("title");
            String notes = context.getParameter("notes");
            String due = context.getParameter("due");
            String status = context.getParameter("status");
            // Only non-null parameters enter the body, so omitted fields are not sent; an empty
            // string is still sent as empty.
            Hashtable table = new Hashtable();
            if (title != null) {
                table.put("title", title);
            }

            if (notes != null) {
                table.put("notes", notes);
            }

            if (due != null) {
                table.put("due", due);
            }

            if (status != null) {
                table.put("status", status);
            }

            // The id is always included, copied from the taskid parameter.
            table.put("id", TASKID);
            String content = this.toJson(table);
            String method = "";

            try {
                // The returned response body becomes the JSON content parsed below.
                method = this.sendRequest(this.responseListener, content, accessToken, url, null, null, this.jsonContentType);
            } catch (ServiceException e) {
                // After a failed call method still holds its initial empty value, so handleError
                // receives the exception.
                if (!StringUtil.isEmpty(method)) {
                    throw new ConnectorRuntimeException(method);
                }

                this.handleError(e);
            }

            // A fresh JsonDocument is created per call and replaces any earlier jsonRequest.
            this.jsonRequest = new JsonDocument();
            this.jsonRequest.setCacheable(true);
            this.jsonRequest.addOption("CacheContent=true");
            this.jsonRequest.addOption("ReturnRawString=false");
            this.jsonRequest.setContent(method);
            this.jsonRequest.setPath("/json/");
            int count = this.jsonRequest.size();
            String messageName = "";

            // Copy every field of the response into the context and remember the task title.
            for(int index = 0; index < count; ++index) {
                String value = this.jsonRequest.valueAt(index);
                context.setField(this.jsonRequest.nameAt(index), value);
                // If several entries are named title, the last one wins.
                if (this.jsonRequest.nameAt(index).equals("title")) {
                    messageName = value;
                }
            }

            // With no title in the response the message reads just "Update Task ".
            context.addMessage("Update Task " + messageName, (String)null);
        } else {
            throw new ConnectorRuntimeException("The 'tasklistid' and 'taskid' parameter must be specified.");
        }
    }

    public String getDescription() {
        // Appends the shared input fragments from the base class, then this command's own inputs
        // and outputs; taskid and tasklistid are marked required.
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info desc='Update a task in a Google account.'>");
        sb.append(nsDeclaration);
        sb.append(authTokenInputXml);
        sb.append(emailInputXml);
        sb.append(passwordInputXml);
        sb.append(firewallInputsXml);
        sb.append(shareAuthTokenInputXml);
        sb.append(apiKeyInputXml);
        sb.append("<input name=taskid          desc='The task identifier.' required='true'/>");
        sb.append("<input name=tasklistid      desc='The task list identifier.' required='true'/>");
        sb.append("<input name=title           desc='The title of the task.'/>");
        sb.append("<input name=notes           desc='Notes describing the task.'/>");
        sb.append("<input name=due             desc='Due date of the task (as an RFC 3339 timestamp). For instance: 2010-10-15T11:03:47.681Z'/>");
        sb.append("<input name=status          desc='Status of the task. This is either needsAction or completed.' values='needsAction,completed'/>");
        sb.append("<output name=kind           desc='The type of the resource.'/>");
        sb.append("<output name=id             desc='The task identifier.'/>");
        sb.append("<output name=etag           desc='The ETag of the resource.'/>");
        sb.append("<output name=title          desc='The title of the task.'/>");
        sb.append("<output name=updated        desc='The last modification time of the task.'/>");
        sb.append("<output name=selflink       desc='The URL pointing to this task. Used to retrieve, update, or delete this task.'/>");
        sb.append("<output name=parent         desc='The parent task identifier. This field is omitted if it is a top-level task. This field is read-only.'/>");
        sb.append("<output name=position       desc='String indicating the position of the task among its sibling tasks under the same parent task or at the top level.'/>");
        sb.append("<output name=notes          desc='Notes describing the task.'/>");
        sb.append("<output name=status         desc='Status of the task. This is either needsAction or completed.'/>");
        sb.append("<output name=due            desc='Due date of the task (as an RFC 3339 timestamp).'/>");
        sb.append("<output name=completed      desc='Completion date of the task (as an RFC 3339 timestamp).'/>");
        sb.append("<output name=deleted        desc='Flag indicating whether the task has been deleted. The default is False.'/>");
        sb.append("<output name=hidden         desc='Flag indicating whether the task is hidden.'/>");
        sb.append("</rsb:info>");
        return sb.toString();
    }
}
