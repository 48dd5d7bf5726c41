/*
 * Adds nothing to BufferEntry; creating one only runs BufferEntry's constructor.
 */
package AlriNor;

class Placeholder extends BufferEntry {

	public Placeholder() {
		super();
	}
}
