/*
 * Holder that tells whether it is empty and returns its value.
 */
package AlriNor;

interface ValueSlot {
   boolean isEmpty();

   Object getValue();
}
