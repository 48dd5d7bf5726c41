package AlriNor;

import java.io.OutputStream;

/**
 * A deflating output stream over a plain output stream.
 */
abstract class FilterOutput extends DeflatingOutputStream {

	protected OutputStream out;

	public FilterOutput(OutputStream out) {
		this.out = out;
		sink = new ListenerOutputStream(out, null);
		deflater = new DeflateEngine(sink);
	}
}
