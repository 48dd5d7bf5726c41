/*
 * Callback interface extending DataListener2 with the events a spreadsheet feed reader can report:
 * row counts, column definitions and values, entries, status, info and progress percentages,
 * header pairs, raw packets, typed item values, flag lists, notices and per-row error codes.
 */
package AlriNor;

public interface SheetFeedListener extends DataListener2
{
    public void onCountUpdate(int count);
  	public void onColumns(String nsUri, String nsPrefix, String[] columnNames, String[] columnLabels);
  	public void onValues(String columnName, String[] values);
    public void onEntry(String titletext, String target, String action, String data, String mapping, boolean resultcheck);
    
    public void onStatus(int progress, String message);
    public void onInfo(int percent, String message);
    public void onProgress(int percent);
    public void onHeaderPair(String name, String value);
    public void onPacketReceived(int context, long packetnumber, int status, byte packet[]);

	public void onItemAt(String columnname, int columntype, String propvalue);
    public void onFlagList(String columnName, boolean flags[]);
    public void onNotice(String message, int messagetype, String url);

    public void onErrorCode(int rowid, String message);	
}
