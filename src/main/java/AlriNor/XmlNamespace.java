/*
 * Holds an XML namespace's URI, prefix and default flag, compares them with strings, and renders
 * them as an xmlns attribute.
 */
package AlriNor;

public class XmlNamespace extends ObjectBase
{
	private String uri;
	private String prefix;
	private boolean isDefault;
	
	public XmlNamespace() {
		this("", "");
	}
	
	public XmlNamespace(final String uri, final String prefix) {
		this.uri = uri;
		this.prefix = prefix;
	}
	
	public String getUri() {
		return this.uri;
	}
	
	public String getPrefix() {
		return this.prefix;
	}
	
	public boolean isDefault() {
		return this.isDefault;
	}
	
	public void setUri(final String uri) {
		this.uri = uri;
	}
	
	public void setPrefix(final String prefix) {
		this.prefix = prefix;
	}
	
	public void setDefault(final boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	@Override
	public boolean equals(final Object o) {
		// A String argument is compared with the URI; any other argument uses ObjectBase equality.
		if (o instanceof String) {
			final String s = (String)o;
			if (s.indexOf(":") > 0) {
				return (this.prefix + ":" + s).equals(this.prefix + ":" + this.uri);
			}
			return s.equals(this.uri);
		}
		else {
			return super.equals(o);
		}
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("xmlns");
		// Example: prefix "a" with URI "u" renders as xmlns:a="u", and prefix "xmlns" renders as
		// xmlns="u".
		if (!this.prefix.equals("xmlns")) {
			sb.append(":" + this.prefix);
		}
		sb.append("=\"" + this.uri + "\"");
		return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public boolean matchesUri(final String s) {
		// Unlike equals, this comparison is delegated to Strings.sameText.
		return Strings.sameText(this.uri, s);
	}
}
