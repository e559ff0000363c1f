/*
 * Robolectric tests for a sample queue built from fixed-size blocks, a silence media source, the
 * ordering of timed items, audio focus callbacks, tasks dispatched by a numeric case, pending
 * position updates, and the callbacks of a track load. The helpers feed the queue the way a
 * producer does: prepareWrite caps each round at the current node's end, the caller copies into
 * that node's allocation, advances totalBytesWritten and moves writeHead once the node is full.
 * Tests that post to the main looper only see the effect after shadowOf(...).idle() runs the
 * queued work.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies the Handler, Looper, SystemClock and Uri classes these tests
 * call.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackTest {

    /** Appends data at the queue's write position, moving to the next node at each block edge. */
    static void write(SampleQueue queue, byte[] data) {
        int done = 0;
        while (done < data.length) {
            // The count returned is capped at the bytes left in the current node, so 250 bytes in
            // 100-byte blocks take three rounds of 100, 100 and 50.
            int n = queue.prepareWrite(data.length - done);
            AllocationNode node = queue.writeHead;
            // The target index is the allocation's own offset plus how far totalBytesWritten
            // already is past the node's startPosition. For example, 30 bytes into a node that
            // starts at 100 lands at allocation.offset + 30.
            System.arraycopy(data, done, node.allocation.data, node.allocation.offset + (int) (queue.totalBytesWritten - node.startPosition), n);
            done += n;
            // This must be advanced before the check below, or writeHead would stay on a full
            // node.
            queue.totalBytesWritten += n;
            // Moving on exactly at endPosition makes the next prepareWrite allocate or reuse a
            // block for node.next.
            if (queue.totalBytesWritten == node.endPosition) queue.writeHead = node.next;
        }
    }

    /**
     * Byte i holds from + i, cut to a byte, so a byte read from the wrong position shows up in an
     * array comparison.
     */
    static byte[] bytes(int from, int count) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) b[i] = (byte) (from + i);
        return b;
    }

    /**
     * Only the bytes up to position are kept, which are the bytes a read put into the buffer.
     */
    static byte[] read(ByteBuffer buffer) {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * Only offset and size are set; every other field keeps what the constructor gives it.
     */
    static SampleInfo info(long offset, int size) {
        SampleInfo info = new SampleInfo();
        info.offset = offset; info.size = size;
        return info;
    }

    @Test
    public void sampleQueueReadsSampleBackAcrossBlockEdges() {
        BufferAllocator allocator = new BufferAllocator(100);
        SampleQueue queue = new SampleQueue(allocator);
        byte[] data = bytes(0, 250);
        write(queue, data);
        // 250 bytes need three 100-byte blocks.
        assertEquals(3, allocator.allocatedCount);

        DecoderInputBuffer buffer = new DecoderInputBuffer(1);
        // The read spans positions 30..229, crossing two block edges. The node returned is the one
        // holding the last byte read, which starts at 200.
        AllocationNode next = SampleQueue.readSampleData(queue.firstAllocationNode, buffer, info(30, 200), queue.scratch);
        assertArrayEquals(Arrays.copyOfRange(data, 30, 230), read(buffer.data));
        assertEquals(200, next.startPosition);
    }

    @Test
    public void sampleQueueAllocationRules() {
        BufferAllocator allocator = new BufferAllocator(100);
        SampleQueue queue = new SampleQueue(allocator);
        // Capped at the node's end; a second call on the same node takes no new block.
        assertEquals(100, queue.prepareWrite(150));
        // Nothing was written after the first call, so the same node still has 100 bytes free.
        assertEquals(100, queue.prepareWrite(150));
        assertEquals(1, allocator.allocatedCount);
        // The first node already has a block, so this write allocates only the other two.
        write(queue, bytes(0, 250));
        Allocation secondBlock = queue.firstAllocationNode.next.allocation;

        // Nodes ending at or before 200 are released. The first and read nodes both move to the
        // node starting at 200, and its block stays allocated.
        queue.discardTo(200);
        assertEquals(200, queue.firstAllocationNode.startPosition);
        assertSame(queue.firstAllocationNode, queue.readAllocationNode);
        assertEquals(2, allocator.availableCount);
        assertEquals(1, allocator.allocatedCount);

        // A freed block is reused before a new one is made.
        write(queue, bytes(0, 60));
        // The third node had 50 bytes free (250..299), so a 60-byte write spills 10 bytes into a
        // new node. That block is taken from the two freed ones.
        assertEquals(1, allocator.availableCount);
        assertSame(secondBlock, queue.writeHead.allocation);
        assertEquals(2, allocator.allocatedCount);

        // Every block from the given node onward goes back to the pool, and the first node is left
        // without an allocation.
        queue.recycleAllocations(queue.firstAllocationNode);
        assertEquals(3, allocator.availableCount);
        assertEquals(0, allocator.allocatedCount);
        assertNull(queue.firstAllocationNode.allocation);
    }

    @Test
    public void sampleQueueEncryptedAndSupplementalSamples() {
        SampleQueue queue = new SampleQueue(new BufferAllocator(16));
        // Header byte: subsample table follows, 8-byte IV; then 2 subsamples (clear 3 / encrypted 5, clear 2 / encrypted 4).
        byte[] header = {(byte) 0x88, 1, 2, 3, 4, 5, 6, 7, 8, 0, 2, 0, 3, 0, 0, 0, 5, 0, 2, 0, 0, 0, 4};
        byte[] payload = bytes(100, 14);
        // The 23-byte header is longer than one 16-byte block, so parsing it has to read across a
        // node edge.
        write(queue, header);
        write(queue, payload);
        DecoderInputBuffer buffer = new DecoderInputBuffer(1);
        // This flags value is the one that makes readSampleData parse the header below before
        // copying the payload.
        buffer.flags = 1073741824;
        SampleInfo sample = info(0, header.length + payload.length);
        // The test checks none of the CryptoData fields directly; it checks only the IV and the
        // subsample tables parsed from the header.
        sample.cryptoData = new CryptoData(1, new byte[] {42}, 1, 9);
        SampleQueue.readSampleData(queue.firstAllocationNode, buffer, sample, queue.scratch);
        CryptoInfoHolder crypto = buffer.cryptoInfo;
        // The 8 IV bytes fill the front of a 16-byte array, and the rest stays zero.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 0, 0, 0, 0, 0, 0, 0, 0}, crypto.iv);
        assertEquals(2, crypto.numSubSamples);
        assertArrayEquals(new int[] {3, 2}, crypto.numBytesOfClearData);
        assertArrayEquals(new int[] {5, 4}, crypto.numBytesOfEncryptedData);
        // readSampleData updates the caller's SampleInfo in place: offset moves past the 23 header
        // bytes and size drops from 37 to the 14 payload bytes.
        assertEquals(header.length, sample.offset);
        assertEquals(payload.length, sample.size);
        assertArrayEquals(payload, read(buffer.data));

        // Length-prefixed sample: that many bytes to data, the rest to supplementalData.
        SampleQueue split = new SampleQueue(new BufferAllocator(16));
        // The big-endian prefix 0,0,0,6 gives a main-data length of 6.
        write(split, new byte[] {0, 0, 0, 6});
        write(split, bytes(50, 20));
        buffer = new DecoderInputBuffer(1);
        buffer.flags = 268435456;
        // The size of 24 covers the 4 prefix bytes plus 20 data bytes. Bytes 50..55 go to data and
        // 56..69 go to supplementalData.
        SampleQueue.readSampleData(split.firstAllocationNode, buffer, info(0, 24), split.scratch);
        assertArrayEquals(bytes(50, 6), read(buffer.data));
        assertArrayEquals(bytes(56, 14), read(buffer.supplementalData));
    }

    @Test
    public void silenceMediaSourceHasOnePeriodOfItsLength() {
        SilenceMediaSource source = new SilenceMediaSource(5_000_000L, SilenceMediaSource.SILENCE_MEDIA_ITEM);
        // The timeline is built from the duration given to the constructor; no media source
        // listener is needed here.
        source.prepareSourceInternal(null);
        SinglePeriodTimelineInfo timeline = (SinglePeriodTimelineInfo) source.timeline;
        assertEquals(5_000_000L, timeline.windowDurationUs);
        assertEquals(5_000_000L, timeline.getPeriod(SinglePeriodTimelineInfo.DEFAULT_UID, new PeriodInfo()).durationUs);
        // The period takes the source's duration, whatever period id or allocator it is given.
        SilencePeriod period = (SilencePeriod) source.createPeriod(new PeriodId(SinglePeriodTimelineInfo.DEFAULT_UID, -1), new BufferAllocator(10), 0);
        assertEquals(5_000_000L, period.durationUs);
        // Each call makes a fresh period object.
        assertNotSame(period, source.createPeriod(null, null, 0));
        // A later media item does not change the timeline already made.
        MediaItemSpec other = new MediaItemSpec("other", null, null, null, null, null);
        source.updateMediaItem(other);
        assertSame(other, source.getMediaItem());
        assertSame(SilenceMediaSource.SILENCE_MEDIA_ITEM, timeline.mediaItem);
        try {
            // A negative duration is refused in the constructor.
            new SilenceMediaSource(-1, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Flags 4 is the bit the ordering test treats as flagged.
     */
    static TimedItem item(long timeUs, long sequence, boolean flagged) {
        TimedItem item = new TimedItem(0);
        item.timeUs = timeUs; item.sequenceNumber = sequence; item.flags = flagged ? 4 : 0;
        return item;
    }

    @Test
    public void timedItemsSortFlaggedLastThenByTimeThenSequence() {
        TimedItem flaggedEarly = item(1, 0, true), late = item(900, 0, false), sameTimeSecond = item(5, 2, false),
                sameTimeFirst = item(5, 1, false), flaggedLate = item(50, 0, true);
        List<TimedItem> items = new ArrayList<>(Arrays.asList(flaggedLate, late, flaggedEarly, sameTimeSecond, sameTimeFirst));
        Collections.sort(items);
        // Unflagged items come first, ordered by time and then by sequence: (5,1), (5,2), 900.
        // Flagged items follow, so the item at time 1 still lands after the one at 900.
        assertEquals(Arrays.asList(sameTimeFirst, sameTimeSecond, late, flaggedEarly, flaggedLate), items);
        // compareTo looks only at flags, time and sequence, so equal values compare as 0 on
        // distinct objects.
        assertEquals(0, item(5, 1, false).compareTo(sameTimeFirst));
    }

    @Test
    public void audioFocusChangeRunsOnOwnersLooperOrIsPosted() throws Exception {
        List<Integer> changes = new ArrayList<>();
        AudioFocusListener listener = new AudioFocusListener(new AudioFocusManager(new Handler(Looper.getMainLooper())), changes::add);
        // The test thread owns the main looper, so the change is delivered at once.
        listener.onAudioFocusChange(-1);
        assertEquals(Arrays.asList(-1), changes);

        // From any other thread the change is posted to the manager's handler instead of being
        // delivered.
        Thread other = new Thread(() -> listener.onAudioFocusChange(1));
        other.start();
        // The timeout makes a hung thread fail the assertion below rather than block the test.
        other.join(10_000);
        // The posted change has not run yet, because the main looper has not been idled.
        assertEquals(1, changes.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(-1, 1), changes);
    }

    @Test
    public void taskRunnableSendsEventsOfThePlayingPeriod() {
        InternalPlayer internal = new InternalPlayer();
        // Case 2 reads the timeline and the current period id to build its message.
        internal.timeline = timeline(0);
        internal.queue.current = new PeriodId(SinglePeriodTimelineInfo.DEFAULT_UID, -1);
        PlayerState player = new PlayerState(internal, null);
        PlaybackHost host = new PlaybackHost(new Handler(Looper.getMainLooper()), new Binding(player));

        // Case 2 appends to internal.messages a message that carries the very PeriodId object of
        // the playing period.
        new TaskRunnable(host, 2, new LockObject()).run();
        Message message = internal.messages.get(0);
        assertTrue(message.kind == 14 && message.eventType == 1013 && message.periodId == internal.queue.current);

        // Case 25 posts the event to the host's handler; without a handler it is dropped.
        Event event = new Event("x");
        // Case 25 posts delivery to the host's handler, so nothing arrives until the looper idles.
        new TaskRunnable(new EventHolder(new Host(host)), 25, event).run();
        assertNull(host.binding.lastEvent);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(event, host.binding.lastEvent);
        PlaybackHost noHandler = new PlaybackHost(null, new Binding(player));
        // With no handler the event is not queued, so idling delivers nothing.
        new TaskRunnable(new EventHolder(new Host(noHandler)), 25, event).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(noHandler.binding.lastEvent);
    }

    static SinglePeriodTimelineInfo timeline(long windowPositionInPeriodUs) {
        // The window and the period both last 9 s; only the window's position inside the period
        // varies between callers.
        return new SinglePeriodTimelineInfo(0, 0, 9_000_000, 9_000_000, windowPositionInPeriodUs, 0, true, false, false, null, null, null);
    }

    static PositionUpdate update(PlaybackSnapshot snapshot, int count, boolean seek, long seekPosition) {
        PositionUpdate update = new PositionUpdate(snapshot);
        // count is how many pending operations this update finishes. resetPosition and
        // seekPosition describe a seek that comes with it.
        update.count = count; update.resetPosition = seek; update.seekPosition = seekPosition;
        return update;
    }

    @Test
    public void pendingPositionUpdateAppliesWhenLastOperationEnds() {
        PeriodId period = new PeriodId(SinglePeriodTimelineInfo.DEFAULT_UID, -1);
        TimelineImpl empty = new TimelineImpl(new MediaTimeline[0]);
        PlayerState player = new PlayerState(new InternalPlayer(), new PlaybackSnapshot(empty, period, 0, 0));
        player.holders.add(new MediaHolder());
        // With two operations pending, the first update below cannot apply its snapshot.
        player.pendingOperations = 2;
        SinglePeriodTimelineInfo source = timeline(300_000);
        PlaybackSnapshot snapshot = new PlaybackSnapshot(new TimelineImpl(new MediaTimeline[] {source}), period, 2_000_000, 2_000_000);

        // The count drops to 1 and the seek position is recorded, but playbackInfo is left
        // unchanged.
        new TaskRunnable(player, 99, update(snapshot, 1, true, 7000)).run();
        assertTrue(player.pendingOperations == 1 && player.pendingSeekPosition == 7000 && player.playbackInfo != snapshot);

        // This update brings the count to zero, so the snapshot is applied and the holder gets the
        // timeline.
        new TaskRunnable(player, 99, update(snapshot, 1, false, 0)).run();
        assertSame(snapshot, player.playbackInfo);
        assertSame(source, ((MediaHolder) player.holders.get(0)).state);
        // Period start 2000000 with the window 300000 into the period lands at 1700000 in the window.
        assertEquals(1_700_000, player.discontinuityPositionUs);
    }

    @Test
    public void pendingPositionUpdateRules() {
        PeriodId period = new PeriodId(SinglePeriodTimelineInfo.DEFAULT_UID, -1);
        TimelineImpl full = new TimelineImpl(new MediaTimeline[] {timeline(0)});
        PlaybackSnapshot current = new PlaybackSnapshot(full, period, 0, 4000);
        PlayerState player = new PlayerState(new InternalPlayer(), current);
        player.holders.add(new MediaHolder());

        // A seek to the current period and position is no discontinuity.
        player.pendingOperations = 1;
        new TaskRunnable(player, 99, update(new PlaybackSnapshot(full, period, 4000, 4000), 1, true, 0)).run();
        // When period and position match the current ones, the discontinuity keeps this sentinel
        // value.
        assertEquals(-9223372036854775807L, player.discontinuityPositionUs);

        // An ad period's start position is taken as it is.
        player.pendingOperations = 1;
        // A PeriodId whose second argument is 0 rather than -1 is the ad case; its 5000 is used
        // without the window shift.
        new TaskRunnable(player, 99, update(new PlaybackSnapshot(full, new PeriodId(period.uid, 0), 5000, 5000), 1, true, 0)).run();
        assertEquals(5000, player.discontinuityPositionUs);

        // A timeline turned empty resets the pending window.
        player.pendingOperations = 1;
        player.pendingWindowIndex = 3;
        player.pendingPositionMs = 77;
        // With an empty new timeline, the pending window index and position go back to -1 and 0.
        new TaskRunnable(player, 99, update(new PlaybackSnapshot(new TimelineImpl(new MediaTimeline[0]), period, 0, 0), 1, false, 0)).run();
        assertEquals(-1, player.pendingWindowIndex);
        assertEquals(0, player.pendingPositionMs);
    }

    @Test
    public void bobaClientTrackCallbacksReachThePlayer() {
        EventDispatcher dispatcher = new EventDispatcher();
        TrackPlayer trackPlayer = new TrackPlayer(dispatcher, new Object());
        BobaClient client = new BobaClient(5, trackPlayer);
        TrackRequest request = new TrackRequest(new DataSpec(Uri.parse("https://time.example/now")), 4);
        // result is the time value the load produced, in milliseconds.
        request.result = 1_000_000_000L;

        client.onLoadCompleted(request, 250, 40);
        // The offset is the loaded time minus the elapsed-realtime argument: 1000000000 - 250.
        assertEquals(1_000_000_000L - 250, trackPlayer.timeOffsetMs);
        // The check relies on SystemClock not advancing between the callback and this line.
        assertEquals(SystemClock.elapsedRealtime() + trackPlayer.timeOffsetMs, trackPlayer.nowUnixTimeMs);
        assertTrue(trackPlayer.refreshScheduled);
        // A completed load reports its duration of 40 and the data type 4 to the dispatcher.
        assertTrue(dispatcher.events.get(0).loadDurationMs == 40 && dispatcher.events.get(0).dataType == 4);

        client.onLoadCanceled(request, 0, 70, false);
        assertTrue(dispatcher.events.get(1).canceled);
        assertEquals(70, dispatcher.events.get(1).loadDurationMs);

        IOException error = new IOException("offline");
        // Errors are never retried here. The exception reaches both the dispatched event and the
        // player's syncError.
        assertSame(LoadErrorAction.DONT_RETRY, client.onLoadError(request, 0, 90, error, 1));
        assertSame(error, dispatcher.events.get(2).error);
        assertSame(error, trackPlayer.syncError);

        Event event = new Event(null);
        client.onEvent(event);
        assertSame(event, client.payload);
        // onCancel drops the payload stored by onEvent.
        client.onCancel();
        assertNull(client.payload);
    }
}
