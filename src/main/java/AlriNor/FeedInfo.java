package AlriNor;

/**
 * What a feed's operation is: its name and description, written into the feed as its rsb:info.
 */
class FeedInfo
{
  private String name;
  private String description;

  public FeedInfo(String name, String description)
  {
    this.name = name;
    this.description = description;
  }

  public String toXml()
  {
    return "<rsb:info title=\"" + StringUtil.escapeXml(name) + "\" description=\"" + StringUtil.escapeXml(description == null ? "" : description) + "\"/>";
  }
}
