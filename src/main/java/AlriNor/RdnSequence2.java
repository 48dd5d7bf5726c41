/*
 * ASN.1 element with tag 49 that holds an ordered list of Rdn entries. encode writes each entry
 * into a child buffer and adds that buffer as one element; decode reads one child element and
 * replaces the list with the Rdns read from it until its end.
 */
package AlriNor;

import java.util.Vector;

class RdnSequence2 extends Asn1Object {
	Vector entries = new Vector();
	public RdnSequence2() { tag = 49; }
	public void addEntry(Rdn dn) {
		entries.add(dn);
	}
	public int getSize() {
		return entries.size();
	}
	public Rdn getEntry(int i) {
		return (Rdn)entries.get(i);
	}
	@Override
	public void encode(DerBuffer buf) throws ConnectionException {
		DerBuffer content = new DerBuffer();
		for(int i=0;i<entries.size();i++) {
			// Any entry that is not an Rdn stops encoding with ConnectionException 222.
			if((entries.get(i) instanceof Rdn) == false)
				throw new ConnectionException(222, "Type validation error in RDNSequence.");
			Rdn seq = (Rdn)entries.get(i);
			seq.encode(content);
		}
		content.setTag(tag);
		buf.addElement(content.getTag(), content.getData(), content.getOffset(), content.getLength());
	}
	@Override
	public void decode(DerBuffer buf) throws ConnectionException {
		DerBuffer child = buf.readChild();
		readHeader(child);
		// Decoding replaces the list, so entries added earlier are dropped.
		entries = new Vector();
		while (!child.isEnd()) {
			Rdn seq = new Rdn();
			seq.decode(child);
			entries.add(seq);
		}
		child.endChild();
	}
}
