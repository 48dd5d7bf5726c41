/*
 * Records one deferred call on an OperationTarget and later runs it under the target's lock. Each
 * queue method stores an operation code with its arguments and replaces any operation still
 * pending. run reads the code, resets it to 0, calls the matching target method, then calls
 * LockSignal.release on the lock. Fields the new operation does not use keep their earlier values.
 */
package AlriNor;

class PendingOperation {
    private OperationTarget owner;
    private Object lock;
    private int opCode;
    private ClientException request;
    private String name;
    private Object argument1;
    private Object argument2;
    private byte[] data;
    private String stringArg1;
    private String stringArg2;
    private String stringArg3;
    private boolean[] flags;

    PendingOperation(OperationTarget owner) {
        this.owner = owner;
        // The lock is the owner's, so run cannot overlap other code that synchronizes on
        // owner.lock.
        this.lock = owner.lock;
    }

    void queueFetch(ClientException request) {
        this.opCode = 4;
        this.request = request;
    }

    void queueLookup(String name, ClientException request) {
        this.opCode = 7;
        this.name = name;
        this.request = request;
    }

    void queueUpdate(ClientException request) {
        this.opCode = 5;
        this.request = request;
    }

    void queueImport(byte[] data, String stringArg1, String stringArg2, String stringArg3, boolean[] flags) {
        this.opCode = 3;
        this.data = data;
        this.stringArg1 = stringArg1;
        this.stringArg2 = stringArg2;
        this.stringArg3 = stringArg3;
        this.flags = flags;
    }

    void queueDelete(String stringArg3) {
        this.opCode = 2;
        this.stringArg3 = stringArg3;
    }

    void queueMerge(ClientException request, Object argument1, Object argument2) {
        this.opCode = 6;
        this.request = request;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }

    /**
     * Unlike queueMerge, this clears both arguments.
     */
    void queueRemove(ClientException request) {
        this.opCode = 8;
        this.request = request;
        this.argument1 = null;
        this.argument2 = null;
    }

    void run() {
        synchronized(this.lock) {
            int code;
            code = this.opCode;
            // Clearing before the dispatch makes isIdle report true as soon as the operation is
            // taken. A code of 0, or any code not listed, dispatches nothing but still reaches the
            // release.
            this.opCode = 0;
            switch(code) {
            case 2:
                this.owner.deleteItem(this.stringArg3);
                break;
            case 3:
                this.owner.importData(this.data, this.stringArg1, this.stringArg2, this.stringArg3, this.flags);
                break;
            case 4:
                this.owner.fetchItem(this.request);
                break;
            case 5:
                this.owner.updateItem(this.request);
                break;
            case 6:
                this.owner.mergeItems(this.request, this.argument1, this.argument2);
                break;
            case 7:
                this.owner.lookupItem(this.name, this.request);
                break;
            case 8:
                this.owner.removeItem(this.request);
            }

            LockSignal.release(this.lock);
        }
    }

    boolean isIdle() {
        return this.opCode == 0;
    }
}
