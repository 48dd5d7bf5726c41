package AlriNor;

/**
 * Holds a call on a target that has to be made by another thread.
 * The method being deferred depends on the opCode, which is set by the
 * defer[Method] - like call, and is run by runPending.
 */
class DeferredCall {
  
  private DeferredTarget target;
  /**
   * The target's lock is taken once so runPending and the waiting caller synchronize on the same
   * object.
   */
  private Object lock;
  /**
   * 0 means idle; each defer method sets a code from 2 to 8 that runPending maps to one target
   * call.
   */
  private int opCode;
  
  private byte[] bytesArg;
  private String nameArg;
  private String keyArg;
  private String valueArg;
  private String stringArg;
  private Object objectArg1;
  private Object objectArg2;
  private boolean[] flags;
  private AsnException callback;
  
  DeferredCall(DeferredTarget table) {
    target = table;
    lock = target.lock;
  }
  
  /**
   * Defer a call to commit.
   */
  void deferCommit(AsnException callback) {
    opCode = 4;
    this.callback = callback;
  }

  /**
   * Defer a call to an arbitrary method.
   */
  void deferNamedCall(String methodName, AsnException callback) {
    opCode = 7;
    stringArg = methodName;
    this.callback = callback;
  }

  /**
   * Defer a call to rollback.
   */
  void deferRollback(AsnException callback) {
    opCode = 5;
    this.callback = callback;
  }

  /**
   * Defer a call to write a Stream.
   */
  void deferStream(byte[] data, String field, String type, String uid, boolean[] flags) {
    opCode = 3;
    bytesArg = data;
    nameArg = field;
    keyArg  = type;
    valueArg  = uid;
    this.flags = flags;
  }

  /**
   * Defer a call to open the target.
   */
  void deferOpen(String DestinationAttribute) {
    opCode = 2;
    valueArg = DestinationAttribute;
  }

  /**
   * Defer a call to execute.
   */
  void deferExecute(AsnException callback, Object procedure, Object parameters) {
    opCode = 6;
    this.callback = callback;
    objectArg1 = procedure;
    objectArg2 = parameters;
  }

  /**
   * Defer a call to close the target.
   */
  void deferClose(AsnException callback) {
    opCode = 8;
    this.callback = callback;
    // Clearing these drops the procedure and parameters left by an earlier deferExecute.
    objectArg1 = null;
    objectArg2 = null;
  }
  
  /**
   * Runs whatever call is pending. Be sure to call from the thread that actually
   * wants to make the call.
   */
  void runPending() {
    synchronized (lock) {
      // The code is read and cleared inside the lock, so each deferred call runs once and isIdle
      // reports true before the waiter is signalled.
      int pendingOp = opCode;
      opCode = 0;
      // A code with no case, including 0, runs nothing but still signals.
      switch (pendingOp) {
        case 2: target.open(valueArg); break;
        case 3: target.writeStream(bytesArg, nameArg, keyArg, valueArg, flags); break;
        case 4: target.commit(callback); break;
        case 5: target.rollback(callback); break;
        case 6: target.execute(callback, objectArg1, objectArg2); break;
        case 7: target.invoke(stringArg, callback); break;
        case 8: target.close(callback); break;
      }
      // notify the waiting thread that the call has been made and it can proceed.
      ThreadUtil.signal(lock);
    }
  }
  
  /**
   * Lets the caller know whether a deferred call is still pending.
   */
  boolean isIdle() {
    return opCode == 0;
  }
}
