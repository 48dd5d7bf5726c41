package AlriNor;

/** A block of memory addressed in 16-bit chars; a long takes the four chars from its address. */
class MemoryBank
    {
    private char[] data;

    public MemoryBank(int size)
        {
        data = new char[size];
        }

    public char getChar(int address)
        {
        return data[address];
        }

    public void setChar(int address, char value)
        {
        data[address] = value;
        }

    public long getLong(int address)
        {
        return ((long)data[address] << 48) | ((long)data[address + 1] << 32) | ((long)data[address + 2] << 16) | data[address + 3];
        }

    public void setLong(int address, long value)
        {
        for (int i = 3; i >= 0; i--)
            {
            data[address + i] = (char)value;
            value >>>= 16;
            }
        }
    }
