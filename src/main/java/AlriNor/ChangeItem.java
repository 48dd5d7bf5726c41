package AlriNor;

/**
 * A change of a Drive resource: the change id, the file's id and whether the file was deleted.
 */
public class ChangeItem
{
	private String id = "";
	private String fileId = "";
	private boolean deleted;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id == null ? "" : id;
	}

	public String getFileId()
	{
		return fileId;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId == null ? "" : fileId;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}
}
