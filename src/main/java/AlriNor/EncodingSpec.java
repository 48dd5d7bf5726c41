package AlriNor;

/**
 * Names the character encoding of a string field.
 */
interface EncodingSpec
{
    String getEncodingName();
}
