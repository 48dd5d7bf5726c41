/*
 * Holds firewall connection settings. Every setter except setToken, setSessionKey and setConnected
 * rejects calls while connected, mostly with ClientException 211, and the string setters turn null
 * into "". setUser and setPassword rebuild the authorization value from both fields, and setType
 * fills in a default port.
 */
package AlriNor;

public class FirewallSettings2 extends ObjectBase {
	private boolean connected = false;
	private String authorization = "";
	private String host = "";
	private String password = "";
	private int port = 0;
	private int type = 0;
	private String user = "";
	private boolean autoDetect = false;
	private String token = "";
	private String sessionKey = "";
	public String getAuthorization() { return this.authorization; }

	public String getHost() { return this.host; }

	public String getPassword() { return this.password; }

	public int getPort() { return this.port; }

	public int getType() { return this.type; }

	public String getUser() { return this.user; }

	public boolean isConnected() { return this.connected; }

	public boolean isAutoDetect() { return this.autoDetect; }

	public String getToken() { return this.token; }

	public String getSessionKey() { return this.sessionKey; }

	public void setAuthorization(String param) throws ClientException {
		if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall Authorization while connected.");
		} else {
			// A later setUser or setPassword recomputes and overwrites this value.
			this.authorization = param != null ? param : "";
		}
	}

	public void setHost(String param) {
		if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall Host while connected.");
		} else {
			this.host = param != null ? param : "";
		}
	}

	public void setPassword(String param) {
		if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall Password while connected.");
		} else {
			this.password = param != null ? param : "";
			this.updateAuthorization();
		}
	}

	public void setPort(int param) {
		if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall Port while connected.");
		} else {
			this.port = param;
		}
	}

	public void setType(int param) {
		if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall Type while connected.");
		} else {
			this.type = param;
			// The default applies only while the port is still 0: type 1 gives 80, any other type
			// 1080, and an explicitly set port such as 8080 is kept.
			if (this.port == 0) {
				this.port = param == 1 ? 80 : 1080;
			}

		}
	}

	public void setUser(String param) {
		if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall User while connected.");
		} else {
			this.user = param != null ? param : "";
			this.updateAuthorization();
		}
	}

	public void setAutoDetect(boolean param) {
		// true is rejected with code 702 before the connection check, so it fails even when
		// disconnected; only false is ever stored.
		if (param) {
			throw new ClientException(702, "Automatic firewall detection functionality is not available in Java.");
		} else if (this.connected) {
			throw new ClientException(211, "Cannot change Firewall AutoDetect while connected.");
		} else {
			this.autoDetect = param;
		}
	}

	public void setToken(String param) {
		// No connected check here, and null is stored as is.
		this.token = param;
	}

	public void setSessionKey(String param) {
		this.sessionKey = param;
	}

	// Encodes "user:password" into the authorization value, or clears it when both are empty.
	private void updateAuthorization() {
		// For example user "bob" with an empty password still encodes "bob:"; only both empty
		// clears the value.
		if (this.user.length() == 0 && this.password.length() == 0) {
			this.authorization = "";
		} else {
			EncodingEngine encoder = new EncodingEngine(null, new Object());
			encoder.format = 1;
			encoder.setInput(TextBytes.toBytes(this.user + ":" + this.password));

			try {
				encoder.execute(2);
			} catch (ClientException ignored) {
			}

			// A ClientException from encoding is swallowed above, and the authorization is then
			// set from whatever output the encoder holds.
			this.authorization = TextBytes.fromBytes(encoder.getOutput());
		}
	}

	public void setConnected(boolean param) {
		this.connected = param;
	}
}
