/*
 * Runs one user action on an AskPanelActivity, chosen by the code given at construction, and
 * always returns UnitValue.INSTANCE unless a required view field is unset. The actions send a
 * typed query to a background AskTask, toggle and load the chat history list, reset the
 * conversation, close or reopen the app, and pass the last answer on by handoff, clipboard or
 * share sheet. The work is split between the activity's handler, its executor and direct UI calls
 * on the calling thread. The task reads and writes the activity's fields directly, such as asking,
 * chatId and lastAnswer, so it relies on the state the activity keeps.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ng.boba.keyboard.AskPanelActivity;

public final class PanelActionTask implements Handle {
   /**
    * Codes 0 to 8 have their own branches; any other value shares the last answer.
    */
   public final int action;
   public final AskPanelActivity activity;

   public PanelActionTask(AskPanelActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      int action = this.action;
      AskPanelActivity activity = this.activity;
      // Every branch returns UnitValue.INSTANCE; a required view that is still null ends in
      // throwUninitialized, which names the field, instead.
      switch(action) {
         case 0:
            // Runs PanelRunnable 0 later on the activity's handler rather than right away.
            activity.handler.post(new PanelRunnable(activity, 0));
            return UnitValue.INSTANCE;
         case 1:
            activity.startVoiceInput();
            return UnitValue.INSTANCE;
         case 2:
            EditText inputField = activity.input;
            if (inputField == null) {
                  Objects2.throwUninitialized("input");
                  throw null;
            }

            // An empty trimmed query, or one sent while asking is already true, does nothing.
            String query = StringHelpers.trim(inputField.getText().toString()).toString();
            if (query.length() != 0 && !activity.asking) {
               // Set before any work starts, so repeated taps are ignored until asking is cleared
               // again.
               activity.asking = true;
               View askButton = activity.askButton;
               if (askButton == null) {
                  Objects2.throwUninitialized("askButton");
                  throw null;
               }

               // Dims the ask button while the request runs.
               askButton.setAlpha(0.5F);
               TextView inputView = activity.input;
                if (inputView == null) {
                  Objects2.throwUninitialized("input");
                  throw null;
               }

               inputView.setText("");
               View answerScroll = activity.answerScroll;
                if (answerScroll == null) {
                  Objects2.throwUninitialized("answerScroll");
                  throw null;
               }

               answerScroll.setVisibility(View.VISIBLE);
               // Adds the query as a message, then an ellipsis message whose TextView is handed to
               // AskTask along with an empty buffer.
               activity.addMessage(query, true);
               TextView placeholder = activity.addMessage("…", false);
               activity.scrollToBottom();
               StringBuilder buffer = new StringBuilder();
               // The ask runs on the executor, off the thread that called invoke.
               activity.executor.execute(new AskTask(activity, query, buffer, placeholder));
               return UnitValue.INSTANCE;
            }

            return UnitValue.INSTANCE;
         case 3:
            View history = activity.historyList;
            if (history == null) {
                  Objects2.throwUninitialized("historyList");
                  throw null;
            }

            // This toggles the history list.
            if (history.getVisibility() == View.VISIBLE) {
               // The field is read again at each use and null-checked each time.
               history = activity.historyList;
                if (history != null) {
                     history.setVisibility(View.GONE);
                     return UnitValue.INSTANCE;
               }

                Objects2.throwUninitialized("historyList");
                  throw null;
            }

            history = activity.historyList;
                if (history == null) {
                  Objects2.throwUninitialized("historyList");
                  throw null;
               }

            // Showing the list clears old entries and adds a loading row before PanelRunnable 1
            // runs on the executor.
            history.setVisibility(View.VISIBLE);
            ViewGroup historyGroup = activity.historyList;
                if (historyGroup == null) {
                  Objects2.throwUninitialized("historyList");
                  throw null;
                } else {
                  historyGroup.removeAllViews();
                  historyGroup = activity.historyList;
                  if (historyGroup == null) {
                     Objects2.throwUninitialized("historyList");
                     throw null;
                  }

                  TextView loadingView = new TextView(activity);
                  loadingView.setText("Loading your chats…");
                  KeyboardTheme theme = activity.theme;

                     if (theme != null) {
                     loadingView.setTextColor(theme.getTranslucentTextColor());
                     // Padding is 4 dp left and right and 8 dp top and bottom, converted by dp.
                     loadingView.setPadding(activity.dp(4), activity.dp(8), activity.dp(4), activity.dp(8));
                     historyGroup.addView(loadingView);
                     activity.executor.execute(new PanelRunnable(activity, 1));
                     return UnitValue.INSTANCE;
                  }

                  Objects2.throwUninitialized("theme");
                  throw null;
            }
         case 4:
            // Clears the chat id and last answer; history is hidden only if the list exists.
            activity.chatId = null;
            activity.lastAnswer = "";
            View historyView = activity.historyList;
            if (historyView != null) {
               historyView.setVisibility(View.GONE);
            }

            ViewGroup messageList = activity.answers;
            // Views are cleared only when the answers container exists, and answerScroll must then
            // exist too.
            if (messageList != null) {
               messageList.removeAllViews();
               View scrollView = activity.answerScroll;
                if (scrollView == null) {
                  Objects2.throwUninitialized("answerScroll");
                  throw null;
               }

               scrollView.setVisibility(View.GONE);
               // Looks up a view tagged actions anywhere in the window and hides it if found.
               View actions = activity.getWindow().getDecorView().findViewWithTag("actions");
               if (actions != null) {
                  actions.setVisibility(View.GONE);
               }
            }

            // Runs even when the answers container is null.
            activity.refreshState();
            return UnitValue.INSTANCE;
         case 5:
            activity.finish();
            return UnitValue.INSTANCE;
         case 6:
            // Asks the package manager for this app's own launch intent.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
             if (launchIntent != null) {
               // The panel finishes even when no launch intent exists.
               activity.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            activity.finish();
            return UnitValue.INSTANCE;
         case 7:
            String answer = activity.lastAnswer;
            // A null answer or one that is not blank is handed off and the panel closes; a blank
            // answer leaves the panel open.
            if (answer == null || !StringHelpers.isBlank(answer)) {
               // The handoff is stored in a static field of AskPanelActivity, so it outlives this
               // activity instance.
               AskPanelActivity.pendingHandoff = new AskHandoff(activity.target, answer);
               activity.finish();
            }

            return UnitValue.INSTANCE;
         case 8:
            String copiedAnswer = activity.lastAnswer;
            // A blank answer is not copied and no toast is shown.
            if (!StringHelpers.isBlank(copiedAnswer)) {
               Object clipboard = activity.getSystemService("clipboard");
               // Fails with NullPointerException if no clipboard service is returned.
               clipboard.getClass();
               ((ClipboardManager)clipboard).setPrimaryClip(ClipData.newPlainText("Boba", copiedAnswer));
               activity.showToast("Copied - paste it anywhere");
            }

            return UnitValue.INSTANCE;
         default:
            String sharedAnswer = activity.lastAnswer;
            if (!StringHelpers.isBlank(sharedAnswer)) {
               // Sends the answer as plain text through a system chooser titled Share answer.
               activity.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", sharedAnswer), "Share answer"));
            }

            return UnitValue.INSTANCE;
      }
   }
}
