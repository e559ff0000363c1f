/*
 * Runs one of many small jobs chosen by taskId, with first and second as untyped arguments cast
 * differently in each case, so a caller must pair an id with the argument types that case expects.
 * Jobs include transcribing audio and posting the outcome to a handler, syncing a saved voice with
 * a new voice list, downloading and decoding avatars, choosing an error message, one-shot result
 * delivery, thread-setup wrappers and applying player position updates. Some cases hand work
 * onward by posting or executing another runnable: case 5 posts a new TaskRunnable with id 6 so
 * the icon cache changes on the handler's thread.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.view.ViewGroup;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.io.File;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.regex.Pattern;

import ng.boba.keyboard.AskPanelActivity;
import ng.boba.keyboard.BobaKeyboardService;

/**
 * Each taskId from 0 to 28 has its own case, and every other value, including negative ones, falls
 * to the player-update default.
 */
public final class TaskRunnable implements Runnable {
    public final int taskId; public final Object first; public final Object second;
    /**
     * The id sits between the two arguments in the parameter list.
     */
    public TaskRunnable(Object first, int taskId, Object second) {
        this.taskId = taskId; this.first = first; this.second = second;
    }
    @Override public final void run() {
        switch (taskId) {
            // The transcription outcome is always posted to activity.handler, whether it succeeds
            // or fails. Any Throwable, including a missing api, is wrapped in ErrorResult rather
            // than thrown here.
            case 0: { AskPanelActivity activity = (AskPanelActivity) first; byte[] audio = (byte[]) second;
                Serializable result;
                try {
                    BobaClient api = activity.api;
                    // Whatever this line throws is caught just below and turns into an
                    // ErrorResult, so a missing api is still reported through the handler.
                    if (api == null) { Objects2.throwUninitialized("api"); throw null; }
                    result = BobaClient.transcribeAudio(api, audio);
                } catch (Throwable e) { result = new ErrorResult(e); }
                // The result reaches the activity only through this post, which runs
                // ActivityResultPoster on the handler's thread.
                activity.handler.post(new ActivityResultPoster(activity, result, 1));
                break; }
            case 1: { AskPanelActivity activity = (AskPanelActivity) first; ResultHolder holder = (ResultHolder) second;
                if (activity.pendingChat == null) { // first to finish wins; ignore the late one.
                    activity.pendingChat = holder.value;
                }
                break; }
            case 2: { PlaybackHost host = (PlaybackHost) first;
                // The empty block only waits until no other thread holds the lock, and gives the
                // synchronization ordering, before the message is sent.
                synchronized ((LockObject) second) {}
                InternalPlayer internal = host.binding.player.internal;
                // A period id built from the queue's current item is sent to the internal player
                // with message code 1013.
                internal.sendMessage(internal.createPeriodId(internal.queue.current), 1013, new Message(14));
                break; }
            // A null list is stored as EmptyItems.INSTANCE, so service.cloneVoices is never null. The
            // saved-voice check below still sees the raw null and is skipped for it.
            case 3: { BobaKeyboardService service = (BobaKeyboardService) first; List<ValuePair> characters = (List<ValuePair>) second;
                service.cloneVoices = characters != null ? characters : EmptyItems.INSTANCE;
                // This check sits outside any try, so an uninitialized settings object makes run
                // itself throw.
                KeyboardSettings settings = service.settings; if (settings == null) { Objects2.throwUninitialized("settings"); throw null; }
                // A null stored value becomes empty, and an empty id skips the scan below.
                String savedVoiceId = settings.preferences.getString("speakVoiceId", ""); if (savedVoiceId == null) savedVoiceId = "";
                boolean found = false; if (characters != null && savedVoiceId.length() > 0) { // forget if character was deleted
                    for (ValuePair character : characters) { // simple linear scan
                        // character.first holds the voice id. Example: saved id "v2" and list ids
                        // "v1" and "v3" leave found false, so the saved voice is cleared.
                        if (Objects2.areEqual(character.first, savedVoiceId)) { found = true; break; }
                    }
                    if (!found) {
                        KeyboardSettings current = service.settings; if (current == null) { Objects2.throwUninitialized("settings"); throw null; }
                        // The id and the display name are removed in one edit, and apply() writes
                        // them asynchronously.
                        current.preferences.edit().remove("speakVoiceId").remove("speakVoiceName").apply();
                    }
                }
                // The keyboard is redrawn only while the voice picker is showing.
                if (service.choosingVoice) service.refreshKeyboard();
                break; }
            case 4: { BobaKeyboardService service = (BobaKeyboardService) first; byte[] audio = (byte[]) second;
                Serializable result;
                try {
                    BobaClient api = service.api;
                    if (api == null) { Objects2.throwUninitialized("api"); throw null; }
                    // Same pattern as case 0, but the outcome goes to the service's handler
                    // through ResultPoster.
                    result = BobaClient.transcribeAudio(api, audio);
                } catch (Throwable e) { result = new ErrorResult(e); }
                service.handler.post(new ResultPoster(service, result, 3));
                break; }
            case 5: { ArrayList<CharacterInfo> characters = (ArrayList<CharacterInfo>) first; BobaKeyboardService service = (BobaKeyboardService) second;
                // Drawables are collected in a local map and handed over in one post (case 6), so
                // iconCache changes through service.handler, not from this loop.
                HashMap additions = new HashMap<>(); for (CharacterInfo character : characters) {
                    // The api check is outside the per-file try blocks, so a missing api stops the
                    // whole loop by throwing from run.
                    BobaClient api = service.api; if (api == null) { Objects2.throwUninitialized("api"); throw null; }
                    // Takes the text after the last slash, or the whole url when there is none.
                    // Example: a url ending in "/<40 hex>.png" gives "<40 hex>.png".
                    String url = character.avatarUrl; String fileName = StringHelpers.substringAfterLast(url, '/', url);
                    // Only names of exactly 40 lowercase hex characters and a png, jpg, webp or
                    // gif extension are kept; any other name leaves fileName null and the
                    // character is skipped.
                    Pattern pattern = Pattern.compile("^[a-f0-9]{40}\\.(png|jpg|webp|gif)$");
                    if (!pattern.matcher(fileName).matches()) fileName = null;
                    File file = null; // cached avatar, downloaded when missing or empty
                    if (fileName != null) {
                        File dir = new File(((ContextWrapper) api.payload).getCacheDir(), "avatars"); dir.mkdirs();
                        file = new File(dir, fileName);
                        // A length of zero or less covers both a missing file and an empty one, so
                        // either is downloaded again.
                        if (file.length() <= 0L) {
                            try {
                                File temp = new File(dir, fileName.concat(".tmp"));
                                // The download goes to a .tmp sibling, and the final name appears
                                // only through the rename; any Throwable sets file to null so this
                                // character gets no icon.
                                api.downloadVoiceNote(temp, url); temp.renameTo(file);
                            } catch (Throwable e) { file = null; }
                        }
                    }
                    if (file == null) continue; Drawable drawable;
                    try {
                        // The decode target is twice service.dp(56).
                        int target = service.dp(56) * 2;
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoder.Source source = ImageDecoder.createSource(file);
                            drawable = ImageDecoder.decodeDrawable(source, new ImageSizeListener(target));
                            if (drawable instanceof AnimatedImageDrawable) {
                                // Animated images such as GIF or animated WebP are set to loop and
                                // started before they are cached.
                                AnimationUtil.enableLoop((AnimatedImageDrawable) drawable); ((AnimatedImageDrawable) drawable).start();
                            }
                        } else { // largest power-of-two sample size that keeps the shorter side at or above the target
                            BitmapFactory.Options sizing = new BitmapFactory.Options(); sizing.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getPath(), sizing); int sample = 1;
                            while (Math.min(sizing.outWidth, sizing.outHeight) / (sample * 2) >= target) sample *= 2;
                            BitmapFactory.Options options = new BitmapFactory.Options(); options.inSampleSize = sample;
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                            // BitmapFactory returns null for a file it cannot decode, and a null
                            // drawable is not stored.
                            drawable = bitmap != null ? new BitmapDrawable(service.getResources(), bitmap) : null;
                        }
                    } catch (Throwable e) { drawable = null; }
                    // Drawables are keyed by character id, so a repeated id keeps the last one
                    // decoded.
                    if (drawable != null) additions.put(character.id, drawable);
                }
                // Nothing is posted when no avatar decoded, so case 6 never receives an empty map.
                if (!additions.isEmpty()) service.handler.post(new TaskRunnable(service, 6, additions));
                break; }
            case 6: { BobaKeyboardService service = (BobaKeyboardService) first; HashMap additions = (HashMap) second;
                // Runs on the handler's thread, so iconCache is updated only here and not from the
                // background loop.
                service.iconCache.putAll(additions);
                // The panel is redrawn only in phrase mode.
                if (service.isPhraseMode()) service.refreshPanel();
                break; }
            // Scrolls the community view to the x offset stored on the service, keeping y at 0.
            case 7: ((CommunityScroll) first).scrollTo(((BobaKeyboardService) second).communityScrollX, 0); break;
            case 8: { BobaKeyboardService service = (BobaKeyboardService) first;
                Throwable e = (Throwable) second;
                // ApiException messages are shown as they are. Timeout, refused-connection and
                // unknown-host failures get a network hint, and anything else gets a generic
                // message.
                service.charactersError = (e instanceof ApiException) ? ((ApiException) e).getMessage()
                        : (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof UnknownHostException
                                ? "Can't reach Kestrel - check your internet." : "Couldn't load characters.");
                // A redraw happens only when phrase mode is on and no characters are loaded.
                if (service.isPhraseMode() && service.characters.isEmpty()) {
                    service.refreshPanel();
                }
                break; }
            case 9: { RequestLoader loader = (RequestLoader) first;
                RequestManager manager = (RequestManager) second;
                // The load itself runs on the loader's executor, not on this thread.
                loader.executor.execute(new LoadTask(manager, loader));
                break; }
            case 10: { ResultProvider provider = (ResultProvider) first; ValueFuture value = (ValueFuture) second;
                Callback callback; synchronized (provider) { // check, grab and clear at the same time
                    // UNSET marks a provider not yet given a value; a second call logs and breaks
                    // out of the switch with the callback untouched.
                    if (provider.value != ResultProvider.UNSET) {
                        Logs.e("provide() can be called only once.");
                        break;
                    }
                    // Reading and clearing the callback and storing the value under the same lock
                    // lets only one call take the callback.
                    callback = provider.callback; provider.callback = null;
                    provider.value = value;
                }
                // The callback is called after the lock is released, so it runs without holding
                // the provider's monitor.
                callback.accept(value);
                break; }
            case 11: { ValueCollector collector = (ValueCollector) first; ValueFuture value = (ValueFuture) second;
                synchronized (collector) {
                    // Until the delivered list exists, futures wait in pending; after that, each
                    // value is unwrapped with get() and added directly.
                    if (collector.delivered == null)
                        collector.pending.add(value); else collector.delivered.add(value.get());
                }
                break; }
            // Stores Boolean.FALSE under the given key.
            case 12: ((FlagStore) first).store((String) second, Boolean.FALSE); break;
            case 13: { CacheHolder holder = (CacheHolder) first; String userId = (String) second;
                // The limited id is the one compared and stored.
                SessionMetadata metadata = holder.owner.cache; userId = userId == null ? null : StringHelpers.take(1024, userId);
                AtomicMarkableReference ref = (AtomicMarkableReference) metadata.userId;
                // The comparison and the update happen under the reference's own lock, so two
                // updates cannot both see the old id.
                synchronized (ref) {
                    String current = (String) ref.getReference();
                    boolean same = userId == null ? current == null : userId.equals(current);
                    // This return leaves run entirely, so an unchanged id queues no disk write.
                    if (same) return; // no change - nothing to do
                    // The mark flags the new id as modified for the write task queued just after
                    // the lock.
                    ref.set(userId, true); // store and mark it modified
                }
                ((TaskDispatcher) ((TaskClient) metadata.client).diskWrite).execute(new CacheTask(25, metadata));
                break; }
            case 14: { ResultSink sink = (ResultSink) first; CompletionResult result = (CompletionResult) second;
                sink.getCallback().onResult(result);
                break; }
            case 15: { ResultSink sink = (ResultSink) first; BestCandidate value = (BestCandidate) second;
                // Only the candidate's word is passed on, not the candidate itself.
                sink.getCallback().deliver(value.word);
                break; }
            case 16: { ResultSink sink = (ResultSink) first; Failure value = (Failure) second;
                sink.getCallback().deliver(value);
                break; }
            // The argument is passed on unchanged, whatever its type.
            case 17: ((TaskSink) first).deliver(second); break;
            case 18: { ListenerHolder holder = (ListenerHolder) first; BestCandidate value = (BestCandidate) second;
                // As in case 15, only the word is delivered.
                holder.getListener().deliver(value.word);
                break; }
            case 19: { ListenerHolder holder = (ListenerHolder) first; CompletionResult result = (CompletionResult) second;
                holder.getListener().onResult(result);
                break; }
            case 20: { ListenerHolder holder = (ListenerHolder) first; Response value = (Response) second;
                holder.getListener().deliver(value);
                break; }
            case 21: { ListenerHolder holder = (ListenerHolder) first; Failure value = (Failure) second;
                holder.getListener().deliver(value);
                break; }
            // Cases 22 and 23 hand a failure or a held value to the credential provider's static
            // delivery helpers.
            case 22: CredentialProviderPlayServicesImpl.deliverFailure((TaskSink) first, (Exception) second); break;
            case 23: CredentialProviderPlayServicesImpl.deliverHeldValue((TaskSink) first, (BestCandidate) second); break;
            case 24: { RunnableConfig config = (RunnableConfig) first; Runnable delegate = (Runnable) second;
                // Both the priority and any StrictMode policy apply to the current thread and stay
                // set after the delegate returns.
                android.os.Process.setThreadPriority(config.priority); if (config.policy != null) StrictMode.setThreadPolicy(config.policy);
                delegate.run();
                break; }
            case 25: { EventHolder holder = (EventHolder) first; Event event = (Event) second;
                Host host = (Host) holder.owner;
                PlaybackHost playbackHost = host.playbackHost;
                Handler handler = playbackHost.handler;
                // With no handler the event is dropped rather than queued.
                if (handler != null)
                    handler.post(new EventPost(playbackHost, event, 2));
                break; }
            case 26: { UriLoader loader = (UriLoader) first; Uri uri = (Uri) second;
                // The loading flag is cleared before load(uri) runs.
                loader.loading = false;
                loader.load(uri);
                break; }
            case 27: { ViewGroup wrapper = (ViewGroup) first;
                wrapper.endViewTransition(null); throw null; }
            // The callable runs here, and any Exception, including from the casts, goes to
            // setException.
            case 28: { Callable computation=(Callable)first;FutureCompleter future=(FutureCompleter)second;try{Object value=computation.call();Node node=(Node)future.waiters;
                // A null result is stored as NULL_VALUE so it differs from an empty slot; the
                // compareAndSet from null lets only the first completion store a value and notify
                // waiters.
                Object stored=(value == null)?FutureSupport.NULL_VALUE:value;if(FutureSupport.UPDATER.compareAndSet(node,null,stored)){FutureSupport.notifyWaiters(node);}}catch(Exception e) {future.setException(e);}
                break; }
            // Any taskId without its own case lands here.
            default: { PlayerState player = (PlayerState) first; PositionUpdate update = (PositionUpdate) second;
                // Each update settles count operations; the player state is applied only once the
                // counter reaches zero.
                player.pendingOperations -= update.count;
                // A position reset records the seek position for the updatePlayback call below.
                if (update.resetPosition) { player.pendingSeekPosition = update.seekPosition; player.hasPendingSeek = true; }
                if (player.pendingOperations != 0) break; // other operations are still pending
                MediaTimeline timeline = update.playbackInfo.timeline;
                if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) { // timeline is now empty; reset window index
                    player.pendingWindowIndex = -1; player.pendingPositionMs = 0L;
                }
                if (!timeline.isEmpty()) {
                    // Each holder receives the timeline at the same index, so checkArgument requires
                    // the two counts to match.
                    List timelines = Arrays.asList(((TimelineImpl) timeline).timelines); Preconditions.checkArgument(timelines.size() == player.holders.size());
                    // Each holder's state is replaced with the timeline at its own index.
                    for (int i = 0; i < timelines.size(); i++) ((MediaHolder) player.holders.get(i)).state = (MediaTimeline) timelines.get(i);
                }
                // -9223372036854775807 is Long.MIN_VALUE + 1; it stays in place unless a
                // discontinuity is found below.
                long discontinuityFromPositionUs = -9223372036854775807L; boolean hasDiscontinuity = false;
                // A discontinuity is checked for only after a pending seek, and exists when the
                // period id or the start position differs from the current playback info.
                if (player.hasPendingSeek) {
                    hasDiscontinuity = !update.playbackInfo.periodId.equals(player.playbackInfo.periodId)
                            || update.playbackInfo.startPositionUs != player.playbackInfo.positionUs;
                    if (hasDiscontinuity) {
                        if (!timeline.isEmpty() && !update.playbackInfo.periodId.isAd()) { // period position to window position
                            PlaybackSnapshot snapshot = update.playbackInfo; PeriodId periodId = snapshot.periodId;
                            long startPositionUs = snapshot.startPositionUs; PeriodInfo period = player.period;
                            timeline.getPeriod(periodId.uid, period);
                            // Example: a start of 5,000,000 us in a period whose offsetUs is
                            // 2,000,000 gives a discontinuity position of 7,000,000 us.
                            discontinuityFromPositionUs = startPositionUs + period.offsetUs;
                        } else discontinuityFromPositionUs = update.playbackInfo.startPositionUs;
                    }
                } player.hasPendingSeek = false;
                // hasPendingSeek is cleared before this call whether or not a discontinuity was
                // found.
                player.updatePlayback(update.playbackInfo, 1, hasDiscontinuity,
                        player.pendingSeekPosition, discontinuityFromPositionUs, -1, false);
            } }
    }
}
