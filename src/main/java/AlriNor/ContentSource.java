package AlriNor;

import java.io.IOException;

/**
 * The content a signing stream reads, with the digest of what was read.
 */
interface ContentSource
{
	int read(byte[] buffer) throws IOException;

	int available() throws IOException;

	void close() throws IOException;

	/** The digest of the content read so far (all of it once read returns -1). */
	byte[] getDigest();
}
