/*
 * Callback interface: onNotify carries a code and error text, and onResult carries the fields of a
 * response.
 */
package AlriNor;

public interface NotifyListener {
    void onNotify(int notificationCode, String errorMessage);

    void onResult(int resultCode, String resultHeader, String headerLine,
        int status, int subStatus, int contentLength,
        String httpRespCharset, boolean serverEncoding);
}
