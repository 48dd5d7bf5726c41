/*
 * Declares an abstract subclass of ComponentBase that adds no members of its own.
 */
package AlriNor;

public abstract class AbstractConnector extends ComponentBase {
}
