/*
 * Runs a two-player World Cup penalty shootout over Google Play Games real-time multiplayer, on
 * top of the penalty screen in its base class. After the first layout pass, startQuickGame builds
 * a WCPenaltyGameModel and a WCPenaltyGamePresenter, wires them to each other and to this view,
 * and creates or joins a room. The presenter then calls back through the WCPenaltyGameView
 * methods, such as showParticipants, startPenalties, onOpponentShot and onOpponentSave. Each local
 * turn runs a ten-second countdown that plays a random shot or save when it runs out. A local move
 * goes through the presenter, or the opponent's answer is generated locally once they have left.
 * When the match ends, the result goes to the world cup manager and a button leads to the next
 * stage.
 */
package com.solvenix.dogefut18.wc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.jackpot.MultiplayerGameActivity;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.WinWorldCupMission;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WCPenaltyMultiplayerFragment extends WCPenaltyFragmentBase implements WCPenaltyGameView {

    /**
     * Room variant for group-stage matches. Play Games auto-match pairs only players whose rooms
     * use the same variant, so group and knockout players are kept apart.
     */
    public static final int WC_PENALTIES_VARIANT = 769;
    public static final int WC_PENALTIES_VARIANT_KNOCKOUT = 770;

    private ImageView team1View;
    private ImageView team2View;
    private SimpleParticipant me;
    private SimpleParticipant opponent;
    private WCPenaltyGamePresenter gamePresenter;
    private WCPenaltyGameModel gameModel;
    private boolean amIFirst;
    private Button playNextMatchButton;
    private int myNationId;
    private int opponentNationId;
    private ProgressBar progressBar;

    /**
     * Set after a local move is sent and cleared when the opponent's reply arrives.
     * showOpponentLeft reads these flags to choose which random reply to generate.
     */
    private boolean waitingForOpponentSave = false;
    private boolean waitingForOpponentShot = false;
    /**
     * Guards setAbortedOn so that the persisted abort marker is written only on the first local
     * move of the match.
     */
    private boolean wasSetAbortedOn = false;
    private boolean isGroupMatch;


    private Handler tickHandler;
    private Handler winHandler;

    private final int SECONDS = 10;
    /**
     * The countdown is INTERVALS ticks of DELAY_MILLIS each, so 250 × 40 ms = 10 000 ms, ten
     * seconds per turn. The progress bar's max is INTERVALS, so the bar advances one step per
     * tick.
     */
    private final int INTERVALS = 250;
    private int intervalsCount;
    private final int DELAY_MILLIS = 40;
    /**
     * Six distinct match minutes, drawn when the view is created, sorted ascending and read two
     * per round by getNextMinute.
     */
    private List<Integer> minutesList;


    /**
     * Both handlers bind to the looper of the thread that constructs the fragment, so the timer's
     * progress-bar updates run on that thread.
     */
    public WCPenaltyMultiplayerFragment() {
        tickHandler = new Handler();
        winHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mainView  = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        team1View = (ImageView) mainView.findViewById(R.id.my_avatar);
        team2View = (ImageView) mainView.findViewById(R.id.second_avatar);

        // The flags are shown first; showParticipants later draws the players' avatars into the
        // same two views.
        team1View.setImageDrawable(mainActivity.worldCupManager.getMyFlagBig());
        team2View.setImageDrawable(mainActivity.worldCupManager.getNextOpponentFlagBig());

        playNextMatchButton = mainView.findViewById(R.id.play_next_match);

        progressBar = mainView.findViewById(R.id.progress_bar);
        // Hidden until startPenalties, so no countdown shows while the player waits for an
        // opponent.
        progressBar.setVisibility(View.GONE);

        isGroupMatch = !mainActivity.worldCupManager.isGroupStageFinished();

        dogeView.setVisibility(View.GONE);

        textView.setText(R.string.waiting_for_opponent);

        myNationId = mainActivity.worldCupManager.getMyNationId();
        opponentNationId = mainActivity.worldCupManager.getOpponentNationId();

        // The set throws away repeated draws, so the loop keeps drawing until six different
        // minutes exist. Sorting makes the minutes rise through the shootout.
        Set<Integer> minutesSet = new HashSet<>();
        while (true) {
            minutesSet.add(ScoresManager.getRandomMinute(random));
            if(minutesSet.size() >= 6) {
                break;
            }
        }
        minutesList = new ArrayList<>();
        minutesList.addAll(minutesSet);
        Collections.sort(minutesList);

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Waits for the first layout pass so the goal and ball have real sizes before the game
        // starts and random coordinates are computed. The listener removes itself, so the room is
        // set up only once.
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ActivityUtils.removeGlobalLayoutListener(view, this);

                startQuickGame(mainActivity.wcPenaltiesInvitation, mainActivity.wcPenaltiesInvitees);
                // Cleared after use so that a later penalty screen does not accept the same
                // invitation or invite the same players again.
                mainActivity.wcPenaltiesInvitation = null;
                mainActivity.wcPenaltiesInvitees = null;
                dogeView.setVisibility(View.GONE);
                positionDoge();
            }
        });
    }

    /**
     * Restarts the countdown from zero each turn. The runnable reposts itself every 40 ms. On the
     * 250th tick it plays a random shot or save for the local player and sets the base class's
     * eventDisabled flag.
     */
    private void startTimer(final boolean isShot) {

        intervalsCount = 0;
        progressBar.setProgress(0);
        progressBar.setMax(INTERVALS);

        Runnable timer = new Runnable() {
            @Override
            public void run() {
                intervalsCount++;
                if(intervalsCount < INTERVALS) {
                    tickHandler.postDelayed(this, DELAY_MILLIS);
                } else {
                    Log.i("smok", "TimeOut: ");
                    if(isShot) {
                        randomShot();
                    } else {
                        randomSave();
                    }
                    eventDisabled = true;
                }
                // Runs on every tick, including the last one, so the bar reaches its maximum when
                // the turn times out.
                progressBar.setProgress(intervalsCount);
            }
        };
        tickHandler.postDelayed(timer, DELAY_MILLIS);
    }

    /**
     * Both ends are included, so randomBetween(0, 300) returns one of 301 values, from 0 to 300.
     */
    private int randomBetween(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Cancels the countdown first so the timer cannot fire a second, random shot after the real
     * one. If the opponent is still connected, the shot goes to the presenter and the screen waits
     * for their save. Otherwise a random save is produced at once so the shootout continues.
     */
    @Override
    void afterMyShot(int x, int y) {
        stopHandlers();
        if(!wasSetAbortedOn) {
            setAbortedOn();
        }
        if(!gamePresenter.isOpponentLeft()) {
            gamePresenter.myShot(x, y);
            textView.setText(R.string.waiting_for_opponent);
            waitingForOpponentSave = true;
        } else {
            randomOpponentSave();
        }
    }

    /**
     * Same flow as afterMyShot for the keeper's turn: the save is sent and the screen waits for
     * the opponent's shot, or a random shot is played if they have left.
     */
    @Override
    protected void afterMySave(int x, int y) {
        stopHandlers();

        if(!wasSetAbortedOn) {
            setAbortedOn();
        }
        if(!gamePresenter.isOpponentLeft()) {
            gamePresenter.mySave(x, y);
            textView.setText(R.string.waiting_for_opponent);
            waitingForOpponentShot = true;
        } else {
            randomOpponentShot();
        }
    }

    /**
     * Picks a point anywhere across the goal width and from the top down to half a ball width
     * above the bottom. With a 400×200 goal and a 40-pixel ball, x is 0–400 and y is 0–180. The
     * three methods below use the same range for the other cases.
     */
    private void randomShot() {
        int ballWidth = ball.getWidth();
        int goalWidth = goal.getWidth();
        int goalHeight = goal.getHeight();
        int x = randomBetween(0, goalWidth);
        int y = randomBetween(0, goalHeight - ballWidth / 2);

        shot(x, y);
    }

    private void randomSave() {
        int ballWidth = ball.getWidth();
        int goalWidth = goal.getWidth();
        int goalHeight = goal.getHeight();
        int x = randomBetween(0, goalWidth);
        int y = randomBetween(0, goalHeight - ballWidth / 2);

        save(x, y);
    }

    /**
     * Passes a random opponent move through the same handler that a real network move uses, so the
     * rest of the turn logic runs unchanged.
     */
    private void randomOpponentShot() {
        int ballWidth = ball.getWidth();
        int goalWidth = goal.getWidth();
        int goalHeight = goal.getHeight();
        int x = randomBetween(0, goalWidth);
        int y = randomBetween(0, goalHeight - ballWidth / 2);

        onOpponentShot(x, y);
    }

    private void randomOpponentSave() {
        int ballWidth = ball.getWidth();
        int goalWidth = goal.getWidth();
        int goalHeight = goal.getHeight();
        int x = randomBetween(0, goalWidth);
        int y = randomBetween(0, goalHeight - ballWidth / 2);

        onOpponentSave(x, y);
    }

    /**
     * Builds a new model and presenter on every call. The model is registered for room updates,
     * status updates and incoming messages, and the presenter sits between the model and this
     * view.
     */
    void startQuickGame(Invitation invitation, List<String> invitees) {
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS, MAX_OPPONENTS, 0);

        gameModel = new WCPenaltyGameModel();
        gamePresenter = new WCPenaltyGamePresenter(mainActivity.rand);
        gameModel.initGameModel(gamePresenter, mainActivity.mGoogleApiClient);
        gamePresenter.setModel(gameModel);
        gamePresenter.setView(this);

        int variant;

        // Knockout matches use a separate variant, so players are matched only with others at the
        // same stage.
        if(mainActivity.worldCupManager.isGroupStageFinished()) {
            variant = WC_PENALTIES_VARIANT_KNOCKOUT;
        } else {
            variant = WC_PENALTIES_VARIANT;
        }
        Log.i("smok", "variant: " + variant);
        RoomConfig.Builder builder = RoomConfig.builder(gameModel);
        builder.setVariant(variant);
        builder.setMessageReceivedListener(gameModel);
        builder.setRoomStatusUpdateListener(gameModel);
        // Auto-matching with exactly one random opponent is used only when no specific players
        // were invited.
        if(invitees == null) {
            builder.setAutoMatchCriteria(autoMatchCriteria);
        }

        if(invitation != null) {
            builder.setInvitationIdToAccept(invitation.getInvitationId());
        }

        Log.i("smok", "Invitees:" + invitees);
        if (invitees != null) {
            builder.addPlayersToInvite(new ArrayList<>(invitees));
        }

        mainActivity.keepScreenOn();
        // Accepting an invitation joins the inviter's room. Otherwise a new room is created,
        // either with the invitees or for auto-matching.
        if(invitation != null) {
            Games.RealTimeMultiplayer.join(mainActivity.mGoogleApiClient, builder.build());
        } else {
            Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, builder.build());
        }
    }

    @Override
    public void showParticipants(SimpleParticipant me, SimpleParticipant opponent) {
        // Only the first call stores the participants and draws their avatars over the flags;
        // later notifications are ignored.
        if(this.me == null && this.opponent == null) {
            this.me = me;
            this.opponent = opponent;
            ImageView myAvatarView = (ImageView)mainView.findViewById(R.id.my_avatar);
            ImageView opponentAvatarView = (ImageView)mainView.findViewById(R.id.second_avatar);
            mainActivity.glideAvatar(me, myAvatarView);
            mainActivity.glideAvatar(opponent, opponentAvatarView);
        }
    }

    @Override
    public void onOpponentShot(int x, int y) {
        // Any arriving opponent move clears both waiting flags, so showOpponentLeft cannot add a
        // second, random move for the same turn.
        waitingForOpponentSave = false;
        waitingForOpponentShot = false;
        opponentShot(x, y, true);
    }

    @Override
    public void onOpponentSave(int x, int y) {
        waitingForOpponentSave = false;
        waitingForOpponentShot = false;
        opponentSave(x, y, true);
    }

    /**
     * If the opponent leaves while a reply is pending, a random reply is produced so the local
     * player can finish. Later turns are covered by the isOpponentLeft checks in afterMyShot and
     * afterMySave.
     */
    @Override
    public void showOpponentLeft() {
        if(waitingForOpponentSave) {
            randomOpponentSave();
        } else if(waitingForOpponentShot) {
            randomOpponentShot();
        }
    }

    @Override
    public void showWaitingRoom(Room room) {
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mainActivity.mGoogleApiClient, room, MIN_PLAYERS);
        // The waiting-room result is delivered to the activity under RC_WAITING_ROOM_WC_PENALTIES,
        // not to this fragment.
        WCPenaltyMultiplayerFragment.this.mainActivity.startActivityForResult(i, MultiplayerGameActivity.RC_WAITING_ROOM_WC_PENALTIES);
    }

    @Override
    public void onConnectionError(int problem) {
        // Code 4 gets its own message; every other code shows the generic network error.
        if(problem == 4) {
            textView.setText(R.string.game_problem4);
        } else {
            textView.setText(R.string.network_error);
        }
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached and not being removed.
        return isAdded() && !isRemoving();
    }

    @Override
    public void startPenalties(boolean amIFirst) {
        progressBar.setVisibility(View.VISIBLE);
        this.amIFirst = amIFirst;
        start();
    }

    @Override
    public void start() {
        // The player who goes first starts in goal with currentPlayer 1. The other player starts
        // by kicking with currentPlayer 0.
        if(amIFirst) {
            currentPlayer = 1;
            setupMySave();
        } else {
            currentPlayer = 0;
            setupMyKick();
        }
    }

    @Override
    protected void setupMyKick() {
        // Starts the countdown before the base class sets up the turn. The true argument makes a
        // timeout produce a random shot rather than a save.
        startTimer(true);
        super.setupMyKick();
    }

    @Override
    protected void setupMySave() {
        startTimer(false);
        super.setupMySave();
    }

    @Override
    public int getNextMinute(boolean kick, int round) {
        // Rounds 0 to 2 read from the sorted list; any later round reports minute 90. For example,
        // the save in round 1 reads index 1*2+1 = 3, the fourth-lowest minute.
        if(round > 2) {
            return 90;
        }
        // two sorted minutes per round: kick first, then save
        return minutesList.get(round * 2 + (kick ? 0 : 1));
    }

    @Override
    public Card getPossibleScorerCardId(boolean kick) {
        // When kicking, the possible scorer comes from the local player's nation; otherwise it
        // comes from the opponent's nation.
        if(kick) {
            return getPossibleScorerCardId(myNationId);
        } else {
            return getPossibleScorerCardId(opponentNationId);
        }
    }

    @Override
    public Card getGoalkeeperCard(boolean myGoalkeeper) {
        if(myGoalkeeper) {
            return getGoalkeeperCardId(myNationId);
        } else {
            return getGoalkeeperCardId(opponentNationId);
        }
    }

    /**
     * The order matters. The presenter is told the game is over, and the abort marker set on the
     * first move is removed. Then regular-time goals, shootout goals and scorers go to the world
     * cup manager before amIChampion reads the updated state.
     */
    @Override
    protected void onMatchFinished() {
        gamePresenter.finishGame();

        removeAborted();

        mainActivity.worldCupManager.addScore(regularPenaltyGame.getGoals(0),
                regularPenaltyGame.getGoals(1),
                penaltyGame.getGoalScorers(),
                penaltyGame.getGoals(0),
                penaltyGame.getGoals(1));

        boolean champion = mainActivity.worldCupManager.amIChampion();
        if(champion) {
            MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), WinWorldCupMission.class);
        }

        // The next-match button appears after 1.5 seconds. A click goes back to the groups while
        // the group stage is still running, and to the knockout stage once it has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextMatchButton.setVisibility(View.VISIBLE);
            }
        }, 1500);

        playNextMatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNextMatchButton.setVisibility(View.GONE);
                if(!mainActivity.worldCupManager.isGroupStageFinished()) {
                    mainActivity.worldCupManager.gotoGroups();
                } else {
                    mainActivity.worldCupManager.gotoKnockoutStage();
                }
            }
        });
    }

    public Card getPossibleScorerCardId(int nationId) {
        return mainActivity.worldCupManager.getPossibleScorerCardId(nationId);
    }

    public Card getGoalkeeperCardId(int nationId) {
        return mainActivity.worldCupManager.getGoalkeeperCardId(nationId);
    }

    @Override
    protected Card getPenaltyScorer(boolean kick, int i) {
        if(kick) {
            return getPenaltyScorer(myNationId, i);
        } else {
            return getPenaltyScorer(opponentNationId, i);
        }
    }

    protected Card getPenaltyScorer(int nationId, int i) {
        return mainActivity.worldCupManager.getPenaltyScorer(nationId, i);
    }

    /**
     * Removes every pending tick, which stops the countdown.
     */
    private void stopHandlers() {
        if(tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Leaving the screen also leaves the room and stops the countdown.
     */
    @Override
    public void onStop() {
        super.onStop();
        gamePresenter.leaveGame();
        stopHandlers();
    }

    public void cancelGame() {
        gamePresenter.leaveGame();
        textView.setText(R.string.game_canceled);
    }

    private void removeAborted() {
        ScoresSerializerImpl serializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        serializer.removeAborted();
    }

    /**
     * Persists an aborted flag through ScoresSerializerImpl. The flag stays set unless
     * onMatchFinished removes it.
     */
    private void setAbortedOn() {
        wasSetAbortedOn = true;
        ScoresSerializerImpl serializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        serializer.setAbortedTrue();
    }
}
