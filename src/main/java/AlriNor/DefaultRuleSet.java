/*
 * Declares a Settings subtype that adds no members of its own.
 */
package AlriNor;

class DefaultRuleSet extends Settings {
}
