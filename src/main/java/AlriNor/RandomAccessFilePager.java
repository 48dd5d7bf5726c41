/*
 * Writes data entries to an existing file opened for reading and writing, sending all output
 * through an OutputWrapper that holds the stream options and password. Most public methods pass
 * straight to that wrapper: compression, level, strictness and position settings, raw byte writes,
 * and committing or finishing entries. truncateAndWrite first cuts the file back to a pending
 * length kept by the base class, then appends the new entry.
 */
package AlriNor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFilePager extends FileStreamBase implements PageWriter {
   RandomAccessFile file = null;
   OutputWrapper pager;

   public RandomAccessFilePager(String path, StreamOptions options, String password, ResultSink sink) throws IOException {
      super(sink);
      this.password = password;
      File target = new File(path);
      // A missing path throws IOException rather than creating the file.
      if (!target.exists()) {
         throw new IOException("File " + path + " does not exist or has been deleted.");
      } else {
         this.fileHandle = new FileHandle(path, "rw");
         this.file = this.fileHandle.getFile();
         this.pager = new OutputWrapper(this.file, options, password);
         // initialize() runs before the compressed and level fields are copied into the pager.
         this.initialize();
         this.pager.setCompressed(this.compressed);
         this.pager.setLevel(this.level);
      }
   }

   public void setSyncMode(boolean compressed) throws IOException {
      this.pager.setCompressed(compressed);
   }

   public void setAutoFlush(boolean strict) {
      this.pager.setStrict(strict);
   }

   @Override
   public void close() throws IOException {
      // The base stream is closed before the pager.
      super.close();
      this.pager.close();
   }

   public void truncateAndWrite(DataEntry entry) throws IOException {
      // Drop any pending tail before appending the new entry.
      if (this.pendingLength != 0L) {
         // The handle, the file and the pager position are all set to the same length.
         // pendingLength then returns to zero, so the next call does not cut again.
         this.fileHandle.truncate(this.pendingLength);
         this.file.setLength(this.pendingLength);
         this.pager.setPosition(this.pendingLength);
         this.pager.flushStream();
         this.pendingLength = 0L;
      }

      this.pager.writeObject(entry);
   }

   public void flushPages() throws IOException {
      this.pager.finishEntry();
   }

   public void write(byte[] data, int offset, int length) throws IOException {
      this.pager.write(data, offset, length);
   }

   public void write(int value) throws IOException {
      this.pager.write(value);
   }

   public void setCacheSize(int level) {
      this.pager.setLevel(level);
   }

   public void rollback() throws IOException, ConnectionException {
      this.pager.finishWrite();
   }

   public void checkpoint() throws IOException {
      this.pager.commit();
   }

   public void setPassword(String text) {
      // Passes the text to the pager's writeString; nothing is kept on this object.
      this.pager.writeString(text);
   }

   public void setLimit(long position) {
      this.pager.setPosition(position);
   }
}
