/*
 * Provides a package-private Settings subtype that adds no members.
 */
package AlriNor;

class DefaultSettings extends Settings
{
};
