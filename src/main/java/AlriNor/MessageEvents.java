/*
 * Callback interface for message events: headers and bodies by index, folder information,
 * addresses, per-message flags and envelope summaries, deletions, marks, size progress and alerts
 * with a code.
 */
package AlriNor;

public interface MessageEvents {
    void onHeader(int index, String header);

    void onFolderInfo(String mailbox, int count, String value);

    void onBody(int index, String body);

    void onAddress(String name, String address);

    void onDetails(String id, boolean[] flags);

    void onEnvelope(String id, String subject, String from, String date, String size, boolean flag);

    void onDelete(int index);

    void onSize(int direction, long bytes, int percent);

    void onMark(int index);

    void onAlert(int code, String message);
}
