package unnamed;

import java.io.IOException;
import java.util.List;

public interface Extractor {
   /**
    * Defaults: getUnderlyingImplementation returns this extractor itself and getSniffFailureDetails
    * returns an empty list.
    */
   default Extractor getUnderlyingImplementation() {
      return this;
   }

   default List getSniffFailureDetails() {
      return RegularItems.EMPTY;
   }

   boolean sniff(MediaInput input);

   void seek(long position, long timeUs);

   void init(ExtractorOutput output);

   int read(MediaInput input, SeekPosition seekPosition) throws IOException;

   void release();
}
