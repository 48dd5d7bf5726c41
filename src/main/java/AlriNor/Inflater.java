/*
 * Streaming deflate decompressor built as a resumable state machine. Callers feed compressed bytes
 * with setInput and pull bytes with inflate, which drains the 32768-byte sliding window and calls
 * decode to refill it. decode reads each block header and, by mode, copies stored data, builds
 * fixed or dynamic Huffman trees, or hands off to decodeHuffman. Each step returns false when
 * input runs short and keeps its mode, so the next call resumes where it stopped. Mode 7 marks the
 * end after the final block.
 */
package AlriNor;

public class Inflater {
    /**
     * Indexed by length symbol minus 257 (symbols 257 to 285); the arrays are static, so every new
     * Inflater refills the same shared arrays with identical values.
     */
    protected static int[] LENGTH_BASE = new int[29];
    protected static int[] LENGTH_EXTRA_BITS = new int[29];
    /**
     * Indexed by the decoded distance code 0 to 29; the last two of the 32 slots stay zero.
     */
    protected static int[] DIST_BASE = new int[32];
    protected static int[] DIST_EXTRA_BITS = new int[32];
    /**
     * Outer state: 0 block header, 1 and 2 stored length and its complement, 3 stored copy, 6
     * dynamic tables, 8 Huffman data, 7 done.
     */
    protected int mode;
    /**
     * Position inside a Huffman block: 10 next symbol, 11 length extra bits, 12 distance code, 13
     * distance extra bits and copy.
     */
    int innerState;
    /**
     * Extra-bit count for the length or distance step in progress; both steps reuse this one
     * field.
     */
    int extraBits;
    int matchLength;
    int matchDistance;
    /**
     * Bytes still to copy from the current stored block.
     */
    int storedLength;
    protected BitInput input;
    private boolean lastBlock;
    protected SlidingWindow3 output;
    /**
     * bytesIn counts every byte passed to setInput; bytesOut counts every byte handed back by
     * inflate.
     */
    protected int bytesIn;
    protected int bytesOut;
    private DynamicTables dynamicBlock;
    private HuffmanTree literalTree;
    private HuffmanTree distanceTree;

