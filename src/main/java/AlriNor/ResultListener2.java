/*
 * Callback interface with one method for each kind of report, from received text and data to
 * progress, status, messages and transferred blocks; an implementer must supply every method.
 */
package AlriNor;

public interface ResultListener2 {
    void onText(String textReceived);

    /**
     * eolAnsiText is an array, so an implementer can set its elements and the caller sees them
     * after the call returns.
     */
    void onData(byte[] dataReceived, String eol, String textReceived,
        String eolAnsi, boolean[] eolAnsiText);

    void onNotice(int notificationCode, String textStatus);

    void onWarning(int errorCode, String textStatus);

    void onPair(String name, String value);

    void onEvent(int eventCode, String statusText);

    void onProgress(String direction, int currentValue, int maxValue,
        boolean correctHeader);

    void onRecord(int transferId, String recordRequestType,
        String processingType, String processingSubType,
        String recordLogType, String recordVerboseLevel,
        int recordListType, int recordTraceLevel, String recordTraceLevelFile);

    void onCode(int errorCode);

    void onStatus(int statusCode);

    void onMessage(String messageType, int messageLevel, String messageText);

    /**
     * totalBytesReceived is a long, so running totals beyond the int range fit.
     */
    void onBlock(int blockNumber, long totalBytesReceived, int transferType,
        byte[] blockData, boolean errorBlockFound);
}
