package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class FormDataPart2 extends MimePartBase {

private ByteArrayInputStream dataStream = null;
/**
 * The mime part's filename
 */
@Override
protected String getFileName() {
	return "";
}

	private String contentId = "";
/**
 * The content ID
 */
public String getContentId() {
	return contentId;
}
public void setContentId(String value) {
	// Null is stored as "".
	contentId = value == null ? "" : value;
}


public String getValue() {
	return getText();
}

/**
 * The contents of the part as a stream
 */
public InputStream getStream() {
	// A byte source set through setBytes takes precedence over the inherited stream.
	if (dataStream != null)
		return dataStream;
	return getInputStream();
}

/**
 * The file containing the text of the part
 */
public void setFile(String value) {
	setFilePath(value);
	// Only the last path component is kept as the file name.
	setFileName(new File(value).getName());
	setContentDisposition("form-data");
}

/**
 * Sets the contents of the part from a stream
 */
public void setStream(InputStream value) {
	setInputStream(value);
}

/**
 * Set the contents of this part to this array of bytes
 */
public void setBytes(byte[] b) {
	setBytesRange(b, 0, b != null ? b.length : 0);
}
public void setBytesRange(byte[] b, int offset, int count) {
	// Any earlier byte stream is closed first. Null or a count of 0 or less leaves no byte stream.
	releaseBytes();
	if (b != null && count > 0) {
		// ByteArrayInputStream reads from b directly, so later changes to b show up in the part.
		dataStream = new ByteArrayInputStream(b, offset, count);
		setInputStream(dataStream);
	}
}

private void releaseBytes()
{
	if (dataStream != null) {
		try {
			dataStream.close();
		}
		catch (Exception ex) {
			// Don't worry.
		}
		dataStream = null;
	}
}

// constructors
public FormDataPart2() {
	this("", "", null, null);
}
public FormDataPart2(String name, String fileName) {
	this(name, fileName, null, null);
}
public FormDataPart2(String name, InputStream in) {
	this(name, "", in, null);
}
public FormDataPart2(String name, byte[] bytes) {
	this(name, "", null, bytes);
}
/**
 * fileName and name must not be null. When both bytes and in are given, the bytes win. The
 * disposition is always "form-data".
 */
public FormDataPart2(String name, String fileName, InputStream in, byte[] bytes) {
	if (fileName.length() > 0)
		setFile(fileName);
	if (name.length() > 0)
		setName(name);
	if (bytes != null && bytes.length > 0)
		setBytes(bytes);
	else if (in != null)
		setStream(in);
	setContentDisposition("form-data");
}


@Override
public Object clone() throws CloneNotSupportedException {
	return super.clone();
}

} // FormDataPart2
