/*
 * Scored and lost counts for one match row, filled in by SeasonsDao.
 */
package com.solvenix.dogefut18.career;

public class SeasonMatch {
    int scored;
    int lost;
}
