package AlriNor;

/**
 * Decoding table. The first 512 entries are indexed by 9 peeked bits and hold (symbol << 4) |
 * length. Negative entries point to subtables for codes of 10 to 15 bits.
 */
class HuffmanTable {

  private short[] codeTable;

  /**
   * Creates the table for the fixed literal/length codes.
   */
  static HuffmanTable fixedLiteralTable() {
    try {
      // Fixed lengths: symbols 0-143 get 8 bits, 144-255 get 9, 256-279 get 7 and 280-287 get 8.
      byte[] table = new byte[288];
      int i = 0;
      while (i < 144) {
        table[i++] = 8;
      }
      while (i < 256) {
        table[i++] = 9;
      }
      while (i < 280) {
        table[i++] = 7;
      }
      while (i < 288) {
        table[i++] = 8;
      }

      return new HuffmanTable(table);
    } catch (CryptoException ex) {
      // 101 marks code lengths that don't add up
      if (ex.getCode() != 101) {
        throw ex;
      }
      return null;
    }
  }

  /**
   * Creates the table for the fixed distance codes.
   */
  static HuffmanTable fixedDistanceTable() {
    try {
      byte[] table = new byte[32];
      for (int i = 0; i < 32; i++) {
        table[i] = 5;
      }
      return new HuffmanTable(table);
    } catch (CryptoException ex) {
      if (ex.getCode() != 101) {
        throw ex;
      }
      return null;
    }
  }

  /**
   * Builds the decoding table.
   * @param lens the length for each entry of the tree
   * @throws CryptoException if the huffman table is corrupted.
   */
  HuffmanTable(byte[] lens) throws CryptoException {
    buildTable(lens);
  }

  /**
   * Fills the code table from the codes.
   * @param codeLengths the length for each entry of the tree
   * @throws CryptoException if the huffman table is corrupted.
   */
  private void buildTable(byte[] codeLengths) throws CryptoException {
    int[] blCount = new int[16];

    for (int i = 0; i < 16; i++) {
      blCount[i] = 0;
    }

    int[] nextCode = new int[16];

    for (int i = 0; i < 16; i++) {
      nextCode[i] = 0;
    }

    // Lengths must be 0 to 15. A length of 16 or more overflows blCount, and non-positive lengths
    // are skipped.
    for (int i = 0; i < codeLengths.length; i++) {
      if (codeLengths[i] > 0) {
        blCount[codeLengths[i]]++;
      }
    }

    int code = 0;
    int treeSize = 512;

    for (int bits = 1; bits <= 15; bits++) {
      nextCode[bits] = code;
      // Codes are left-aligned in 16 bits, so a length-b code uses 2^(16-b) of 65536. Thirty-two
      // 5-bit codes give 32 * 2048 = 65536.
      code += blCount[bits] << (16 - bits);

      if (bits >= 10) {
        /* We need an extra table for bit lengths >= 10. */
        int start = nextCode[bits] & 0x1ff80;
        int end = code & 0x1ff80;
        treeSize += (end - start) >> (16 - bits);
      }
    }

    // Accepts a complete code set, an empty one, or a single 1-bit code; anything else is error
    // 101.
    if (code != 65536 && code != 0 && !(code == 32768 && blCount[1] == 1)) {
      throw new CryptoException(101, "Code lengths don't add up ");
    }

    codeTable = new short[treeSize];

    /* Now fill in the tree for the decoder */
    int nextSubtree = 512;

    // Goes from the longest lengths down, so each 9-bit prefix gets one subtable sized for its
    // longest code.
    for (int bits = 15; bits >= 10; bits--) {
      int end = code & 0x1ff80;
      code -= blCount[bits] << (16 - bits);
      int start = code & 0x1ff80;
      for (int i = start; i < end; i += 1 << 7) {
        codeTable[BitUtils.reverse(i)] = (short) ((-nextSubtree << 4) | bits);

        nextSubtree += 1 << (bits - 9);
      }
    }

    for (int i = 0; i < codeLengths.length; i++) {
      int bits = codeLengths[i];

      if (bits == 0) {
        continue;
      }

      code = nextCode[bits];

      int revcode = BitUtils.reverse(code);

      // A short code fills every root entry whose low bits match it; a 7-bit code fills 512 / 128
      // = 4 entries.
      if (bits <= 9) {
        do {
          codeTable[revcode] = (short) ((i << 4) | bits);
          revcode += 1 << bits;
        } while (revcode < 512);
      } else {
        // The root entry gives the subtable base and its width in bits.
        int subTree = codeTable[revcode & 511];
        int treeLen = 1 << (subTree & 15);
        subTree = -(subTree >> 4);
        do {
          codeTable[subTree | (revcode >> 9)] = (short) ((i << 4) | bits);
          revcode += 1 << bits;
        } while (revcode < treeLen);
      }

      // Steps to the next left-aligned code of this length.
      nextCode[bits] = code + (1 << (16 - bits));
    }
  }

  /**
   * Reads the next symbol from input. The symbol is encoded using the Huffman
   * tree.
   * @return the next symbol, or -1 if it cannot be decoded from the available input.
   */
  public int decodeSymbol(BitReader input) {
    /* If we can resolve the code with 9 bits, do it. */
    int lookahead = input.peekBits(9);
    // A negative lookahead means fewer than 9 bits are available.
    if (lookahead >= 0) {
      /*
       * Each entry holds the symbol in the upper bits and the code length in
       * the low 4 bits. A negative entry points to a subtable instead.
       */
      int symbol = codeTable[lookahead];
      if (symbol >= 0) {
        /*
         * We have the code and code length of the symbol. Drop
         * code and return symbol.
         */
        input.skipBits(symbol & 15);
        return symbol >> 4;
      }

      /*
       * Else the entry points to a subtable; its low bits tell how many
       * bits are needed to continue.
       */
      int treePtr = -(symbol >> 4);

      /* Lookup in the subTable */
      lookahead = input.peekBits(symbol & 15);
      if (lookahead >= 0) {
        symbol = codeTable[treePtr | (lookahead >> 9)];
        input.skipBits(symbol & 15);
        return symbol >> 4;
      }

      /*
       * Not enough bits are available; try with what is left and
       * accept the symbol only if its code fits in it.
       */
      int neededBits = input.getAvailableBits();
      lookahead = input.peekBits(neededBits);
      symbol = codeTable[treePtr | (lookahead >> 9)];
      // The symbol is accepted only if its full code fits in the remaining bits.
      if ((symbol & 15) <= neededBits) {
        input.skipBits(symbol & 15);
        return symbol >> 4;
      }
      /* Invalid code */
      return -1;
    }
    int neededBits = input.getAvailableBits();
    lookahead = input.peekBits(neededBits);
    int symbol = codeTable[lookahead];
    if (symbol >= 0 && (symbol & 15) <= neededBits) {
      input.skipBits(symbol & 15);
      return symbol >> 4;
    }
    /* Invalid code */
    return -1;
  }
}
