package AlriNor;

/**
 * A person a PersonProvider gives.
 */
class PersonResult {
}
