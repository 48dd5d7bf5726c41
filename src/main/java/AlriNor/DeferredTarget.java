package AlriNor;

/**
 * The object whose calls a DeferredCall makes on another thread; the calls are made
 * while holding its lock.
 */
abstract class DeferredTarget
{
	Object lock = new Object();

	abstract void open(String destination);

	abstract void writeStream(byte[] data, String field, String type, String uid, boolean[] flags);

	abstract void commit(AsnException callback);

	abstract void rollback(AsnException callback);

	abstract void execute(AsnException callback, Object procedure, Object parameters);

	abstract void invoke(String methodName, AsnException callback);

	abstract void close(AsnException callback);
}
