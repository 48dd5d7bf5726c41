package AlriNor;

/**
 * A cipher transform under its crypto transform name.
 */
public interface CryptoTransform extends CipherEngine
{
}
