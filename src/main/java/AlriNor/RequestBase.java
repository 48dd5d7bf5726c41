/*
 * Adds nothing to RequestCore; it only gives it another type name.
 */
package AlriNor;

class RequestBase extends RequestCore {
}
