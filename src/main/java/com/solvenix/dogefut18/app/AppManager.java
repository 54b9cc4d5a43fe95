/*
 * Loads the bundled JSON game data once at start-up, builds the DAOs and services from it, and
 * hands them out through getters. initialize must run before any getter, since every field except
 * the two cached images is set there. It reads saved state first, then packs, both card lists,
 * nations, prices, clubs, leagues and formations. Only after that does it build the inventory DAOs
 * and card services, which take those DAOs as constructor arguments. Any asset that cannot be read
 * or parsed ends start-up with a RuntimeException. Career and opponent cards are built on demand,
 * and the placeholder images are loaded lazily and cached on this instance.
 */
package com.solvenix.dogefut18.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.solvenix.dogefut18.career.AttributesWizard;
import com.solvenix.dogefut18.career.XPLevel;
import com.solvenix.dogefut18.cases.CaseDao;
import com.solvenix.dogefut18.cases.CaseService;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.game.Nation;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.game.PriceDao;
import com.solvenix.dogefut18.inventory.InventoryDao;
import com.solvenix.dogefut18.mycases.MyPacksDao;
import com.solvenix.dogefut18.squadbuilder.FormationDao;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.JsonUtils;
import com.solvenix.dogefut18.wcdraft.WCCardService;
import com.solvenix.dogefut18.wcdraft.WCInventoryDao;
import com.solvenix.dogefut18.wcdraft.WCMyPacksDao;
import com.solvenix.dogelogo.StateServiceLogo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
    /**
     * Upper bound for career and opponent overall; higher values are clamped, so a level of 70
     * yields overall 64 and the top card tier.
     */
    public static final int MAX_CAREER_OVERALL = 64;
    private CardDao cardDao;
    private CardService cardService;
    private StateService stateService;
    private StateServiceLogo stateServiceLogo;
    private CaseDao caseDao;
    private Context context;
    private InventoryDao inventoryDao;
    private CaseService caseService;
    private NationDao nationDao;
    private Drawable dogeImage;
    private Drawable dogeImageMove;
    private LeagueDao leagueDao;
    private ClubDao clubDao;
    private FormationDao formationDao;
    private PriceDao priceDao;
    private CardDao wcCardDao;
    private WCCardService wcCardService;
    private WCInventoryDao wcInventoryDao;

    public void initialize(Context context) {
        this.context = context;
        this.stateService = new StateService(context);
        this.stateService.readState();
        this.stateServiceLogo = new StateServiceLogo(context);
        this.stateServiceLogo.readState();
        // The reads must come first because the objects built below take their results: caseDao
        // for CaseService, cardDao/wcCardDao and clubDao for the inventory DAOs, and nationDao and
        // priceDao for the card services.
        readPacks(context);
        readPlayers(context);
        readWCPlayers(context);
        readNations(context);
        readPrices(context);
        readClubs(context);
        readLeagues(context);
        readFormations(context);
        caseService = new CaseService(caseDao);

        // The regular and World Cup inventories share clubDao but each is backed by its own card
        // list.
        this.inventoryDao = new InventoryDao(context, cardDao, clubDao);
        this.wcInventoryDao = new WCInventoryDao(context, wcCardDao, clubDao);

        // Each card service gets its own unseeded Random but shares the same state, nation, price
        // and club data.
        this.cardService = new CardService(new Random(), cardDao, stateService, nationDao, inventoryDao, priceDao, clubDao);
        this.wcCardService = new WCCardService(new Random(), wcCardDao, stateService, nationDao, wcInventoryDao, priceDao, clubDao);
    }

    public FormationDao getFormationDao() {
        return formationDao;
    }

    public StateService getStateService() {
        return stateService;
    }

    public CaseService getCaseService() {
        return caseService;
    }

    private Integer getInteger(JSONObject jsonObject, String name) throws JSONException {
        String str = jsonObject.getString(name);
        if(str == null || str.isEmpty()) {
            return null;
        }
        return Integer.valueOf(str);
    }


    private void readPacks(Context context) {
        String jsonData = null;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("packs.json", context);
            // refuse to start if the bundled pack data was modified
            int packHash = jsonData.hashCode();
            switch(packHash) {
                case -2079272386:
                    break;
                default:
                    // The computed hash goes into the message, so the value the new file produces
                    // can be read from the crash.
                    throw new RuntimeException("Hack: " + packHash);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The DAO is built only after the hash check has passed.
        caseDao = new CaseDao(AppManagerHelper.parsePacksJsonData(jsonData));
    }

    private void readClubs(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("clubs.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // clubs.json has no hash check; its contents go straight to the parser.
        clubDao = new ClubDao(AppManagerHelper.parseClubsJsonData(jsonData));
    }

    private void readLeagues(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("leagues.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        leagueDao = new LeagueDao(AppManagerHelper.parseLeaguesJsonData(jsonData));
    }

    public CardService getCardService() {
        return this.cardService;
    }

    // logs nations and flags used by cards that have no matching resource
    public void checkForResources(Activity activity) {
        // Keyed by nationId, so only one flag file name is kept per nation: the one from the last
        // card of that nation in list order. Flags of its other cards are not checked.
        Map<Integer, String> nations = new HashMap<>();
        Set<String> flags = new HashSet<>();
        for(Card card: cardDao.getList()) {
            nations.put(card.nationId, card.getFlagFileName());
        }
        for(Map.Entry<Integer, String> entry: nations.entrySet()) {
            ActivityUtils activityUtils = new ActivityUtils(activity);
            Integer nationId = entry.getKey();
            String flagFileName = entry.getValue();
            // Nations are looked up by the decimal string of the card's numeric nationId.
            Nation nation = nationDao.findByKey(String.valueOf(nationId));
            if(nation == null) {
                Log.e("smok", "Brak nationId: " + nationId);
            } else if(activityUtils.getStringResourceId(nation.name) == 0) {
                Log.e("smok", "Brak resource dla nationId: " + nation.name + " " + "<string teamName = '" + nation.name + "'>" + nation.name + "</string>");
            }
            // A null drawable and a thrown exception are logged the same way, so the method only
            // writes log lines and never stops partway through.
            try {
                Drawable pngFlag = activityUtils.getPngFlag(flagFileName);
                if(pngFlag == null) {
                    Log.e("smok", "Brak flag dla: " + flagFileName);
                }
            } catch(Exception e) {
                Log.e("smok", "Brak flag dla: " + flagFileName);
            }
        }
    }
    /**
     * Unlike the other readers, this passes the asset stream straight to the card parser instead
     * of reading the file into a string first.
     */
    private void readPlayers(Context context) {
        AssetManager assetManager = context.getAssets();
        List<Card> playerList = null;
        try {
            playerList = AppManagerHelper.readCards(assetManager.open("players.json"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        cardDao = new CardDao(playerList);
    }

    private void readWCPlayers(Context context) {
        AssetManager assetManager = context.getAssets();
        List<Card> playerList = null;
        try {
            // World Cup cards come from their own asset file and go into a separate CardDao, which
            // the World Cup inventory and service use.
            playerList = AppManagerHelper.readCards(assetManager.open("wc_players.json"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        wcCardDao = new CardDao(playerList);
    }

    private void readNations(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("nations.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        nationDao = new NationDao(parseNationJsonData(jsonData));
    }

    private void readPrices(Context context) {
        String jsonData = null;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("prices.json", context);
            // refuse to start if the bundled price data was modified
            int priceHack = jsonData.hashCode();
            switch(priceHack) {
                case -2121673093:
                    break;
                default:
                    // The message includes the full file text after the hash.
                    throw new RuntimeException("Prices hack: " + priceHack + jsonData);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        priceDao = new PriceDao(AppManagerHelper.parsePriceJsonData(jsonData));
    }


    /**
     * Expects a top-level JSON array of objects, each with code, name and cup keys. A missing key
     * or malformed JSON is rethrown as a RuntimeException, so start-up fails instead of loading a
     * partial list.
     */
    private List<Nation> parseNationJsonData(String jsonData) {
        List<Nation> playerList;
        playerList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject rootObject = jsonArray.getJSONObject(i);
                Nation nation = new Nation();

                nation.code = rootObject.getString("code");
                nation.name = rootObject.getString("name");
                nation.cup= rootObject.getString("cup");
                // add it to list
                playerList.add(nation);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return playerList;
    }


    public CardDao getCardDao() {
        return cardDao;
    }

    public CaseDao getCaseDao() {
        return caseDao;
    }


    public Drawable getDogeImage(Activity activity, CardType cardType) {
        // Only MOVEMBER cards get the alternate image; every other type, including null, gets the
        // standard one.
        if(cardType == CardType.MOVEMBER){
            return getDogeImageMove(activity);
        } else {
            return getStdDogeImage(activity);
        }
    }

    public Drawable getStdDogeImage(Activity activity) {
        // Loaded on first use and cached. Later calls return the cached drawable whatever activity
        // is passed.
        if(dogeImage == null) {
            dogeImage = new ActivityUtils(activity).getPngImageFromAsset("players", "doge");
        }
        return dogeImage;
    }
    public Drawable getDogeImageMove(Activity activity) {
        if(dogeImageMove == null) {
            dogeImageMove = new ActivityUtils(activity).getPngImageFromAsset("players", "doge_move");
        }
        return dogeImageMove;
    }

    public LeagueDao getLeagueDao() {
        return leagueDao;
    }

    private void readFormations(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("sb.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.formationDao = new FormationDao(AppManagerHelper.parseFormationsJsonData(jsonData));
    }

    public ClubDao getClubDao() {
        return this.clubDao;
    }

    public NationDao getNationDao() {
        return this.nationDao;
    }

    public PriceDao getPriceDao() {
        return this.priceDao;
    }

    /**
     * Each call builds a new DAO for the given activity, backed by the shared pack data.
     */
    public MyPacksDao getMyPacksDao(Activity activity) {
        return new MyPacksDao(activity, getCaseDao());
    }

    public WCMyPacksDao getWCMyPacksDao(Activity activity) {
        return new WCMyPacksDao(activity, getCaseDao());
    }

    /**
     * Builds the career player's card from saved state. It returns null until a name, a nation and
     * a position have all been saved.
     */
    public Card getCareerCard() {
        if(stateService.getCareerName() == null) {
            return null;
        }
        if(stateService.getCareerNationId() == null) {
            return null;
        }
        if(stateService.getCareerPosition() == null) {
            return null;
        }
        Card card = new Card();
        card.id = -1;
        card.playerId = -1;
        card.nationId = stateService.getCareerNationId();
        card.name = stateService.getCareerName();
        card.position = stateService.getCareerPosition();
        // The club is optional: null or 0 leaves clubId and leagueId unset. A saved nonzero id
        // must exist in clubs.json, because the lookup result is read without a null check.
        if(stateService.getCareerClubId() != null && stateService.getCareerClubId() != 0 ) {
            card.clubId = stateService.getCareerClubId();
            card.leagueId = clubDao.findById(card.clubId).leagueId;
        }
        // Overall is the level reached for the saved XP, capped at MAX_CAREER_OVERALL.
        XPLevel levelForXP = XPLevel.getLevelForXP(stateService.getXP());
        int overall = levelForXP.level;
        if(overall > MAX_CAREER_OVERALL) {
            overall = MAX_CAREER_OVERALL;
        }
        // Tiers: below 54 is non-rare, 54 to 60 is rare, and 61 to 64 is TOTW. For example, level
        // 60 gives a rare card and level 61 a TOTW card.
        if(overall < 54) {
            card.cardType = CardType.CAREER_NONRARE_BROZNE;
        } else if(overall <= 60) {
            card.cardType = CardType.CAREER_RARE_BROZNE;
        } else {
            card.cardType = CardType.CAREER_TOTW_BROZNE;
        }

        card.overall = overall;
        card.vals = new HashMap<>();
        boolean forward = SquadBuilder.isForward(card.position);
        boolean midfielder = SquadBuilder.isMidfielder(card.position);
        // Only RW and LW count as wing midfielders here; the other role flags come from
        // SquadBuilder.
        boolean wingMidfielder = "RW".equals(card.position) || "LW".equals(card.position);
        boolean defender = SquadBuilder.isDefender(card.position);
        // seeded by the player's identity so the attributes stay the same between calls
        Random random = new Random(card.name.hashCode() + card.position.hashCode() + card.nationId);
        AttributesWizard attributesWizard = new AttributesWizard(overall, forward, midfielder, wingMidfielder, defender, random).invoke();

        int pace = attributesWizard.getPace();
        int dribbling = attributesWizard.getDribbling();
        int shooting = attributesWizard.getShooting();
        int defending = attributesWizard.getDefending();
        int passing = attributesWizard.getPassing();
        int physicality = attributesWizard.getPhysical();
        // Values are stored under the first six keys of Card.attributes in the order pace,
        // dribbling, shooting, defending, passing, physical. If that list is reordered, values
        // land on the wrong keys.
        card.vals.put(Card.attributes.get(0), pace);
        card.vals.put(Card.attributes.get(1), dribbling);
        card.vals.put(Card.attributes.get(2), shooting);
        card.vals.put(Card.attributes.get(3), defending);
        card.vals.put(Card.attributes.get(4), passing);
        card.vals.put(Card.attributes.get(5), physicality);
        return card;
    }

    /**
     * Builds an opponent card named "PRO" from the arguments, with no XP lookup and no attribute
     * map filled in.
     */
    public Card getOponentCard(int overall, int nationId, int clubId, String position) {
        Card card = new Card();
        card.id = -1;
        card.playerId = -1;
        card.name = "PRO";
        card.position = position;
        card.nationId = nationId;
        // Unlike the career card, an unknown club id is skipped here, not looked up unchecked. A
        // club id of 0 also leaves the club and league unset.
        if(clubId != 0 && clubDao.findById(clubId) != null) {
            card.clubId = clubId;
            card.leagueId = clubDao.findById(card.clubId).leagueId;
        }
        // Same cap and tier thresholds as the career card. For example, overall 58 gives a rare
        // card and 70 becomes 64 with the TOTW tier.
        if(overall > MAX_CAREER_OVERALL) {
            overall = MAX_CAREER_OVERALL;
        }
        if(overall < 54) {
            card.cardType = CardType.CAREER_NONRARE_BROZNE;
        } else if(overall <= 60) {
            card.cardType = CardType.CAREER_RARE_BROZNE;
        } else {
            card.cardType = CardType.CAREER_TOTW_BROZNE;
        }

        card.overall = overall;
        return card;
    }

    public StateServiceLogo getLogoStateService() {
        return this.stateServiceLogo;
    }

    public CardDao getWCCardDao() {
        return wcCardDao;
    }

    public WCCardService getWCCardService() {
        return wcCardService;
    }
}
