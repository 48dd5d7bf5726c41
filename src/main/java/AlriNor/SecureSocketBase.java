package AlriNor;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLSocket;

/**
 * Turns the plain socket of a component into a TLS socket: the handshake, the protocols, and the
 * decision on the server certificate. The JSSE side (contexts, key and trust managers) is the subclass's.
 */
abstract class SecureSocketBase
{
	public static final int ERR_SSL = 270;

	// TLS 1.3, 1.2, 1.1, 1.0 and SSL 3 as flags, with their JSSE names.
	protected int[] protocolFlags = new int[] { 0x3000, 0x0C00, 0x0300, 0x00C0, 0x0030 };
	protected String[] protocolNames = new String[] { "TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3" };
	protected int enabledProtocols = 0x3000 | 0x0C00;

	protected String sslProtocol = "TLS";
	protected String sslProvider = "";
	protected String defaultAlgorithm = "";
	protected String trustManagerAlgorithm = "";
	protected String trustManagerProvider = "";

	protected ClientCertificate clientCertificate = null;
	protected X509Certificate trustedServerCertificate = null;
	protected CertificateBlob serverCertificate = null;

	protected SocketComponent subject;
	protected Object owner;
	protected Object lock;
	protected SSLSocket sslSocket = null;

	private Exception error = null;
	private String rejection = "";

	SecureSocketBase(SocketComponent subject, Object owner) throws Exception
	{
		this.subject = subject;
		this.owner = owner;
		this.lock = subject.getLock();
		String accept = subject.getAcceptServerCert();
		if (accept.length() > 0 && !accept.equals("*") && !accept.equalsIgnoreCase("TRUSTED"))
		{
			trustedServerCertificate = parseCertificate(accept);
		}
	}

	protected abstract void initKeyManagers();

	protected abstract void initTrustManagers() throws AsnException;

	protected abstract void resetContext();

	protected abstract void createSocket2(Socket socket, String host, boolean server, boolean autoClose) throws AsnException;

	/**
	 * Runs the client handshake over a connected socket and returns the TLS socket.
	 */
	public SSLSocket startClient(Socket socket, String host)
	{
		error = null;
		rejection = "";
		createSocket2(socket, host, false, true);
		enableProtocols(false);
		checkError();
		try
		{
			sslSocket.startHandshake();
		}
		catch (Exception e)
		{
			if (rejection.length() > 0)
			{
				throw new ConnectionException(ERR_SSL, "The server certificate was not accepted: " + rejection);
			}
			throw new ConnectionException(ERR_SSL, "SSL handshake failed: " + CryptoException.describe(e));
		}
		log("Handshake complete: " + sslSocket.getSession().getProtocol() + ", " + sslSocket.getSession().getCipherSuite());
		return sslSocket;
	}

	protected void enableProtocols(boolean server)
	{
		sslSocket.setUseClientMode(!server);
	}

	/**
	 * The server certificate check: the system's verdict comes in accepted[0]; a certificate the system
	 * does not trust passes only when the component's SSLAcceptServerCert setting is "*".
	 */
	protected void fireServerCertificate(byte[] cert, String certSubject, String issuer, String status, boolean[] accepted)
	{
		if (!accepted[0] && subject.getAcceptServerCert().equals("*"))
		{
			accepted[0] = true;
			status = status + "; accepted by SSLAcceptServerCert=*";
		}
		if (!accepted[0])
		{
			rejection = status;
		}
		log("Server certificate " + certSubject + " issued by " + issuer + ": " + status);
	}

	protected void fireClientCertificate(byte[] cert, String certSubject, String issuer, String status, boolean[] accepted)
	{
		log("Client certificate " + certSubject + " issued by " + issuer + ": " + status);
	}

	protected String encodeCertificate(X509Certificate cert)
	{
		try
		{
			return "-----BEGIN CERTIFICATE-----\r\n"
				+ Base64.getMimeEncoder(64, new byte[] { 13, 10 }).encodeToString(cert.getEncoded())
				+ "\r\n-----END CERTIFICATE-----";
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// A certificate given as PEM text or as bare base64.
	private static X509Certificate parseCertificate(String text) throws Exception
	{
		String body = text.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "");
		byte[] der = Base64.getMimeDecoder().decode(body);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(der));
	}

	protected void log(String message)
	{
		subject.trace(2, message);
	}

	protected void setError(Exception e)
	{
		if (error == null)
		{
			error = e;
		}
	}

	protected void checkError() throws AsnException
	{
		if (error != null)
		{
			Exception e = error;
			error = null;
			if (e instanceof AsnException)
			{
				throw (AsnException)e;
			}
			throw new AsnException(e);
		}
	}

	/**
	 * A client certificate with its private key, as taken from a key store.
	 */
	static class ClientCertificate
	{
		private String alias;
		private String keyAlgorithm;
		private Certificate[] chain;
		private PrivateKey privateKey;

		ClientCertificate(String alias, Certificate[] chain, PrivateKey privateKey)
		{
			this.alias = alias;
			this.chain = chain;
			this.privateKey = privateKey;
			this.keyAlgorithm = privateKey.getAlgorithm();
		}

		public String getAlias()
		{
			return alias;
		}

		public String getKeyAlgorithm()
		{
			return keyAlgorithm;
		}

		// The key type the handshake matches the requested key types against.
		public String getSerialNumber()
		{
			return keyAlgorithm;
		}

		public Certificate[] getCertificateChain()
		{
			return chain;
		}

		public PrivateKey getPrivateKey()
		{
			return privateKey;
		}
	}
}
