package AlriNor;

/**
 * A protocol engine's settings (the managed TLS engine's parameters extend it).
 */
public interface ProtocolComponent
{
}
