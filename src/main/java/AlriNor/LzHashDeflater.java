/*
 * Compresses input with LZ77 matching over a 65535-byte sliding window and hands literals and
 * (length, distance) matches to a DeflateState that builds blocks and flushes them into a
 * BitOutput. deflate copies new input into the window through fillWindow, runs deflateBlock while
 * enough lookahead remains, and on a flush or finish state also runs deflateTail for the last
 * bytes. Three-byte hashes index chains of earlier positions: hashHead holds the newest position
 * per hash, hashPrev links each position to the one before, and -1 (0xffff) ends a chain.
 * Positions are window offsets, so sliding the window means rebasing both tables.
 */
package AlriNor;

class LzHashDeflater
    extends DeflaterBase {
  private int[] maxChainLengths = new int[6];

  DeflateState treeWriter;
  int maxChain = 80;
  int maxMatch;

  public static int HASH_SIZE = 16384;
  short[] hashHead;
  short[] hashPrev;
  int matchLength;
  int matchPosition;

  /**
   * Levels are clamped to 1..6, and the level picks the chain walk limit; for example level 9
   * becomes 6 and allows 1000, and level 0 becomes 1 and allows 6.
   */
  public void setLevel(int level) {
    if (level < 1) {
      level = 1;
    }
    if (level > 6) {
      level = 6;
    }
    maxChain = maxChainLengths[level - 1];

  }

  private int hashOf(int b0, int b1, int b2) {
    // Masking to 14 bits keeps the index within 0..16383 even when signed window bytes make the
    // shifted value negative.
    return ( (b0 << 6) ^ (b1 << 3) ^ b2) & 0x3fff;
  }

  private void insertHash(int b0, int b1, int b2, int pos) {
    int hash = ( (b0 << 6) ^ (b1 << 3) ^ b2) & 0x3fff;
    int head = hashHead[hash];
    hashHead[hash] = (short) pos;
    hashPrev[pos] = (short) head;
  }

  /**
   * Rebases positions after the window moved pos bytes down: heads older than pos become -1, the
   * rest drop by pos, and links for the kept range move to their new slots.
   */
  private void adjustHashes(int pos) {
    for (int i = 0; i < HASH_SIZE; i++) {
      int elem = hashHead[i] & 0xffff;
      if (elem == 0xffff) {
        continue;
      }
      if (elem < pos) {
        hashHead[i] = -1;
      }
      else {
        hashHead[i] -= pos;
      }
    }
    for (int i = pos; i < strStart; i++) {
      int elem = hashPrev[i] & 0xffff;
      if (elem == 0xffff || elem < pos) {
        hashPrev[i - pos] = -1;
      }
      else {
        hashPrev[i - pos] = (short) (elem - pos);
      }
    }
  }

  public LzHashDeflater() {
    maxChainLengths[0] = 6;
    maxChainLengths[1] = 20;
    maxChainLengths[2] = 45;
    maxChainLengths[3] = 80;
    maxChainLengths[4] = 200;
    maxChainLengths[5] = 1000;

    treeWriter = new DeflateState();
    output = new BitOutput();
    state = 0;
    totalIn = 0L;
    window = new byte[65535];
    strStart = 0;
    windowEnd = 0;

    hashHead = new short[HASH_SIZE];
    for (int i = 0; i < HASH_SIZE; i++) {
      hashHead[i] = -1;
    }
    hashPrev = new short[65535];
    for (int i = 0; i < 65535; i++) {
      hashPrev[i] = -1;
    }
    reset();
  }

  @Override
  public void reset() {
    super.reset();
    treeWriter.reset();
    for (int i = 0; i < HASH_SIZE; i++) {
      hashHead[i] = -1;
    }
    for (int i = 0; i < 65535; i++) {
      hashPrev[i] = -1;
    }
  }

  /**
   * Walks the chain for the position strStart + ofs and keeps the longest match, ending at
   * candidates more than 32768 bytes back. matchLength is not reset here, so only a match longer
   * than the caller's current value replaces it.
   */
  private void findLongestMatch(int hash, int ofs) {
    int chain = maxChain;
    int match = hashHead[hash] & 0xffff;
    int limit = strStart + ofs;
    while ( (match != 0xffff) && (match >= limit - 32768) &&
           chain -- > 0) {
      if (window[match + matchLength] == window[limit + matchLength]) {
        int len;
        for (len = 0;
            (len < maxMatch) &&
            (window[match + len] == window[limit + len]);
            len++) {
          ;
        }
        if (len > matchLength) {
          matchLength = len;
          matchPosition = match;
          if (len == maxMatch) {
            return; // no need to continue
          }
        }
      }
      // chain is also decremented in the loop test, so each candidate uses two units of the
      // budget, and when it runs out the chain is cut at this candidate.
      if (-- chain == 0) {
        hashPrev[match] = -1;
        return;
      }
      match = hashPrev[match] & 0xffff;
    }
  }

  private boolean deflateBlock(boolean flush) {
    int hash;
    boolean end = false;
    int curMatch = 0;
    // Stops 259 bytes before the window end so that a 258-byte match plus the lookahead at
    // strStart + 3 stays inside filled data.
    int limit = windowEnd - 257 - 2;

    maxMatch = 258;
    while (strStart < limit) {
      hash = hashOf(window[strStart], window[strStart + 1], window[strStart + 2]);
      matchLength = 0;
      if (hashHead[hash] != -1) {
        findLongestMatch(hash, 0);
      }

      // Lazy matching: with a match of 3 or more, it tries the next byte, and if that match is
      // longer the current byte goes out as a literal first.
      if (matchLength > 2) {
        // try next character
        int prevMatchLength = matchLength;
        hash = hashOf(window[strStart + 1], window[strStart + 2], window[strStart + 3]);
        if (hashHead[hash] != -1) {
          findLongestMatch(hash, 1);
          if (prevMatchLength < matchLength) {
            // the next character gives longer match, so emit this one
            // as a literal
            insertHash(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
            end = treeWriter.addLiteral(window[strStart++] & 0xff);
            if (end) {
              return true;
            }
          }
        }

        // emit the current, longer, match
        insertHash(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
        end = treeWriter.addMatch(matchLength, strStart - matchPosition);
        curMatch = strStart + matchLength;
        strStart++;

        // When the block writer reports full, strStart jumps past the match so the next call
        // resumes there, and the covered positions are left out of the chains.
        if (end) {
          // ensure future calls to deflate will start from the
          // next byte to be inserted into the hash
          strStart = curMatch;
          return true;
        }

        // insert the hash values
        while (strStart < curMatch) {
          hash = (window[strStart] << 6) ^ (window[strStart + 1] << 3) ^ window[strStart + 2];
          hash &= 0x3fff;
          int hash_head = hashHead[hash];
          hashHead[hash] = (short) strStart;
          hashPrev[strStart] = (short) hash_head;
          strStart++;
        }
      }
      else {
        hash = (window[strStart] << 6) ^ (window[strStart + 1] << 3) ^ window[strStart + 2];
        hash &= 0x3fff;
        int hash_head = hashHead[hash];
        hashHead[hash] = (short) strStart;
        hashPrev[strStart] = (short) hash_head;

        end = treeWriter.addLiteral(window[strStart++] & 0xff);
        if (end) {
          return true;
        }
      }
    }
    // With flush true, the bytes near the window end wait for more input; otherwise deflateTail
    // finishes them.
    if (flush) {
      return false;
    }
    deflateTail();
    return true;
  }

  private void deflateTail() {
    int hash;
    int curMatch;
    boolean end = false;

    while (strStart < windowEnd - 2) {
      hash = hashOf(window[strStart], window[strStart + 1], window[strStart + 2]);
      matchLength = 0;
      if (hashHead[hash] != -1) {
        // The match length is capped to the bytes left, so 100 remaining bytes allow at most 100.
        maxMatch = windowEnd - strStart < 258 ? windowEnd - strStart : 258;
        findLongestMatch(hash, 0);
      }

      insertHash(window[strStart], window[strStart + 1], window[strStart + 2], strStart);

      if (matchLength >= 3) {
        end = treeWriter.addMatch(matchLength, strStart - matchPosition);
        curMatch = strStart + matchLength;
        strStart++;
        // insert hash of all substrings
        while (strStart < curMatch) {
          if (strStart < (windowEnd - 2)) {
            insertHash(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
          }
          strStart++;
        }
      }
      else {
        end = treeWriter.addLiteral(window[strStart++] & 0xff);
      }

      if (end) {
        return;
      }
    }
    // The final one or two bytes cannot form a hash and go out as literals.
    while (strStart < windowEnd) {
      end = treeWriter.addLiteral(window[strStart++] & 0xff);
      if (end) {
        return;
      }
    }

  }

  private void fillWindow() {
    // Before the window would overflow, it slides down by strStart - 32768 to keep 32768 bytes of
    // history; for example strStart 40000 shifts by 7232 and becomes 32768.
    if (windowEnd + inputEnd - inputPos >= 65535) {
      int sub;
      sub = strStart - 32768;

      System.arraycopy(window, sub, window, 0, windowEnd - sub);

      adjustHashes(sub);

      strStart -= sub;
      windowEnd -= sub;
    }
    int amount = Math.min(65535 - windowEnd, inputEnd - inputPos);
    System.arraycopy(input, inputPos, window, windowEnd, amount);

    windowEnd += amount;
    inputPos += amount;
  }

  @Override
  public int deflate(byte[] buf, int ofs, int len) throws AsnException {
    // Pending output is drained before any more input is consumed.
    if (!output.hasRoom()) {
      return copyOutput(buf, ofs, len);
    }

    if (inputPos < inputEnd) {
      fillWindow();
    }

    if ( (strStart + 257 <= windowEnd) && deflateBlock(true)) {
      treeWriter.flushBlock(output, false);
      treeWriter.reset();
      return copyOutput(buf, ofs, len);
    }

    // States 1 and 3 compress the rest of the window, and if the writer filled early the block is
    // flushed so the next call can continue. Once all input is consumed, state 1 flushes with
    // true, byte-aligns and moves to 2, while state 3 moves to 0.
    if (state == 3 || state == 1) {
      deflateBlock(false);
      if (strStart != windowEnd) {
        treeWriter.flushBlock(output, false);
        treeWriter.reset();
        return copyOutput(buf, ofs, len);
      }
      treeWriter.flushBlock(output, state == 1);
      treeWriter.reset();
      if (state == 1) {
        output.alignToByte(); // byte align
      }
      state = (state == 1) ? 2 : 0;
      return copyOutput(buf, ofs, len);
    }
    else if (state == 2) {
      return copyOutput(buf, ofs, len);
    }
    return 0;
  }

}
