/*
 * View of length elements of another ArrayBackedList starting at offset; it shares the parent's
 * backing array instead of copying, and maps each index and bound onto the parent by adding
 * offset.
 */
package unnamed;

public final class SubListView extends ArrayBackedList {
   public final ArrayBackedList list;
   public final transient int offset;
   public final transient int length;

   public SubListView(ArrayBackedList list, int offset, int length) {
      super(1);
      this.list = list;
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final Object get(int index) {
      // The index is checked against this view's length, then shifted; e.g. offset 3 and index 2
      // read parent index 5.
      Preconditions.checkElementIndex(index, this.length);
      return this.list.get(index + this.offset);
   }

   @Override
   public final Object[] backingArray() {
      return this.list.backingArray();
   }

   @Override
   public final int startIndex() {
      return this.list.startIndex() + this.offset;
   }

   @Override
   public final int endIndex() {
      // The end is the start plus length, and it is excluded from the range, matching startIndex
      // above.
      return this.list.startIndex() + this.offset + this.length;
   }

   @Override
   public final ArrayBackedList subList(int fromIndex, int toIndex) {
      // Bounds are checked against this view, then shifted, and the sublist is taken from the
      // parent directly, so views do not nest.
      Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
      int start = this.offset;
      return this.list.subList(fromIndex + start, toIndex + start);
   }

   @Override
   public final int size() {
      return this.length;
   }
}
