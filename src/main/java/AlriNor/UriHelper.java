/*
 * Parses the URI string once in the constructor and answers host, path, scheme and port queries
 * from it; getFilePath returns the same value as getPath.
 */
package AlriNor;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Wrapper around java.net.URI that falls back to the default port
 * of well-known schemes.
 */
public class UriHelper
{
   private URI uri;
   
   public UriHelper(String uri) throws URISyntaxException
   {
      this.uri = new URI(uri);
   }
   
   public String getHost()
   {
      return uri.getHost();
   }
   
   public String getPath()
   {
      return uri.getPath();
   }
   
   public String getFilePath()
   {
      return uri.getPath();
   }

   public int getPort()
   {
      // An explicit port of 0 is treated as absent.
      return uri.getPort() > 0 ? uri.getPort() : defaultPort();
   }
   
   private int defaultPort()
   {
      String scheme = getScheme();
      int port = -1;
      
      if (scheme.equals("http")) port = 80;
      else if (scheme.equals("https")) port = 443;
      else if (scheme.equals("ftp")) port = 21;
      else if (scheme.equals("ssh")) port = 22;
      
      return port;
   }

   public String getScheme()
   {
      return uri.getScheme();
   }
   
   /**
    * An explicit :443 on https gives true. An unlisted scheme with no port also gives true,
    * because both sides are -1.
    */
   public boolean hasDefaultPort()
   {
      return getPort() == defaultPort();
   }
}
