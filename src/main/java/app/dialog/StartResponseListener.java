/*
 * Handles the start request's string reply. A body containing "ERROR", or one that isn't valid
 * JSON, ends with the loading dialog closed and an error shown. Otherwise the JSON "show" flag,
 * together with the activity's requestSent state, decides between two paths. One opens "url" in
 * one of four ways chosen by "type"; the other just closes the loading dialog. The chosen url and
 * type are stored on the activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import apps.bests4you.makemoney.StartActivity;

import net.rentarex.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StartResponseListener implements Response.SuccessListener<String> {

    public final StartActivity activity;

    public StartResponseListener(StartActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onResponse(String response) {
        // Checked before parsing, so any body containing that substring, JSON or not, counts as a
        // failure.
        if (response.indexOf("ERROR") >= 0) {
            activity.progressDialog.dismiss();
            activity.errorDialog.showError("Ошибка! Повторите попытку позднее.");
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // Both must be true; otherwise the else branch only closes the loading dialog.
            if (object.getBoolean("show") && activity.requestSent) {
                activity.url = object.getString("url");
                activity.type = object.getString("type");

                if (activity.type.equals("chrome")) {
                    openChrome(activity, activity.url);
                    // After handing the URL to the browser, every activity in this task is
                    // finished.
                    activity.finishAffinity();
                    Log.i("%%%TYPE-CHROME", activity.type);


                } else if (activity.type.equals("chromeapp")) {
                    // Reads "url2" and "his" here; if either key is missing, a JSONException is
                    // thrown and handled by the system-error branch.
                    StartActivity.openUserView(activity, object.getString("url"), true, object.getString("url2"), object.getBoolean("his"));

                } else if (activity.type.equals("tab")) {
                    openChromeTab(activity, activity.url);

                } else if (activity.type.equals("view")) {
                    StartActivity.openUserView(activity, activity.url, false, "", object.getBoolean("his"));

                }

                // A type other than the four listed opens nothing but still reaches this line.
                activity.requestSent = true;
            } else {
                activity.progressDialog.dismiss();
            }
        } catch (JSONException e) {
            activity.progressDialog.dismiss();
            activity.errorDialog.showError("Системная ошибка! Повторите попытку позднее.");
        }
    }


    private void openChrome(Activity activity, String url) {
        Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        navIntent.setPackage("com.android.chrome");

        // The PendingIntent created here is neither kept nor used.
        PendingIntent.getActivity(activity, 0, navIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // Tries Chrome first; if it isn't installed, clearing the package lets any app that
            // handles the VIEW intent open the URL.
            activity.startActivity(navIntent);
        } catch (ActivityNotFoundException e) {
            navIntent.setPackage(null);
            activity.startActivity(navIntent);
        }
    }

    private void openChromeTab(Activity activity, String url) {
        Intent customTabsIntent = new Intent(Intent.ACTION_VIEW);
        Bundle extraCustomTabsSession = new Bundle();
        // A SESSION extra, even a null one, marks the VIEW intent as a Custom Tabs request for
        // browsers that support it; other browsers open it as a plain link.
        extraCustomTabsSession.putBinder("android.support.customtabs.extra.SESSION", null);
        customTabsIntent.putExtras(extraCustomTabsSession);
        customTabsIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        customTabsIntent.setData(Uri.parse(url));

        ContextCompat.startActivity(activity, customTabsIntent, null);
    }

}
