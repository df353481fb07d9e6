/*
 * play builds a new MediaPlayer on each call and prepares it in the background; onPrepared starts
 * it and broadcasts ACTION_PLAY, and stop releases it and broadcasts ACTION_PAUSE. initialize must
 * come first, since play reads radio and onPrepared reads context.
 */
package com.renrerix.app.services;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.renrerix.app.models.Radio;
import com.renrerix.app.receiver.Action;

import java.io.IOException;

// The one player of the app: streams the initialized station.
public class RadioPlayerService implements MediaPlayer.OnPreparedListener {

    private static final RadioPlayerService instance = new RadioPlayerService();
    private Context context;
    private Radio radio;
    private MediaPlayer mediaPlayer;

    public static RadioPlayerService getInstance() {
        return instance;
    }

    public static void initialize(Context context, Radio radio, int position) {
        // The application Context outlives every screen, so keeping it here holds no screen alive.
        instance.context = context.getApplicationContext();
        instance.radio = radio;
    }

    public Radio getPlayingRadioStation() {
        return radio;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play() {
        if (mediaPlayer != null) {
            // Releasing the old player first means a station switch never leaves two streams
            // running.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(radio.radio_url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("RadioPlayerService", "play: " + radio.radio_url, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        context.sendBroadcast(new Intent(Action.ACTION_PLAY));
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling it keeps isPlaying off a released player and stops a second stop from
            // broadcasting again.
            mediaPlayer = null;
            context.sendBroadcast(new Intent(Action.ACTION_PAUSE));
        }
    }
}
