/*
 * Subclass of PartBase that declares no fields or methods of its own.
 */
package AlriNor;

public class ZeroLengthPart extends PartBase {
}
