package AlriNor;

/** The content-type OBJECT IDENTIFIER (ObjectIdentifier2 under the name TypedContentSequence uses). */
class ObjectIdentifierValue extends ObjectIdentifier2
{
}
