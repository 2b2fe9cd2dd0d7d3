/*
 * okClicked serves the positive button and noClicked the negative one. The one-button dialog never
 * calls noClicked.
 */
package com.sollatix.app.auquizgame.ui;

import android.content.DialogInterface;

/**
 * Receives the button taps of the dialogs shown by BizHelper.
 */
public interface StdDialogCallback {
    void okClicked(DialogInterface dialog);

    void noClicked(DialogInterface dialog);
}
