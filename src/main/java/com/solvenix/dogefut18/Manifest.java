/*
 * Declares one permission name string constant for this package.
 */
package com.solvenix.dogefut18;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.solvenix.dogefut18.permission.C2D_MESSAGE";
	}
}
