/*
 * Runs the screen for a two-player, real-time card duel played on a soccer-field grid, using
 * Google Play Games rooms. startQuickGame builds a GameModel and GamePresenter, links them to this
 * fragment, and creates or joins a room with the model as its listener. The presenter then drives
 * the screen through the GameView callbacks: the participants appear, each side's three staked
 * cards are revealed, and the game alternates between makeTurn and waitForOpponentTurn, both of
 * which build the board in showSquad. Two Handlers hold all timing: tickHandler runs the
 * per-second countdowns, and handler runs the delayed turn transitions that sendReadyToPlay
 * schedules. The staked cards leave the inventory when revealed and come back, together with the
 * opponent's cards, only through showWin.
 */
package com.solvenix.dogefut18.ships;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.animation.Glider;
import com.solvenix.dogefut18.app.AppManagerHelper;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.market.MarketEndPointDao;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayBattleShipMission;
import com.solvenix.dogefut18.missions.missions.WinBattleshipMission;
import com.solvenix.dogefut18.squadbuilder.DrawView;
import com.solvenix.dogefut18.squadbuilder.FormationInfo;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderHelper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the GameView for GamePresenter. Every UI change in a match comes through the overridden
 * callbacks below.
 */
public class BattleShipGameFragment extends Fragment implements GameView {
    private MainActivity mainActivity;
    private GameModel gameModel;
    private GamePresenter gamePresenter;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private TextView timerView;
    private TextView turnTextView;
    private View progressBarView;
    private View gameView;
    private ViewGroup squadView;
    private View winView;
    private TextView waitingTextView;
    private SquadBuilderHelper squadBuilderHelper;
    private ViewGroup soccerFieldView;
    private ViewGroup formationView;
    /**
     * Countdown value shared by whichever tick runnable is posted: 15 on this player's turn, 20
     * while waiting for the opponent.
     */
    private int seconds;
    /**
     * Holds the turn-transition runnables from sendReadyToPlay. Only stopHandlers clears it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the one-second countdown runnables. sendReadyToPlay clears it, which stops a running
     * countdown once a turn is resolved.
     */
    private Handler tickHandler = new Handler();
    /**
     * Set only at the end of showCards. showWin reads it to decide whether missions are counted
     * and cards exchanged, or only an "opponent left" message is shown.
     */
    private boolean gameStarted = false;


    /**
     * Room variant values. BATTLESHIP_VARIANT is set on the room config, so auto-matching pairs
     * only rooms created with the same variant.
     */
    public final static int PACK_AND_PLAY_VARIANT = 888;
    public final static int PENALTIES_VARIANT = 768;
    public final static int BATTLESHIP_VARIANT = 1669;


    /**
     * The three slots of each array line up with index i of the card lists in showCards and
     * showWin, and those loops rely on exactly three entries.
     */
    private static final int[] winViewsIds = {R.id.win_card1, R.id.win_card2, R.id.win_card3};
    private static final int[] myViewsIds = {R.id.card1, R.id.card2, R.id.card3};
    private static final int[] opponentViewsIds = {R.id.card4, R.id.card5, R.id.card6};

    /**
     * Filled once by showParticipants. Later calls leave them unchanged.
     */
    private SimpleParticipant me;
    private SimpleParticipant opponent;


