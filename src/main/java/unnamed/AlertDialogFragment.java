/*
 * Supplies the fragment's dialog: a dialog set on the public field is returned as is, or else an
 * empty AlertDialog is built once from the host activity and kept. Cancel events are passed to an
 * optional listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    public AlertDialogFragment() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A preset dialog wins. The built AlertDialog is cached in its field, so later calls
        // return the same instance.
        if (dialog == null) {
            // Only the fallback path turns off the fragment's own dialog showing. A preset dialog
            // keeps the default.
            setShowsDialog(false);
            if (alertDialog == null) {
                Activity activity = getActivity();
                Preconditions.checkNotNull(activity);
                alertDialog = new AlertDialog.Builder(activity).create();
            }
            return alertDialog;
        } else {
            return dialog;
        }
    }

    public AlertDialogFragment(int i) {
    }
}
