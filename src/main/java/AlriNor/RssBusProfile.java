/*
 * Keeps a flat key/value profile in an XML file and serves it to commands. The file path comes
 * from CacheConfig if present, else from rootDir, else the relative CONFIG_PATH. execute applies
 * an update, delete or replace from the "profile:*" inputs (or nothing for "get"), saves, and then
 * writes every stored pair back to the context. Keys are stored lowercased. saveProfile validates
 * them as element names and fills profileCache, which loadProfile then returns instead of reading
 * the file.
 */
package AlriNor;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class RssBusProfile {
	public static final String CONFIG_PATH = "WEB-INF/RSSBus.xml";
	public static final String ROOT_ELEMENT = "RSSBusGlobalProfile";
	private static final String PROFILE_NAMESPACE = "http://www.profile-ns.example/ns?Profile/v2/";

	private String configFile;
	/**
	 * Stays null until the first successful save, so until then every loadProfile call rereads and
	 * reparses the file.
	 */
	private Hashtable profileCache = null;

	public RssBusProfile(String rootDir) {
		ConfigSource cs = CacheConfig.getConfig();
		if (null != cs) {
			this.configFile = cs.resolvePath("~/" + CONFIG_PATH);
		} else if (null != rootDir) {
			this.configFile = PathResolver.resolve(rootDir, CONFIG_PATH);
		} else {
			this.configFile = CONFIG_PATH;
		}
	}

	public void execute(ExecutionContext context) throws ServiceException {
		String operation = context.getValue("action");

		if (!operation.equals("get")) {
			String[] inputNames = context.getRequest().getNames("profile:*");

			if (operation.equals("update")) {
				// Update copies the loaded table before merging, so the cache is replaced only
				// when the save succeeds.
				Hashtable profileProperties = new Hashtable(loadProfile());

				for (int n = 0; n < inputNames.length; n++) {
					String inputName = inputNames[n];
					// Strips the prefix and lowercases, so "profile:ApiKey" becomes key "apikey".
					String key = inputName.substring("profile:".length()).toLowerCase();
					String value = context.getValue(inputName);

					profileProperties.put(key, value);
				}

				saveProfile(profileProperties);
			} else if (operation.equals("delete")) {
				// Delete works on the returned table directly, which may be profileCache itself.
				Hashtable profileProperties = loadProfile();

				for (int n = 0; n < inputNames.length; n++) {
					String inputName = inputNames[n];
					String key = inputName.substring("profile:".length()).toLowerCase();

					profileProperties.remove(key);
				}

				saveProfile(profileProperties);
			} else if (operation.equals("replace")) {
				// Replace starts from an empty table, dropping every stored key not supplied in
				// this call.
				Hashtable profileProperties = new Hashtable();

				for (int n = 0; n < inputNames.length; n++) {
					String inputName = inputNames[n];
					String key = inputName.substring("profile:".length()).toLowerCase();
					String value = context.getValue(inputName);
					profileProperties.put(key, value);
				}

				saveProfile(profileProperties);
			} else {
				throw new ServiceException("rsb:profile", "FeedHub profile does not support '" + operation
						+ "', only get, update, delete and replace methods are supported.");
			}
		}
		writeProfileTo(context);
	}

	public Hashtable loadProfile() {
		if (this.profileCache != null)
			return this.profileCache;

		Hashtable profile = new Hashtable();
		try {
			File file = new File(this.configFile);
			// A missing file yields an empty profile rather than an error.
			if (file.exists() && file.isFile()) {
				String xmlContent = readFile(file);

				XmlDocument2 document = new XmlDocument2(null, new Object());
				document.setNamespaceAware(true);
				document.load(xmlContent);
				document.select("/" + ROOT_ELEMENT + "/");

				// Children are selected by 1-based index, and the root is reselected after each
				// one so the next index is relative to it.
				for (int n = 1; n <= document.getChildCount(); n++) {
					document.select("/" + ROOT_ELEMENT + "/[" + n + "]");

					String name = document.getName();
					String value = document.getText();

					profile.put(name.toLowerCase(), value);

					document.select("/" + ROOT_ELEMENT + "/");
				}
			}
		} catch (Throwable t) {
			// Any failure while reading or parsing is rethrown unchecked with the cause attached.
			throw new IllegalStateException("Encountered the exception [" + t.getMessage() + "] while reading the profile in " + CONFIG_PATH + ".", t);
		}
		return profile;
	}

	public String getProfileValue(String key) {
		Hashtable profileProperties = loadProfile();
		// The key is lowercased to match how keys are stored.
		return (String) profileProperties.get(key.toLowerCase());
	}

	private void writeProfileTo(ExecutionContext context) throws ServiceException {

		Hashtable profileProperties = loadProfile();

		Enumeration keys = profileProperties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();

			context.setValue("profile:" + key, (String) profileProperties.get(key));
		}

		context.flush();
	}

	@SuppressWarnings({"resource", "null"})
	private String readFile(File file) throws IOException {
		FileReader fileReader = null;

		try {
			int c;
			StringBuffer sbReadContent = new StringBuffer();
			fileReader = new FileReader(file);
			// Reads one char at a time with FileReader, which uses the platform default charset.
			while ((c = fileReader.read()) != -1) {
				sbReadContent.append((char) c);
			}

			return sbReadContent.toString();
		} finally {
			if (fileReader != null)
				try {
					fileReader.close();
				} catch (IOException e) {}
		}
	}

	@SuppressWarnings({"resource", "null"})
	private void writeFile(String filePath, String data) throws IOException {
		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter(filePath);
			fileWriter.write(data);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException iOException) {}
			}
		}
	}

	/**
	 * Accepts names starting with a letter or underscore followed by letters, digits, "_", "-" or
	 * ".". For example, "api-key" passes and "1key" fails.
	 */
	private static boolean isElementName(String name) {
		if (name == null || name.length() == 0)
			return false;
		char first = name.charAt(0);
		if (!Character.isLetter(first) && first != '_')
			return false;
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.')
				return false;
		}
		return true;
	}

	private void saveProfile(Hashtable profileProperties) throws ServiceException {
		// All keys are checked before anything is written, so one invalid key leaves the file
		// unchanged. Keys become tag names unescaped; only values are escaped.
		Enumeration names = profileProperties.keys();
		while (names.hasMoreElements()) {
			Object name = names.nextElement();
			if (!(name instanceof String) || !isElementName((String) name)) {
				throw new ServiceException("rsb:profile", "The profile name '" + name + "' is not a valid element name.");
			}
		}
		try {
			String xmlDocument = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<" + ROOT_ELEMENT + " xmlns=\""
					+ PROFILE_NAMESPACE + "\">\n";

			Enumeration keys = profileProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				xmlDocument = xmlDocument + "<" + key + ">" + PathResolver.escape((String) profileProperties.get(key)) + "</" + key + ">\n";
			}

			xmlDocument = xmlDocument + "</" + ROOT_ELEMENT + ">";
			writeFile(this.configFile, xmlDocument);
			// The cache is set only after the file write returns.
			this.profileCache = profileProperties;
		} catch (Throwable t) {
			// Write failures are wrapped here, but the name-validation ServiceException is thrown
			// before this try and passes through as is.
			throw new ServiceException("rsb:profile", "Encountered the exception [" + t.getMessage() + "] while writing to profile in " + CONFIG_PATH + ".");
		}
	}
}