    /**
     * Inflates the layout and caches the views that every later callback uses. It also binds
     * SquadBuilderHelper to the soccer field view that showSquad fills.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            mainView = (ViewGroup) inflater.inflate(R.layout.battleship_game_info, container, false);
            this.mainActivity = (MainActivity) getActivity();
            this.inflater = inflater;
            progressBarView = mainView.findViewById(R.id.progress_view);
            timerView = (TextView) mainView.findViewById(R.id.battleship_timer);
            turnTextView = (TextView) mainView.findViewById(R.id.turn_text_view);
            turnTextView = (TextView) mainView.findViewById(R.id.turn_text_view);
            gameView = mainView.findViewById(R.id.game_view);
            squadView = (ViewGroup) mainView.findViewById(R.id.squad_view);
            winView = mainView.findViewById(R.id.win_view);
            waitingTextView = (TextView) mainView.findViewById(R.id.waiting_text);
            soccerFieldView = (ViewGroup) mainView.findViewById(R.id.soccer_field_view);
            // Reports the screen to Firebase Analytics under the class's simple name.
            mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

            squadBuilderHelper = new SquadBuilderHelper(mainActivity, soccerFieldView, mainActivity.getAppManager(),
                    inflater, false);

            return mainView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts matchmaking only on a fresh creation, so a fragment restored from saved state
        // does not open a second room.
        if(savedInstanceState==null) {
            startQuickGame(mainActivity.battleShipInvitation, mainActivity.battleShipItemsInvitees);
        }
    }

    /**
     * Chooses the room setup from the invitation and invitee list stored on the activity. With an
     * invitation it joins; otherwise it creates a room. For example, a null invitation and null
     * invitees give a new auto-matched room.
     */
    void startQuickGame(Invitation invitation, List<String> invitees) {
        // Requests at least one and at most one auto-matched opponent, with a 0 exclusive bitmask
        // so no role filtering applies.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0L);
        gameModel = new GameModel();
        GamePresenter gamePresenter = new GamePresenter(mainActivity.rand, mainActivity.battleShipItemsPositions,
                mainActivity.getAppManager().getCardDao(), mainActivity.getAppManager().getPriceDao());
        // The model, presenter and view are all linked before the room is built, because the model
        // becomes the room's listeners and forwards its events through the presenter to this
        // fragment.
        gameModel.initGameModel(gamePresenter, mainActivity.mGoogleApiClient);
        gamePresenter.setModel(gameModel);
        gamePresenter.setView(this);
        this.gamePresenter = gamePresenter;
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(gameModel);
        roomConfigBuilder.setVariant(BATTLESHIP_VARIANT);
        roomConfigBuilder.setMessageReceivedListener(gameModel);
        roomConfigBuilder.setRoomStatusUpdateListener(gameModel);
        // Auto-match criteria are added only when there is no explicit invitee list.
        if (invitees == null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        // An accepted invitation can be combined with auto-match criteria when invitees is null.
        if (invitation != null) {
            roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId());
        }
        Log.i("smok", "Invitees:" + invitees);
        if (invitees != null) {
            roomConfigBuilder.addPlayersToInvite(new ArrayList<String>(invitees));
        }


        // The screen stays on for the whole match; onStop releases it.
        mainActivity.keepScreenOn();

        if (invitation != null) {
            Games.RealTimeMultiplayer.join(mainActivity.mGoogleApiClient, roomConfigBuilder.build());
        } else {
            Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, roomConfigBuilder.build());
        }


    }


    /**
     * Scales the view from 0 to 2.5 on both axes and fades it from 0 to 1 alpha, all together over
     * time milliseconds with an accelerating curve. sendReadyToPlay uses it with 2000 for the turn
     * banner.
     */
    private AnimatorSet createLandigAnimation(int time, View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator[] views = new Animator[3];
        views[0] = Glider.glide((float) time,
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.0F, 2.5F}));
        views[1] = Glider.glide((float) time,
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.0F, 2.5F}));
        views[2] = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
        animatorSet.playTogether(views);
        animatorSet.setDuration((long) time);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        return animatorSet;
    }

    /**
     * Acts only while both participants are still null, so repeated room updates do not reload the
     * names or avatars. It swaps the waiting text for the game view.
     */
    @Override
    public void showParticipants(SimpleParticipant me, SimpleParticipant opponent) {
        if (this.me == null && this.opponent == null) {
            this.me = me;
            this.opponent = opponent;
            ((TextView) mainView.findViewById(R.id.avatar1_name)).setText(me.getDisplayName());
            ((TextView) mainView.findViewById(R.id.avatar2_name)).setText(opponent.getDisplayName());
            ImageView imageView1 = (ImageView) this.mainView.findViewById(R.id.avatar1);
            ImageView imageView2 = (ImageView) this.mainView.findViewById(R.id.avatar2);

            mainActivity.glideAvatar(me, imageView1);
            mainActivity.glideAvatar(opponent, imageView2);

            gameView.setVisibility(View.VISIBLE);
            waitingTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every game section, shows the update message in the waiting text, then leaves the room
     * through the presenter.
     */
    @Override
    public void showNeedsUpdate() {
        Toast.makeText(mainActivity, mainActivity.getString(R.string.please_update_app_ships), Toast.LENGTH_SHORT).show();
        waitingTextView.setVisibility(View.VISIBLE);
        waitingTextView.setText(R.string.please_update_app_ships);
        turnTextView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        squadView.setVisibility(View.GONE);
        gameView.setVisibility(View.GONE);
        gamePresenter.leaveGame();
    }

    /**
     * Reveals the opponent's three staked cards and this player's three battleShipItems, and
     * tracks the best of all six cards. It blinks the best card unless the presenter reports equal
     * cards, then schedules the first turn transition. The staked cards are taken out of the
     * inventory here.
     */
    @Override
    public void showCards(Map<Integer, Integer> opponentCards, boolean myHasBetterCard) {
        // Room callbacks can arrive after the fragment is detached; returning early avoids using
        // views and the activity in that case.
        if (!isAdded()) {
            return;
        }
        // Index i of this list fills opponentViewsIds[i]. The loop reads exactly three entries, in
        // the order the map returns its values.
        List<Integer> cardIds = new ArrayList<Integer>(opponentCards.values());
        Log.d("smok", "showCards");
        // bestView and bestCard form a running best across both loops. The running best is
        // replaced whenever the presenter's comparison prefers the new card.
        ViewGroup bestView = null;
        Card bestCard = null;
        for (int i = 0; i < 3; i++) {
            ViewGroup opCardView = (ViewGroup) mainView.findViewById(opponentViewsIds[i]);
            opCardView.removeAllViews();
            final Card card = mainActivity.getAppManager().getCardDao().findById(cardIds.get(i));
            if (GamePresenter.isSecondCardBetter(bestCard, card, mainActivity.getAppManager().getPriceDao())) {
                bestView = opCardView;
                bestCard = card;
            }
            if(gamePresenter.isEqualCards()) {
                Toast.makeText(mainActivity, R.string.equal_cards, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mainActivity, myHasBetterCard ? R.string.you_have_better_card : R.string.opponent_has_better_card, Toast.LENGTH_SHORT).show();
            }
            final ViewGroup cardView = opCardView;
            // Posting delays the drawing until after layout, so the container's width and height
            // are measured values when the card is sized to them.
            opCardView.post(new Runnable() {
                @Override
                public void run() {


                    CardGridFiller.showInView(mainActivity.getAppManager().getCardService(), BattleShipGameFragment.this, cardView, card, cardView.getWidth(), cardView.getHeight());
                }
            });
        }
        // This player's cards come from battleShipItems at indexes 0 to 2, in the same order as
        // myViewsIds.
        for (int i = 0; i < 3; i++) {
            final ViewGroup viewGroup = (ViewGroup) mainView.findViewById(myViewsIds[i]);
            final InventoryCard inventoryCard = mainActivity.battleShipItems.get(i);
            viewGroup.removeAllViews();
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("smok", "width: " + viewGroup.getWidth());
                    CardGridFiller.showInView(mainActivity.getAppManager().getCardService(), BattleShipGameFragment.this,
                            viewGroup, inventoryCard.card, viewGroup.getWidth(), viewGroup.getHeight());
                }
            });

            if (GamePresenter.isSecondCardBetter(bestCard, inventoryCard.card, mainActivity.getAppManager().getPriceDao())) {
                bestView = viewGroup;
                bestCard = inventoryCard.card;
            }
        }

        if(!gamePresenter.isEqualCards()) {
            bestView.startAnimation(SquadBuilderHelper.createBlinkAnimation());
        }
        // Uses 4000 ms instead of the default 2000 ms, so the reveal stays on screen longer before
        // the first turn banner.
        sendReadyToPlay(4000);

        // Removes by inventory id. After a win, showWin adds these cards back under new inventory
        // ids.
        for (InventoryCard inventoryCard : mainActivity.battleShipItems) {
            mainActivity.getAppManager().getCardService().removeFromInventory(inventoryCard.inventoryId);
        }
        gameStarted = true;

    }

    /**
     * Detaches the previous formation and clears its link lines, so the next board starts from an
     * empty field.
     */
    private void clearFormationView() {
        DrawView linksView = (DrawView) mainView.findViewById(R.id.links_view);
        soccerFieldView.removeView(formationView);
        linksView.setLinks(null);
        linksView.invalidate();
    }


    /**
     * Starts the turn countdown and rebuilds the 11-field board. On this player's turn a visible
     * 15-second timer runs; when it expires, a timeout shot is sent. While waiting, a hidden
     * 20-second countdown checks the network each second and reports an opponent timeout at zero.
     */
    public void showSquad(final Battleships battleships, final boolean myTurn) {
        if (myTurn) {
            seconds = 15;
            timerView.setText("0:15");
            tickHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    seconds--;
                    // Formats the remaining seconds: 9 gives "0:09" and 12 gives "0:12".
                    String secondStr = "0:" + (seconds < 10 ? "0" : "") + seconds;
                    timerView.setText(secondStr);
                    // The runnable re-posts itself until seconds reaches 0 after 15 ticks, about
                    // 15 seconds after the first post.
                    if (seconds > 0) {
                        tickHandler.postDelayed(this, 1000);
                    } else {
                        gamePresenter.sendTimeOutShot();
                        sendReadyToPlay();
                    }
                }
            }, 1000);

        } else {
            seconds = 20;
            tickHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    seconds--;
                    if (seconds > 0) {
                        // If the network is lost while waiting, it returns to the ship battle info
                        // screen. The tick is still re-posted, but leaving the screen pauses the
                        // fragment, and onPause clears the handlers.
                        if (!MarketEndPointDao.isNetworkAvailable(mainActivity)) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.connection_lost), Toast.LENGTH_SHORT).show();
                            mainActivity.gotoShipBattleGameInfo();
                        }
                        tickHandler.postDelayed(this, 1000);
                    } else {
                        gamePresenter.sendOpponentShotTimeOut();
                        sendReadyToPlay();
                    }
                }
            }, 1000);
        }


        gameView.setVisibility(View.GONE);
        turnTextView.setVisibility(View.GONE);
        squadView.setVisibility(View.VISIBLE);
        if (myTurn) {
            progressBarView.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
        } else {
            progressBarView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
        }


        // The board always uses the 4-3-3 layout, whose 11 positions match the 11 fields read
        // below.
        FormationInfo formationInfo = SquadBuilderHelper.getFormationMap().get("4-3-3");

        if (formationView != null) {
            clearFormationView();
        }

        // Inflated without a parent and attached to soccerFieldView after the lists are built.
        formationView = (ViewGroup) inflater.inflate(formationInfo.getLayoutId(), null);

        List<Integer> cardIds = new ArrayList<Integer>();
        List<String> positions = new ArrayList<String>();
        // Mask codes: 1 = not shot, 2 = shot at a card, 3 = shot at an empty field
        List<Integer> mask = new ArrayList<Integer>();
        // Field i of battleships maps to formation position i. The positions list is padded with
        // nulls to the same length.
        for (int i = 0; i < 11; i++) {
            positions.add(null);
            GameField gameField = battleships.getCardAtPosition(i);

            // On this player's turn, only fields already shot reveal their card. A shot field
            // holding card 7 gives id 7 and mask 2, a shot empty field gives 0 and 3, and any
            // unshot field gives 0 and 1.
            if (myTurn) {
                if (gameField.isShot) {
                    cardIds.add(gameField.cardId != null ? gameField.cardId : 0);
                    mask.add(gameField.cardId != null ? 2 : 3);
                } else {
                    cardIds.add(0);
                    mask.add(1);
                }
            } else {
                // Otherwise every card is shown, and the mask only marks shots. An unshot field
                // holding card 42 gives 42 and mask 1; a shot empty field gives 0 and 3.
                if (gameField.cardId == null) {
                    cardIds.add(0);
                    mask.add(gameField.isShot ? 3 : 1);
                } else {
                    cardIds.add(gameField.cardId);
                    mask.add(gameField.isShot ? 2 : 1);
                }

            }

        }

        soccerFieldView.addView(formationView);

        // Deferred until the newly added formation view has been laid out.
        soccerFieldView.post(new Runnable() {
            @Override
            public void run() {
                SquadBuilderHelper.CardOnClickListener cardOnClickListener = new SquadBuilderHelper.CardOnClickListener() {
                    @Override
                    public void cardClicked(int position) {
                        // Clicks are ignored when it is not this player's turn. A turn transition
                        // is scheduled only when the presenter accepts the shot.
                        if (myTurn) {
                            if (gamePresenter.myShot(position)) {
                                sendReadyToPlay();
                            }
                        }
                    }
                };

                squadBuilderHelper.changeFormation("4-3-3", formationView, cardOnClickListener,
                        cardIds, positions, true,
                        mask, true);


            }
        });
    }

    /**
     * Ignored once the presenter reports the game finished. Otherwise it stops all timers and
     * shows the win screen with the "opponent left" text.
     */
    @Override
    public void showOpponentLeft() {
        if (!gamePresenter.isGameFinished()) {
            stopHandlers();
            showWin(true);
        }
    }

    /**
     * Drops every pending runnable from both handlers, ending any countdown and any scheduled turn
     * transition.
     */
    private void stopHandlers() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Marks where the opponent shot on this player's board: a green cross when there was no card,
     * a red cross when there was one. A position of -1 skips the marking and only schedules the
     * next turn transition.
     */
    @Override
    public void opponentShot(int position, Integer cardId, Integer cardIdOpponent) {

        if (position != -1) {
            if (cardId == null) {
                if (formationView != null) {
                    View cardView = squadBuilderHelper.getCardViewAtIndex(position, formationView);
                    ViewGroup mask = (ViewGroup) cardView.findViewById(R.id.mask);
                    mask.setBackgroundResource(R.drawable.green_cross);
                }
            } else {
                if (formationView != null) {
                    View cardView = squadBuilderHelper.getCardViewAtIndex(position, formationView);
                    ViewGroup mask = (ViewGroup) cardView.findViewById(R.id.mask);
                    mask.setBackgroundResource(R.drawable.red_cross2);
                }
            }
        }

        sendReadyToPlay();
    }


    /**
     * Emits confetti from the emiter view: at most 100 particles, each living 4000 ms, released at
     * 100 per second for 6000 ms.
     */
    private ParticleSystem showParticle(int res) {

        final ParticleSystem ps = (new ParticleSystem(mainActivity, 100, res, 4000))
                .setScaleRange(0.7F, 1.3F).setSpeedRange(0.1F, 0.25F).setAcceleration(1.0E-4F, 90).setRotationSpeedRange(90.0F, 180.0F).setFadeOut(300L, new AccelerateInterpolator());
        ps.emit(mainView.findViewById(R.id.emiter), 100, 6000);
        return ps;
    }

    /**
     * Default delay of 2000 ms between a resolved shot and the turn banner.
     */
    private void sendReadyToPlay() {
        sendReadyToPlay(2000);

    }

    /**
     * Stops the countdown, then after delay ms shows the animated banner and checks the scores,
     * where 3 wins. Only when neither side has 3 does it tell the presenter it is ready, 2500 ms
     * later. From showCards that adds up to 4000 + 2500 = 6500 ms before the first turn begins.
     */
    private void sendReadyToPlay(int delay) {
        tickHandler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnTextView.setVisibility(View.VISIBLE);
                gameView.setVisibility(View.GONE);
                squadView.setVisibility(View.GONE);
                final AnimatorSet as2 = createLandigAnimation(2000, turnTextView);
                as2.start();

                // Scores are read once and captured, so the banner and the later ready check use
                // the same values.
                final int myScore = gamePresenter.getMyScore();
                final int opponentScore = gamePresenter.getOpponentScore();
                if (myScore == 3) {
                    showWin(false);
                } else if (opponentScore == 3) {
                    // A loss counts only the play mission; a win counts both missions inside
                    // showWin.
                    MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(),
                            PlayBattleShipMission.class);
                    turnTextView.setText(R.string.not_this_time);
                } else {
                    turnTextView.setText(gamePresenter.isMyTurn() ? R.string.your_turn : R.string.opponent_turn);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (myScore != 3 && opponentScore != 3) {
                            gamePresenter.sendReadyToPlay();
                        }
                    }
                }, 2500);

            }
        }, delay);
    }

    /**
     * Once the game has started, it counts both missions and shows the win view with confetti. It
     * adds the opponent's cards to the inventory and re-adds this player's staked cards. Before
     * the start, only the "opponent left" text is shown and no cards move.
     */
    private void showWin(boolean opponentLeft) {
        if (gameStarted) {
            MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), WinBattleshipMission.class);
            MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), PlayBattleShipMission.class);
        }
        turnTextView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        squadView.setVisibility(View.GONE);
        gameView.setVisibility(View.GONE);
        if (!gameStarted) {
            waitingTextView.setVisibility(View.VISIBLE);
            waitingTextView.setText(R.string.opponent_left);
        } else {


            List<Integer> winningCardIds = new ArrayList<Integer>(gamePresenter.getOpponentCards().values());


            TextView textView = (TextView) winView.findViewById(R.id.win_text_view);
            textView.setText(opponentLeft ? R.string.opponent_left : R.string.you_win2);
            winView.setVisibility(View.VISIBLE);
            showParticle(R.drawable.confeti3);

            // Each opponent card is displayed in winViewsIds[i] and added to the inventory.
            for (int i = 0; i < winningCardIds.size(); i++) {

                final ViewGroup winCardView = (ViewGroup) mainView.findViewById(winViewsIds[i]);
                final Card winningCard = mainActivity.getAppManager().getCardDao().findById(winningCardIds.get(i));
                winCardView.removeAllViews();
                winCardView.post(new Runnable() {
                    @Override
                    public void run() {
                        CardGridFiller.showInView(mainActivity.getAppManager().getCardService(), BattleShipGameFragment.this, winCardView, winningCard, winCardView.getWidth(), winCardView.getHeight());
                    }
                });
                Log.i("smok", "Adding winning card: " + winningCard.name + "(" + winningCard.overall + ")");
                mainActivity.getAppManager().getCardService().addToInventory(winningCard);


            }

            List<InventoryCard> newBattleshipsCards = new ArrayList<InventoryCard>();

            for (InventoryCard inventoryCard : mainActivity.battleShipItems) {
                // Each staked card is reloaded from the card DAO by id, added back to the
                // inventory, and wrapped with its new inventory id.
                Card removedCard = mainActivity.getAppManager().getCardDao().findById(inventoryCard.card.id);

                Log.i("smok", "Adding removed card: " + removedCard.name + "(" + removedCard.overall + ")");

                int newInventoryId = mainActivity.getAppManager().getCardService().addToInventory(removedCard);

                InventoryCard newInventoryCard = new InventoryCard();
                newInventoryCard.card = removedCard;
                newInventoryCard.inventoryId = newInventoryId;

                newBattleshipsCards.add(newInventoryCard);

            }

            // Replaces the staked list, so later code sees the new inventory ids and not the ones
            // removed in showCards.
            mainActivity.battleShipItems = newBattleshipsCards;


        }
    }

    /**
     * Loads the card by id and converts it for the squad builder using the club and league DAOs.
     */
    private SBCard cardIdToSBCard(int cardId) {
        Card card = mainActivity.getAppManager().getCardDao().findById(cardId);
        return AppManagerHelper.cardToSBCard(mainActivity.getAppManager().getClubDao(),
                mainActivity.getAppManager().getLeagueDao(), card, 0, true, null);
    }

    @Override
    public void showWaitingRoom(Room room) {
        // Integer.MAX_VALUE as the minimum number of participants makes the waiting room wait for
        // every participant to connect. The result comes back to the activity under
        // RC_WAITING_ROOM_BATTLESHIP.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mainActivity.mGoogleApiClient, room, Integer.MAX_VALUE);
        mainActivity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM_BATTLESHIP);
    }

    @Override
    public void onConnectionError() {
        waitingTextView.setText("Connection failure... Try again...");
    }

    /**
     * Shows the result of this player's shot at index: a green cross on an empty field, or the
     * revealed card created in place with a red cross.
     */
    @Override
    public void showOpponentCard(int index, Integer cardId) {
        if (cardId == null) {
            View cardView = squadBuilderHelper.getCardViewAtIndex(index, formationView);
            ViewGroup mask = (ViewGroup) cardView.findViewById(R.id.mask);
            mask.setBackgroundResource(R.drawable.green_cross);
        } else {
            SBCard sbCard = cardIdToSBCard(cardId);
            squadBuilderHelper.addAndCreateCard(index, formationView, sbCard);
            View cardView = squadBuilderHelper.getCardViewAtIndex(index, formationView);
            ViewGroup mask = (ViewGroup) cardView.findViewById(R.id.mask);
            mask.setBackgroundResource(R.drawable.red_cross2);
        }
    }

    /**
     * Both turn callbacks rebuild the board through showSquad and differ only in the myTurn flag.
     */
    @Override
    public void makeTurn(Battleships battleships) {
        showSquad(battleships, true);
    }

    @Override
    public void waitForOpponentTurn(Battleships battleships) {
        showSquad(battleships, false);
    }

    /**
     * Clears both handlers, so no countdown or transition fires while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopHandlers();

    }

    /**
     * Stopping the fragment leaves the room and lets the screen turn off again.
     */
    @Override
    public void onStop() {
        super.onStop();
        gamePresenter.leaveGame();
        mainActivity.stopKeepingScreenOn();
    }

    /**
     * True only while the fragment is attached and not being removed.
     */
    @Override
    public boolean isActive() {
        return isAdded() && !isRemoving();
    }
}
