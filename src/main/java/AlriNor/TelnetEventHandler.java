package AlriNor;

/** TelnetListener under the name TelnetClient uses. */
public interface TelnetEventHandler extends TelnetListener {}
