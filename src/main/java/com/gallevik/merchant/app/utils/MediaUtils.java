package com.gallevik.merchant.app.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.RawRes;

import java.io.IOException;

/**
 * Wraps one MediaPlayer. play() and stop() must not be called after destroy(), which sets the
 * player to null.
 */
public class MediaUtils {
    private MediaPlayer player;

    public MediaUtils(Context context, Uri uri) {
        // MediaPlayer.create returns an already prepared player
        player = MediaPlayer.create(context, uri);
    }

    public MediaUtils(Context context, @RawRes int resId) {
        player = MediaPlayer.create(context, resId);
    }

    public void play() {
        if (!player.isPlaying()) {
            player.start();
        }
    }

    /**
     * After stop(), a MediaPlayer needs prepare() before start() can play again, so it is prepared
     * here.
     */
    public void stop() {
        if (player.isPlaying()) {
            player.stop();
            try {
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }
}
