package AlriNor;

/** A reference to a field of a MemoryBank, at its offset. */
class FieldRef extends BlockRef
    {
    public FieldRef(MemoryBank memory, int offset)
        {
        super(memory, offset);
        }
    }
