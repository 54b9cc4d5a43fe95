/*
 * A Firebase-mapped pair of a room string and an integer status.
 */
package com.solvenix.dogefut18.dogemaster;

import com.google.firebase.database.PropertyName;

public class RoomStatus  {
	@PropertyName("r")
	public String room;
	@PropertyName("s")
	public int status;

}
