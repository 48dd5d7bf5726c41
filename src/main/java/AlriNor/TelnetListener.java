/*
 * Callback interface with twelve notify methods for status, remote lines, errors, warnings,
 * attributes, flags, messages, responses, raw data, text, lines and info. Its first four
 * signatures match the events TelnetClient relays.
 */
package AlriNor;

public interface TelnetListener {
    public void notifyStatus(int status, String desc);

    public void notifyRemoteLine(String direction, int indent, String text);

    public void notifyError(int errorCode, String desc);

    public void notifyWarning(int warnCode, String desc);

    public void notifyAttribute(String attribute, String newValue);

    public void notifyFlags(String zimapFlags, boolean[] addInitialPass);

    public void notifyMessage(String uid, String rawDate, String m_zimapDate, String remoteFilePath, String afterDate, boolean fetchMimeStructure);

    public void notifyResponse(String rawResponse, int serverCode, String text);

    public void notifyData(byte[] data);

    public void notifyText(String text);

    public void notifyLine(String val);

    public void notifyInfo(String info);
}
