package AlriNor;

class MacUtils {
	static byte[] digest(HmacEngine engine) {
		return engine.mac.doFinal();
	}
}
