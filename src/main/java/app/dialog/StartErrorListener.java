/*
 * Handles a network failure of the start request by closing the activity's loading dialog and
 * showing a generic retry-later message through the activity's error dialog.
 */
package app.dialog;

import apps.bests4you.makemoney.StartActivity;

import net.rentarex.NetworkError;
import net.rentarex.Response;

public class StartErrorListener implements Response.ErrorListener {

    public final StartActivity activity;

    public StartErrorListener(StartActivity startActivity) {
        activity = startActivity;
    }


    @Override
    public void onErrorResponse(NetworkError error) {
        activity.progressDialog.dismiss();
        activity.errorDialog.showError("Ошибка! Повторите попытку позднее.");

    }
}
