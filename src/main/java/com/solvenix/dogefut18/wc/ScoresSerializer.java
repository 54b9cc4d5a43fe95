/*
 * Persists a run's scores, its goal scorers and an aborted flag.
 */
package com.solvenix.dogefut18.wc;

import java.util.List;

public interface ScoresSerializer {

    void serializeScores(List<Integer> scores, List<Integer> goalScorers);

    boolean isAborted();

    void setAbortedTrue();

    void removeAborted();
}
