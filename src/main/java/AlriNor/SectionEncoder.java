package AlriNor;

/**
 * An element of any type (the key encryption AlgorithmIdentifier of SignatureBody).
 */
class SectionEncoder extends RequestCore
{
}
