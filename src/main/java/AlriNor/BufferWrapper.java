/*
 * Gives callers a front end to one BufferEngine with no checked exceptions: every setter forwards
 * to the engine. Byte arrays passed whole are cloned before they are handed on, so later changes
 * by the caller do not reach the engine. Besides the main string, bytes, text and flags, the
 * engine has sub, tail and alt part groups. Single sub and tail parts are set through the objects
 * returned by getSubParts and getTailParts. setParts, setAltParts, clear and clearAlt instead give
 * the engine a new ByteParts. The wrapper also implements BufferCallback and passes events on to
 * an optional listener.
 */
package AlriNor;

import java.io.InputStream;

/**
 * Wraps a {@link BufferEngine} and exposes its values as byte arrays and
 * strings. Checked errors from the engine are rethrown unchecked.
 */

public class BufferWrapper implements BufferCallback
{
	/**
	 * Created once in the constructor and used by every method; release is the only method that
	 * checks it for null.
	 */
	private BufferEngine buffer = null;
	/**
	 * May be null, and events that arrive through notifyListener are then dropped.
	 */
	private BufferListener listener = null;
	
	public BufferWrapper() {
		this(null);
	}
	
	public BufferWrapper(BufferListener listener)
	{
		this.listener = listener;
		
		try {
			// This wrapper, which implements BufferCallback, is passed for both engine arguments.
			buffer = new BufferEngine(this, this);
			// The defaults below are set while initializing is true. A CryptoException is
			// swallowed, so a failure in one call leaves every later default unset.
			buffer.initializing = true;
			buffer.setFlagC(false);
			buffer.setString("");
			buffer.setBytes(new byte[]{ });
			buffer.setText("");
			buffer.setFlagA(false);
			buffer.setFlagB(false);
		}
		catch (CryptoException xmse) {
		 
		}
		
		// Runs even when a default failed, so initializing is cleared before the constructor
		// returns.
		buffer.initializing = false;
	}

	/**
	 * The listener can be replaced at any time; events raised before a listener is set are not
	 * replayed.
	 */
	public void setListener(BufferListener listener) {
		this.listener = listener;
	}
	
	public String getString()
	{
		return buffer.getString();
	}

