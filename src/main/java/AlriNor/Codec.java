package AlriNor;

public class Codec {
	/** <P> 
    * A Codec is a multi-purpose utility that uses conversions and transformations to
    * encode and decode data. Two primary functions are performed by the Codec: encoding and decoding.
    * <p>
    * The Codec's defines several modes of encoding options and a few that are decoding options.  
    * The intention is to provide a central location for all conversions.
    *   
    */
    
    /** UUEncoding mode*/
    public static final int MODE_UUENCODE        = 0;
    /** Base64 encoding mode*/
    public static final int MODE_BASE64          = 1;
    /** QuotedPrintable encoding mode*/
    public static final int MODE_QUOTED_PRINTABLE= 2;
    /** BINHEX encoding mode*/
    public static final int MODE_BINHEX          = 3;
    /** XXEncoding mode*/
    public static final int MODE_XXENCODE        = 4;
    /** YEnc encoding mode*/
    public static final int MODE_YENC            = 5;
    /** 7-bit encoding mode*/
    public static final int MODE_7BIT            = 6;
    /** 8-bit Encoding Mode*/
    public static final int MODE_8BIT            = 7;
    /** Binary encoding mode*/
    public static final int MODE_BINARY          = 8;   
    /** Hex encoding mode*/
    public static final int MODE_HEX             = 9;
    /** HMAC encoding mode*/
    public static final int MODE_HMAC            = 10;
	public static final int	MODE_RESERVED        = 11;
    
    /**
     * Transform the data provided in the byte array and return the encoded result.  The Codec
     * class provides a number of encode modes.  Doing a quick lookup of the mode in the docs  
     * is suggested prior to using.
     * @param data The data to be encoded.
     * @param mode The mode to use for the encoding or decoding. Reference the Codec class documentation for encoding modes.
     * @return An array of bytes with the conversion.
     */    
    public static byte[] encode(byte[] data, int mode)
    throws ServiceException {
    	return encodeWithOptions(data, mode, null, null, null, null);
    }//encode
    
    public static byte[] encodeWithOptions(byte[] data, int mode, String hmacKey, String hmacAlgorithm, String hmacRounds, String charSet)
    throws ServiceException {
		//	If the data is null return that
		if (data == null) return data;
    	
    	Transcoder transcoder = new Transcoder();

		// Run without GUI interaction
		transcoder.config("GUIAvailable=false");

		// Specify HMAC parameters (if mode = MODE_HMAC)
		if (mode == MODE_HMAC) {
			if (!StringUtil.isEmpty(hmacKey)) {
				transcoder.config("HMACKey=" + hmacKey);
			}
			if (!StringUtil.isEmpty(hmacAlgorithm)) {
				if (StringUtil.isEmpty(hmacRounds)) {
					// No hmacRounds has been specified
					transcoder.config("HMACAlgorithm=" + hmacAlgorithm);
				} else {
					//	hmacRounds has been specified; append it to the algorithm name
					transcoder.config("HMACAlgorithm=" + hmacAlgorithm + "-" + hmacRounds);
				}
			}
		}
		//	If a charSet has been specified by the user
		if (!StringUtil.isEmpty(charSet)) {
			//	Set the name of the encoding type used
			transcoder.setCharset(charSet);
			//	Treat the data as text
			transcoder.setTextMode(true);
		}
 	
		//	Set the data to be used for encoding or decoding
    	transcoder.setDecodedData(data);
		//	Set the encode mode
    	transcoder.setFormat(mode);
		
    	//	Perform the transformation
    	transcoder.encode();
    	if (mode == MODE_UUENCODE) throw new ServiceException("UUdecode", "The UUencoding is not supported.");
    	//	Return the encoded output data
    	return transcoder.getEncodedData();
    }//encode
    
