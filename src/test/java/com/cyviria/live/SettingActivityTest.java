/*
 * Robolectric tests of SettingActivity's local settings items, the hidden MAC menu and WeekEpg
 * JSON decoding. launch and click are shared with the portal and dealer tests: launch builds a
 * fully set-up activity, and click fires the grid's item listener with the position as both
 * position and id.
 */
package com.cyviria.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    static SettingActivity launch() {
        // setup takes the activity through to resumed and visible, so the grid exists when click
        // looks it up.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static void click(SettingActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.setting_list);
        // The view passed is null, so item handlers must work from the position alone.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void settingsItemsStartTheirSystemScreens() {
        SettingActivity activity = launch();
        // Positions 0, 2 and 10 map to the Wi-Fi, display and general system settings actions.
        String[][] expected = {{"0", Settings.ACTION_WIFI_SETTINGS}, {"2", Settings.ACTION_DISPLAY_SETTINGS}, {"10", Settings.ACTION_SETTINGS}};
        for (String[] item : expected) {
            click(activity, Integer.parseInt(item[0]));
            assertEquals(item[1], shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletScreensHideTheActionBar() {
        // The sw600dp qualifier makes the activity treat the screen as a tablet and hide its
        // action bar.
        SettingActivity activity = launch();
        assertTrue(activity.tabletSize);
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void clearCacheAsksForStorageThenDeletesCacheApksAndFiles() throws Exception {
        SettingActivity activity = launch();
        // Without the storage permission, the first click only requests it and shows no dialog.
        click(activity, 5);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test creates files in a cache subfolder and in the files directory, plus one APK and
        // two other files in the external download folder.
        File cached = new File(activity.getCacheDir(), "sub/img.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        File saved = new File(activity.getFilesDir(), "list.txt");
        assertTrue(saved.createNewFile());
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        download.mkdirs();
        File apk = new File(download, "vodstudio.apk");
        File other = new File(download, "movie.mp4");
        File otherApk = new File(download, "player.apk");
        assertTrue(apk.createNewFile() && other.createNewFile() && otherApk.createNewFile());

        // The second click, made with the permission granted, asks for confirmation first.
        click(activity, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists() || saved.exists() || apk.exists());
        // Only the app's own APK name is deleted from the download folder; the other APK and the
        // movie remain.
        assertTrue(other.exists() && otherApk.exists());
        // The completion toast is delayed, hence the extra three seconds of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("缓存已清除...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tvStyleIsSavedAndNeedsAChoice() {
        SettingActivity activity = launch();
        click(activity, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.boot_dialogue_cancel_button).performClick();
        // Closing with nothing chosen only shows a toast and keeps the dialog open.
        assertEquals("Please choose an option.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.p1_checkbox).performClick();
        dialog.findViewById(R.id.p2_checkbox).performClick();
        // After ticking p1 and then p2, the close button saves gridstyle under tvstyleis.
        dialog.findViewById(R.id.boot_dialogue_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("gridstyle", activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("tvstyleis", ""));
    }

    @Test
    public void wallpaperImageSavesItsChoice() {
        SettingActivity activity = launch();
        activity.findViewById(R.id.bg_main3).performClick();
        // The third wallpaper stores main_bg3 in a preferences file separate from the MAC and
        // style settings.
        assertEquals("main_bg3", activity.getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).getString("background", ""));
        assertEquals("You have changed the main screen wallpaper.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenMenuChangesTheMacThatTheNextLaunchUses() {
        SettingActivity activity = launch();
        // Four MENU presses, each a down and an up event, open the hidden menu.
        for (int i = 0; i < 4; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mac).performClick();
        Dialog macDialog = ShadowDialog.getLatestDialog();
        macDialog.findViewById(R.id.req_send_button).performClick();
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());

        ((EditText) macDialog.findViewById(R.id.mac_et)).setText(" 00:1A:79:12:34:56 ");
        // The padded input is stored trimmed as the MAC override, which the next launch reads into
        // macId.
        macDialog.findViewById(R.id.req_send_button).performClick();
        assertEquals("Mac Successfully changed", ShadowToast.getTextOfLatestToast());
        assertEquals("00:1A:79:12:34:56", launch().macId);
    }

    @Test
    public void weekEpgDecodesWholeAndPartialEntries() throws Exception {
        WeekEpg whole = WeekEpg.fromJSON(new JSONObject("{\"f_human\":\"Mon 14\",\"f_mysql\":\"2026-12-14\",\"today\":1}"));
        assertEquals("Mon 14", whole.f_human);
        assertEquals("2026-12-14", whole.f_mysql);
        assertEquals(1, whole.today);

        // A missing f_mysql key decodes to null rather than throwing, and the other fields still
        // load.
        WeekEpg partial = WeekEpg.fromJSON(new JSONObject("{\"f_human\":\"Tue 15\",\"today\":0}"));
        assertEquals("Tue 15", partial.f_human);
        assertNull(partial.f_mysql);
        assertEquals(0, partial.today);
    }
}
