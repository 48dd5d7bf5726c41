package AlriNor;

/**
 * Holds two independent name/value tables, each kept as parallel lists where index i of the names
 * list pairs with index i of the values list, so both lists must grow together.
 */
class AliasMap {

	private ErrorListener names;
	private ErrorListener values;
	private ErrorListener altNames;
	private ErrorListener altValues;
	private TextBuffer2 text;
	private boolean modified;
	
	public AliasMap() {
		names = new ErrorListener();
		values = new ErrorListener();
		altNames = new ErrorListener();
		altValues = new ErrorListener();
		text = new TextBuffer2();
		// reset also clears the text and the modified flag; setText and addEntry never change
		// modified themselves.
		reset();
	}
	
	public void reset()
	{
		names.clear();
		values.clear();
		altNames.clear();
		altValues.clear();
		text.clear();
		modified = false;
	}
	
	public String getText()
	{
		return text.getText();
	}
	
	public void setText(String value)
	{
		text.setText(value);
	}
	
	public boolean getModified()
	{
		return modified;
	}
	
	public void setModified(boolean value)
	{
		modified = value;
	}
	
	// Add a name/value pair to the alias map
	public void addEntry(String subitemName, String subitemValue)
	{
		names.add(subitemName);
		values.add(subitemValue);
	}

	// Add a name/value pair to the alternative alias map for loose matching of names
	// that differ only in namespace prefix
	public void addAltEntry(String subitemName, String subitemValue)
	{
		altNames.add(subitemName);
		altValues.add(subitemValue);
	}

	// Search for a name in the alias map
	public boolean lookupValue(String subitemName, TextBuffer2 buf)
	{
		TextBuffer2 sb = new TextBuffer2();

		sb.setText(subitemName);

		int i;
		// A name may be added more than once; the earliest entry wins, and buf is left untouched
		// when nothing matches.
		for (i = 0; i < names.size(); i++) {
			if (sb.equals(names.get(i))) {
				buf.setText(values.get(i));
				return true;
			}
		}
		
		return false;
	}
	
	// Search for a name in the alternative alias map
	public boolean lookupAltValue(String subitemName, TextBuffer2 buf)
	{
		TextBuffer2 sb = new TextBuffer2();

		sb.setText(subitemName);

		int i;
		for (i = 0; i < altNames.size(); i++) {
			if (sb.equals(altNames.get(i))) {
				buf.setText(altValues.get(i));
				return true;
			}
		}
		
		return false;
	}

	// Search for a name in the alternative alias map, but ignore any namespace prefixes
	public boolean lookupNormalized(String subitemName, TextBuffer2 buf)
	{
		TextBuffer2 sb1 = new TextBuffer2();
		TextBuffer2 sb2 = new TextBuffer2();

		sb1.setText(subitemName);
		// Everything up to and including the first colon is dropped on both sides, so "ns:item"
		// matches "x:item" and a bare "item".
		int ix = sb1.indexOf(":");
		if (ix >= 0)
			sb1.removeLeading(ix + 1);

		int i;
		for (i = 0; i < altNames.size(); i++)
		{
			sb2.setText(altNames.get(i));
			ix = sb2.indexOf(":");
			if (ix >= 0)
				sb2.removeLeading(ix + 1);

			if (sb1.equals(sb2.getText())) {
				buf.setText(altValues.get(i));
				return true;
			}
		}
		
		return false;
	}

	// Copy the element names of the alias map
	public void copyNames(ErrorListener nameList)
	{
		copyNamesFiltered(nameList, false);
	}
	
	// Copy the element names of the alias map, optionally filtering
	// out duplicate names
	public void copyNamesFiltered(ErrorListener nameList, boolean filterDuplicates)
	{
		int i;
		
		for (i = 0; i < names.size(); i++)
		{
			// With filtering, a name already in nameList before the call is skipped too, not only
			// repeats within this map.
			if (!filterDuplicates || (nameList.indexOf(names.get(i)) == -1))
				nameList.add(names.get(i));
		}
	}

	// Copy the element names of the alternative alias map
	public void copyAltNames(ErrorListener nameList)
	{
		int i;
		
		for (i = 0; i < altNames.size(); i++)
			nameList.add(altNames.get(i));
	}
	
}
