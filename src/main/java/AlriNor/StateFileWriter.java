package AlriNor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the node tree of a document to a binary state file.
 */
class StateFileWriter {

    /**
     * These two bytes are the first bytes of every state file.
     */
    public static final byte HEADER_MAJOR = 7;
    public static final byte HEADER_MINOR = 2;

    /**
     * Saves the document to the specified file.
     * @param doc The document to store.
     * @param fileName The file name of the document to create.
     */
    public void save(final XmlDocument2 doc, final String fileName)
        throws ClientException {


        FileOutputStream fos = null;
        try {
            File f = new File(fileName);
            // FileOutputStream creates the file, or truncates an existing one.
            fos = new FileOutputStream(f);

            // write out the header (version) and
            // the root node.
            writeHeader(fos);
            writeNode(fos, doc.root);

        } catch (Exception e) {
            // Any failure, including I/O, is wrapped in ClientException. A partly written file
            // stays on disk.
            throw new ClientException(e);
        } finally {
            // Errors while closing are ignored.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ie) { }
        }
    }

    /**
     * Store the header information.
     */
    private void writeHeader(OutputStream os) throws IOException {

        byte buf[] = { HEADER_MAJOR, HEADER_MINOR };
        os.write(buf, 0, buf.length);
    }

    /**
     * Stores a 'node' and its recursive children to the output stream:
     * its strings, the number of attributes, the attributes, its text
     * and then each child.
     */
    private void writeNode(OutputStream os, XmlElement node) throws IOException {

        // write the name and value of the node
        writeString(os, node.getName());
        writeString(os, node.getValue());
        writeString(os, node.getNamespace());

        // write the attribute count
        final int length = node.attributes.size();
        // The count comes before the attributes so the number that follow is known. Children get
        // no count and follow the text directly.
        writeInt(os, length);

        // write the attributes
        for (int i=0; i<length; i++) {
            Attribute ah = (Attribute)node.attributes.get(i);

            writeAttribute(os, ah);
        }

        // now store string data
        writeString(os, node.getText());

        // if the node has children, write its contents.
        XmlElement ih = node.getFirstChild();
        while (ih != null) {
            // Children are written depth-first, in sibling order.
            writeNode(os, ih);
            ih = ih.getNextSibling();
        }
    }

    /**
     * Writes a name/value pair to the stream.
     */
    private void writePair(OutputStream os, Attribute pair)
    throws IOException {

        writeString(os, pair.getName());
        writeString(os, pair.getValue());
    }

    /**
     * Writes out the name, value and type of an attribute to
     * the output stream.
     */
    private void writeAttribute(OutputStream os, Attribute ah)
        throws IOException {

        // the name has to be combined with the prefix if found
        String ns = ah.getPrefix();
        if (ns != null && ns.length() > 0) {
            // A prefixed attribute is stored as one string, e.g. "xml:lang".
            writeString(os, ns + ':' + ah.getName());
        } else {
            writeString(os, ah.getName());
        }

        // the next two components are simple
        writeString(os, ah.getValue());
        writeString(os, ah.getType());
    }

    /**
     * Writes the length and value of the specified string to the stream.
     * An empty or null string is written as a length of 0.
     */
    private void writeString(OutputStream os, String str) throws IOException {

        // null and "" are both written as length 0 and cannot be told apart in the file.
        if (str == null || str.length() == 0) {
            writeInt(os, 0);
        } else {
            byte[] bytes = BinaryUtils2.toBytes(str);
            // The length is the byte count from BinaryUtils2.toBytes, not the character count.
            writeInt(os, bytes.length);
            os.write(bytes, 0, bytes.length);
        }
    }

    /**
     * Writes the byte value of the specified integer.
     */
    private void writeInt(OutputStream os, int i) throws IOException {

        byte[] bytes = BinaryUtils2.fromInt(i);
        os.write(bytes, 0, bytes.length);
    }


}
