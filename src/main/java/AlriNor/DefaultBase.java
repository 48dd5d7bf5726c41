/*
 * Declares a FieldEncoder subclass that adds no members of its own.
 */
package AlriNor;

class DefaultBase
  extends FieldEncoder
{}