    // Fills the deflate length and distance base values and their extra-bit counts.
    protected void initTables() {
        int i = 0;
        LENGTH_BASE[i++] = 3;
        LENGTH_BASE[i++] = 4;
        LENGTH_BASE[i++] = 5;
        LENGTH_BASE[i++] = 6;
        LENGTH_BASE[i++] = 7;
        LENGTH_BASE[i++] = 8;
        LENGTH_BASE[i++] = 9;
        LENGTH_BASE[i++] = 10;
        LENGTH_BASE[i++] = 11;
        LENGTH_BASE[i++] = 13;
        LENGTH_BASE[i++] = 15;
        LENGTH_BASE[i++] = 17;
        LENGTH_BASE[i++] = 19;
        LENGTH_BASE[i++] = 23;
        LENGTH_BASE[i++] = 27;
        LENGTH_BASE[i++] = 31;
        LENGTH_BASE[i++] = 35;
        LENGTH_BASE[i++] = 43;
        LENGTH_BASE[i++] = 51;
        LENGTH_BASE[i++] = 59;
        LENGTH_BASE[i++] = 67;
        LENGTH_BASE[i++] = 83;
        LENGTH_BASE[i++] = 99;
        LENGTH_BASE[i++] = 115;
        LENGTH_BASE[i++] = 131;
        LENGTH_BASE[i++] = 163;
        LENGTH_BASE[i++] = 195;
        LENGTH_BASE[i++] = 227;
        LENGTH_BASE[i++] = 258;
        i = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 0;
        LENGTH_EXTRA_BITS[i++] = 1;
        LENGTH_EXTRA_BITS[i++] = 1;
        LENGTH_EXTRA_BITS[i++] = 1;
        LENGTH_EXTRA_BITS[i++] = 1;
        LENGTH_EXTRA_BITS[i++] = 2;
        LENGTH_EXTRA_BITS[i++] = 2;
        LENGTH_EXTRA_BITS[i++] = 2;
        LENGTH_EXTRA_BITS[i++] = 2;
        LENGTH_EXTRA_BITS[i++] = 3;
        LENGTH_EXTRA_BITS[i++] = 3;
        LENGTH_EXTRA_BITS[i++] = 3;
        LENGTH_EXTRA_BITS[i++] = 3;
        LENGTH_EXTRA_BITS[i++] = 4;
        LENGTH_EXTRA_BITS[i++] = 4;
        LENGTH_EXTRA_BITS[i++] = 4;
        LENGTH_EXTRA_BITS[i++] = 4;
        LENGTH_EXTRA_BITS[i++] = 5;
        LENGTH_EXTRA_BITS[i++] = 5;
        LENGTH_EXTRA_BITS[i++] = 5;
        LENGTH_EXTRA_BITS[i++] = 5;
        LENGTH_EXTRA_BITS[i++] = 0;
        i = 0;
        DIST_BASE[i++] = 1;
        DIST_BASE[i++] = 2;
        DIST_BASE[i++] = 3;
        DIST_BASE[i++] = 4;
        DIST_BASE[i++] = 5;
        DIST_BASE[i++] = 7;
        DIST_BASE[i++] = 9;
        DIST_BASE[i++] = 13;
        DIST_BASE[i++] = 17;
        DIST_BASE[i++] = 25;
        DIST_BASE[i++] = 33;
        DIST_BASE[i++] = 49;
        DIST_BASE[i++] = 65;
        DIST_BASE[i++] = 97;
        DIST_BASE[i++] = 129;
        DIST_BASE[i++] = 193;
        DIST_BASE[i++] = 257;
        DIST_BASE[i++] = 385;
        DIST_BASE[i++] = 513;
        DIST_BASE[i++] = 769;
        DIST_BASE[i++] = 1025;
        DIST_BASE[i++] = 1537;
        DIST_BASE[i++] = 2049;
        DIST_BASE[i++] = 3073;
        DIST_BASE[i++] = 4097;
        DIST_BASE[i++] = 6145;
        DIST_BASE[i++] = 8193;
        DIST_BASE[i++] = 12289;
        DIST_BASE[i++] = 16385;
        DIST_BASE[i++] = 24577;
        i = 0;
        DIST_EXTRA_BITS[i++] = 0;
        DIST_EXTRA_BITS[i++] = 0;
        DIST_EXTRA_BITS[i++] = 0;
        DIST_EXTRA_BITS[i++] = 0;
        DIST_EXTRA_BITS[i++] = 1;
        DIST_EXTRA_BITS[i++] = 1;
        DIST_EXTRA_BITS[i++] = 2;
        DIST_EXTRA_BITS[i++] = 2;
        DIST_EXTRA_BITS[i++] = 3;
        DIST_EXTRA_BITS[i++] = 3;
        DIST_EXTRA_BITS[i++] = 4;
        DIST_EXTRA_BITS[i++] = 4;
        DIST_EXTRA_BITS[i++] = 5;
        DIST_EXTRA_BITS[i++] = 5;
        DIST_EXTRA_BITS[i++] = 6;
        DIST_EXTRA_BITS[i++] = 6;
        DIST_EXTRA_BITS[i++] = 7;
        DIST_EXTRA_BITS[i++] = 7;
        DIST_EXTRA_BITS[i++] = 8;
        DIST_EXTRA_BITS[i++] = 8;
        DIST_EXTRA_BITS[i++] = 9;
        DIST_EXTRA_BITS[i++] = 9;
        DIST_EXTRA_BITS[i++] = 10;
        DIST_EXTRA_BITS[i++] = 10;
        DIST_EXTRA_BITS[i++] = 11;
        DIST_EXTRA_BITS[i++] = 11;
        DIST_EXTRA_BITS[i++] = 12;
        DIST_EXTRA_BITS[i++] = 12;
        DIST_EXTRA_BITS[i++] = 13;
        DIST_EXTRA_BITS[i++] = 13;
    }

