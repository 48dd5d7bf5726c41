/*
 * Deletes one task by sending the delete verb to baseUrl + "lists/{tasklistid}/tasks/{taskid}"
 * with an auth token for clientName, then sets the success output and adds a result entry.
 * getDescription returns the matching metadata XML, combining the inherited input fragments with
 * the two required ids and the success output.
 */
package AlriNor;

public class DeleteTaskProcedure extends TasksServiceClient implements CommandHandler {

	public void execute(ExecutionContext s_session) throws ServiceException {
		
		if (StringUtil.isTraceEnabled()) {
			StringUtil.traceInputs(s_session, (String[]) null);
		}
		context = s_session;
				
		String authtoken = getAuthToken(s_session, this.clientName);
		
		String htmUrl = baseUrl + "lists/";
		
		String taskListId = s_session.getInput("tasklistid");
		String tasktId = s_session.getInput("taskid");
		
		String url = "";
		// Both ids are required; a missing or empty one throws before any request is sent.
		if (StringUtil.isNullOrEmpty(taskListId) || StringUtil.isNullOrEmpty(tasktId))  {
			String err = "The 'tasklistid' and 'taskid' parameter must be specified.";
	        throw new ConnectorRuntimeException(err);
		}		
		
		url = htmUrl + taskListId + "/tasks/" + tasktId;
		String errorXml = "";
		try {
			errorXml = sendRequest(deleteVerb, null, authtoken, url);
		} catch (ServiceException ex) {
			if (StringUtil.isNullOrEmpty(errorXml)) {
				handleError(ex);
			} else {
				throw new ConnectorRuntimeException(errorXml);
			}
		}
		String status = this.responseStatus;
		
		// Success is true only for this exact status line; for example "HTTP/1.1 200 OK" reports
		// false.
		s_session.setOutput("success", StringUtil.toBoolString(status.equals("HTTP/1.1 204 No Content")));
		s_session.addResult("Delete Task " + tasktId, (String)null);		
	}
	
	
	public String getDescription() {
		StringBuffer xml = new StringBuffer();
		xml.append("<rsb:info desc='Delete a task in a Google account.'>");	
		// The inherited fragments come first, ahead of this command's own inputs and output.
		xml.append(this.baseInputDoc);
		xml.append(this.accountInputDoc);
		xml.append(this.credentialInputDoc);
		xml.append(this.tokenInputDoc);
		xml.append(this.connectionInputDoc);
		xml.append(this.proxyInputDoc);
		xml.append(this.timeoutInputDoc);
		xml.append("<input name=taskid          desc='The task identifier.' required='true'/>");
		xml.append("<input name=tasklistid      desc='The task list identifier.' required='true'/>");
		xml.append("<output name=success        desc='Delete task success or not.'/>");   
	    xml.append("</rsb:info>");
		return xml.toString();
	}	
}
