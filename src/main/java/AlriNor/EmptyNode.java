/*
 * A NodeBase subclass that adds no members of its own.
 */
package AlriNor;

class EmptyNode extends NodeBase
{
}
