/*
 * Callback told which Server a connection attempt is starting for.
 */
package com.cyviria.live;

public interface ServerConnectListener {
    void onConnecting(Server newServer);
}
