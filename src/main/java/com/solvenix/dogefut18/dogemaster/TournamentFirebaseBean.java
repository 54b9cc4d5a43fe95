/*
 * A Firebase-style bean holding a tournament name and card type string.
 */
package com.solvenix.dogefut18.dogemaster;

public class TournamentFirebaseBean {
	public String name;
	public String cardType;
}
