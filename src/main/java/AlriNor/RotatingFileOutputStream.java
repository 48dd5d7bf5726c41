package AlriNor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a file and starts a new file each time maxBytes bytes have been written. With maxBytes
 * of 0 or less, everything goes to the one file.
 */
class RotatingFileOutputStream extends OutputStream
    {
    OutputStream out = null;

    private boolean overwrite = false;
    private String fileName = "";
    private long maxBytes = 0L;

    private long bytesWritten = 0L;
    private int fileIndex = 0;

    public RotatingFileOutputStream(String pFileName, long pMaxBytes, boolean pOverwrite) throws CryptoException2
        {
        maxBytes = pMaxBytes;
        fileName = pFileName;
        overwrite = pOverwrite;

        openFile(pFileName);
        }

    /**
     * Closes the current file and opens the next one.  When a size limit is set, the first run of
     * '?' characters in the name is replaced by the zero-padded file index.
     */
    private void openFile(String pFileName) throws CryptoException2
        {
        try
            {
            // The previous file is closed before the next name is built. If closing fails, no new
            // file is opened, and the error reports the unexpanded pattern name.
            if (out != null)
                out.close();
            }
        catch (IOException ioe)
            {
            throw new CryptoException2(304, "Error closing file \"" + pFileName + "\".");
            }

        bytesWritten = 0;

        // Both conditions are needed for rotation to change the name. With a limit set but no '?'
        // in the name, each rotation reopens the same name. That file is then truncated if
        // overwrite is set, or rejected as existing if it is not.
        if (maxBytes > 0 && pFileName.indexOf("?") >= 0)
            {
            int qPos = pFileName.indexOf("?");

            int numQuestions = 0;
            for (int i = qPos; i < pFileName.length(); i++)
                {
                if (pFileName.charAt(i) == '?')
                    numQuestions++;
                else
                    break;
                }

            // The index is zero-padded to the width of the '?' run. For example, "log??.txt" with
            // index 3 gives "log03.txt". Padding only lengthens the index, so index 123 gives
            // "log123.txt".
            String index = fileIndex + "";

            while (numQuestions > index.length())
                index = "0" + index;

            pFileName = pFileName.substring(0, qPos) + index + pFileName.substring(qPos + numQuestions);

            // The index advances after use, so getFileIndex returns the index the next file will
            // take.
            fileIndex++;
            }

        // The existence check runs on the expanded name. An existing rotated file therefore stops
        // a write partway through with an exception.
        boolean fileExists = (new File(pFileName)).exists();

        if (!overwrite && fileExists)
            throw new CryptoException2(8, "File \"" + pFileName + "\" exists and Overwrite is set to false.");

        try
            {
            out = new BufferedOutputStream(new FileOutputStream(pFileName));
            }
        catch (IOException ioe)
            {
            throw new CryptoException2(3, "Cannot create file \"" + pFileName + "\".");
            }
        }

    /**
     * Writes all bytes of the specified array to this output stream.
     *
     * @param      b     the data.
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public void write(byte[] b) throws IOException
        {
        write(b, 0, b.length);
        }

    /**
     * Writes <code>len</code> bytes from the specified
     * byte array starting at offset <code>off</code> to
     * this output stream, switching to the next file whenever
     * the size limit is reached.
     * <p>
     * If <code>b</code> is <code>null</code>, a
     * <code>NullPointerException</code> is thrown.
     * <p>
     * If <code>off</code> is negative,
     * or <code>len</code> is negative, or <code>off+len</code>
     * is greater than the length of the array <code>b</code>,
     * then an <tt>IndexOutOfBoundsException</tt> is thrown.
     *
     * @param      b     the data.
     * @param      off   the start offset in the data.
     * @param      len   the number of bytes to write.
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException
        {
        if (b == null)
            { throw new NullPointerException(); }
        else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0))
            { throw new IndexOutOfBoundsException(); }
        else if (len == 0)
            { return; }


        while (len > 0)
            {
            int bytesToWrite = len;

            if (maxBytes > 0)
                {
                long bytesToMax = maxBytes - bytesWritten;
                // The result never exceeds len, so the cast to int cannot lose bits. For example,
                // with maxBytes 100, bytesWritten 90 and len 25, it writes 10, rotates, then
                // writes 15.
                bytesToWrite = (int)java.lang.Math.min(bytesToWrite, bytesToMax);
                }

            out.write(b, off, bytesToWrite);
            off += bytesToWrite;
            len -= bytesToWrite;

            bytesWritten += bytesToWrite;

            // Rotation happens as soon as the limit is hit. A write that ends exactly at the limit
            // therefore creates the next file at once, even if nothing more is written.
            if (maxBytes > 0 && bytesWritten >= maxBytes)
                openFile(fileName);
            }
        }

    /**
     * Flushes the current file.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public void flush() throws IOException
        {
        out.flush();
        }

    /**
     * Closes the current file.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public void close() throws IOException
        {
        // Only the current file is closed here. Earlier files were closed when the stream rotated.
        out.close();
        }

    /**
     * Writes the specified byte to this output stream, switching to the
     * next file first if the size limit has been reached.
     *
     * @param      b   the <code>byte</code>.
     * @exception  CryptoException2  if the file cannot be written or opened.
     */
    @Override
    public void write(int b) throws CryptoException2
        {
        // A single-byte write rotates before writing, while the array write rotates after. Both
        // rely on bytesWritten being reset to 0 in openFile.
        if (maxBytes > 0 && bytesWritten >= maxBytes)
            openFile(fileName);

        try
            {
            out.write(b);
            }
        catch (IOException ioe)
            {
            throw new CryptoException2(3, "Cannot create file \"" + fileName + "\".");
            }

        bytesWritten++;
        }

    public int getFileIndex()
        {
        return fileIndex;
        }
    }
