/*
 * Updates many worksheet cells in one batch request. It pairs the numbered col, row and value
 * inputs into items, then resolves the cells feed from a given feed, a worksheet id or a lookup by
 * names. It grows the worksheet when a target row lies beyond its row count, posts batch XML to
 * the feed's /batch address, and copies each returned entry's fields into the context.
 * getDescription lists the matching inputs and outputs.
 */
package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

public class UpdateMultiCellsOperation extends SpreadsheetService implements InfoProvider {
	// The name of this operation.
	static String operationName = "sheetupdatemulticells";

	public void execute(ExecutionContext context) throws ServiceException {
		/** ========== Part 1 ==========
		* Prepare for the call-out, prepare the parameters.
		*/

		if (StringUtil.isLogging()) {
			StringUtil.logInputs(context, (String[]) null);
		}

		// Take the execution object for our context.
		executionContext = context;

		// Get parameters.
		int colCount = context.getCount("col");
		// col, row and value are numbered inputs. Only the col and row counts are checked; items
		// pair them by index.
		int rowCount = context.getCount("row");

		// Validate the input.
		if ((colCount == 0) || (rowCount == 0)) {
			// A zero count for either input leaves nothing to update. Because the pairs are
			// matched by position, the equal-count rule follows.
			throw new ConnectorRuntimeException("The 'col' and 'row' must be specified.");
		}
		if (colCount != rowCount) {
			throw new ConnectorRuntimeException("The 'col' count doesn't equal to 'row' count.");
		}

		// Build items
		Vector items = new Vector();
		// Tracks the largest requested row for the resize check below, so rows 2, 7 and 3 give 7.
		int maxRow = 0;
		for (int i = 0; i < colCount; i++) {
			Hashtable item = new Hashtable();
			item.put("col", context.getValueAt("col", i));
			item.put("row", context.getValueAt("row", i));
			item.put("value", StringUtil.valueOrDefault(context.getValueAt("value", i), ""));
			items.add(item);
			if (maxRow < StringUtil.parseInt(context.getValueAt("row", i), 0)) {
				maxRow = StringUtil.parseInt(context.getValueAt("row", i), 0);
			}
		}

		// Get all parameters.
		String authKey = getAuthToken(context, productName2);
		String rowCount1 = "";
		String feedUri = "";
		String spreadsheetId = context.getValue("id");
		String spreadsheetName = context.getValue("name");
		String workSheetName = context.getValue("sheetname");
		String itemFeed = context.getValue("cellsfeed");
		String feedLink = context.getValue("feedlink");
		
		// Resolution order: an explicit cellsfeed wins, then a worksheet id, then a lookup by
		// worksheet and spreadsheet names.
		if (!StringUtil.isEmpty(itemFeed)) {
			feedUri = itemFeed;
		} else if (StringUtil.isEmpty(spreadsheetId) == false) {
			// Use Worksheet Id to build the cell feed  
			feedUri = spreadsheetId.replaceAll("/worksheets/", "/cells/");
			// An id such as .../worksheets/a/b becomes .../cells/a/b/private/full. replaceAll
			// takes a regex, and this pattern has no special characters.
			feedUri += "/private/full";
		} else {
			// The name path needs sheetname plus either name or feedlink.
			if (StringUtil.isEmpty(workSheetName) || (StringUtil.isEmpty(spreadsheetName) && StringUtil.isEmpty(feedLink))) {
				throw ExceptionFactory.create("UpdateMultiCellsException", "You must specify (a) Id, (b) sheetname and name,  or (c) sheetname and feedlink.", new Object[] { });
			}
			// The result of buildTokenKey becomes the feed address, and an empty result is
			// reported as not found.
			feedUri = buildTokenKey(context, authKey);
			if (StringUtil.isEmpty(feedUri) == true) {
				throw new ConnectorRuntimeException("Specified spreadsheet or worksheet was not found. Please check the spreadsheet name and worksheet name, then try this again.");
			}
		}

		// 3.1 If the rows is not enough, resize the work sheet.
		if ((this.rowCount != null) && (this.colCount != null) && (editLink != null) && (maxRow > StringUtil.parseInt(this.rowCount, 0))) {
			// Reads the inherited rowCount, colCount and editLink fields, which are separate from
			// the local counts of the same names. For example, a 100-row worksheet with a target
			// row of 120 is resized to 120 rows and keeps its column count.
			try {
				String postData = buildWorksheetXml(workSheetName, StringUtil.formatInt(maxRow), this.colCount);
				Hashtable header = new Hashtable();
				header.put("If-Match", "*");
				sendRequest(OPERATION_UPDATE, postData, authKey, editLink, header, "3.0");
			} catch (Exception e) {
				// Any resize failure is reported with this one message, and the cell batch is then
				// not sent.
				throw new ServiceException("SheetUpdateMultiCells", "Unable to resize the worksheet to insert new rows.");
			}
		}

		// 3.2 Build XML for updating multiple cells
		String postData = buildBatchXml(feedUri, items);
		// Batch requests go to the resolved feed address with /batch appended.
		String sendFeed = feedUri + "/batch";

		String responseAll = "";
		try {
			Hashtable header = new Hashtable();
			header.put("If-Match", "*");
			responseAll = sendRequest(OPERATION_INSERT, postData, authKey, sendFeed, header);
		} catch (ServiceException err) {
			// Uses the response text as the message when there is one, and otherwise wraps the
			// caught ServiceException.
			if (StringUtil.isEmpty(responseAll) == false) {
				throw new ConnectorRuntimeException(responseAll);
			} else {
				throw new ConnectorRuntimeException(err);
			}
		}
		// Any reply not beginning with an XML declaration is treated as an error, and its whole
		// text becomes the message.
		if (!responseAll.startsWith("<?xml")) {
			throw new ConnectorRuntimeException(responseAll);
		}

		// 4.0 Copy the values of every returned entry to the output.
		ResponseParser2 responseParser = new ResponseParser2(context, responseAll);
		// A 1-based counter of entry nodes matching the path indexes, so the third entry yields
		// /feed/entry[3]/id.
		int idx = 0;
		for (int i = 0; i < responseParser.getNodeCount(); i++) {
			String sName = responseParser.getNodeName(i).toLowerCase();
			if (sName.equals("entry") == true) {
				idx++;
				sName = "/feed/entry[" + idx + "]/id";
				context.setItem("id", responseParser.getValue(sName, null));
				sName = "/feed/entry[" + idx + "]/updated";
				context.setItem("updated", responseParser.getValue(sName, null));
				sName = "/feed/entry[" + idx + "]/title";
				context.setItem("title", responseParser.getValue(sName, null));
				sName = "/feed/entry[" + idx + "]/content";
				context.setItem("content", responseParser.getValue(sName, null));
				sName = "/feed/entry[" + idx + "]/batch:id";
				context.setItem("batchid", responseParser.getValue(sName, null));
				sName = "/feed/entry[" + idx + "]/batch:status";
				context.setItem("batchreason", responseParser.getValue(sName, "reason"));
				sName = "/feed/entry[" + idx + "]/batch:operation";
				context.setItem("batchtype", responseParser.getValue(sName, "type"));
				sName = "/feed/entry[" + idx + "]/batch:interrupted";
				context.setItem("batchinterrupted", responseParser.getValue(sName, "reason"));
				sName = "/feed/entry[" + idx + "]/gs:cell";
				context.setItem("row", responseParser.getAttribute(sName, "row", null));
				context.setItem("col", responseParser.getAttribute(sName, "col", null));
				sName = "/feed/entry[" + idx + "]/batch:id";
				// Reuses sName to push an item named Update plus the entry's batch id, with a null
				// value.
				sName = "Update " + responseParser.getValue(sName, null);
				context.pushItem(sName, (String) null);
			}
			// Called after every node, whether or not it was an entry.
			responseParser.setPath("//");
		}

		// Success! Done here!
		return;
	}

