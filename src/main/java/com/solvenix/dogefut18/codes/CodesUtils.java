/*
 * Turns the text a player types into a GameCode reward descriptor. getGameCodes builds a fresh
 * HashMap from code text to entry on every call. checkCode first looks for a public exact match.
 * Failing that, it cuts the text at its first "X" and looks up the prefix; for a private entry,
 * the whole text must equal what generateCode produces for that user. Each GameCode holds either
 * an Integer value or a String valueStr, depending on which constructor built it, and its
 * GameCodeKind says what kind of reward it is.
 */
package com.solvenix.dogefut18.codes;

import com.solvenix.dogefut18.utils.SimpleHash;

import java.util.HashMap;
import java.util.Map;

public class CodesUtils {

    /**
     * Builds a new map on each call, so a caller that mutates the map or its entries affects only
     * its own copy; checkCode calls this up to twice per check. Every key is an upper-case
     * literal, because checkCode upper-cases its input before looking up; a key added in lower
     * case could never be matched. Reusing a key with put silently replaces the earlier entry.
     */
    public static Map<String, GameCode> getGameCodes() {
        Map<String, GameCode> coded = new HashMap<>();
        // SC entries use the Integer constructor, so their amount is in value and valueStr stays
        // null; for example, "START" carries 50000.
        GameCode sc50 = new GameCode("START", GameCodeKind.SC, false, 50000);
        coded.put(sc50.code, sc50);
        GameCode sc100 = new GameCode("MONEY", GameCodeKind.SC, false, 100000);
        coded.put(sc100.code, sc100);
        // Several codes share one payload string; "INFORM" and "INF" both resolve to an entry
        // whose valueStr is "inform".
        GameCode inform = new GameCode("INFORM", GameCodeKind.PACK, false, "inform");
        coded.put(inform.code, inform);
        GameCode inform2 = new GameCode("INF", GameCodeKind.PACK, false, "inform");
        coded.put(inform2.code, inform2);
        GameCode TMM82 = new GameCode("82+", GameCodeKind.PACK, false, "82+");
        coded.put(TMM82.code, TMM82);
        GameCode champions = new GameCode("CHAMP", GameCodeKind.PACK, false, "all_champions");
        coded.put(champions.code, champions);
        GameCode TMM83 = new GameCode("83PLUS", GameCodeKind.PACK, false, "83+");
        coded.put(TMM83.code, TMM83);
        GameCode TMM83c = new GameCode("+83", GameCodeKind.PACK, false, "83+");
        coded.put(TMM83c.code, TMM83c);
        GameCode devstart = new GameCode("DEVSTART", GameCodeKind.SC, false, 120000);
        coded.put(devstart.code, devstart);
        // Kinds other than PACK and SC also carry a String payload through the second constructor,
        // so consumers must branch on gameCodeKind to know which field to read.
        GameCode scratch = new GameCode("SCRATCH", GameCodeKind.SCRATCH, false, "scratch_inform");
        coded.put(scratch.code, scratch);
        GameCode oldinform = new GameCode("OLD", GameCodeKind.PACK, false, "old_inform1");
        coded.put(oldinform.code, oldinform);
        GameCode TMM84 = new GameCode("84PL", GameCodeKind.PACK, false, "84+");
        coded.put(TMM84.code, TMM84);
        GameCode TMM84c = new GameCode("PLUS84", GameCodeKind.PACK, false, "84+");
        coded.put(TMM84c.code, TMM84c);
        GameCode TMM84cc = new GameCode("84PACK", GameCodeKind.PACK, false, "84+");
        coded.put(TMM84cc.code, TMM84cc);
        GameCode TMM85Reusable = new GameCode("TRUENAMES", GameCodeKind.TRUENAMES, false, "");
        coded.put(TMM85Reusable.code, TMM85Reusable);
        GameCode TMM83off = new GameCode("CLUB", GameCodeKind.PACK, false, "83+club");
        coded.put(TMM83off.code, TMM83off);
        GameCode TMM83off2 = new GameCode("NILVEN", GameCodeKind.PACK, false, "83+club");
        coded.put(TMM83off2.code, TMM83off2);
        GameCode TMM85 = new GameCode("85P", GameCodeKind.PACK, false, "85+");
        coded.put(TMM85.code, TMM85);
        GameCode PTG = new GameCode("PTG", GameCodeKind.PACK, false, "ptg");
        coded.put(PTG.code, PTG);
        GameCode TMM85c = new GameCode("SUPER85", GameCodeKind.PACK, false, "85+");
        coded.put(TMM85c.code, TMM85c);
        GameCode TMM85Lab = new GameCode("JP24GM", GameCodeKind.PACK, false, "85+");
        coded.put(TMM85Lab.code, TMM85Lab);
        // MISSION entries carry a short string in valueStr, here "dev", rather than a pack
        // identifier.
        GameCode TMM85Mis = new GameCode("DEVPRO18", GameCodeKind.MISSION, false, "dev");
        coded.put(TMM85Mis.code, TMM85Mis);
        GameCode code = new GameCode("CODE", GameCodeKind.PACK, false, "85+");
        coded.put(code.code, code);
        GameCode TMM85Dogename = new GameCode("DOGENAMES", GameCodeKind.DOGENAMES, false, "ko");
        coded.put(TMM85Dogename.code, TMM85Dogename);
        GameCode icon50 = new GameCode("ICON50", GameCodeKind.PACK, false, "icon50");
        coded.put(icon50.code, icon50);
        GameCode icon50b = new GameCode("JP24GM50", GameCodeKind.PACK, false, "icon50");
        coded.put(icon50b.code, icon50b);
        GameCode TMM85MisDouble = new GameCode("JP24GMPRO", GameCodeKind.MISSION, false, "jp");
        coded.put(TMM85MisDouble.code, TMM85MisDouble);
        GameCode TMM85Freepack = new GameCode("PACK", GameCodeKind.PACK, false, "85+");
        coded.put(TMM85Freepack.code, TMM85Freepack);
        GameCode Torun = new GameCode("DEVT", GameCodeKind.DEVTOUR, false, "dev");
        coded.put(Torun.code, Torun);
        GameCode TMMIcon = new GameCode("ICO", GameCodeKind.PACK, false, "icon");
        coded.put(TMMIcon.code, TMMIcon);
        GameCode TMMIcon2 = new GameCode("AAAAA", GameCodeKind.PACK, false, "icon");
        coded.put(TMMIcon2.code, TMMIcon2);
        // CARD entries use the Integer constructor like SC entries, so their payload sits in value
        // rather than valueStr.
        GameCode Christmas = new GameCode("FUTMAS", GameCodeKind.CARD, false, 41347);
        coded.put(Christmas.code, Christmas);
        GameCode InformCodeUpgrade = new GameCode("3INFORM", GameCodeKind.PACK, false, "inform3");
        coded.put(InformCodeUpgrade.code, InformCodeUpgrade);
        GameCode InformPromo = new GameCode("PRESENT", GameCodeKind.SC, false, 150000);
        coded.put(InformPromo.code, InformPromo);
        GameCode InformCheck = new GameCode("PIRLO", GameCodeKind.CARD, false, 41438);
        coded.put(InformCheck.code, InformCheck);
        GameCode InformCode16 = new GameCode("INF3", GameCodeKind.PACK, false, "inform3");
        coded.put(InformCode16.code, InformCode16);
        GameCode TM86 = new GameCode("86WOW", GameCodeKind.PACK, false, "86+");
        coded.put(TM86.code, TM86);
        GameCode TMM2018 = new GameCode("2018", GameCodeKind.PACK, false, "icon");
        coded.put(TMM2018.code, TMM2018);
        GameCode TM86b = new GameCode("86PACK", GameCodeKind.PACK, false, "86+");
        coded.put(TM86b.code, TM86b);
        GameCode TM86bb = new GameCode("86P", GameCodeKind.PACK, false, "86+");
        coded.put(TM86bb.code, TM86bb);
        GameCode GIFT = new GameCode("CASH", GameCodeKind.SC, false, 160000);
        coded.put(GIFT.code, GIFT);
        GameCode DOGE1 = new GameCode("DRAGON", GameCodeKind.PACK, false, "87+");
        coded.put(DOGE1.code, DOGE1);
        GameCode GIFT1 = new GameCode("CASE", GameCodeKind.PACK, false, "special_code");
        coded.put(GIFT1.code, GIFT1);
        GameCode GIFT2 = new GameCode("SNOW", GameCodeKind.PACK, false, "special_code");
        coded.put(GIFT2.code, GIFT2);
        GameCode DOGE1b = new GameCode("FIVE", GameCodeKind.PACK, false, "87+");
        coded.put(DOGE1b.code, DOGE1b);
        GameCode TMMOTW = new GameCode("OTW", GameCodeKind.PACK, false, "otw");
        coded.put(TMMOTW.code, TMMOTW);
        GameCode TMMClub = new GameCode("ORLIK", GameCodeKind.PACK, false, "89+");
        coded.put(TMMClub.code, TMMClub);
        GameCode DOGE1c = new GameCode("DRAGONS", GameCodeKind.PACK, false, "87+");
        coded.put(DOGE1c.code, DOGE1c);
        GameCode GIFT3 = new GameCode("CASE2", GameCodeKind.PACK, false, "special_code");
        coded.put(GIFT3.code, GIFT3);

        GameCode DOGE1d = new GameCode("DOGE", GameCodeKind.PACK, false, "87+");
        coded.put(DOGE1d.code, DOGE1d);
        GameCode ROMA = new GameCode("ROMA", GameCodeKind.PACK, false, "87+");
        coded.put(ROMA.code, ROMA);
        GameCode gift4 = new GameCode("YT", GameCodeKind.PACK, false, "special_code");
        coded.put(gift4.code, gift4);
        // Marked private, so typing "PRO" on its own never redeems it; only the per-user form
        // "PROX" followed by five hash characters from generateCode is accepted.
        GameCode gift1Pro = new GameCode("PRO", GameCodeKind.SPECIAL, true, "ko");
        coded.put(gift1Pro.code, gift1Pro);
        GameCode TM87 = new GameCode("PACK87", GameCodeKind.PACK, false, "87+");
        coded.put(TM87.code, TM87);
        GameCode TM87b = new GameCode("888", GameCodeKind.PACK, false, "88+");
        coded.put(TM87b.code, TM87b);
        GameCode PTG2 = new GameCode("PTG2", GameCodeKind.PACK, false, "ptg");
        coded.put(PTG2.code, PTG2);
        GameCode GIFT4b = new GameCode("DOGE87", GameCodeKind.PACK, false, "87+");
        coded.put(GIFT4b.code, GIFT4b);

        GameCode gift7 = new GameCode("DOGEOUT", GameCodeKind.SPECIAL, false, "oudoge");
        coded.put(gift7.code, gift7);
        GameCode gift7b = new GameCode("DOGEIN", GameCodeKind.SPECIAL, false, "doge");
        coded.put(gift7b.code, gift7b);

        // JP2, JP3 and JP4 are private entries that share the payload "85++". Each must be entered
        // in its own user-specific form, for example "JP2X" plus five characters.
        GameCode GIFT4c2 = new GameCode("JP2", GameCodeKind.PACK, true, "85++");
        coded.put(GIFT4c2.code, GIFT4c2);
        GameCode GIFT4c3 = new GameCode("JP3", GameCodeKind.PACK, true, "85++");
        coded.put(GIFT4c3.code, GIFT4c3);
        GameCode GIFT4c4 = new GameCode("JP4", GameCodeKind.PACK, true, "85++");
        coded.put(GIFT4c4.code, GIFT4c4);

        GameCode llama = new GameCode("LLAMA", GameCodeKind.PACK, false, "llama3");
        coded.put(llama.code, llama);

        GameCode TM88 = new GameCode("BBB", GameCodeKind.PACK, false, "88+");
        coded.put(TM88.code, TM88);
        GameCode TM88b = new GameCode("UT", GameCodeKind.PACK, false, "88+");
        coded.put(TM88b.code, TM88b);
        GameCode TM88c = new GameCode("PACK88", GameCodeKind.PACK, false, "88+");
        coded.put(TM88c.code, TM88c);
        GameCode TOTS = new GameCode("TOTS", GameCodeKind.PACK, false, "tots1");
        coded.put(TOTS.code, TOTS);
        GameCode TOST = new GameCode("TOST", GameCodeKind.PACK, false, "tots1");
        coded.put(TOST.code, TOST);
        GameCode TOTS2 = new GameCode("2TOTS", GameCodeKind.PACK, false, "tots2p");
        coded.put(TOTS2.code, TOTS2);

        GameCode TOTS3a = new GameCode("TTS3", GameCodeKind.PACK, false, "tots3p");
        coded.put(TOTS3a.code, TOTS3a);
        GameCode TOTS3b = new GameCode("T3TS", GameCodeKind.PACK, false, "tots3p");
        coded.put(TOTS3b.code, TOTS3b);
        GameCode TOTS3c = new GameCode("TTT", GameCodeKind.PACK, false, "tots3p");
        coded.put(TOTS3c.code, TOTS3c);
        // WC_PACK entries are keyed and looked up exactly like PACK entries; only the kind
        // differs.
        GameCode WC_CUP = new GameCode("CUP", GameCodeKind.WC_PACK, false, "wc");
        coded.put(WC_CUP.code, WC_CUP);

        GameCode WC86_CUP = new GameCode("CUP86", GameCodeKind.WC_PACK, false, "wc86");
        coded.put(WC86_CUP.code, WC86_CUP);
        GameCode WC86_CUPb = new GameCode("C86", GameCodeKind.WC_PACK, false, "wc86");
        coded.put(WC86_CUPb.code, WC86_CUPb);
        GameCode WC87_CUP = new GameCode("SUPER87", GameCodeKind.WC_PACK, false, "wc87");
        coded.put(WC87_CUP.code, WC87_CUP);
        GameCode WC87_CUP_b = new GameCode("DOGECUP", GameCodeKind.WC_PACK, false, "wc87");
        coded.put(WC87_CUP_b.code, WC87_CUP_b);
        GameCode ekstra89 = new GameCode("EKSTRA89", GameCodeKind.PACK, false, "89+");
        coded.put(ekstra89.code, ekstra89);
        GameCode WC89_CUP = new GameCode("MS89", GameCodeKind.WC_PACK, false, "wc89");
        coded.put(WC89_CUP.code, WC89_CUP);

        GameCode WC90_CUP = new GameCode("9090", GameCodeKind.WC_PACK, false, "wc90");
        coded.put(WC90_CUP.code, WC90_CUP);
        GameCode TM90 = new GameCode("YT90", GameCodeKind.PACK, false, "90+");
        coded.put(TM90.code, TM90);
        GameCode TM90b = new GameCode("P90", GameCodeKind.PACK, false, "90+");
        coded.put(TM90b.code, TM90b);

        GameCode lw_codes = new GameCode("WHEEL", GameCodeKind.PACK, false, "lw_code");
        coded.put(lw_codes.code, lw_codes);
        GameCode lw_codesb = new GameCode("LUCKY", GameCodeKind.PACK, false, "lw_code");
        coded.put(lw_codesb.code, lw_codesb);
        GameCode lw_codesc = new GameCode("KOLO", GameCodeKind.PACK, false, "lw_code");
        coded.put(lw_codesc.code, lw_codesc);

        GameCode notHave = new GameCode("MISSING", GameCodeKind.PACK, false, "notHave");
        coded.put(notHave.code, notHave);
        GameCode notHave2 = new GameCode("GOAL", GameCodeKind.PACK, false, "notHave");
        coded.put(notHave2.code, notHave2);
        GameCode notHave3 = new GameCode("PROFIT", GameCodeKind.PACK, false, "notHave");
        coded.put(notHave3.code, notHave3);

        // "MAX" contains an "X", so checkCode can return it only through the exact-match path;
        // after the cut, its prefix "MA" is not a key.
        GameCode tm91 = new GameCode("MEGA", GameCodeKind.PACK, false, "91+");
        coded.put(tm91.code, tm91);
        GameCode tm91b = new GameCode("MAX", GameCodeKind.PACK, false, "91+");
        coded.put(tm91b.code, tm91b);
        GameCode tm91c = new GameCode("NICE", GameCodeKind.PACK, false, "91+");
        coded.put(tm91c.code, tm91c);


        return coded;
    }

