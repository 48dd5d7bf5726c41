/*
 * Holds a list of attributes encoded as a DER SEQUENCE (tag 48). encode writes each item inside
 * one wrapped element, and decode rebuilds the list from that element's contents.
 */
package AlriNor;

import java.util.Vector;

class AttributeList extends AsnElement {
	Vector items = new Vector();
	
	public AttributeList(){
		super();
		tag = 48;
	}
	
	public void add(Attribute ati) {
		this.items.add(ati);
	}

	public void encode(DerBuffer buffer) throws ConnectionException {
		DerBuffer content = new DerBuffer();
		for (int i = 0; i < items.size(); ++i) {
			if(!(items.get(i) instanceof PrivateKeyAttribute)) {
				// Encoding accepts only PrivateKeyAttribute items, and any other item stops it
				// with error 222.
				throw new ConnectionException(222, "Type validation error in PrivateKeyAttributes.");
			}
			((PrivateKeyAttribute) items.get(i)).encode(content);
		}
		content.wrap(tag);
		buffer.append(content.getData(), content.getOffset(), content.getLength(), content.getLimit());
	}

	public void decode(DerBuffer buffer) throws ConnectionException {
		buffer = buffer.readElement();
		checkTag(buffer);
		// Decoding replaces the current list rather than appending to it.
		items = new Vector();
		while (!buffer.atEnd()) {
			PrivateKeyAttribute attribute = new PrivateKeyAttribute();
			attribute.setOptional(false);
			attribute.decode(buffer);
			items.add(attribute);
		}
		buffer.checkEnd();
	}
}
