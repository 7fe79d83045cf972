/*
 * Keeps one shared progress dialog with an indeterminate spinner and a message. A static isShowing
 * flag stops repeated show calls from stacking dialogs. Callers should go through getInstance,
 * which refreshes isShowing from the real dialog state before show or dismiss reads it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsmoneys.moneymakerpro.R;

public class LoadingDialog {

    public static boolean isShowing = false;
    public static LoadingDialog instance = null;

    public ProgressBar progressBar;
    public Dialog dialog = null;


    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        // Resyncs the flag, for example after the user cancels a cancelable dialog, which would
        // otherwise leave isShowing true and block the next show.
        isShowing = instance.dialog != null && instance.dialog.isShowing();
        return instance;
    }

    public void dismiss() {
        if (isShowing) {
            // The flag is cleared before dismissing, and any exception from dismiss, such as a
            // window that is already gone, is swallowed.
            try {
                isShowing = false;
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
    }

    public void show(Context context, String text, boolean cancelable) {
        if (!isShowing) {
            isShowing = true;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.process_dialog);

            progressBar = dialog.findViewById(R.id.progress_dialog_progress);
            TextView tv = dialog.findViewById(R.id.progress_dialog_text);
            // The empty-string concatenation turns a null text into the word "null" instead of
            // throwing.
            tv.setText("" + text);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.show();
        }
    }

}