    /**
     * Transform the data provided in the byte array and return the decoded result.  The Codec
     * class provides a number of decode modes.  Doing a quick lookup of the mode in the docs  
     * is suggested prior to using.
     * @param data The data to be decoded.
     * @param mode The mode to use for the encoding or decoding. Reference the Codec class documentation for encoding modes.
     * @return an array of bytes with the conversion.
     */    
    public static byte[] decode(byte[] data, int mode)
    throws ServiceException {
		//	If the data is null there is nothing to do return null
		if (data == null) return data;

    	//	Initialize the utility
    	Transcoder transcoder = new Transcoder();
    	
		// Run without GUI interaction
		transcoder.config("GUIAvailable=false");

    	//	Treat the data as text
		transcoder.setTextMode(true);
		//	Set the data to be read
		transcoder.setEncodedData(data);
		//	Set the mode that the data is to be decoded from
		transcoder.setFormat(mode);
		
		//	Perform the decode
		transcoder.decode();
		if (mode == MODE_UUENCODE) throw new ServiceException("UUdecode", "The UUencoding is not supported.");
		//	Return the decoded bytes
		return transcoder.getDecodedData();
    }//decode
    
    
    /**
     * Convenience function.  Accepts an array of MimePart objects as a parameter and returns a
     * RFC822 message object.
     * @param parts An array of MimePart objects.
     * @return a RFC822Message object.
     */    
    public static RFC822Message toMessage(MimePart[] parts) {
		return Codec.toMessage(parts, false, null, null);
    }//toMessage
    
    /**
     * Convenience function.  Accepts an array of MimePart objects as a parameter and returns a
     * RFC822 message object.
     * @param parts An array of MimePart objects.
     * @param boundary A string value identifying the boundary to be used for the message.
     * @return a RFC822Message object.
     */    
    public static RFC822Message toMessage(MimePart[] parts, String boundary) {
		return Codec.toMessage(parts, false, boundary, null);
    }//toMessage
    
    
    /**
     * The method is used to create an RFC822Message object. The method does not actually
     * do any encoding... it just assemble a RFC822 message for you that you can use to send or
     * write to disk.
     * @param parts An array of MimePart objects.
     * @param boundary A string value identifying the boundary to be used for the message..
     * @param header A string containing the header to be used for the RFC822Message object.
     * @return a RFC822Message object.
     */    
    public static RFC822Message toMessage(MimePart[] parts, boolean includeHeaders, String boundary, String header) {

		//***************************************************************************************
		//	Initialize the output message
		//***************************************************************************************
		RFC822Message message 	= new RFC822Message();
		
		//***************************************************************************************
		//	Perform the conversion
		//***************************************************************************************
		MimeProcessor utility 	= new MimeProcessor();

		// Run without GUI interaction
		utility.config("GUIAvailable=false");

		//	Instruct the utility to include headers
		if (includeHeaders == true) {
			utility.config("IncludeHeaders=true");
		}
		
		//	If a header is provided set that on the object
		if (!StringUtil.isEmpty(header)) {
			utility.setMessageHeaders(header);
		}	
		//	If a boundary is provided set that on the object
		if (!StringUtil.isEmpty(boundary)) {
			utility.setBoundary(boundary);
		}	
		//	Process all the parts provided
		for (int c = 0; c < parts.length; c++) {
			//	Add the next MIME part to the utility array
			utility.addPart();
			//	Assign the next part to a temporary local MIME object
			MimePart mimePart = parts[c];
			//	Set the name of the MIME part
			utility.setPartName(c, mimePart.getName());
			//	Set the content data for the MIME part
			if (mimePart.getData() != null)
				utility.setPartData(c, mimePart.getData());
			//	If a charset is provided
			if (!StringUtil.isEmpty(mimePart.getCharset())) {
				//	Set the charset for the MIME part
				utility.setPartCharset(c, mimePart.getCharset());
			}			
			//	Set the content type for the MIME part
			if (!StringUtil.isEmpty(mimePart.getContentType()))
				utility.setPartContentType(c, mimePart.getContentType());
			//	Set the content subtype for the Mime part
			if (!StringUtil.isEmpty(mimePart.getContentSubtype()))
				utility.setPartContentSubtype(c, mimePart.getContentSubtype());
			//	Set the boundary for the MIME part
			if (!StringUtil.isEmpty(mimePart.getBoundary()))
				utility.setPartBoundary(c, mimePart.getBoundary());
			//	Set the content description for the MIME part
			if (!StringUtil.isEmpty(mimePart.getDescription()))
				utility.setPartDescription(c, mimePart.getDescription());
			//	Set the id for the MIME part
			if (!StringUtil.isEmpty(mimePart.getId()))
				utility.setPartId(c, mimePart.getId());
			//	Set the base encoding for the MIME part
			if (!StringUtil.isEmpty(mimePart.getEncoding()))
				utility.setPartEncoding(c, mimePart.getEncoding());
			//	Set the tfile for the MIME part
			if (!StringUtil.isEmpty(mimePart.getFilename()))
				utility.setPartFilename(c, mimePart.getFilename());
		}//process all MIME parts
		//	Perform the conversion
		utility.encode();
		//	Set the data for the ContentType String array
		message.setHeaders(utility.getMessageHeaders());
		//	Set the data for the RFC822 Message
		message.setMessage(utility.getMessage());
		//	Return the message
		return message;
	}//toMessage
    
