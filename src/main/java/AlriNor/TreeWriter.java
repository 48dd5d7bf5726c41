/*
 * Serialises an XmlTree depth-first into a file. It writes a fixed two-byte header, then for each
 * node its name, namespace, content, attribute count, attributes and text, followed by its
 * children in sibling order. Strings are length-prefixed through Strings.intToBytes, and no child
 * count is written.
 */
package AlriNor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a tree to a binary file.
 *
 */
class TreeWriter {

  public TreeWriter() {
  }
  public void writeToFile(XmlTree tree, String filename) throws ClientException {
    OutputStream out = null;
    // Any failure while writing is wrapped in ClientException. The stream is closed in finally,
    // and close errors are ignored.
    try {
      out = new BufferedOutputStream(new FileOutputStream(new File(filename)));
      writeHeader(out);
      writeNode(out, tree.root);
     } catch (Exception ex) {
       throw new ClientException(ex);
     } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ex1) {
        }
      }
    }
  }
  private void writeHeader(OutputStream out) throws IOException {
    byte[] header = new byte[]{(byte)0x07, (byte)0x02};
    out.write(header, 0, header.length);
  }
  private void writeNode(OutputStream out, XmlNode node) throws IOException {
    writeString(out, node.getName());
    writeString(out, node.getNamespace());
    writeString(out, node.content.toString());
    writeInt(out, node.attributes.size());
    for (int i = 0; i < node.attributes.size(); i++) {
      writeAttribute(out, (Parameter2)node.attributes.get(i));
    } 
    writeString(out, node.getText());
    // Children are written after the parent's text by recursion, so a deep tree uses one stack
    // frame per level.
    for (XmlNode n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
      writeNode(out, n);
    }
  }
  private void writeAttribute(OutputStream out, Parameter2 attr) throws IOException {
    String prefix = attr.getPrefix();
    // A non-empty prefix is joined to the name as "prefix:name".
    if (prefix != null && prefix.length() > 0) {
      writeString(out, prefix + ':' + attr.getName());
    } else {
      writeString(out, attr.getName());
    }
    writeString(out, attr.getValue());
    writeString(out, attr.getNamespace());
  }
  private void writeString(OutputStream out, String str) throws IOException {
    // Null and empty both write length 0, so the file cannot tell them apart.
    if (str == null || str.length() == 0) {
      writeInt(out, 0);
    } else {
      // The prefix is the char count from length(), written before the bytes from Strings.toBytes.
      writeInt(out, str.length());
      byte[] bytes = Strings.toBytes(str);
      out.write(bytes, 0, bytes.length);
    }
  }
  private void writeInt(OutputStream out, int value) throws IOException {
    byte[] vs = Strings.intToBytes(value); 
    out.write(vs, 0, vs.length);
  }
  
}
