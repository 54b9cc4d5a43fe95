/*
 * A client-side team entry in a tournament bracket, holding squad player ids, loyalty flags,
 * positions, formation, logo and owner uid.
 */
package com.solvenix.dogefut18.dogemaster;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ChampionPlayer {
	public String name;
	public Drawable logo;
	public List<Integer> players;
	public List<Boolean> playersLoyalty;
	public List<String> positions;
	public String flagImg;
	public String formation;
	/**
	 * Set by `Tournament.addPlayer` when `uid` matches the local player's uid.
	 */
	public boolean myTeam;
	public String uid;
}