    /**
     * Convenience function.  This method parses a byte array containing a MIME encoded
     * message and generates a MIME formatted document with its parts in an array.
     * @param message A byte[] containing a RFC822 MIME formatted message.
     * @return MimeDocument object.
     */    
	public static MimeDocument parseMessage(byte[] message) {
		return Codec.parseMessage(message, null);
	}//parseMessage
    
    /**
     * Convenience function. This method parses a byte array containing a
     * MIME encoded message and generates a MIME formatted document with its parts in an array.
     * @param mimeMessage A byte[] containing a RFC822 MIME formatted message.
     * @param boundary A string value denoting the boundary to be used.     
     * @return MimeDocument object.
     */    
	public static MimeDocument parseMessage(byte[] mimeMessage, String boundary) {
		return parseMessage(mimeMessage, boundary, null);
	}//parseMessage
    
    /**
     * Convenience function. This method parses a byte array containing a
     * MIME encoded message and generates a MIME formatted document with its parts in an array.
     * @param mimeMessage A byte[] containing a RFC822 MIME formatted message.
     * @param boundary A string value denoting the boundary to be used.   
     * @return MimeDocument object.
     */    
	public static MimeDocument parseMessage(byte[] mimeMessage, String boundary, String charSet) {
		//***************************************************************************************
		//	Initialize the output message and utility
		//***************************************************************************************
		MimeDocument 	message 	= new MimeDocument();
		MimeProcessor utility 	= new MimeProcessor();	

		//	Prevent UI invokations
		utility.config("GUIAvailable=false");

		//	If a boundary is provided, set this
		if (!StringUtil.isEmpty(boundary)) {
			utility.setParseBoundary(boundary);
		}
		
		//	If the user specified a charset to convert from on the parsed out MIME Parts, specify
		//	this to the object
		if (!StringUtil.isEmpty(charSet)) {
			utility.config("CharSet=" + charSet);
		}
		
		//	Set the MIME content for parsing
		utility.setMessage(mimeMessage);
		//	Parse the MIME data
		utility.decode();
		
		//	Initialize the output array
		MimePart[] parts = new MimePart[utility.getPartCount()];		
		//	Move the parsed document into MimePart objects
		for ( int c = 0; c < utility.getPartCount(); c++) {
			//	Initialize the part
			MimePart part	= null;
			//	Add the MIME part to the array
			parts[c] = part = new MimePart();
			//	Set the name of the MIME part if any
			part.setName(utility.getPartName(c));
			//	Set the boundary of the MIME part if any
			part.setBoundary(utility.getPartBoundary(c));
			//	Set the content type of the MIME part if any
			part.setContentType(utility.getPartContentType(c));
			//	Set the content subtype of the MIME part if any
			part.setContentSubtype(utility.getPartContentSubtype(c));
			//	Set the MIME part data if any
			part.setData(utility.getPartData(c));
			//	Set the description of the MIME part if any
			part.setDescription(utility.getPartDescription(c));
			//	Set the content id of the MIME part if any
			part.setId(utility.getPartId(c));
			//	Set the encoding of the MIME part if any
			part.setEncoding(utility.getPartEncoding(c));
			//	Set the charset of the MIME part if any
			part.setCharset(utility.getPartCharset(c));
			//	Set the tfile of the MIME part if any
			part.setFilename(utility.getPartFilename(c));
		}
		//	Set the MIME Part matrix
		message.setParts(parts);
	 	//	Set the boundary for the MIME document if any
		message.setBoundary(utility.getBoundary());
		//	Return the output message
		return message;
	}//parseMessage
    
}//class
