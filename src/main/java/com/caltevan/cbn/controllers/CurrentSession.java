/*
 * Keeps a static collection of list media players shared across the app. Players are added and
 * removed one at a time, and the whole collection can be read or replaced.
 */
package com.caltevan.cbn.controllers;

import com.caltevan.cbn.mediaPlayers.CBNListsMediaPlayer;

import java.util.ArrayList;
import java.util.Collection;

public class CurrentSession {

    private static Collection<CBNListsMediaPlayer> media_players = new ArrayList<>();
    private static CurrentSession instance;
    public static Collection<CBNListsMediaPlayer> getMedia_players() {
        return media_players;
    }

    public static void setMedia_players(Collection<CBNListsMediaPlayer> medias) {
        media_players = medias;
    }

    private static CurrentSession getInstance(){
        if(instance == null){
            return new CurrentSession();
        }
        return instance;
    }

    /**
     * Null players are ignored, and a null collection left by setMedia_players is recreated first.
     * With the default ArrayList, adding the same player twice stores it twice.
     */
    public static void addtMediaPlayers(CBNListsMediaPlayer mediaPlayer){
        if(mediaPlayer != null) {
            if (media_players == null) {
                media_players = new ArrayList<>();
            }
            media_players.add(mediaPlayer);
        }
    }

    public static void removeMediaPlayer(CBNListsMediaPlayer activeMeidas){
        // Removes one occurrence; a player that is not held is ignored.
        if(activeMeidas != null && media_players != null){
            media_players.remove(activeMeidas);
        }
    }


}
