package AlriNor;

/**
 * An element of any type (see AsnComponent).
 */
class NodeBase extends AsnComponent
{
}
