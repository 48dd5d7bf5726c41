package AlriNor;

import java.io.ByteArrayOutputStream;

/**
 * The bytes of a response received so far, packet after packet.
 */
public class ResponseBuffer
{
  private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  public void append(byte[] packet)
  {
    bytes.write(packet, 0, packet.length);
  }

  public byte[] toBytes()
  {
    return bytes.toByteArray();
  }

  public byte[] getData()
  {
    return toBytes();
  }
}
