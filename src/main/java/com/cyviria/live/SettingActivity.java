/*
 * Runs a settings screen whose grid positions each start one action: a system settings screen, a
 * Volley request, a dialog or a background task. A one-second timer Runnable drives portal
 * connection. Option 1 arms it, the first tick with a network calls onConnecting, and the web
 * login result starts a StalkerClient that reports back through setConnecting, which ends the
 * polling. App updates follow a chain: fetchUpdateInfo shows a prompt, a storage permission check
 * or request comes next, and frontInstallApplication downloads the APK and opens the installer.
 * Choices persist in several SharedPreferences files, and the shared dialog fields let later
 * callbacks dismiss whichever dialog they last stored.
 */
package com.cyviria.live;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The screen is its own connect listener (onConnecting, setConnecting), its own StalkerClient
 * listener, its own PIN listener for the category-lock flow and its own click listener for the
 * five wallpaper thumbnails.
 */
public class SettingActivity extends AppCompatActivity implements ServerConnectListener, StalkerThreadListener, PinListener, View.OnClickListener {


    private static final String TAG = "SettingActivity";
    /**
     * The three request codes all ask for the same storage permission. onRequestPermissionsResult
     * uses only the code to pick the follow-up: clear the cache, download the update, or download
     * from fireBaseAppUrl.
     */
    private static final int FIREBASE_UPDATE_REQUEST_CODE = 1212;
    private static final int APPS_REQUEST_CODE = 1122;
    private static final int UPDATE_REQUEST_CODE = 4123;
    /**
     * Binary size steps used by bytes2String, each 1024 times the previous one, so SPACE_MB is
     * 1048576 and SPACE_GB is 1073741824.
     */
    private static double SPACE_KB = 1024;
    private static double SPACE_MB = 1024 * SPACE_KB;
    private static double SPACE_GB = 1024 * SPACE_MB;
    private static double SPACE_TB = 1024 * SPACE_GB;

    /**
     * Counts MENU key presses in onKeyDown. The fourth press opens the extra menu dialog and
     * resets the count to zero.
     */
    int clickcount = 0;
    GridView grid;
    /**
     * setConnecting writes isConnecting. isConnectRead false means a connection outcome is waiting
     * to be reported. It starts true, so the timer keeps polling until setConnecting has been
     * called.
     */
    boolean isConnecting;
    boolean isConnectRead = true;
    Server newServerIs;
    /**
     * Both start empty and get the first MAC address from NetworkUtility in onCreate. If that
     * lookup throws, they stay empty for the life of the screen.
     */
    String macId = "";
    String serialNumber = "";
    InputMethodManager imm;
    InputMethodManager immanger;
    InputMethodManager inmanager;
    /**
     * dialog, alertDialogIp, alertDialog and infoDialog are shared by several methods. Each new
     * dialog overwrites the field, so button handlers act on whichever dialog the field holds when
     * they run.
     */
    AlertDialog dialog;
    Button fireBaseUpdateButton;
    AlertDialog alertDialogIp;
    AlertDialog alertDialog;
    Dialog infoDialog;

    ImageView bg1, bg2, bg3, bg4, bg5;
    LinearLayout backLayout;
    /**
     * Set in onDestroy and checked by the timer before it reschedules itself, so polling ends with
     * the screen.
     */
    boolean destroying = false;

    /**
     * Read from a resource boolean. It picks the window setup in onCreate and decides whether
     * hideActionBar does anything.
     */
    boolean tabletSize;

    /**
     * Written by the download task's background loop and read in onProgressUpdate to build the
     * "downloaded/total" label.
     */
    long downloadedsize;
    long filesize;

