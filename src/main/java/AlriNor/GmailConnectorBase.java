/*
 * Declares a public subclass of ConnectorComponent that adds no members of its own.
 */
package AlriNor;

public class GmailConnectorBase extends ConnectorComponent {
}
