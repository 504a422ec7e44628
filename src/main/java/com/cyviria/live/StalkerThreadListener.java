/*
 * Callback that StalkerClient posts to the main thread when a connect attempt ends.
 */
package com.cyviria.live;

public interface StalkerThreadListener {
    void setConnecting(boolean done);
}
