/*
 * Serializes one ACL change as a batch feed entry and later picks that entry's reply out of a
 * batch response. Operation, role and scope are held as integer codes that operationName, roleName
 * and scopeName turn into the names written and matched, so codes and names must stay in step.
 * writeXml stores a generated id in batchId, which parseBatchResponse compares against each reply,
 * so writeXml must run first; clearFields empties it.
 */
package AlriNor;

public class AclBatchEntry extends AtomEntry implements Cloneable {

	private int operation;

/**
 * The batch operation
 */
public int getOperation() {
	return operation;
}
public void setOperation(int value) {
	// Any value of 5 or more becomes 0, the no-operation code, for which writeXml returns before
	// writing any element or setting batchId.
	operation = value >= 5 ? 0 : value;
}
	private int role;
/**
 * The acl role
 */
public int getRole() {
	return role;
}
public void setRole(int value) {
	// Values of 3 or more fall back to 0; roleName knows only codes 0 to 2.
	role = value >= 3 ? 0 : value;
}
	private int scope;
/**
 * The acl scope or type
 */
public int getScope() {
	return scope;
}
public void setScope(int value) {
	scope = value >= 4 ? 0 : value;
}
	private TextBuffer scopeValue = new TextBuffer();
/**
 * The acl scope value
 */
public String getScopeValue() {
	return scopeValue.getValue();
}
public void setScopeValue(String value) {
	scopeValue.setValue(value);
}
	private TextBuffer code = new TextBuffer();
/**
 * The status code of the operation
 */
public String getCode() {
	return code.getValue();
}
	private TextBuffer reason = new TextBuffer();
/**
 * The reason for the operation failure
 */
public String getReason() {
	return reason.getValue();
}
	private boolean ok;
	/**
	 * true if the operation was successful
	 */
	public boolean isOk() {
		return ok;
	}

	private TextBuffer batchId = new TextBuffer();
	private TextBuffer batchElements = new TextBuffer();
	private TextBuffer aclElements = new TextBuffer();

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies only the buffer references, so each buffer is replaced with its
		// copy() to keep the clone from sharing mutable text with this entry.
		AclBatchEntry copy = (AclBatchEntry) super.clone();
		copy.scopeValue = scopeValue.copy();
		copy.code = code.copy();
		copy.reason = reason.copy();
		copy.batchId = batchId.copy();
		copy.batchElements = batchElements.copy();
		copy.aclElements = aclElements.copy();
		return copy;
	}
	
public AclBatchEntry() {
	clearFields();
}

void writeXml(int n, XmlWriter writer) {
	writer.reset();
	if (operation == 0)
		return;
	
	writer.startElement("entry", true);
	if (length(getId()) > 0)
		writer.writeElement("id", getId());
	
	// The batch id is "ID-" plus n, e.g. n = 3 gives "ID-3"; it stays in batchId so
	// parseBatchResponse can recognize the matching reply.
	batchId.setValue("ID-");
	batchId.appendInt(n);
	writer.writeElement("batch:id", batchId.getValue());
	writer.write("<batch:operation type=\"");
	writer.write(operationName(operation));
	writer.write("\"/>\r\n");
				
	writer.write("<gAcl:role value=\"");
	writer.write(roleName(role));
	writer.write("\"/>\r\n");
	
	writer.write("<gAcl:scope type=\"");
	writer.write(scopeName(scope));
	writer.write("\" value=\"");
	writer.write(StringUtil.escapeXml(scopeValue.getValue()));
	writer.write("\"/>\r\n");
	
	writer.endElement("entry");
}

void parseBatchResponse(XmlReader reader, String s) {
	
	// An empty batchId means writeXml has not set an id since the last clearFields, so there is
	// nothing to match.
	if (batchId.length() <= 0)
		return;
	
	readAttributeByName(reader, "http://schemas.google.com/gdata/batch", batchElements);
	int n = reader.getElementCount();
	TextBuffer b = new TextBuffer();
	// Children of s are visited through 1-based XPath steps like s/[1]; the first batch id element
	// ends the loop, and its entry is parsed only if the id equals batchId ignoring case, while an
	// earlier interrupted element throws code 605.
	for (int i = 0; i < n; i++) {
		b.setValue(s);
		b.append("/[");
		b.appendInt(i+1);
		b.append("]");
		reader.setXPath(b.getValue());
		if (matchesQualifiedName(batchElements.getValue(), "id", reader.getElementName())) {
			if (compareIgnoreCase(reader.getText(), batchId.getValue()) == 0)
				parseEntry(reader, s);
			return;
		}
		if (matchesQualifiedName(batchElements.getValue(), "interrupted", reader.getElementName()))
			throw new CryptoException2(605, reader.getAttribute("reason"));
	}

}

@Override
protected void onParseStart(XmlReader reader) {
	super.onParseStart(reader);
	readAttributeByName(reader, "http://schemas.google.com/acl/2007", aclElements);
	readAttributeByName(reader, "http://schemas.google.com/gdata/batch", batchElements);
}

@Override
protected void parseElement(XmlReader reader, String s) {
	if (matchesQualifiedName(aclElements.getValue(), "role", s)) {
		String r = reader.getAttribute("value");
		for (int i=0; i<3; i++)
			if (compareIgnoreCase(roleName(i), r) == 0) {
				role = i;
				break;
			}
	} else if (matchesQualifiedName(aclElements.getValue(), "scope", s)) {
		String type = reader.getAttribute("type");
		scopeValue.setValue(reader.getAttribute("value"));
		for (int i=0; i<4; i++)
			if (compareIgnoreCase(scopeName(i), type) == 0) {
				scope = i;
				super.parseElement(reader, s);
				return;
			}
	} else if (matchesQualifiedName(batchElements.getValue(), "status", s)) {
		code.setValue(reader.getAttribute("code"));
		reason.setValue(reader.getAttribute("reason"));
		// Any code below 300 counts as success, e.g. "201" gives true and "409" false.
		ok = parseIntSafe(code.getValue()) < 300;
	}

	super.parseElement(reader, s);
}
@Override
protected void clearFields() {
	operation = 0;
	role = 0;
	scope = 0;
	scopeValue.clear();
	code.clear();
	reason.clear();
	ok = false;
	batchId.clear();
	batchElements.clear();
	aclElements.clear();
	super.clearFields();
}


private static String operationName(int o)
{
	if (o == 0)
		return null;
	if (o == 1)
		return "insert";
	if (o == 2)
		return "delete";
	if (o == 3)
		return "query";
	if (o == 4)
		return "update";
	return null;
}

private static String roleName(int r)
{
	if (r == 0)
		return "owner";
	if (r == 1)
		return "writer";
	if (r == 2)
		return "reader";
	return null;
}
private static String scopeName(int s)
{
	if (s == 0)
		return "user";
	if (s == 1)
		return "group";
	if (s == 2)
		return "domain";
	if (s == 3)
		return "default";
	return null;
}

} // AclBatchEntry
