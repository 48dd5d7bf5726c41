/*
 * Carries one document's identifiers, links, title, family, kind and ACL and PDF links. It has no
 * setters: values come only from the full constructor, and the no-argument constructor leaves
 * every string empty and the id zero.
 */
package AlriNor;

public class DocumentInfo extends ObjectBase  {
	
	private String docId = "";
	private String guid = "";
	private String link = "";
	private String title = "";
	private String family = "";
	private String kind = "";
	private long id = 0;
	private String acl = "";
	private String pdfLink = "";
	
	
	/**
	 * Arguments are stored as given, so a null passed here comes back from its getter as null.
	 */
	public DocumentInfo(String title, long id, String guid, String link, String docId, String family, String kind, String acl, String pdfLink)
	{
		this.docId = docId;
		this.guid = guid;
		this.link = link;
		this.title = title;
		this.family = family;
		this.kind = kind;
		this.id = id;
		this.acl = acl;
		this.pdfLink = pdfLink;
	}
	
	public DocumentInfo()
	{
		docId = "";
		guid = "";
		link = "";
		title = "";
		family = "";
		kind = "";
		id = 0;
		acl = "";
		pdfLink = "";
	}
	
	public String getDocId()
	{
		return docId;
	}
	
	public String getGuid()
	{
		return guid;
	}
	
	public String getLink()
	{
		return link;
	}
	
	public String getTitle()
	{
		return title;
	}

	public String getFamily()
	{
		return family;
	}
	
	public String getKind()
	{
		return kind;
	}
	
	public long getId()
	{
		return id;
	}
	
	public String getAcl()
	{
		return acl;
	}
	
	public String getPdfLink()
	{
		return pdfLink;
	}
	
	/**
	 * Makes clone public; the copy itself comes from the inherited clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
