/*
 * Provides the JSSE-based TLS layer for a socket component. createSocket2 builds an SSLContext
 * from the configured protocol and provider, creating key managers and trust managers on demand,
 * then wraps an existing plain socket in an SSLSocket. The wrapping trust manager reports every
 * certificate check through fire events, lets the handler accept or reject it, and treats a server
 * certificate equal to trustedServerCertificate as trusted. enableProtocols narrows the socket to
 * the requested protocols the runtime supports.
 */
package AlriNor;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

class SslSocketHandler extends SecureSocketBase {
	
	private KeyManager[] keyManagers;
	private X509TrustManager[] trustManagers;
	private SSLContext context;
	
	SslSocketHandler(SocketComponent subject, Object owner) throws Exception {
		super(subject, owner);
		
		try 
		{ 
			// A failure here is ignored, leaving the inherited algorithm values in place.
			defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm(); 
			trustManagerAlgorithm = defaultAlgorithm; 
		} 
		catch(Exception e) { }
		
		
		// The context built here is discarded and any failure is swallowed, so construction never
		// fails because of sslProtocol.
		try { SSLContext.getInstance(sslProtocol).init(null, null, null); }
		catch (Exception e) { }
		
	}


	
	@Override
	protected void initKeyManagers() {
		// Without a client certificate, key managers stay null, and SSLContext.init then uses the
		// platform defaults.
		if (clientCertificate != null)
			keyManagers = new X509KeyManager[] { new ClientKeyManager() };
		else
			keyManagers = null;
	}

	
	@Override
	protected void initTrustManagers() throws AsnException{
		try {
			trustManagers = null;			
			
			// An empty provider name lets the factory use the default provider lookup.
			TrustManagerFactory tmf = (trustManagerProvider.length() == 0) ? TrustManagerFactory.getInstance(trustManagerAlgorithm) : TrustManagerFactory.getInstance(trustManagerAlgorithm, trustManagerProvider);
			
			// Initialising with a null KeyStore makes the factory use the platform's default trust
			// store.
			tmf.init((KeyStore)null);
		
			TrustManager[] ca = tmf.getTrustManagers();
			
			trustManagers = new X509TrustManager[ca.length];
	
			for (int i=0; i<ca.length; i++) {
				// Each platform manager is wrapped, and the cast assumes every manager from the
				// factory is an X509TrustManager.
				trustManagers[i] = new DelegatingTrustManager((X509TrustManager)ca[i]);
			}
		} catch (Exception ex) {
			throw new AsnException(ex);
		}
	}

	
	class DelegatingTrustManager implements X509TrustManager {

		private X509TrustManager delegate;

		public DelegatingTrustManager(X509TrustManager delegate) {
			this.delegate = delegate;
		}

