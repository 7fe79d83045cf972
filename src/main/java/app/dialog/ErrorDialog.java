/*
 * Builds and shows an alert that the user can't dismiss from outside. It has a fixed title and
 * info icon, and its body is an inflated layout holding the message text and its own close button.
 * Each showError call replaces builder and dialog, so the button listener closes whichever dialog
 * was created last.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appsmoneys.moneymakerpro.R;

public class ErrorDialog {

    public AlertDialog.Builder builder;
    public Dialog dialog;
    public Context context;

    public ErrorDialog(Context context) {
        this.context = context;
    }


    public void showError(String text) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Сообщение");
        builder.setIcon(R.drawable.ic_info_black_24dp);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View bodyView = inflater.inflate(R.layout.alert_error, null);
        builder.setView(bodyView);
        TextView textView = bodyView.findViewById(R.id.alert_error_text);
        textView.setText(text);

        // Back presses and outside taps can't close it; only the layout's button does.
        builder.setCancelable(false);
        Button button = bodyView.findViewById(R.id.alert_dialog_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is assigned below, before show, so it is already set by the time a click
                // can arrive.
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
