package AlriNor;

/**
 * Provides a wrapper for data hashing and derived key generation using
 * an HMAC (keyed hash) and a password based key derivation.
 */
public class HmacPbkdfWrapper implements NotificationTarget
{
	/**
	 * Codes 0 to 6 select HMACs and 7 to 9 select plain digests. getAlgorithmName and
	 * setAlgorithmByName translate exactly these values.
	 */
	public static final int HMAC_SHA1 = 0;
	public static final int HMAC_SHA224 = 1;
	public static final int HMAC_SHA256 = 2;
	public static final int HMAC_SHA384 = 3;
	public static final int HMAC_SHA512 = 4;
	public static final int HMAC_MD5 = 5;
	public static final int HMAC_RIPEMD160 = 6;
	public static final int SHA1 = 7;
	public static final int MD5 = 8;
	public static final int MD2 = 9;
	/**
	 * These reuse the values 0 and 1 but belong to the key derivation type, which is a separate
	 * setting from the algorithm.
	 */
	public static final int PBKDF1 = 0;
	public static final int PBKDF2 = 1;
	private KeyDerivationEngine engine = null;
	private MessageListener listener = null;
	/**
	 * Class specific constructor.
	 */
	public HmacPbkdfWrapper()
	{
		// Without a listener, notifyListener drops every message.
		this(null);
	}
	/**
	 * Class-specific constructor.
	 */
	public HmacPbkdfWrapper(MessageListener l)
	{
		this.listener = l;
		// If any setter throws EncodeException, the remaining defaults are skipped silently.
		try
		{
			// This object is passed as both engine callbacks.
			engine = new KeyDerivationEngine(this,this);
			engine.initializing = true;
			engine.setEnabled(false);
			// The defaults are algorithm 0 (HMAC_SHA1), 10000 iterations, salt length 1024, an
			// empty password and salt, and derivation type 1 (PBKDF2).
			engine.setAlgorithm(0);
			engine.setIterations(10000);
			engine.setSaltLength(1024);
			engine.setPassword(new byte[0]);
			engine.setSalt(new byte[0]);
			engine.setKeyDerivationType(1);
		}
		catch (EncodeException ex)
		{
			// defaults that cannot be applied are ignored
		}
		// clear the flag once the defaults are written
		engine.initializing = false;
	}
	/**
	 * Sets the listener.
	 */
	public void setListener(MessageListener l)
	{
		listener = l;
	}
	/**
	 * The message digest to be used when creating the HMAC.
	 */
	public int getAlgorithm()
	{
		return engine.getAlgorithm();
	}
	/**
	 * The message digest to be used when creating the HMAC.
	 */
	public String getAlgorithmName()
	{
		try
{
// Unknown codes surface as WrappedRuntimeException rather than as a checked exception.
int enumVal = getAlgorithm();
switch(enumVal)
{
	case HMAC_SHA1:
		return "HMACSHA1";
	case HMAC_SHA224:
		return "HMACSHA224";
	case HMAC_SHA256:
		return "HMACSHA256";
	case HMAC_SHA384:
		return "HMACSHA384";
	case HMAC_SHA512:
		return "HMACSHA512";
	case HMAC_MD5:
		return "HMACMD5";
	case HMAC_RIPEMD160:
		return "HMACRIPEMD160";
	case SHA1:
		return "SHA1";
	case MD5:
		return "MD5";
	case MD2:
		return "MD2";
	default:
		throw new EncodeException( "The Enum value '" + enumVal + "' is invalid." );
}
}
catch(EncodeException e)
{
throw new WrappedRuntimeException( e );
}
	}
	/**
	 * The message digest to be used when creating the HMAC.
	 */
	public void setAlgorithm(int value)
	{
		try
		{
			engine.setAlgorithm(value);
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
		 
	}
	/**
	 * The message digest to be used when creating the HMAC.
	 */
	public void setAlgorithmByName(String value)
	{
		try
{
// Matching ignores case. A null or unknown name throws WrappedRuntimeException before setAlgorithm
// is called, so the algorithm stays unchanged.
if(value == null)
	throw new EncodeException( "The Enum string value can't be null." );
else if(value.equalsIgnoreCase( "HMACSHA1" ) )
	setAlgorithm(0);
else if(value.equalsIgnoreCase( "HMACSHA224" ) )
	setAlgorithm(1);
else if(value.equalsIgnoreCase( "HMACSHA256" ) )
	setAlgorithm(2);
else if(value.equalsIgnoreCase( "HMACSHA384" ) )
	setAlgorithm(3);
else if(value.equalsIgnoreCase( "HMACSHA512" ) )
	setAlgorithm(4);
else if(value.equalsIgnoreCase( "HMACMD5" ) )
	setAlgorithm(5);
else if(value.equalsIgnoreCase( "HMACRIPEMD160" ) )
	setAlgorithm(6);
else if(value.equalsIgnoreCase( "SHA1" ) )
	setAlgorithm(7);
else if(value.equalsIgnoreCase( "MD5" ) )
	setAlgorithm(8);
else if(value.equalsIgnoreCase( "MD2" ) )
	setAlgorithm(9);
else
	throw new EncodeException( "The Enum string value '" + value + "' is invalid." );
}
catch(EncodeException e)
{
throw new WrappedRuntimeException( e );
}
	}
	/**
	 * Gets the length of the salt.
	 */
	public int getSaltLength()
	{
		 
		return engine.getSaltLength();
	}
	/**
	 * Sets the number of times that the key is iterated through the PBKDF engine.
	 */
	public void setIterations(int value)
	{
		try
		{
			engine.setIterations( value );
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * The password that the key is derived from.
	 */
	public byte[] getPassword()
	{
		 
		return engine.getPassword();
	}
	/**
	 * Gets the number of times that the key is iterated through the PBKDF engine.
	 */
	public int getIterations()
	{
		 
		return engine.getIterations();
	}
	/**
	 * Sets the length of the salt.
	 */
	public void setSaltLength(int value)
	{
		try
		{
			engine.setSaltLength( value );
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * The salt used to strengthen a password.
	 */
	public byte[] getSalt()
	{
		 
		return engine.getSalt();
	}
	/**
	 * Sets the password that the key is derived from.
	 */
	public void setPassword(byte[] value)
	{
		try
		{
			// The array is cloned so later changes to the caller's array do not reach the engine.
			// Null is passed through as is.
			engine.setPassword(value != null ? (byte[])value.clone() : null);
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/** 
	 * 	Sets the password that the key is derived from.
	 * 
	 *  @param source
	 *  @param sourceOffset
	 *  @param sourceCount
	 */
	public void setPasswordRange(byte[] source, int sourceOffset, int sourceCount)
	{
		try
		{
			engine.setPassword(ByteUtil.copyRange(source, sourceOffset, sourceCount));
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/** 
	 * 	Sets the password that the key is derived from.
	 * 
	 *  @param value
	 */
	public void setPasswordText(String value)
	{
		try
		{
			// getBytes() uses the platform default charset, so the same text can yield different
			// password bytes on different platforms.
			engine.setPassword(value.getBytes());
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * This returns bytes that are usable as the key for the specified algorithm.
	 */
	public byte[] getDerivedBytes()
	{
		 
		return engine.getDerivedBytes();
	}
	/**
	 * The salt used to strengthen a password.
	 */
	public void setSalt(byte[] value)
	{
		try
		{
			engine.setSalt(value != null ? (byte[])value.clone() : null);
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/** 
	 * 	Sets the salt used to strengthen a password.
	 * 
	 *  @param source
	 *  @param sourceOffset
	 *  @param sourceCount
	 */
	public void setSaltRange(byte[] source, int sourceOffset, int sourceCount)
	{
		try
		{
			engine.setSalt(ByteUtil.copyRange(source, sourceOffset, sourceCount));
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/** 
	 * 	Sets the salt used to strengthen a password.
	 * 
	 *  @param value
	 */
	public void setSaltText(String value)
	{
		try
		{
			// As with the password text, the salt bytes depend on the platform default charset.
			engine.setSalt(value.getBytes());
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * The method used to generate a key (PBKDF1 or PBKDF2).
	 */
	public int getKeyDerivationType()
	{
		 
		return engine.getKeyDerivationType();
	}
	/**
	 * The name of the method used to generate a key (PBKDF1 or PBKDF2).
	 */
	public String getKeyDerivationName()
	{
		try
{
int enumVal = getKeyDerivationType();
switch(enumVal)
{
	case PBKDF1:
		return "PBKDF1";
	case PBKDF2:
		return "PBKDF2";
	default:
		throw new EncodeException( "The Enum value '" + enumVal + "' is invalid." );
}
}
catch(EncodeException e)
{
throw new WrappedRuntimeException( e );
}
	}
	/**
	 * Sets the method used to generate a key (PBKDF1 or PBKDF2).
	 */
	public void setKeyDerivationType(int value)
	{
		 
		try
		{
			engine.setKeyDerivationType(value);
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * Sets the method used to generate a key by its name (PBKDF1 or PBKDF2).
	 */
	public void setKeyDerivationByName(String name)
	{
		try
{
// Matching ignores case. Null or unknown names throw WrappedRuntimeException and leave the type
// unchanged.
if(name == null)
	throw new EncodeException( "The Enum string value can't be null." );
else if(name.equalsIgnoreCase( "PBKDF1" ) )
	setKeyDerivationType(0);
else if(name.equalsIgnoreCase( "PBKDF2" ) )
	setKeyDerivationType(1);
else
	throw new EncodeException( "The Enum string value '" + name + "' is invalid." );
}
catch(EncodeException e)
{
throw new WrappedRuntimeException( e );
}
	}
	/**
	 * Computes the result for the specified input.
	 * @param filename The input passed to the engine.
	 */
	public String computeResult(String filename)
	{
		try
		{
			// Engine failures are rethrown unchecked as WrappedRuntimeException.
			return engine.computeResult( filename );
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * Resets the engine's state.
	 */
	public void reset()
	{
		try
		{
			engine.reset();
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * Completes the engine's current operation.
	 */
	public void complete()
	{
		try
		{
			engine.complete();
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/**
	 * Disposes of the underlying engine.
	 */
	public void dispose()
	{
		try
		{
			// A null engine is tolerated, so dispose does nothing in that case.
			if ( engine != null )
				engine.dispose();
		}
		catch (EncodeException ex)
		{
			throw new WrappedRuntimeException(ex);
		}
	}
	/** 
	 * 	Sends a message to the listener
	 * 
	 *  @param messageCode
	 *  @param message
	 */
	public void notifyListener(int messageCode, String message)
	{
		if ( listener != null )
			listener.onMessage( messageCode, message );
	}
}
