package AlriNor;

/**
 * An OCTET STRING, primitive or in chunks, whose octets go to the key provider as they arrive.
 */
class EncryptedContentStream extends BerDecoder
{
	KeyProvider keyProvider;
	int remaining = -1;
	int consumed = 0;
	EncryptedContentStream chunk = null;

	EncryptedContentStream(KeyProvider keyProvider)
	{
		this.keyProvider = keyProvider;
		checkTag = false;
	}

	@Override
	protected int decodeContent(byte[] data, int offset)
	{
		if ((readTag & 0x20) == 0)
		{
			if (remaining < 0)
				remaining = length;
			int n = Math.min(remaining, data.length - offset);
			if (n > 0)
				keyProvider.processInput(data, offset, n);
			remaining -= n;
			offset += n;
			if (remaining == 0)
				complete = true;
			return offset;
		}
		while (true)
		{
			if (!indefinite && consumed >= length)
			{
				complete = true;
				return offset;
			}
			if (chunk == null)
			{
				if (indefinite && offset + 1 < data.length && data[offset] == 0 && data[offset + 1] == 0)
					return skipEndOfContents(data, offset);
				chunk = new EncryptedContentStream(keyProvider);
			}
			int next = chunk.decodeFrom(data, offset);
			consumed += next - offset;
			offset = next;
			if (!chunk.complete)
				return offset;
			chunk = null;
		}
	}
}
