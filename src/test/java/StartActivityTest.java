/*
 * Runs StartActivity end to end against StartServer, which serves a chosen JSON answer from a temp
 * file. The tests check what each answer makes the app do: keep or drop the loading dialog, start
 * an outside intent and finish, load a WebView, or show one of the error texts. Every test goes
 * through start, which points the saved server URL at the local server before launching.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.LoadingDialog;
import app.dialog.SettingsStore;
import apps.bests4you.makemoney.StartActivity;

import com.appsmoneys.moneymakerpro.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * An unclosed JSON object holding show and url; each test appends the type and any extra keys.
     */
    public static final String SHOW = "{\"show\": true, \"url\": \"http://x.org/v\", \"type\": ";

    public HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    public StartActivity start(String answer) throws Exception {
        // Port 0 picks a free port, and the server runs until assertError or @After stops it.
        server = StartServer.start(0, Files.writeString(Files.createTempFile("answer", ".json"), answer));
        String url = "http://localhost:" + server.getAddress().getPort() + "/";
        // commit writes at once, so the onCreate that follows reads this URL instead of the
        // resource default.
        new SettingsStore(RuntimeEnvironment.getApplication()).editor.putString("server_url", url).commit();
        return Launch.start();
    }

    // the view follows a link: both pages stand in its history until the page's end clears it
    public WebView followLinkAndPressBack(StartActivity activity) {
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://x.org/v", shadowOf(view).getLastLoadedUrl());
        // The loading dialog's field is expected to be null once openUserView has dismissed it.
        assertNull(activity.progressDialog.dialog);
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        // The two pushed entries give the view a history to walk. With "his" false the tests
        // expect Back to finish the activity; with it true, they expect one goBack.
        shadowOf(view).pushEntryToHistory("http://x.org/v");
        shadowOf(view).pushEntryToHistory("http://x.org/next");
        view.loadUrl("http://x.org/next");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        return view;
    }

    @Test
    public void launchShowsLoadingAndChromeOpensTheUrlInChromeAndCloses() throws Exception {
        StartActivity activity = start(SHOW + "\"chrome\"}");
        assertEquals("Загрузка...", Launch.text(activity.progressDialog.dialog, R.id.progress_dialog_text));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Launch.start stops waiting as soon as an intent is started, so the loading dialog is
        // still up here when its text is read.
        assertEquals(Intent.ACTION_VIEW + " http://x.org/v com.android.chrome", intent.getAction() + " " + intent.getDataString() + " " + intent.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFalseClosesTheLoadingDialog() throws Exception {
        assertNull(shadowOf(start("{\"show\": false}")).getNextStartedActivity());
        assertFalse(LoadingDialog.isShowing);
    }

    @Test
    public void tabStartsTheCustomTabIntent() throws Exception {
        Intent intent = shadowOf(start(SHOW + "\"tab\"}")).getNextStartedActivity();
        assertEquals("http://x.org/v", intent.getDataString());
        assertTrue(intent.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void viewLoadsTheUrlAndBackLeavesWithoutHistory() throws Exception {
        StartActivity activity = start(SHOW + "\"view\", \"his\": false}");
        followLinkAndPressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chromeappSendsUrl2LinksToTheBrowserAndBackWalksHistory() throws Exception {
        // Links under url2 must leave through an ACTION_VIEW intent while other links stay in the
        // view. Because history is kept, Back goes back once and the activity stays open.
        StartActivity activity = start(SHOW + "\"chromeapp\", \"url2\": \"http://shop.x.org/\", \"his\": true}");
        WebView view = followLinkAndPressBack(activity);
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://x.org/next"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://shop.x.org/item"));
        assertEquals("http://shop.x.org/item", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    public void assertError(StartActivity activity, String message) {
        assertFalse(LoadingDialog.isShowing);
        assertEquals(message, Launch.text(activity.errorDialog.dialog, R.id.alert_error_text));
        server.stop(0);
    }

    @Test
    public void errorsCloseLoadingAndShowTheMessageUntilItsButton() throws Exception {
        // An "ERROR" body and the malformed "{" give the two different texts. The third start
        // finds the server already stopped by the previous assertError, so the failed fetch shows
        // the general text again.
        assertError(start("ERROR"), "Ошибка! Повторите попытку позднее.");
        assertError(start("{"), "Системная ошибка! Повторите попытку позднее.");
        StartActivity activity = Launch.start();
        assertError(activity, "Ошибка! Повторите попытку позднее.");
        // Clicking the dialog's own button closes it.
        activity.errorDialog.dialog.findViewById(R.id.alert_dialog_btn).performClick();
        assertFalse(activity.errorDialog.dialog.isShowing());
    }
}
