package cn.com.garrivik.aiananas.parent.AbSdk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Beeps and vibrates when the scanner finds a code.
 */
public class BeepSoundManager {
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private int beepResId;

    public BeepSoundManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the sound once per resource; the activity's volume keys then control the music stream
     * the beep plays on.
     */
    public void setBeepResId(int resId, Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mediaPlayer != null && beepResId == resId) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // null when the sound cannot be loaded: the scanner then only vibrates
        mediaPlayer = MediaPlayer.create(activity, resId);
        beepResId = resId;
    }

    /**
     * The beep is left out when the phone is silent or on vibrate.
     */
    public void playBeepSoundAndVibrate() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mediaPlayer != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }
}
