/*
 * The listener only hears setConnecting(false). The outcome lives in the static state that the
 * protocol calls leave behind: the token in StalkerThread, and the status in Constants and
 * StalkerProtocol.getLastError.
 */
package com.cyviria.live;

import android.content.Context;
import android.os.Handler;

// Connects to the portal of StalkerThread (handshake, profile, settings) and reports back on the main thread.
public class StalkerClient extends Thread {
    private Context context;
    private StalkerThreadListener listener;

    public StalkerClient(Context context, StalkerThreadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String token = StalkerProtocol.handshake(StalkerThread.getMac(), StalkerThread.getHost());
            StalkerThread.setAuth(token);
            // Settings, and with them the parent password, are fetched only for a profile with
            // status 0.
            if (StalkerProtocol.getProfile(StalkerThread.getMac(), StalkerThread.getHost(), token)) {
                StalkerProtocol.getSettingsInfo(StalkerThread.getMac(), StalkerThread.getHost(), token);
            }
        } catch (Exception exc) {
            // Failures are swallowed here so that the main-thread callback below is posted in
            // every case.
            exc.printStackTrace();
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.setConnecting(false);
            }
        });
    }
}
