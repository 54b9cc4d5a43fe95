/*
 * Describes one player card: its ids for card, player, club, league and nation, its overall
 * rating, position and attribute values. Helpers build resource names from ids and sort the card
 * type into groups such as in-form, bronze, silver, gold, legend or red. getCardFileName maps each
 * card type to an image base name. The old flag is written from outside by CardDao while it
 * indexes the full card list.
 */
package com.solvenix.dogefut18.game;

import android.graphics.drawable.Drawable;

import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Card {

    /**
     * Fixed-size list from Arrays.asList: elements may be replaced, but adding or removing throws
     * UnsupportedOperationException.
     */
    public static final List<String> attributes = Arrays.asList("pace", "dribbling", "shooting", "defending", "passing", "physical");
    public String name;
    public String cleanName;
    public CardType cardType;
    public int id;
    public int leagueId;
    public int clubId;
    public int overall;
    public int nationId;
    public String position;
    public Map<String, Integer> vals;
    public int playerId;
    /**
     * Set to true by CardDao's constructor when another card of the same player supersedes this
     * one, or when the id is in its fixed list.
     */
    public boolean old;

    /**
     * Position is compared to "GK" with equals called on the constant, so a null position gives
     * false rather than throwing.
     */
    public boolean isGoalkeeper(){
        return "GK".equals(position);
    }

    /**
     * Builds a resource name from the nation id, so nationId 14 gives "f_14".
     */
    public String getFlagFileName() {
        return "f_" + nationId;
    }

    /**
     * Card art name from the card id, so id 20500 gives "p_20500".
     */
    public String getResId() {
        return "p_" + id;
    }

    /**
     * Cards with id -1 return the name untouched. Otherwise the text after the first space is
     * taken, upper-cased. If trueName is false and that text has at least two characters, its first
     * two are replaced by "DOGE", so "Lionel Messi" gives "DOGESSI".
     */
    public String getShortName(boolean trueName){
        if(id == -1){
            return name;
        }
        int i = name.indexOf(" ");
        String s = null;
        // With no space the whole name is used, so "Pele" gives "PELE", or "DOGELE" when trueName
        // is false.
        if (i == -1) {
            s = name.toUpperCase();
        } else {
            s = name.substring(i + 1).toUpperCase();
        }
    // A result of zero or one character is returned unchanged even when trueName is false, since
    // substring(2) needs at least two characters.
    if(!trueName && s.length()>1){
        return "DOGE" + s.substring(2);
    }else{
        return s;
    }
    }

    /**
     * The base card reports no details resource, no offsets and no image; these methods return 0
     * or null.
     */
    public int getDetailsResourceId(){
        return 0;
    }

    public int getTopEditOffset(){
        return 0;
    }

    public int getTopOffset(){
        return 0;
    }

    public Drawable getItemImageFromAsset(ActivityUtils gameActivity){
        return null;
    }

    /**
     * Instance shortcut for the static mapping below, using this card's own type.
     */
    public String getCardFileName() {
        return getCardFileName(cardType);
    }

    /**
     * A card type with no case here leaves the result as the empty string; a null cardType throws
     * NullPointerException at the switch.
     */
    public static String getCardFileName(CardType cardType) {
        String cardFile = "";
        switch (cardType) {
            case TOTW_BRONZE:
                cardFile = "in_form_bronze";
                break;
            case TOTW_SILVER:
                cardFile = "in_form_silver";
                break;
            case TOTW_GOLD:
                cardFile = "in_form_gold";
                break;
            case LEGEND:
                cardFile = "legend";
                break;
            case SCREAM:
                cardFile = "scream";
                break;
            case IMOTM:
                cardFile = "imotm";
                break;
            case ORANGE:
                cardFile = "orange";
                break;
            case MOTM:
                cardFile = "motm";
                break;
            case MOVEMBER:
                cardFile = "move";
                break;
            case POTM:
                cardFile = "potm";
                break;
            case PTG:
                cardFile = "ptg";
                break;
            case PTGS:
                cardFile = "ptgs";
                break;
            case FOF:
                cardFile = "fof";
                break;
            case CHAMP:
                cardFile = "champ";
                break;
            case DOTS:
                cardFile = "dots";
                break;
            case OTW:
                cardFile = "otw";
                break;
            case RARE_BRONZE:
                cardFile = "rare_bronze";
                break;

            case CAREER_NONRARE_BROZNE:
                cardFile = "career_nonrare_bronze";
                break;
            case CAREER_RARE_BROZNE:
                cardFile = "career_rare_bronze";
                break;
            case CAREER_TOTW_BROZNE:
                cardFile = "career_totw_bronze";
                break;
            case RARE_SILVER:
                cardFile = "rare_silver";
                break;
            case RARE_GOLD:
                cardFile = "rare_gold";
                break;
            case NONRARE_BRONZE:
                cardFile = "nonrare_bronze";
                break;
            case NONRARE_SILVER:
                cardFile = "nonrare_silver";
                break;
            case NONRARE_GOLD:
                cardFile = "nonrare_gold";
                break;
            case TOTGS:
                cardFile = "totgs";
                break;
            case RED_GOLD:
                cardFile = "red_gold";
                break;
            case RED_SILVER:
                cardFile = "red_silver";
                break;
            case RED_BRONZE:
                cardFile = "red_bronze";
                break;
            case HERO:
                cardFile = "hero";
                break;
            case TOTY:
                cardFile = "toty";
                break;
            case TOTS_GOLD:
                cardFile = "tots_gold";
                break;
            case TOTS_SILVER:
                cardFile = "tots_silver";
                break;
            case TOTS_BRONZE:
                cardFile = "tots_bronze";
                break;
            case PRO:
                cardFile = "pro";
                break;
            case SBC:
                cardFile = "sbc";
                break;

            case FUTMAS:
                cardFile = "futmas";
                break;
            case SBC_PREMIUM:
                cardFile = "sbc_premium";
                break;
            case FUTTIE:
                cardFile = "futtie";
                break;
            case FUTTIE2:
                cardFile = "futtie2";
                break;
            case PINK:
                cardFile = "pink";
                break;
            case GREEN:
                cardFile = "green";
                break;
            case BIR:
                cardFile = "bir";
                break;
            case RB:
                cardFile = "rb";
                break;
            case WC:
                cardFile = "wc";
                break;
            case WC_ICO:
                cardFile = "wc_ico";
                break;
        }
        return cardFile;
    }

    /**
     * In-form covers the three TOTW types and also MOTM, IMOTM, ORANGE, HERO, BIR, RB, PINK and
     * GREEN; isTotw is the narrower check.
     */
    public boolean isInform(){
        return cardType == CardType.TOTW_BRONZE ||
                cardType == CardType.TOTW_GOLD ||
                cardType == CardType.TOTW_SILVER ||
                cardType == CardType.MOTM ||
                cardType == CardType.IMOTM ||
                cardType == CardType.ORANGE ||
                cardType == CardType.HERO ||
                cardType == CardType.BIR ||
                cardType == CardType.RB ||
                cardType == CardType.PINK ||
                cardType == CardType.GREEN
                ;

    }

    /**
     * Only these three types count as bronze; RED_BRONZE, TOTS_BRONZE and the career bronze types
     * return false here, and isSilver and isGold follow the same pattern.
     */
    public boolean isBronze() {
        return cardType == CardType.RARE_BRONZE ||
                cardType == CardType.NONRARE_BRONZE ||
                cardType == CardType.TOTW_BRONZE
                ;
    }

    public boolean isSilver() {
        return cardType == CardType.RARE_SILVER ||
                cardType == CardType.NONRARE_SILVER ||
                cardType == CardType.TOTW_SILVER;
    }

    public boolean isGold() {
        return cardType == CardType.RARE_GOLD ||
                cardType == CardType.NONRARE_GOLD ||
                cardType == CardType.TOTW_GOLD
                ;
    }


    /**
     * WC_ICO counts as a legend here and is also singled out by isWcLegend.
     */
    public boolean isLegend() {
        return cardType == CardType.LEGEND ||
                cardType == CardType.WC_ICO;
    }

    public boolean isRed(){
        return cardType == CardType.RED_BRONZE ||
                cardType == CardType.RED_GOLD ||
                cardType == CardType.RED_SILVER
                ;
    }

    /**
     * Delegates to CardType; CardDao uses this result to mark every earlier regular card of the
     * same player, in list order, as old.
     */
    public boolean isRegular(){
        return cardType.isRegular();
    }

    @Override

    public String toString() {
        // For example a card named "Lionel Messi" with overall 94 prints as "Lionel Messi[94]".
        return name + '[' + overall + ']';
    }

    /**
     * True only for the three TOTW types, unlike isInform.
     */
    public boolean isTotw() {
        return cardType == CardType.TOTW_BRONZE
                || cardType == CardType.TOTW_GOLD
                || cardType == CardType.TOTW_SILVER;
    }

    public boolean isPro() {
        return cardType == CardType.PRO;
    }

    public boolean isWcLegend(){
        return cardType == CardType.WC_ICO;
    }
}