    public static GameCode checkCode(String text, String userId) {
        // Upper-casing makes the match case-insensitive, because every key and every generated
        // private code is upper case. A null text throws a NullPointerException here.
        text = text.toUpperCase();
        // text keeps the full upper-cased input for the private comparison below, while code may
        // be shortened to its prefix.
        String code = text;
        // public codes such as MAX contain the "X" separator themselves
        GameCode exactCode = getGameCodes().get(code);
        // A private entry typed without a suffix also matches here but does not return. For
        // example, "PRO" falls through, has no "X", is found again as private, and then fails the
        // generateCode comparison, so null is returned.
        if (exactCode != null && !exactCode.isPrivate) {
            return exactCode;
        }
        // private codes have the form CODE + "X" + hash
        int i = code.indexOf("X");
        if (i != -1) {
            code = code.substring(0, i);
        }
        GameCode gameCode = getGameCodes().get(code);
        // An unknown prefix, including text with nothing before the "X", yields null rather than
        // an exception.
        if (gameCode == null) {
            return null;
        }
        if (gameCode.isPrivate) {
            // The full input is compared to the code regenerated from the prefix and this userId,
            // so a suffix generated for another user does not match.
            if (!generateCode(code, userId).equals(text)) {
                return null;
            }
        }
        return gameCode;
    }


