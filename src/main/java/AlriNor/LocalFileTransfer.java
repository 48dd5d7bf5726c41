/*
 * Moves bytes between a TransferBase channel and local streams on behalf of a PairBase session.
 * The state field picks the work: in state 2 onRead reads the local input stream in chunks and
 * sends them, optionally decoded by a StreamFilter; in states 1 and 3 onData reports or writes
 * incoming bytes; in states 4 to 6 incoming text is split into lines for the session. start and
 * setReady(true) set paused, and onRead waits until clearPaused is called or the channel closes.
 * Errors, status and debug output are forwarded to the session.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class LocalFileTransfer extends TransferBase {
    private PairBase session = null;
    /**
     * Running byte count across reads and writes, reported to the session as progress.
     */
    private long totalBytes = 0L;
    /**
     * 2 reads the local input; 1 and 3 take incoming data; 4 to 6 deliver it as lines; onClosed
     * resets it to 0.
     */
    private int state = 0;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * While true, onRead loops in waitForData; start and setReady(true) set it and clearPaused
     * releases it.
     */
    private boolean paused = false;
    private StreamFilter filter = null;
    /**
     * Trailing fragment of a chunk that did not end with CRLF, joined to the first line of the
     * next chunk.
     */
    private String pendingLine = null;
    /**
     * Once set, progress is reported as -1 and an empty read leads to signalEnd instead of leaving
     * at once.
     */
    private boolean complete = false;
    /**
     * Seconds given to each TimeoutTracker in onRead; a new tracker is created after every chunk.
     */
    private int timeout = 1;

    public LocalFileTransfer(PairBase session, Object owner) {
        super(owner);
        this.session = session;
        this.setReadable(true);
        this.setChunkSize(65536);
    }

    /**
     * Publishes the session's length and, when a file path is set, its file name, then leaves the
     * transfer paused until clearPaused.
     */
    public void start() {
        this.setContentLength(this.session.getLength());
        if (!TextUtil.isEmpty(this.session.filePath)) {
            this.setFileName(this.session.getFileName());
        }

        this.setBlocked(false);
        this.paused = true;
        this.setActive(true, false);
    }

    @Override
    public void setReady(boolean ready) throws AsnException {
        this.setContentLength(this.session.getLength());
        this.setFileName(this.session.getFileName());
        this.setBlocked(false);
        if (ready) {
            this.paused = true;
        }

        super.setReady(ready);
    }

    public void clearPaused() {
        this.paused = false;
    }

    @Override
    public void setBufferSize(int size) {
        super.setBufferSize(size);
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public void onError(Exception e) {
        if (e != null) {
            this.session.onError(e);
        }

    }

    public int getState() {
        return this.state;
    }

    /**
     * States 1 to 3 make the channel non-readable with the file buffer size; 4 to 6 use the
     * transfer buffer and make it readable; any other value is only stored.
     */
    public void setState(int state) {
        this.state = state;
        switch(state) {
            case 1:
            case 2:
            case 3:
                this.setReadable(false);
                this.setBufferSize(this.fileBuffer);
                break;
            case 4:
            case 5:
            case 6:
                this.setBufferSize(this.transferBuffer);
                this.setReadable(true);
            default:
        }
    }

    public void setDecompression(boolean enabled, int totalBytes) {
        if (enabled) {
            this.filter = new StreamFilter();
            // The buffer is two thirds of totalBytes, truncated to int: 900 gives 600. Turning
            // decompression off closes and drops any existing filter.
            int bufferSize = (int)(totalBytes / 9.0 * 6.0);
            this.filter.init(bufferSize);
            this.setReadable(false);
            this.setBufferSize(this.fileBuffer);
            this.pendingLine = null;
        } else if (this.filter != null) {
            this.filter.close();
            this.filter = null;
        }

    }

    public boolean isEof() {
        return this.complete;
    }

    public void setEof(boolean eof) {
        this.complete = eof;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    // With a filter active, incomplete trailing lines are kept until the next chunk arrives.
    private void handleLines(byte[] data, int state) {
        // Example with a filter: "a\r\nb" emits "a" and keeps "b", then "c\r\n" emits "bc".
        // Without a filter the whole chunk goes out as one line.
        String text = this.session.textCodec.toText(data);
        if (this.filter != null) {
            String[] lines = TextUtil.split(text, "\r\n");

            for(int i = 0; i < lines.length; ++i) {
                if (i == lines.length - 1 && !text.endsWith("\r\n")) {
                    this.pendingLine = (i == 0 && this.pendingLine != null) ? this.pendingLine + lines[i] : lines[i];
                } else {
                    if (i == 0 && this.pendingLine != null) {
                        lines[i] = this.pendingLine + lines[i];
                        this.pendingLine = null;
                    }

                    this.session.onLine(lines[i], state);
                }
            }
        } else {
            this.session.onLine(text, state);
        }

    }

    @Override
    protected boolean canContinue() {
        // True only once the channel is no longer open.
        boolean res = !this.isOpen();
        return res;
    }

    @Override
    protected boolean onConnected(Socket socket) {
        this.attachInput(SocketStreams.getInput(socket));
        this.attachOutput(SocketStreams.getOutput(socket));
        this.setClosable(false);
        this.attachSocket(socket);
        this.setActive(true, false);
        return true;
    }

    @Override
    public void onRead(int action, String content) {
        // Waits until clearPaused is called or the channel closes.
        while(this.paused && this.isOpen()) {
            this.waitForData();
        }

        if (!this.isOpen()) {
            // A closed channel with a nonzero action resets the state to 0.
            if (action != 0) {
                this.state = 0;
            }

        } else if (this.getReplyCode() == 2 && this.replyCode == 0) {
            // When the base reports reply code 2 and the local replyCode is still 0, it is
            // recorded and a reply is sent once, before any data moves.
            this.replyCode = 2;
            this.sendReply(0);
        } else {
            if (this.session != null) {
                switch(this.state) {
                    case 2:
                        try {
                            this.session.setReadState(0);
                            // A buffer size of 0 falls back to 65536-byte chunks.
                            byte[] chunk = new byte[this.getBufferSize() == 0 ? 65536 : this.getBufferSize()];
                            TimeoutTracker tracker = (new TimeoutTracker()).setTimeout(this.timeout);

                            while (true) {
                                int read;
                                // Chunks go out only while the channel is open; with a filter the
                                // decoded bytes are sent, but totalBytes counts the raw bytes
                                // read.
                                if ((read = this.inputStream.read(chunk, 0, chunk.length)) > 0 && this.isOpen()) {
                                    if (this.filter != null) {
                                        byte[] decoded = this.filter.decode(chunk, 0, read);
                                        this.sendChunk(decoded, 0, decoded.length, 3);
                                    } else {
                                        this.sendChunk(chunk, 0, read, 3);
                                    }

                                    this.totalBytes += (long)read;
                                    this.session.updateProgress(0, this.complete ? -1L : this.totalBytes, this.fileBuffer);
                                    tracker = (new TimeoutTracker()).setTimeout(this.timeout);
                                    continue;
                                }

                                // With complete set and an empty read, signalEnd is called and
                                // reading repeats while tracker.elapsedSince(now) is positive; in
                                // every other case the loop ends.
                                boolean keepWaiting = this.complete && read <= 0 && tracker.elapsedSince(TimeoutTracker.now()) > 0;
                                if (keepWaiting) {
                                    this.session.signalEnd();
                                }

                                if (!keepWaiting) {
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            String msg = "Could not read LocalFile: " + AsnException.describe(e);
                            this.session.onError((Exception) new AsnException(303, msg));
                        } catch (Exception e) {
                            this.session.onError(e);
                        } finally {
                            // Whatever the outcome, read state 0 is cleared and the transfer
                            // deactivated.
                            this.session.clearReadState(0);
                            this.setActive(false, false);
                        }
                        break;
                    default:
                        // Outside state 2 the session read state 1 is set and the channel is
                        // blocked.
                        this.session.setReadState(1);
                        this.setBlocked(true);
                }

            }
        }
    }

    @Override
    public void onClosed(int action, String content) {
        // State 2 clears its read state in onRead's finally; any other state clears read state 1
        // here, then the filter is closed and the state reset.
        switch(this.state) {
            case 2:
                break;
            default:
                this.session.clearReadState(1);
        }

        if (this.filter != null) {
            this.filter.close();
            this.filter = null;
        }

        this.state = 0;
    }

    @Override
    public void onData(byte[] data, boolean last) {
        // Data passes through the filter's encode first, so totalBytes counts the filtered length.
        if (this.filter != null) {
            data = this.filter.encode(data, 0, data.length);
        }

        this.totalBytes += (long)data.length;
        switch(this.state) {
            case 1:
                this.session.updateProgress(1, this.totalBytes, data);
                break;
            case 3:
                try {
                    // Write failures surface as AsnException 304.
                    this.outputStream.write(data, 0, data.length);
                    this.session.updateProgress(1, this.totalBytes, this.fileBuffer);
                } catch (IOException e) {
                    String msg = "Can't write to LocalFile: " + AsnException.describe(e);
                    throw new AsnException(304, msg);
                }
                break;
            case 4:
            case 5:
            case 6:
                // States 4 to 6 hand the bytes to handleLines with the state passed along.
                this.handleLines(data, this.state);
        }

    }

    @Override
    public void onDebugInfo(int severity, String info) {
        this.session.onDebugInfo(severity, "[DI] " + info);
    }

    @Override
    public void onStatus(int exceptionCode) {
        this.session.onStatus(exceptionCode);
        super.onStatus(exceptionCode);
    }

    @Override
    public void onDebugMessage(String message) {
        this.session.onDebugMessage("[DI] " + message);
    }
}
