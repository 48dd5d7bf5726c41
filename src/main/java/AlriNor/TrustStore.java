package AlriNor;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager an SSL socket factory is made with.
 */
interface TrustStore extends X509TrustManager
{
}
