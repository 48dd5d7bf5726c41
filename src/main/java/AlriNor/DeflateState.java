/*
 * Collects deflate tokens, literal bytes or length and distance matches, into two parallel buffers
 * while counting symbol frequencies in the literal and distance trees. When addLiteral or addMatch
 * reports the buffers full, flushBlock builds Huffman codes from those counts and writes one
 * dynamic-Huffman block to the bit stream. flushBlock clears neither the counts nor bufferCount;
 * reset does.
 */
package AlriNor;

/**
* Performs the deflating.
*/
public class DeflateState
{
  /**
   * Order in which flushBlock writes the bit-length tree's code lengths into the block header.
   */
  byte[] bitLengthOrder;
  HuffmanTree2 literalTree;
  HuffmanTree2 distanceTree;
  HuffmanTree bitLengthTree;
  /**
   * Parallel token buffers: a distance of 0 marks a literal byte; otherwise literalBuffer holds
   * the match length minus 3.
   */
  byte[] literalBuffer;
  short[] distanceBuffer;
  int bufferCount;
    
  public DeflateState()
  {
    bitLengthOrder = new byte[19];
    bitLengthOrder[0] = 16;
    bitLengthOrder[1] = 17;
    bitLengthOrder[2] = 18;
    bitLengthOrder[3] = 0;
    bitLengthOrder[4] = 8;
    bitLengthOrder[5] = 7;
    bitLengthOrder[6] = 9;
    bitLengthOrder[7] = 6;
    bitLengthOrder[8] = 10;
    bitLengthOrder[9] = 5;
    bitLengthOrder[10] = 11;
    bitLengthOrder[11] = 4;
    bitLengthOrder[12] = 12;
    bitLengthOrder[13] = 3;
    bitLengthOrder[14] = 13;
    bitLengthOrder[15] = 2;
    bitLengthOrder[16] = 14;
    bitLengthOrder[17] = 1;
    bitLengthOrder[18] = 15;
    literalTree = new HuffmanTree2(286, 15);
    distanceTree = new HuffmanTree2(30, 15);
    bitLengthTree = new HuffmanTree(19, 7);
    literalBuffer = new byte[16384];
    distanceBuffer = new short[16384];
    bufferCount = 0;
  }
    
  public void reset()
  {
    literalTree = new HuffmanTree2(286, 15);
    distanceTree = new HuffmanTree2(30, 15);
    bitLengthTree = new HuffmanTree(19, 7);
  
    for(int i = 0; i < 16384; i++)
    {
      literalBuffer[i] = 0;
      distanceBuffer[i] = 0;
    }
    
    bufferCount = 0;
  }
    
  /**
   * Maps a match length already reduced by 3 to its literal-tree symbol; e.g. 10 halves once to 5
   * while the code rises from 257 to 261, giving 266, and 255 maps straight to 285.
   */
  private int getLengthCode(int len)
  {
    if(len == 255)
    {
      return 285;
    }
    
    int code = 257;
    while(len >= 8)
    {
      code += 4;
      len >>= 1;
    }
    
    return code + len;
  }
    
  /**
   * Shifts the decremented distance down until at most 3 remains, adding to the code per step;
   * e.g. distance 5 becomes 4, which exceeds 3, so code 2 plus 2 gives 4.
   */
  private int getDistanceCode(int distance)
  {
    distance--;
    int code = 0;
    if(distance > 511)
    {
      code += 16;
      distance >>= 8;
    }
    
    if(distance > 31)
    {
      code += 8;
      distance >>= 4;
    }
    
    if(distance > 7)
    {
      code += 4;
      distance >>= 2;
    }
    
    if(distance > 3)
    {
      code += 2;
      distance >>= 1;
    }
    
    return code + distance;
  }
    
  public boolean addLiteral(int literal)
  {
    literalBuffer[bufferCount] = (byte)literal;
    distanceBuffer[bufferCount] = 0;
    bufferCount++;
    literalTree.freqs[literal]++;
    // True when the 16384-token buffers are full, so the block must be flushed before another
    // token is added.
    return bufferCount == 16384;
  }
    
  public boolean addMatch(int length, int distance)
  {
    literalBuffer[bufferCount] = (byte)(length - 3);
    distanceBuffer[bufferCount] = (short)distance;
    bufferCount++;
    literalTree.freqs[getLengthCode(length - 3)]++;
    distanceTree.freqs[getDistanceCode(distance)]++;
    return bufferCount == 16384;
  }
    
  public void flushBlock(BitOutputStream out, boolean lastBlock) throws AsnException
  {
    // Counts end-of-block symbol 256, which is written after the last token, before the trees are
    // built.
    this.literalTree.freqs[256]++;
    this.literalTree.buildTree();
    this.distanceTree.buildTree();
    this.literalTree.buildCodes();
    this.distanceTree.buildCodes();
    this.literalTree.calcBitLengthFreqs(bitLengthTree);
    this.distanceTree.calcBitLengthFreqs(bitLengthTree);
    bitLengthTree.build();
    
    // Trailing zero lengths in bitLengthOrder are not sent; the scan finds the highest position in
    // use, keeping at least 4, and once one is found i + 1 exceeds i - 1, ending the loop.
    int numBitLengthCodes = 4;
    for(int i = 18; i > numBitLengthCodes; i--)
    {
      if(bitLengthTree.lengths[bitLengthOrder[i]] != 0)
      {
        numBitLengthCodes = i + 1;
      }
    }
    
    // Block header: the final-block flag, then block type 2, which deflate uses for dynamic
    // Huffman codes, then the three code counts.
    out.writeBits((lastBlock) ? (1) : (0), 1);
    out.writeBits(2, 2);
    out.writeBits(literalTree.getNumCodes() - 257, 5);
    out.writeBits(distanceTree.getNumCodes() - 1, 5);
    out.writeBits(numBitLengthCodes - 4, 4);
    
    for(int i = 0; i < numBitLengthCodes; i++)
    {
      out.writeBits(bitLengthTree.lengths[bitLengthOrder[i]], 3);
    }
    
    literalTree.writeTree(out, bitLengthTree);
    distanceTree.writeTree(out, bitLengthTree);
    literalTree.setOutput(out);
    distanceTree.setOutput(out);
    int token = 0;
    
    while(token < bufferCount)
    {
      if(distanceBuffer[token] == 0)
      {
        literalTree.writeSymbol(literalBuffer[token] & 255);
      }
      else
      {
        int len = literalBuffer[token] & 255;
        int distance = distanceBuffer[token] & '\uffff';
        int lenCode = getLengthCode(len);
        int distCode = getDistanceCode(distance);
        literalTree.writeSymbol(lenCode);
        // Length symbols 261 to 284 carry extra bits; e.g. symbol 266 gives (266 - 261) / 4 = 1
        // bit taken from the low bits of len.
        if(lenCode >= 261 && lenCode <= 284)
        {
          int extra = (lenCode - 261) / 4;
          out.writeBits(len & (1 << extra) - 1, extra);
        }
        
        distanceTree.writeSymbol(distCode);
        if(distCode >= 4)
        {
          // Distance symbols from 4 on carry (code - 2) / 2 extra bits from the decremented
          // distance; e.g. code 4 has 1.
          int extra = (distCode - 2) / 2;
          out.writeBits((distance - 1) & (1 << extra) - 1, extra);
        }
      }
      
      token++;
    }
    
    literalTree.writeSymbol(256);
  }
    
}
