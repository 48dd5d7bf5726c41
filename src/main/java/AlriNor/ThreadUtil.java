package AlriNor;

/**
 * Wakes the threads waiting on a lock; the caller holds the lock.
 */
class ThreadUtil
{
	static void signal(Object lock)
	{
		lock.notifyAll();
	}
}
