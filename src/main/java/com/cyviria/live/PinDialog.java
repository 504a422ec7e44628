/*
 * A title-less dialog that collects a PIN and hands it, trimmed, to its PinListener, or tells the
 * listener the user cancelled. It checks nothing itself.
 */
package com.cyviria.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public class PinDialog extends Dialog {
    private PinListener listener;

    public PinDialog(Context context, PinListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pin_dialog);
        final EditText pinET = (EditText) findViewById(R.id.pin_et);
        findViewById(R.id.pin_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first lets the listener show another dialog, or reopen this one,
                // without the old one still on screen.
                dismiss();
                listener.onApplyPin(pinET.getText().toString().trim());
            }
        });
        findViewById(R.id.pin_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onCancelPin();
            }
        });
    }
}
