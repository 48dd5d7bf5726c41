package AlriNor;

/**
 * Something that gives results (PersonProvider gives a person).
 */
interface ResultSource {
}
