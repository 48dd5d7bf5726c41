/*
 * Declares what a record handler provides: reading and writing byte ranges, updating, error
 * reporting, finishing, enabling and resetting.
 */
package AlriNor;

interface RecordHandler {

	public int read(byte bytes[], int offset, int length) throws ConnectionException;
	public void write(byte bytes[], int offset, int length, int flags, int timeout) throws ConnectionException;
	public void update(byte bytes[]);
	public void setError(ConnectionException e);
	public void finish();
	public void setEnabled(boolean enabled); 
	public void reset();

}
