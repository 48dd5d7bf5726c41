/*
 * Adds no members, so all of its behaviour comes from SessionBase.
 */
package AlriNor;

public class DefaultSession extends SessionBase
{
}
