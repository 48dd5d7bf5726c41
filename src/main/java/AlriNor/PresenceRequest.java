package AlriNor;

/**
 * A presence to send: the fields left empty are filled by the client from its presence code, status
 * message and nickname.
 */
public class PresenceRequest extends ObjectBase
{
	String to = "";
	String type = "";
	String show = "";
	String status = "";
	String nick = "";

	public PresenceRequest()
	{
	}
}
