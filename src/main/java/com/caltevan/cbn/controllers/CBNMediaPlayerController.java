/*
 * Static helpers that call showPlay or hidePlay on a list media player, doing nothing when the
 * player is null.
 */
package com.caltevan.cbn.controllers;

import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;

public class CBNMediaPlayerController {

    public static void showPlay(CBNListsMediaPlayer mediaPlayer){
        if(mediaPlayer != null){
            mediaPlayer.showPlay();
        }
    }

    public static void hidePlay(CBNListsMediaPlayer mediaPlayer){
        if(mediaPlayer != null){
            mediaPlayer.hidePlay();
        }
    }
}