    public Inflater() {
        this.extraBits = 0;
        this.matchLength = 0;
        this.matchDistance = 0;
        this.storedLength = 0;
        this.lastBlock = false;
        this.initTables();
        this.bytesIn = 0;
        this.bytesOut = 0;
        this.input = new BitInput();
        // 32768 bytes covers the farthest distance the tables allow: base 24577 plus 13 extra bits
        // of at most 8191.
        this.output = new SlidingWindow3(32768);
        this.mode = 0;
    }

    /**
     * True only after the final block is decoded and all of its output has been taken.
     */
    public boolean finished() {
        return this.mode == 7 && this.output.getFilledCount() == 0;
    }

    public int getOutputAvailable() {
        return this.output.getFilledCount();
    }

    public boolean needsInput() {
        return this.input.needsInput();
    }

    // Decodes Huffman-coded symbols while the window has room for a full match.
    private boolean decodeHuffman() {
        // free tracks spare window room locally; 258 is the longest match, so below that the
        // method returns true and waits for inflate to drain the window.
        int free = this.output.getFreeSpace();
        while (free >= 258) {
            switch (this.innerState) {
                case 10:
                    {
                        int symbol;
                        // Symbols below 256 are literal bytes.
                        while (((symbol = this.literalTree.decode(this.input)) & ~0xff) == 0) {
                            this.output.writeByte(symbol);
                            if (--free < 258) {
                                return true;
                            }
                        }

                        // innerState is still 10, so the next call starts again from a symbol.
                        if (symbol == -1) {
                            return false;
                        }

                        // End-of-block symbol: control returns to header mode 0.
                        if (symbol == 256) {
                            this.mode = 0;
                            return true;
                        }

                        // For example symbol 266 gives index 9: base 13 with 1 extra bit, so
                        // lengths 13 to 14.
                        this.matchLength = LENGTH_BASE[symbol - 257];
                        this.extraBits = LENGTH_EXTRA_BITS[symbol - 257];
                        this.innerState = 11;
                    }
                // Cases fall through, so with enough input a whole match is decoded in one pass;
                // innerState is saved before each step that may return early.
                case 11:
                    if (this.extraBits > 0) {
                        // peekBits gives a negative value when too few bits are buffered; bits are
                        // skipped only once they were all present.
                        int more = this.input.peekBits(this.extraBits);
                        if (more < 0) {
                            return false;
                        }

                        this.matchLength += more;
                        this.input.skipBits(this.extraBits);
                    }

                    this.innerState = 12;
                case 12:
                    {
                        int distanceCode = this.distanceTree.decode(this.input);
                        if (distanceCode == -1) {
                            return false;
                        }

                        // For example code 6 gives base 9 with 2 extra bits, covering distances 9
                        // to 12.
                        this.matchDistance = DIST_BASE[distanceCode];
                        this.extraBits = DIST_EXTRA_BITS[distanceCode];
                        this.innerState = 13;
                        break;
                    }
                case 13:
                    break;
                default:
                    continue;
            }

            // A match longer than the spare room stays pending in state 13 until inflate has
            // drained output.
            if (this.matchLength > free) {
                return true;
            }

            if (this.extraBits > 0) {
                int more = this.input.peekBits(this.extraBits);
                if (more < 0) {
                    return false;
                }

                this.matchDistance += more;
                this.input.skipBits(this.extraBits);
            }

            // copyMatch repeats matchLength bytes from matchDistance back in the window; free
            // drops by the same count to stay in step with it.
            this.output.copyMatch(this.matchLength, this.matchDistance);
            free -= this.matchLength;
            this.innerState = 10;
        }

        return true;
    }

