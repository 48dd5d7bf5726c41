/*
 * Declares an OperationBase subclass that adds no members of its own.
 */
package AlriNor;

public class DefaultGoogleOperation extends OperationBase
{

}
