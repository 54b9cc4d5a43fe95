/*
 * Hosts every game screen as a fragment in fragment_container. Each gotoX or onClickX method first
 * writes the data the next screen needs into public fields, then calls show, which records the
 * fragment in currentFragment and swaps it in. Because no back stack is kept, onBackPressed picks
 * the previous screen from the type of currentFragment and from fields such as
 * myCardsInvokedBySquadBuilder, parentSBC and currentSimulationKind. Card list filters live in
 * separate MyCardsFilters objects, and currentFilters points at the one in use. Coins, settings
 * and redeemed codes go through the StateService reached via the application's AppManager.
 */
package com.solvenix.dogefut18.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.cards.CardPosModifiersFragment;
import com.solvenix.dogefut18.cards.CardTypesFragment;
import com.solvenix.dogefut18.cards.ChooseFlagFragment;
import com.solvenix.dogefut18.cards.ChooseRankFragment;
import com.solvenix.dogefut18.cards.CollectionBookFragment;
import com.solvenix.dogefut18.cards.CountriesFragment;
import com.solvenix.dogefut18.cards.LatestCardsFragment;
import com.solvenix.dogefut18.cards.LlamaCollectionFragment;
import com.solvenix.dogefut18.cards.MultiSellFragment;
import com.solvenix.dogefut18.cards.MyCardsFragment;
import com.solvenix.dogefut18.cards.MyItemsFragment;
import com.solvenix.dogefut18.cards.NewCollectionFragment;
import com.solvenix.dogefut18.cards.RecordsFragment;
import com.solvenix.dogefut18.career.CardCreateFragment;
import com.solvenix.dogefut18.career.CareerCardFragment;
import com.solvenix.dogefut18.career.ChooseNationFragment;
import com.solvenix.dogefut18.career.PositionsFragment;
import com.solvenix.dogefut18.career.SeasonsFragment;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.champions.ChampionsFragment;
import com.solvenix.dogefut18.codes.CodesUtils;
import com.solvenix.dogefut18.dogemaster.ActiveTournamentsFragment;
import com.solvenix.dogefut18.dogemaster.FirebaseTournamentDao;
import com.solvenix.dogefut18.dogemaster.TournamentFragment;
import com.solvenix.dogefut18.dogemaster.TournamentTrophyFragment;
import com.solvenix.dogefut18.draw.DrawFragment;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.inventory.InventoryFragment;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.jackpotfirebase.FirebaseActivity;
import com.solvenix.dogefut18.market.MarketFragment;
import com.solvenix.dogefut18.market.MarketTradeFragment;
import com.solvenix.dogefut18.market.MySaleFragment;
import com.solvenix.dogefut18.match.MatchFragment;
import com.solvenix.dogefut18.match.MatchSquad;
import com.solvenix.dogefut18.menu.SlidingTabsColorsFragment;
import com.solvenix.dogefut18.minesweeper.MinesweeperBetFragment;
import com.solvenix.dogefut18.minesweeper.MinesweeperFragment;
import com.solvenix.dogefut18.missions.MissionFragment;
import com.solvenix.dogefut18.mycases.MyPacksFragment;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.packandplay.PackAndPlayFragment;
import com.solvenix.dogefut18.packandplay.PackAndPlayOnlineMenuFragment;
import com.solvenix.dogefut18.penalties.PenaltiesOnlineMenuFragment;
import com.solvenix.dogefut18.penalties.PenaltyFragment;
import com.solvenix.dogefut18.penalties.PenaltyMultiplayerFragment;
import com.solvenix.dogefut18.sbc.SBCFragment;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.scratches.ScratchesFragment;
import com.solvenix.dogefut18.ships.BattleShipGameFragment;
import com.solvenix.dogefut18.ships.BattleShipsFragment;
import com.solvenix.dogefut18.ships.SquadBuilderBattleShipFragment;
import com.solvenix.dogefut18.squadbuilder.DraftFragment;
import com.solvenix.dogefut18.squadbuilder.DraftMenuFragment;
import com.solvenix.dogefut18.squadbuilder.DraftPrizeProgressFragment;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;
import com.solvenix.dogefut18.trades.TradeFragment;
import com.solvenix.dogefut18.upgrader.CardUpgraderFragment;
import com.solvenix.dogefut18.upgrader.UpgraderDrawFragment;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.wc.ChooseWCNationFragment;
import com.solvenix.dogefut18.wc.WorldCupFragment;
import com.solvenix.dogefut18.wc.WorldCupManager;
import com.solvenix.dogefut18.wcdraft.WCCardTypesFragment;
import com.solvenix.dogefut18.wcdraft.WCChooseRankFragment;
import com.solvenix.dogefut18.wcdraft.WCCountriesFragment;
import com.solvenix.dogefut18.wcdraft.WCDraftFragment;
import com.solvenix.dogefut18.wcdraft.WCDraftMenuFragment;
import com.solvenix.dogefut18.wcdraft.WCDraftPrizeProgressFragment;
import com.solvenix.dogefut18.wcdraft.WCMatchFragment;
import com.solvenix.dogefut18.wcdraft.WCMyCardsFragment;
import com.solvenix.dogefut18.wcdraft.WCMyPacksFragment;
import com.solvenix.dogefut18.wcdraft.WCNewCollectionFragment;
import com.solvenix.dogefut18.wcdraft.WCSquadBuilderFragment;
import com.solvenix.dogefut18.wheel.LuckyWheelFragment;
import com.solvenix.dogelogo.GameLevel;
import com.solvenix.dogelogo.LevelLogo;
import com.solvenix.dogelogo.LevelsFragment;
import com.solvenix.dogelogo.LogosFragment;
import com.solvenix.dogelogo.OneLogoFragment;
import com.solvenix.dogelogo.StartFragment;
import com.solvenix.dogelogo.StateServiceLogo;
import com.solvenix.dogelogo.StatsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The single game screen: every screen is a fragment shown in fragment_container by a gotoX
 * method, and the state a screen needs is handed over through the public fields below.
 */
