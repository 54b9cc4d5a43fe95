/*
 * A server-side team record with squad player ids, loyalty flags, formation, logo id and overall
 * rating.
 */
package com.solvenix.dogefut18.dogemaster;

import java.util.List;

public class ServerChampionPlayer {
	public String name;
	public List<Integer> players;
	public List<Boolean> playersLoyalty;
	public String formation;
	public int logoId;
	public int overall;
}
