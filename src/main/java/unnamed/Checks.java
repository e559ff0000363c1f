/*
 * Bundles static helpers that each throw one exception type, with a message built by joining their
 * arguments without separators. It also has one instance type that serves several callback
 * interfaces at once. The int type chosen at construction decides what onComplete and getComponent
 * do; the other callbacks ignore it. handleReportResult logs whether a crash report task was
 * enqueued and deletes the report's file on success. The private rethrow helper lets throwIo raise
 * a checked IOException from a method that declares none.
 */
package unnamed;

import android.util.Log;

import com.google.firebase.datatransport.TransportRegistrar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class Checks implements FailureListener, ItemConsumer, ItemMapper, ComponentCreator, ReportContinuation, ProviderHandler {
	/**
	 * Read only by onComplete, where 0 returns at once, and getComponent, which branches on 17, 18
	 * or any other value.
	 */
	public final int type;

	public Checks(int type) {
		this.type = type;
	}

	/**
	 * The second argument is not stored, so this behaves like the one-argument constructor.
	 */
	public Checks(int type, Object ignored) {
		this.type = type;
	}

	private void discard(ValueProvider task) {
	}

	public static void throwIllegalState() {
		throw new IllegalStateException();
	}

	public static void throwNegativeSize(int capacity, int size) {
		// capacity only sizes the builder; it does not appear in the message.
		throw new IllegalArgumentException(new StringBuilder(capacity).append("negative size: ").append(size).toString());
	}

	/**
	 * The suffix is appended right after the value with no separator, so it must carry its own
	 * spacing.
	 */
	public static void throwIntegerOverflow(long value, Object suffix) throws ConversionException {
		throw new ConversionException("Integer value " + value + suffix);
	}

	public static void throwIllegalArgument(Object message) {
		throw new IllegalArgumentException(message.toString());
	}

	public static void throwIllegalArgumentWithPrefix(Object message, String prefix) {
		throw new IllegalArgumentException(new StringBuilder(prefix).append(message).toString());
	}

	public static void throwNullPointer(String text) {
		throw new NullPointerException(text);
	}

	/**
	 * The parts are joined with no separators; e.g. "index ", 5, " size ", 3, "" gives "index 5
	 * size 3".
	 */
	public static void throwIndexOutOfBounds(String indexLabel, int index, Object sizeLabel, int size, Object suffix) {
		throw new IndexOutOfBoundsException(new StringBuilder(indexLabel).append(index).append(sizeLabel).append(size).append(suffix).toString());
	}

	public static void throwWithArgs(String prefix, Object value, Object suffix) {
		throw new MessageException(new StringBuilder(prefix).append(value).append(suffix).toString());
	}

	public static void throwRuntimeWithCause(String prefix, Object value, Throwable cause) {
		throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
	}

	public static void throwRuntime(String message, Throwable cause) {
		throw new RuntimeException(message, cause);
	}

	public static void rethrowRuntime(Throwable cause) {
		throw new RuntimeException(cause);
	}

	public static void throwEmptyIllegalArgument() {
		throw new IllegalArgumentException();
	}

	public static void throwFileNotFound(Object path, String prefix) throws FileNotFoundException {
		throw new FileNotFoundException(new StringBuilder(prefix).append(path).toString());
	}

	/**
	 * IOException is checked, so it is thrown inside try and passed through rethrow, which throws
	 * the same IOException again without a throws clause here; callers get the IOException itself,
	 * not a wrapper.
	 */
	public static void throwIo(String message) {
		try {
			throw new IOException(message);
		} catch (Throwable error) {
         // rethrow always throws, so this throw is never reached; it only lets the catch block end
         // in a throw.
         throw rethrow(error);
		}
	}

	public static void throwChecked(String message) throws CheckedException {
		throw new CheckedException(message);
	}

	@Override
	public void onFailure(Exception exception) {
	}

	/**
	 * Only checks its input: the cast throws ClassCastException if item is not a ReportEntry, and
	 * getClass throws NullPointerException if payload is null.
	 */
	@Override
	public void accept(Object item) {
		((ReportEntry)item).payload.getClass();
	}

	/**
	 * Unwraps a ResultWrapper; any other item type fails with ClassCastException.
	 */
	@Override
	public Object apply(Object item) {
		return ((ResultWrapper)item).result;
	}

	@Override
	public void onComplete(ValueProvider task) {
		// With type 0 the task is ignored; with any other type its value is read, a null value
		// throws NullPointerException, and a non-null one leads to ClassCastException.
		switch (this.type) {
			case 0:
				return;
			default:
				task.get().getClass();
				throw new ClassCastException();
		}
	}

	@Override
	public Object handleReportResult(ReportTask task) {
		boolean enqueued;
		// Returns a Boolean: true when the report task succeeded, false when it failed, with its
		// exception logged.
		if (task.isSuccessful()) {
			QueuedReport report = (QueuedReport)task.getResult();
			CrashLogger logger = CrashLogger.DEFAULT;
			logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.sessionId);
			File reportFile = report.reportFile;
			// The file is deleted only after a successful enqueue; a failed delete is only logged
			// as a warning, and the result stays true.
			if (reportFile.delete()) {
				logger.debug("Deleted report file: " + reportFile.getPath());
			} else {
				logger.warn("Crashlytics could not delete report file: " + reportFile.getPath(), null);
			}

			enqueued = true;
		} else {
			Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
			enqueued = false;
		}

		return enqueued;
	}

	@Override
	public Object getComponent(ComponentLookup container) {
		// 17 picks the backend transport factory, 18 the transport factory, and every other type
		// the legacy factory.
		switch (this.type) {
			case 17:
				return TransportRegistrar.backendTransportFactory(container);
			case 18:
				return TransportRegistrar.transportFactory(container);
			default:
				return TransportRegistrar.legacyTransportFactory(container);
		}
	}

	// Lets a checked exception escape without a throws clause
	private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
		// The cast to T is unchecked, so nothing is checked at run time and the original throwable
		// is thrown as is.
		throw (T)error;
	}
}
