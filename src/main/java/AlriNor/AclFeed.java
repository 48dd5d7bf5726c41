/*
 * Subclass of FeedBase that adds no members of its own.
 */
package AlriNor;

class AclFeed extends FeedBase {

}
