/*
 * Plays short raw sound resources chosen through MediaName, where each constant carries its raw
 * resource id. play creates a new MediaPlayer for each call and releases it when playback
 * completes, so overlapping calls each have their own player. getDuration creates a player only to
 * read the length, then releases it at once. The Context given to the constructor is used for
 * every player.
 */
package com.bramelor.android.newfacepass.util;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.bramelor.android.newfacepass.R;

public class MediaUtil {

    private Context mContext;

    public MediaUtil(@NonNull Context context){
        mContext = context;
    }

    public enum MediaName{
        READ(R.raw.focus),
        SHUTTER(R.raw.camera),
        PUNCH_SUCCESS(R.raw.success),
        PUNCH_FAIL(R.raw.denied),
        WINNING(R.raw.winning_audio);

        private int mResourceId;

        MediaName(int id){
            mResourceId = id;
        }

        public int getResourceId(){
            return mResourceId;
        }
    }

    /**
     * The player is released only by the completion listener, so a sound that never completes
     * keeps its player.
     */
    public void play(MediaName mediaName){
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, mediaName.getResourceId());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Returns the length in milliseconds, as reported by MediaPlayer.getDuration.
     */
    public int getDuration(MediaName mediaName){
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, mediaName.getResourceId());
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }
}
