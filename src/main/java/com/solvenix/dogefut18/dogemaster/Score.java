/*
 * The result of one two-sided match: regular goals plus optional penalty goals, with a winner
 * picked by goals first and penalties on a draw.
 */
package com.solvenix.dogefut18.dogemaster;

import com.solvenix.dogefut18.wc.Match;

public class Score {
	public int goals1;
	public int goals2;

	public int penalty1;
	public int penalty2;

	public Score(int goals1, int goals2) {
		this.goals1 = goals1;
		this.goals2 = goals2;
	}

	public Score(int goals1, int goals2, int penalty1, int penalty2) {
		this.goals1 = goals1;
		this.goals2 = goals2;
		this.penalty1 = penalty1;
		this.penalty2 = penalty2;
	}

	public Score(Match match) {
		this.goals1 = match.getGoals1();
		this.goals2 = match.getGoals2();
		// Penalty fields stay 0 unless the match went to penalties.
		if (match.isWithPenalty()) {
			this.penalty1 = match.getPenaltyGoals1();
			this.penalty2 = match.getPenaltyGoals2();
		}
	}

	/**
	 * Returns 0 for side one and 1 for side two. For example, 2:2 with penalties 4:3 gives 0,
	 * while 1:3 gives 1. Equal goals and equal penalties give 1.
	 */
	public int getWinnerIndex() {
		if (this.goals1 == this.goals2) {
			return (this.penalty1 > this.penalty2) ? 0 : 1;
		} else {
			return (this.goals1 > this.goals2) ? 0 : 1;
		}
	}

	@Override
	public String toString() {
		return Integer.toString(goals1) + ':' + Integer.toString(goals2);
	}
}