	public void setString(String value)
	{
		try
		{
			buffer.setString(value);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getBytes()
	{
		return buffer.getBytes();
	}

	public void setBytes(byte[] rawBytes)
	{
		try
		{
			// Cloned so the engine keeps its own copy; null is passed on as it is.
			if (rawBytes != null) 
				rawBytes = (byte[])rawBytes.clone();
			
			buffer.setBytes(rawBytes);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setBytes(byte[] rawBytes, int startIdx, int dataSize)
	{
		try
		{
			// Only the array that ByteUtil.subarray returns for startIdx and dataSize reaches the
			// engine.
			rawBytes = ByteUtil.subarray(rawBytes, startIdx, dataSize);
			buffer.setBytes(rawBytes);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setBytesFromString(String rawBytes)
	{
		try
		{
			// String.getBytes() encodes with the platform default charset, so the stored bytes for
			// non-ASCII text can differ between machines. A null string throws
			// NullPointerException, which this method does not wrap.
			buffer.setBytes(rawBytes.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void clear()
	{
		try
		{
			// Gives the engine a new empty ByteParts instead of clearing the arrays one by one.
			buffer.setParts(new ByteParts());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setParts(byte[] subPart1, byte[] subPart2, byte[] subPart3)
	{
		try
		{
			// Each non-null part is cloned before the ByteParts is built; null parts stay null.
			if (subPart1 != null) subPart1 = (byte[])subPart1.clone();
			if (subPart2 != null) subPart2 = (byte[])subPart2.clone();
			if (subPart3 != null) subPart3 = (byte[])subPart3.clone();
			
			buffer.setParts(new ByteParts(subPart1, subPart2, subPart3));
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setParts(byte[] subPart1, byte[] subPart2, byte[] subPart3, byte[] subPart4)
	{
		try
		{
			if (subPart1 != null) subPart1 = (byte[])subPart1.clone();
			if (subPart2 != null) subPart2 = (byte[])subPart2.clone();
			if (subPart3 != null) subPart3 = (byte[])subPart3.clone();
			if (subPart4 != null) subPart4 = (byte[])subPart4.clone();
			
			// Same as the three-part form, with a fourth part that is cloned the same way.
			buffer.setParts(new ByteParts(subPart1, subPart2, subPart3, subPart4));
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getSubPart1()
	{
		// Reads from whatever parts object the engine returns at the time of the call.
		return buffer.getSubParts().getPart1();
	}

	public void setSubPart1(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getSubParts().setPart1(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart1(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			// As in the ranged setBytes, only the ByteUtil.subarray result is stored.
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getSubParts().setPart1(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart1FromString(String data)
	{
		try
		{
			// Encodes with the platform default charset, like setBytesFromString.
			buffer.getSubParts().setPart1(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getSubPart2()
	{
		return buffer.getSubParts().getPart2();
	}

	public void setSubPart2(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getSubParts().setPart2(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart2(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getSubParts().setPart2(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart2FromString(String data)
	{
		try
		{
			buffer.getSubParts().setPart2(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public String getSubString()
	{
		return buffer.getSubParts().getString();
	}

	public void setSubString(String value)
	{
		try
		{
			buffer.getSubParts().setString(value);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public String getSubText()
	{
		return buffer.getSubParts().getText();
	}

	public void setSubText(String data)
	{
		try
		{
			buffer.getSubParts().setText(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getSubPart3()
	{
		return buffer.getSubParts().getPart3();
	}

	public void setSubPart3(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getSubParts().setPart3(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart3(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getSubParts().setPart3(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart3FromString(String data)
	{
		try
		{
			buffer.getSubParts().setPart3(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}


	public byte[] getSubPart4()
	{
		return buffer.getSubParts().getPart4();
	}

	public void setSubPart4(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getSubParts().setPart4(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart4(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getSubParts().setPart4(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setSubPart4FromString(String data)
	{
		try
		{
			buffer.getSubParts().setPart4(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getTailPart1()
	{
		return buffer.getTailParts().getPart1();
	}

	/**
	 * The tail setters mirror the sub setters one for one, going through getTailParts() instead of
	 * getSubParts().
	 */
	public void setTailPart1(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getTailParts().setPart1(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart1(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getTailParts().setPart1(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart1FromString(String data)
	{
		try
		{
			buffer.getTailParts().setPart1(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getTailPart2()
	{
		return buffer.getTailParts().getPart2();
	}

	public void setTailPart2(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getTailParts().setPart2(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart2(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getTailParts().setPart2(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart2FromString(String data)
	{
		try
		{
			buffer.getTailParts().setPart2(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public String getTailString()
	{
		return buffer.getTailParts().getString();
	}

	public void setTailString(String value)
	{
		try
		{
			buffer.getTailParts().setString(value);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public String getTailText()
	{
		return buffer.getTailParts().getText();
	}

	public void setTailText(String data)
	{
		try
		{
			buffer.getTailParts().setText(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getTailPart3()
	{
		return buffer.getTailParts().getPart3();
	}

	public void setTailPart3(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getTailParts().setPart3(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart3(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getTailParts().setPart3(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart3FromString(String data)
	{
		try
		{
			buffer.getTailParts().setPart3(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getTailPart4()
	{
		return buffer.getTailParts().getPart4();
	}

	public void setTailPart4(byte[] data)
	{
		try
		{
			if (data != null) data = (byte[])data.clone();
			
			buffer.getTailParts().setPart4(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart4(byte[] data, int startIndex, int dataSize)
	{
		try
		{
			data = ByteUtil.subarray(data, startIndex, dataSize);
			buffer.getTailParts().setPart4(data);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setTailPart4FromString(String data)
	{
		try
		{
			buffer.getTailParts().setPart4(data.getBytes());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public String getText()
	{
		return buffer.getText();
	}

	public void setText(String value)
	{
		try
		{
			buffer.setText(value);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public byte[] getRawBytes()
	{
		return buffer.getRawBytes();
	}

	public boolean isFlagA()
	{
		return buffer.isFlagA();
	}

	public boolean isFlagB()
	{
		return buffer.isFlagB();
	}

	public void setFlagA(boolean flagValue)
	{
		try
		{
			buffer.setFlagA(flagValue);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void clearAlt()
	{
		try
		{
			// clearAlt and the two setAltParts forms are the only ways this class changes the alt
			// group, and each gives the engine a whole new ByteParts.
			buffer.setAltParts(new ByteParts());
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setAltParts(byte[] subPart1, byte[] subPart2, byte[] subPart3)
	{
		try
		{
			if (subPart1 != null) subPart1 = (byte[])subPart1.clone();
			if (subPart2 != null) subPart2 = (byte[])subPart2.clone();
			if (subPart3 != null) subPart3 = (byte[])subPart3.clone();
			
			// Null parts are passed on unchanged, so a three-part call leaves no fourth part in
			// the new object.
			buffer.setAltParts(new ByteParts(subPart1, subPart2, subPart3));
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setAltParts(byte[] subPart1, byte[] subPart2, byte[] subPart3, byte[] subPart4)
	{
		try
		{
			if (subPart1 != null) subPart1 = (byte[])subPart1.clone();
			if (subPart2 != null) subPart2 = (byte[])subPart2.clone();
			if (subPart3 != null) subPart3 = (byte[])subPart3.clone();
			if (subPart4 != null) subPart4 = (byte[])subPart4.clone();
			
			buffer.setAltParts(new ByteParts(subPart1, subPart2, subPart3, subPart4));
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setFlagB(boolean flagValue)
	{
		try
		{
			buffer.setFlagB(flagValue);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public String translate(String rawData)
	{
		try
		{
			return buffer.translate(rawData);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	/**
	 * Each reset forwards to the engine method with the same letter; the wrapper holds no state of
	 * its own to reset.
	 */
	public void resetA()
	{
		try
		{
			buffer.resetA();
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void resetB()
	{
		try
		{
			buffer.resetB();
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void resetC()
	{
		try
		{
			buffer.resetC();
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void resetD()
	{
		try
		{
			buffer.resetD();
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	public void setStream(InputStream in)
	{
		try
		{
			buffer.setStream(in);
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}
	
	public void release()
	{
		try
		{
			// A second call still reaches the engine, because the field is not nulled after
			// release.
			if (buffer != null)
				buffer.release();
		}
		catch (CryptoException xmse)
		{
			throw new CryptoRuntimeException(xmse);
		}
	}

	/**
	 * Callback entry point: passes code and name to the listener only when one is set, otherwise
	 * the event is lost.
	 */
	public void notifyListener(int code, String name)
	{
		if (listener != null)
			listener.handleEvent(code, name);
	}
}
