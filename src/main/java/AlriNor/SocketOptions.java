package AlriNor;

/**
 * The socket and file helpers of a platform.
 */
public interface SocketOptions
{
}
