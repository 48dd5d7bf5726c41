package AlriNor;

import java.util.Vector;

/**
 * Mirrors the "entry" children of nodes, and each change is applied to both.
 */
class XmlEntryList extends Vector implements Cloneable {

	XmlElement nodes;

	XmlEntryList(XmlElement nodes) {
		super();
		this.nodes = nodes;
	}

	// Index of the first "entry" child, or 0 when there is none.
	private int findEntryIndex() {
		int iStart = 0;
		int iCount = nodes.getChildCount();
		while (iStart < iCount && !nodes.getChildAt(iStart).getName().equals("entry"))
			iStart++;
		// With no entry children, positions count from the first child.
		if (iStart == iCount) iStart = 0;
		return iStart;
	}
	// Keep the underlying nodes in sync with the list.
	public void add(int index, Object element) {
		int iStart = findEntryIndex();
		// The list index is offset from the first entry, which assumes entries are contiguous.
		nodes.insertChild(((XmlEntry)element).getElement(), iStart + index);
		super.add(index, element);
	}

	public boolean add(Object element) {
		// Appends after all children, which may follow non-entry nodes, unlike add(int, ...).
		nodes.appendChild( ((XmlEntry)element).getElement() );
		return super.add(element);
	}
	
	// Adds to the list without touching the nodes.
	public void appendRaw(Object element){
		super.add(element);
	}

	public void clear() {
		// Removes every "entry" child, including ones never added through this list.
		while (nodes.getChildByName("entry") != null)
			nodes.removeChildByName("entry");
		super.clear();
	}

	public boolean remove(Object o) {
		nodes.removeChild(((XmlEntry)o).getElement() );
		return super.remove(o);
	}

	public Object remove(int index) {
		int iStart = findEntryIndex();
		nodes.removeChildAt(iStart + index);

		return super.remove(index);
	}

	public Object set(int index, Object element) {
		// Uses remove and then add so that both the nodes and the list stay in step.
		Object oRet = remove(index);
		add(index, element);		
		return oRet;
	}

	
	
}