    /**
     * Concatenates the prefix, a literal "X" and the first five characters of SimpleHash.calcHash
     * over the prefix followed by the upper-cased userId, then upper-cases the result.
     * Upper-casing userId makes IDs that differ only in case produce the same code. A null userId
     * throws, and substring(0, 5) throws if the hash is shorter than five characters.
     */
    public static String generateCode(String code, String userId) {
        return (code + "X" + SimpleHash.calcHash(code + userId.toUpperCase()).substring(0, 5)).toUpperCase();
    }


    /**
     * Immutable in practice only because getGameCodes creates new instances on each call; the
     * fields are public and writable. Exactly one of value and valueStr is set by the
     * constructors, and the other stays null.
     */
    public static class GameCode {

        public String code;
        public GameCodeKind gameCodeKind;
        /**
         * Boxed Integer, so it is null for entries built with the String constructor and unboxing
         * it there would throw.
         */
        public Integer value;
        /**
         * Read by checkCode to decide whether the per-user hash suffix is required.
         */
        public boolean isPrivate;
        public String valueStr;

        /**
         * Package-private constructor, so entries can only be created from this package; it leaves
         * valueStr null.
         */
        GameCode(String code, GameCodeKind gameCodeKind, boolean isPrivate, Integer value) {
            this.code = code;
            this.gameCodeKind = gameCodeKind;
            this.isPrivate = isPrivate;
            this.value = value;
        }

        /**
         * String-payload constructor; it leaves value null, so only valueStr identifies the
         * reward.
         */
        GameCode(String code, GameCodeKind gameCodeKind, boolean isPrivate, String valueStr) {
            this.code = code;
            this.gameCodeKind = gameCodeKind;
            this.isPrivate = isPrivate;
            this.valueStr = valueStr;
        }

    }

    /**
     * Classifies what an entry grants and which payload field the consumer should read: value for
     * SC and CARD entries, and valueStr for the other kinds used in getGameCodes.
     */
    public enum GameCodeKind {
        CARD, SC, SCRATCH, REUSABLE_PACK, WC_PACK, PACK, SPECIAL, MISSION, DEVTOUR, HIDDEN_SBC, TRUENAMES, DOGENAMES;
    }
}
