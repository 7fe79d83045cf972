/*
 * Robolectric harness that builds and starts StartActivity, then keeps idling the main looper so
 * that answers posted by the queue's threads get handled. launch prints the dialogs, the started
 * intent, the loaded page and the finishing state rather than asserting them. The other tests
 * reuse await, start and text.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import apps.bests4you.makemoney.StartActivity;

import com.appsmoneys.moneymakerpro.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's start under Robolectric: with StartServer running (see README), mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly and
        // leaves the caller's assertions to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // starts the launcher activity and runs the main looper until the answer is handled
    public static StartActivity start() throws InterruptedException {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waiting stops once the loading dialog is gone or an intent has been started; peek leaves
        // the intent in place for the caller to read.
        await(() -> !LoadingDialog.isShowing || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    public static String text(Dialog dialog, int id) {
        // "-" stands for a dialog that was never created or is hidden.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(id)).getText().toString() : "-";
    }

    @Test
    public void launch() throws Exception {
        StartActivity activity = start();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("loading dialog: " + text(activity.progressDialog.dialog, R.id.progress_dialog_text)
                + "\nerror dialog: " + text(activity.errorDialog.dialog, R.id.alert_error_text)
                + "\nstarted: " + (intent == null ? "-" : intent.getAction() + " " + intent.getDataString() + " package " + intent.getPackage() + " " + intent.getExtras())
                + "\nview loaded: " + (content instanceof WebView ? shadowOf((WebView) content).getLastLoadedUrl() : "-")
                + "\nfinishing: " + activity.isFinishing());
    }
}