	// Provide the description of this operation.
	public String getDescription() {
		// Builds the description markup: the shared auth, email, password and firewall inputs from
		// inherited strings, then this operation's own inputs and the outputs that execute sets.
		StringBuffer info = new StringBuffer();
		info.append("<rsb:info desc='Update a multiple cells value in a Google worksheet.'>");
		info.append(nsDeclaration);

		// inputs
		info.append(authTokenInputXml);
		info.append(emailInputXml);
		info.append(passwordInputXml);
		info.append(firewallInputsXml);
		info.append("<input name=name       desc='The spreadsheet name.' />");
		info.append("<input name=sheetname  desc='The worksheet name.' default='sheet1' />");
		info.append("<input name=id         desc='The ID for this worksheet. If you know the ID, enter it to avoid extra trips to the server. This can be obtained from the googleSheetListWorksheets operation. If left empty, the spreadsheet and worksheet names are required.'/>");
		info.append("<input name=cellsfeed  desc='The cells feed of the worksheet. This can be obtained from the googleSheetListWorksheets operation. If you know the cellsfeed, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or id are required.'/>");
		// The # suffix marks a repeatable numbered input, matching the col, row and value counts
		// read in execute.
		info.append("<input name=row#       desc='The row to edit(i.e. &apos;2&apos; to edit a cell in the second row).' required=true />");
		info.append("<input name=col#       desc='The column to edit(i.e. &apos;1&apos; to edit a cell in the first column).'. required=true />");
		info.append("<input name=value#     desc='The value to set in the cell specified by row and column.' required=true />");
		info.append(shareAuthTokenInputXml);

		// outputs
		info.append("<output name=id                desc='The id of updated cell.' />");
		info.append("<output name=updated           desc='The updated time.' />");
		info.append("<output name=title             desc='The title of the operation.' />");
		info.append("<output name=content           desc='The content of the operation.' />");
		info.append("<output name=batchid           desc='The batch id of the operation.' />");
		info.append("<output name=batchreason       desc='The batch reason of the operation.' />");
		info.append("<output name=batchtype         desc='The batch type of the operation.' />");
		info.append("<output name=batchinterrupted  desc='The batch interrupted message of the operation.' />");
		info.append("<output name=row               desc='The row of the updated batch.' />");
		info.append("<output name=col               desc='The column of the updated batch.' />");

		//close the operation tag
		info.append("</rsb:info>");
		return info.toString();
	}
}
