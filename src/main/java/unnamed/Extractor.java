package unnamed;

import java.io.IOException;
import java.util.List;

public interface Extractor {
   /**
    * Defaults: c returns this extractor itself and f returns an empty list.
    */
   default Extractor c() {
      return this;
   }

   default List f() {
      ItemsIterator empty = ImmutableItems.EMPTY_ITERATOR;
      return RegularItems.EMPTY;
   }

   boolean b(MediaInput input);

   void e(long position, long timeUs);

   void l(ExtractorOutput output);

   int g(MediaInput input, SeekPosition seekPosition) throws IOException;

   void release();
}
