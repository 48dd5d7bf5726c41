package AlriNor;

/**
 * An OpenPGP packet kept as its bytes (a trust packet, say): read and written back unchanged.
 */
class OpaquePacket extends Packet
{
	private TextBuffer2 content = new TextBuffer2();

	@Override
	protected void parseBody() throws CryptoException
	{
		content.clear();
		readBody(content, -1);
	}

	@Override
	protected void encodeBody(TextBuffer2 packet) throws CryptoException
	{
		packet.append(content);
	}
}
