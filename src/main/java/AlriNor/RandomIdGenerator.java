/*
 * Returns the hexadecimal hash code of a random UUID, at most eight digits.
 */
package AlriNor;

import java.util.UUID;

class RandomIdGenerator {
  public static String newRandomId() {
    return Integer.toHexString(UUID.randomUUID().hashCode());
  }
}
