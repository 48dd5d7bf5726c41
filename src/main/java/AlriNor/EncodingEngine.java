package AlriNor;

import java.util.Base64;

/**
 * Encodes or decodes its input in its format (1 Base64): execute(2) encodes, execute(1) decodes.
 */
public class EncodingEngine
{
	public static final int FORMAT_BASE64 = 1;

	public int format = FORMAT_BASE64;

	private byte[] input = new byte[0];
	private byte[] output = new byte[0];

	public EncodingEngine(Object events, Object lock)
	{
	}

	public void setInput(byte[] data)
	{
		input = (data == null) ? new byte[0] : data;
	}

	public byte[] getOutput()
	{
		return output;
	}

	public void execute(int mode) throws ClientException
	{
		if (format != FORMAT_BASE64)
		{
			throw new ClientException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Unsupported format " + format + ".");
		}
		try
		{
			output = (mode == 2) ? Base64.getEncoder().encode(input) : Base64.getMimeDecoder().decode(input);
		}
		catch (IllegalArgumentException e)
		{
			throw new ClientException(MailSessionBase.ERR_ILLEGAL_ARGUMENT, "Invalid Base64 input: " + e.getMessage());
		}
	}
}
