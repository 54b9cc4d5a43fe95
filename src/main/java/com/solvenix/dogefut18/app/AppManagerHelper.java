/*
 * Turns bundled text data into the game's model objects: a comma-separated card list becomes Card
 * objects, and JSON arrays become formation, club, league, pack and rank-price collections. Every
 * method is static and keeps no shared state, so the methods can be called in any order, and each
 * builds a fresh collection from its argument. The JSON parsers wrap any parse or validation
 * failure in a RuntimeException. readCards lets IOException through and throws unchecked
 * exceptions for malformed lines. cardToSBCard then combines a parsed Card with club and league
 * lookups to build the squad-builder view of that card.
 */
package com.solvenix.dogefut18.app;

import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.cases.CaseOfPacks;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SBCardImpl;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SBPosition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppManagerHelper {

    /**
     * Reads one card per line until end of stream. Each line needs at least 15 comma-separated
     * columns in this order: id, name, position, overall, six attribute values, a type code, then
     * player, nation, club and league ids. A short line throws ArrayIndexOutOfBoundsException and
     * a non-numeric value in a numeric column throws NumberFormatException. Either one aborts the
     * whole read, and no partial list is returned.
     */
    public static List<Card> readCards(InputStream inputStream) throws IOException {
        List<Card> cards = new ArrayList<>();
        // No charset is given, so the InputStreamReader decodes with the platform default charset;
        // names with non-ASCII letters depend on that default.
        BufferedReader reader = new BufferedReader((new InputStreamReader(inputStream)));
        String line;
        while ((line = reader.readLine()) != null) {
            // String.split drops only trailing empty strings, so an empty type column in the
            // middle of a line still arrives as an empty string at index 10. A blank line splits
            // to a single empty field and fails at the id parse.
            String[] fields = line.split(",");
            Card card = new Card();
            card.id = Integer.valueOf(fields[0]);
            // names are stored reversed in the data file
            card.name = new StringBuilder(fields[1]).reverse().toString();
            // The position is kept as the raw column text; cardToSBCard may later replace it with
            // an override.
            card.position = (fields[2]);
            card.overall = Integer.valueOf(fields[3]);
            // Each card gets its own map. Columns 4 to 9 are not in attribute-list order: column 4
            // fills attribute 0, 5 fills 2, 6 fills 4, 7 fills 1, 8 fills 3 and 9 fills 5.
            // Reordering Card.attributes would therefore shift values onto the wrong attributes.
            card.vals = new HashMap<>();
            card.vals.put(Card.attributes.get(0), Integer.valueOf(fields[4]));
            card.vals.put(Card.attributes.get(2), Integer.valueOf(fields[5]));
            card.vals.put(Card.attributes.get(4), Integer.valueOf(fields[6]));
            card.vals.put(Card.attributes.get(1), Integer.valueOf(fields[7]));
            card.vals.put(Card.attributes.get(3), Integer.valueOf(fields[8]));
            card.vals.put(Card.attributes.get(5), Integer.valueOf(fields[9]));
            String ct = fields[10];
            // Five codes (empty, NR, IF, RED and TOTS) pick a tier from overall: below 65 gives
            // bronze, 65 to 74 gives silver, and 75 and up gives gold. For example, overall 74
            // with code NR gives NONRARE_SILVER, while 75 gives NONRARE_GOLD. Every other code
            // maps to a single type whatever the rating.
            switch (ct) {
                // An empty type column selects the RARE_ tiers.
                case "":
                    if (card.overall < 65) {
                        card.cardType = CardType.RARE_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.RARE_SILVER;
                    } else
                        card.cardType = CardType.RARE_GOLD;
                    break;
                case "NR":
                    if (card.overall < 65) {
                        card.cardType = CardType.NONRARE_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.NONRARE_SILVER;
                    } else
                        card.cardType = CardType.NONRARE_GOLD;
                    break;
                case "IF":
                    if (card.overall < 65) {
                        card.cardType = CardType.TOTW_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.TOTW_SILVER;
                    } else
                        card.cardType = CardType.TOTW_GOLD;
                    break;
                case "OTW":
                    card.cardType = CardType.OTW;
                    break;
                case "LG":
                    card.cardType = CardType.LEGEND;
                    break;
                case "MOTM":
                    card.cardType = CardType.MOTM;
                    break;
                case "IMOTM":
                    card.cardType = CardType.IMOTM;
                    break;
                case "ORANGE":
                    card.cardType = CardType.ORANGE;
                    break;
                case "SCREAM":
                    card.cardType = CardType.SCREAM;
                    break;
                case "POTM":
                    card.cardType = CardType.POTM;
                    break;
                case "PTG":
                    card.cardType = CardType.PTG;
                    break;
                case "PTGS":
                    card.cardType = CardType.PTGS;
                    break;
                case "FOF":
                    card.cardType = CardType.FOF;
                    break;
                case "CHAMP":
                    card.cardType = CardType.CHAMP;
                    break;
                case "MOVE":
                    card.cardType = CardType.MOVEMBER;
                    break;
                case "TOTGS":
                    card.cardType = CardType.TOTGS;
                    break;
                case "RED":
                    // RED uses the same 65 and 75 cut-offs as the rare, non-rare and IF tiers.
                    if (card.overall < 65) {
                        card.cardType = CardType.RED_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.RED_SILVER;
                    } else
                        card.cardType = CardType.RED_GOLD;
                    break;
                case "TOTS":
                    if (card.overall < 65) {
                        card.cardType = CardType.TOTS_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.TOTS_SILVER;
                    } else
                        card.cardType = CardType.TOTS_GOLD;
                    break;
                case "HERO":
                    card.cardType = CardType.HERO;
                    break;
                case "SP":
                    // The code SP maps to the GREEN type.
                    card.cardType = CardType.GREEN;
                    break;
                case "TOTY":
                    card.cardType = CardType.TOTY;
                    break;
                case "BIR":
                    card.cardType = CardType.BIR;
                    break;
                case "RB":
                    card.cardType = CardType.RB;
                    break;
                case "PRO":
                    card.cardType = CardType.PRO;
                    // PRO, SBC, FUTMAS, SBCP and DOTS are the only codes that set the old flag;
                    // every other branch leaves it untouched.
                    card.old = true;
                    break;
                case "SBC":
                    card.cardType = CardType.SBC;
                    card.old = true;
                    break;
                case "FUTMAS":
                    card.cardType = CardType.FUTMAS;
                    card.old = true;
                    break;
                case "SBCP":
                    card.cardType = CardType.SBC_PREMIUM;
                    card.old = true;
                    break;
                case "FUTTIE":
                    card.cardType = CardType.FUTTIE;
                    break;
                case "FUTTIE2":
                    card.cardType = CardType.FUTTIE2;
                    break;
                case "PINK":
                    card.cardType = CardType.PINK;
                    break;
                case "WC":
                    card.cardType = CardType.WC;
                    break;
                case "WC_ICO":
                    card.cardType = CardType.WC_ICO;
                    break;
                case "DOTS":
                    card.cardType = CardType.DOTS;
                    card.old = true;
                    break;
                // Matching is exact and case-sensitive, so a lowercase code or one with stray
                // spaces ends up here and stops the whole read. A new type code in the data file
                // needs its own case above.
                default:
                    throw new RuntimeException("Wrong card type: " + ct);
            }
            // The last four columns are numeric ids. The club and league ids are the ones
            // cardToSBCard looks up in the DAOs.
            card.playerId = Integer.valueOf(fields[11]);
            card.nationId = Integer.valueOf(fields[12]);
            card.clubId = Integer.valueOf(fields[13]);
            card.leagueId = Integer.valueOf(fields[14]);
            cards.add(card);
        }

        // Closing the BufferedReader also closes the wrapped InputStreamReader and the caller's
        // stream, so the stream cannot be read again after this returns.
        reader.close();
        return cards;
    }

    /**
     * Expects a JSON array of objects, each with a name, a positions array and a links object. The
     * result is keyed by formation name, so a later formation with the same name replaces an
     * earlier one. Any JSON or index error is rethrown wrapped in a RuntimeException.
     */
    public static Map<String, SBFormation> parseFormationsJsonData(String json) {
        Map<String, SBFormation> result = new HashMap<>();
        try {
            JSONArray formations = new JSONArray(json);
            for (int i = 0; i < formations.length(); i++) {
                JSONObject obj = formations.getJSONObject(i);
                SBFormation formation = new SBFormation();
                formation.name = obj.getString("name");

                List<String> posNames = new ArrayList<>();
                JSONArray positions = obj.getJSONArray("positions");
                for (int j = 0; j < positions.length(); j++) {
                    posNames.add(positions.getString(j));
                }
                // The full list of names stays on the formation, and each SBPosition built below
                // also copies its own name from it.
                formation.positionsNames = posNames;

                List<SBPosition> posList = new ArrayList<>();
                JSONObject links = obj.getJSONObject("links");
                // Exactly 11 positions are built, however many names were read. Fewer than 11
                // names throws IndexOutOfBoundsException, and any names past the eleventh get no
                // SBPosition. Numbers are 1-based, so index 0 becomes position 1.
                for (int j = 0; j < 11; j++) {
                    SBPosition pos = new SBPosition();
                    List<Integer> sbLinks = new ArrayList<>();
                    pos.positionNum = j + 1;
                    pos.positionName = posNames.get(j);
                    // Links are looked up by the string form of the 1-based number. For example, a
                    // links object of {"1":[2,3]} gives position 1 the links [2, 3]. A missing key
                    // for any of the 11 numbers throws.
                    JSONArray posLinks = links.getJSONArray(String.valueOf(j + 1));
                    for (int k = 0; k < posLinks.length(); k++) {
                        sbLinks.add(posLinks.getInt(k));
                    }
                    pos.links = sbLinks;
                    posList.add(pos);
                }
                formation.positions = posList;
                result.put(formation.name, formation);
            }

            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every club object must carry all six keys with matching JSON types. A missing key or a wrong
     * type throws and is wrapped, so one bad entry discards the whole list. The array order is
     * kept.
     */
    public static List<Club> parseClubsJsonData(String json) {
        List<Club> result = new ArrayList<>();
        try {
            JSONArray clubs = new JSONArray(json);
            for (int i = 0; i < clubs.length(); i++) {
                JSONObject obj = clubs.getJSONObject(i);
                Club club = new Club();
                club.code = obj.getString("code");
                club.id = obj.getInt("id");
                club.leagueId = obj.getInt("leagueId");
                club.rarity = obj.getInt("rarity");
                club.shortName = obj.getString("shortName");
                club.png = obj.getBoolean("png");
                result.add(club);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Each league needs code, id, flagId and hidden. A failure in any entry is wrapped and
     * discards the whole list, and the array order is kept.
     */
    public static List<League> parseLeaguesJsonData(String json) {
        List<League> result = new ArrayList<>();
        try {
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                League club = new League();
                club.code = obj.getString("code");
                club.id = obj.getInt("id");
                club.flagId = obj.getInt("flagId");
                // hidden is an integer flag here: exactly 1 means hidden, and 0 or any other value
                // means not hidden.
                club.hidden = obj.getInt("hidden") == 1;

                result.add(club);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Builds packs and cases in JSON order. The name, id, type, text_color, file_name and price
     * keys are required. Every other key is optional and leaves the matching field untouched when
     * absent. Any failure, including the chance check below, is rethrown wrapped in a
     * RuntimeException, so one bad entry aborts the whole parse.
     */
    public static List<Case> parsePacksJsonData(String json) {
        List<Case> result = new ArrayList<>();
        try {
            JSONArray packs = new JSONArray(json);
            for (int i = 0; i < packs.length(); i++) {
                JSONObject obj = packs.getJSONObject(i);
                String name = obj.getString("name");
                // The pack's code is taken from the JSON key id, not from a key named code.
                String code = obj.getString("id");
                String type = obj.getString("type");

                Case pack;
                // A case entry gets the result list itself while the list is still being filled.
                // At construction time the list holds only the entries parsed before this one.
                if ("case".equals(type)) {
                    pack = new CaseOfPacks(result);
                } else {
                    pack = new Case();
                }
                pack.code = code;
                pack.name = name;
                pack.textColor = obj.getString("text_color");
                pack.fileName = obj.getString("file_name");
                // The type string is matched a second time to set caseType, after the concrete
                // class has already been chosen from it.
                switch (type) {
                    case "case":
                        pack.caseType = Case.CaseType.CASE;
                        break;
                    case "pack":
                        pack.caseType = Case.CaseType.PACK;
                        break;
                    case "scratch":
                        pack.caseType = Case.CaseType.SCRATCH;
                        break;
                    case "llama":
                        pack.caseType = Case.CaseType.LLAMA;
                        break;
                    case "wheel":
                        pack.caseType = Case.CaseType.WHEEL;
                        break;
                    default:
                        new RuntimeException("Wrong case type: " + pack.caseType);
                }
                if (obj.has("scream")) {
                    pack.screamChance = obj.getInt("scream");
                }
                if (obj.has("bronze")) {
                    pack.bronzeChance = obj.getInt("bronze");
                }
                if (obj.has("gold")) {
                    pack.goldChance = obj.getInt("gold");
                }
                if (obj.has("silver")) {
                    pack.silverChance = obj.getInt("silver");
                }
                if (obj.has("totw")) {
                    pack.totwChance = obj.getInt("totw");
                }
                if (obj.has("toty")) {
                    pack.totyChance = obj.getInt("toty");
                }
                if (obj.has("tots")) {
                    pack.totsChance = obj.getInt("tots");
                }
                if (obj.has("otw")) {
                    pack.otwChance = obj.getInt("otw");
                }
                if (obj.has("legend")) {
                    pack.legendChance = obj.getInt("legend");
                }
                // Guarantee values are read as plain ints with getInt, so a value given as a JSON
                // string of digits is also accepted by org.json, while non-numeric text throws.
                if (obj.has("midfielder_guarantee")) {
                    pack.midfielderGuarantee = obj.getInt("midfielder_guarantee");
                }
                if (obj.has("forward_guarantee")) {
                    pack.forwardGuarantee = obj.getInt("forward_guarantee");
                }
                if (obj.has("pac_guarantee")) {
                    pack.pacGuarantee = obj.getInt("pac_guarantee");
                }
                if (obj.has("phy_guarantee")) {
                    pack.phyGuarantee = obj.getInt("phy_guarantee");
                }
                if (obj.has("sho_guarantee")) {
                    pack.shoGuarantee = obj.getInt("sho_guarantee");
                }
                if (obj.has("dri_guarantee")) {
                    pack.driGuarantee = obj.getInt("dri_guarantee");
                }
                if (obj.has("goalkeeper_guarantee")) {
                    pack.goalkeeperGuarantee = obj.getInt("goalkeeper_guarantee");
                }
                if (obj.has("defender_guarantee")) {
                    pack.defenderGuarantee = obj.getInt("defender_guarantee");
                }
                if (obj.has("ratings_refresh_guarantee")) {
                    pack.ratingsRefreshGuarantee = obj.getInt("ratings_refresh_guarantee");
                }
                if (obj.has("last_totw_guarantee")) {
                    pack.lastTotwGuarantee = obj.getInt("last_totw_guarantee");
                }
                if (obj.has("old_totw_guarantee")) {
                    pack.oldTotwGuarantee = obj.getInt("old_totw_guarantee");
                }
                if (obj.has("tots_guarantee")) {
                    pack.totsGuarantee = obj.getInt("tots_guarantee");
                }
                if (obj.has("bir_guarantee")) {
                    pack.birGuarantee = obj.getInt("bir_guarantee");
                }
                if (obj.has("totks_guarantee")) {
                    pack.totksGuarantee = obj.getInt("totks_guarantee");
                }
                if (obj.has("rank_guarantee")) {
                    pack.rankGuarantee = obj.getInt("rank_guarantee");
                }
                if (obj.has("summer_transfer")) {
                    pack.summerTransfer = obj.getInt("summer_transfer");
                }
                if (obj.has("bronze_guarantee")) {
                    pack.bronzeGuarantee = obj.getInt("bronze_guarantee");
                }
                if (obj.has("red_guarantee")) {
                    pack.redGuarantee = obj.getInt("red_guarantee");
                }
                if (obj.has("ptg_guarantee")) {
                    pack.ptgGuarantee = obj.getInt("ptg_guarantee");
                }
                if (obj.has("toty_guarantee")) {
                    pack.totyGuarantee = obj.getInt("toty_guarantee");
                }
                if (obj.has("green_guarantee")) {
                    pack.greenGuarantee = obj.getInt("green_guarantee");
                }

                if (obj.has("silver_guarantee")) {
                    pack.silverGuarantee = obj.getInt("silver_guarantee");
                }
                if (obj.has("gold_guarantee")) {
                    pack.goldGuarantee = obj.getInt("gold_guarantee");
                }
                if (obj.has("chl_guarantee")) {
                    pack.chlGuarantee = obj.getInt("chl_guarantee");
                }
                // Two chance keys do not follow the field names: totgs fills totgsChance and motms
                // fills motmChance.
                if (obj.has("totgs")) {
                    pack.totgsChance = obj.getInt("totgs");
                }
                if (obj.has("motms")) {
                    pack.motmChance = obj.getInt("motms");
                }
                if (obj.has("totw_guarantee")) {
                    pack.totwGuarantee = obj.getInt("totw_guarantee");
                }
                if (obj.has("totw_84_guarantee")) {
                    pack.totw84Guarantee = obj.getInt("totw_84_guarantee");
                }
                if (obj.has("motm_guarantee")) {
                    pack.motmGuarantee = obj.getInt("motm_guarantee");
                }
                if (obj.has("otw_guarantee")) {
                    pack.otwGuarantee = obj.getInt("otw_guarantee");
                }
                if (obj.has("scream_guarantee")) {
                    pack.screamGuarantee = obj.getInt("scream_guarantee");
                }
                // Unlike the league parser, hidden here must be a JSON boolean; an integer 1 makes
                // getBoolean throw, which aborts the whole parse.
                if (obj.has("hidden")) {
                    pack.hidden = obj.getBoolean("hidden");
                }
                if (obj.has("legend_guarantee")) {
                    pack.legendGuarantee = obj.getInt("legend_guarantee");
                }
                if (obj.has("nationId")) {
                    pack.nationId = obj.getInt("nationId");
                }
                if (obj.has("leagueId")) {
                    pack.leagueId = obj.getInt("leagueId");
                }
                if (obj.has("player_count")) {
                    pack.playerCount = obj.getInt("player_count");
                }

                // Only PACK entries are checked. The nine chances for gold, silver, bronze,
                // legend, totw, otw, toty, tots and scream must sum above zero, so a pack whose
                // JSON sets only gold to 10 passes with a sum of 10. The totgs and motm chances
                // are not counted, so a pack that sets only those fails while the nine counted
                // fields stay at zero.
                if (pack.caseType == Case.CaseType.PACK) {
                    int chances = pack.goldChance + pack.silverChance + pack.bronzeChance + pack.legendChance
                            + pack.totwChance + pack.otwChance + pack.totyChance + pack.totsChance + pack.screamChance;
                    if (chances <= 0) {
                        throw new RuntimeException("chances shoud be greater then 0, current: " + chances);
                    }
                }
                // price is required for every entry, including cases, and is passed through
                // setAntiHackPrice rather than set as a plain field. A missing price throws and is
                // wrapped.
                pack.setAntiHackPrice(obj.getInt("price"));
                result.add(pack);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Builds a squad-builder card. changedPosition, when not null, replaces the card's own
     * position.
     */
    public static SBCard cardToSBCard(ClubDao clubDao, LeagueDao leagueDao, Card card, int inventoryId, boolean trueName, String changedPosition) {
        String position = changedPosition != null ? changedPosition : card.position;
        // When a DAO lookup gives null, an empty string is passed to SBCardImpl as that code, so a
        // card with an unknown club or league id still builds.
        Club club = clubDao.findById(card.clubId);
        League league = leagueDao.findById(card.leagueId);

        // trueName is only forwarded to card.getShortName. The ids, overall and card type come
        // straight from the card, while position may be the override.
        return new SBCardImpl(card.id, inventoryId, card.playerId, card.nationId, card.leagueId, card.overall, position, card.clubId, card.getShortName(trueName), card.cardType,
                club == null ? "" : club.code, league == null ? "" : league.code);
    }

    /**
     * Reads an array of objects with rank and price keys into a map from rank to price. A repeated
     * rank keeps the last price seen in the array.
     */
    public static Map<Integer, Integer> parsePriceJsonData(String settings) {
        Map<Integer, Integer> ranks = new HashMap<>();
        try {
            JSONArray items = new JSONArray(settings);
            for (int i = 0; i < items.length(); i++) {
                // For example, rank 3 with a stored price of 123556 maps to a price of 100, and a
                // stored value below 123456 comes out negative.
                JSONObject obj = items.getJSONObject(i);
                // prices are stored with a fixed offset added
                ranks.put(obj.getInt("rank"), obj.getInt("price") - 123456);

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ranks;
    }

}
