/*
 * Builds a feed describing an incoming OData request. The path and query go in as attributes, the
 * Atom or JSON request body and the full request URL as properties, and every query option whose
 * name starts with $ as a value. Body and URL data are added only when a current HttpContext with
 * a request is available.
 */
package AlriNor;

import java.io.IOException;

class ODataRequestBuilder implements FeedHandler {
   private static String ATOM_CONTENT_TYPE = "application/atom+xml";
   private static String JSON_CONTENT_TYPE = "application/json";

   // Exposes the OData request as feed attributes; repeated query option values get a '#' suffix.
   public FeedBuilder process(ContextSession session, RequestInfo request) throws ServiceException {
      String path = request.getPath();
      String query = request.getQuery();
      FeedBuilder feed = session.newFeed();
      feed.setAttribute("odata:path", path);
      feed.setAttribute("odata:query", query);
      HttpContext httpContext = CacheConfig.current();
      if (httpContext != null && httpContext.getRequest() != null) {
         String contentType = httpContext.getRequest().getHeader("Content-Type");

         try {
            if (contentType != null) {
               // Atom bodies are stored under both odata:postdata and atom:postdata, JSON bodies
               // only under json:postdata, and other content types store no body.
               if (contentType.contains(ATOM_CONTENT_TYPE)) {
                  String postData = httpContext.getRequest().readBody();
                  feed.setProperty("odata:postdata", postData);
                  feed.setProperty("atom:postdata", postData);
               } else if (contentType.contains(JSON_CONTENT_TYPE)) {
                  feed.setProperty("json:postdata", httpContext.getRequest().readBody());
               }
            }

            String scheme = "http";
            // The scheme is https only when the HTTPS server variable equals on, in any case. It
            // is joined to host and path with ://, and the query string follows after ? only when
            // non-empty.
            if (httpContext.getRequest().getServerVariable("HTTPS").toLowerCase().equals("on")) {
               scheme = "https";
            }

            String link = scheme + "://" + httpContext.getRequest().getServerVariable("HTTP_HOST") + httpContext.getRequest().getRequestPath();
            String queryString = httpContext.getRequest().getQueryString();
            if (!Utilities.isNullOrEmpty(queryString)) {
               link = link + "?" + queryString;
            }

            feed.setProperty("odata:link", link);
         } catch (IOException ignored) {
            // An unreadable request body leaves the post data and link unset.
         }
      }

      String[] parameterNames = request.getParameterNames();

      for(int i = 0; i < parameterNames.length; ++i) {
         String name = parameterNames[i];
         // Only names starting with $ are treated as OData options. For example, $top with values
         // 5 and 10 adds odata:top = 5 and odata:top# = 10, while $top with no values adds
         // odata:top as an empty string.
         if (name != null && name.charAt(0) == '$') {
            String[] values = request.getParameterValues(name);
            String key = "odata:" + name.substring(1);
            if (values.length == 0) {
               feed.addValue(key, "");
            } else {
               for(int j = 0; j < values.length; ++j) {
                  if (j == 0) {
                     feed.addValue(key, values[j]);
                  } else {
                     feed.addValue(key + "#", values[j]);
                  }
               }
            }
         }
      }

      return feed;
   }
}
