/*
 * Wraps a unit of work as a Runnable. A type code and four Object slots are set at construction,
 * and run() casts the slots to whatever that type needs. Types 0 and 1 apply an answer or an error
 * to the ask panel or the keyboard chat, 2 closes a popup and 3 merges a character list. Type 4
 * schedules a transport event, 5 and 6 feed Crashlytics keys and Flutter errors, and 7 and 8
 * forward to a dispatcher or a message sink. Any other type, including 9 from the metadata
 * constructor, writes session metadata.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.flutter.plugins.firebase.crashlytics.FlutterError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import ng.boba.keyboard.AskPanelActivity;
import ng.boba.keyboard.BobaKeyboardService;

// Runs one of several deferred tasks, chosen by type.
public final class DispatchRunnable implements Runnable {
    /**
     * Picks the switch branch in run. 9 and unlisted values go to the default metadata branch.
     */
    public final int type;
    /**
     * The four slots hold different objects for each type. Each branch states its own casts.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    /**
     * Fixes type 9, which has no case of its own, so this instance runs the default session
     * metadata branch.
     */
    public DispatchRunnable(SessionMetadata metadata, String sessionId, Map keys, List rollouts) {
        this.type = 9;
        this.firstArg = metadata;
        this.secondArg = sessionId;
        this.thirdArg = keys;
        this.fourthArg = rollouts;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Type 0 slots are the activity, the question, a result that is either an answer
                // string or an ErrorResult, and the answer view.
                AskPanelActivity activity = (AskPanelActivity) this.firstArg;
                TextView view = (TextView) this.fourthArg;
                String question = (String) this.secondArg;
                // The asking flag and the button alpha are reset before branching, so the panel is
                // usable again on both success and failure.
                activity.asking = false;
                View askButton = activity.askButton;
                if (askButton == null) {
                    Objects2.throwUninitialized("askButton");
                    throw null;
                }
                askButton.setAlpha(1.0F);
                // A result that is not an ErrorResult is the answer text. It fills the view, is
                // kept as lastAnswer, and the view tagged "actions" is shown if one exists.
                if (!(this.thirdArg instanceof ErrorResult)) {
                    String answer = (String) this.thirdArg;
                    view.setText(answer);
                    activity.lastAnswer = answer;
                    View actionsView = activity.getWindow().getDecorView().findViewWithTag("actions");
                    if (actionsView != null) {
                        actionsView.setVisibility(View.VISIBLE);
                    }
                }
                // On failure the answer view is removed and the question goes back into the input
                // with the cursor at its end, so it can be resent.
                Throwable e = ResultUnwrapper.exceptionOrNull(this.thirdArg);
                if (e != null) {
                    ViewGroup group = activity.answers;
                    if (group == null) {
                        Objects2.throwUninitialized("answers");
                        throw null;
                    }
                    group.removeView(view);
                    TextView inputText = activity.input;
                    if (inputText == null) {
                        Objects2.throwUninitialized("input");
                        throw null;
                    }
                    inputText.setText(question);
                    EditText inputField = activity.input;
                    if (inputField == null) {
                        Objects2.throwUninitialized("input");
                        throw null;
                    }
                    inputField.setSelection(question.length());
                    String message = e.getMessage();
                    // A null exception message falls back to a fixed prompt.
                    activity.showToast(message == null ? "Couldn't get an answer. Try again." : message);
                }
                // Runs on both paths, after the flags and views have changed.
                activity.refreshState();
                break;
            }
            case 1: {
                // Type 1 mirrors type 0 for the keyboard chat. The fourth slot is the placeholder
                // message that receives the answer.
                BobaKeyboardService service = (BobaKeyboardService) this.firstArg;
                ChatMessage pending = (ChatMessage) this.fourthArg;
                String question = (String) this.secondArg;
                service.busy = false;
                ArrayList history = service.chatMessages;
                if (!(this.thirdArg instanceof ErrorResult)) {
                    // On success the placeholder's text is set in place; nothing is added to the
                    // history.
                    pending.text = (String) this.thirdArg;
                }
                Throwable e = ResultUnwrapper.exceptionOrNull(this.thirdArg);
                if (e != null) {
                    // On failure the placeholder is dropped. The last entry goes too when it is a
                    // user message with the same text as the question, e.g. history [user "hi",
                    // placeholder] with question "hi" ends empty.
                    history.remove(pending);
                    ChatMessage last = (ChatMessage) CollectionHelpers.lastOrNull(history);
                    if (last != null) {
                        if (!last.role.equals("user") || !Objects2.areEqual(last.text, question))
                            last = null;
                        if (last != null) {
                            history.remove(last);
                        }
                    }
                    // The buffer is cleared and then refilled with the question, so it can be sent
                    // again.
                    service.clearBuffer();
                    service.buffer.append(question);
                    // With no history left, the chat is marked inactive.
                    if (history.isEmpty()) {
                        service.chatActive = false;
                    }
                    service.handleApiError("Could not get an answer", e);
                }
                service.refreshKeyboard();
                break;
            }
            case 2: {
                // Type 2 closes the service's popup. The holder is marked dismissed before
                // anything else.
                BooleanHolder dismissed = (BooleanHolder) this.firstArg;
                BobaKeyboardService service = (BobaKeyboardService) this.thirdArg;
                FrameLayout layout = (FrameLayout) this.fourthArg;
                ArgHandle callback = (ArgHandle) this.secondArg;
                dismissed.value = true;
                // Errors from dismiss are swallowed, so the field reset, the key feedback and the
                // callback below still run.
                try {
                    PopupWindow window = service.popup;
                    if (window != null) {
                        window.dismiss();
                    }
                } catch (Throwable ignored) {
                }
                service.popup = null;
                service.keyFeedback(layout);
                // The callback is optional and receives the popup's layout.
                if (callback != null) {
                    callback.invoke(layout);
                }
                break;
            }
            case 3: {
                // Type 3 installs a new character list. A picked character overrides the selected
                // one. If the chosen character's id is not in the list, it is put first, e.g. list
                // [b, c] with selected a becomes [a, b, c].
                BobaKeyboardService service = (BobaKeyboardService) this.firstArg;
                CharacterInfo picked = (CharacterInfo) this.thirdArg;
                CharacterInfo selected = (CharacterInfo) this.fourthArg;
                List list = (List) this.secondArg;
                service.charactersError = null;
                if (picked != null)
                    selected = picked;
                List characters;
                if (selected != null) {
                    boolean contains = false;
                    if (!list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (((CharacterInfo) iterator.next()).id.equals(selected.id)) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    characters = contains ? list : CollectionHelpers.plusAll(CollectionHelpers.listOf(selected), list);
                } else
                    characters = list;
                service.characters = characters;
                service.prefetchCharacters(characters);
                CharacterInfo current = service.selectedCharacter;
                boolean stillPresent = false;
                // With an existing selection and no pick pending, the selection stays unless its
                // id is gone from the new list. In that case the chosen character, or else the
                // first in the list, replaces it.
                if (current != null && !service.needsCharacterPick) {
                    List listed = service.characters;
                    if (listed == null || !listed.isEmpty()) {
                        Iterator iterator = listed.iterator();
                        while (iterator.hasNext()) {
                            if (((CharacterInfo) iterator.next()).id.equals(current.id)) {
                                stillPresent = true;
                                break;
                            }
                        }
                    }
                    if (!stillPresent) {
                        service.selectedCharacter = selected == null ? (CharacterInfo) CollectionHelpers.firstOrNull(service.characters) : selected;
                    }
                } else {
                    // Otherwise the selection is reset the same way, and a pick stays required
                    // only when none was passed in.
                    service.selectedCharacter = selected == null ? (CharacterInfo) CollectionHelpers.firstOrNull(service.characters) : selected;
                    service.needsCharacterPick = picked == null;
                }
                // The ask character is checked against the incoming list, before the chosen
                // character was prepended, and is cleared when its id is absent.
                if (service.askCharacter != null) {
                    boolean present = false;
                    if (!list.isEmpty()) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (((CharacterInfo) iterator.next()).id.equals(service.askCharacter != null ? service.askCharacter.id : null)) {
                                present = true;
                                break;
                            }
                        }
                    }
                    if (!present)
                        service.askCharacter = null;
                }
                // The panel is redrawn only in phrase mode.
                if (service.isPhraseMode())
                    service.refreshPanel();
                break;
            }
            case 4: {
                // Type 4 schedules an event for the backend named in the context. The callback
                // gets null on success, or else an exception, including an
                // IllegalArgumentException for an unregistered backend.
                EventScheduler scheduler = (EventScheduler) this.firstArg;
                EventContext context = (EventContext) this.thirdArg;
                String backendName = context.backendName;
                ScheduleCallback callback = (ScheduleCallback) this.fourthArg;
                TransportEvent event = (TransportEvent) this.secondArg;
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    Backend backend = scheduler.backends.get(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onScheduled(new IllegalArgumentException(message));
                    } else {
                        // The backend's decorated event is queued, not the original, and the
                        // queueing runs inside the guard's critical section.
                        TransportEvent decorated = ((DefaultBackend) backend).decorate(event);
                        scheduler.guard.runCriticalSection(new SchedulerTask(scheduler, context, decorated, 2));
                        callback.onScheduled(null);
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onScheduled(e);
                }
                break;
            }
            case 5: {
                // Type 5 sets one Crashlytics custom key on the common worker and replies with a
                // unit result. The constructor stores the value in the first slot and the key in
                // the second.
                String key = (String) this.secondArg;
                String value = (String) this.firstArg;
                ResultCallback callback = (ResultCallback) this.thirdArg;
                CrashlyticsChannelHandler plugin = (CrashlyticsChannelHandler) this.fourthArg;
                try {
                    ReportingCore core = CrashlyticsAccess.getInstance().core;
                    ((Worker) core.workers.common).submit(new KeyTask(core, key, value, 0));
                    callback.accept(new ResultUnwrapper(UnitValue.INSTANCE));
                } catch (Exception e) {
                    plugin.getClass();
                    CrashlyticsChannelHandler.replyError(callback, e);
                }
                break;
            }
            case 6: {
                // Type 6 records a Flutter error. It writes build-id keys, an optional reason, the
                // message and the log, then builds a FlutterError with the Dart frames as its
                // stack and records it as fatal or non-fatal.
                ErrorDetails details = (ErrorDetails) this.firstArg;
                CrashlyticsChannelHandler plugin = (CrashlyticsChannelHandler) this.thirdArg;
                ResultCallback callback = (ResultCallback) this.fourthArg;
                Handler handler = (Handler) this.secondArg;
                try {
                    ReportingCore core = CrashlyticsAccess.getInstance().core;
                    String message = details.message;
                    String thrown = details.reason;
                    String log = details.log;
                    boolean fatal = details.fatal;
                    String buildId = details.buildId;
                    Iterable buildIds = details.buildIds;
                    Context context = plugin.applicationContext;
                    if (context == null) {
                        Objects2.throwUninitialized("applicationContext");
                        throw null;
                    }
                    // A build id resolved from the app context replaces the one sent with the
                    // error.
                    String resolved = Preconditions.resolveBuildId(context);
                    if (resolved != null) {
                        buildId = resolved;
                    }
                    // An empty primary id is not written. The primary id goes to suffix 0 and the
                    // listed ids go to suffixes 1, 2 and onward, e.g. two listed ids produce keys
                    // ending .1 and .2.
                    if (buildId.length() > 0) {
                        ReportingCore instance = CrashlyticsAccess.getInstance().core;
                        ((Worker) instance.workers.common).submit(new KeyTask(instance, "com.crashlytics.flutter.build-id.0", buildId, 1));
                    }
                    Iterator iterator = buildIds.iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext())
                            break;
                        Object next = iterator.next();
                        int i = index + 1;
                        // The index goes negative only after int overflow, which throws instead of
                        // writing a wrong key.
                        if (index < 0) {
                            CollectionHelpers.throwIndexOverflow();
                            throw null;
                        }
                        String buildIdValue = (String) next;
                        ReportingCore instance = CrashlyticsAccess.getInstance().core;
                        String key = "com.crashlytics.flutter.build-id." + (index + 1);
                        ((Worker) instance.workers.common).submit(new KeyTask(instance, key, buildIdValue, 1));
                        index = i;
                    }
                    FlutterError flutterError;
                    // A thrown value is posted back over the Dart channel when one exists, stored
                    // as a key, and appended to the message, e.g. message "x" with thrown "y"
                    // gives "x. Error thrown y.".
                    if (thrown != null) {
                        String reason = "thrown " + thrown;
                        DartChannel channel = plugin.channel;
                        if (channel != null) {
                            handler.post(new ChannelTask(channel, 5, reason));
                        }
                        ((Worker) core.workers.common).submit(new KeyTask(core, "flutter_error_reason", reason, 0));
                        flutterError = new FlutterError(message + ". Error thrown " + thrown + '.');
                    } else {
                        flutterError = new FlutterError(message);
                    }
                    ((Worker) core.workers.common).submit(new KeyTask(core, "flutter_error_exception", message, 0));
                    ArrayList<StackTraceElement> stackElements = new ArrayList<>();
                    Iterator frameIterator = details.frames.iterator();
                    while (true) {
                        if (!frameIterator.hasNext()) {
                            // The stack is set once every frame has been read. A frame that fails
                            // to convert, for example one whose line is not numeric, is logged and
                            // left out.
                            flutterError.setStackTrace(stackElements.toArray(new StackTraceElement[0]));
                            // The log entry is stamped with the time elapsed since the core
                            // started. An empty log is skipped.
                            if (log.length() > 0) {
                                ((Worker) core.workers.common).submitTask(new LogTask(core, System.currentTimeMillis() - core.startTime, log));
                            }
                            if (fatal) {
                                ErrorReporter.recordFatal(flutterError);
                            } else {
                                ((Worker) core.workers.common).submit(new ErrorTask(core, flutterError, 0));
                            }
                            // The success reply is sent only after all work is handed off. Any
                            // exception above replies with an error instead.
                            callback.accept(new ResultUnwrapper(UnitValue.INSTANCE));
                            break;
                        }
                        DartFrame frame = (DartFrame) frameIterator.next();
                        StackTraceElement element = null;
                        try {
                            element = new StackTraceElement(frame.className == null ? "" : frame.className, frame.methodName, frame.fileName, Integer.parseInt(frame.line));
                        } catch (Exception e) {
                            Log.e("FLTFirebaseCrashlytics", "Unable to generate stack trace element from Dart error.");
                        }
                        if (element != null) {
                            stackElements.add(element);
                        }
                    }
                } catch (Exception e) {
                    plugin.getClass();
                    CrashlyticsChannelHandler.replyError(callback, e);
                }
                break;
            }
            case 7: {
                // Type 7 passes the holder's value, the request and the response to the
                // dispatcher.
                ArgumentHolder holder = (ArgumentHolder) this.firstArg;
                Dispatcher dispatcher = (Dispatcher) this.thirdArg;
                Request request = (Request) this.fourthArg;
                Response response = (Response) this.secondArg;
                dispatcher.dispatch(holder.value, request, response);
                break;
            }
            case 8: {
                // Type 8 sends the code, the message and the third slot as details to the sink's
                // delegate, not to the sink itself.
                MessageSink sink = (MessageSink) this.firstArg;
                String code = (String) this.secondArg;
                String message = (String) this.fourthArg;
                ((MessageSink) sink.delegate).send(code, message, this.thirdArg);
                break;
            }
            default: {
                // The default branch, used for type 9 and any unlisted type, writes the session's
                // user id if it is set, the keys if there are any, and the rollouts if there are
                // any.
                SessionMetadata metadata = (SessionMetadata) this.firstArg;
                String sessionId = (String) this.secondArg;
                Map keys = (Map) this.thirdArg;
                List rollouts = (List) this.fourthArg;
                MetadataPersister persister = (MetadataPersister) metadata.persister;
                AtomicMarkableReference userIdRef = (AtomicMarkableReference) metadata.userId;
                if (userIdRef.getReference() != null) {
                    persister.writeUserId(sessionId, (String) userIdRef.getReference());
                }
                if (!keys.isEmpty()) {
                    persister.writeKeys(sessionId, keys, false);
                }
                if (!rollouts.isEmpty()) {
                    File file = persister.fileStore.getSessionFile(sessionId, "rollouts-state");
                    if (rollouts.isEmpty()) {
                        MetadataPersister.clearFile(file, "Rollout state is empty for session: " + sessionId);
                    } else {
                        BufferedWriter writer = null;
                        try {
                            // Rollouts are serialized before the file is opened. On any error the
                            // file is deleted, and the writer is closed in every case.
                            String serialized = MetadataPersister.serializeRollouts(rollouts);
                            writer = new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(file), MetadataPersister.CHARSET)
                            );
                            writer.write(serialized);
                            writer.flush();
                        } catch (Exception ex) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", ex);
                            MetadataPersister.deleteFile(file);
                        } finally {
                            IoUtils.closeOrLog(writer, "Failed to close rollouts state file.");
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * The parameters come in first, third, fourth, second slot order, so callers must pass them in
     * that order.
     */
    public DispatchRunnable(Object first, Object third, Object fourth, Object second, int type) {
        this.type = type;
        this.firstArg = first;
        this.thirdArg = third;
        this.fourthArg = fourth;
        this.secondArg = second;
    }

    /**
     * Fixes type 8. The details go to the third slot and the message to the fourth.
     */
    public DispatchRunnable(MessageSink sink, String code, String message, Object details) {
        this.type = 8;
        this.firstArg = sink;
        this.secondArg = code;
        this.fourthArg = message;
        this.thirdArg = details;
    }

    /**
     * Fixes type 5. The value goes to the first slot and the key to the second.
     */
    public DispatchRunnable(String key, String value, ResultCallback callback, CrashlyticsChannelHandler plugin) {
        this.type = 5;
        this.secondArg = key;
        this.firstArg = value;
        this.thirdArg = callback;
        this.fourthArg = plugin;
    }
}
