package AlriNor;

/**
 * A handler of a client's packets, kept by its session.
 */
interface PacketHandler {
}
