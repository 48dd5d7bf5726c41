package AlriNor;

/**
 * The labels of the SSL 3.0 and TLS Finished messages.
 */
class TlsConstants
{
	static final byte[] SSL3_SENDER_CLIENT = { 0x43, 0x4C, 0x4E, 0x54 };
	static final byte[] SSL3_SENDER_SERVER = { 0x53, 0x52, 0x56, 0x52 };
	static final byte[] TLS_CLIENT_FINISHED = ByteUtil.toBytes("client finished");
	static final byte[] TLS_SERVER_FINISHED = ByteUtil.toBytes("server finished");

	static byte[] concat(byte[] a, byte[] b)
	{
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