    /**
     * One-shot trigger. Grid option 1 sets it, and the first timer tick that sees a network clears
     * it and calls onConnecting, so a single request never connects twice.
     */
    boolean neverConnected = false;
    /**
     * Polls once a second on the main thread. Each tick makes a fresh Handler and posts itself
     * again until both isConnecting and isConnectRead are false, then reports the result. Without
     * a network it keeps polling and never connects, until the screen is destroyed.
     */
    Runnable timer = new Runnable() {

        @Override
        public void run() {
            try {
                Log.d(TAG, "run: ...");

                boolean connected = isConnectingToInternet(getApplication());
                if (connected && neverConnected) {
                    neverConnected = false;
                    // Builds a server from the portal name chosen elsewhere and this device's MAC,
                    // with no stored credentials and marked active, before handing it to
                    // onConnecting.
                    newServerIs = new Server(1, Constants.connectedServerName, macId);
                    newServerIs.clearCredential();
                    newServerIs.setActive(true);
                    onConnecting(newServerIs);
                }
                count = count + 1;
                if (!connected) {

                }
                // Reached only after setConnecting(false) follows setConnecting(true). It hides
                // the loading overlay and sets isConnectRead back to true, so the outcome is shown
                // once and the loop stops.
                if (!isConnecting && !isConnectRead) {
                    findViewById(R.id.linearlayout_load).setVisibility(View.GONE);
                    isConnectRead = true;

                    // A nonzero last error gives one of two messages: the first when
                    // stalkerProtocolStatus is 1, which onCreate resets to -1, and a generic
                    // connection message otherwise.
                    if (StalkerProtocol.getLastError() != 0) {
                        if (Constants.stalkerProtocolStatus == 1) {
                            Toast.makeText(SettingActivity.this, "您的帐户未激活.\n请选择“联系我们”选项并联系我们.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SettingActivity.this, "Connection Problem.\n", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, "Server is connected successfully.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Log.d(TAG, "run: Handler runs again...");
                    // Without this check a destroyed activity would go on posting itself every
                    // second and touching views.
                    if (!destroying) {
                        new Handler().postDelayed(timer, 1000);
                    }

                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    };
    int count;

    /**
     * POST form fields for the expiry request. Grid option 6 rebuilds the map with only the
     * "macid" entry just before sending.
     */
    HashMap<String, String> paramHash;
    /**
     * updateApkUrl comes from the update response's "file" field. It is kept here because the
     * download may start later, from the permission callback, after the prompt has returned.
     */
    String apkPathIs = "";
    String updateApkUrl = "";
    String fireBaseAppUrl = "";
    RequestQueue requestQueue;
    /**
     * The TV style preference file stores Tv_Style_p2p for the first checkbox and Tv_Style_grid
     * for the second, under the key Tv_Style_Pref_name.
     */
    public static final String Tv_Style_Pref = "Preferences";
    public static final String Tv_Style_Pref_name = "tvstyleis";
    public static final String Tv_Style_p2p = "p2pstyle";
    public static final String Tv_Style_grid = "gridstyle";

    /*
        Sub Setting Option Members.
     */

    public static final String BOOT_SHARED_PREF_FILE = "setautobootoption";
    /**
     * Boot preference file and key. The value is BOOT_SHARED_PREF_YES or BOOT_SHARED_PREF_NO, and
     * NO is the default when nothing is stored.
     */
    public static final String BOOT_SHARED_PREF_KEY = "currentbootornot";
    public static final String BOOT_SHARED_PREF_YES = "setyes";
    public static final String BOOT_SHARED_PREF_NO = "setno";

    /**
     * Category names filled by getCategoriesInfoTask in the background. They are cleared and then
     * replaced by the lists StalkerProtocol returns, not appended to.
     */
    Vector<String> tvList = new Vector<>();
    Vector<String> movieList = new Vector<>();
    Vector<String> seriesList = new Vector<>();

    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";

    public static final String MY_PREFS_NAME = "AppUrlFile";
    /**
     * The wallpaper preference file and key. The stored value is a drawable name string such as
     * "main_bg3", written by setBackInMemory.
     */
    public static String sharedPrefName = "backgroundPref";
    public static String sharedPrefBackGround = "background";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsettings);
        requestQueue = Volley.newRequestQueue(this);
        clickcount = 0;
        fireBaseUpdateButton = (Button) findViewById(R.id.firebase_update_button);
        fireBaseUpdateButton.setVisibility(View.GONE);

        backLayout = (LinearLayout) findViewById(R.id.upper_back_layout);
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        // Tablets get fullscreen with hidden action bars. Other devices hide the upper back layout
        // and keep the screen on while fullscreen.
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            final View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            hideActionBar();
        } else {
            backLayout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        bg1 = (ImageView) findViewById(R.id.bg_main1);
        bg2 = (ImageView) findViewById(R.id.bg_main2);
        bg3 = (ImageView) findViewById(R.id.bg_main3);
        bg4 = (ImageView) findViewById(R.id.bg_main4);
        bg5 = (ImageView) findViewById(R.id.bg_main5);


        bg1.setOnClickListener(this);
        bg2.setOnClickListener(this);
        bg3.setOnClickListener(this);
        bg4.setOnClickListener(this);
        bg5.setOnClickListener(this);






        setImageBackGrounds();
        // Clears connection state on every creation, so the timer's message choice never uses a
        // status value left over from an earlier screen.
        neverConnected = false;
        Constants.stalkerProtocolStatus = -1;
        destroying = false;
        try {
            // The version string becomes the suffix of the update URL in option 3. If the package
            // lookup fails or versionName is null, the previous Constants value stays.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pInfo.versionName != null) {

                Constants.softwareVersion = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Runs StalkerProtocol.getSettingsInfo with the current StalkerThread credentials off the
        // main thread. onPostExecute ignores the result.
        new getParentPassInfoTask().execute();


        /* Getting Mac Id from Helper Functions. */
        try {
            // Both branches use the first address. Colons are percent-encoded before the serial is
            // generated, so "aa:bb" becomes "aa%3Abb". An empty array throws here and leaves macId
            // and serialNumber empty.
            String[] addressList = NetworkUtility.getMacAddresses(SettingActivity.this);
            if (addressList.length > 1) {
                serialNumber = StalkerProtocol.generateSerial(addressList[0].replace(":", "%3A"));
                macId = addressList[0];
            } else {
                macId = addressList[0];
                serialNumber = StalkerProtocol.generateSerial(addressList[0].replace(":", "%3A"));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        imm = (InputMethodManager) SettingActivity.this
                .getSystemService(INPUT_METHOD_SERVICE);
        immanger = (InputMethodManager) SettingActivity.this
                .getSystemService(INPUT_METHOD_SERVICE);
        inmanager = (InputMethodManager) SettingActivity.this
                .getSystemService(INPUT_METHOD_SERVICE);

        grid = (GridView) findViewById(R.id.setting_list);

        // Grid positions 0 to 10 in the switch below must stay in step with the item order
        // DataAdapter supplies, because the handler knows an option only by its position.
        DataAdapter adapter = new DataAdapter(SettingActivity.this);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        try {
                            // Request code 0 is ignored by onActivityResult except for re-hiding
                            // the bars, which happens for every result.
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            // A portal must have been chosen elsewhere first. The timer starts
                            // after one second and does the actual connect once a network is
                            // present.
                            if (Constants.connectedServerName.isEmpty()) {
                                Toast.makeText(SettingActivity.this, "Please select a portal first", Toast.LENGTH_SHORT).show();
                            } else {
                                neverConnected = true;
                                new Handler().postDelayed(timer, 1000);
                            }


                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_DISPLAY_SETTINGS), 0);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 3:
                        // The current version is appended to the update URL, so version "2.1"
                        // queries Constants.updateURL + "2.1". A reply of "[]" means no update.
                        fetchUpdateInfo(Constants.updateURL + Constants.softwareVersion);
                        break;
                    case 4:
                        try {
                            getDealerInfoVolley(Constants.contactUsUrl);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 5:
                        try {

                            // Clearing the cache needs storage permission. If it is missing, the
                            // request result with APPS_REQUEST_CODE resumes the flow in
                            // onRequestPermissionsResult.
                            if (hasPermissions()) {

                                refreshEveryThing();
                            } else {
                                requestAppsPerms();
                            }

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 6:
                        try {
                            paramHash = new HashMap<>();
                            paramHash.put("macid", macId);
                            getUserExpiryVolley();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 7:
                        try {
                            // Options 7 and 9 both require a session. A null auth token from
                            // StalkerThread means no server login has completed yet.
                            if (StalkerThread.getAuth() == null) {

                                Toast.makeText(SettingActivity.this, "Please connect to the server first.", Toast.LENGTH_SHORT).show();
                            } else {
                                parentalControl();

                            }

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;

                    case 8:
                        try {
                            changeTvStyle();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 9:
                        try {
                            if (StalkerThread.getAuth() == null) {

                                Toast.makeText(SettingActivity.this, "Please connect to the server first.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The PIN dialog calls back into onApplyPin or onCancelPin. Only a
                                // PIN matching the stored parent password opens the category
                                // blocking dialog.
                                new PinDialog(SettingActivity.this, SettingActivity.this).show();
                            }

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                    case 10:
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    private void getUserExpiryVolley() {
        // Posts the paramHash fields to the expiry endpoint and passes the raw body to
        // showSubscriptionInfo. Network errors are only logged, so the user sees nothing on
        // failure.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.getExpiryUrl,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showSubscriptionInfo(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("mylog", "Volley error : " + error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for the form fields when it builds the body. A null map sends no
                // fields, and otherwise every paramHash entry is copied into a new map.
                if (paramHash == null)
                    return null;

                Map<String, String> params = new HashMap<String, String>();

                for (String key : paramHash.keySet()) {
                    params.put(key, paramHash.get(key));
                }

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.bg_main1:
                    setBackInMemory("main_bg1");
                    break;
                case R.id.bg_main2:
                    setBackInMemory("main_bg2");
                    break;
                case R.id.bg_main3:
                    setBackInMemory("main_bg3");
                    break;
                case R.id.bg_main4:
                    setBackInMemory("main_bg4");
                    break;
                case R.id.bg_main5:
                    setBackInMemory("main_bg5");
                    break;
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }


    }

    public void setBackInMemory(String path) {
        // commit() writes synchronously, so the preference is stored before the toast confirms the
        // change.
        try {
            SharedPreferences settings = SettingActivity.this.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(sharedPrefBackGround, path);
            editor.commit();
            Toast.makeText(SettingActivity.this, "You have changed the main screen wallpaper.",Toast.LENGTH_SHORT).show();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void setImageBackGrounds() {
        try {
            // The thumbnails are loaded through Glide with a 220 by 124 size override, so each
            // full background image is decoded at thumbnail size.
            Glide.with(this).load(R.drawable.main_bg1).override(220, 124).into(bg1);
            Glide.with(this).load(R.drawable.main_bg2).override(220, 124).into(bg2);
            Glide.with(this).load(R.drawable.main_bg3).override(220, 124).into(bg3);
            Glide.with(this).load(R.drawable.main_bg4).override(220, 124).into(bg4);
            Glide.with(this).load(R.drawable.main_bg5).override(220, 124).into(bg5);


        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void changeCategorySetting() {
        // Only reached from onApplyPin after a correct PIN. The task loads the category lists and
        // then opens the blocking dialog itself.
        try {
            new getCategoriesInfoTask().execute();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void changeTvStyle() {
        // Shows two checkboxes that act as one exclusive choice, pre-checked from the stored
        // style. The close button saves the first box as p2p and otherwise grid, and refuses to
        // close while neither box is checked.
        try {
            infoDialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.tv_style_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            try {
                infoDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            final CheckBox p1Box = (CheckBox) infoDialog.findViewById(R.id.p1_checkbox);
            final CheckBox p2Box = (CheckBox) infoDialog.findViewById(R.id.p2_checkbox);
            Button dialogButton = (Button) infoDialog.findViewById(R.id.boot_dialogue_cancel_button);

            SharedPreferences prefs = getSharedPreferences(Tv_Style_Pref, MODE_PRIVATE);
            String restoredText = prefs.getString(Tv_Style_Pref_name, "");
            if (restoredText.equals(Tv_Style_p2p)) {
                p1Box.setChecked(true);
            }

            if (restoredText.equals(Tv_Style_grid)) {
                p2Box.setChecked(true);
            }

            p1Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking one box clears the other. Clicking an already checked box leaves
                    // both unchecked, and the close button then asks for a choice.
                    if (p2Box.isChecked()) {
                        p2Box.setChecked(false);
                    }
                }
            });

            p2Box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (p1Box.isChecked()) {
                        p1Box.setChecked(false);
                    }
                }
            });


            infoDialog.setCancelable(true);
            infoDialog.show();
            // Every dialog in this screen re-applies hideActionBar when dismissed on Lollipop and
            // later. That call only acts on tablets.
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hideActionBar();
                    }

                }
            });
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (p1Box.isChecked() || p2Box.isChecked()) {
                            if (p1Box.isChecked()) {
                                SharedPreferences settings = getSharedPreferences(Tv_Style_Pref, MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString(Tv_Style_Pref_name, Tv_Style_p2p);
                                editor.commit();
                            } else {
                                SharedPreferences settings = getSharedPreferences(Tv_Style_Pref, MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString(Tv_Style_Pref_name, Tv_Style_grid);
                                editor.commit();

                            }
                            if (infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, "Please choose an option.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void changePortal() {
        try {
            Toast.makeText(SettingActivity.this, "available soon.", Toast.LENGTH_SHORT).show();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void parentalControl() {
        // Asks for the current parent password and a new one. The current one must equal
        // Constants.parentPassword exactly, and only then is the change sent in the background and
        // the dialog closed.
        try {


            final Dialog passDialog = new Dialog(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_change_pass, null);
            final EditText parentPassET = (EditText) dialogView.findViewById(R.id.parent_pass_et);
            final EditText newPassET = (EditText) dialogView.findViewById(R.id.new_pass_et);
            Button reqSendButton = (Button) dialogView.findViewById(R.id.req_send_button);

            passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            passDialog.setContentView(dialogView);
            try {
                passDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            reqSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Either field being empty is enough to refuse. Both tests on each field check
                    // the same emptiness.
                    if (parentPassET.getText().toString().equals("") && parentPassET.getText().toString().isEmpty()
                            || newPassET.getText().toString().equals("") && newPassET.getText().toString().isEmpty()) {
                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (parentPassET.getText().toString().equals(Constants.parentPassword)) {
                            // The match above uses the untrimmed text, but the task receives
                            // trimmed values. The new password is passed as both the second and
                            // third argument.
                            new sendParentPassInfoTask().execute(parentPassET.getText().toString().trim(), newPassET.getText().toString().trim(), newPassET.getText().toString().trim());
                            if (passDialog.isShowing()) {
                                passDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(SettingActivity.this, "Please enter correct parent password", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });

            passDialog.show();

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void autoStartOnBootUp() {
        // Each click on the checkbox saves the boot choice at once, not when the dialog closes.
        // The close button only dismisses the dialog.
        try {
            infoDialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.app_boot_option_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            final CheckBox autoBoot = (CheckBox) infoDialog.findViewById(R.id.autostart_checkbox);


            SharedPreferences prefs = getSharedPreferences(BOOT_SHARED_PREF_FILE, Context.MODE_PRIVATE);
            String restoredText = prefs.getString(BOOT_SHARED_PREF_KEY, BOOT_SHARED_PREF_NO);
            if (restoredText.equals(BOOT_SHARED_PREF_YES)) {
                autoBoot.setChecked(true);
            } else {
                autoBoot.setChecked(false);
            }

            autoBoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (autoBoot.isChecked()) {
                        SharedPreferences settings = getSharedPreferences(BOOT_SHARED_PREF_FILE, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(BOOT_SHARED_PREF_KEY, BOOT_SHARED_PREF_YES);
                        editor.commit();
                        Toast.makeText(SettingActivity.this, "checked...", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences settings = getSharedPreferences(BOOT_SHARED_PREF_FILE, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(BOOT_SHARED_PREF_KEY, BOOT_SHARED_PREF_NO);
                        editor.commit();
                        Toast.makeText(SettingActivity.this, "not checked...", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            Button dialogButton = (Button) infoDialog.findViewById(R.id.boot_dialogue_cancel_button);

            infoDialog.setCancelable(true);
            infoDialog.show();
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hideActionBar();
                    }

                }
            });
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (infoDialog.isShowing()) {
                        infoDialog.dismiss();
                    }
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    public void showSubscriptionInfo(String userParams) {
        // Parses the expiry response as a JSON object and shows the expiry next to the device MAC.
        // A missing "expiry" key shows a placeholder text, and a body that is not JSON throws
        // before the dialog is shown.
        try {

            infoDialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.info_dialog);
            infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            final TextView expDayText = (TextView) infoDialog.findViewById(R.id.expiry_date);
            final TextView macText = (TextView) infoDialog.findViewById(R.id.device_id);
            JSONObject json = new JSONObject(userParams);
            String expiryIs = "";
            if (json.has("expiry")) {
                expiryIs = json.getString("expiry");
            } else {
                expiryIs = "Not Available Right Now";
            }
            macText.setText("设备MAC: " + macId);
            expDayText.setText("有效日期: " + expiryIs);

            Button dialogButton = (Button) infoDialog.findViewById(R.id.version_dialogue_cancel_button);

            infoDialog.setCancelable(true);
            infoDialog.show();
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hideActionBar();
                    }

                }
            });
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (infoDialog.isShowing()) {
                        infoDialog.dismiss();
                    }

                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        destroying = true;
    }


    @Override
    public void onConnecting(Server newServer) {
        StalkerThread.setServer(newServer);
        ChannelManager.clearAll();

        Intent portalIntent = new Intent(SettingActivity.this, WebViewActivity.class);
        String portalUrl = newServer.getHost();
        if (portalUrl.startsWith("http://") || portalUrl.startsWith("https://")) {

        } else {
            portalUrl = "http://" + portalUrl;
        }
        portalIntent.putExtra("portalUrl", portalUrl);
        portalIntent.putExtra("user", newServer.getUsername());
        portalIntent.putExtra("mac", newServer.getMac());
        portalIntent.putExtra("pass", newServer.getPassword());
        startActivityForResult(portalIntent, 111);

        setConnecting(true);

        findViewById(R.id.linearlayout_load).setVisibility(View.VISIBLE);
        Constants.checkServerAdded = true;
    }

    @Override
    public void setConnecting(boolean done) {
        this.isConnecting = done;
        this.isConnectRead = false;
    }

    /**
     * All three requests ask for the same storage permission and differ only in request code.
     * Below API 23 nothing is requested and no result callback arrives.
     */
    private void requestFireBaseUpdatePerms() {
        // REQUEST DYNAMIC PERMISSIONS.
        String[] perms = {

                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, FIREBASE_UPDATE_REQUEST_CODE);
        }
    }

    private void requestUpdatePerms() {
        // REQUEST DYNAMIC PERMISSIONS.
        String[] perms = {

                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, UPDATE_REQUEST_CODE);
        }
    }

    private void requestAppsPerms() {
        // REQUEST DYNAMIC PERMISSIONS.
        String[] perms = {

                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, APPS_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when every listed permission is granted to this process. With the single
     * entry, that means storage write permission alone.
     */
    private boolean hasPermissions() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE};


        for (String perm : perms) {
            int res = checkCallingOrSelfPermission(perm);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == APPS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshEveryThing();
            }
        }
        if (requestCode == UPDATE_REQUEST_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                // The update prompt is closed before the download task opens its own progress
                // dialog.
                if (alertDialog.isShowing() && alertDialog != null) {
                    alertDialog.dismiss();
                }
                new frontInstallApplication(SettingActivity.this).execute(updateApkUrl);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The denial toast appears only when the system would still show a rationale.
                    // After a permanent denial the request fails silently.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(SettingActivity.this, "you denied the permission", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        if (requestCode == FIREBASE_UPDATE_REQUEST_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                new frontInstallApplication(SettingActivity.this).execute(fireBaseAppUrl);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(SettingActivity.this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void getDealerInfoVolley(String myUrl) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, myUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null && !response.isEmpty() && !response.startsWith("<!DOCTYPE")) {
                                if (!response.isEmpty()) {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String dataMessage = jsonObject.getString("msg");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                                    builder.setMessage(dataMessage)
                                            .setCancelable(true)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            try {
                                                                if (alertDialogIp != null && alertDialogIp.isShowing()) {
                                                                    alertDialogIp.dismiss();
                                                                }
                                                            } catch (Exception exc) {

                                                            }


                                                        }
                                                    })
                                    ;
                                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(final DialogInterface dialog) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                hideActionBar();
                                            }

                                        }
                                    });

                                    alertDialogIp = builder.create();
                                    alertDialogIp.show();
                                }
                            } else {
                                Toast.makeText(SettingActivity.this, "No Result Found...", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception exc) {
                            Log.d("DevTrace", "exception in check if any " + exc.getLocalizedMessage());

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: in fetchPublicIpFromSourceOneVolley");
            }
        });

        //Adding the string request to the queue
        requestQueue.add(stringRequest);
    }


    /**
     * Reports true as soon as any network the ConnectivityManager knows is in the CONNECTED state.
     * It returns false when the service or the list is null.
     */
    public static boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            new StalkerClient(this, this).start();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideActionBar();
        }

    }

    /**
     * Only tablets hide their bars, by delegating to Launcher.hideActionBar. On phones this does
     * nothing.
     */
    public void hideActionBar() {
        if (tabletSize) {
            Launcher.hideActionBar(SettingActivity.this);
        }

    }

    private void refreshEveryThing() {
        // Asks for confirmation first. Only the positive button runs clearAllData, and either
        // button closes the dialog.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    SettingActivity.this);

            builder.setTitle("清理缓存");
            builder.setMessage("您确定要删除所有缓存数据吗？");
            builder.setCancelable(true);

            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            //clear APP Data to refresh the APP Data.
                            clearAllData();

                        }
                    });

            builder.setNegativeButton("否",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
            ;
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hideActionBar();
                    }

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void clearAllData() {
        // Deletes the cache tree, the downloaded update APK in external storage, and the top-level
        // entries of the internal files folder. Each step's exceptions are swallowed.
        try {
            deleteCache(SettingActivity.this);
            //To clear the download pathway also for update apk.
            try {

                String appPath = Environment.getExternalStorageDirectory()
                        + "/download/";

                File ff = new File(appPath);

                // A missing download folder is created, not scanned. When it exists, only the file
                // with the update's fixed name is deleted.
                if (!ff.exists()) {
                    ff.mkdirs();
                } else {
                    File[] list = ff.listFiles();

                    if (list != null) {
                        for (int ii = 0; ii < list.length; ii++) {
                            if (list[ii].getName().equals("vodstudio.apk")) {
                                list[ii].delete();

                            }

                        }
                    }
                }
            } catch (Exception exc) {

            }

            File dir = new File(this.getFilesDir().getAbsolutePath());
            if (dir.exists()) {
                File[] list = dir.listFiles();

                if (list != null) {
                    for (int ii = 0; ii < list.length; ii++) {
                        // File.delete removes files and empty folders only, so folders with
                        // content stay in place.
                        list[ii].delete();
                    }
                }
            }

            // All deletion has already finished synchronously. The three-second progress dialog
            // and toast are shown only as feedback to the user.
            final ProgressDialog dialog = new ProgressDialog(SettingActivity.this);
            dialog.setMessage("清理中...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (dialog.isShowing() && dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(SettingActivity.this, "缓存已清除...", Toast.LENGTH_LONG).show();
                }
            }, 3000);
        } catch (Exception exc) {

        }
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first failure. For cache/a/b.txt it removes b.txt, then
     * a, then cache, and a missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void fetchUpdateInfo(String url) {
        // A reply of "[]" means no update. Any other reply must be a JSON object with a "file"
        // URL, or the exception is printed and no prompt appears.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response.trim().equals("[]")) {
                            Toast.makeText(SettingActivity.this, "no update found.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject json = new JSONObject(response);
                                updateApkUrl = json.getString("file");

                                AlertDialog.Builder builder;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    builder = new AlertDialog.Builder(SettingActivity.this, R.style.MyAlertDialogStyle);
                                } else {
                                    builder = new AlertDialog.Builder(SettingActivity.this);
                                }
                                builder.setMessage("检测到新版本！请下载最新版本\n")
                                        .setCancelable(true)
                                        .setPositiveButton("更新",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {


                                                        // With permission granted, the download starts at
                                                        // once. Without it, the request is made and the
                                                        // UPDATE_REQUEST_CODE callback starts the download
                                                        // with the saved updateApkUrl.
                                                        if (hasPermissions()) {
                                                            if (alertDialog.isShowing()) {
                                                                alertDialog.dismiss();
                                                            }
                                                            new frontInstallApplication(SettingActivity.this).execute(updateApkUrl);
                                                        } else {
                                                            requestUpdatePerms();
                                                        }

                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        if (alertDialog.isShowing()) {
                                                            alertDialog.dismiss();
                                                        }

                                                    }
                                                });
                                // Kept in a field so both buttons and the permission callback can
                                // dismiss this prompt later.
                                alertDialog = builder.create();
                                try {
                                    alertDialog.show();
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        //Adding the string request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only MENU presses are counted, and every key is still passed to the superclass, so the
        // default behaviour stays.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {

                clickcount++;

                if (clickcount == 4) {
                    clickcount = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.app_setting_menu_dialog, null);
                    builder.setView(dialogView);
                    Button buttonFirebase = (Button) dialogView.findViewById(R.id.dialog_firebase);
                    Button buttonMac = (Button) dialogView.findViewById(R.id.dialog_mac);

                    dialog = builder.create();

                    buttonFirebase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    buttonMac.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChangeUserMac();
                        }
                    });


                    try {
                        dialog.show();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the trimmed text under "uniquemacidis" in the "Preferences" file, the same file that
     * holds the TV style. It does not change macId on this screen.
     */
    public void ChangeUserMac() {
        try {


            final Dialog macDialog = new Dialog(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.custom_change_mac, null);
            final EditText macET = (EditText) dialogView.findViewById(R.id.mac_et);
            Button reqSendButton = (Button) dialogView.findViewById(R.id.req_send_button);

            macDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            macDialog.setContentView(dialogView);
            try {
                macDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            reqSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (macET.getText().toString().equals("") && macET.getText().toString().isEmpty()) {
                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences settings = getSharedPreferences("Preferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("uniquemacidis", macET.getText().toString().trim());
                        editor.commit();
                        Toast.makeText(SettingActivity.this, "Mac Successfully changed", Toast.LENGTH_SHORT).show();
                        if (macDialog.isShowing()) {
                            macDialog.dismiss();
                        }


                    }
                }
            });

            macDialog.show();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Picks the largest unit below the value and formats with at most two decimals and locale
     * grouping. For example, 1536 gives "1.5 KB", 1000 gives "1,000 Byte(s)" and 5242880 gives "5
     * MB".
     */
    public static String bytes2String(long sizeInByte) {

        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);
        try {
            if (sizeInByte < SPACE_KB) {
                return nf.format(sizeInByte) + " Byte(s)";
            } else if (sizeInByte < SPACE_MB) {
                return nf.format(sizeInByte / SPACE_KB) + " KB";
            } else if (sizeInByte < SPACE_GB) {
                return nf.format(sizeInByte / SPACE_MB) + " MB";
            } else if (sizeInByte < SPACE_TB) {
                return nf.format(sizeInByte / SPACE_GB) + " GB";
            } else {
                return nf.format(sizeInByte / SPACE_TB) + " TB";
            }
        } catch (Exception exec) {
            return sizeInByte + " Byte(s)";
        }
    }

    @Override
    public void onApplyPin(String pin) {
        if (pin.equalsIgnoreCase(StalkerProtocol.getParentPassword())) {
            changeCategorySetting();
        }
    }

    @Override
    public void onCancelPin() {

    }


    /**
     * Fires a settings fetch with the current StalkerThread mac, host and auth. Both paths return
     * an empty string, and onPostExecute does nothing with it.
     */
    public class getParentPassInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {

                StalkerProtocol.getSettingsInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                return "";

            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    public class sendParentPassInfoTask extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask runs these in order, so the
         * main thread sees the value.
         */
        String newPass = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                newPass = params[1];
                return StalkerProtocol.sendParentPassInfo(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth(), params[0], params[1], params[2]);

            } catch (Exception exc) {
                exc.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty, null or "error" result is treated as failure and shows no message. On
            // success the new password is cached, so later PIN checks use it.
            if (result != null && !result.isEmpty() && !result.equals("error")) {

                StalkerProtocol.setParentPassword(newPass);

                Toast.makeText(SettingActivity.this, "Password Successfully changed.", Toast.LENGTH_SHORT).show();

            }
        }
    }


    public class getCategoriesInfoTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // The lists are cleared first. If a fetch below throws, the dialog still opens
                // with whichever lists are empty or already replaced.
                tvList.clear();

                movieList.clear();

                seriesList.clear();

                tvList = StalkerProtocol.getGenresString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                movieList = StalkerProtocol.getVodCategoryString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());
                seriesList = StalkerProtocol.getTvSeriesCategoryString(StalkerThread.getMac(), StalkerThread.getHost(), StalkerThread.getAuth());

            } catch (Exception exc) {
                exc.printStackTrace();
            }


            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Each of the three tables in CatDatabase holds blocked category names. The
                // adapters receive those names, and a checked box means the category is visible.
                final CatDatabase catDatabase = new CatDatabase(SettingActivity.this);

                infoDialog = new Dialog(SettingActivity.this, android.R.style.Theme_Holo_Dialog);
                infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infoDialog.setContentView(R.layout.cat_set_option_dialog);
                infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                try {
                    infoDialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                ListView tvCatLV = (ListView) infoDialog.findViewById(R.id.tv_list_is);
                ListView movieCatLV = (ListView) infoDialog.findViewById(R.id.movies_list_is);
                ListView seriesCatLV = (ListView) infoDialog.findViewById(R.id.tvseries_list_is);
                Button dialogButton = (Button) infoDialog.findViewById(R.id.boot_dialogue_cancel_button);

                // Sets left and right D-pad focus across the three lists, ordered TV, movies,
                // series.
                tvCatLV.setNextFocusRightId(R.id.movies_list_is);
                movieCatLV.setNextFocusRightId(R.id.tvseries_list_is);
                seriesCatLV.setNextFocusLeftId(R.id.movies_list_is);
                movieCatLV.setNextFocusLeftId(R.id.tv_list_is);


                tvCatLV.setAdapter(new CatCustomArrayAdapter(SettingActivity.this, tvList, catDatabase.getCategoryData("cattable")));
                tvCatLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {

                            final CheckBox catCheckBox = (CheckBox) view.findViewById(R.id.cat_checkbox);

                            // Clicking a row toggles its box. Unchecking inserts the name into the
                            // table (blocked), and checking deletes it (unblocked), keyed by the
                            // checkbox's own text.
                            if (catCheckBox.isChecked()) {
                                Toast.makeText(SettingActivity.this, catCheckBox.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                                catCheckBox.setChecked(false);
                                catDatabase.insertCatData(catCheckBox.getText().toString(), "cattable");
                            } else {
                                Toast.makeText(SettingActivity.this, catCheckBox.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                                catCheckBox.setChecked(true);
                                catDatabase.deleteCategory(catCheckBox.getText().toString(), "cattable");
                            }

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                });

                movieCatLV.setAdapter(new CatCustomArrayAdapter(SettingActivity.this, movieList, catDatabase.getCategoryData("movietable")));
                movieCatLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {

                            final CheckBox catCheckBox = (CheckBox) view.findViewById(R.id.cat_checkbox);

                            if (catCheckBox.isChecked()) {
                                Toast.makeText(SettingActivity.this, catCheckBox.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                                catCheckBox.setChecked(false);
                                catDatabase.insertCatData(catCheckBox.getText().toString(), "movietable");
                            } else {
                                Toast.makeText(SettingActivity.this, catCheckBox.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                                catCheckBox.setChecked(true);
                                catDatabase.deleteCategory(catCheckBox.getText().toString(), "movietable");
                            }

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                });

                seriesCatLV.setAdapter(new CatCustomArrayAdapter(SettingActivity.this, seriesList, catDatabase.getCategoryData("seriestable")));
                seriesCatLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {

                            final CheckBox catCheckBox = (CheckBox) view.findViewById(R.id.cat_checkbox);

                            if (catCheckBox.isChecked()) {
                                Toast.makeText(SettingActivity.this, catCheckBox.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                                catCheckBox.setChecked(false);
                                catDatabase.insertCatData(catCheckBox.getText().toString(), "seriestable");
                            } else {
                                Toast.makeText(SettingActivity.this, catCheckBox.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                                catCheckBox.setChecked(true);
                                catDatabase.deleteCategory(catCheckBox.getText().toString(), "seriestable");
                            }

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                });


                infoDialog.setCancelable(true);
                infoDialog.show();
                infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            hideActionBar();
                        }

                    }
                });
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                    }
                });
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }


    class frontInstallApplication extends AsyncTask<String, String, String> {

        ProgressDialog dialog;
        Context context;

        /**
         * constructor
         *
         * @param context context used for the progress dialog and toasts
         */
        public frontInstallApplication(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(context);
            dialog.setMessage("Downloading..");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
            // Not cancelable, so a back press cannot hide the progress while the download
            // continues.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    dialog.dismiss();
                    Log.d(TAG, "onDismiss: called.");

                }
            });
            try {
                dialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... apkUrl) {
            try {
                URL url = new URL(apkUrl[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                int lengthOfFile = c.getContentLength();
                // getContentLength returns -1 when the server gives no length. A percentage cannot
                // be computed then, so nothing is downloaded.
                filesize = lengthOfFile;
                if (lengthOfFile != -1) {
                    String app_path_new = getFilesDir() + "/";
                    Log.d("app Path", app_path_new);
                    //set the path where we want to save the file
                    File file = new File(app_path_new);
                    file.mkdirs();
                    File outputFile = new File(file, "vodstudio.apk");
                    if (outputFile.exists())
                        outputFile.delete();

                    try (FileOutputStream fos = new FileOutputStream(outputFile);
                         InputStream is = c.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        long total = 0;
                        downloadedsize = 0;
                        while ((len1 = is.read(buffer)) != -1) {
                            if (isCancelled()) {
                                break;
                            }
                            total += len1;
                            downloadedsize = downloadedsize + len1;
                            // The multiplication stays in long. In int, total * 100 would overflow
                            // past about 21 MB. For example, 512000 of 2048000 bytes gives 25.
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                            fos.write(buffer, 0, len1);
                        }
                    } finally {
                        // try-with-resources closes the file and stream first, and this finally
                        // block then disconnects.
                        c.disconnect();
                    }

                    // A cancelled download skips the installer. AsyncTask then calls onCancelled
                    // instead of onPostExecute, so the return value is unused.
                    if (!isCancelled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The authority string must match the FileProvider declared for the
                            // app, or getUriForFile throws and the task returns null.
                            Uri apkUri = FileProvider.getUriForFile(SettingActivity.this, "com.cyviria.live.provider", new File(app_path_new + "vodstudio.apk"));
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else {
                            outputFile.setReadable(true, false); // the installer reads it by path before N
                            Uri apkUri = Uri.fromFile(new File(app_path_new, "vodstudio.apk"));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }


                        return app_path_new;
                    } else {
                        return app_path_new;
                    }
                } else {
                    return "shut";
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
            } catch (Exception exc) {
                Log.d("DevTrace", "exception in oncancelled of asynk " + exc.getLocalizedMessage());

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Builds a byte label such as "512 KB/2 MB" from the shared counters, then sets the
            // bar to the percentage that doInBackground computed as text.
            dialog.setProgressNumberFormat(bytes2String(downloadedsize) + "/" + bytes2String(filesize));
            dialog.setProgress(Integer.parseInt(values[0]));

        }

        @Override
        protected void onPostExecute(String path) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
            } catch (Exception exc) {
                Log.d("DevTrace", "Exception in on post execute . " + exc.getLocalizedMessage());

            }
            // Success leaves the first branch empty. null, "null" and empty paths get a toast, and
            // "shut" passes that check but triggers the second toast, so each failure shows
            // exactly one message.
            if (path != null && !path.equalsIgnoreCase("null") && !path.isEmpty()) {
            } else {
                Toast.makeText(context, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
            }
            if (path != null && path.equals("shut")) {
                Toast.makeText(context, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
