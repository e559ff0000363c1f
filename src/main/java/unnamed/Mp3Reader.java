/*
 * Splits an MPEG audio byte stream into frames for one track. consume runs a three-state machine:
 * it scans for a two-byte sync, gathers and parses the 4-byte header, then copies the rest of the
 * frame, and it emits the format once, from the first valid header. Each finished frame becomes
 * one key-frame sample whose time starts at the value given by packetStarted and then advances by
 * a fixed duration per frame. createTracks must run before consume, and packetStarted before the
 * first frame completes; state is kept between consume calls, so a frame may span several input
 * chunks.
 */
package unnamed;

import android.media.MediaCodec;

public final class Mp3Reader implements StreamReader {
   public TrackOutput output;
   public final String language;
   public final int roleFlags;
   public String formatId;
   /**
    * 0 scans for the sync, 1 gathers the 4-byte header, 2 copies the frame body.
    */
   public int state = 0;
   /**
    * Byte 0 is set once to 0xFF by the constructor; the scan fills byte 1 and the header read
    * fills bytes 2 and 3.
    */
   public final ParsableByteArray headerBuffer = new ParsableByteArray(4);
   /**
    * Remembers whether the last scanned byte was 0xFF, so a sync split across two consume calls is
    * still found.
    */
   public boolean previousSyncByte;
   public final MpegAudioHeader headerParser;
   public int frameSize;
   /**
    * In state 1 this counts header bytes from 2 up to 4; in state 2 it keeps those 4 header bytes,
    * so frameSize is reached counting the header.
    */
   public int bytesRead;
   public long frameDurationUs;
   public boolean outputFormatSet;
   public long sampleTimeUs;

   public Mp3Reader(String language, int roleFlags) {
      // -1 as a byte is 0xFF, the first sync byte, which every header starts with.
      this.headerBuffer.data[0] = -1;
      this.headerParser = new MpegAudioHeader();
      // Unset sentinel; no sample can be emitted until packetStarted supplies a start time.
      this.sampleTimeUs = -9223372036854775807L;
      this.language = language;
      this.roleFlags = roleFlags;
   }

   @Override
   public final void reset() {
      // outputFormatSet and frameDurationUs are not cleared, so the format is sent only once per
      // reader, even across resets.
      this.state = 0;
      this.bytesRead = 0;
      this.previousSyncByte = false;
      this.sampleTimeUs = -9223372036854775807L;
   }

   @Override
   public final void consume(ParsableByteArray data) {
      // createTracks must run first; otherwise output is null and this check fails.
      Preconditions.checkNotNull(this.output);

    // Each pass handles the current state; a state change ends with continue, which restarts the
    // loop with the bytes still left.
    readLoop:
      while(data.bytesLeft() > 0) {
         int state = this.state;
         ParsableByteArray header = this.headerBuffer;
         if (state != 0) {
            if (state != 1) {
               if (state != 2) {
                  Checks.throwIllegalState();
                  return;
               }

               // Copies at most what the frame still needs; e.g. frameSize 417 with 4 bytes read
               // and 100 bytes available copies 100, leaving 313 for later calls.
               int bytesToCopy = Math.min(data.bytesLeft(), this.frameSize - this.bytesRead);
               this.output.sampleData(data, bytesToCopy, 0);
               this.bytesRead += bytesToCopy;
                if (this.bytesRead < this.frameSize) {
                  continue;
               }

               // Fails if packetStarted was never called since construction or the last reset.
               Preconditions.checkState(this.sampleTimeUs != -9223372036854775807L);
               // Every frame is flagged as a key frame of frameSize bytes, with offset 0 and no
               // crypto data.
               this.output.sampleMetadata(this.sampleTimeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME, this.frameSize, 0, null);
               // The next frame's time follows from the duration computed from the first header
               // only.
               this.sampleTimeUs += this.frameDurationUs;
               this.bytesRead = 0;
               this.state = 0;
               continue;
            }

            // Header bytes may arrive over several calls; after a sync bytesRead starts at 2.
            int headerBytesNeeded = Math.min(data.bytesLeft(), 4 - this.bytesRead);
            data.readBytes(header.data, this.bytesRead, headerBytesNeeded);
            this.bytesRead += headerBytesNeeded;
            if (this.bytesRead < 4) {
               continue;
            }

            // Rewinds so that all 4 buffered bytes are read as one int for the parser.
            header.setPosition(0);
            // On failure the buffered bytes are dropped, not rescanned, and the search resumes at
            // the current input position.
            if (!headerParser.parse(header.readInt())) {
               // Not a header after all: hunt for the next sync word.
               this.bytesRead = 0;
               this.state = 0;
               continue;
            }

            this.frameSize = headerParser.frameSize;
             if (!this.outputFormatSet) {
               // Example: 1152 samples per frame at 44100 Hz gives 1152000000 / 44100 = 26122 us
               // after integer division.
               this.frameDurationUs = headerParser.samplesPerFrame * 1000000L / headerParser.sampleRate;
               FormatBuilder formatBuilder = new FormatBuilder();
               formatBuilder.id = this.formatId;
               formatBuilder.sampleMimeType = MimeTypes.normalize(headerParser.mimeType);
               formatBuilder.maxInputSize = 4096;
               formatBuilder.channelCount = headerParser.channels;
               formatBuilder.sampleRate = headerParser.sampleRate;
               formatBuilder.language = this.language;
               formatBuilder.roleFlags = this.roleFlags;
               this.output.format(new Format(formatBuilder));
               this.outputFormatSet = true;
            }

            // The header is written as the first 4 bytes of the sample, so the body copied in
            // state 2 completes a frameSize-byte sample.
            header.setPosition(0);
            this.output.sampleData(header, 4, 0);
            this.state = 2;
            continue;
         }

         // State 0 scans the raw array directly from position up to limit.
         byte[] bytes = data.data;
         int p = data.position;
         int end = data.limit;

          while(true) {
            if (p >= end) {
               // No sync found: all bytes are consumed, and previousSyncByte carries over to the
               // next call.
               data.setPosition(end);
               break;
            }

            byte b = bytes[p];
            boolean isSyncByte = (b & 255) == 255;
            // A sync is 0xFF followed by a byte whose top three bits are set, e.g. 0xFF then 0xFB.
            boolean validHeaderBlock = this.previousSyncByte && (b & 224) == 224;
            this.previousSyncByte = isSyncByte;
             if (validHeaderBlock) {
               // Resumes just after the second sync byte; previousSyncByte is cleared so that this
               // byte cannot start another sync.
               data.setPosition(p + 1);
               this.previousSyncByte = false;
               header.data[1] = bytes[p];
               this.bytesRead = 2;
               this.state = 1;
               continue readLoop;
            }

            ++p;
         }
      }

   }

   @Override
   public final void setFlushing(boolean isFlushing) {
   }

   @Override
   public final void packetStarted(long timeUs, int flags) {
      // Sets the time of the next finished frame; later frames get their times by adding
      // frameDurationUs.
      this.sampleTimeUs = timeUs;
   }

   @Override
   public final void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
      // A new id is generated before formatId and trackId are read, and the track is opened with
      // type 1.
      idGenerator.generateNewId();
      idGenerator.ensureInitialized();
      this.formatId = idGenerator.formatId;
      idGenerator.ensureInitialized();
      this.output = extractorOutput.track(idGenerator.trackId, 1);
   }
}
