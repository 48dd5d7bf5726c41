/*
 * Holds an int value with a visited flag that starts false.
 */
package AlriNor;

class Flagged {
	boolean visited;
	int value;
	
	Flagged(int value) {
		visited = false;
		this.value = value;
	}
}
