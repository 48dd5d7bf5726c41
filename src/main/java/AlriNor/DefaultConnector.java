/*
 * Declares a package-private subclass of ConnectorSupport that adds no members.
 */
package AlriNor;

class DefaultConnector extends ConnectorSupport
{
}
