package AlriNor;

/** A reference to a place in a MemoryBank. */
class BlockRef
    {
    protected MemoryBank memory;
    private int address;

    public BlockRef(MemoryBank memory, int address)
        {
        this.memory = memory;
        this.address = address;
        }

    public int getAddress()
        {
        return address;
        }
    }
