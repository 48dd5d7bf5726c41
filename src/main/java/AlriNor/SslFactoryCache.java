/*
 * Keeps one SSLSocketFactory with the useDefault flag and trust store it was configured with, so
 * callers can reuse it while matches reports the same settings.
 */
package AlriNor;

import javax.net.ssl.SSLSocketFactory;

class SslFactoryCache {
    private SSLSocketFactory socketFactory = null;
    private TrustStore trustManager = null;
    private boolean useDefault = false;

    public SSLSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    // True when a factory is cached for the same settings.
    public boolean matches(boolean useDefault, TrustStore trustManager) {
        // The trust store is compared by identity, so an equal but distinct instance does not
        // match; nothing matches until a non-null factory is stored.
        return this.socketFactory != null && this.useDefault == useDefault && this.trustManager == trustManager;
    }

    public void configure(SSLSocketFactory socketFactory, boolean useDefault, TrustStore trustManager) throws CloneNotSupportedException {
        this.socketFactory = socketFactory;
        this.useDefault = useDefault;
        this.trustManager = trustManager;
    }
}
