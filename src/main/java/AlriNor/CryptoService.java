/*
 * Combines the Keyed and Closeable interfaces into one type without members.
 */
package AlriNor;

import java.io.Closeable;

public interface CryptoService extends Keyed, Closeable{}
