/*
 * Builds the fixed puzzle data for each level and the scrambled letter set that goes with each
 * puzzle. getLogos(level) creates one LevelLogo per hard-coded entry, sets its stars, fileName and
 * name, fills its letters by calling generateLetters(name, 1), and appends it to a new list in
 * source order. generateLetters keeps the name's characters that LogoEngine.isSpecialChar does not
 * flag and pads them with letters drawn from a 26-letter alphabet. It then draws LETTERS_COUNT of
 * them in random order from a Random seeded with the seed plus the name's hash, so the same name
 * and seed always yield the same list. No state is shared between calls: every call builds new
 * lists and new LevelLogo objects.
 */
package com.solvenix.dogelogo;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * All members are static and nothing is cached, so each getLogos call rebuilds its LevelLogo
 * objects and reruns generateLetters for every one of them. Two calls for the same level return
 * distinct objects with the same field values, because letter generation depends only on the name
 * and the constant seed passed at every call site.
 */
public class LogoManager {

    /**
     * Size of every list generateLetters returns: the padding loop tops the kept name characters
     * up to this many, and the draw loop then takes exactly this many. It is package-private, so
     * it is visible to other classes in this package. Raising it means more random padding per
     * name; lowering it below a name's kept count makes the draw leave some of that name's
     * characters out.
     */
    static final int LETTERS_COUNT = 14;
    /**
     * Matches the entry count of every branch in getLogos: levels 0 through 9 each add exactly 30
     * logos. This class never reads the constant, so adding or removing an entry in one branch
     * puts that level's list out of step with it without any error here.
     */
    public static final int LOGOS_IN_LEVEL = 30;

