/*
 * Plain record for one player in the queue or a room, stored in the Firebase Realtime Database
 * under short one-letter keys; empty position slots hold -1.
 */
package com.solvenix.dogefut18.dragonsgames;

import com.google.firebase.database.PropertyName;

import java.util.List;

public class MatchQueuePlayer {

    @PropertyName("u")
    public String uid;

    @PropertyName("n")
    public String teamName;

    @PropertyName("f")
    public String formation;

    @PropertyName("p")
    public List<Integer> players;

    @PropertyName("s")
    public List<Integer> positions;

    @PropertyName("v")
    public int variant;

    @PropertyName("c")
    public int flag;

}
