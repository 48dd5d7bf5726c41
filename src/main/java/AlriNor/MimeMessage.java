package AlriNor;

import java.io.File;
import java.util.Vector;

/**
 * Extends the base mail component to support encoded binary
 * attachments.
 */
public class MimeMessage extends BasePair {
    // Action State fields.
    private int actionState = 0;

    // Event listener.
    private MessageListener listener;

    // Message body for MIME messages.
    private MimeBuilder mimeBuilder;
    private String encodedText = "";
    private boolean busy = false;
    private File tempFile = null;
    private Vector attachments = new Vector();
    private int textEncoding = 1;
    private boolean overrideFilename = false;

    /**
     * Creates a new message.
     */
    public MimeMessage(Object parent, Object owner) {
        super(parent, owner);

        if (parent instanceof MessageListener) {
            listener = (MessageListener) parent;
        }

        // Part 0 of the builder is always the plain-text body. getBodyText and setBodyText address
        // it by that index.
        mimeBuilder = new MimeBuilder(null, owner);
        mimeBuilder.setType(1000);
        try {
            // Add the text body part.
            Vector children = mimeBuilder.getParts();
            children.add(new MimePart());

        } catch (AsnException ax) {
            // ignored
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling releases the builder's resources before the base class is disabled.
        if (!enabled && mimeBuilder != null) {
            mimeBuilder.dispose();
        }
        super.setEnabled(enabled);
    }

    /**
     * Gets or sets the value associated with the given property.
     *
     * @param property The property to get or set.
     * @return The property value when getting, otherwise an empty string.
     */
    @Override
    protected String getProperty(PropertyRequest property) throws AsnException {
        // Getters return the value as a string. Setters store the value and fall through to return
        // "".
        if (property.is("MessageTextEncoding")) {
            if (property.isGet())
                return "" + textEncoding;
            else
                textEncoding = property.getInt();
        } else if (property.is("OverrideFilename")) {
            if (property.isGet())
                return "" + isOverrideFilename();
            else
                setOverrideFilename(property.getBoolean());
        } else if (property.is("AttachmentType")) {
            // Attachment properties index into the attachment list. An index outside it throws
            // from Vector.get.
            int slot = property.getIndex();
            if (property.isGet())
                return ((Attachment) attachments.get(slot)).getType();
            else
                ((Attachment) attachments.get(slot)).setType(property.getString());
        } else if (property.is("AttachmentEncoding")) {
            int slot = property.getIndex();
            if (property.isGet())
                return "" + ((Attachment) attachments.get(slot)).getEncoding();
            else
                ((Attachment) attachments.get(slot)).setEncoding(property.getInt());
        } else
            return super.getProperty(property);

        return "";
    }

    /**
     * Adds the named attachment to the message.
     *
     * @param filename The filename of an existing file.
     * @throws AsnException If the message is busy.
     */
    public void addNamedAttachment(String filename) throws AsnException {
        // No attachment can be added while a built message is waiting to be sent.
        if (busy)
            throw new AsnException(166, "Busy performing current action.");
        else
            addAttachment(new Attachment(filename, "", null, ""));
    }

    /**
     * Sends this message.
     *
     * @throws AsnException If a protocol error occurs.
     */
    @Override
    public void send() throws AsnException {
        runAction(1);
    }

    /**
     * Aborts the current action if ongoing.
     */
    @Override
    public void abort() throws AsnException {
        runAction(0);
    }

    @Override
    public boolean isIdle() {
        // Nonzero while runAction holds a send.
        return actionState == 0;
    }

    @Override
    protected void reset() {
        if (attachments != null) attachments.clear();
        super.reset();
    }


    protected boolean isMimeEncoded() {
        return true;
    }

    // Prepares the message for sending.
    protected void prepare() throws AsnException {
        // Skipped when the message is already built for the current send, so it is not built
        // twice.
        if (!busy) buildMessage(isMimeEncoded());
    }

    // Builds the message.
    private void buildMessage(boolean mimeEncoded) throws AsnException {
        if (busy)
            throw new AsnException(166, "Busy performing current action.");

        // set the bulk encoding.
        mimeBuilder.setTransferEncoding(1);

        // Add the attachments to the MIME parts.
        Vector children = mimeBuilder.getParts();
        for (int i = 0; i < getAttachmentCount(); i++) {
            Attachment attachment = (Attachment) attachments.get(i);

            // While the option is on, names are replaced on every build.
            if (overrideFilename) {
                attachment.setFileName(attachment.getUniqueName());
            }

            // Attachments stay in the builder's parts between sends. This check keeps a rebuilt
            // message from listing the same attachment twice.
            if (!children.contains(attachment)) {
                children.add(attachment);
            }
        }

        // MIME handling of attachments.
        if (getAttachmentCount() > 0) {
            if (mimeEncoded) {
                // The whole MIME message is encoded into a temp file, which becomes the message
                // file. The body text then holds only the preamble, and runAction deletes the file
                // after the send.
                tempFile = TempFiles.create();

                // encode the message into the temp file.
                mimeBuilder.setOutput(IoUtil.openFile(tempFile.getAbsolutePath()));

                mimeBuilder.encode(3);

                encodedText = mimeBuilder.getEncodedText();

                // prep the body text.
                super.setBodyText("\r\nThis is a message encoded in MIME format.\r\n\r\n");

                // send temp file.
                setMessageFile(tempFile.getAbsolutePath());
            } else {
                // build.
                mimeBuilder.build();
                // Without file output, the built content is decoded with the codec's charset and
                // appended to the preamble in memory.
                encodedText = mimeBuilder.getEncodedText();

                // prep the body text.
                super.setBodyText("\r\nThis is a message encoded in MIME format.\r\n\r\n" + IoUtil.decode(mimeBuilder.getContent(), codec.getCharset()));
            }
        } else {
            // no attachments.
            encodedText = "";

            // prep the body text.
            super.setBodyText(getBodyText());

            // no temp file.
            super.setMessageFile("");
        }

        // mark as built until the send completes.
        busy = true;
    }

    // Runs the specified action.
    private void runAction(int action) throws AsnException {
        // Abort (0) interrupts without taking the state lock, so it can stop a send in progress.
        // Values other than 0 and 1 are ignored.
        if (action == 0) {
            interrupt();
            return;
        } else if (action != 1) {
            return;
        }
        // Check the current state.
        synchronized (stateLock) {
            // The state is checked and set under stateLock, so only one send runs at a time. A
            // concurrent send fails with code 166.
            if (actionState == 0) {
                beginAction();
                actionState = action;
            } else
                throw new AsnException(166, "Busy performing current action.");
        }

        try {
            prepare();
            super.transmit(3);
        } finally {
            // This runs even when building or transmitting throws. Clearing busy, deleting the
            // temp file and resetting the state let the message be sent again.
            busy = false;

            // delete temp file.
            if (tempFile != null) {
                try {
                    tempFile.delete();
                } catch (Exception fx) {
                    fireError(new AsnException(304,
                            "Could not delete temporary file \"" + tempFile.getName() + "\"."));
                }
                tempFile = null;
            }

            // Clear the state field.
            synchronized (stateLock) {
                actionState = 0;
            }
        }
    }

    /**
     * Gets the message body, including encoding.
     *
     * @return java.lang.String The message body.
     */
    @Override
    public String getBody() {
        // encodedText is empty when there are no attachments, so the body is then the base body
        // alone.
        return super.getBody() + encodedText;
    }

    /**
     * Gets all the attachments.
     *
     * @return Vector The message attachments.
     */
    public Vector getAttachments() {
        // Returns the live list, so changes made through it affect the next send.
        return attachments;
    }

    /**
     * Gets the number of attachments.
     *
     * @return The number of attachments.
     */
    public int getAttachmentCount() {
        return attachments.size();
    }

    /**
     * Determines whether the filename of attachments is overridden.
     *
     * @return true if overridden.
     */
    public boolean isOverrideFilename() {
        return overrideFilename;
    }

    /**
     * Sets whether to override the filename of the attachments with a unique filename.
     *
     * @param b true to override.
     */
    public void setOverrideFilename(boolean b) {
        overrideFilename = b;
    }

    /**
     * Adds the specified attachment to the message.
     *
     * @param attachment The attachment to add.
     */
    public void addAttachment(Attachment attachment) {
        attachments.add(attachment);
    }

    /**
     * Gets the message body text without MIME encoding.
     *
     * @return java.lang.String The message body.
     */
    @Override
    public String getBodyText() {
        try {
            return IoUtil.decode(mimeBuilder.getPartContent(0), codec.getCharset());
        } catch (AsnException mx) {
            return "";
        }
    }

    /**
     * Sets the message body text without MIME encoding.
     *
     * @param text The message body text.
     */
    @Override
    public void setBodyText(String text) throws AsnException {
        if (busy)
            throw new AsnException(166, "Busy performing current action.");

        // ISO-2022-JP text always gets part encoding 0 and ignores MessageTextEncoding.
        if ("ISO-2022-JP".equalsIgnoreCase(codec.getCharset())) {
            // ISO-2022-JP text uses encoding 0 instead of the configured one.
            mimeBuilder.setPartEncoding(0, 0);
            mimeBuilder.setPartParameters(0, "charset=\"" + codec.getCharset() + "\"");
        } else {
            // An empty charset leaves the part parameters unchanged.
            if (codec.getCharset().length() > 0) {
                mimeBuilder.setPartParameters(0, "charset=\"" + codec.getCharset() + "\"");
            }
            mimeBuilder.setPartEncoding(0, textEncoding);
        }
        mimeBuilder.setPartType(0, "text/plain");
        // Null text stores emptyContent instead of being encoded.
        mimeBuilder.setPartContent(0, text == null ? emptyContent : codec.encode(text));
    }

    /**
     * Relays a file event to the listener.
     */
    @Override
    public void onFile(String fileName, int size, String contentType, String encoding) {
        // The encoding argument is not passed on.
        if (listener != null) {
            listener.onFile(fileName, size, contentType);
        }
    }

    /**
     * Relays a status event to the listener.
     */
    @Override
    public void onStatus(int code, String description) {
        if (listener != null) {
            listener.onStatus(code, description);
        }
    }

    /**
     * Relays a completion event to the listener.
     */
    @Override
    public void onComplete(int code) {
        if (listener != null) listener.onComplete(code);
    }

    /**
     * Relays a data event to the listener, with the data taken from the
     * stream at the given index.
     */
    @Override
    public void onData(int className, long objectIndex, byte blockIndex[]) {
        if (listener != null) {
            listener.onData(className, objectIndex, blockIndex);
        }
    }

    /**
     * Relays a state change to the listener.
     */
    @Override
    public void onStateChange(int state) {
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    /**
     * Relays a notification to the listener.
     */
    @Override
    public void onNotify(int notifyCode, String notifyContent) {
        if (listener != null) {
            listener.onNotify(notifyCode, notifyContent);
        }
    }
}
