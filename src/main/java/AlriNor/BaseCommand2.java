/*
 * Abstract subclass of CommandBase that adds no members of its own.
 */
package AlriNor;

public abstract class BaseCommand2 extends CommandBase
{
}
