/*
 * Keeps one MediaPlayer for voice playback, set to the music stream and shared by every caller of
 * getInstance.
 */
package com.eldero.android.platform.thirdgit.audioRecoder;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音的唯一播放器。
 */
public class Player {
    private static Player instance;

    public MediaPlayer mediaPlayer;

    private Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * synchronized, so two threads calling at the same moment cannot create two players.
     */
    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }
}
