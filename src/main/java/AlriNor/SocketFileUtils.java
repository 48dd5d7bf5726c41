/*
 * Implements SocketOptions with mostly fixed behaviour, plus some file and string helpers. Buffer,
 * timeout and reuse setters do nothing, and their getters return constants: 2048 for socket
 * buffers, 0 for datagram timeout and receive size, false for reuse. The helpers pick free
 * temporary file names, replace text literally and reopen a file cut to a given length.
 */
package AlriNor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;

public class SocketFileUtils implements SocketOptions
{
  /**
   * Shared by all instances; gives each backup made by openFileAtOffset a new suffix.
   */
  static int backupCounter=0;
  public boolean allowsReuse(DatagramSocket so)
  {
    return false;
  }
  public void setReceiveBuffer(Socket s,int size) throws SocketException
  {
    return;
  }
  public int getReceiveBuffer(Socket s) throws SocketException 
  {
    return(2048);
  }
  public void setSendBuffer(Socket s,int size) throws SocketException 
  {
    return;
  }
  public int getSendBuffer(Socket s) throws SocketException 
  {
    return(2048);
  }
  public DatagramSocket createDatagramSocket(InetAddress address,int port,boolean forcePreferIPv4) throws IOException
  {
  // forcePreferIPv4 is not used here.
  return(new DatagramSocket(port,address));
  }
  public void connectSocket(DatagramSocket ds,InetAddress address,int port) throws IllegalArgumentException,SecurityException{}
  public void setTimeout(DatagramSocket socket,int timeToLinger) 
        throws SocketException 
  {
    return;
  }
  public int getTimeout(DatagramSocket s) throws SocketException
  {
    return(0);
  }
  public void setReceiveBufferSize(DatagramSocket socket,int bufferSize) 
        throws SocketException 
  {
    return;
  }
  public int getReceiveBufferSize(DatagramSocket socket) throws SocketException 
  {
    return(0);
  }
  public MulticastSocket createMulticastSocket(InetAddress address,int port,boolean forcePreferIPv4) throws IOException
  {
    // Only the port is used; the address argument is not bound.
    return(new MulticastSocket(port));
  }
  public void setTimeToLive(MulticastSocket s,int timeToLive) throws IOException 
  {
     s.setTTL((byte)timeToLive);
  }
  public int getTimeToLive( MulticastSocket s ) throws IOException 
  {
     return(s.getTTL());
  }
  public void setPacketData(DatagramPacket packet,byte[] buf,int offset,int length)
  {
  // The packet gets its own copy of the slice, starting at offset 0, so later changes to buf do
  // not reach it.
  byte[] copy=new byte[length];
  System.arraycopy(buf,offset,copy,0,length);
    packet.setData(copy);
    packet.setLength(length);
  }

  /**
   * Only picks a name; no file is created. Hash and counter are joined without a separator, so
   * hash 12345 and counter 6 give "ipw123456.tmp". Counters 0 to 9999 are tried before error 285.
   */
  public File createTempFile() throws ConnectionException {
    int i=0;
    int hash=Thread.currentThread().hashCode();
    File f=new File("ipw"+hash+i+".tmp");
    while(f.exists()) {
      i++;
      if(i==10000) {
        throw new ConnectionException(285,"Could not create temporary file.");
      }
      f=new File("ipw"+hash+i+".tmp");
    }
    return(f);
  }

  public File createTempFileIn(String dir) throws ConnectionException {
    int i=0;
    int hash=Thread.currentThread().hashCode();
    // A missing or non-existent directory falls back to the working directory, since
    // existingDirectory then returns "".
    dir=existingDirectory(dir);
    File f=new File(dir+"ipw"+hash+i+".tmp");
    while(f.exists()) {
      i++;
      if(i==10000) {
        throw new ConnectionException(285,"Could not create temporary file.");
      }
      f=new File(dir+"ipw"+hash+i+".tmp");
    }
    return(f);
  }

  private String existingDirectory(String dir) throws ConnectionException {
    if(dir==null || dir.length()<=0) return "";
    if(!dir.endsWith("/")) dir=dir+"/";
    if(!new File(dir).exists()) {
      return("");
    }
    return(dir);
  }
  public String urlEncode(String s) throws IOException {
  	return URLEncoder.encode(s);
  }
  /**
   * Plain text matching, not regex. Example: "a.b.c" with "." and "-": matches at 1 and 3 give
   * "a-", then "b-", then the rest "c", so "a-b-c".
   */
  public String replaceAllLiteral(String source,String search,String replacement) {
    int searchLen=search.length();
    StringBuffer result=new StringBuffer();
    int lastSearchIndex=0,nextSearchIndex=0;
    while(lastSearchIndex<source.length()) {
      nextSearchIndex=source.indexOf(search,lastSearchIndex);
      if(nextSearchIndex==-1) {
        result.append(source.substring(lastSearchIndex));
        break;
      }
      result.append(source.substring(lastSearchIndex,nextSearchIndex)).append(replacement);
      lastSearchIndex=nextSearchIndex+searchLen;
    }
    return result.toString();
  }

  public File[] listFiles() {
    return(new File[0]);
  }
  
  /**
   * With seek 0 any existing file is deleted and an empty one opened. Otherwise the file keeps its
   * first seek bytes and the returned file is positioned there.
   */
  public RandomAccessFile openFileAtOffset(String fileName,long seek) throws IOException {
    File origFile=new File(fileName);
    if(seek==0L) {
      if(origFile.exists()) origFile.delete();
      return(new RandomAccessFile(fileName,"rw"));
    }
    if(origFile.exists()) {
      // Keep only the first 'seek' bytes of the existing file.
      File backupFile=new File(fileName+(backupCounter++));
      origFile.renameTo(backupFile);
      FileInputStream fis=new FileInputStream(backupFile);
      FileOutputStream fos=new FileOutputStream(fileName);
      boolean bail=false;
      long seeked=0L;
      byte[] buffer=new byte[4096];
      int length;
      // Example: a 10000-byte file with seek 5000 copies 4096 bytes, then the next read would
      // reach 8192, so only 904 more are written, giving 5000 bytes. A file shorter than seek is
      // copied whole.
      while( (length=fis.read(buffer))!=-1) {
        if(seeked+length>=seek) {
          bail=true;
          length=((int)(seek-seeked));
        }
        fos.write(buffer,0,length);
        seeked+=length;
        if(bail) break;
      }
      fos.close();
      fis.close();
      backupFile.delete();
    }
    RandomAccessFile raf=new RandomAccessFile(fileName,"rw");
    // The position is set even if the file is shorter than seek.
    raf.seek(seek);
    return(raf);
  }
}
