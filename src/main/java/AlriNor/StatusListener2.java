/*
 * Callback with a single method that receives a numeric status code and its text.
 */
package AlriNor;

public interface StatusListener2{  
  void onStatus(int statusCode, String statusText);  
}
