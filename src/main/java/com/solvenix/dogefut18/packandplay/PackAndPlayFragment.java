/*
 * Runs one two-player pack-and-play match inside a fragment: it sets up a real-time multiplayer
 * room and, once startPackAndPlay supplies two seeds, lets the player open packs under a
 * three-minute countdown, build an eleven-slot squad from the pulled cards and send that squad to
 * the opponent. PackAndPlayGamePresenter and PackAndPlayGameModel are wired to this fragment, and
 * the PackAndPlayGameView callbacks here react to the room's progress. The flags buildingFinished
 * and opponentFinished act as a meeting point: whichever of finishBuilding or onReceiveCards runs
 * second starts showOpponentCards. That method reveals the opponent's squad slot by slot and ends
 * in showSummary, which compares scores and stores three prize cases. Two Handlers drive the
 * countdown and the reveal, and stopHandlers cancels both.
 */
package com.solvenix.dogefut18.packandplay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.ships.BattleShipGameFragment;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderFragment;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderHelper;
import com.solvenix.dogefut18.trades.ItemSelector;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class PackAndPlayFragment extends Fragment implements PackAndPlayGameView {
    /**
     * Used both as the challenge code and as the state-service key under which the player's
     * eleven-slot squad is stored.
     */
    private static final String PACK_AND_PLAY_CODE = "packandplay";
    private AppManager appManager;
    private MainActivity mainActivity;

    private SquadBuilderFragment squadBuilderFragment;
    /**
     * Posts the one-second countdown ticks; created in startPacking and cleared by
     * showOpponentCards and stopHandlers.
     */
    private Handler tickHandler;
    private ViewGroup mainView;
    private GridView gridView;
    private FilterManager filterManager;
    private ItemSelector itemSelector;
    private LayoutInflater inflater;
    private ViewGroup container;
    private PackAndPlayGamePresenter gamePresenter;
    /**
     * Set together with opponent by the first showParticipants call only.
     */
    private SimpleParticipant me;
    private SimpleParticipant opponent;
    private TextView waitingTextView;
    private SquadBuilder mySquadBuilder;
    private SquadBuilder opponentSquadBuilder;

    /**
     * Meeting flags: buildingFinished is set by finishBuilding, opponentFinished by
     * onReceiveCards; each side checks the other's flag to decide whether to start the reveal.
     */
    private boolean buildingFinished = false;
    private boolean opponentFinished;
    /**
     * Opponent's formation name and cards from onReceiveCards; the list is index-aligned with
     * squad slots, holding null for empty slots.
     */
    private String opponentFormation;
    private List<Card> opponentCards;
    /**
     * Reveal cursor for showOpponentCards, counting down from slot 10 to -1.
     */
    private int idx;
    private PackAndPlayGameModel gameModel;
    private Button finishButton;
    private View fragmentsPanel;
    private View selectorPanel;
    private View squadBuilderPanel;
    /**
     * The player's pulled cards, sorted by overall in descending order; the source for the
     * selector grid.
     */
    private List<Card> cards;
    private View summaryPanel;
    private Handler showHandler;
    /**
     * The same object is handed to mainActivity.sbcChallange, so later field changes are visible
     * through that reference too.
     */
    private SquadBuilderChallange squadBuilderChallange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // Not attached here (false); the fragment manager adds the returned view to the container.
        mainView = (ViewGroup) inflater.inflate(R.layout.pack_and_play_layout, container, false);
        // The cast requires the application object to be an OpenPackApplication.
        appManager = ((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity)getActivity();

        mainActivity.firebaseAnalytics.setCurrentScreen( mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation starts a room and binds views; a recreated fragment with saved
        // state skips both, so no second room is created.
        if (savedInstanceState == null) {
            // showDraw runs right after in the same call, binding the view fields that
            // startPacking and the other room callbacks use.
            startQuickGame(mainActivity.packAndPlayInvitation,mainActivity.packAndPlayInvitees);
            showDraw();
        }
    }

    /**
     * Attaches two PackCollectionFragments, one driven by each seed; a java.util.Random built from
     * a given seed always yields the same sequence, so equal seeds reproduce equal pulls. Then
     * starts the countdown.
     */
    private void startPacking(long seed, long opponentSeed) {
        waitingTextView.setVisibility(View.GONE);
        timerView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        PackCollectionFragment packCollectionFragment = new PackCollectionFragment();

        Random random = new Random(seed);
        Random opponentRandom = new Random(opponentSeed);
        packCollectionFragment.init(random, new PackCollectionFragment.OnPackFinishListener() {
            @Override
            public void onFinish(List<Card> cards) {
                finishPacking(cards);
            }
        });

        PackCollectionFragment opponentPackCollectionFragment = new PackCollectionFragment();
        opponentPackCollectionFragment.init(opponentRandom, new PackCollectionFragment.OnPackFinishListener() {
            @Override
            public void onFinish(List<Card> cards) {
                finishPackingOpponent(cards);
            }
        });

        transaction.replace(R.id.fragment1, packCollectionFragment);
        transaction.replace(R.id.fragment2, opponentPackCollectionFragment);
        transaction.commitAllowingStateLoss();

        // Countdown example: starts at 180 ("3:00"); the first tick fires after 1000 ms and shows
        // 179 ("2:59"). At 0 no further tick is posted, the builder is shown and building is
        // forced to finish.
        seconds = GAME_DURATION;
        timerView.setText(secondsToCounterTxt());
        tickHandler = new Handler();
        tickHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seconds--;
                                        String countText = secondsToCounterTxt();
                                        packTimerView.setText(countText);
                                        timerView.setText(countText);
                                        if (seconds > 0) {
                                            tickHandler.postDelayed(this, 1000);
                                        } else {
                                            Toast.makeText(mainActivity.getApplicationContext(), R.string.time_is_up,
                                                    Toast.LENGTH_SHORT).show();
                                            showBuilder();
                                            // The player may already have finished via the finish
                                            // button, so finishBuilding is only called if it has
                                            // not run.
                                            if(!buildingFinished) {
                                                finishBuilding();
                                            }
                                        }
                                    }
                                }
                ,1000);
    }

    /**
     * Swaps the card selector grid back out for the squad builder panel.
     */
    public void showBuilder() {
        selectorPanel.setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.VISIBLE);
    }

    public void finishPacking(List<Card> cards) {
        this.cards = cards;
        // Negating compareInts reverses the order, so overalls 85, 90, 78 become 90, 85, 78; the
        // sort works in place on the list handed in.
        Collections.sort(this.cards, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {
                return -CardService.compareInts(o1.overall, o2.overall);
            }
        });
        gotoSquadBuilder();
    }

    /**
     * The opponent's pulls are not used here; the opponent's squad arrives later through
     * onReceiveCards instead.
     */
    public void finishPackingOpponent(List<Card> cards) {

    }

    /**
     * Binds the view references used throughout the match and creates the challenge, storing a
     * squad of eleven zero ids, one per slot, under its code.
     */
    public void showDraw() {
        fragmentsPanel = mainView.findViewById(R.id.fragments);
        glassView = mainView.findViewById(R.id.glass);
        progressView = mainView.findViewById(R.id.progress);
        finishButton = (Button)mainView.findViewById(R.id.pack_finish);
        waitingTextView = (TextView)mainView.findViewById(R.id.waiting_text);
        // Both timer views are looked up in the parent container rather than in mainView.
        timerView = (TextView)container.findViewById(R.id.pack_timer_pack);
        packTimerView = (TextView)container.findViewById(R.id.pack_timer);
        selectorPanel = mainView.findViewById(R.id.screen_item_selection);
        squadBuilderPanel = mainView.findViewById(R.id.squad_builder);
        summaryPanel = mainView.findViewById(R.id.summary);

        squadBuilderChallange = new SquadBuilderChallange();
        squadBuilderChallange.code =PACK_AND_PLAY_CODE;
        appManager.getStateService().setMySquad(squadBuilderChallange.code, Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
    }

    /**
     * Match length in seconds: 3 * 60 = 180.
     */
    private static final int GAME_DURATION = 3 * 60;
    public int seconds;

    private View progressView;
    private View glassView;
    private TextView packTimerView;
    private TextView timerView;

    /**
     * Formats as minutes and zero-padded seconds, e.g. 65 gives "1:05" and 180 gives "3:00".
     */
    private String secondsToCounterTxt() {
        return (seconds / 60) + ":" + (seconds %60 <10 ? "0" : "")+ (seconds%60);
    }

    /**
     * Hides the pack panel, shows the builder and timer, and attaches a SquadBuilderFragment;
     * mainActivity.sbcChallange is assigned before the transaction is committed.
     */
    private void gotoSquadBuilder() {
        fragmentsPanel.setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.VISIBLE);
        packTimerView.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mainActivity.sbcChallange = squadBuilderChallange;
        squadBuilderFragment = new SquadBuilderFragment();
        transaction.replace(R.id.fragment_squad_builder, squadBuilderFragment);
        transaction.commitAllowingStateLoss();

        // The click guard stops repeated taps; finishBuilding also guards itself because the timer
        // can call it too.
        finishButton.setOnClickListener(new View.OnClickListener() {
            boolean clicked = false;
            @Override
            public void onClick(View v) {
                if(clicked) {
                    return;
                }
                clicked = true;
                finishBuilding();
            }
        });
    }

    /**
     * Runs at most once, whether triggered by the button or by the timer reaching zero.
     */
    private void finishBuilding() {
        if(buildingFinished) {
            return;
        }
        buildingFinished = true;
        finishButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        packTimerView.setVisibility(View.GONE);
        glassView.setVisibility(View.VISIBLE);
        // Giving the glass view a click listener makes it clickable, so it consumes taps while
        // waiting for the opponent.
        glassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        waitingTextView.setVisibility(View.VISIBLE);

        Button menuButton = (Button)mainView.findViewById(R.id.menu_button);
        menuButton.setEnabled(false);

        // Kept so showSummary can score the player's own squad after the builder fragment is
        // replaced.
        mySquadBuilder = squadBuilderFragment.getSquadBuilder();
        SquadBuilder squadBuilder = squadBuilderFragment.getSquadBuilder();
        // Sends the formation name and the slot card ids through the presenter.
        gamePresenter.sendCards(squadBuilder.getFormation().name, squadBuilder.getCardIds());

        // If the opponent's squad has already arrived, the reveal starts now; otherwise
        // onReceiveCards starts it later.
        if (opponentFinished) {
            showOpponentCards();
        } else {
            // While waiting, a fresh builder fragment is shown; the challenge's formation and
            // battleShip fields are set on the object mainActivity.sbcChallange also points to.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            SquadBuilderFragment squadBuilderFragment = new SquadBuilderFragment();
            squadBuilderChallange.formation = squadBuilder.getFormation().name;
            squadBuilderChallange.battleShip = true;
            squadBuilderChallange.code = PACK_AND_PLAY_CODE;
            transaction.replace(R.id.fragment_squad_builder, squadBuilderFragment);
            transaction.commitAllowingStateLoss();
        }

        // The player's score is submitted to the leaderboard whatever the match outcome.
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_pack_and_play), squadBuilder.getScore());
    }

    /**
     * Delay in milliseconds before each filled slot is revealed.
     */
    private int animationTimeoutMs = 1000;

    /**
     * Builds the opponent's squad from the stored formation and cards, swaps in a fresh builder
     * fragment and reveals the squad one slot at a time, from slot 10 down to 0, before showing
     * the summary.
     */
    public void showOpponentCards() {
        if(tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
        progressView.setVisibility(View.GONE);
        glassView.setVisibility(View.GONE);
        waitingTextView.setVisibility(View.GONE);
        idx = 10;

        SBFormation formation = appManager.getFormationDao().get(opponentFormation);
        opponentSquadBuilder = new SquadBuilder(formation, false, false);
        // Requires opponentCards to hold at least 11 entries; null entries are skipped, leaving
        // that slot empty.
        for (int i =0; i < 11 ;i++) {
            Card card = opponentCards.get(i);
            if(card != null) {
                SBCard sbCard = SquadBuilderHelper.cardToSBCard(appManager, card, idx, true, null);
                opponentSquadBuilder.putCard(i, sbCard);
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // This local shadows the field; the reveal Runnable adds cards to this new fragment, while
        // mySquadBuilder still holds the player's own squad.
        SquadBuilderFragment squadBuilderFragment = new SquadBuilderFragment();
        squadBuilderChallange.formation = opponentFormation;
        squadBuilderChallange.battleShip = true;
        // Resets the stored squad to eleven zero ids before the new fragment is attached.
        appManager.getStateService().setMySquad(squadBuilderChallange.code, Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
        transaction.replace(R.id.fragment_squad_builder, squadBuilderFragment);
        transaction.commitAllowingStateLoss();

        showHandler = new Handler();
        showHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (idx >= 0) {
                                            SBCard sbCard = opponentSquadBuilder.getCardAt(idx);
                                            if(sbCard != null) {
                                                squadBuilderFragment.addCardAtPosition(sbCard, idx);
                                            }
                                            // Filled slots wait 1000 ms, empty ones 0 ms: with
                                            // slot 10 filled and slot 9 empty, slot 10 shows at 1
                                            // s and slot 9 is skipped at once. After slot 0, idx
                                            // becomes -1 and the next run calls showSummary.
                                            showHandler.postDelayed(this, sbCard != null ? animationTimeoutMs: 0);
                                            idx--;
                                        } else {
                                            showSummary();
                                        }
                                    }
                                }
                ,animationTimeoutMs);

    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        gamePresenter.leaveGame();
        stopHandlers();
        super.onStop();
    }


    /**
     * Opens the card grid for one slot; the parameter idx shadows the reveal field and is the slot
     * index that the chosen card fills.
     */
    public void gotoSelector(final int idx, String position) {
        selectorPanel.setVisibility(View.VISIBLE);

        gridView = (GridView)container.findViewById(R.id.gridview_selection);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryCard card = itemSelector.getItemsAtPosition(position);
                // Records the chosen card's id in slot idx of the stored squad before the card is
                // placed in the builder.
                appManager.getStateService().setMySquadCard(PACK_AND_PLAY_CODE,idx, card.card.id);
                showBuilder();

                squadBuilderFragment.addCardAtPosition(card.card, idx);
                // The finish button only appears once all slots are filled.
                if(squadBuilderFragment.isSquadComplete()) {
                    finishButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Wraps each pulled card in an InventoryCard so FilterManager can work on the list.
        List<InventoryCard> inventoryCards = new ArrayList<>();
        for (Card card : cards) {
            InventoryCard inventoryCard = new InventoryCard();
            inventoryCard.card = card;
            inventoryCards.add(inventoryCard);
        }

        // The position filter is set before FilterManager is built from packAndPlayFilters, so the
        // grid opens filtered to this slot's position.
        mainActivity.packAndPlayFilters.positionFilter = position;
        filterManager= new FilterManager(mainActivity, mainView, mainActivity.packAndPlayFilters, true, appManager);
        filterManager.initWithInventoryCards(inventoryCards);
        filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
            @Override
            public void onChangeFilters() {
                refreshGrid();
            }
        });
        refreshGrid();
    }

    /**
     * Rebuilds the ItemSelector on every filter change, using the current filters and an empty
     * trade list, and passes the squad's current player ids along with the pulled cards.
     */
    private void refreshGrid() {
        filterManager.refreshFilters();
        filterManager.hideDuplicatesFilter();
        itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryCard> getTradeItems() {
                return new ArrayList<>();
            }
        }, mainActivity, container, inflater, mainActivity.packAndPlayFilters.positionFilter, mainActivity.packAndPlayFilters.leagueFilter, mainActivity.packAndPlayFilters.clubFilter,1, new HashSet<Integer>(), null,null, false);
        itemSelector.setCards(cards, squadBuilderFragment.getPlayersIds());
        itemSelector.setWithPrice(false);
        itemSelector.showItemSelection(false);
        TextView selectionInfo = (TextView) container.findViewById(R.id.selection_info);
        selectionInfo.setVisibility(View.VISIBLE);
        selectionInfo.setTextColor(Color.BLACK);
        selectionInfo.setText("");

        // Hides the skin controls and the builder panel while the grid is up; showBuilder brings
        // the builder back.
        container.findViewById(R.id.add_skins).setVisibility(View.GONE);
        container.findViewById(R.id.add_skins_space1).setVisibility(View.GONE);
        container.findViewById(R.id.add_skins_space2).setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.GONE);
    }

    private void showSummary() {
        int myScore = mySquadBuilder.getScore();
        int opponentScore = opponentSquadBuilder.getScore();
        // Example: 80 against 78 gives you_win2, 78 against 78 gives draw, and 76 against 78 gives
        // not_this_time.
        int gameResult = myScore > opponentScore ? R.string.you_win2 : myScore == opponentScore ? R.string.draw : R.string.not_this_time;
        TextView resultText = ((TextView) mainView.findViewById(R.id.you_win_text));
        resultText.setText(gameResult);
        ((TextView) mainView.findViewById(R.id.score1)).setText(String.valueOf(myScore));
        ((TextView) mainView.findViewById(R.id.score2)).setText(String.valueOf(opponentScore));

        String prize1;
        String prize2;
        String prize3;
        // The same comparison picks the prize set; all three cases are inserted immediately,
        // before OK is tapped.
        if(myScore > opponentScore) {
            prize1 = "85+";
            prize2 = "tots2p";
            prize3 = "threered";
        } else if(myScore == opponentScore) {
            prize1 = "84+";
            prize2 = "tots1";
            prize3 = "twored";
        } else {
            prize1 = "83+";
            prize2 = "82+";
            prize3 = "red";
        }

        appManager.getMyPacksDao(mainActivity).insertCase(prize1);
        appManager.getMyPacksDao(mainActivity).insertCase(prize2);
        appManager.getMyPacksDao(mainActivity).insertCase(prize3);

        final Button okButton = ((Button) mainView.findViewById(R.id.ok_button));
        // The guard and hiding the button mean the reward dialog for the three prizes opens once.
        okButton.setOnClickListener(new View.OnClickListener() {
            boolean clicked = false;
            @Override
            public void onClick(View v) {
                if(clicked) {
                    return;
                }
                clicked =true;
                okButton.setVisibility(View.GONE);
                RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, appManager);

                rewardDialogCreator.showRewardDialog(prize1, prize2, prize3,false);
            }
        });

        selectorPanel.setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.GONE);
        summaryPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the room and shows the cancelled text in the waiting label.
     */
    public void cancelGame() {
        gamePresenter.leaveGame();
        waitingTextView.setText(R.string.game_canceled);
    }

    // Start a two-player game using Quick Match.
    void startQuickGame(Invitation invitation, List<String> invitees) {
        // auto-match criteria to invite one random automatch opponent.
        Bundle am = RoomConfig.createAutoMatchCriteria(1,1, 0);

        // build the room config:
        gameModel = new PackAndPlayGameModel();
        // Model and presenter reference each other, and the presenter gets this fragment as its
        // view, so room events reach the callbacks below.
        PackAndPlayGamePresenter presenter = new PackAndPlayGamePresenter(mainActivity.rand);
        gameModel.initGameModel(presenter, mainActivity.mGoogleApiClient);
        presenter.setModel(gameModel);
        presenter.setView(this);
        gamePresenter = presenter;

        // The model serves as room update, message and status listener.
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(gameModel);
        roomConfigBuilder.setVariant(BattleShipGameFragment.PACK_AND_PLAY_VARIANT);

        roomConfigBuilder.setMessageReceivedListener(gameModel);
        roomConfigBuilder.setRoomStatusUpdateListener(gameModel);


        // Auto-matching with exactly one opponent (min 1, max 1, no exclusive bitmask) is used
        // only when no explicit invitees were given.
        if(invitees == null) {
            roomConfigBuilder.setAutoMatchCriteria(am);
        }


        if(invitation != null) {
            roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId());
        }

        Log.i("smok", "Invitees:" + invitees);

        if (invitees != null) {
            roomConfigBuilder.addPlayersToInvite(new ArrayList<String>(invitees));
        }

        // kick-off match creation
        mainActivity.keepScreenOn();
        // An invitation is joined; otherwise a new room is created.
        if(invitation != null) {
            Games.RealTimeMultiplayer.join(mainActivity.mGoogleApiClient, roomConfigBuilder.build());
        } else {
            Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, roomConfigBuilder.build());
        }
    }

    @Override
    public void showParticipants(SimpleParticipant me, SimpleParticipant opponent) {
        // Only the first call takes effect; later calls are ignored once either participant is
        // set.
        if(this.me == null && this.opponent == null) {
            this.me = me;
            this.opponent = opponent;
            ImageView myAvatar = (ImageView) mainView.findViewById(R.id.my_avatar);
            ImageView opponentAvatar = (ImageView) mainView.findViewById(R.id.second_avatar);
            ImageView myAvatarFinal = (ImageView) mainView.findViewById(R.id.my_avatar_final);
            ImageView opponentAvatarFinal = (ImageView) mainView.findViewById(R.id.second_avatar_final);
            TextView myName = ((TextView) mainView.findViewById(R.id.my_name));
            TextView opponentName = ((TextView) mainView.findViewById(R.id.opponent_name));
            TextView myNameFinal = ((TextView) mainView.findViewById(R.id.my_name_final));
            TextView opponentNameFinal = ((TextView) mainView.findViewById(R.id.opponent_name_final));

            myName.setText(me.getDisplayName());
            opponentName.setText(opponent.getDisplayName());
            myNameFinal.setText(me.getDisplayName());
            opponentNameFinal.setText(opponent.getDisplayName());
            mainActivity.glideAvatar(me, myAvatar, myAvatarFinal);
            mainActivity.glideAvatar(opponent, opponentAvatar, opponentAvatarFinal);
        }
    }


    @Override
    public void onReceiveCards(String formation, List<Integer> cardIds) {
        List<Card> squadBuilderCards = new ArrayList<>();
        for (Integer cardId : cardIds) {
            // Null and 0 both mark an empty slot, e.g. ids [12, 0, null] become [card, null,
            // null].
            boolean emptyCard = cardId == null || cardId == 0;
            if(emptyCard) { //empty space
                squadBuilderCards.add(null);
                continue;
            }

            Card card = appManager.getCardDao().findById(cardId);
            // If the card id is unknown to the local card table, the player is sent back to the
            // menu. The loop keeps running, and that id gets an empty placeholder so the list
            // stays index-aligned.
            if(card == null) {
                Toast.makeText(mainActivity.getApplicationContext(), R.string.please_update_app, Toast.LENGTH_LONG).show();
                mainActivity.gotoPackAndPlayMenu();
                squadBuilderCards.add(null);
            } else {
                squadBuilderCards.add(card);
            }

        }
        opponentFormation = formation;
        opponentCards = squadBuilderCards;
        opponentFinished = true;
        // Second half of the meeting point: if finishBuilding already ran, the reveal starts here.
        if(buildingFinished) {
            showOpponentCards();
        }
    }

    @Override
    public void showOpponentLeft() {
        // Once the opponent's squad has arrived, their leaving no longer ends the match here.
        if(opponentFinished) {
            return;
        }
        stopHandlers();

        Toast.makeText(mainActivity.getApplicationContext(), R.string.opponent_left,
                Toast.LENGTH_LONG).show();
        mainActivity.gotoPackAndPlayMenu();
    }


    final static int RC_WAITING_ROOM = 20009;

    /* A window that will let the player indicate that they are ready to play. */
    @Override
    public void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        final int MIN_PLAYERS = Integer.MAX_VALUE;

        // show waiting room UI
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mainActivity.mGoogleApiClient, room, MIN_PLAYERS);
        // The waiting room result returns to the activity's onActivityResult under this request
        // code.
        mainActivity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM_PACK_AND_PLAY);
    }

    @Override
    public void onConnectionError() {
        Toast.makeText(mainActivity.getApplicationContext(), "Connection error... Try again...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        // True only while attached and not being removed.
        return isAdded() && !this.isRemoving();
    }

    @Override
    public void startPackAndPlay(long seed, long opponentSeed) {
        startPacking(seed, opponentSeed);
    }

    /**
     * Removes every pending tick and reveal step from both handlers; either may still be null.
     */
    private void stopHandlers() {
        if(tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
        if(showHandler != null) {
            showHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isInSelector() {
        // True while the card grid is the visible panel.
        return selectorPanel.getVisibility() == View.VISIBLE;
    }
}
