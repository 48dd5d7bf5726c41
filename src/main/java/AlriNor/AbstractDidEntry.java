/*
 * An abstract subclass of Entity that adds no members of its own.
 */
package AlriNor;

public abstract class AbstractDidEntry extends Entity{}
