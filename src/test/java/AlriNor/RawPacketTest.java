package AlriNor;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The SSH message of type 4 holding one binary string.
 */
public class RawPacketTest
{
	@Test
	public void aMessageIsWrittenAndReadBack()
	{
		ByteBuffer2 buffer = new ByteBuffer2();
		new RawPacket(new byte[] { 1, 2, 3 }).writeTo(buffer);
		assertArrayEquals(new byte[] { 0, 0, 0, 3, 1, 2, 3 }, buffer.toByteArray());
		RawPacket read = new RawPacket();
		read.readFrom(new ByteBuffer2(buffer.toByteArray()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, read.data);
	}

	@Test
	public void bytesLeftOverAreRefused()
	{
		try
		{
			new RawPacket().readFrom(new ByteBuffer2(new byte[] { 0, 0, 0, 1, 9, 9 }));
			fail();
		}
		catch (ConnectionException e)
		{
			assertTrue(e.getMessage().indexOf("1 bytes left over") > 0);
		}
	}
}
