/*
 * Relays every event its BaseConnection reports to the owning ConnectionListener, together with
 * the tag given at construction. Data events may first pass a one-time filter that drops a
 * matching leading packet. Cloning is refused with a ConnectionException.
 */
package AlriNor;

import java.io.InputStream;
import java.net.Socket;

public class GmailConnection extends BaseConnection implements Cloneable {
    private ConnectionListener owner = null;
    /**
     * Only whether this is positive is tested. It is armed when filterInitialPacket is set and
     * cleared by the first data event.
     */
    private int pendingSkip = 0;
    protected boolean ready = false;
    /**
     * Passed as the first argument of every owner callback.
     */
    protected String tag = null;

    GmailConnection(ConnectionListener owner, Socket socket, Object attachment, String tag) {
        super(null, socket, attachment);
        this.owner = owner;
        this.pendingSkip = filterInitialPacket ? 16 : 0;
        this.tag = tag;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    public void consume(InputStream stream) {
        readInput(stream);
    }

    public String getTag() {
        return this.tag;
    }

    public String getName() {
        return getConnectionName();
    }

    @Override
    public void onNotify(int code, String message) {
        this.owner.onNotify((Object) this.tag, code, message);
    }

    @Override
    public void onClose() {
        this.owner.onClose(this.tag);
    }

    @Override
    public void onData(byte[] data, boolean last) {
        // While armed, a packet starting with 20, 0, 0, 12 is dropped once.
        if (this.pendingSkip > 0 && data[0] == 20 && data[1] == 0 && data[2] == 0 && data[3] == 12) {
            this.pendingSkip = 0;
        } else {
            this.pendingSkip = 0;
            this.owner.onData((Object) this.tag, data, last);
        }
    }

    @Override
    public void onStatus(int code, String message) {
        this.owner.onStatus((Object) this.tag, code, message);
    }

    @Override
    public void onResponse(int code, String message) {
        this.owner.onResponse((Object) this.tag, code, message);
    }

    @Override
    public void onPart(byte[] data, String name, String contentType, String encoding, boolean[] flags) {
        this.owner.onPart(this.tag, data, name, contentType, encoding, flags);
    }

    @Override
    public void onLine(String line) {
        this.owner.onLine(this.tag, line);
    }

    /**
     * Always throws with code 702 and never makes a copy.
     */
    @Override
    public Object clone() {
        throw new ConnectionException(702, "Clone is not supported by Connection.");
    }
}
