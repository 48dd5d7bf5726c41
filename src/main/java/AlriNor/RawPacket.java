/*
 * Message of type 4 whose body is an opaque byte array, written as-is and read back from a binary
 * string before the read is finished.
 */
package AlriNor;

class RawPacket extends BinaryMessage
{
  byte[] data=new byte[0];
  
  public RawPacket()
  {
    messageType=4;
  }
  
  public RawPacket(byte[] data)
  {
    messageType=4;
    this.data=data;
  }

  @Override
  public void writeTo(ByteBuffer2 reader) throws ConnectionException 
  {
    reader.writeBytes(data);
  }

  @Override
  public void readFrom(ByteBuffer2 reader) throws ConnectionException 
  {
    data=reader.readBinaryString();
    
    finishRead(reader);
  }
}
