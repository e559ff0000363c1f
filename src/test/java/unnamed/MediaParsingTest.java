/*
 * Drives an MPEG audio reader, a closed caption track set and a block byte transformer with
 * hand-built byte input and checks what they emit. RecordingExtractorOutput hands out a new
 * RecordingOutput on each track request and logs the id and type asked for; each RecordingOutput
 * collects formats, sample bytes and the time, flags and size of each sample. Each test creates
 * tracks first and, for the MP3 reader, gives a start time before feeding data. The helpers build
 * 417-byte frames, join arrays and copy ranges into ParsableByteArray inputs.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MediaParsingTest {

    /** Records what a track receives: formats, sample bytes and sample calls (time, flags, size). */
    static final class RecordingOutput implements TrackOutput {
        final List<Format> formats = new ArrayList<>();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * Each entry is {timeUs, flags, size}; offset and crypto data are not kept.
         */
        final List<long[]> samples = new ArrayList<>();

        @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) { samples.add(new long[] {timeUs, flags, size}); }
        /**
         * Copies length bytes from the current position and advances it, so the reader sees those
         * bytes as taken.
         */
        @Override public void sampleData(ParsableByteArray data, int length, int part) { bytes.write(data.data, data.position, length); data.setPosition(data.position + length); }
        @Override public void format(Format format) { formats.add(format); }
    }

    static final class RecordingExtractorOutput implements ExtractorOutput {
        final List<RecordingOutput> tracks = new ArrayList<>();
        final List<int[]> calls = new ArrayList<>();

        /**
         * Logs {id, type} and returns a new recorder, so the output from the i-th call is
         * tracks.get(i).
         */
        @Override public TrackOutput track(int id, int type) {
            calls.add(new int[] {id, type});
            tracks.add(new RecordingOutput());
            return tracks.get(tracks.size() - 1);
        }
    }

    // MPEG-1 Layer III, 128 kbit/s, 44100 Hz, no padding: 417-byte frames. Last header byte 0xC0 = mono.
    static byte[] frame(int lastHeaderByte, int fill) {
        // Every byte past the 4-byte header is the fill value, so frames with different fills can
        // be told apart in the output bytes.
        byte[] f = new byte[417];
        Arrays.fill(f, (byte) fill);
        f[0] = (byte) 0xFF; f[1] = (byte) 0xFB; f[2] = (byte) 0x90; f[3] = (byte) lastHeaderByte;
        return f;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /**
     * Copies data[from, to) into a new array of exactly that length, so each input starts at
     * position 0.
     */
    static ParsableByteArray wrap(byte[] data, int from, int to) {
        ParsableByteArray p = new ParsableByteArray(to - from);
        System.arraycopy(data, from, p.data, 0, to - from);
        return p;
    }

    /**
     * The generator (1, 5, 1) makes the reader ask for track 5 of type 1; the returned recorder is
     * the one the reader writes to.
     */
    static RecordingOutput startMp3(Mp3Reader reader) {
        RecordingExtractorOutput extractorOutput = new RecordingExtractorOutput();
        reader.createTracks(extractorOutput, new TrackIdGenerator(1, 5, 1));
        assertArrayEquals(new int[] {5, 1}, extractorOutput.calls.get(0));
        return extractorOutput.tracks.get(0);
    }

    @Test
    public void mp3ReaderFindsFramesAndWritesTimedSamples() {
        byte[] f1 = frame(0x00, 0x11), f2 = frame(0xC0, 0x22);
        // Leading junk with a false sync (0xFF 0x12) before the first frame.
        byte[] stream = concat(new byte[] {0, (byte) 0xFF, 0x12, 7}, f1, f2);
        Mp3Reader reader = new Mp3Reader("en", 3);
        RecordingOutput out = startMp3(reader);
        reader.packetStarted(1000, 0);
        reader.consume(wrap(stream, 0, stream.length));

        // Only one format is sent, from the first frame: it gives two channels though the second
        // frame is mono, and its id joins the generator's values as "1/5".
        assertEquals(1, out.formats.size());
        Format format = out.formats.get(0);
        assertTrue("audio/mpeg".equals(format.sampleMimeType) && format.channelCount == 2 && "1/5".equals(format.id));

        // Both frames carry flag 1 and size 417; the first is stamped with the packet time 1000
        // and the second one frame later, 1152 samples at 44100 Hz being about 26122 microseconds.
        assertEquals(2, out.samples.size());
        assertArrayEquals(new long[] {1000, 1, 417}, out.samples.get(0));
        assertArrayEquals(new long[] {1000 + 26122, 1, 417}, out.samples.get(1));
        // The junk before the first real sync, false 0xFF 0x12 included, is not written; the
        // output holds exactly the two frames.
        assertArrayEquals(concat(f1, f2), out.bytes.toByteArray());
    }

    @Test
    public void mp3ReaderHandlesChunkEdgesBadHeadersAndMissingTime() {
        byte[] f1 = frame(0x00, 0x11), f2 = frame(0x00, 0x22);
        byte[] stream = concat(new byte[] {0, (byte) 0xFF, 0}, f1, f2);

        // One byte per chunk: the sync pair, the header and the body are all split across chunks.
        Mp3Reader reader = new Mp3Reader("en", 0);
        RecordingOutput out = startMp3(reader);
        reader.packetStarted(0, 0);
        // Each call wraps a single byte, so the reader has to carry partial sync, header and body
        // state across calls.
        for (int i = 0; i < stream.length; i++) reader.consume(wrap(stream, i, i + 1));
        assertEquals(2, out.samples.size());
        // Timing matches the single-chunk case: the second frame starts 26122 microseconds after
        // time 0.
        assertArrayEquals(new long[] {26122, 1, 417}, out.samples.get(1));
        assertArrayEquals(concat(f1, f2), out.bytes.toByteArray());

        // A sync followed by a reserved header (layer 0) is dropped; the reader hunts past junk for the next sync.
        reader = new Mp3Reader("en", 0);
        out = startMp3(reader);
        reader.packetStarted(0, 0);
        // After the rejected 0xFF 0xE0 header, the bytes 0, 0, 0x12 are skipped before f1's sync
        // is found, and only f1 reaches the output.
        byte[] bad = concat(new byte[] {(byte) 0xFF, (byte) 0xE0, 0, 0, 0x12}, f1);
        reader.consume(wrap(bad, 0, bad.length));
        assertEquals(1, out.samples.size());
        assertArrayEquals(f1, out.bytes.toByteArray());

        // No start time: the frame cannot be timed. reset() clears a time given earlier.
        reader = new Mp3Reader("en", 0);
        startMp3(reader);
        reader.packetStarted(0, 0);
        // reset() drops the time given to packetStarted, so the next frame has no time and consume
        // fails with IllegalStateException.
        reader.reset();
        try {
            reader.consume(wrap(f1, 0, f1.length));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * Sets only MIME type, id and language; every other field keeps what FormatBuilder starts
     * with.
     */
    static Format captionFormat(String mime, String id, String language) {
        FormatBuilder b = new FormatBuilder();
        b.sampleMimeType = mime; b.id = id; b.language = language;
        return new Format(b);
    }

    /**
     * Layout: the bytes 0 0 1 0xB2, the user type big-endian, the byte 3, the flag byte and 0xFF,
     * then the packets, 11 header bytes in all.
     */
    static ParsableByteArray ccPayload(int userType, int flagByte, byte[] packets) {
        byte[] head = {0, 0, 0x01, (byte) 0xB2, (byte) (userType >>> 24), (byte) (userType >>> 16), (byte) (userType >>> 8), (byte) userType, 3,
                (byte) flagByte, (byte) 0xFF};
        byte[] all = concat(head, packets);
        return wrap(all, 0, all.length);
    }

    @Test
    public void closedCaptionTracksCreateTracksAndPassOnCaptionData() {
        List<Format> formats = Arrays.asList(captionFormat("application/cea-608", "cc1", "en"),
                captionFormat("application/cea-708", null, "fr"));
        // Mode 0 keeps a format's own id and uses the generated one only when the id is null.
        ClosedCaptionTracks tracks = new ClosedCaptionTracks(0, formats);
        RecordingExtractorOutput extractorOutput = new RecordingExtractorOutput();
        tracks.createTracks(extractorOutput, new TrackIdGenerator(1, 10, 2));
        // The generator starts at 10 and steps by 2, so the two tracks are 10 and 12, both of type
        // 3.
        assertArrayEquals(new int[] {10, 3}, extractorOutput.calls.get(0));
        assertArrayEquals(new int[] {12, 3}, extractorOutput.calls.get(1));
        RecordingOutput first = extractorOutput.tracks.get(0), second = extractorOutput.tracks.get(1);
        assertEquals("cc1", first.formats.get(0).id);
        assertEquals("1/12", second.formats.get(0).id);
        assertEquals("fr", second.formats.get(0).language);

        // Two 3-byte packets go with the 0x42 flag byte below; each track gets all 6 bytes and one
        // sample at time 5000 with flag 1 and size 6.
        byte[] packets = {(byte) 0xFC, 0x41, 0x42, (byte) 0xFC, 0x43, 0x44};
        tracks.parseCcData(5000, ccPayload(1195456820, 0x42, packets));
        for (RecordingOutput o : extractorOutput.tracks) {
            assertArrayEquals(packets, o.bytes.toByteArray());
            assertArrayEquals(new long[] {5000, 1, 6}, o.samples.get(0));
        }
    }

    @Test
    public void closedCaptionRules() {
        List<Format> formats = Arrays.asList(captionFormat("application/cea-608", "cc1", "en"));
        // Any mode but 0 always uses the generated id.
        ClosedCaptionTracks tracks = new ClosedCaptionTracks(1, formats);
        RecordingExtractorOutput extractorOutput = new RecordingExtractorOutput();
        // With Integer.MIN_VALUE as the first generator value the id has no prefix, just the track
        // number 7.
        tracks.createTracks(extractorOutput, new TrackIdGenerator(Integer.MIN_VALUE, 7, 1));
        RecordingOutput out = extractorOutput.tracks.get(0);
        assertEquals("7", out.formats.get(0).id);

        // Wrong user type: input is moved past the 9 header bytes, nothing passed on.
        ParsableByteArray wrong = ccPayload(1, 0x41, new byte[] {1, 2, 3});
        tracks.parseCcData(5000, wrong);
        assertEquals(9, wrong.position);
        // Unset time: data goes out but no sample is ended.
        tracks.parseCcData(-9223372036854775807L, ccPayload(1195456820, 0x41, new byte[] {1, 2, 3}));
        // The earlier wrong-user-type call added nothing, so these three bytes are all the track
        // holds.
        assertArrayEquals(new byte[] {1, 2, 3}, out.bytes.toByteArray());
        assertTrue(out.samples.isEmpty());

        // A MIME type other than the two caption types fails during createTracks, with the type
        // named in the message.
        try {
            new ClosedCaptionTracks(0, Arrays.asList(captionFormat("text/vtt", null, null)))
                    .createTracks(new RecordingExtractorOutput(), new TrackIdGenerator(1, 1, 1));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid closed caption MIME type provided: text/vtt", expected.getMessage());
        }
    }

    /**
     * processBytes passes the whole range to a single processBlock call with TimedFlag.UNSET and
     * collects each chunk that call hands the sink.
     */
    @Test
    public void byteTransformerCollectsOneCallsOutput() {
        List<TimedFlag> flags = new ArrayList<>();
        ByteTransformer halves = new ByteTransformer() {
            @Override public int getBlockSize() { return 2; }
            @Override public void processBlock(byte[] data, int offset, int length, TimedFlag flag, BlockSink sink) {
                flags.add(flag);
                sink.accept(Arrays.copyOfRange(data, offset, offset + length / 2));
                sink.accept(Arrays.copyOfRange(data, offset + length / 2, offset + length));
            }
        };
        byte[] data = {9, 1, 2, 3, 4, 9};
        // The range starting at 1 with length 4 is processed in one call although the block size
        // is 2, giving halves {1, 2} and {3, 4}.
        BytesOutput first = (BytesOutput) halves.processBytes(data, 1, 4);
        assertEquals(2, first.outputs.size());
        assertArrayEquals(new byte[] {1, 2}, (byte[]) first.outputs.get(0));
        assertArrayEquals(new byte[] {3, 4}, (byte[]) first.outputs.get(1));
        assertSame(TimedFlag.UNSET, flags.get(0));
        // A second call returns its own output holding just that call's two chunks.
        assertEquals(2, ((BytesOutput) halves.processBytes(data, 0, 2)).outputs.size());
    }

    @Test
    public void extractorDefaultsAndAudioConfigRates() {
        // Only the abstract methods are given; the defaults report the extractor itself as
        // underlying implementation and no sniff failure details.
        Extractor extractor = new Extractor() {
            @Override public boolean sniff(MediaInput input) { return false; }
            @Override public void seek(long position, long timeUs) { }
            @Override public void init(ExtractorOutput output) { }
            @Override public int read(MediaInput input, SeekPosition seekPosition) { return 0; }
            @Override public void release() { }
        };
        assertSame(extractor, extractor.getUnderlyingImplementation());
        assertTrue(extractor.getSniffFailureDetails().isEmpty());
        assertArrayEquals(new int[] {5512, 11025, 22050, 44100}, AudioConfig.SAMPLE_RATES);
    }
}