    /**
     * Returns a new mutable list for levels 0 to 9, in the order the blocks appear. Any other
     * level, including a negative one, matches no branch and yields an empty list rather than an
     * error. Within each level the star values never decrease from one entry to the next, starting
     * at 1 and ending at 4. Each call redoes all the work, including 30 generateLetters calls for
     * a valid level.
     */
    public static List<LevelLogo> getLogos(int level) {
        // Created fresh on every call, so a caller that edits the returned list does not affect
        // the list a later call returns.
        List<LevelLogo> logos = new ArrayList<>();

        // Level 0 holds 10 one-star, 10 two-star, 8 three-star and 2 four-star entries. Across the
        // branches the one-star share shrinks one at a time from 10 down to 2, and levels 8 and 9
        // both have 2.
        if (level == 0) {
            {
                // Each block keeps its own logo and letters variables inside braces, which is what
                // lets every block reuse the same names. Moving a declaration out to the enclosing
                // scope would clash with the next block's declaration of the same local, which
                // Java rejects at compile time.
                LevelLogo logo = new LevelLogo();
                // The branches use only the star values 1, 2, 3 and 4, and each level lists its
                // entries grouped by star value in rising order. An entry inserted outside its
                // group would break the ordering every level currently keeps.
                logo.stars = 1;
                // fileName is stored as a bare int and this class never reads it back. It is not
                // derived from the name or from the entry's position in the list.
                logo.fileName = 229;
                // Characters such as '#' and '*' are part of the stored name and count toward
                // name.length() in generateLetters. Whether they reach the letter list depends
                // only on LogoEngine.isSpecialChar, and each one it flags adds one padding letter
                // in its place.
                logo.name = "ANDER#***LECHT";

                // Every call site passes seed 1, so the generator's seed depends only on the name:
                // 1 + name.hashCode(). String.hashCode is fixed by the language specification, so
                // a given name gets the same padding and the same order on every run.
                List<String> letters = generateLetters(logo.name, 1);

                // The logo holds the LETTERS_COUNT-element list that generateLetters has just
                // built, and no other entry shares that list.
                logo.letters = letters;
                // Appending in block order fixes each logo's index within its level, and that
                // order is what keeps the star groups ascending.
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 31;
                // The escaped accented capital is a single UTF-16 char, so it counts once toward
                // name.length() and, unless flagged, becomes one letter string that the padding
                // alphabet never produces. The space is tested by isSpecialChar like any other
                // character, and whether it is kept depends on that method alone.
                logo.name = "FC K\u00d6LN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 32;
                logo.name = "LEVER#***KUSEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 22;
                logo.name = "BORUSSIA*D";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 23;
                logo.name = "BORUSSIA*M";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 21;
                // This name has 16 characters, two more than LETTERS_COUNT. With exactly 2
                // flagged, the kept 14 fill the pool with no padding. With fewer flagged, more
                // than 14 are kept and the draw leaves some out. Each flagged character beyond 2
                // adds one random letter.
                logo.name = "BAYERN***M\u00dcNCHEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 34;
                // Digits in a name pass through generateLetters like letters unless isSpecialChar
                // flags them. Padding never produces digits, because the alphabet holds only
                // letters.
                logo.name = "SCHALKE**04";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 38;
                logo.name = "WERDER***BREMEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 175;
                logo.name = "WOLFSBURG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 166;
                logo.name = "HERTHA***BERLIN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                // First two-star entry of level 0, after ten one-star ones. This two-star group
                // also runs to ten entries before the three-star group begins.
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1824;
                logo.name = "EINTRACHT";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 10029;
                logo.name = "HOFFEN#**HEIM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 39;
                logo.name = "ATALANTA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 192;
                logo.name = "CHIEVO***VERONA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 110556;
                // Worked case for a short name: 5 characters with none flagged gives skippedCount
                // 0, so the padding loop runs 14 - 5 + 0 = 9 times. The pool then holds 14
                // entries, and all 14 are drawn in random order.
                logo.name = "GENOA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 267;
                logo.name = "SPARTA***PRAHA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 278;
                logo.name = "AEK******ATHENS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1884;
                logo.name = "PANATH#**INAIKOS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 55;
                logo.name = "UDINESE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1843;
                logo.name = "PALERMO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Eight three-star entries start here. The level then closes with two four-star
                // ones, bringing level 0 to exactly 30.
                logo.stars = 3;
                logo.fileName = 91;
                logo.name = "DERBY****COUNTY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 294;
                logo.name = "ESTAC****TROYES";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 110781;
                // The accented letter reaches isSpecialChar as a one-character string produced by
                // String.valueOf. The letter list keeps the exact character, with no mapping to a
                // plain letter.
                logo.name = "CLUB LE\u00d3N";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 260;
                logo.name = "TENERIFE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1861;
                logo.name = "ALMER\u00cdA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1917;
                // This name has 17 characters, so 3 must be flagged just to bring the kept count
                // down to LETTERS_COUNT. With 3 flagged, padding adds nothing and the draw only
                // reorders the kept characters.
                logo.name = "WIGAN****ATHLETIC";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1919;
                logo.name = "BRISTOL**CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 462;
                logo.name = "VALLA#***DOLID";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 0 ends with only two four-star entries, the fewest of any level. Later
                // levels hold 4, 5, 6, 7, 14, 15, 19, 23 and 24.
                logo.stars = 4;
                logo.fileName = 1477;
                logo.name = "JEONBUK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1516;
                logo.name = "MIDTJYL#*LAND";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 1) {
            {
                // Level 1 holds 9 one-star, 10 two-star, 7 three-star and 4 four-star entries, 30
                // in all.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 44;
                logo.name = "INTER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 112172;
                logo.name = "RB*******LEIPZIG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 110374;
                logo.name = "FIOREN#**TINA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 45;
                logo.name = "JUVENTUS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 46;
                logo.name = "LAZIO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 47;
                logo.name = "MILAN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 48;
                logo.name = "NAPOLI";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 52;
                logo.name = "AS ROMA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 95;
                logo.name = "LEICESTER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Start of level 1's ten two-star entries. The stars value is copied straight into
                // the logo and is not used by generateLetters.
                logo.stars = 2;
                logo.fileName = 1837;
                logo.name = "SAMPDORIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 54;
                logo.name = "TORINO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 448;
                logo.name = "ATHLETIC*BILBAO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 86;
                logo.name = "RANGERS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 3;
                logo.name = "BLACKBURN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 25;
                logo.name = "FREIBURG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 189;
                logo.name = "BOLOGNA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1842;
                logo.name = "CAGLIARI";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 28;
                // A name with no separator characters at all. With its 11 characters all kept, 14
                // - 11 + 0 = 3 padding letters are drawn.
                logo.name = "HAMBURGERSV";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 169;
                logo.name = "FSV MAINZ";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 1's seven three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 94;
                logo.name = "IPSWICH**TOWN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 819;
                logo.name = "KOBENHAVN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 480;
                // Worked case for the longest names, 18 characters. The padding bound is 14 - 18 +
                // skippedCount, so the loop adds letters only when at least 5 are flagged: with 5
                // flagged, 13 are kept and 1 letter is padded. With exactly 4 flagged, the kept 14
                // fill the pool alone. With fewer than 4, the bound is negative, padding adds
                // nothing, and the 14 draws leave the surplus in the discarded pool.
                logo.name = "RAYO*****VALLECANO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1032;
                logo.name = "MONTERREY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1882;
                logo.name = "TOLUCA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 206;
                logo.name = "HELLAS***VERONA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 110062;
                logo.name = "GIRONA FC";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 1's four four-star entries begin here and close the level at 30.
                logo.stars = 4;
                logo.fileName = 689;
                logo.name = "NY RED***BULLS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 696;
                logo.name = "KANSAS***CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 101025;
                // This 16-character name mixes an escaped accented capital with '#' and '*'. The
                // accented char is one char in the count, and how many of the other markers
                // isSpecialChar flags decides whether padding or trimming happens.
                logo.name = "GEN\u00c7LER#*BIRLIGI";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1028;
                logo.name = "MORELIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 2) {

            {
                // Level 2 holds 8 one-star, 10 two-star, 7 three-star and 5 four-star entries, 30
                // in all.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 240;
                logo.name = "ATL\u00c9TICO*M";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 242;
                logo.name = "DEPORTIVO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 452;
                logo.name = "ESPANYOL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 449;
                logo.name = "REAL*****BETIS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 243;
                logo.name = "REAL*****MADRID";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 9;
                logo.name = "LIVERPOOL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 481;
                logo.name = "SEVILLA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 10;
                logo.name = "MAN******CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 2's ten two-star entries begin with a name holding an escaped accented
                // capital. That capital stays in the letters as written.
                logo.stars = 2;
                logo.fileName = 573;
                logo.name = "M\u00c1LAGA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 109;
                // A 3-character name: if none are flagged, 11 of the 14 letters come from padding.
                // Padding draws with replacement, so duplicates of the name's own letters and of
                // each other are likely.
                logo.name = "WBA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 19;
                logo.name = "WEST*****HAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 450;
                logo.name = "CELTA****VIGO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 457;
                logo.name = "REAL*****SOCIEDAD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 479;
                logo.name = "OSASUNA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1903;
                logo.name = "UTRECHT";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1913;
                logo.name = "HEEREN#**VEEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 896;
                logo.name = "FC BASEL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 12;
                logo.name = "MIDDLES#*BROUGH";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 2's seven three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 467;
                logo.name = "EIBAR";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 472;
                logo.name = "LAS******PALMAS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1013;
                logo.name = "SAN******LORENZO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1877;
                logo.name = "BOCA*****JUNIORS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 436;
                logo.name = "TRABZON#*SPOR";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 742;
                logo.name = "BURSASPOR";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 210;
                logo.name = "CAEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 2's five four-star entries begin here.
                logo.stars = 4;
                logo.fileName = 673;
                logo.name = "KRC GENK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 200;
                logo.name = "PESCARA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 10019;
                logo.name = "SANTA****MARIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1900;
                logo.name = "MOREI#***RENSE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 665;
                // This name and the level 3 entry later that starts the same way differ only in
                // their endings. Their hash codes, and so their seeds, differ, which makes both
                // the padding and the order unrelated between the two.
                logo.name = "VIT\u00d3RIA**S";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 3) {
            {
                // Level 3 holds 7 one-star, 9 two-star, 8 three-star and 6 four-star entries, 30
                // in all.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 461;
                logo.name = "VALENCIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 483;
                logo.name = "VILLA#***RREAL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 241;
                // This 18-character name has seven '*' in a row. Each one is tested separately, so
                // each flagged '*' raises skippedCount by one and adds one padding letter.
                logo.name = "FC*******BARCELONA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 11;
                logo.name = "MAN******UNITED";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 17;
                logo.name = "SOUT#****HAMPTON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 1806;
                logo.name = "STOKE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 106;
                logo.name = "SUNDER#**LAND";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 3's nine two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 1952;
                logo.name = "HULL CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 327;
                // The same escaped accented capital appears twice in this name. Kept characters
                // are never deduplicated, so both copies go into the pool and both are drawn.
                logo.name = "BE\u015eIKTA\u015e";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 71;
                logo.name = "FC NANTES";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1792;
                logo.name = "NORWICH**CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1853;
                logo.name = "LEVANTE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1876;
                logo.name = "RIVER****PLATE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 78;
                logo.name = "CELTIC***GLASGOW";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1871;
                logo.name = "LEGIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 2;
                logo.name = "ASTON****VILLA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 3's eight three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 744;
                logo.name = "RIO AVE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 101085;
                logo.name = "RACING***CLUB";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1898;
                logo.name = "BOAVISTA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1893;
                logo.name = "MAR\u00cdTIMO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 459;
                // This name is 14 characters, exactly LETTERS_COUNT. With no character flagged the
                // pool is the name alone and the draw only shuffles it; each flagged character
                // adds one random letter in its place.
                logo.name = "SPORTING*GIJ\u00d3N";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1909;
                logo.name = "VITESSE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 232;
                logo.name = "STANDARD*LIEGE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 231;
                logo.name = "CLUB*****BRUGGE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 3's six four-star entries begin here.
                logo.stars = 4;
                logo.fileName = 113142;
                logo.name = "ALANY#***ASPOR";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 741;
                logo.name = "ANTALY#**ASPOR";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1887;
                // See the level 2 name with the same beginning: the differing endings give
                // different seeds, so the two letter sets share only the characters the names have
                // in common.
                logo.name = "VIT\u00d3RIA G";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1892;
                logo.name = "FC PA\u00c7OS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1889;
                logo.name = "BELE#****NENSES";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 674;
                logo.name = "KAA GENT";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 4) {
            {
                // Level 4 holds 6 one-star, 8 two-star, 9 three-star and 7 four-star entries, 30
                // in all. It is the only level whose three-star group is its largest.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 236;
                logo.name = "FC*******PORTO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 234;
                logo.name = "BENFICA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 237;
                logo.name = "SPORTING";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 18;
                logo.name = "TOTTENHAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 8;
                logo.name = "LEEDS****UNITED";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 13;
                logo.name = "NEWCASTLE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 4's eight two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 144;
                logo.name = "FULHAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1793;
                logo.name = "READING";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1807;
                logo.name = "SHEFFIELD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1925;
                logo.name = "BRENTFORD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1860;
                logo.name = "GETAFE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1816;
                logo.name = "AMIENS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1809;
                logo.name = "TOULOUSE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 217;
                logo.name = "LORIENT";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 4's nine three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 463;
                logo.name = "DEPORTIVOA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1819;
                // Besides '*', this name has a hyphen and an escaped accented capital. Each is
                // checked by isSpecialChar on its own, and the hyphen counts toward name.length()
                // whether or not it is kept.
                logo.name = "SAINT-***\u00c9TIENNE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 682;
                logo.name = "OOSTENDE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1915;
                logo.name = "GRONINGEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1746;
                logo.name = "EMPOLI";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 110832;
                logo.name = "GRANADA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 693;
                logo.name = "CHICAGO**FIRE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 695;
                logo.name = "FC DALLAS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1823;
                logo.name = "AS NANCY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 4's seven four-star entries begin here.
                logo.stars = 4;
                logo.fileName = 224;
                logo.name = "N\u00ceMES";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 272;
                logo.name = "ODENSE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1920;
                logo.name = "OLDHAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 705;
                // Here the escaped accented capital is the first character. Position in the name
                // does not matter, since the draw loop picks from random positions anyway.
                logo.name = "\u00d6REBRO SK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1790;
                logo.name = "PORTS#***MOUTH";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 543;
                logo.name = "REGENS#**BURG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 418;
                logo.name = "TROMSO IL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 5) {
            {
                // Level 5 holds 5 one-star, 5 two-star, 6 three-star and 14 four-star entries, 30
                // in all. From here on, four-star entries form the majority of each level.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 59;
                logo.name = "BORDEAUX";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 73;
                // A 3-character name, like the level 6 entry that differs from it by one letter.
                // The one-letter difference changes the hash and therefore the whole random
                // sequence, so their padding letters are unrelated.
                logo.name = "PSG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 88;
                logo.name = "BIRMIN***GHAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 312;
                logo.name = "DINAMO***MOSCOW";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 485;
                // Digits after the '*' behave as described for the other digit name: kept unless
                // flagged, and never produced by padding.
                logo.name = "HANNOVER*96";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 5's five two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 65;
                logo.name = "LOSC*****LILLE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 219;
                // This name and the next share a prefix but differ in length and hash. The next
                // one, with 13 characters all kept, gets 1 padding letter, while this 10-character
                // one gets 4.
                logo.name = "OLYMPIQUEM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 66;
                logo.name = "OLYMPIQUELYON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 325;
                logo.name = "GALATA#**SARAY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 315;
                logo.name = "CSKA*****MOSCOW";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 5's six three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 70;
                logo.name = "MONT#****PELLIER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 72;
                logo.name = "OGC NICE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1530;
                logo.name = "ANGERS***SCO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 687;
                logo.name = "COLUMBUS*CREW";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 873;
                logo.name = "LECH";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 110093;
                logo.name = "INDEPEND#IENTE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 5's fourteen four-star entries begin here and run to the end of the
                // branch.
                logo.stars = 4;
                logo.fileName = 111035;
                logo.name = "LOBOS****BUAP";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1813;
                logo.name = "CHAMOIS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 708;
                logo.name = "HAMMARBY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 576;
                logo.name = "HOLSTEIN*KIEL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 700;
                logo.name = "ELFSBORG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 2026;
                logo.name = "LORCA FC";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1825;
                logo.name = "MSV******DUISBURG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1456;
                logo.name = "ODDS BK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1951;
                logo.name = "OXFORD***UNITED";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 209;
                logo.name = "STURM****GRAZ";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 205;
                logo.name = "VENEZIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 838;
                // Another 18-character name: with fewer than 4 characters flagged, some kept
                // characters are dropped by the draw, since it takes only 14 entries.
                logo.name = "BRAY*****WANDERERS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 149;
                logo.name = "LINCOLN**CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1940;
                // 13 characters with no separators. If all are kept, exactly one random letter is
                // added.
                logo.name = "MANSFIELDTOWN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 6) {
            {
                // Level 6 holds 4 one-star, 5 two-star, 6 three-star and 15 four-star entries, 30
                // in all.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 246;
                logo.name = "FEYENOORD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 247;
                logo.name = "PSV";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 280;
                logo.name = "OLYMP#***IACOS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 393;
                logo.name = "PAOK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 6's five two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 14;
                logo.name = "NOTTING#*HAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1896;
                logo.name = "SC BRAGA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 110;
                logo.name = "WOLVER#**HAMPTON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1939;
                logo.name = "HUDDERS#*FIELD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1799;
                logo.name = "CRYSTAL**PALACE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 6's six three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 1961;
                logo.name = "CARDIFF**CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1968;
                logo.name = "C\u00c1DIZ CF";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1831;
                // This 15-character name has both a space and a '*'. Exactly one of the 15 must be
                // flagged for the kept count to equal LETTERS_COUNT with no padding.
                logo.name = "FC UNION*BERLIN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 1848;
                logo.name = "BARI";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 76;
                logo.name = "STRAS#***BOURG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 15;
                logo.name = "QUEENS***PARK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 6's fifteen four-star entries begin here and close the branch.
                logo.stars = 4;
                logo.fileName = 111144;
                logo.name = "SEATTLE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1944;
                logo.name = "CAMBRIDGE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 507;
                logo.name = "CHEM*****NITZER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1800;
                logo.name = "COVENTRY*CITY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 2056;
                logo.name = "DAEGU FC";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 142;
                logo.name = "DONCASTER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1572;
                logo.name = "DROGHEDA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 143;
                logo.name = "EXETER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 27;
                logo.name = "HANSA****ROSTOCK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1463;
                logo.name = "HAUGESUND";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 561;
                logo.name = "FOREST***GREEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1571;
                logo.name = "GALWAY***UNITED";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 212;
                // 16 characters: an escaped accented capital, one '#', four '*' and ten more
                // letters. The '#' and '*' markers make up the only characters whose flagging
                // decides whether this name is padded or trimmed.
                logo.name = "CH\u00c2TE#****AUROUX";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 299;
                logo.name = "LILLE#***STROM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 357;
                logo.name = "MORECAMBE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 7) {
            {
                // Level 7 holds 3 one-star, 4 two-star, 4 three-star and 19 four-star entries, 30
                // in all.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 1;
                logo.name = "ARSENAL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 69;
                logo.name = "AS*******MONACO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 245;
                logo.name = "AJAX";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 7's four two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 697;
                logo.name = "LA*******GALAXY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1943;
                logo.name = "BOURNE#**MOUTH";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1796;
                logo.name = "BURNLEY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 101059;
                logo.name = "SHAKHTAR";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 7's four three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 111974;
                logo.name = "SASSUOLO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 379;
                // 14 characters including a space and a '*'. Each flagged one of those two frees
                // one slot, which padding then fills with a random letter.
                logo.name = "STADE DE*REIMS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 4;
                logo.name = "WANDERERS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 269;
                logo.name = "BRONDBY";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 7's nineteen four-star entries begin here and close the branch.
                logo.stars = 4;
                logo.fileName = 322;
                logo.name = "GRASS*****HOPPER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 900;
                logo.name = "YOUNG****BOYS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 688;
                logo.name = "DC UNITED";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 698;
                logo.name = "HOUSTON**DYNAMO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 691;
                logo.name = "NEW******ENGLAND";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 694;
                logo.name = "COLORADO";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1908;
                logo.name = "FC TWENTE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1914;
                logo.name = "ZWOLLE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 2013;
                logo.name = "KAS EUPEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 680;
                // 18 characters, including a hyphen and four '*'. Only if all five are flagged do
                // 13 remain, leaving room for one random padding letter.
                logo.name = "SINT-****TRUIDENSE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 670;
                logo.name = "CHARLEROI";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 2007;
                logo.name = "LOKEREN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 110915;
                logo.name = "CESENA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 110734;
                logo.name = "CROTONE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 650;
                logo.name = "DEN******HAAG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 492;
                logo.name = "WEHEN****WIESBADEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1880;
                logo.name = "GUADA****LAJARA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1879;
                logo.name = "CLUB*****AM\u00c9RICA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1878;
                logo.name = "CRUZ*****AZUL";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 8) {
            {
                // Level 8 holds 2 one-star, 3 two-star, 2 three-star and 23 four-star entries, 30
                // in all.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 5;
                logo.name = "CHELSEA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 36;
                // 18 characters with six '*'. If all six are flagged, 12 letters are kept and 2
                // are padded.
                logo.name = "VFB******STUTTGART";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 8's three two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 100767;
                logo.name = "SPARTAK**MOSCOW";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 326;
                logo.name = "FENER#***BAH\u00c7E";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1808;
                logo.name = "BRIGHTON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 8's two three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 298;
                logo.name = "ROSENBORG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 160;
                logo.name = "VFL******BOCHUM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 8's twenty-three four-star entries begin here and close the branch.
                logo.stars = 4;
                logo.fileName = 710;
                logo.name = "DJURGAR**DENS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 711;
                logo.name = "BK H\u00c4CKEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 77;
                logo.name = "ABERDEEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1867;
                logo.name = "C\u00d3RDOBA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 417;
                logo.name = "MOLDE FK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 433;
                logo.name = "AIK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 378;
                logo.name = "BRESTOIS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 29;
                logo.name = "KAISER#**SLAUTERN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 159;
                logo.name = "ARMINIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 165;
                logo.name = "GREUTHER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 171;
                logo.name = "N\u00dcRNBERG";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1478;
                logo.name = "JEJU*****UNITED";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 230;
                logo.name = "ROYAL****ANTWERP";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 110145;
                logo.name = "VERACRUZ";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1854;
                logo.name = "ALBACETE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1801;
                logo.name = "PRESTON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 199;
                logo.name = "PERUGIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 2055;
                logo.name = "SANGJU";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 226;
                logo.name = "SOCHAUX";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 244;
                logo.name = "REAL*****ZARAGOZA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 254;
                logo.name = "RAPID****WIEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 256;
                logo.name = "AUSTRIA**WIEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 92;
                logo.name = "GRIMSBY**TOWN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }
        } else if (level == 9) {
            {
                // Level 9 is the last branch: it holds 2 one-star, 2 two-star, 2 three-star and 24
                // four-star entries, 30 in all. Level 10 and above return an empty list.
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 7;
                logo.name = "EVERTON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 1;
                logo.fileName = 1906;
                // The shortest name in these tables, 2 characters. If both are kept, 12 of the 14
                // letters come from padding.
                logo.name = "AZ";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 9's two two-star entries begin here.
                logo.stars = 2;
                logo.fileName = 1960;
                logo.name = "SWANSEA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 2;
                logo.fileName = 1795;
                logo.name = "WATFORD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 9's two three-star entries begin here.
                logo.stars = 3;
                logo.fileName = 74;
                logo.name = "STADE****RENNAIS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 3;
                logo.fileName = 68;
                logo.name = "METZ";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                // Level 9's twenty-four four-star entries begin here, the largest four-star group
                // of any level.
                logo.stars = 4;
                logo.fileName = 320;
                logo.name = "MALM\u00d6 FF";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1881;
                logo.name = "UNAM";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 983;
                logo.name = "SUWON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 477;
                logo.name = "NUMANCIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 89;
                logo.name = "CHARLTON";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 50;
                logo.name = "PARMA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 503;
                logo.name = "DYNAMO***DRESDEN";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 57;
                logo.name = "AJ*******AUXERRE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 607;
                logo.name = "AL*******ITTIHAD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 64;
                logo.name = "LENS";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1873;
                // This name string appears again two blocks later with a different fileName.
                logo.name = "WIS\u0141A";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 112508;
                logo.name = "SANDECJA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 1569;
                // Same name and same seed as the entry two blocks earlier, so generateLetters
                // returns an equal list for both: the same letters in the same order. Only
                // fileName tells the two apart.
                logo.name = "WIS\u0141A";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 111086;
                logo.name = "PIAST";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 110746;
                logo.name = "POGO\u0143";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 112260;
                logo.name = "FLEETWOOD";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 112510;
                logo.name = "NIECIECZA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 66666;
                logo.name = "STAL*****MIELEC";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 111083;
                logo.name = "KORONA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 531;
                // 16 characters, with two escaped letters. One of them is a sharp s, which is kept
                // exactly as written because no case mapping is applied.
                logo.name = "PREU\u00dfEN**M\u00dcNSTER";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 111092;
                // A 5-character name, two of them escaped letters. If none are flagged, 9 padding
                // letters are drawn, and none of those can repeat the escaped ones.
                logo.name = "\u015aL\u0104SK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 110749;
                // 8 characters with two escaped letters in a row. Each counts as one char and
                // becomes its own letter string.
                logo.name = "ZAG\u0141\u0118BIE";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 420;
                logo.name = "G\u00d3RNIK";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

            {
                LevelLogo logo = new LevelLogo();
                logo.stars = 4;
                logo.fileName = 111091;
                logo.name = "LECHIA";

                List<String> letters = generateLetters(logo.name, 1);

                logo.letters = letters;
                logos.add(logo);
            }

        }

        // For a level outside 0 to 9 no branch ran, so this returns the empty list created at the
        // top.
        return logos;
    }

    /**
     * Returns a new list of exactly LETTERS_COUNT one-character strings: the name's unflagged
     * characters plus random padding, in an order fixed by seed and name. Worked case: a
     * 9-character name with no flagged characters keeps 9, adds 14 - 9 + 0 = 5 random letters,
     * then draws all 14 in random order. A null name fails at name.length().
     */
    @NonNull
    public static List<String> generateLetters(String name, int seed) {
        // letters1 is the output and fills in draw order. letters is the working pool, which
        // shrinks as each draw removes an entry.
        List<String> letters1 = new ArrayList<>();
        // The fixed 26-entry padding alphabet. random.nextInt(alphabet.size()) indexes into it, so
        // its order decides which letter each random index maps to. Reordering or resizing it
        // changes the letters generated for every name, even with the same seed. It holds plain
        // letters only, so accented characters and digits reach the output only through the name.
        List<String> alphabet = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "Z", "X", "Y");
        // The pool holds the kept name characters in name order first, then the padding letters.
        List<String> letters = new ArrayList<>();
        // Counts the characters isSpecialChar flags. The padding bound adds this count back, so
        // each flagged character is replaced by one random letter.
        int skippedCount = 0;
        // Iterates over UTF-16 chars. Every accented letter used in these names is a single char,
        // so each adds exactly one to name.length() and becomes one letter string.
        for (int i = 0; i < name.length(); i++) {
            // String.valueOf on one char gives a one-character string, which is both the unit
            // isSpecialChar tests and the unit stored.
            String letter = String.valueOf(name.charAt(i));
            // Kept characters are added unchanged, with no case mapping, and repeats are not
            // removed: a name with a letter twice contributes it twice.
            if (!LogoEngine.isSpecialChar(letter)) {
                letters.add(letter);
            } else {
                // A flagged character is left out of the pool but counted, so the padding bound
                // still tops the pool up to LETTERS_COUNT.
                skippedCount++;
            }
        }
        // Seeding with seed + name.hashCode() makes the output depend only on this pair. The int
        // sum may overflow and wrap, which still gives a fixed seed. Padding and shuffling draw
        // from this one generator in that order, so adding, removing or reordering any nextInt
        // call changes the letters and their order for every name.
        Random random = new Random(seed + name.hashCode());
        // pad the name's letters with random ones up to LETTERS_COUNT
        for (int i = 0; i < LETTERS_COUNT - name.length() + skippedCount; i++) {
            // The bound LETTERS_COUNT - name.length() + skippedCount equals 14 minus the kept
            // count. For example, a 13-character name with 4 flagged keeps 9 and gets 5 padding
            // letters. When more than 14 are kept the bound is negative and the loop adds nothing.
            // Letters are drawn with replacement, so padding can repeat itself or the name.
            letters.add(alphabet.get(random.nextInt(alphabet.size())));
        }


        // shuffle by drawing letters at random positions
        for (int i = 0; i < LETTERS_COUNT; i++) {
            // After padding the pool holds at least 14 entries, exactly 14 when 14 or fewer were
            // kept, so nextInt never gets a zero bound. With a pool of 14 the bounds run 14, 13,
            // ..., 1 and the pool ends empty.
            int pos = random.nextInt(letters.size());
            // Each draw takes the entry at a random position, so the output order is a seeded
            // shuffle of the pool.
            letters1.add(letters.get(pos));
            // pos is a primitive int, so this calls remove by index, not remove(Object); removing
            // the drawn entry keeps any slot from being drawn twice. With more than 14 kept
            // characters, whatever remains in the pool after 14 draws is discarded.
            letters.remove(pos);
        }
        // Always exactly LETTERS_COUNT entries, in a new ArrayList that the caller may modify
        // freely.
        return letters1;
    }

}