public class MainActivity extends MultiplayerGameActivity {

    /**
     * Not set in this class; onBackPressed reads it only to send a match back to the tournament
     * screen when it is DOGE_CHAMPIONS, while any other kind lets a match fall through to the main
     * screen.
     */
    public enum SimulationKind {DRAFT, SQUAD_BUILDER, FUT_CHALLENGE, SEASONS, DOGE_CHAMPIONS}

    /**
     * Filter choices of one card list; they live here so they survive the list screen.
     */
    public static class MyCardsFilters {
        /**
         * A new instance starts with every reference null and the flag false, and each list screen
         * gets its own instance, so settings made in one list stay out of the others.
         */
        public String positionFilter;
        public League leagueFilter;
        public Club clubFilter;
        public CountryInfo countryInfo;
        public RankInfo rankInfo;
        public CardTypeInfo cardTypeInfo;
        public boolean duplicatesOnlyFilterOn;
    }

    /**
     * The language dialog lists these codes in this order and stores LANGUAGES[which], so the
     * dialog index and this array must stay aligned.
     */
    private static final String[] LANGUAGES = {"en", "pl"};
    /**
     * The number of hints addDailyRewardLogo grants, at most once per calendar day.
     */
    private static final int DAILY_LOGO_HINTS = 3;

    public Random rand = new Random();
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Assigned only in show, so it is the screen most recently passed to show; onBackPressed, the
     * trade buttons, the filter pickers and the WC helpers test its type.
     */
    public Fragment currentFragment;
    public SimulationKind currentSimulationKind;
    public WorldCupManager worldCupManager;
    public FirebaseTournamentDao firebaseTournamentDao;
    /**
     * After resetNextBonusValue it holds a value from 10 to 20 inclusive.
     */
    public int nextBonus;

    /**
     * Pack id read by the pack opening screens; the gotoOpen and gotoCase methods set it, and
     * gotoLuckyWheelLauncher sets it to null.
     */
    public Integer myCaseId;
    public int numberOfCases = 1;
    /**
     * The challenge the squad builder edits; null means the player's own squad, which getSBCPrefix
     * maps to the empty prefix.
     */
    public SquadBuilderChallange sbcChallange;
    /**
     * When non-null while an SBCFragment is shown, back returns to the SBC menu through
     * onClickSBC, which sets it to null again.
     */
    public SquadBuilderChallange parentSBC;
    /**
     * Kept in step by show: true exactly while the last screen shown is a PackAndPlayFragment.
     */
    public boolean inPackAndPlayMode;
    public int divisionNumMatch;
    public MatchSquad matchSquad;
    public MatchSquad matchSquad2;

    /**
     * Each multiplayer gotoX stores its Invitation and invitee list here before calling show, so
     * the game fragment can read them once it is created.
     */
    public Invitation jackpotSCInvitation;
    public Invitation battleShipInvitation;
    public Invitation penaltiesInvitation;
    public Invitation packAndPlayInvitation;
    public Invitation wcPenaltiesInvitation;
    public List<String> battleShipItemsInvitees;
    public List<String> penaltiesInvitees;
    public List<String> packAndPlayInvitees;
    public List<String> wcPenaltiesInvitees;
    /**
     * startTrade assigns fresh empty lists to both trade offers rather than clearing them, so a
     * reference taken earlier still sees the old contents.
     */
    public List<InventoryCard> battleShipItems = new ArrayList<>();
    public Map<Integer, SBCard> battleShipItemsPositions;
    public List<InventoryCard> tradeItems = new ArrayList<>();
    public List<InventoryCard> tradeItemsSecondTrader = new ArrayList<>();
    public InventoryCard upgraderItem;
    /**
     * Inventory id of the card whose position modifiers gotoCardPositionModifiers opens.
     */
    public int cardPosInventoryId;
    /**
     * Default bomb count of 3 until some screen changes it.
     */
    public int howManyBombs = 3;
    public int minesweeperStake;
    /**
     * Kept on the activity because most navigation methods create a new fragment, so the chosen
     * tab outlives each screen instance.
     */
    public InventoryFragment.InventoryState inventoryState = InventoryFragment.InventoryState.PACKS;
    public MyItemsFragment.ItemsState itemsState = MyItemsFragment.ItemsState.CLUBS;
    /**
     * Parcelable states held here for the logo game's level list and logo grid, since those
     * screens are rebuilt on each visit.
     */
    public Parcelable levelListViewState;
    public Parcelable logosGridViewState;
    public int wizardNationId;
    public String wizardPosition;

