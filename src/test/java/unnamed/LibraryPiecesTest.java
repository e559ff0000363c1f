/*
 * Exercises small library pieces in isolation: error-throwing helpers, function and class
 * references, a continuation wrapper, a lock-free segment chain, a serial executor, list and
 * iterator views, map entries, lifecycle state tracking, a filtered object stream, a
 * byte-order-aware stream, a future completer and the multi-kind BobaClient holder. Each test
 * builds its object directly, often setting fields by hand, then checks results through methods
 * and exposed fields. The nested Bytes and Seg helpers give one byte source usable through three
 * interfaces and a segment whose removed flag a test can set.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteOrder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

public class LibraryPiecesTest {
    /**
     * One byte array serves all three byte-source interfaces, so the iterator test can feed the
     * same two bytes through each IndexedIterator constructor.
     */
    static final class Bytes implements ByteSlice, ByteView, ByteSequence {
        final byte[] data;
        Bytes(byte... data) { this.data = data; }
        public byte byteAt(int i) { return data[i]; }
        public int size() { return data.length; }
    }

    /**
     * A test segment whose removal state is a plain field, so a test marks segments removed before
     * calling remove().
     */
    static final class Seg extends Segment {
        boolean removed;
        /**
         * Besides passing prev to the superclass, it points prev's next link at the new segment,
         * so a chain built by successive constructor calls can be walked forward from its first
         * segment.
         */
        Seg(Seg prev) { super(prev); if (prev != null) LockFreeLinkedNode.nextUpdater.set(prev, this); }
        public boolean isRemoved() { return removed; }
    }

    /**
     * Each throw helper builds its message by joining its arguments; the first argument of
     * throwNegativeSize, 5 here, does not appear in the message.
     */
    @Test
    public void checksThrowTheirErrorsWithBuiltMessages() {
        assertEquals("negative size: -3", assertThrows(IllegalArgumentException.class, () -> Checks.throwNegativeSize(5, -3)).getMessage());
        // The suffix is appended right after the value, so it carries its own leading space.
        assertEquals("Integer value 300 too big", assertThrows(ConversionException.class, () -> Checks.throwIntegerOverflow(300, " too big")).getMessage());
        assertEquals("i=1,n=0!", assertThrows(IndexOutOfBoundsException.class, () -> Checks.throwIndexOutOfBounds("i=", 1, ",n=", 0, "!")).getMessage());
        Throwable cause = new Exception();
        // Prefix and number are joined with no separator, "p" and 7 giving "p7", and the given
        // cause is kept as the same object.
        RuntimeException wrapped = assertThrows(RuntimeException.class, () -> Checks.throwRuntimeWithCause("p", 7, cause));
        assertEquals("p7", wrapped.getMessage());
        assertSame(cause, wrapped.getCause());
        assertEquals("io", assertThrows(IOException.class, () -> Checks.throwIo("io")).getMessage());

        // With Checks(0) a null callback result is accepted; with Checks(3) a null result raises
        // NullPointerException and a String result raises ClassCastException.
        new Checks(0).onComplete(() -> null);
        assertThrows(NullPointerException.class, () -> new Checks(3).onComplete(() -> null));
        assertThrows(ClassCastException.class, () -> new Checks(3).onComplete(() -> "r"));
        // accept fails on a ReportEntry built from null, while apply returns the value held by a
        // ResultWrapper.
        assertThrows(NullPointerException.class, () -> new Checks(0).accept(new ReportEntry(null)));
        assertEquals("r", new Checks(0).apply(new ResultWrapper("r")));
    }

    /**
     * The 5-argument constructor and the 7-argument one with NoReceiver.INSTANCE build equal
     * references with equal hash codes, even though the longer form passes an extra 1; name, owner
     * and a bound receiver each break equality.
     */
    @Test
    public void functionReferencesCompareByNameSignatureReceiverAndOwner() {
        FunctionReference len = new FunctionReference(1, String.class, "length", "length()I", 0);
        FunctionReference same = new FunctionReference(1, NoReceiver.INSTANCE, String.class, "length", "length()I", 1, 0);
        assertEquals(1, len.getArity());
        assertEquals(len, same);
        assertEquals(len.hashCode(), same.hashCode());
        // The same signature with a different name is enough to make the references unequal.
        assertNotEquals(len, new FunctionReference(1, String.class, "isEmpty", "length()I", 0));
        assertNotEquals(len, new FunctionReference(1, Integer.class, "length", "length()I", 0));
        // Binding a receiver, here the string "bound", makes an otherwise identical reference
        // unequal to the unbound one.
        assertNotEquals(len, new FunctionReference(1, "bound", String.class, "length", "length()I", 0, 0));
        assertEquals("function length (Kotlin reflection is not available)", len.toString());
        // The name "<init>" is printed as "constructor" instead of as a function name.
        assertEquals("constructor (Kotlin reflection is not available)", new FunctionReference(0, String.class, "<init>", "<init>()V", 0).toString());

        // The owner is a JavaClassReference over the class passed in, and two owners compare by
        // that class.
        assertEquals(new JavaClassReference(String.class), same.getOwner());
        assertNotEquals(new JavaClassReference(String.class), new JavaClassReference(Integer.class));
        assertEquals("class java.lang.String (Kotlin reflection is not available)", len.getOwner().toString());
    }

    /**
     * The holder forwards resumeWith to the wrapped continuation unchanged, reports that
     * continuation as its caller frame and returns the context it was built with.
     */
    @Test
    public void continuationHolderResumesTheWrappedContinuation() {
        List<Object> resumed = new ArrayList<>();
        BaseContinuation inner = new BaseContinuation() {
            public ExecutionContext getContext() { return null; }
            public void resumeWith(Object result) { resumed.add(result); }
            public StackFrame getCallerFrame() { return null; }
        };
        ContinuationHolder holder = new ContinuationHolder(inner, EmptyContext.INSTANCE);
        holder.resumeWith("done");
        assertEquals(Arrays.asList("done"), resumed);
        assertSame(inner, holder.getCallerFrame());
        assertSame(EmptyContext.INSTANCE, holder.getContext());
    }

    /**
     * Chain a-b-c-d; with b and c both marked removed, removing b unlinks the whole removed run,
     * so a's next jumps straight to d and d's prev back to a.
     */
    @Test
    public void lockFreeNodeRemovalLinksLiveNeighboursAndKeepsTheTail() {
        Seg a = new Seg(null), b = new Seg(a), c = new Seg(b), d = new Seg(c);
        b.removed = true;
        c.removed = true;
        b.remove();
        assertSame(d, a.getNext());
        assertSame(a, LockFreeLinkedNode.prevUpdater.get(d));

        // Removing the last segment leaves it linked: a still points at d, so the tail stays in
        // the chain.
        d.removed = true;
        d.remove();
        assertSame(d, a.getNext());
        // Storing the CLOSED marker as next makes getNext report null, so the marker reads as the
        // end of the chain.
        LockFreeLinkedNode.nextUpdater.set(d, ListMarkers.CLOSED);
        assertNull(d.getNext());
    }

    /**
     * Fifty tasks on four threads: the running counter would exceed 1 if two tasks ever
     * overlapped, and the order list checks that they ran in submission order.
     */
    @Test
    public void sequentialExecutorRunsTasksOneAtATimeInOrder() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            SequentialExecutor executor = new SequentialExecutor(pool);
            List<Integer> order = Collections.synchronizedList(new ArrayList<>());
            AtomicInteger running = new AtomicInteger();
            AtomicBoolean overlapped = new AtomicBoolean();
            CountDownLatch done = new CountDownLatch(50);
            for (int i = 0; i < 50; i++) {
                int n = i;
                executor.execute(() -> {
                    if (running.incrementAndGet() > 1) overlapped.set(true);
                    order.add(n);
                    running.decrementAndGet();
                    done.countDown();
                    // Task 10 throws after counting down; all fifty counting down shows that one
                    // task's exception does not stop the tasks queued after it.
                    if (n == 10) throw new RuntimeException("logged, not fatal");
                });
            }
            assertTrue(done.await(15, TimeUnit.SECONDS));
            assertFalse(overlapped.get());
            for (int i = 0; i < 50; i++) assertEquals(i, (int) order.get(i));
        } finally {
            pool.shutdownNow();
        }

        // With a delegate that only records submissions, two executes hand over a single runnable,
        // and running it drains both tasks in order.
        List<Runnable> submitted = new ArrayList<>();
        SequentialExecutor manual = new SequentialExecutor(submitted::add);
        List<String> ran = new ArrayList<>();
        manual.execute(() -> ran.add("a"));
        manual.execute(() -> ran.add("b"));
        assertEquals(1, submitted.size());
        submitted.get(0).run();
        assertEquals(Arrays.asList("a", "b"), ran);

        // When the delegate rejects the drain task the exception reaches the caller and the task
        // is taken back out, leaving the queue empty.
        SequentialExecutor rejecting = new SequentialExecutor(r -> { throw new RejectedExecutionException(); });
        assertThrows(RejectedExecutionException.class, () -> rejecting.execute(() -> {}));
        assertTrue(rejecting.queue.isEmpty());
    }

    /**
     * The parent maps index i to backing[i + 1] and covers backing[1..7); subList(2, 5) therefore
     * yields c, d, e with absolute bounds 1 + 2 = 3 and 1 + 5 = 6.
     */
    @Test
    public void subListViewMapsIndexesIntoItsParent() {
        Object[] backing = {"x", "a", "b", "c", "d", "e", "f"};
        ArrayBackedList parent = new ArrayBackedList(0) {
            public Object get(int i) { Preconditions.checkElementIndex(i, 6); return backing[i + 1]; }
            public int size() { return 6; }
            public Object[] backingArray() { return backing; }
            public int startIndex() { return 1; }
            public int endIndex() { return 7; }
        };
        ArrayBackedList sub = parent.subList(2, 5);
        assertEquals(Arrays.asList("c", "d", "e"), sub);
        assertEquals(Arrays.asList(3, 6), Arrays.asList(sub.startIndex(), sub.endIndex()));
        assertSame(backing, sub.backingArray());
        // A sublist of a sublist is built on the original parent rather than nested: offsets add,
        // 2 + 1 = 3, and inner.list is the parent itself.
        SubListView inner = (SubListView) sub.subList(1, 3);
        assertEquals(Arrays.asList("d", "e"), inner);
        assertSame(parent, inner.list);
        assertEquals(3, inner.offset);

        // Bounds are checked against the view's own size 3: index 3 is out, end 4 exceeds the
        // size, and a start after the end is an IllegalArgumentException.
        assertThrows(IndexOutOfBoundsException.class, () -> sub.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> sub.subList(2, 4));
        assertThrows(IllegalArgumentException.class, () -> sub.subList(2, 1));
    }

    /**
     * All three constructors walk the same way: each byte once in order, NoSuchElementException
     * once exhausted with the index left at the size 2, and no removal.
     */
    @Test
    public void indexedIteratorWalksEachByteSourceOnce() {
        Bytes bytes = new Bytes((byte) 1, (byte) -2);
        for (IndexedIterator it : Arrays.asList(new IndexedIterator((ByteSequence) bytes), new IndexedIterator((ByteView) bytes), new IndexedIterator((ByteSlice) bytes))) {
            assertEquals((byte) 1, it.next());
            assertEquals((byte) -2, it.next());
            assertFalse(it.hasNext());
            assertThrows(NoSuchElementException.class, it::next);
            assertEquals(2, it.index);
            assertThrows(UnsupportedOperationException.class, it::remove);
        }
    }

    /**
     * Entries come from the sorted list first and then from the overflow map, and remove() works
     * after an entry from either side.
     */
    @Test
    public void mergedEntryIteratorYieldsListThenOverflowAndRemovesEither() {
        SortedEntryMap map = new SortedEntryMap();
        map.entryList.add(new OwnedMapEntry(map, "a", 1));
        map.entryList.add(new OwnedMapEntry(map, "b", 2));
        map.overflowEntries.put("c", 3);
        map.overflowEntries.put("d", 4);
        MergedEntryIterator it = new MergedEntryIterator(map);
        assertEquals("a", ((Map.Entry) it.next()).getKey());
        it.remove();
        assertEquals("b", ((Map.Entry) it.next()).getKey());
        assertEquals("c", ((Map.Entry) it.next()).getKey());
        assertEquals("d", ((Map.Entry) it.next()).getKey());
        // Two removals from four entries leave two, all of them in the list and none in overflow.
        it.remove();
        assertFalse(it.hasNext());
        assertEquals(2, map.entryList.size());
        assertTrue(map.overflowEntries.isEmpty());
        // A second remove() without an intervening next() is refused with this message.
        assertEquals("remove() was called before next()", assertThrows(IllegalStateException.class, it::remove).getMessage());

        // Once the map is immutable, removal through the iterator is refused even right after
        // next().
        map.immutable = true;
        MergedEntryIterator frozen = new MergedEntryIterator(map);
        frozen.next();
        assertThrows(UnsupportedOperationException.class, frozen::remove);
    }

    /**
     * Equality and hashCode follow the Map.Entry contract, so they agree both ways with a
     * SimpleEntry holding the same key and value, nulls included.
     */
    @Test
    public void ownedMapEntryFollowsMapEntryRules() {
        SortedEntryMap map = new SortedEntryMap();
        OwnedMapEntry entry = new OwnedMapEntry(map, "k", "v");
        SimpleEntry<Object, Object> plain = new SimpleEntry<>("k", "v");
        assertTrue(entry.equals(plain) && plain.equals(entry));
        assertEquals(plain.hashCode(), entry.hashCode());
        assertNotEquals(entry, new SimpleEntry<>("k", "w"));
        assertEquals(new OwnedMapEntry(map, null, null), new SimpleEntry<>(null, null));
        assertEquals("k=v", entry.toString());
        // Entries order by key, "k" before "z".
        assertTrue(entry.compareTo(new OwnedMapEntry(map, "z", "v")) < 0);
        // setValue returns the previous value; once the owning map is immutable it throws and the
        // value stays "w".
        assertEquals("v", entry.setValue("w"));
        map.immutable = true;
        assertThrows(UnsupportedOperationException.class, () -> entry.setValue("x"));
        assertEquals("w", entry.getValue());
    }

    /**
     * Nodes 1-2-3 are linked by hand, and the iterator is told of each removal before the links
     * are changed.
     */
    @Test
    public void nodeIteratorStaysValidWhenTheCurrentNodeIsRemoved() {
        LinkedNodes list = new LinkedNodes();
        Node n1 = new Node(1, null), n2 = new Node(2, null), n3 = new Node(3, null);
        list.start = n1; n1.next = n2; n2.previous = n1; n2.next = n3; n3.previous = n2;
        NodeIterator it = new NodeIterator(list);
        assertSame(n1, it.next());
        assertSame(n2, it.next());
        // Removing the current node n2 does not strand the iterator: once n1 is relinked to n3,
        // next() still reaches n3.
        it.onNodeRemoved(n2);
        n1.next = n3; n3.previous = n1;
        assertTrue(it.hasNext());
        assertSame(n3, it.next());
        assertFalse(it.hasNext());

        NodeIterator fromHead = new NodeIterator(list);
        assertSame(n1, fromHead.next());
        // Removing a node other than the current one leaves current untouched; removing the
        // current head and then making n3 the start still lets next() find n3.
        fromHead.onNodeRemoved(n3);
        assertSame(n1, fromHead.current);
        fromHead.onNodeRemoved(n1);
        list.start = n3; n3.previous = null;
        assertSame(n3, fromHead.next());
        assertFalse(new NodeIterator(new LinkedNodes()).hasNext());
    }

    /**
     * ValueHolder copies the owner's state at construction, so a later change on the owner does
     * not reach it.
     */
    @Test
    public void valueHolderAndObserverWithStateKeepTheirStates() {
        StateOwner owner = new StateOwner();
        ValueState first = new ValueState() {};
        owner.currentState = first;
        ValueHolder holder = new ValueHolder("v", owner);
        owner.currentState = new ValueState() {};
        assertSame(first, holder.getState());

        // The delegate records the state it sees: CREATED for both events, which is the new state
        // for ON_STOP but the old one for ON_RESUME, after which the tracker holds RESUMED.
        ObserverWithState tracker = new ObserverWithState();
        List<LevelState> seen = new ArrayList<>();
        tracker.delegate = (source, event) -> seen.add(tracker.state);
        tracker.state = LevelState.RESUMED;
        tracker.dispatchEvent(null, LevelEvent.ON_STOP);
        assertEquals(LevelState.CREATED, tracker.state);
        tracker.dispatchEvent(null, LevelEvent.ON_RESUME);
        assertEquals(Arrays.asList(LevelState.CREATED, LevelState.CREATED, LevelState.RESUMED), Arrays.asList(seen.get(0), seen.get(1), tracker.state));
        // ON_ANY is rejected with IllegalArgumentException, and a null current state fails with
        // NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> tracker.dispatchEvent(null, LevelEvent.ON_ANY));
        tracker.state = null;
        assertThrows(NullPointerException.class, () -> tracker.dispatchEvent(null, LevelEvent.ON_START));
    }

    /**
     * Writes the value with a standard ObjectOutputStream and reads it back through
     * SafeObjectInputStream, so any class the latter declines shows up as ClassNotFoundException.
     */
    private static Object readSafely(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        return new SafeObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    /**
     * An ArrayList, an Arrays.asList list and a String array, all holding strings, round-trip; an
     * Integer element fails with the class name as message, and a LinkedHashMap fails too.
     */
    @Test
    public void safeObjectInputStreamResolvesOnlyItsFourClasses() throws Exception {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertEquals(list, readSafely(list));
        assertEquals(Arrays.asList("x", "y"), readSafely(Arrays.asList("x", "y")));
        assertArrayEquals(new String[]{"s"}, (String[]) readSafely(new String[]{"s"}));
        assertEquals("java.lang.Integer", assertThrows(ClassNotFoundException.class, () -> readSafely(new ArrayList<>(Arrays.asList(1)))).getMessage());
        assertThrows(ClassNotFoundException.class, () -> readSafely(new LinkedHashMap<>()));
    }

    /**
     * Big-endian by default: bytes FF FE read as short -2 and as unsigned 65534; the reads take 4
     * + 2 + 2 + 1 + 8 = 17 bytes, which position tracks.
     */
    @Test
    public void exifInputStreamReadsWithItsByteOrder() throws IOException {
        byte[] data = {1, 2, 3, 4, (byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) 0xFE, 9, 1, 2, 3, 4, 5, 6, 7, 8, 42};
        ExifInputStream in = new ExifInputStream(data);
        assertEquals(0x01020304, in.readInt());
        assertEquals(-2, in.readShort());
        assertEquals(65534, in.readUnsignedShort());
        assertEquals(9, in.readByte());
        assertEquals(0x0102030405060708L, in.readLong());
        assertEquals(17, in.position);

        // With little-endian order the same bytes reverse: 01 02 03 04 reads as 0x04030201 and FF
        // FE as 0xFEFF; skipping 3 moves from 6 to 9, so the long starts at byte 01.
        ExifInputStream le = new ExifInputStream(data);
        le.byteOrder = ByteOrder.LITTLE_ENDIAN;
        assertEquals(0x04030201, le.readInt());
        assertEquals((short) 0xFEFF, le.readShort());
        le.skipFully(3);
        assertEquals(0x0807060504030201L, le.readLong());
        assertEquals(17, le.position);

        // The wrapped stream's skip always returns 0, yet skipFully still advances 16 bytes, so it
        // must fall back to reading; byte 16 is then 8.
        ExifInputStream noSkip = new ExifInputStream(new FilterInputStream(new ByteArrayInputStream(data)) {
            public long skip(long n) { return 0; }
        });
        noSkip.skipFully(16);
        assertEquals(16, noSkip.position);
        assertEquals(8, noSkip.readByte());
        // Only one byte, 42, is left, so skipping 5 reaches the end and throws EOFException; each
        // short read below does the same.
        assertThrows(EOFException.class, () -> noSkip.skipFully(5));

        assertThrows(EOFException.class, () -> new ExifInputStream(new byte[3]).readInt());
        assertThrows(EOFException.class, () -> new ExifInputStream(new byte[1]).readShort());
        assertThrows(EOFException.class, () -> new ExifInputStream(new byte[0]).readByte());
        assertThrows(EOFException.class, () -> new ExifInputStream(new byte[2]).skipFully(3));
        // skipBytes is refused outright, unlike skipFully.
        assertThrows(UnsupportedOperationException.class, () -> in.skipBytes(1));
    }

    /**
     * WindowLayoutInfo compares by its feature list contents in order and hashes as that list, but
     * is not equal to the bare list.
     */
    @Test
    public void smallValueTypesAndExceptions() {
        List<String> features = Arrays.asList("fold", "hinge");
        WindowLayoutInfo info = new WindowLayoutInfo(features);
        assertEquals(info, new WindowLayoutInfo(new ArrayList<>(features)));
        assertEquals(features.hashCode(), info.hashCode());
        assertNotEquals(info, new WindowLayoutInfo(Arrays.asList("hinge", "fold")));
        assertNotEquals(info, features);
        assertEquals("WindowLayoutInfo{ DisplayFeatures[fold, hinge] }", info.toString());

        // A ConfigException built from a message alone has no cause, flag false and code 1.
        ConfigException e = new ConfigException("bad");
        assertEquals(Arrays.asList("bad", null, false, 1), Arrays.asList(e.getMessage(), e.getCause(), e.flag, e.code));
        assertArrayEquals(new PauseMode[]{PauseMode.NONE, PauseMode.PAUSE, PauseMode.PAUSE_RESUME}, PauseMode.values());
        assertEquals(0, StackTraceRecovery.BASE_FRAME_INDEX);
    }

    /**
     * The first run completes the future with "v" and the second run's "late" is ignored; the
     * stored value is read from the Node in waiters.
     */
    @Test
    public void taskRunnableCompletesTheFutureOnce() {
        FutureCompleter future = new FutureCompleter();
        new TaskRunnable((Callable) () -> "v", 28, future).run();
        new TaskRunnable((Callable) () -> "late", 28, future).run();
        assertEquals("v", ((Node) future.waiters).value);

        // A null result is stored as FutureSupport.NULL_VALUE, and a thrown exception as an
        // ErrorResult equal to one built from that exception.
        FutureCompleter empty = new FutureCompleter();
        new TaskRunnable((Callable) () -> null, 28, empty).run();
        assertSame(FutureSupport.NULL_VALUE, ((Node) empty.waiters).value);

        FutureCompleter failed = new FutureCompleter();
        Exception boom = new Exception("boom");
        new TaskRunnable((Callable) () -> { throw boom; }, 28, failed).run();
        assertEquals(new ErrorResult(boom), ((Node) failed.waiters).value);
    }

    /**
     * The constructor argument picks what the client holds; each block checks the payload of one
     * kind.
     */
    @Test
    public void bobaClientKindsHoldTheirPayloads() throws Exception {
        AtomicBoolean flag = (AtomicBoolean) new BobaClient(true).get();
        assertTrue(flag.get());
        Object held = new Object();
        BobaClient wrapped = BobaClient.wrap(held);
        assertEquals(15, wrapped.kind);
        assertSame(held, wrapped.get());
        assertEquals("instance cannot be null", assertThrows(NullPointerException.class, () -> BobaClient.wrap(null)).getMessage());

        // The map keeps access order: reading "a" after putting "b" moves "a" to the end.
        LinkedHashMap<String, Integer> lru = (LinkedHashMap<String, Integer>) new BobaClient(16).payload;
        lru.put("a", 1);
        lru.put("b", 2);
        lru.get("a");
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(lru.keySet()));

        // applyFlag with true adds the number once, so the second 5 is ignored, and false for an
        // absent 9 changes nothing, leaving 5, 6, 7, 8 in the first size slots of the pool.
        BobaClient flags = new BobaClient(20);
        for (int i : new int[]{5, 5, 6, 7, 8}) flags.applyFlag(i, true);
        flags.applyFlag(9, false);
        Pool pool = (Pool) flags.payload;
        assertArrayEquals(new int[]{5, 6, 7, 8}, Arrays.copyOf(pool.items, pool.size));
        // The two-argument constructor with true gives a client whose applyFlag fails with
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new BobaClient(20, true).applyFlag(1, false));

        // The transform copies expires_at from the JSON into expiresAtMillis, 99 here, with null
        // passed as the first argument.
        assertEquals(99, ((SettingsTransform) new BobaClient(27).get()).buildFromJson(null, new JSONObject("{\"expires_at\":99,\"features\":{}}")).expiresAtMillis);

        // The composite factory lists the generated factory first and the fallback second.
        CompositeMessageInfoFactory factory = (CompositeMessageInfoFactory) new BobaClient(1).payload;
        assertArrayEquals(new MessageInfoFactory[]{DefaultFactory.generatedFactory, BobaClient.fallbackFactory}, factory.factories);

        // A null owner is ignored; a non-null owner is refused with a "Fragment ..." message while
        // the fragment shows as a dialog, and accepted once showsDialog is false.
        FragmentHolder dialog = new FragmentHolder();
        BobaClient check = new BobaClient(9, dialog);
        check.onChanged(null);
        assertTrue(assertThrows(IllegalStateException.class, () -> check.onChanged(new ViewLifecycleOwner() {})).getMessage().startsWith("Fragment "));
        dialog.showsDialog = false;
        check.onChanged(new ViewLifecycleOwner() {});

        // Digits, '#' and '*' count as dialpad keys; '/', ':', '+', 'A' and space do not.
        for (char c : "0123456789#*".toCharArray()) assertTrue(BobaClient.isDialpadKey(c));
        for (char c : "/:+A ".toCharArray()) assertFalse(BobaClient.isDialpadKey(c));
    }
}
