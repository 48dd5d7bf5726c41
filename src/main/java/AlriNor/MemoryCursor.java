package AlriNor;

/** This class is an internal utility class used to access MemoryBanks at arbitrary points. */
class MemoryCursor
    {
    private MemoryBank memory;
    /**
     * Package-visible so callers in this package can move the cursor directly. The record layout
     * is a short at offset, a short at offset + 1 and a block address at offset + 2.
     */
    int offset;

    //-------------------------------------------------------------------------------------------
    /**
     *  Constructs a new MemoryCursor.
     *
     *  @param memory The MemoryBank to reference.
     *  @param offset The offset in the bank to start at.
     */
    public MemoryCursor(MemoryBank memory, int offset)
        {
        this.memory = memory;
        this.offset = offset;
        }

    //-------------------------------------------------------------------------------------------
    /** Makes a copy of the cursor. */
    public MemoryCursor duplicate()
        {
        // The copy shares the same MemoryBank, but each cursor keeps its own offset. Moving one
        // cursor does not move the other.
        return new MemoryCursor(memory, offset);
        }

    //-------------------------------------------------------------------------------------------
    /** Returns a short at the current position. */
    public short getShort()
        {
        // Casting char to short reinterprets the same 16 bits, so a stored 0xFFFF reads back as
        // -1.
        return (short)memory.getChar(offset);
        }

    //-------------------------------------------------------------------------------------------
    /**
     *  Sets a short at the current position.
     *
     *  @param value The value to set.
     */
    public void setShort(short value)
        {
        memory.setChar(offset, (char)value);
        }

    //-------------------------------------------------------------------------------------------
    /** Returns a short at the next position. */
    public short getNextShort()
        {
        return (short)memory.getChar(offset + 1);
        }

    //-------------------------------------------------------------------------------------------
    /**
     *  Sets a short at the next position.
     *
     *  @param value The value to set.
     */
    public void setNextShort(short value)
        {
        memory.setChar(offset + 1, (char)value);
        }

    //-------------------------------------------------------------------------------------------
    /**
     *  Adds a value to the short at the next position.
     *
     *  @param value The value to add.
     */
    public void addToNextShort(short value)
        {
        // The sum wraps in 16 bits: 32767 + 1 is stored as -32768.
        setNextShort((short)(getNextShort() + value));
        }

    //-------------------------------------------------------------------------------------------
    /** Returns the block reference stored after the two shorts, or null if none is set. */
    public BlockRef getBlock()
        {
        // The address is narrowed to int. Zero marks "no block", so address 0 can never be
        // returned as a BlockRef.
        int addr = (int)memory.getLong(offset + 2);

        if (addr == 0)
            return null;
        else
            return new BlockRef(memory, addr);
        }

    //-------------------------------------------------------------------------------------------
    /**
     * Sets a block reference.
     *
     *  @param block The BlockRef to set.  NULL is allowed.
     */
    public void setBlock(BlockRef block)
        {
        // null is stored as 0, which getBlock reads back as null.
        memory.setLong(offset + 2, block == null ? 0L : block.getAddress());
        }

    //-------------------------------------------------------------------------------------------
    /**
     *  Converts the MemoryCursor to a FieldRef.
     *
     *  @return The FieldRef pointing to the same location.
     */
    public FieldRef toFieldRef()
        {
        return new FieldRef(memory, offset);
        }
    }
