package AlriNor;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The class <code>FileMarkStream</code> implements the methods of the <code>DataSink</code>
 * interface, and writes the data to a file. If necessary the file will be extended.
 * The mark methods are implemented.
 */
class FileMarkStream implements DataSink
{
 
	/**
	 * markNames and markOffsets are parallel lists. The entries at the same index form one mark.
	 */
	private boolean closeOnFinish = false;
	long markPosition = 0;
	Vector markNames = new Vector();
	Vector markOffsets = new Vector();
	
	/**
	 * Determines whether the output stream will be closed on finish.
	 * @param b <code>true</code> to set closeOnFinish to true, false otherwise.
	 */
	public void setCloseOnFinish(boolean b) { closeOnFinish = b;}
	
	private RandomAccessFile file;
	
	/**
	 * Creates a new instance of <code>FileMarkStream</code> that writes
	 * its data to the given file.
	 */
	public FileMarkStream(RandomAccessFile f)
	{
		file = f;
	}
	
	/**
	 * Writes <code>length</code> number of bytes from an array of bytes
	 * starting from the offset of <code>offset</code> to the current position
	 * in the file.
	 * 
	 * @param 	b	the array of bytes to write.
	 * @param 	offset 	the position in the array to start writing.
	 * @param 	length 	the number of bytes to write.
	 * 
	 * @throws IOException 	if something goes wrong when writing to the file.
	 * @see DataSink#write(byte[], int, int)
	 */
	public void write(byte[] b, int offset, int length) throws IOException
	{
		file.write(b, offset, length);
	}

	/**
	 * Writes a byte to the current position in the file. 
	 * 
	 * @throws IOException 	if something goes wrong when writing to the file.
	 * @see DataSink#writeByte(int)
	 */
	public void writeByte(int value) throws IOException
	{
		file.write(value);
	}
	
	/**
	 * Does nothing; data is written directly to the file. 
	 * 
	 * @see DataSink#flush()
	 */
	public void flush() throws IOException
	{
	}
	
	/**
	 * Sets the file length to the current file position, and closes
	 * the file if closeOnFinish is set. 
	 * 
	 * @throws IOException 	if something goes wrong when truncating or closing the file.
	 * @see DataSink#finish()
	 */
	public void finish() throws IOException
	{
	  try
	  {
		// Anything past the current pointer is discarded. After seeking back to a mark, later
		// bytes are lost unless the pointer is moved forward first.
		file.setLength(file.getFilePointer());
	  }
	  finally
	  {
	    // The close runs in finally, so the file is still closed when setLength fails.
	    if(closeOnFinish)
	      file.close();
	  }
	}
	
	public void setMark(String markName) throws IOException
	{
	  // Duplicate names are kept. seekToMark searches newest first, so the latest mark with a
	  // given name wins.
	  markNames.add(markName);
	  markOffsets.add(new Long(file.getFilePointer()));
	}
	
	public boolean seekToMark(String markName) throws IOException
	{
	  // The current position is saved before the search, even when no mark matches. seekToSaved
	  // returns to where writing stood before the last seekToMark call.
	  markPosition = file.getFilePointer();
	  for(int i = markNames.size() - 1; i >= 0; i--)
	  {
		String m = (String)markNames.get(i);
		
		if(m.equals(markName))
		{
		  // Offsets are stored as Long objects, so they must be unboxed before seeking.
		  file.seek(((Long)markOffsets.get(i)).longValue());
		  return true;
		}
	  }
	  
	  return false;
	}
	
	public void truncate() throws IOException
	{
		file.setLength(file.getFilePointer());
	}
	
	public void seekToSaved() throws IOException
	{
		file.seek(markPosition);
	}
	
	public boolean supportsRandomAccess()
	{
		return false;
	}

}
