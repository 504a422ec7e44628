/*
 * Robolectric tests of the settings items that talk to the dealer backend: update, contact and
 * subscription info. launchWithDealer starts a dealer server on a free port, points the Constants
 * URLs at it and stores the MAC override before SettingActivity is built. The server is stopped
 * after each test.
 */
package com.cyviria.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.DealerStub;

@RunWith(RobolectricTestRunner.class)
public class DealerTest {
    HttpServer dealer;

    SettingActivity launchWithDealer(String latestVersion, String mac) throws Exception {
        // Tests that relaunch with a different version stop the running server first, so only one
        // listens at a time.
        if (dealer != null) {
            dealer.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        dealer = DealerStub.start(0, latestVersion);
        String address = "http://127.0.0.1:" + dealer.getAddress().getPort();
        Constants.updateURL = address + "/update?version=";
        Constants.contactUsUrl = address + "/contact";
        Constants.getExpiryUrl = address + "/expiry";
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("uniquemacidis", mac).commit();
        return SettingActivityTest.launch();
    }

    @After
    public void stopDealer() {
        dealer.stop(0);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void updateSaysUpToDateOrDownloadsAndOpensTheNewApk() throws Exception {
        SettingActivity activity = launchWithDealer("1.0", PortalTest.ACTIVE);
        SettingActivityTest.click(activity, 3);
        // When the dealer reports 1.0 as the latest version, the app shows only the no-update
        // toast.
        PortalTest.waitFor(() -> "no update found.".equals(ShadowToast.getTextOfLatestToast()));

        activity = launchWithDealer("1.1", PortalTest.ACTIVE);
        SettingActivityTest.click(activity, 3);
        // With 1.1 an AlertDialog appears instead, and its positive button starts the download
        // path.
        PortalTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本！请下载最新版本\n", message(update));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Discards any activity started so far, so the wait below fires only for one started after
        // the permission is granted.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand because Robolectric does not answer
        // permission requests itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        final SettingActivity updating = activity;
        PortalTest.waitFor(() -> shadowOf(updating).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is pointed at a content URI from the app's provider, not at a file path.
        assertEquals(Uri.parse("content://com.cyviria.live.provider/download/vodstudio.apk"), install.getData());
        byte[] served;
        try (InputStream is = new URL("http://127.0.0.1:" + dealer.getAddress().getPort() + "/apk/vodstudio-1.1.apk").openStream()) {
            served = is.readAllBytes();
        }
        // The saved APK must match the served bytes and be in the app's files directory, and
        // nothing may be left in the external download folder.
        assertArrayEquals(served, Files.readAllBytes(new File(activity.getFilesDir(), "vodstudio.apk").toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/vodstudio.apk").exists());
    }

    @Test
    public void contactUsShowsTheDealersMessage() throws Exception {
        SettingActivity activity = launchWithDealer("1.1", PortalTest.ACTIVE);
        SettingActivityTest.click(activity, 4);
        PortalTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog text is whatever the dealer's contact endpoint returned.
        assertEquals("Your dealer: support@cyviria.example, every day 9:00-21:00.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void subscriptionInfoShowsTheMacsExpiryOrNone() throws Exception {
        SettingActivity activity = launchWithDealer("1.1", PortalTest.ACTIVE);
        SettingActivityTest.click(activity, 6);
        PortalTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog info = ShadowDialog.getLatestDialog();
        // The MAC comes from the saved override, and the expiry from the dealer's answer for that
        // MAC.
        assertEquals("设备MAC: 00:1A:79:00:00:01", ((TextView) info.findViewById(R.id.device_id)).getText().toString());
        assertEquals("有效日期: 2027-06-30", ((TextView) info.findViewById(R.id.expiry_date)).getText().toString());

        activity = launchWithDealer("1.1", PortalTest.UNKNOWN);
        SettingActivityTest.click(activity, 6);
        // Waiting for a dialog other than the first one keeps the check off the earlier dialog.
        PortalTest.waitFor(() -> ShadowDialog.getLatestDialog() != info);
        // A MAC the dealer does not know gets the fallback text instead of a date.
        assertEquals("有效日期: Not Available Right Now", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.expiry_date)).getText().toString());
    }
}
