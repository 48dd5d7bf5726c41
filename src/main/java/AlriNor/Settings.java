package AlriNor;

/**
 * The settings a client sends when it connects.
 */
class Settings {
	public String programName;
}
