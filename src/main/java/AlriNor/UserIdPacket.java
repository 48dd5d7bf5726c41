package AlriNor;

/**
 * A user id packet (tag 13, RFC 4880 5.11): the UTF-8 text of the user id.
 */
class UserIdPacket extends Packet
{
	private String userId = "";

	public UserIdPacket()
	{
		setTag(13);
	}

	public String getUserId()
	{
		ensureParsed();
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
		markModified();
	}

	@Override
	protected void parseBody() throws CryptoException
	{
		userId = getBody().getText();
	}

	@Override
	protected void encodeBody(TextBuffer2 packet) throws CryptoException
	{
		packet.append(userId);
	}
}
