/*
 * Launch screen: it shows a loading dialog, sends one GET for the start answer through a request
 * queue, and hands the result to response and error listeners, which decide what opens next.
 * openUserView is the shared way to show a page inside the activity. It drops the loading dialog,
 * swaps the content for a WebView and sets how links and history behave. onBackPressed then walks
 * that WebView's history before leaving.
 */
package apps.bests4you.makemoney;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.ErrorDialog;
import app.dialog.LoadingDialog;
import app.dialog.SettingsStore;
import app.dialog.StartErrorListener;
import app.dialog.StartResponseListener;

import com.appsmoneys.moneymakerpro.R;

import lib.core.request.impl.StringRequest;

import net.rentarex.Cache;
import net.rentarex.Network;
import net.rentarex.RequestQueue;

public class StartActivity extends Activity {

    public LoadingDialog progressDialog;
    public ErrorDialog errorDialog;
    public boolean requestSent = false;
    public String url;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = LoadingDialog.getInstance();
        progressDialog.show(this, "Загрузка...", false);
        errorDialog = new ErrorDialog(this);

        // A "server_url" saved in the settings overrides the address from resources, which is how
        // the tests point the app at a local server.
        String serverUrl = new SettingsStore(this).preferences.getString("server_url", getString(R.string.server_url));
        // Each onCreate builds and starts its own queue, and its threads carry the answer to
        // listeners that receive this activity.
        RequestQueue queue = new RequestQueue(new Cache(), new Network());
        queue.start();
        queue.add(new StringRequest(0, serverUrl, new StartResponseListener(this), new StartErrorListener(this)));
        requestSent = true;
    }

    public static void openUserView(final Activity activity, String url, final boolean app, final String url2, final boolean history) {
        LoadingDialog.getInstance().dismiss();
        WebView view = new WebView(activity);
        view.getSettings().setJavaScriptEnabled(true);
        // When app is set, links starting with url2 go to whatever app handles ACTION_VIEW, and
        // returning true keeps the WebView from loading them. Every other link, and every link
        // when app is false, stays in the view.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (app && link.startsWith(url2)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                // Clearing after every finished page leaves nothing to go back to, so Back closes
                // the activity instead of revisiting earlier pages.
                if (!history) {
                    view.clearHistory();
                }
            }
        });
        activity.setContentView(view);
        view.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The first child of the content frame is a WebView only after openUserView has run; until
        // then Back keeps its default behaviour.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (content instanceof WebView && ((WebView) content).canGoBack()) {
            ((WebView) content).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
