/*
 * Holds one card's stats, identity and preloaded images as public fields, with two checks derived
 * from them.
 */
package com.solvenix.dogefut18.cards;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.solvenix.dogefut18.game.CardType;

public class WalkoutCard {

  public int cardId, overall, pac, sho, phy, dri, def, pas;
  public String position, clubCode, name;
  public CardType cardType;
  public Bitmap bigFlagBitmap, packBitmap, clubBitmap;
  public Drawable bigFlagDrawable, screen1Drawable, screen2Drawable,
      packDrawable, clubDrawable, cardDrawable, smallFlagDrawable, photoDrawable;

  /**
   * True for an overall of 83 or more, or for any card whose type is not regular; cardType must be
   * non-null whenever overall is 82 or less.
   */
  public boolean isWalkout() {
    return overall > 82 || !cardType.isRegular();
  }

  public boolean isGoalkeeper() {
    return "GK".equals(position);
  }
}
