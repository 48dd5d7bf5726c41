package AlriNor;

class Constants {
	static final byte[] EMPTY = new byte[0];
}
