package AlriNor;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files.
 */
class TempFiles
{
	// A new empty file in the temporary directory; it is deleted when the JVM ends, if not before.
	public static File create()
	{
		try
		{
			File file = File.createTempFile("mime", ".tmp");
			file.deleteOnExit();
			return file;
		}
		catch (IOException e)
		{
			throw new AsnException(e);
		}
	}
}
