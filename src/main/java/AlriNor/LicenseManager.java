package AlriNor;

import cdata.jdbc.gmail.gmail2015LicenseInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;

public class LicenseManager extends LicenseBase {

	private static String machineKey = "";
	private static String licensePath = null;
	private static final String REGISTRY_KEY = "SOFTWARE\\CData\\RT\\DLRAV";

	static void fillFirstKey(byte[] buf, int f) {
		int i = 0;
		// key bytes (placeholder values)
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		if (f!=0) {
			transformKey(buf, (byte)0x52,(byte)0x56);
		}
	}
	static void fillFirstKeyDefault(byte[] buf) {
		fillFirstKey(buf,1);
	}

	static void fillSecondKey(byte[] buf, int f) {
		int i = 0;
		// key bytes (placeholder values)
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)0x00;
		if (f!=0) {
			transformKey(buf, (byte)0x52,(byte)0x56);
		}
	}
	static void fillSecondKeyDefault(byte[] buf) {
		fillSecondKey(buf,1);
	}

	static String licenseMessage(int code) {
		if (code == 9) {
			return "<EXPIRED TRIAL KEY>";
		} else if (code == 8) {
			return "<LICENSE ACTIVATION REQUIRED>";
		} else {
			return null;
		}
	}

	public static String GetMachineKey() {
		return machineKey;
	}

	public static void checkRuntimeKey(int nodeid, Class cls, String rt, int[]status) {
		checkRuntimeKey(nodeid, cls, rt != null ? getBytes(rt+"\u0000") : null, status);
	}
  
	public static void checkRuntimeKey(int nodeid, Class cls, byte[] rt, int[]status) {
		if (verifyRuntimeKey(nodeid, cls, rt)==0) {
			return;
		}
		try {
			String[] mkstr = new String[] {""};
			checkMachineKey(nodeid, cls, new int[1],mkstr,true, status);
			if (machineKey.equals("")) {
				machineKey = mkstr[0];
			}
		} catch (Exception e) {
			//on Dalvik the failure is reported through the status instead of thrown
			String javaName = System.getProperty("java.vm.name");
			boolean isAndroid = javaName != null & javaName.equalsIgnoreCase("Dalvik");
			if (isAndroid) {
				status[0]=10;
			} else {
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	static int verifyRuntimeKey(int nodeid, Class cls, String rt) {
		return verifyRuntimeKey(nodeid, cls, rt != null ? getBytes(rt+"\u0000") : null);
	}
	static int verifyRuntimeKey(int nodeid, Class cls, byte[] rt) {
		if (rt == null) {
			return 18;
		}
		byte[] buf = new byte[17];
		fillSecondKeyDefault(buf);
		return LicenseManager.LIC_VERIFY_RTKEY(rt, buf, nodeid);
	}
	
	//open cdata.jdbc.gmail.lic from the classpath
	private static Reader openLicenseReader() {
		ClassLoader cl = new gmail2015LicenseInstaller().getClass().getClassLoader();
		if (cl == null) {
			return null;
		}
		InputStream is = cl.getResourceAsStream("cdata.jdbc.gmail.lic");
		if (is == null) {
			return null;
		}
		return new InputStreamReader(is);
	}
	private static String getJarLicensePath() {
		String path = "";
		try {
			URLDecoder dec = null; // decode is static
			Class cls = new gmail2015LicenseInstaller().getClass();
			String resName = "/" + cls.getName().replace('.', '/') + ".class";
			URL url = cls.getResource(resName);
			String file = url.getFile();

			//skip a "file:" prefix and stop the search at a "!" jar separator
			int index0 = 0;
			if (file.startsWith("file:")) {
				index0 = 5;
			}
			int hasNoJar = file.indexOf("!");
			if (hasNoJar < 0) {
				hasNoJar = file.length();
			}

			int lastIndex = file.lastIndexOf("cdata.jdbc.gmail.jar", hasNoJar);
			if (lastIndex < 0) {
				lastIndex = file.lastIndexOf("deploy.jar", file.length());
			}
			if (lastIndex < 0) {
				lastIndex = file.lastIndexOf(resName, file.length());
			}
			if (lastIndex < 0) {
				lastIndex = file.length();
			}
			lastIndex = file.lastIndexOf("/", lastIndex);

			if (lastIndex >= 0) {
				String licensePath = file.substring(index0, lastIndex);
				licensePath += "/cdata.jdbc.gmail.lic";
				path = dec.decode(licensePath);
			}
		} catch (Exception e) {
		}
		return path;
	}

	private static String getUserLicensePath() {
		String homeDir = System.getProperty("user.home");
		String path = "";
		try {
			URLDecoder dec = null; // decode is static
			if (homeDir != null) {
				if (!homeDir.endsWith(File.separator)) {
					homeDir += File.separator;
				}
				path = dec.decode(homeDir + ".CData" + File.separator + "cdata.jdbc.gmail.lic");
			}
		} catch (Exception e) {
		}
		return path;
	}
	
	private static String findLicensePath() {
		if (licensePath != null && new File(licensePath).exists()) {
			return licensePath;
		}

		URLDecoder dec = null; // decode is static
		Class cls = new gmail2015LicenseInstaller().getClass();
		String resName = "/" + cls.getName().replace('.', '/') + ".class";
		URL url = cls.getResource(resName);
		if (url == null) {
			licensePath = null;
			return null;
		}
		String file = url.getFile();
		if (File.separator.equals("\\")) {
			file = file.replace('\\', '/');
		}

		//skip a "file:" prefix and stop the search at a "!" jar separator
		int index0 = 0;
		if (file.startsWith("file:")) {
			index0 = 5;
		}
		int hasNoJar = file.indexOf("!");
		if (hasNoJar < 0) {
			hasNoJar = file.length();
		}

		int lastIndex = file.lastIndexOf("cdata.jdbc.gmail.jar", hasNoJar);
		if (lastIndex < 0) {
			lastIndex = file.lastIndexOf("deploy.jar", file.length());
		}
		if (lastIndex < 0) {
			lastIndex = file.lastIndexOf(resName, file.length());
		}
		if (lastIndex < 0) {
			lastIndex = file.length();
		}

		lastIndex = file.lastIndexOf("/", lastIndex);
		if (lastIndex < 0) {
			licensePath = null;
			return null;
		}
	
		String path = file.substring(index0, lastIndex);
		path += "/cdata.jdbc.gmail.lic";
		File licenseFile = new File(dec.decode(path));
		if (licenseFile.exists()) {
			licensePath = licenseFile.getAbsolutePath();
			return licensePath;
		}

		//try the user directory
		String homeDir = System.getProperty("user.home");
		if (homeDir != null) {
			if (!homeDir.endsWith(File.separator)) {
				homeDir += File.separator;
			}
			homeDir += ".CData" + File.separator + "cdata.jdbc.gmail.lic";
			licenseFile = new File(dec.decode(homeDir));
			if (licenseFile.exists()) {
				licensePath = licenseFile.getAbsolutePath();
				return licensePath;
			}
		}
		licensePath = null;
		return licensePath;
	}

	private static String trimChars(String s, String chars) {
		int len = s.length();
		int st = 0;

		char[] val = s.toCharArray();
		while ((st < len) && (chars.indexOf(val[st]) > -1)) {
			st++;
		}
		while ((st < len) && (chars.indexOf(val[len - 1]) > -1)) {
			len--;
		}
		return ((st > 0) || (len < val.length)) ? s.substring(st, len) : s;
	}

	private static int readRegistryLicense(String regPoint, byte[] verifyBuf, String[] machineKey, byte[][] license) throws IOException 
	{
		byte[] nodeid = new byte[20];
		nodeid[0] = '*';
		nodeid[1] = 0;
		int i = 0;
		
		//open registry file - we are emulating the windows registry here for storage of licenses
		Reader reader = null;
		String path = LicenseManager.findLicensePath();
		if (path == null) {
			reader = openLicenseReader(); // distributed license file is in jar file
		} else {
			reader = new FileReader(path);
		}
		if (reader == null) {
			return 6;  //the jar file is missing a license file
		}

		//setup map of all settings in the regpoint
		Hashtable registryValues = new Hashtable();
		BufferedReader bufReader = new BufferedReader(reader);
		try {
			String line;
			String regpointStr = "[HKEY_LOCAL_MACHINE\\" + regPoint + "]";
			while (((line = bufReader.readLine()) != null) && (!line.equalsIgnoreCase(regpointStr)));
			if (line == null) {
				return 6;
			}
			String quote = "\"";
			while (((line = bufReader.readLine()) != null) && (line.length()!=0)) {
				int equalIndex = line.indexOf("=");
				String name = line.substring(0, equalIndex);
				String val = line.substring(equalIndex + 1);
				name = trimChars(name, quote);
				val = trimChars(val, quote);
				registryValues.put(name, val);
			}
		} finally {
			bufReader.close();
		}

		//find the server-wide license
		if (!registryValues.containsKey("@")) {
			return 6;
		}
		machineKey[0] = (String)registryValues.get("@");
		license[0] = getBytes(machineKey[0]+"\u0000");
		decodeLicense(license[0], 0);
		if (license[0][0] == 0) {
			return 7;
		}
		if (!LIC_CLASS_VALID(license[0][5])) {
			return 10;
		}
		if (LIC_CLASS_NOACTIVATION(license[0][5])) {
			nodeid[0] = '*';
			nodeid[1] = 0;
		} else {
			nodeid = getBytes(LIC_GETNODEID());
		}


		//validate the node-specific license
		byte[] actKeyBytes = null;
		try {
			String nodeIdStr = getString(nodeid, 0, 8);
			if (nodeIdStr.charAt(0) == '*') nodeIdStr = "*";
			String actKey = null;
			if (registryValues != null) {
				actKey = (String)registryValues.get(nodeIdStr);
			}
			if (actKey == null) {
				return 8;
			}
			actKeyBytes = getBytes(actKey+"\u0000");
		} catch (Exception e) {
			return 8;
		}
		int retCode = 0;
		if (nodeid[0] == '*') {
			retCode = LIC_VERSIG(license[0], null, actKeyBytes, verifyBuf);
		} else {
			retCode = LIC_VERSIG(license[0], nodeid, actKeyBytes, verifyBuf);
		}
		if (retCode != 0) {
			return 8;
		}

		return LIC_CHECK_EXPIRATION(license[0]);
	}

	private static int checkLicenseForNode(String regPoint, byte[] verifyBuf, int nodeid, String[] machineKey, byte[][] license) throws IOException
	{
		int retCode = readRegistryLicense(regPoint, verifyBuf, machineKey, license);
		if (retCode != 0) {
			return retCode;
		}
		if (license[0] == null) {
			return retCode;
		}
		if (!LIC_CLASS_SINGLECONTROL(license[0][5])) {
			return retCode;
		}
	  //single-control license. need to check to see if activate was by same node
		if (nodeid == (10 * (license[0][6] - '0') + license[0][7] - '0')) {
			return 0;  //activation was at activator node - license is valid
		}
		int prevRetCode = retCode;
		retCode = readRegistryLicense(regPoint + "\\" + nodeid, verifyBuf, machineKey, license);
		if (retCode != 0) {
			if (retCode == 5) {
				return prevRetCode;
			}
			return retCode;
		}
		if (!LIC_CLASS_SINGLECONTROL(license[0][5])) {
			return 10;
		}
		if (nodeid != 10 * (license[0][6] - '0') + license[0][7] - '0') {
			return 11;
		}
		return 0;
	}

	public static String checkMachineKey(int nodeid, Class cls, int[]status) throws Exception {
		int[] daysLeftHolder = new int[1];
		String rc = checkMachineKey(nodeid, cls, status, new String[1], true, daysLeftHolder);
		return rc;
	}
  
	public static String checkMachineKey(int nodeid, Class cls, int[] status, String[] machineKey, boolean getJ2mePlusLicense, int[] daysLeft) throws Exception {
		String retStr = "", jarPath, userPath;

		byte[] verifyBuf = new byte[16];
		LicenseManager.fillFirstKeyDefault(verifyBuf);
		daysLeft[0] = -1;

		byte[][] license = new byte[1][];
		status[0] = LicenseManager.checkLicenseForNode(REGISTRY_KEY, verifyBuf, nodeid, machineKey, license);
		// GAE-related Exception Check
		if (status[0] == 8 &&
			LIC_CLASS_EXPIRING(license[0][5])) {
			try {
				Class urlFetchService = Class.forName("com.google.appengine.api.urlfetch.URLFetchService");
				if (urlFetchService != null) {
					status[0] = 0;
				}
			} catch (Exception e) {
			}
		}

		if (status[0] != 0) {
			String msg = "";
			if (status[0] == 9) {
				msg = "This system contains a trial license for {0} that has expired.  Please visit {1} or email {2} for information on purchasing a license or extending your trial [code: {3} nodeid: {4}].";
			} else if (status[0] == 8) {
				msg = "This system contains a license for {0} that has been installed but not activated.  You must run setup in order to activate"
				+ " the license on this system [code: {3} nodeid: {4}].";
			} else {
				jarPath = getJarLicensePath();
				userPath = getUserLicensePath();
				msg = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}].";
				if (jarPath.equals("") && userPath.equals("")) {
				} else {
					msg = "Could not find a valid license for using {0} on this system.  To obtain a trial license, please visit {1} or email {2} [code: {3} nodeid: {4}]."
					+ "If you believe you already have a license, please check the following path(s):"
					+ "{5}, {6}.";
				}
			}

			char code = (char) ((int) 'A' + status[0]);
			String nodeIdStr = LIC_GETNODEID();
			String product = "Vendor JDBC Driver for Gmail 2015";
			String urlPath = "www.vendor.example";
			String smtpPath = "sales@vendor.example";
			jarPath = getJarLicensePath();
			userPath = getUserLicensePath();
			if (jarPath.equals("") && userPath.equals("")) {
				throw Messages.createException("LicenseException:"+code, msg,
					new Object[] {product, urlPath, smtpPath, code, nodeIdStr});
			} else {
				throw Messages.createException("LicenseException:"+code, msg,
					new Object[] {product, urlPath, smtpPath, code, nodeIdStr, jarPath, userPath});
			}
		}
		daysLeft[0] = LIC_DAYS_TO_EXPIRATION(license[0]);
		if (getJ2mePlusLicense!=true) {
			if (LIC_CLASS_EXPIRING(license[0][5])) {
				retStr = "EXPIRING TRIAL [" + LIC_DAYS_TO_EXPIRATION(license[0]) + " DAYS LEFT]";
			} else {
				retStr = machineKey[0];
			}
		} else {
			if (LIC_CLASS_EXPIRING(license[0][5])) {
				return null;
			}
			if (!LIC_CLASS_EMBEDDABLE(license[0][5])) {
				return null;
			}
			byte[] rtkeyBuf = new byte[129];
			byte[] rtkeyVerifyBuf = new byte[16];
			LicenseManager.fillSecondKeyDefault(rtkeyVerifyBuf);
			LIC_MAKE_RTKEY(rtkeyBuf, getBytes(machineKey[0] + "                                           \u0000"), rtkeyVerifyBuf);
			retStr = getString(rtkeyBuf,0,128);
		}
		return retStr;
	}

	public static boolean checkTrial(int nodeid) throws IOException
	{
		byte[] verifyBuf = new byte[16];
		LicenseManager.fillFirstKeyDefault(verifyBuf);

		byte[][] license = new byte[1][];
		LicenseManager.checkLicenseForNode(REGISTRY_KEY, verifyBuf, nodeid, new String[1], license);
		if (license[0] != null && license[0].length>5) {
			if (LIC_CLASS_EXPIRING(license[0][5])) {
				return true;
			}
		}
		return false;
	}
}
