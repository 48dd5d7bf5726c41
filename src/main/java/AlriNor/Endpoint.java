package AlriNor;

/**
 * The owner a packet was received from.
 */
class Endpoint
{
}
