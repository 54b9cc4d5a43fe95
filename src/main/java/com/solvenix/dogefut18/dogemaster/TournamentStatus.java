/*
 * Lists the stages a tournament can be in, from adding to finished.
 */
package com.solvenix.dogefut18.dogemaster;

public enum  TournamentStatus {
    READY_TO_ADD, WAIT_FOR_PLAYERS, WATCHED1, WATCHED2, WATCHED3, FINISHED
}
