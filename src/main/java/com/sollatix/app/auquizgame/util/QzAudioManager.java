/*
 * Wraps the system AudioManager to play the key click sound. init must run before playPressed, or
 * playPressed finds no manager.
 */
package com.sollatix.app.auquizgame.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the button press sound: the system key click.
 */
public class QzAudioManager {
    private Context mContext;
    private AudioManager mAudioManager;

    public QzAudioManager(Context context) {
        mContext = context;
    }

    public void init() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playPressed() {
        mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
