package AlriNor;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A read-only file view that doubles every dot at the start of a line. The start of the file
 * counts as a line start.
 */
class DotStuffedFile extends RandomAccessFile {

	private final static byte DOT = 46; // '.'
	private final static byte LF = 10; // '\n'

	DotStuffedFile(String file) throws IOException {
		super(file,"r");
	}

	private byte[] buffer = new byte[0];
	private int bufferStart = 0;
	private int bufferLength = 0;
	private boolean atLineStart = true;
	
	@Override
	public int read(byte[] b, int offset, int length) throws IOException {
		
		// The buffer grows to the requested length. Bytes left over from the last call are moved
		// to its front.
		if (length > bufferLength) {
			// Read in some more bytes.
			byte[] newbuffer = new byte[length];
			System.arraycopy(buffer, bufferStart, newbuffer, 0, bufferLength);
			bufferStart = 0;
			buffer = newbuffer;
			int newbytes = super.read(buffer, bufferLength,
				length - bufferLength);
			// At end of file, bytes still buffered are returned first. -1 comes only once nothing
			// is left.
			if (newbytes == -1) {
				if (bufferLength == 0)
					return -1;
			}
			else {
				bufferLength += newbytes;
			}
				
		}
		

		// Copy the data, doubling any dot at the start of a line.
		int count = 0;
		int offsetLimit = bufferStart + bufferLength;
		while (count < length && bufferStart < offsetLimit)
		{
			// This is the dot-stuffing. If the previous byte was a
			// newline and this one is a dot, write an extra dot.
			if (buffer[bufferStart] == DOT && atLineStart) {
				// It inserts a '.' byte without increasing the
				// source buffer offset.
				b[offset + count++] = DOT;
				// The dot is not consumed, so the next pass copies it normally. ".x" at a line
				// start becomes "..x".
				atLineStart = false;
			} else {
				atLineStart = (buffer[bufferStart] == LF);
				b[offset + count++] = buffer[bufferStart++];
			}
		}

		// Input not yet copied stays buffered for the next call.
		bufferLength = offsetLimit - bufferStart;
		// If count is equal to 0, we've reached the end of the stream.
		return count;
	}
}
