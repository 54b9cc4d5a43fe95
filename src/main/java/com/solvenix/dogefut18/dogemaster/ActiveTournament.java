/*
 * A plain data record for one tournament listing; `status` starts as READY_TO_ADD, and the grid
 * adapter and the `Tournament` constructor both branch on it.
 */
package com.solvenix.dogefut18.dogemaster;

import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.sbc.SBCRequirement;

import java.util.List;

public class ActiveTournament {
	public int num;
	public String name;
	public String room;
	public String cardImg;
	public TournamentStatus status = TournamentStatus.READY_TO_ADD;
	public List<CardType> allowedCards;
	public SBCRequirement requirement;
}
