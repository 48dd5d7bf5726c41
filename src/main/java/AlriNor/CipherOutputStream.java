/*
 * Output stream that pushes written bytes through a BufferedPipeline ending in an
 * OutputStreamSink. This stream is attached to the pipeline's TransferBuffer as a ByteSink; write2
 * cannot throw, so it keeps any IOException in failure, which write and flushInner rethrow.
 * failure is never cleared.
 */
package AlriNor;

import java.io.IOException;
import java.io.OutputStream;

class CipherOutputStream extends ProcessingOutputStream implements ByteSink {
	private IOException failure;
	
	public CipherOutputStream(OutputStream os, int buffSize, ByteSink sk) throws IOException {
		outputTarget = new OutputStreamSink(os, sk);
		TransferBuffer tb = new TransferBuffer(buffSize);
		tb.attach(this);
		pipeline = new BufferedPipeline(outputTarget, tb);
		active = true;
	}
	
	@Override
	protected void flushInner() throws IOException {
		if (failure != null) throw failure;
	}
	
	@Override
	public void write(byte[] p, int beg, int len) throws IOException {
		pipeline.write(p, beg, len);
		if (failure != null) throw failure;
	}

	@Override
	protected void closeInner() throws IOException {
	}
	
	public void write2(byte[] bs, int pos, int len) {
		try {
			pipeline.forward(bs, len);
		} catch (IOException e) {
			failure = e;
		}
	}
	
}
