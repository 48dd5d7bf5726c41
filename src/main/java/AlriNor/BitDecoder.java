package AlriNor;

import java.io.IOException;

public interface BitDecoder {
	public void refill() throws IOException;
}
