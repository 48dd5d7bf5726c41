/*
 * Parses a container element whose content is a run of child elements, and can resume when its
 * input arrives in pieces over several calls. processChunk reuses the last child while it is
 * incomplete, otherwise asks createChild for a new one, and advance adds each finished child's
 * size to consumed to decide when the container ends.
 */
package AlriNor;

import java.util.Vector;

abstract class AbstractCompositeFilter
    extends BaseBlock {
  private int consumed = 0;
  Vector children = new Vector();

  public AbstractCompositeFilter() {
    tag = 49;
  }

  public void addChild(BaseBlock child) {
    children.add(child);
  }

  public int childCount() {
    return children.size();
  }

  public BaseBlock getChild(int i) {
    return (BaseBlock) children.get(i);
  }

  @Override
  protected int processChunk(byte [] raw, int position) {
    BaseBlock value;

    while (!complete) {
      int length = children.size();

      // An incomplete last child was left by an earlier call that ran out of bytes, so parsing
      // resumes it instead of starting another.
      if ( (length > 0) && (!getChild(length - 1).complete)) {
        value = getChild(length - 1);
      }
      else {
        value = createChild();
        children.add(value);
      }

      value.setTopLevel(false);
      position = value.parse(raw, position);

      // Returns the position reached so the caller can supply more bytes later; complete stays
      // false.
      if (!value.complete) {
        return position;
      }

      value.finish();

      position = advance(value.headerLength + value.contentLength, raw,
                                     position);
    }

    return position;
  }

  protected abstract BaseBlock createChild();

  protected int advance(int newizedFieldLen, byte [] streamBytes, int streamPos) {
    consumed += newizedFieldLen;

    // An indefinite-length container ends at two zero bytes rather than at a byte count, so
    // consumed is not checked on this path.
    if (indefiniteLength) {
      // read null terminator.

      if ( (streamBytes.length > (streamPos + 1)) &&
          (byteAt(streamBytes, streamPos) == 0) &&
          (byteAt(streamBytes, streamPos + 1) == 0)) {
        complete = true;
        streamPos += 2;
      }
    }
    else if (consumed >= contentLength) {
      complete = true;
    }

    return streamPos;
  }
}