    /**
     * Runs one step of the outer state machine; true means progress was made and the caller may
     * call again, false means more input is needed or the stream has ended.
     */
    protected boolean decode() throws ClientException {
        try {
            switch (this.mode) {
                case 0:
                    {
                        // Once the final block is done, no further header is read and the decoder
                        // enters mode 7.
                        if (this.lastBlock) {
                            this.mode = 7;
                            return false;
                        }

                        // Three header bits: the lowest flags the final block, the upper two give
                        // the block type.
                        int blockType = this.input.readBits(3);
                        if (blockType == -1) {
                            return false;
                        }

                        this.lastBlock = (blockType & 1) == 1;
                        switch (blockType >> 1) {
                            case 0:
                                // Stored blocks start on a byte boundary, so the rest of the
                                // current byte is dropped.
                                this.input.alignToByte();
                                this.mode = 1;
                                return true;
                            case 1:
                                this.literalTree = HuffmanTree.fixedLiteral();
                                this.distanceTree = HuffmanTree.fixedDistance();
                                this.innerState = 10;
                                this.mode = 8;
                                return true;
                            case 2:
                                this.mode = 6;
                                this.dynamicBlock = new DynamicTables();
                                return true;
                            default:
                                throw new ClientException(101, "Unknown block type.");
                        }
                    }
                case 1:
                    // A stored block header is a 16-bit length and its ones' complement, so length
                    // 5 must be followed by 0xFFFA.
                    this.storedLength = this.input.readBits(16);
                    if (this.storedLength == -1) {
                        return false;
                    }

                    this.mode = 2;
                case 2:
                    {
                        int complement = this.input.readBits(16);
                        if (complement == -1) {
                            return false;
                        }

                        if (complement != (this.storedLength ^ 0xffff)) {
                            throw new ClientException(101, "Bad length.");
                        }

                        this.mode = 3;
                        break;
                    }
                case 3:
                    break;
                case 6:
                    // On false, mode stays 6 and the same DynamicTables object receives the next
                    // call.
                    if (!this.dynamicBlock.readTables(this.input)) {
                        return false;
                    }

                    this.literalTree = this.dynamicBlock.literalTree();
                    this.distanceTree = this.dynamicBlock.distanceTree();
                    this.mode = 8;
                    this.innerState = 10;
                // Mode 6 falls through here once the trees are built, so symbol decoding starts in
                // the same call.
                case 8:
                    return this.decodeHuffman();
                case 7:
                    return false;
                default:
                    throw new ClientException(199, "End of case statement!");
            }

            // Stored block: copy raw bytes into the window.
            int copied = this.output.fillFrom(this.input, this.storedLength);
            this.storedLength -= copied;
            // Modes 2 and 3 both reach this copy; when the whole stored length is done, the next
            // call reads a new block header.
            if (this.storedLength == 0) {
                this.mode = 0;
                return true;
            }

            // A partial copy counts as progress only while input remains; otherwise the caller
            // must supply more.
            return !this.input.needsInput();
        } catch (Exception e) {
            // Failures inside, including the unknown block type and bad length errors above, are
            // replaced by this generic error 101.
            throw new ClientException(101, "Error decoding compressed data.");
        }
    }

    /**
     * len is added to bytesIn when supplied, whether or not it is all consumed later.
     */
    public void setInput(byte[] buf, int off, int len) throws ClientException {
        this.input.setInput(buf, off, len);
        this.bytesIn += len;
    }

    /**
     * Drains the window into buf and refills it with decode; it stops once len bytes are
     * delivered, or when decode makes no progress and the window is empty, so a short count means
     * more input is needed or the stream ended.
     */
    public int inflate(byte[] buf, int offset, int len) throws ClientException {
        if (len <= 0) {
            throw new ClientException(199, "Can't inflate <= 0 bytes of input!");
        }

        int total = 0;

        int more;
        do {
            more = this.output.copyTo(buf, offset, len);
            offset += more;
            total += more;
            this.bytesOut += more;
            len -= more;
            if (len == 0) {
                return total;
            }
        } while(this.decode() || this.output.getFilledCount() > 0);

        return total;
    }

    public int getInputAvailable() {
        return this.input.getAvailable();
    }

    /**
     * Returns raw bytes from the input, not decompressed output: count is capped at what is
     * buffered, the bit reader is aligned to a byte, then that many bytes are read.
     */
    public byte[] takeOutput(int count) {
        if (count > this.getInputAvailable()) {
            count = this.getInputAvailable();
        }

        byte[] retVal = new byte[count];
        this.input.alignToByte();
        this.input.readBytes(retVal, 0, retVal.length);
        return retVal;
    }

    public void throwEndedEarly() {
        throw new ClientException(150, "Deflated stream ends early.");
    }
}
