/*
 * Marker interface that extends ProtocolComponent and declares no members of its own.
 */
package AlriNor;

public interface TlsParameters extends ProtocolComponent
{
}
