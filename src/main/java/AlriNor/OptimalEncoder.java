/*
 * Treats one MemoryBuffer as a pool of 12-byte units in 38 size classes, each with its own
 * FreeBin. allocate sizes the buffer, and resetState must follow to empty the bins and place the
 * pointers. The take, extend, merge, shrink and free methods then move blocks between the bins and
 * two raw regions. Small misses bump lowPos up or pull highPos down, wider misses carve endPos
 * down toward source.start, and refill periodically rebuilds every bin from a joined free list.
 */
package AlriNor;

/**
 * Hands out fixed-size units from a single buffer, keeping one free list per size class.
 */
class OptimalEncoder 
{
  public static int dictBits = 4;  
  public static int midBits = 4;  
  public static int lenBits = 4;  
  /**
   * With 4, 4 and 4 this is (131 - 24) / 4 = 26, giving totalBits = 38 size classes and bins.
   */
  public static int alignBits = (128 + 3 - (1 * dictBits + 2 * midBits + 3 * lenBits)) / 4;
  public static int stride = 12;    
  public static int totalBits = dictBits + midBits + lenBits + alignBits;
  
  private int pending = 0;
  public MemoryBuffer buffer;
  private Storage source;
  public  long bytesLeft;
  public BufferPointer freePos, endPos;
  public BufferPointer lowPos;
  public BufferPointer highPos;
  public FreeBin[] bins;
  /**
   * lenCounts[c] is the unit count of class c; posSlots[n - 1] is the smallest class that holds n
   * units, for n from 1 to 128.
   */
  public short[] lenCounts = new short[totalBits];
  public short[] posSlots = new short[128];
     
  /**
   * Constructor.
   */
  public OptimalEncoder(Storage source)
  {            
    bins = new FreeBin[totalBits];      
    this.source = source;
    for (int i = 0, k = 0; i < totalBits; i++)
    {
      // Classes grow by 1 unit up to 4, by 2 up to 12, by 3 up to 24, then by 4 up to 128. For
      // example, posSlots[4] is 4 because 5 units round up to class 4 of 6 units.
      for (int step = (i >= 12 ? 4 : (i >> 2) + 1); step > 0; step--)
        posSlots[k++] = (short)i;
      lenCounts[i] = (short)k;
    }
  }
    
  private void reset()
  {
    if (this.pending > 0)
    {
      this.pending = 0;
      if (this.buffer != null)
      {
        this.buffer = null;      
      }
    }      
  }

  /**
   * Byte size of i units, 12 * i, read as an unsigned 32-bit value.
   */
  private long slotBytes(int i) { return 0xFFFFFFFFL & (8 * i + 4 * i); }
  
  private void splitBlock(BufferPointer block, int found, int want)
  {      
    // Returns a block's surplus to the bins. With found 7 (12 units) and want 2 (3 units), 9 units
    // are left, and no class holds exactly 9, so 8 units go to bin 5 and the last unit goes to bin
    // 0.
    int extra = lenCounts[found] - lenCounts[want];
    BufferPointer tail = block.copy();
    tail.setAddress((int)(block.address() + slotBytes(lenCounts[want])));
    int back = posSlots[extra -1];
    if (lenCounts[back] != extra)
    {
      int prev = lenCounts[back - 1];
      bins[back - 1].put(tail , prev);
      tail.advance((int)(slotBytes(prev)));
      extra -= prev;
    }

    bins[posSlots[extra - 1]].put(tail, extra);
  }

  public long estimatedSize()
  {
    // pending minus every free byte: the gap between lowPos and highPos, the uncarved span between
    // source.start and endPos, and each bin's count times its class size.
    long count = (long)(pending - (this.highPos.offset - this.lowPos.offset) - (this.endPos.offset - this.source.start.offset)); 
    for(long i=0; i<totalBits; i++)
    {
      count -= (long)(stride * (lenCounts[(int)i] * bins[(int)i].count()));
    }
    
    return count;
  }
    