    /**
     * One filter set per card picking screen, so choices made in the pack and play, ships, trade
     * or upgrader lists do not leak into each other.
     */
    public MyCardsFilters packAndPlayFilters = new MyCardsFilters();
    public MyCardsFilters shipsFilters = new MyCardsFilters();
    public MyCardsFilters tradeFilters = new MyCardsFilters();
    public MyCardsFilters upgraderFilters = new MyCardsFilters();
    /**
     * Shared by my cards and the market: showMyCards and onClickBuyOnMarket both point
     * currentFilters here, while gotoWCMyCards points it at wcCardsFilters.
     */
    private MyCardsFilters cardsFilters = new MyCardsFilters();
    private MyCardsFilters wcCardsFilters = new MyCardsFilters();
    /** The filters of the card list on show (my cards and market, or the WC cards). */
    private MyCardsFilters currentFilters = cardsFilters;
    /**
     * Kept outside MyCardsFilters, so the favourites toggle is one setting for the regular and WC
     * lists alike.
     */
    private boolean favoritiesFilterOn;
    /** The list screen a country/rank/card type pick returns to. */
    private Fragment filterOwner;

    /**
     * Set together with squadBuilderSlot each time a card list opens; when true, back from the
     * list returns to the squad builder and setSquadBuilderChoosenCard fills squadBuilderSlot.
     */
    private boolean myCardsInvokedBySquadBuilder;
    private int squadBuilderSlot;
    private Case currentCase;
    /**
     * Replaced on each onClickWorldCup; gotoWCPenaltiesMuliplayer compares it with currentFragment
     * to decide whether the cup must be opened first.
     */
    private WorldCupFragment worldCupFragment;
    /**
     * Set by gotoLevel; onBackPressed passes logoLevel and gameLevel back to gotoLevel so a
     * OneLogoFragment returns to the same level.
     */
    private int logoLevel;
    private GameLevel gameLevel;
    private LevelLogo levelLogo;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateCoinsMenuItem checks it.
     */
    private MenuItem coinsItem;
    /**
     * Created lazily on the first tick with sound on and released in onDestroy.
     */
    private ToneGenerator toneGenerator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseTournamentDao = new FirebaseTournamentDao(this);
        // Picks the first bonus threshold before any screen opens.
        resetNextBonusValue();
        // Also run again after the night mode menu item flips the setting.
        setupBackground();
        // The Play Games client opens the main screen only once it connects; show it now anyway.
        gotoMainScreen();
    }

    @Override
    protected void onDestroy() {
        // A ToneGenerator holds native audio resources, so it is released here when one was ever
        // created.
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }

    /**
     * Every screen change goes through here, so currentFragment and inPackAndPlayMode are updated
     * before the transaction runs. The replace is only scheduled and no back stack entry is added;
     * commitAllowingStateLoss lets the change be committed even after the activity state has been
     * saved, at the cost of the change being lost if the activity is then recreated.
     */
    private void show(Fragment fragment) {
        currentFragment = fragment;
        inPackAndPlayMode = fragment instanceof PackAndPlayFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first matching branch wins: screens handling back themselves come first, then the filter
     * pickers, then the squad builder cases. Any screen not listed lands on the main screen, and
     * only a null screen or the main tabs pass the key to the superclass.
     */
    @Override
    public void onBackPressed() {
        Fragment f = currentFragment;
        if (f instanceof JackpotSCFragment) {
            ((JackpotSCFragment) f).onBackPressed();
        } else if (f instanceof WorldCupFragment) {
            ((WorldCupFragment) f).backPressed();
        } else if (f == null || f instanceof SlidingTabsColorsFragment) {
            super.onBackPressed();
        } else if (f instanceof CountriesFragment || f instanceof ChooseRankFragment || f instanceof CardTypesFragment) {
            // A regular country, rank or card type picker goes back to whichever list opened it,
            // as recorded in filterOwner.
            returnFromCardFilter();
        } else if (f instanceof WCCountriesFragment || f instanceof WCChooseRankFragment || f instanceof WCCardTypesFragment) {
            // The no-argument gotoWCMyCards keeps the squad builder flag and slot, so a pick that
            // was in progress stays in progress.
            gotoWCMyCards();
        } else if (f instanceof MyCardsFragment && myCardsInvokedBySquadBuilder) {
            // sbcChallange still holds the challenge that opened the list, so the same squad is
            // shown again.
            gotoSquadBuilder(sbcChallange);
        } else if (f instanceof WCMyCardsFragment && myCardsInvokedBySquadBuilder) {
            gotoWCSquadBuilder(sbcChallange);
        } else if (f instanceof SBCFragment && parentSBC != null) {
            onClickSBC(null);
        } else if (f instanceof MarketFragment || f instanceof MySaleFragment) {
            onClickMarket(null);
        } else if (f instanceof DraftFragment || f instanceof DraftPrizeProgressFragment) {
            onClickDraft(null);
        } else if (f instanceof WCDraftFragment || f instanceof WCDraftPrizeProgressFragment) {
            onClickWCDraft(null);
        } else if (f instanceof MinesweeperFragment) {
            gotoMinesweeperBet();
        } else if (f instanceof MinesweeperBetFragment || f instanceof PenaltyFragment
                || f instanceof PenaltiesOnlineMenuFragment || f instanceof PackAndPlayOnlineMenuFragment
                || f instanceof BattleShipsFragment) {
            gotoMiniGamesMenu();
        } else if (f instanceof TournamentFragment || f instanceof TournamentTrophyFragment || f instanceof ChooseFlagFragment) {
            gotoActiveTournaments();
        } else if ((f instanceof MatchFragment || f instanceof WCMatchFragment) && currentSimulationKind == SimulationKind.DOGE_CHAMPIONS) {
            gotoTournament();
        } else if (f instanceof UpgraderDrawFragment) {
            onClickUpgrader(null);
        } else if (f instanceof LevelsFragment || f instanceof StatsFragment) {
            onClickMoreGames(null);
        } else if (f instanceof LogosFragment) {
            goToLevels();
        } else if (f instanceof OneLogoFragment) {
            // Uses the level stored by gotoLevel, so the logo grid reopens at the same level.
            gotoLevel(logoLevel, gameLevel);
        } else {
            gotoMainScreen();
        }
    }

    // ---- state ----

    public AppManager getAppManager() {
        // Each state accessor below goes through the application's AppManager, so application must
        // be set before any of them is used.
        return application.getAppManager();
    }

    public StateService getStateService() {
        return getAppManager().getStateService();
    }

    public StateServiceLogo getLogoStateService() {
        return getAppManager().getLogoStateService();
    }

    public Case getCase() {
        return currentCase;
    }

    public void setCase(Case aCase) {
        currentCase = aCase;
    }

    public WorldCupFragment getWorldCupFragment() {
        return worldCupFragment;
    }

    public int getLevel() {
        return logoLevel;
    }

    public GameLevel getGameLevel() {
        return gameLevel;
    }

    public LevelLogo getLevelLogo() {
        return levelLogo;
    }

    // ---- coins, toolbar, sounds ----

    public void addCoins(long delta) {
        // Does not refresh the toolbar; a caller that wants the new balance shown calls
        // updateCoinsMenuItem afterwards, as redeemCode does.
        getStateService().addCoins(delta);
    }

    /**
     * Jackpot stakes (negative) count as bets and payouts as wins in the stats.
     */
    public void addCoinsWithStatistic(int amount) {
        // Example: -500 takes 500 coins and adds 500 to the bet total; +1200 adds 1200 coins and
        // 1200 to the win total; 0 takes the win branch and adds nothing.
        addCoins(amount);
        if (amount < 0) {
            getStateService().addBetCoins(-amount);
        } else {
            getStateService().addWinCoins(amount);
        }
    }

    public void updateCoinsMenuItem() {
        if (coinsItem != null) {
            // The title is the formatted balance followed by " SC".
            coinsItem.setTitle(ActivityUtils.formatPrice(getCoins()) + " SC");
        }
    }

    public void showToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    public void setSupportActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void startPlaying() {
        startPlayingTick();
    }

    public void startPlayingTick() {
        // The generator uses STREAM_MUSIC at volume 50 of 100, and each tick is a 30 ms beep; with
        // sound off nothing is created or played.
        if (getStateService().isSoundOn()) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 30);
        }
    }

    public void stopPlaying() {
        if (toneGenerator != null) {
            // Does nothing when no tone was ever started.
            toneGenerator.stopTone();
        }
    }

    public void checkAchivements() {
        // Only the top 12 score is submitted.
        submitScoreTop12();
    }

    public void resetNextBonusValue() {
        // nextInt(11) gives 0 to 10, so nextBonus ranges from 10 to 20.
        nextBonus = 10 + rand.nextInt(11);
    }

    public void addDailyRewardLogo() {
        StateServiceLogo logoState = getLogoStateService();
        // Locale.US keeps the digits ASCII whatever the device language, and the day follows the
        // device time zone. On two calls in one day the first stores today and adds 3 hints, and
        // the second finds the same string and does nothing.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(logoState.getLastDay())) {
            logoState.setLastDay(today);
            logoState.addHints(DAILY_LOGO_HINTS);
            toast("+" + DAILY_LOGO_HINTS + " " + getString(R.string.hints));
        }
    }

    // ---- options menu: coins and the settings ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        StateService stateService = getStateService();
        // Item ids 1 to 4 are what onOptionsItemSelected switches on; id 1 is the coin balance,
        // always shown in the toolbar, with an empty title until updateCoinsMenuItem fills it.
        coinsItem = menu.add(Menu.NONE, 1, Menu.NONE, "");
        coinsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.sound).setCheckable(true).setChecked(stateService.isSoundOn());
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.night_mode).setCheckable(true).setChecked(stateService.isNightMode());
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.language);
        updateCoinsMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final StateService stateService = getStateService();
        // Id 1, the coin balance, matches no case and goes to the superclass.
        switch (item.getItemId()) {
            case 2:
                // The check mark is set from the stored value after the flip, so it always shows
                // what was saved.
                stateService.setSoundOn(!stateService.isSoundOn());
                item.setChecked(stateService.isSoundOn());
                return true;
            case 3:
                stateService.setNightMode(!stateService.isNightMode());
                item.setChecked(stateService.isNightMode());
                setupBackground();
                return true;
            case 4:
                // getDisplayLanguage names each language in the device's current language, so on
                // an English device the list reads English and Polish.
                String[] names = new String[LANGUAGES.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = new Locale(LANGUAGES[i]).getDisplayLanguage();
                }
                new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an index into names and so into LANGUAGES; recreate rebuilds
                        // the activity, and onCreate then opens the main screen again.
                        stateService.setLanguage(LANGUAGES[which]);
                        recreate();
                    }
                }).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- filters and the squad builder hand-over ----

    public MyCardsFilters getCurrentFilters() {
        // The country, rank and card type accessors below read and write whichever MyCardsFilters
        // currentFilters points at, so a picker needs no knowledge of which list opened it.
        return currentFilters;
    }

    public CountryInfo getCountryInfo() {
        return currentFilters.countryInfo;
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        currentFilters.countryInfo = countryInfo;
    }

    public RankInfo getRankInfo() {
        return currentFilters.rankInfo;
    }

    public void setRankInfo(RankInfo rankInfo) {
        currentFilters.rankInfo = rankInfo;
    }

    public CardTypeInfo getCardTypeInfo() {
        return currentFilters.cardTypeInfo;
    }

    public void setCardTypeInfo(CardTypeInfo cardTypeInfo) {
        currentFilters.cardTypeInfo = cardTypeInfo;
    }

    public League getLeagueFilter() {
        return currentFilters.leagueFilter;
    }

    public Club getClubFilter() {
        return currentFilters.clubFilter;
    }

    public String getPositionFilter() {
        return currentFilters.positionFilter;
    }

    public boolean getDuplicatesOnlyFilter() {
        return currentFilters.duplicatesOnlyFilterOn;
    }

    /**
     * Not part of any MyCardsFilters, so it is the same for every list.
     */
    public boolean getFavoritiesFilterOn() {
        return favoritiesFilterOn;
    }

    public void setFavoritiesFilterOn(boolean favoritiesFilterOn) {
        this.favoritiesFilterOn = favoritiesFilterOn;
    }

    public boolean isMyCardsInvokedBySquadBuilder() {
        return myCardsInvokedBySquadBuilder;
    }

    /**
     * Picks the WC filters only while the WC squad builder is current, so it must be called before
     * the card list is shown; afterwards currentFragment is the list and the regular filters would
     * be changed.
     */
    public void setSquadBuilderPositionFilter(String position) {
        (currentFragment instanceof WCSquadBuilderFragment ? wcCardsFilters : cardsFilters).positionFilter = position;
    }

    /**
     * Puts the picked card into the slot the squad builder asked for.
     */
    public void setSquadBuilderChoosenCard(int inventoryId) {
        // Stores the card in the slot that was saved when the card list opened, under the prefix
        // of the challenge being edited, so the player's own squad and each challenge squad are
        // kept apart.
        getStateService().setMySquadCard(getSBCPrefix(), squadBuilderSlot, inventoryId);
    }

    /**
     * The stored squad of the current challenge; "" is the player's own squad.
     */
    public String getSBCPrefix() {
        // The challenge's code keys its stored squad.
        return sbcChallange == null ? "" : sbcChallange.code;
    }

    public void returnFromCardFilter() {
        // A picker opened from the market goes back to the market; any other goes back to my cards
        // with the stored squad builder flag and slot, so a pick in progress survives the detour.
        if (filterOwner instanceof MarketFragment) {
            onClickBuyOnMarket(null);
        } else {
            showMyCards(myCardsInvokedBySquadBuilder, squadBuilderSlot);
        }
    }

    /**
     * The caller builds both pickers but only one is shown, the WC one only when the WC card list
     * is current. filterOwner must be recorded before show replaces currentFragment.
     */
    private void pickFilter(Fragment picker, Fragment wcPicker) {
        filterOwner = currentFragment;
        show(currentFragment instanceof WCMyCardsFragment ? wcPicker : picker);
    }

    public void onClickChooseCountry(View v) {
        pickFilter(new CountriesFragment(), new WCCountriesFragment());
    }

    public void onClickChooseRank(View v) {
        pickFilter(new ChooseRankFragment(), new WCChooseRankFragment());
    }

    public void onClickChooseCardType(View v) {
        pickFilter(new CardTypesFragment(), new WCCardTypesFragment());
    }

    // ---- leaderboards ----

    public void showTop12Leaderboard() {
        // Each of these passes the string resource holding one leaderboard's id to
        // showLeaderboards.
        showLeaderboards(R.string.leaderboard_best_top_12_players);
    }

    public void showBestPackLeaderboard() {
        showLeaderboards(R.string.leaderboard_best_pack);
    }

    public void showBestSquadLeaderboard() {
        showLeaderboards(R.string.leaderboard_best_squad);
    }

    public void showBestSquadWithoutLegendsLeaderboard() {
        showLeaderboards(R.string.leaderboard_best_squad_without_legends);
    }

    public void showBestDraftLeaderboard() {
        showLeaderboards(R.string.leaderboard_best_draft);
    }

    public void showWCBestDraftLeaderboard() {
        showLeaderboards(R.string.leaderboard_wc_best_draft);
    }

    public void showWCBestPointsLeaderboard() {
        showLeaderboards(R.string.leaderboard_wc_best_points);
    }

    public void showWCBestPointsSingleLeaderboard() {
        showLeaderboards(R.string.leaderboard_wc_best_points_single);
    }

    // ---- navigation ----

    public void gotoMainScreen() {
        show(new SlidingTabsColorsFragment());
    }

    public void gotoMiniGamesMenu() {
        show(new MinigamesMenuFragment());
    }

    public void gotoJackpotSC(Invitation invitation) {
        // As with every gotoX that carries data, the field is written before show, and the replace
        // only runs later, so the new fragment finds it when it starts.
        jackpotSCInvitation = invitation;
        show(new JackpotSCFragment());
    }

    public void gotoPacks() {
        // The same screen as gotoInventory.
        gotoInventory();
    }

    public void gotoInventory() {
        show(new InventoryFragment());
    }

    public void gotoMyPacks() {
        show(new MyPacksFragment());
    }

    public void gotoOpenPack(Integer myCaseId) {
        this.myCaseId = myCaseId;
        show(new NewCollectionFragment());
    }

    public void gotoOpenLlamaPack(Integer myCaseId) {
        this.myCaseId = myCaseId;
        show(new LlamaCollectionFragment());
    }

    public void gotoOpenLlamaPackNew(Integer myCaseId) {
        // The same screen as gotoOpenLlamaPack.
        gotoOpenLlamaPack(myCaseId);
    }

    public void gotoCaseOfPack(Integer myCaseId) {
        this.myCaseId = myCaseId;
        show(new DrawFragment());
    }

    public void gotoLuckyWheelLauncher() {
        // No pack id is passed, so myCaseId becomes null.
        gotoLuckyWheelLauncherNew(null);
    }

    public void gotoLuckyWheelLauncherNew(Integer myCaseId) {
        this.myCaseId = myCaseId;
        show(new LuckyWheelFragment());
    }

    public void gotoScratches() {
        show(new ScratchesFragment());
    }

    public void gotoWCMyPacks() {
        show(new WCMyPacksFragment());
    }

    public void gotoWCOpenPack(Integer myCaseId) {
        this.myCaseId = myCaseId;
        show(new WCNewCollectionFragment());
    }

    private void showMyCards(boolean fromSquadBuilder, int slotIndex) {
        // Also resets currentFilters to cardsFilters, so pickers opened from this list write into
        // the regular filters.
        myCardsInvokedBySquadBuilder = fromSquadBuilder;
        squadBuilderSlot = slotIndex;
        currentFilters = cardsFilters;
        show(new MyCardsFragment());
    }

    public void gotoMyCards(boolean fromSquadBuilder, int slotIndex) {
        showMyCards(fromSquadBuilder, slotIndex);
    }

    public void gotoMyCardsNoPopup() {
        showMyCards(false, 0);
    }

    /**
     * Unlike the no-argument form, this one overwrites the squad builder flag and slot before
     * showing the WC list.
     */
    public void gotoWCMyCards(boolean fromSquadBuilder, int slotIndex) {
        myCardsInvokedBySquadBuilder = fromSquadBuilder;
        squadBuilderSlot = slotIndex;
        gotoWCMyCards();
    }

    public void gotoWCMyCards() {
        // Keeps myCardsInvokedBySquadBuilder and squadBuilderSlot as they are, which is what the
        // return from a WC picker relies on.
        currentFilters = wcCardsFilters;
        show(new WCMyCardsFragment());
    }

    public void gotoWCMyCardsNoPopup() {
        gotoWCMyCards(false, 0);
    }

    public void gotoCardPositionModifiers(int inventoryId) {
        cardPosInventoryId = inventoryId;
        show(new CardPosModifiersFragment());
    }

    public void gotoSquadBuilder(SquadBuilderChallange challange) {
        // A null challenge opens the player's own squad.
        sbcChallange = challange;
        show(new SquadBuilderFragment());
    }

    public void gotoSquadBuilderBattleShip(SquadBuilderChallange challange) {
        sbcChallange = challange;
        show(new SquadBuilderBattleShipFragment());
    }

    public void gotoWCSquadBuilder(SquadBuilderChallange challange) {
        sbcChallange = challange;
        show(new WCSquadBuilderFragment());
    }

    public void gotoSBC() {
        show(new SBCFragment());
    }

    public void gotoDraft() {
        // Opens an editable draft with no saved cards or formation.
        gotoDraft(false, null, null);
    }

    /**
     * With readOnly the given saved draft is only shown.
     */
    public void gotoDraft(boolean readOnly, List<Integer> cards, String formation) {
        DraftFragment fragment = new DraftFragment();
        // init must run before show, so the fragment has its settings when it starts.
        fragment.init(readOnly, cards, formation);
        show(fragment);
    }

    public void gotoDraftPrizeProgress() {
        show(new DraftPrizeProgressFragment());
    }

    public void gotoWCDraft() {
        show(new WCDraftFragment());
    }

    public void gotoWCDraftPrizeProgress() {
        show(new WCDraftPrizeProgressFragment());
    }

    public void gotoSimulation() {
        show(new MatchFragment());
    }

    public void gotoWCSimulation() {
        show(new WCMatchFragment());
    }

    /**
     * Plays matchSquad as currentSimulationKind, on the WC pitch when a WC squad asked for it.
     */
    public void onClickSimulation(View v) {
        // The WC pitch is chosen only when the WC squad builder is current; any other screen opens
        // the regular match.
        if (currentFragment instanceof WCSquadBuilderFragment) {
            gotoWCSimulation();
        } else {
            gotoSimulation();
        }
    }

    public void gotoTournament() {
        show(new TournamentFragment());
    }

    public void gotoTournamentThropy() {
        show(new TournamentTrophyFragment());
    }

    public void gotoActiveTournaments() {
        show(new ActiveTournamentsFragment());
    }

    public void gotoChooseFlag() {
        show(new ChooseFlagFragment());
    }

    public void gotoDogeChampions() {
        show(new ChampionsFragment());
    }

    public void gotoSeasons() {
        show(new SeasonsFragment());
    }

    public void gotoCareerCard() {
        show(new CareerCardFragment());
    }

    public void gotoChoosePositionCareer() {
        show(new PositionsFragment());
    }

    public void gotoCardCreateFragment() {
        show(new CardCreateFragment());
    }

    public void gotoUpgraderDraw() {
        show(new UpgraderDrawFragment());
    }

    public void gotoMineSweeper() {
        show(new MinesweeperFragment());
    }

    public void gotoMinesweeperBet() {
        show(new MinesweeperBetFragment());
    }

    public void gotoPenalties() {
        show(new PenaltyFragment());
    }

    public void gotoPenaltiesMuliplayer(List<String> invitees, Invitation invitation) {
        penaltiesInvitees = invitees;
        penaltiesInvitation = invitation;
        show(new PenaltyMultiplayerFragment());
    }

    /**
     * Opens the cup's next match with invited players or an invitation; the match screen takes them
     * (a cup not begun yet first shows the nation choice).
     */
    public void gotoWCPenaltiesMuliplayer(List<String> invitees, Invitation invitation) {
        wcPenaltiesInvitees = invitees;
        wcPenaltiesInvitation = invitation;
        // show only schedules the replace, so executePendingTransactions runs it now, before
        // worldCupFragment is asked for its current screen. When the cup is already on screen, its
        // existing state is reused.
        if (currentFragment != worldCupFragment) {
            onClickWorldCup(null);
            getSupportFragmentManager().executePendingTransactions();
        }
        // While the nation choice is showing, or when getNextOpponentNationId returns -1, no match
        // is opened and the cup screen stays as it is.
        if (!(worldCupFragment.getCurrentFragment() instanceof ChooseWCNationFragment)
                && worldCupManager.getNextOpponentNationId() != -1) {
            worldCupFragment.gotoMatch();
        }
    }

    public void gotoPackAndPlayMenu() {
        show(new PackAndPlayOnlineMenuFragment());
    }

    public void gotoPackAndPlayMuliplayer(List<String> invitees, Invitation invitation) {
        packAndPlayInvitees = invitees;
        packAndPlayInvitation = invitation;
        show(new PackAndPlayFragment());
    }

    public void gotoBattleShipMultiplayerGame(List<String> invitees, Invitation invitation) {
        battleShipItemsInvitees = invitees;
        battleShipInvitation = invitation;
        show(new BattleShipGameFragment());
    }

    public void gotoShipBattleGameInfo() {
        show(new BattleShipsFragment());
    }

    public void showLatestCards() {
        show(new LatestCardsFragment());
    }

    /**
     * Opened by TradeManager once both traders are in the room; the offers start empty.
     */
    public void startTrade(View v) {
        // Both offers start empty, so a new trade never shows cards from the one before.
        tradeItems = new ArrayList<>();
        tradeItemsSecondTrader = new ArrayList<>();
        show(new TradeFragment());
    }

    public void secondTraderDisconnectedFromRoom() {
        // Outside the trade screen the disconnect is only reported with a toast.
        if (currentFragment instanceof TradeFragment) {
            ((TradeFragment) currentFragment).secondTraderDisconnectedFromRoom();
        } else {
            toast(getString(R.string.player_disconnected));
        }
    }

    // The buttons of trade_layout (android:onClick) act on the trade on show.

    public void onClickAddSkins(View v) {
        ((TradeFragment) currentFragment).showItemSelection();
    }

    /**
     * These trade buttons assume a TradeFragment is current; any other screen makes the cast throw
     * ClassCastException.
     */
    public void onClickShowTradeScreen(View v) {
        ((TradeFragment) currentFragment).showTradeScreen();
    }

    // The chosen cards' button of battleship_choose_cards (item_selection_layout) returns to the stake.
    public void onClickShowShipsScreen(View v) {
        ((BattleShipsFragment) currentFragment).showMainScreen();
    }

    public void onClickSendProposal(View v) {
        ((TradeFragment) currentFragment).sendProposal();
    }

    public void onClickAcceptTrade(View v) {
        ((TradeFragment) currentFragment).acceptTradeProposal();
    }

    public void onClickRejectTrade(View v) {
        ((TradeFragment) currentFragment).rejectTradeProposal();
    }

    public void onClickBuyOnMarket(View v) {
        // Points currentFilters at the filters shared with my cards, so a picker opened from the
        // market changes the same settings.
        currentFilters = cardsFilters;
        show(new MarketFragment());
    }

    public void onClickMyCardsOnSale(View v) {
        show(new MySaleFragment());
    }

    public void goToLevels() {
        show(new LevelsFragment());
    }

    public void goToStats() {
        show(new StatsFragment());
    }

    public void gotoLevel(int level, GameLevel gameLevel) {
        // logoLevel and gameLevel are stored first because LogosFragment reads them through
        // getLevel and getGameLevel.
        logoLevel = level;
        this.gameLevel = gameLevel;
        show(new LogosFragment());
    }

    public void gotoLogo(int position, LevelLogo levelLogo) {
        this.levelLogo = levelLogo;
        show(new OneLogoFragment());
    }

    // ---- tiles of the main screen (android:onClick) ----

    public void onClickPacks(View v) {
        gotoInventory();
    }

    public void onClickMarket(View v) {
        show(new MarketTradeFragment());
    }

    public void onClickMyItems(View v) {
        show(new MyItemsFragment());
    }

    public void onClickMyPacks(View v) {
        gotoMyPacks();
    }

    public void onClickMySquad(View v) {
        gotoSquadBuilder(null);
    }

    public void onClickMyCards(View v) {
        gotoMyCardsNoPopup();
    }

    public void onClickDraft(View v) {
        show(new DraftMenuFragment());
    }

    public void onClickTotw(View v) {
        showLatestCards();
    }

    public void onClickSBC(View v) {
        // Clearing parentSBC makes back from the SBC menu go to the main screen rather than loop
        // to itself.
        parentSBC = null;
        gotoSBC();
    }

    public void onClickCollection(View v) {
        show(new CollectionBookFragment());
    }

    public void onClickMultiSell(View v) {
        show(new MultiSellFragment());
    }

    public void onClickDogeChampions(View v) {
        gotoDogeChampions();
    }

    public void onClickTournaments(View v) {
        gotoActiveTournaments();
    }

    public void onClickMiniGames(View v) {
        gotoMiniGamesMenu();
    }

    public void onClickExchange(View v) {
        // Exchange starts a trade by inviting another player.
        onClickInvatePlayerToTrade(v);
    }

    public void onClickCareer(View v) {
        // Until a career player exists, career starts with the nation choice; afterwards it opens
        // the career card.
        show(getStateService().isCareerPlayerCreated() ? new CareerCardFragment() : new ChooseNationFragment());
    }

    public void onClickSeasons(View v) {
        gotoSeasons();
    }

    public void onClickAchievements(View v) {
        showAchievements();
    }

    public void onClickMoreGames(View v) {
        show(new StartFragment());
    }

    public void onClickStats(View v) {
        StateService s = getStateService();
        // Builds one text from the stored jackpot and minesweeper counters, with coin sums
        // formatted by ActivityUtils.formatPrice.
        String stats = "Jackpot: " + s.getPlayedJackpots() + "\nBet: " + ActivityUtils.formatPrice(s.getBetCoins())
                + " SC\nWon: " + ActivityUtils.formatPrice(s.getWinCoins())
                + " SC\n\nJackpot with cards: " + s.getPlayedJackpotsWithCards()
                + "\nBet: " + ActivityUtils.formatPrice(s.getBetCoinsWithCards())
                + " SC\nWon: " + ActivityUtils.formatPrice(s.getWinCoinsWithCards())
                + " SC\n\nMinesweeper: " + s.getPlayedMinesweeper();
        ActivityUtils.showSimpleDialog(this, "Stats", stats);
    }

    public void onClickRecords(View v) {
        show(new RecordsFragment());
    }

    public void onClickCodes(View v) {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle("Code").setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The input is trimmed, so spaces typed around a code do not make it fail.
                        redeemCode(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Gives a code's reward once; TRUENAMES is a switch, so entering it again turns it off.
     */
    private void redeemCode(String text) {
        // checkCode takes the user id too, so a code is checked for this player; null means the
        // text matched no code.
        StateService stateService = getStateService();
        CodesUtils.GameCode code = CodesUtils.checkCode(text, stateService.getUserId());
        if (code == null) {
            toast("Wrong code");
            return;
        }
        // Whether the code was used is read once, before any branch, and decides both the
        // TRUENAMES toggle and the once-only rule.
        boolean used = stateService.wasCodeUsed(code.code);
        if (code.gameCodeKind == CodesUtils.GameCodeKind.TRUENAMES) {
            if (used) {
                // For TRUENAMES a used code is removed and an unused one stored, so each entry
                // flips it between on and off.
                stateService.removeCode(code.code);
            } else {
                stateService.useCode(code.code);
            }
            toast(code.code + (used ? " off" : " on"));
            return;
        }
        if (used) {
            toast("Code already used");
            return;
        }
        // The code is marked as used before its reward is given.
        stateService.useCode(code.code);
        if (code.gameCodeKind == CodesUtils.GameCodeKind.SC) {
            // Example: a code of value 5000 adds 5000 coins, refreshes the toolbar title and
            // toasts "+" with the formatted amount and SC.
            addCoins(code.value);
            updateCoinsMenuItem();
            toast("+" + ActivityUtils.formatPrice(code.value) + " SC");
        } else if (code.gameCodeKind == CodesUtils.GameCodeKind.CARD) {
            // value is the id of the card added to the inventory.
            getAppManager().getCardService().addToInventory(code.value);
            toast(getString(R.string.new_sbc_card));
        } else if (code.gameCodeKind == CodesUtils.GameCodeKind.WC_PACK) {
            // valueStr names the WC pack inserted into the WC packs store.
            getAppManager().getWCMyPacksDao(this).insertCase(code.valueStr);
            toast(getString(R.string.pack_has_been_added_case, code.valueStr));
        } else if (code.gameCodeKind == CodesUtils.GameCodeKind.PACK || code.gameCodeKind == CodesUtils.GameCodeKind.SCRATCH) {
            // PACK and SCRATCH codes name a pack, which goes to My packs.
            getAppManager().getMyPacksDao(this).insertCase(code.valueStr);
            // The reward dialog shows the pack just added.
            new RewardDialogCreator(this, getAppManager()).showRewardDialog(null, code.valueStr, null, false);
        } else {
            // The other kinds are flags that the game reads with wasCodeUsed.
            toast(code.code + " on");
        }
    }

    public void onClickMissions(View v) {
        show(new MissionFragment());
    }

    public void onClickMinesweeper(View v) {
        gotoMinesweeperBet();
    }

    public void onClickPenalties(View v) {
        gotoPenalties();
    }

    public void onClickPenaltiesOnline(View v) {
        show(new PenaltiesOnlineMenuFragment());
    }

    public void onClickPackAndPlay(View v) {
        gotoPackAndPlayMenu();
    }

    public void onClickBattleShips(View v) {
        gotoShipBattleGameInfo();
    }

    public void onClickUpgrader(View v) {
        show(new CardUpgraderFragment());
    }

    public void onClickSkinsJackpot(View v) {
        // The skins jackpot runs in its own activity rather than as a fragment here.
        startActivity(new Intent(this, FirebaseActivity.class));
    }

    public void onClickWCDraft(View v) {
        show(new WCDraftMenuFragment());
    }

    public void onClickWCMyCards(View v) {
        gotoWCMyCardsNoPopup();
    }

    public void onClickWorldCup(View v) {
        // A new cup fragment is created on each visit and kept in worldCupFragment, so later WC
        // calls drive the instance on screen.
        worldCupFragment = new WorldCupFragment();
        show(worldCupFragment);
    }

    public void onClickWCMyPacks(View v) {
        gotoWCMyPacks();
    }
}
