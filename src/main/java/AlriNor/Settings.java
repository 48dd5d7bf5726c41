package AlriNor;

/**
 * The settings a client sends when it connects, and those the server keeps for its connection.
 */
class Settings {
	public String programName;
	public long timeout;
	public Session context;
}
