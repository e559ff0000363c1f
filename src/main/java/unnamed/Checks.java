package unnamed;

import android.util.Log;

import com.google.firebase.datatransport.TransportRegistrar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves several callback interfaces at once; type picks the behaviour in onComplete and
 * getComponent. The static helpers only throw.
 */
public final class Checks implements FailureListener, ItemConsumer, ItemMapper, ComponentCreator, ReportContinuation, ProviderHandler {
	public final int type;

	public Checks(int type) {
		this.type = type;
	}

	/**
	 * The second argument is ignored.
	 */
	public Checks(int type, Object ignored) {
		this.type = type;
	}

	private void discard(ValueProvider task) {
	}

	public static void throwIllegalState() {
		throw new IllegalStateException();
	}

	public static void throwNegativeSize(int length, int actual) {
		// length only sizes the builder; it does not appear in the message.
		String size = new StringBuilder(length).append((Object)"negative size: ").append(actual).toString();
		throw new IllegalArgumentException(size);
	}

	public static void throwIntegerOverflow(long actual, Object type) throws ConversionException {
		throw new ConversionException("Integer value " + actual + type);
	}

	public static void throwIllegalArgument(Object message) {
		throw new IllegalArgumentException(message.toString());
	}

	public static void throwIllegalArgumentWithPrefix(Object message, String alias) {
		throw new IllegalArgumentException(new StringBuilder(alias).append(message).toString());
	}

	public static void throwNullPointer(String text) {
		throw new NullPointerException(text);
	}

	public static void throwIndexOutOfBounds(String length, int actual, Object type, int result, Object loc) {
		throw new IndexOutOfBoundsException(new StringBuilder(length).append(actual).append(type).append(result).append(loc).toString());
	}

	public static void throwWithArgs(String code, Object request, Object tx) {
		throw new MessageException(new StringBuilder(code).append(request).append(tx).toString());
	}

	public static void throwRuntimeWithCause(String pkg, Object id, Throwable goal) {
		throw new RuntimeException(new StringBuilder(pkg).append(id).toString(), goal);
	}

	public static void throwRuntime(String message, Throwable cause) {
		throw new RuntimeException(message, cause);
	}

	public static void rethrowRuntime(Throwable goal) {
		throw new RuntimeException(goal);
	}

	public static void throwEmptyIllegalArgument() {
		throw new IllegalArgumentException();
	}

	public static void throwFileNotFound(Object checker, String parent) throws FileNotFoundException {
		throw new FileNotFoundException(new StringBuilder(parent).append(checker).toString());
	}

	/**
	 * The IOException is rethrown unchecked, so callers need no throws clause yet still receive an
	 * IOException.
	 */
	public static void throwIo(String goal) {
		try {
			throw new IOException(goal);
		} catch (Throwable goalObject) {
         throw rethrow(goalObject);
		}
	}

	public static void throwChecked(String message) throws CheckedException {
		throw new CheckedException(message);
	}

	@Override
	public void onFailure(Exception one) {
	}

	@Override
	public void accept(Object e) {
		ReportEntry entry = (ReportEntry)e;
		// Only checks that the payload is non-null.
		entry.payload.getClass();
	}

	@Override
	public Object apply(Object f) {
		ResultWrapper wrapper = (ResultWrapper)f;
		return wrapper.result;
	}

	@Override
	public void onComplete(ValueProvider task) {
		// Type 0 does nothing; every other type throws, NullPointerException if the task result is
		// null, else ClassCastException.
		switch (this.type) {
			case 0:
				return;
			default:
				task.get().getClass();
				throw new ClassCastException();
		}
	}

	@Override
	public Object handleReportResult(ReportTask result) {
		boolean enqueued;
		// Boxed Boolean result: true only when the report was enqueued.
		if (result.isSuccessful()) {
			QueuedReport appSettingsData = (QueuedReport)result.getResult();
			CrashLogger crashlyticsCore = CrashLogger.DEFAULT;
			crashlyticsCore.debug("Crashlytics report successfully enqueued to DataTransport: " + appSettingsData.sessionId);
			File reportFile = appSettingsData.reportFile;
			// The file is removed only after a successful enqueue; a failed delete just warns and
			// still counts as enqueued.
			if (reportFile.delete()) {
				crashlyticsCore.debug("Deleted report file: " + reportFile.getPath());
			} else {
				crashlyticsCore.warn("Crashlytics could not delete report file: " + reportFile.getPath(), null);
			}

			enqueued = true;
		} else {
			Exception exception = result.getException();
			Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", exception);
			enqueued = false;
		}

		return enqueued;
	}

	@Override
	public Object getComponent(ComponentLookup container) {
		// Types 17 and 18 pick specific registrar methods; any other type uses the remaining one.
		switch (this.type) {
			case 17:
				return TransportRegistrar.c(container);
			case 18:
				return TransportRegistrar.b(container);
			default:
				return TransportRegistrar.a(container);
		}
	}

	// Lets a checked exception escape without a throws clause
	private static <T extends Throwable> RuntimeException rethrow(Throwable goal) throws T {
		throw (T)goal;
	}
}
