/*
 * Receives the outcome of PinDialog: the trimmed PIN that was entered, or a cancel.
 */
package com.cyviria.live;

public interface PinListener {
    void onApplyPin(String pin);

    void onCancelPin();
}
