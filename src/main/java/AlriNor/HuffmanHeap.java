/*
 * Binary min-heap of HuffmanNode ordered by weight, stored in an array with the children of k at
 * 2k+1 and 2k+2. The constructor turns a symbol frequency table into a heap of the symbols that
 * occur. extractMin and insert then let a caller repeatedly merge the two lightest nodes.
 */
package AlriNor;

class HuffmanHeap
{
   /**
    * A missing child is treated as having this weight so it is never chosen. Node weights must
    * stay below it.
    */
   public static int INFINITY = 50000000;
   HuffmanNode[] nodes;
   public int size = 0;

   /**
    * Swaps k with its lighter child until neither child is lighter; when the children tie, the
    * left child wins.
    */
   private void siftDown(int k)
   {
      int l = 2 * k + 1 < size ? nodes[2 * k + 1].weight : INFINITY;
      int r = 2 * k + 2 < size ? nodes[2 * k + 2].weight : INFINITY;
      int j = k;

      if (l < nodes[k].weight)
      {
         j = 2 * k + 1;
      }

      if (r < nodes[j].weight)
      {
         j = 2 * k + 2;
      }

      if (j != k)
      {
         HuffmanNode tmp = nodes[k];
         nodes[k] = nodes[j];
         nodes[j] = tmp;
         siftDown(j);
      }
   }

   public HuffmanHeap(short[] W, int maxCharCode) throws ClientException
   {
      // Capacity is maxCharCode, so W must have no more than that many nonzero entries.
      nodes = new HuffmanNode[maxCharCode];
      size = 0;

      for (int i = 0; i < W.length; i++)
      {
         if (W[i] != 0) // only symbols that occur get a node
         {
            nodes[size++] = new HuffmanNode(W[i], i);
         }
      }

      // Fewer than two occurring symbols cannot form a tree, so the constructor fails with code
      // 132.
      if (size < 2)
      {
         throw new ClientException(132, "Trivial heap exception.");
      }

      // Bottom-up heapify from the last parent, size/2 - 1, down to the root.
      for (int i = size / 2 - 1; i >= 0; i--)
      {
         siftDown(i);
      }
   }

   public HuffmanNode extractMin() throws ClientException
   {
      if (size < 1)
      {
         throw new ClientException(199, "extract attempted of empty heap");
      }

      HuffmanNode result = nodes[0];
      nodes[0] = nodes[size - 1];
      size--;
      siftDown(0);
      return result;
   }

   public void insert(HuffmanNode node) throws ClientException
   {
      if (size == nodes.length)
      {
         throw new ClientException(199, "heap too large");
      }

      size++;
      int parentIndx;
      int currIndx;

      // Moves heavier parents down into the hole until the node fits, then stores it there once.
      for (currIndx = size - 1, parentIndx = (currIndx - 1) / 2;
           currIndx > 0 && nodes[parentIndx].weight > node.weight;
           currIndx = parentIndx, parentIndx = (currIndx - 1) / 2)
      {
         nodes[currIndx] = nodes[parentIndx];
      }

      nodes[currIndx] = node;
   }
}
