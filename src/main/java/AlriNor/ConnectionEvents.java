/*
 * Callback interface for connection activity: status messages, mailbox existence and listings,
 * data fetched or recent by index, counts, user records, per-message flags and summaries, removals
 * and transfer progress.
 */
package AlriNor;

public interface ConnectionEvents {
    void onStatus(int code, String message);

    void onExists(String mailbox, int count, String value);

    void onFetch(int index, String data);

    void onCount(int count);

    void onRecent(int index, String data);

    void onUserRecord(String name, String value);

    void onFlags(String id, boolean[] flags);

    void onMessage(String id, String subject, String from, String date, String size, boolean flag);

    void onRemove(int index);

    void onList(String mailbox, int count, String value);

    void onProgress(int direction, long bytes, int percent);
}
