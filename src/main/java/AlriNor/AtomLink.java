package AlriNor;

/**
 * A link of an Atom entry to a related entry or feed: its title, address and relation.
 */
class AtomLink
{
  private String title;
  private String href;
  private String rel;

  AtomLink(String title, String href, String rel)
  {
    this.title = title;
    this.href = href;
    this.rel = rel;
  }

  public String getTitle()
  {
    return title;
  }

  public String getHref()
  {
    return href;
  }

  public String getRel()
  {
    return rel;
  }
}
