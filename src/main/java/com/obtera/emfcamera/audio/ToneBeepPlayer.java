/*
 * Plays one fixed alert tone on the music stream through a single ToneGenerator made at
 * construction; each beep starts the tone for the given number of milliseconds.
 */
package com.obtera.emfcamera.audio;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Manages beeping (tone playing) for mobile resources
 */
public class ToneBeepPlayer implements BeepPlayer {

    private final ToneGenerator toneGenerator;

    public ToneBeepPlayer() {
        // Uses a default volume of 60 on the generator's 0 to 100 scale.
        this(60);
    }

    public ToneBeepPlayer(int volume) {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
    }

    @Override
    public void beep(int length) {
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, length);
    }
}
