package AlriNor;

import java.util.Vector;

/**
 * Reads the packets of a binary key ring, each as its type by tag, and writes packets one after another.
 */
class KeyRingWriter
{
	public static void readPackets(Vector packets, byte[] data, int size) throws CryptoException
	{
		if (size < data.length)
			data = ByteUtil.copyRange(data, 0, size);
		int offset = 0;
		while (offset < size)
		{
			int first = data[offset] & 0xFF;
			int tag = (first & 0x40) != 0 ? first & 0x3F : (first >> 2) & 0x0F;
			Packet packet;
			switch (tag)
			{
				case 2:
					packet = new Signature();
					break;
				case 5:
				case 7:
					packet = new SecretKeyPacket();
					break;
				case 6:
				case 14:
					packet = new PublicKeyPacket();
					break;
				case 13:
					packet = new UserIdPacket();
					break;
				case 17:
					packet = new UserAttributeSubpacket();
					break;
				default:
					packet = new OpaquePacket();
			}
			offset = packet.readFrom(data, offset);
			packets.add(packet);
		}
	}

	public static void writePackets(Vector packets, TextBuffer2 out) throws CryptoException
	{
		for (int i = 0; i < packets.size(); i++)
			out.append(((Packet) packets.get(i)).getBytes());
	}
}
