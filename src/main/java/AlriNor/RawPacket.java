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
  public void writeTo(PacketBuffer reader) throws ConnectionException 
  {
    reader.writeBoolean(false);
  }

  @Override
  public void readFrom(PacketBuffer reader) throws ConnectionException 
  {
    data=reader.readBinaryString();
    
    finishRead(reader);
  }
}
