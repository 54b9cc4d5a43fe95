/*
 * Groups the bracket results by round, filled from one flat score list in
 * `Tournament.calcTournament`.
 */
package com.solvenix.dogefut18.dogemaster;

import java.util.List;

public class ScoresHolder {
	public List<Score> scores;
	public List<Score> scores2;
	public List<Score> scores3;
	public Score finalScore;
	public Score thirdPlaceScore;
}
