/*
 * Robolectric tests of connecting to a test portal and of the features that need that connection:
 * parent password, category lock and the raw StalkerProtocol calls. Each test starts a fresh
 * portal on a free port and points Constants.connectedServerName at it. connect drives the user's
 * path through SettingActivity and WebViewActivity. waitFor lets background threads finish while
 * it advances the paused main looper.
 */
package com.cyviria.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    /**
     * ACTIVE gets profile status 0 and INACTIVE status 1; UNKNOWN is treated as not active by the
     * connect and expiry tests.
     */
    static final String ACTIVE = "00:1A:79:00:00:01";
    static final String INACTIVE = "00:1A:79:00:00:02";
    static final String UNKNOWN = "00:1A:79:99:99:99";

    HttpServer portal;
    String host;

    @Before
    public void startPortal() throws IOException {
        portal = PortalStub.start(0);
        // The /c/ suffix is the path form that StalkerProtocol.call cuts back to the root.
        host = "127.0.0.1:" + portal.getAddress().getPort() + "/c/";
        Constants.connectedServerName = host;
    }

    @After
    public void stopPortal() {
        portal.stop(0);
    }

    static void waitFor(BooleanSupplier done) {
        // Waits at most 200 rounds of 25 ms of real sleep, about 5 s in all, for worker threads.
        // Each round also advances the paused main looper by 500 ms so that posted callbacks and
        // delayed toasts run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    // Item 1 as a user goes through it: the portal page loads in WebViewActivity, its result comes back.
    static SettingActivity connect(String mac) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("uniquemacidis", mac).commit();
        final SettingActivity activity = SettingActivityTest.launch();
        SettingActivityTest.click(activity, 1);
        // Idling gives item 1's handler time to start WebViewActivity for a result before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(mac, intent.getStringExtra("mac"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://" + Constants.connectedServerName, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand to
        // produce the result.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(web.isFinishing());
        // The result is handed back by hand because the two activities are not linked in the test.
        shadowOf(activity).receiveResult(intent, shadowOf(web).getResultCode(), null);
        // Returns only once the activity's isConnectRead flag is true, so callers can check the
        // resulting toast.
        waitFor(() -> activity.isConnectRead);
        return activity;
    }

    @Test
    public void connectTellsActiveNotActivatedAndUnreachablePortalsApart() {
        connect(ACTIVE);
        // The active MAC gets the success toast, a token, and the parent password the portal
        // reported.
        assertEquals("Server is connected successfully.", ShadowToast.getTextOfLatestToast());
        assertNotNull(StalkerThread.getAuth());
        assertEquals("0000", StalkerProtocol.getParentPassword());

        connect(UNKNOWN);
        assertEquals("您的帐户未激活.\n请选择“联系我们”选项并联系我们.", ShadowToast.getTextOfLatestToast());

        // Nothing listens on port 1, so the attempt fails and the connection-problem toast
        // appears.
        Constants.connectedServerName = "127.0.0.1:1/c/";
        connect(ACTIVE);
        assertEquals("Connection Problem.\n", ShadowToast.getTextOfLatestToast());

        Constants.connectedServerName = "";
        SettingActivityTest.click(SettingActivityTest.launch(), 1);
        assertEquals("Please select a portal first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentPasswordChangesOnlyWithTheOldOne() throws Exception {
        SettingActivity activity = SettingActivityTest.launch();
        // A server with no handshake token is not enough for item 7.
        StalkerThread.setServer(new Server(1, host, ACTIVE));
        SettingActivityTest.click(activity, 7);
        assertEquals("Please connect to the server first.", ShadowToast.getTextOfLatestToast());

        activity = connect(ACTIVE);
        SettingActivityTest.click(activity, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText oldPass = dialog.findViewById(R.id.parent_pass_et);
        EditText newPass = dialog.findViewById(R.id.new_pass_et);
        newPass.setText("1234");
        dialog.findViewById(R.id.req_send_button).performClick();
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
        oldPass.setText("9999");
        dialog.findViewById(R.id.req_send_button).performClick();
        // 9999 differs from the 0000 received at connect, so it gets the wrong-password toast.
        assertEquals("Please enter correct parent password", ShadowToast.getTextOfLatestToast());

        oldPass.setText("0000");
        dialog.findViewById(R.id.req_send_button).performClick();
        waitFor(() -> "Password Successfully changed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("1234", StalkerProtocol.getParentPassword());
        // Clearing the cached value first proves that the 1234 read back comes from the portal,
        // not from memory.
        StalkerProtocol.setParentPassword("");
        StalkerProtocol.getSettingsInfo(ACTIVE, host, StalkerThread.getAuth());
        assertEquals("1234", Constants.parentPassword);
    }

    @Test
    public void categoryLockNeedsThePinAndBlocksAndUnblocks() {
        SettingActivity activity = connect(ACTIVE);
        SettingActivityTest.click(activity, 9);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pin_et)).setText("1111");
        pin.findViewById(R.id.pin_ok_button).performClick();
        // With the wrong PIN 1111, the PIN dialog is still the latest after idling, so no list
        // dialog opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(pin, ShadowDialog.getLatestDialog());

        SettingActivityTest.click(activity, 9);
        pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pin_et)).setText("0000");
        // 0000, the parent password received at connect, opens the dialog with the three category
        // lists.
        pin.findViewById(R.id.pin_ok_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_list_is) != null);
        Dialog lists = ShadowDialog.getLatestDialog();
        ListView tv = lists.findViewById(R.id.tv_list_is);
        // The portal has four TV genres; the movie and series lists are checked by their second
        // title.
        assertEquals(4, tv.getAdapter().getCount());
        assertEquals("Comedy", ((ListView) lists.findViewById(R.id.movies_list_is)).getAdapter().getItem(1));
        assertEquals("Sci-Fi", ((ListView) lists.findViewById(R.id.tvseries_list_is)).getAdapter().getItem(1));

        View row = tv.getAdapter().getView(1, null, tv);
        assertTrue(((CheckBox) row).isChecked());
        tv.performItemClick(row, 1, 1);
        assertEquals("Sports category is blocked.", ShadowToast.getTextOfLatestToast());
        // A click on a ticked row blocks the category and stores its name in cattable.
        assertTrue(new CatDatabase(activity).getCategoryData("cattable").contains("Sports"));

        tv.performItemClick(row, 1, 1);
        assertEquals("Sports category is unblocked.", ShadowToast.getTextOfLatestToast());
        // A second click on the same row unblocks it and deletes the name, which leaves the table
        // empty.
        assertTrue(new CatDatabase(activity).getCategoryData("cattable").isEmpty());
    }

    @Test
    public void portalRefusalsAndBadAnswersFailAndListsAreCached() throws Exception {
        String token = StalkerProtocol.handshake(ACTIVE, host);
        assertTrue(StalkerProtocol.getProfile(ACTIVE, host, token));
        // Without a token the portal refuses get_settings_profile with a non-200 status, which
        // call turns into IOException.
        assertThrows(IOException.class, () -> StalkerProtocol.getSettingsInfo(ACTIVE, host, null));

        assertFalse(StalkerProtocol.getProfile(INACTIVE, host, StalkerProtocol.handshake(INACTIVE, host)));
        assertEquals(1, Constants.stalkerProtocolStatus);

        // A wrong old password gets an answer that is not true, so the result is error.
        assertEquals("error", StalkerProtocol.sendParentPassInfo(ACTIVE, host, token, "1111", "1234", "1234"));
        // Dropping the last slash makes call keep /c/ in the request path, and the answer there
        // fails JSON handling.
        assertThrows(JSONException.class, () -> StalkerProtocol.getSettingsInfo(ACTIVE, host.replace("/c/", "/c"), token));

        ChannelManager.clearAll();
        assertEquals(4, StalkerProtocol.getGenresString(ACTIVE, host, token).size());
        portal.stop(0);
        assertEquals(4, StalkerProtocol.getGenresString(ACTIVE, host, token).size());
        ChannelManager.clearAll();
        // After clearAll the same lookup must reach the stopped portal, so it fails with
        // IOException.
        assertThrows(IOException.class, () -> StalkerProtocol.getGenresString(ACTIVE, host, token));
    }
}
