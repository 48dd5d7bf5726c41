package AlriNor;

/**
 * A user attribute packet (tag 17, RFC 4880 5.12): its subpackets (an image, say) kept as they are.
 */
class UserAttributeSubpacket extends OpaquePacket
{
	public UserAttributeSubpacket()
	{
		setTag(17);
	}
}
