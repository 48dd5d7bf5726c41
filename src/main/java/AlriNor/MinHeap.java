/*
 * Binary min-heap of HeapNode objects ordered by weight, stored in an array where the children of
 * slot i sit at 2i+1 and 2i+2. The constructor adds one node for each nonzero entry of a frequency
 * table and then heapifies from the bottom up. After that, extractMin removes the lightest node
 * and insert adds a new one, both restoring heap order.
 */
package AlriNor;

class MinHeap {
   HeapNode[] nodes;
   public int size = 0;
   /**
    * Weight given to child slots at or beyond size during siftDown.
    */
   public static int MAX_DISTANCE = 50000000;

   private void siftDown(int index) {
      // For example, index 1 compares its own weight with slots 3 and 4, then swaps with the
      // lighter child and recurses from there.
      int leftWeight = 2 * index + 1 < this.size ? this.nodes[2 * index + 1].weight : MAX_DISTANCE;
      int rightWeight = 2 * index + 2 < this.size ? this.nodes[2 * index + 2].weight : MAX_DISTANCE;
      int smallest = index;
      if (leftWeight < this.nodes[index].weight) {
         smallest = 2 * index + 1;
      }

      if (rightWeight < this.nodes[smallest].weight) {
         smallest = 2 * index + 2;
      }

      if (smallest != index) {
         HeapNode node = this.nodes[index];
         this.nodes[index] = this.nodes[smallest];
         this.nodes[smallest] = node;
         this.siftDown(smallest);
      }

   }

   public MinHeap(short[] frequencies, int capacity) throws CryptoException {
      // capacity must be at least the number of nonzero frequencies, because nodes are stored here
      // without a bounds check; any extra room is used later by insert.
      this.nodes = new HeapNode[capacity];
      this.size = 0;

      for(int i = 0; i < frequencies.length; ++i) {
         // Zero frequencies get no node; each node keeps the table index it came from.
         if (frequencies[i] != 0) {
            this.nodes[this.size++] = new HeapNode(frequencies[i], i);
         }
      }

      // Fewer than two nonzero entries is rejected with code 132.
      if (this.size < 2) {
         throw new CryptoException(132, "Trivial heap exception.");
      } else {
         // Heapify runs from the last parent, size/2-1, down to the root; with size 5, slot 1 is
         // sifted and then slot 0.
         for(int i = this.size / 2 - 1; i >= 0; --i) {
            this.siftDown(i);
         }

      }
   }

   public HeapNode extractMin() throws CryptoException {
      if (this.size < 1) {
         throw new CryptoException(199, "extract attempted of empty heap");
      } else {
         HeapNode min = this.nodes[0];
         // The last node moves into the root and sinks from there.
         this.nodes[0] = this.nodes[this.size - 1];
         --this.size;
         this.siftDown(0);
         return min;
      }
   }

   public void insert(HeapNode node) throws CryptoException {
      if (this.size == this.nodes.length) {
         throw new CryptoException(199, "heap too large");
      } else {
         ++this.size;

         int index;
         // Parents heavier than the new node move down one level until its slot is found; a parent
         // of equal weight stops the climb.
         for(index = this.size - 1; index > 0 && this.nodes[(index - 1) / 2].weight > node.weight; index = (index - 1) / 2) {
            this.nodes[index] = this.nodes[(index - 1) / 2];
         }

         this.nodes[index] = node;
      }
   }
}