  private void refill()
  {
    BlockHeader listHead = buffer.firstBlock(), current;
    
    if (lowPos.address() != highPos.address())
      lowPos.fill('\0');

    current = new BlockHeader(listHead.buffer, listHead.offset);
    current.setLink((FreeBin)null);   

    for(int i=0; i<totalBits; i++) 
    {
      while(bins[i].hasItems())
      {        
        BlockHeader block = BufferPointer.asBlock(bins[i].take());
        // Sizes zeroed by an earlier join are skipped so joined blocks are not listed twice.
        if (block.size() == 0L)
          continue;
        
        int blockOffset = block.offset;
        
        // join the following blocks while they carry the 0xFFFF marker
        for(;;)
        {
          // The neighbour starts size * 12 bytes further on. While its first short reads 0xFFFF,
          // its units are folded into this block and its own size is cleared.
          int nxt = (int)(blockOffset + block.size() * 12L);
          BlockHeader nxtBlock = new BlockHeader(block.buffer, nxt);        
          if ((nxtBlock.readShort() & 0xFFFFL) != 0xFFFFL) 
            break;

          block.setSize(block.size() + nxtBlock.size());
          nxtBlock.setSize(0L);
        }

        current.append(block);
        current = new BlockHeader(block.buffer, block.offset);
      }
    }

    while (listHead.hasNext()) 
    {
      current = BufferPointer.asBlock(listHead.next());      
      int count = (int)current.size();
      if (count == 0)
        continue;
           
      // Runs longer than 128 units go to the largest bin 128 units at a time.
      while(count > 128) 
      {
        bins[totalBits - 1].put(BlockHeader.toPointer(current), 128);
        count -= 128;
        current = new BlockHeader(current.buffer, current.skip(128));
      }

      int index = posSlots[count - 1];
      // A remainder with no exact class is split. For 5 units, class 4 holds 6, so the index drops
      // to class 3 (4 units); the trailing unit goes to bins[0] and the leading 4 units to
      // bins[3].
      if (lenCounts[index] != count)
      {
        int extra = count - lenCounts[--index];
        BlockHeader nxtBlock = new BlockHeader(current.buffer, current.offset);
        nxtBlock.skip(count - extra);
        bins[extra - 1].put(FreeBin.blockPointer(nxtBlock), extra);  
      }

      bins[index].put(FreeBin.blockPointer(current), lenCounts[index]);      
    }

    // findFree decrements this counter on each fall-back to endPos and calls refill when it reads
    // zero; resetState zeroes it, so the first findFree refills.
    bytesLeft = 8192;
  }  

  public void resetState()
  {
    for(int i=0; i<bins.length; i++)
      bins[i] = new FreeBin();
    
    source.start = freePos.copy();
    highPos = new BufferPointer(buffer, freePos.address() + pending);
    // About seven eighths of the units sit between endPos and highPos. For 1 MiB, 1048576 / 12 / 8
    // = 10922, times 7 is 76454 units, or 917448 bytes below highPos.
    int empty = (stride * ((pending/stride/8) * 7));
    endPos = new BufferPointer(buffer, highPos.address() - empty);
    lowPos = endPos.copy();
    bytesLeft = 0;
  }
   
  public boolean allocate(int memory)
  {
    // memory is given in MiB. Asking for the current size keeps the buffer, and every path returns
    // true.
    memory <<= 20;
    if (pending == memory)
      return true;           

    reset();

    buffer = new MemoryBuffer(memory);
    
    freePos = new BufferPointer(buffer, MemoryBuffer.DEFAULT_SIZE); 
    pending = memory;           
    return true;
  }
  
  private BufferPointer findFree(int noOfSlots)
  {
    int slot = noOfSlots;
    if (this.bytesLeft == 0L)
    { 
      refill();
      if (bins[slot].hasItems())
      {
        return bins[slot].take();
      }            
    }
        
    int needSpace = (int)slotBytes(lenCounts[noOfSlots]);
    
    // Only strictly larger classes are scanned. If all are empty, the block is carved from endPos
    // downward, or null is returned when no more than needSpace bytes remain above source.start.
    do {              
       slot++;
       if (slot == totalBits)
       {
         bytesLeft--;

         if (endPos.address() - this.source.start.address() > needSpace) 
         {
            endPos.advance(-needSpace);
            return endPos.copy();
         }   
          
         return null;
       }
    } while(!bins[slot].hasItems());

    // The caller gets the front of the larger block, and the rest is split back into the bins.
    BufferPointer freeItem = bins[slot].take();
    splitBlock(freeItem, slot, noOfSlots);      
    return freeItem;
  }
    

  public BufferPointer takeFromBin(int no)
  {
    int idx = posSlots[no-1];
    if (bins[idx].hasItems())
    {
      return bins[idx].take();
    }

    // On a bin miss, lowPos is bumped by the full class size. If that passes highPos, the bump is
    // undone and findFree is tried.
    BufferPointer result = lowPos.copy();
    lowPos.advance((int)(slotBytes(lenCounts[idx])));      
    if (lowPos.address() > highPos.address())
    {
      lowPos.advance((int)(-slotBytes(lenCounts[idx])));
      return findFree(idx);
    }

    return result;
  }

  
  public BufferPointer takeFree()
  {
    // Single units come off the top of the lowPos..highPos gap, moving highPos down one stride.
    if (highPos.address() != lowPos.address())
    {
      highPos.advance(-stride);
      return highPos.copy();
    }

    if (bins[0].hasItems())
      return bins[0].take();

    return findFree(0);
  }

