package AlriNor;

/**
 * An element of any type (the serial number INTEGER of SignatureSectionA).
 */
class FieldEncoder extends RequestCore
{
}
