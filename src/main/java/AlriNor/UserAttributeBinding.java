package AlriNor;

import java.util.Vector;

/**
 * A user attribute of a key (a photo, say) with its signatures.
 */
class UserAttributeBinding implements Cloneable
{
	private UserAttributeSubpacket attributePacket;

	private Vector signatures = new Vector();

	public UserAttributeSubpacket getAttributePacket()
	{
		return attributePacket;
	}

	public void setAttributePacket(UserAttributeSubpacket attributePacket)
	{
		this.attributePacket = attributePacket;
	}

	public void addSignature(Signature signature)
	{
		signatures.add(signature);
	}

	public void collectSignatures(Vector packets)
	{
		packets.addAll(signatures);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		UserAttributeBinding copy = (UserAttributeBinding) super.clone();
		copy.signatures = new Vector(signatures);
		return copy;
	}
}