		/**
		 * The delegate's verdict is captured rather than thrown. A user-accepted server
		 * certificate may override it, and the event fires with abAccepted preset to that verdict.
		 * A handler that clears abAccepted causes the delegate's exception, or a new one, to be
		 * thrown.
		 */
		private void checkTrust(X509Certificate[] chain, String authType, boolean isServer) throws CertificateException {

			CertificateException ex;
			String strMessage;

		
			try {
				if (isServer)
					delegate.checkServerTrusted(chain, authType);
				else
					delegate.checkClientTrusted(chain, authType);
				
				ex = null;
				strMessage = "Certificate is trusted by the system";
			}
			catch (CertificateException exc) {
				ex = exc;
				strMessage = "Certificate is not trusted by the system because \"" + exc.getMessage() + "\"";
			}

		String encoded = "";
		String subject = "";
		String issuer = "";

		// Subject and issuer describe only the leaf certificate. The rest of the chain is appended
		// to the encoded text, separated by CRLF, only when the owner asks for it.
		if (chain != null && chain.length > 0){
			encoded = encodeCertificate(chain[0]);
			subject = chain[0].getSubjectDN().toString();
			issuer = chain[0].getIssuerDN().toString();
			
			// A server certificate the user already accepted counts as trusted.
			if (isServer && ex != null && chain[0].equals(trustedServerCertificate)) {					
				strMessage = "Certificate is trusted by the user";
				ex = null;
			}
			
			
			if (owner instanceof SslOptions && ((SslOptions)owner).includeCertificateChain()) {
				for (int n = 1; n < chain.length; n++)
					encoded += "\r\n" + encodeCertificate(chain[n]);	
			}
		}
	
			boolean[] abAccepted = new boolean[1];
			abAccepted[0] = ex == null;
			
			if (isServer) {
				byte[] cert = StringConverter.toBytes(encoded);
				// The server certificate is recorded before the handler decides, so it is kept
				// even if the connection is rejected.
				serverCertificate = new CertificateBlob(cert);
				fireServerCertificate(cert, subject, issuer, strMessage, abAccepted);
			}
			else
				fireClientCertificate(StringConverter.toBytes(encoded), subject, issuer, strMessage, abAccepted);
				
			if (!abAccepted[0])
				throw (ex != null ? ex : new CertificateException("Server not trusted by the user"));
		}

		
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			checkTrust(chain, authType, true);
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			checkTrust(chain, authType, false);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}
	}

	@Override
	protected void resetContext() {
		context = null;
	}

	@Override
	protected void createSocket2(Socket socket, String host, boolean server, boolean autoClose) throws AsnException{

		try {
						
			// In server mode an existing context is reused until resetContext clears it, while
			// client mode builds a fresh context on every call. A provider of "" or "*" selects
			// the default provider.
			if (!server || context == null) {
				context = (sslProvider.length() == 0 || sslProvider.equals("*") ? (SSLContext.getInstance(sslProtocol)) : SSLContext.getInstance(sslProtocol, sslProvider));
				
				// Managers are built once and reused by later contexts.
				if (keyManagers == null)
					initKeyManagers();
					
				if (trustManagers == null)
					initTrustManagers();
					
				context.init(keyManagers, trustManagers, null);
			}

			// A blank host falls back to the peer's IP address text.
			if (host == null || host.trim().length() == 0)
				host = socket.getInetAddress().getHostAddress(); 

			int port = socket.getPort();

			log("Creating SSL socket.");
			// When autoClose is true, closing the SSL socket also closes the underlying socket.
			sslSocket = (SSLSocket)context.getSocketFactory().createSocket(socket, host, port, autoClose);
	
		}
		catch (Exception ex) {
			// Failures are recorded with setError, and checkError runs on both success and
			// failure.
			setError(new AsnException(ex));
		}

		checkError();
	}

	@Override
	protected void enableProtocols(boolean server) {
		super.enableProtocols(server);
		String[] asSupported = sslSocket.getSupportedProtocols();
		
		Vector v = new Vector();
		StringBuilder protocols = new StringBuilder();
		
		for (int i = 0; i < protocolFlags.length; i++) {
			if ((enabledProtocols & protocolFlags[i]) != 0) {
				int l = protocols.length();
				
				for (int j = 0; j < asSupported.length; j++) {
					if (protocolNames[i].equals(asSupported[j])) {
						v.addElement(protocolNames[i]);
						protocols.append(protocols.length() > 0 ? "; " + protocolNames[i] : protocolNames[i]);
						break;
					}
				}
				
				if (l == protocols.length())
					log(protocolNames[i] + " is not supported in the current JRE.");
			}
		}
		
		if (protocols.length() == 0) {
			Exception e = new Exception("The specified TLS versions are not supported in this runtime environment.");
			setError(e);
			log(e.getMessage());
			return;
		}
		
		log("Enabling requested protocols [" + protocols.toString() + "]");
		sslSocket.setEnabledProtocols((String[])v.toArray(new String[v.size()]));
	}



	/**
	 * Serves the single clientCertificate, whatever alias is requested.
	 */
	class ClientKeyManager implements X509KeyManager {

		/**
		 * Returns the certificate's alias when getSerialNumber() ends with one of the requested
		 * key types. Returning null means no client certificate is offered.
		 */
		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
			synchronized (lock){
				if (clientCertificate != null) {
		
					String strSubjectDN = clientCertificate.getSerialNumber();
		
					for (int n = 0; n < keyType.length; n++) {
						if (strSubjectDN.endsWith(keyType[n]))
							return clientCertificate.getAlias();
					}
				}
			}
			return null;
		}

		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
			
			synchronized (lock){
				if (clientCertificate != null) {
	
					// Here the key algorithm text is compared by suffix with the requested key
					// type.
					String strSubjectDN = clientCertificate.getKeyAlgorithm();
					if (strSubjectDN.endsWith(keyType))
						return clientCertificate.getAlias();
				}
			}

			return null;
		}

		/**
		 * Returns an empty array when no certificate or chain is set, and null after recording an
		 * error.
		 */
		public X509Certificate[] getCertificateChain(String alias) {
			X509Certificate[] x509 = null;

			try {
				Certificate[] ao = (clientCertificate != null ? clientCertificate.getCertificateChain() : null);
				
				x509 = new X509Certificate[ao != null ? ao.length : 0];
	
				for (int n = 0; n < x509.length; n++)
					x509[n] = (X509Certificate)ao[n];
				
			}
			catch (Exception ex) {
				setError(new AsnException(ex));
				x509 = null;
			}

			return x509;
		}

		public String[] getClientAliases(String alias, Principal[] issuers) {
			return null;
		}

		/**
		 * A failure to read the key is recorded through setError, and null is returned so the
		 * handshake proceeds without a key.
		 */
		public PrivateKey getPrivateKey(String alias) {
			try {
				return (clientCertificate != null ? clientCertificate.getPrivateKey() : null);
			}
			catch (Exception ex) {
				setError(new AsnException(ex));
			}

			return null;
		}

		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return null;
		}
	
	}



}
