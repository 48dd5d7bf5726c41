/*
 * Base for a Google Tasks REST client that turns Hashtables into JSON bodies and reports errors.
 * jsonRequest is shared: handleError parses a JSON error body into it, and parseJsonValue reads
 * values from whatever it holds.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TasksServiceClient
    extends GoogleService {
  public static String clientName = "cl";
  public static String baseUrl = "https://www.googleapis.com/tasks/v1/";

  public static String jsonContentType = "application/json";

  protected JsonDocument jsonRequest = null;

  public TasksServiceClient() {
    super.setUseApiKey(true);
  }

  /**
   * Returns "" when jsonRequest is still null or the XPath lookup fails, because every exception
   * is caught.
   */
  protected String parseJsonValue(String s) {
    try {
      jsonRequest.setXPath(s);
      return jsonRequest.getXText();
    }
    catch (Exception e) {
    }
    return "";
  }

  /**
   * Always throws. A message shaped like a JSON object is parsed, and the non-empty children of
   * /json/error become "error: name:value ..."; otherwise the original exception is wrapped.
   */
  protected void handleError(Exception ex)
      throws ServiceException {
    String error = ex.getMessage() == null ? "" : ex.getMessage().trim();

    if (error.startsWith("{") && error.endsWith("}")) {
      try {
        jsonRequest = new JsonDocument();
        jsonRequest.setBuildDom(true);
        jsonRequest.config("CacheContent=true");
        jsonRequest.parse(error);

        jsonRequest.setXPath("/json/error");
        StringBuffer msg = new StringBuffer();
        for (int i = 0; i < jsonRequest.getChildCount(); i++) {
          String name = jsonRequest.getChildName(i);
          String value = jsonRequest.getChildText(i);
          // Children with empty text are left out of the message.
          if (!StringUtil.isEmpty(value)) {
            msg.append(" ").append(name).append(":").append(value);
          }
        }
        throw new ConnectorRuntimeException("error: " + msg.toString());
      }
      catch (ClientRuntimeException jsonex) {
      }
    }
    // Reached when the message is not a JSON object or parsing raised ClientRuntimeException.
    throw new ConnectorRuntimeException(ex);
  }

  /**
   * Keys must be Strings and appear in the Hashtable's enumeration order. Example: title "x" and
   * done true give {"title":"x","done":true}, with the two pairs in that order.
   */
  protected String toJson(Hashtable values) {
    StringBuffer sb = new StringBuffer();
    sb.append("{");

    if (values != null && values.size() > 0) {
      Enumeration e = values.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        sb.append(StringUtil.quote(key)).append(":");
        Object value = values.get(key);

        if (value instanceof String) {
          sb.append(StringUtil.quote( (String) value));
        }
        else if (value instanceof Boolean || value instanceof Integer ||
                 value instanceof Double) {
          // Booleans and numbers are written by toString without quotes.
          sb.append(value);
        }
        else if (value instanceof Hashtable) {
          sb.append(toJson( (Hashtable) value));
        }
        else if (value instanceof Vector) {
          Vector values2 = (Vector) value;
          sb.append("[");
          for (int i = 0; i < values2.size(); i++) {
            Object value2 = values2.get(i);

            if (value2 instanceof String) {
              sb.append(StringUtil.quote( (String) value2));
            }
            else if (value2 instanceof Boolean || value2 instanceof Integer ||
                     value2 instanceof Double) {
              sb.append(value2);
            }
            else if (value2 instanceof Hashtable) {
              sb.append(toJson( (Hashtable) value2));
            }

            // A comma goes between elements but not after the last one.
            if (i != values2.size() - 1) {
              sb.append(",");
            }
          }
          sb.append("]");
        }
        if (e.hasMoreElements()) {
          sb.append(",");
        }
      }
    }

    sb.append("}");
    return sb.toString();
  }

}
