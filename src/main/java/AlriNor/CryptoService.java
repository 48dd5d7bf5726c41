package AlriNor;

public interface CryptoService extends Keyed, Closeable{}
