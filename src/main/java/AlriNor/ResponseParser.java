package AlriNor;

	/**
	 * Parses incoming responses and passes them to the response handler.
	 */
	public class ResponseParser extends StreamClient {
		// 1 data, 2 after 0xFF, 3 block data, 4 after 0xFF in block,
		// 5-8 after 0xFD, 0xFE, 0xFB, 0xFC
		private int state = 1;
		private boolean paused = false;
		private ByteAccumulator buffer = new ByteAccumulator();
		
		private ResponseHandler handler = null;
		
		public ResponseParser(Object backChannel, Object tcpClient) {
			super(backChannel, tcpClient);
			    
			if (backChannel instanceof ResponseHandler) {
				handler = (ResponseHandler) backChannel;
			}
                        
			try {
				int trailer = 23;
				if (useSsl) {
					trailer = 992;
				}
				                        
				setPort(trailer);
			} catch (ClientException e) {
			}
			  
			defaultPort = 23;            
		}
		
		/**
		 * Writes the text and flushes it.
		 */
		public void sendText(String message) throws ClientException {
			writeText(message);
			flushOutput(true);
		}
		
		@Override
		void resetState() {
			super.resetState();
			
			resetOptions();
		}

		@Override
		void initState() {
			mode = getInitialMode();
			if (mode == 0) {
				mode = 1;
			}
		}

		public void sendBytesRange(byte[] buffer, int offset, int count) throws ClientException {
			writeRaw(buffer, offset, count);			
		}

		public void sendPair(byte action, byte flag) throws ClientException {
			byte[] cmd = new byte[] {
				(byte) 0xff, action, flag
			};
			
			sendCommand(cmd);
		}

		public void setPaused(boolean paused) {
			this.paused = paused;
		}
		
		public boolean isPaused() {
			return this.paused;
		}
		
		/**
			 * Write host data to the stream.
			 */
		public void sendBytes( byte[] data) throws ClientException {
			sendBytesRange(data, 0, data.length);
		}
		
		/**
			 * Sends 0xFF followed by the given byte.
			 */
		public void sendByte( int ch ) throws ClientException {
			byte[] cmd = new byte[] {
					(byte) 0xff, (byte) ch
				};
				
			sendCommand(cmd);
		}

		/**
			 * Sends 0xFF 0xFD followed by the given byte.
			 */
		public void sendEscape3(int dataOffset) throws ClientException {
			sendPair((byte) 0xfd, (byte) (dataOffset & 0xff));
		}

		/**
			 * Sends 0xFF 0xFE followed by the given byte.
			 */
		public void sendEscape2(int dataOffset) throws ClientException {
			sendPair((byte) 0xfe, (byte) (dataOffset & 0xff));
		}

		/**
			 * Sends 0xFF 0xFB followed by the given byte.
			 */
		public void sendEscape5(int dataOffset) throws ClientException {
			sendPair((byte) 0xfb, (byte) (dataOffset & 0xff));
		}

		/**
			 * Sends 0xFF 0xFC followed by the given byte.
			 */
		public void sendEscape4(int dataOffset) throws ClientException {
			sendPair((byte) 0xfc, (byte) (dataOffset & 0xff));
		}
		
		public void sendBlock(byte[] buffer) throws ClientException {
			sendWrapped(buffer, 0, buffer.length);
		}
		
		public void sendWrapped(byte[] buffer, int offset, int length) throws ClientException {
			sendCommand(new byte[] { (byte) 0xff, (byte) 0xfa });
			writeRaw(buffer, offset, length);
			sendCommand(new byte[] { (byte) 0xff, (byte) 0xf0 });
		}
		
		/*
		 * Passes the collected data to the handler.
		 */
		private void flushBuffer() {
			if( buffer.size() > 0 ) {
				// Some data are already waiting
				notifyData( buffer.toByteArray() );
				buffer.reset();
			}
		}

		/**
		 * Parses incoming data and sends it to the response handler.
		 * @param buffer response buffer to transform 
		 * @param partial true if buffer is filled with partial data.
		 */
		@Override
		public void onReceive(byte[] buffer, boolean partial) {
			for( int nPos = 0; nPos < buffer.length; nPos++ ) {
				if( paused ) {
					// We have some data to store. We need to get out of there.
					this.buffer.writeRange( buffer, nPos, buffer.length - nPos );
					
					flushBuffer();
					return;
				}
				
				byte ch = buffer[nPos];
				
				switch( state ) {
					case 1:
					{
						// Accumulating the data...
						if( ch == -1 ) {
							state = 2;
							break;
						}
						this.buffer.write(ch);
						break;
					}
					
					case 2:
						if( ch == -1 ) {
							// Data is 255. Just append one of them.
							this.buffer.write((byte) -1);
							state = 1;
							break;
						}
						
						flushBuffer();
						
						if( ch == -3 ) {
							state = 5;
							break;
						}
						if( ch == -2 ) {
							state = 6;
							break;
						}
						if( ch == -5 ) {
							state = 7;
							break;
						}
						if( ch == -4 ) {
							state = 8;
							break;
						}
						if( ch == -6 ) {
							state = 3;
							break;
						}
						notifyStatus(ch);
						state = 1;
						break;
					
					case 3:
					{
						// Accumulating the block data...
						if( ch == -1 ) {
							state = 4;
							break;
						}
						this.buffer.write(ch);
						break;
					}
					
					case 4:
						if( ch == -1 ) {
							this.buffer.write((byte) -1);
							state = 3;
							break;
						}
						if( ch == -16 ) {
							if( this.buffer.size() > 0 ) {
								// Some data are waiting
								notifyBlock( this.buffer.toByteArray() );
								this.buffer.reset();
							}
							
							state = 1;
							break;
						}
						// Some strange data came. no way of dealing with that now
						raiseError(
							new ClientException(
									4001, 
									"Invalid server response."));
						
						// Failed
						return;
					
					case 5:
						// After 0xFD
						notifyLength(ch);
						state = 1;
						break;
					
					case 6:
						// After 0xFE
						notifyCount(ch);
						state = 1;
						break;
					
					case 7:
						// After 0xFB
						notifyFlag(ch);
						state = 1;
						break;
					
					case 8:
						// After 0xFC
						notifyMode(ch);
						state = 1;
						break;
					
					default:
						break;
				}
			}
			
			// Flush all unwritten data; a block not yet ended waits for the rest.
			if( state != 3 && state != 4 ) {
				flushBuffer();
			}
		}
		
		public void notifyStatus(int status) {
			if( handler != null )
				handler.onStatus( status );
		}

		@Override
		public void notifyMessage(int size, String file) {
	    	if( handler != null )
	    		handler.onMessage(size, file);					
		}
		
		@Override
		public void notifyReply(String messageType, 
				int status, String text, String officialReference ) {
			
			if( handler != null )
				handler.onReply(messageType, status, text);
		}
		

		@Override
		public void notifyInfo(int size, String file) {
	    	if( handler != null )
	    		handler.onInfo(size, file);			
		}
		
		
		public void notifyData(byte[] data) {
			if( handler != null )
				handler.onData( data );
		}
		
		public void notifyLength( int length ) {
			if( handler != null )
				handler.onLength( length );
		}
		
		public void notifyCount( int count ) {
			if( handler != null )
				handler.onCount( count );
		}
		
		@Override
		public void notifyAction(int action, String actionResult) {
			if( handler != null )
				handler.onAction(action, actionResult);					
		}
		
		@Override
		public void onEnd() {
			super.onEnd();
			
			if( handler != null )
				handler.onEnd();					
		}
		
		public void notifyBlock( byte[] block ) {
			if( handler != null )
				handler.onBlock( block );
		}
		
		public void notifyFlag( int flag ) {
			if( handler != null )
				handler.onFlag( flag );
		}
		
		public void notifyMode( int flag ) {
			if( handler != null )
				handler.onMode( flag );
		}
	}