  private void copyBlock(BufferPointer destPtr, BufferPointer srcPtr, int total)
  {      
    // Both pointers are read through the source's buffer. The do-while copies one unit before
    // testing, so total must be at least 1.
    MemoryBuffer destBuf = srcPtr.buffer;
    int destPos = destPtr.offset;
    int srcPos = srcPtr.offset;
    do {
      destBuf.putInt(destPos + 0, destBuf.getInt(srcPos + 0));
      destBuf.putInt(destPos + 4, destBuf.getInt(srcPos + 4));
      destBuf.putInt(destPos + 8, destBuf.getInt(srcPos + 8));
      destPos += 12;
      srcPos += 12;
    } while (--total != 0);            
  }
    
  public BufferPointer extend(BufferPointer from, int noOfSlots)
  {
    int csi = posSlots[noOfSlots - 1];      
    // Growing within one class needs no move: 5 to 6 units stays in class 4, while 4 to 5 crosses
    // from class 3.
    if (csi == posSlots[noOfSlots - 1 + 1])
      return from;
        
    BufferPointer to = takeFromBin(noOfSlots + 1);

    if (to != null) 
    {
       copyBlock(to, from, noOfSlots);
       // A move only happens when noOfSlots is the top of its class, so noOfSlots equals
       // lenCounts[csi]. A null from takeFromBin is returned with from untouched.
       bins[csi].put(from, noOfSlots);
    }

    return to;
  }
    
  public BufferPointer merge(BufferPointer from, int noOfSlots, int targetSlots)
  {        
    int csi = posSlots[noOfSlots-1];
    int dsi = posSlots[targetSlots-1];
        
    if (csi == dsi)
      return from;
        
    // A free block of the target class receives a copy, and the old block is freed whole;
    // otherwise the old block is split in place and its front is kept.
    if (bins[dsi].hasItems()) 
    {
      BufferPointer to = bins[dsi].take();
      copyBlock(to, from, targetSlots);
      bins[csi].put(from, lenCounts[csi]);
      return to;       
    }      

    splitBlock(from, csi, dsi);      
    return from;             
  }    
    
  public void freeBlock(BufferPointer block, int no)
  {
    int index = posSlots[no-1];
    bins[index].put(block, lenCounts[index]);
  }
    
  public void release(BufferPointer rel)
  { 
    // A unit exactly at endPos goes back to the carve region, which grows by one stride; any other
    // unit goes to bins[0].
    if (rel.offset != this.endPos.offset)
      bins[0].put(rel, 1);
    else
    {
      rel.buffer.putLong(rel.offset, 0xFFFFFFFFL);
      endPos.advance(stride);
    }
  }
    
  public void defragment()
  {
    int[] blockCounts = new int[totalBits];      
    FreeBin shortest;      
    
    // While the node at endPos has 0xFFFF in its low 16 count bits, endPos skips past it, the
    // block is tallied under its class and its value is cleared. The second loop then removes that
    // many entries from each bin, lowering its count.
    while((((shortest = BufferPointer.asNode(endPos.copy())).count() & 0xFFFFL)) == 0xFFFF) 
    {
      BlockHeader block = BufferPointer.asBlock(FreeBin.toPointer(shortest));
      BlockHeader next = new BlockHeader(block.buffer, block.offset);      

      next.skip((int)next.size());

      endPos.setAddress(next.offset);

      blockCounts[posSlots[(int)(block.size() - 1L)]]++;
      block.setValue(0L);
    }             
    
    for(int i=0; i<totalBits; i++) 
    {
      FreeBin bin = bins[i];
        
      while(blockCounts[i] != 0) 
      {
        while(bin.next().count() == 0L) 
        {
          bin.removeHead();
          bins[i].setCount(bins[i].count()-1);
          blockCounts[i]--;
          if (blockCounts[i] == 0) 
            break;                     
         }

       bin = bin.next();
      }                     
    }
  }
    
  public BufferPointer shrink(BufferPointer fromPtr, int blockSize)
  { 
    int opSize = posSlots[blockSize - 1];
    // The block stays put when it lies more than 64 * 256 = 16384 bytes above endPos, or above the
    // head entry of its class bin.
    if (fromPtr.offset > (endPos.offset + 64 * 256) ||
         fromPtr.offset > bins[opSize].next().headOffset)
    {
        return fromPtr;
    }
            
    BufferPointer toPtr = bins[opSize].take();
    copyBlock(toPtr, fromPtr, blockSize);

    int remains = lenCounts[opSize];      
    // The vacated block is freed to its bin, or, if it sits at endPos, absorbed by advancing
    // endPos past it.
    if (fromPtr.offset != endPos.offset)
      bins[opSize].put(fromPtr, remains);                        
    else 
      endPos.advance((int)(slotBytes(remains)));      
        
    return toPtr;                      
  }        

}
