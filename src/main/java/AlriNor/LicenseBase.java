package AlriNor;

import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * The licence primitives LicenseManager checks with. This build holds no way to verify a licence or a
 * runtime key, so every verification refuses: no key, licence file or setting passes them.
 */
public class LicenseBase {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	static byte[] getBytes(String s) {
		return s.getBytes(LATIN1);
	}

	// the text up to the first NUL within the range
	static String getString(byte[] buf, int offset, int length) {
		int end = offset;
		while (end < offset + length && end < buf.length && buf[end] != 0) {
			end++;
		}
		return new String(buf, offset, end - offset, LATIN1);
	}

	static void transformKey(byte[] buf, byte first, byte second) {
		for (int i = 0; i < buf.length; i++) {
			buf[i] ^= (i % 2 == 0) ? first : second;
		}
	}

	// no licence format is known to this build: the licence reads as invalid
	static void decodeLicense(byte[] license, int offset) {
		license[offset] = 0;
	}

	static int LIC_VERIFY_RTKEY(byte[] rtkey, byte[] verifyBuf, int nodeid) {
		return 18;
	}

	static int LIC_VERSIG(byte[] license, byte[] nodeid, byte[] activationKey, byte[] verifyBuf) {
		return 8;
	}

	static int LIC_CHECK_EXPIRATION(byte[] license) {
		return 9;
	}

	static int LIC_DAYS_TO_EXPIRATION(byte[] license) {
		return 0;
	}

	static void LIC_MAKE_RTKEY(byte[] rtkey, byte[] machineKey, byte[] verifyBuf) {
		throw new IllegalStateException("Runtime keys cannot be made by this build.");
	}

	static boolean LIC_CLASS_VALID(byte licenseClass) {
		return false;
	}

	static boolean LIC_CLASS_NOACTIVATION(byte licenseClass) {
		return false;
	}

	static boolean LIC_CLASS_SINGLECONTROL(byte licenseClass) {
		return false;
	}

	static boolean LIC_CLASS_EXPIRING(byte licenseClass) {
		return false;
	}

	static boolean LIC_CLASS_EMBEDDABLE(byte licenseClass) {
		return false;
	}

	// this machine's node id: eight hex digits of its host name
	static String LIC_GETNODEID() {
		String host = "";
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
		}
		return LIC_GETNODEID(host);
	}

	// the node id of a machine by its name (or its EC2 instance id)
	static String LIC_GETNODEID(String name) {
		String id = Integer.toHexString(name.toUpperCase().hashCode()).toUpperCase();
		while (id.length() < 8) {
			id = "0" + id;
		}
		return id;
	}
}
