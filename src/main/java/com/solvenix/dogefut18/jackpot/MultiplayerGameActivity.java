/*
 * Provides the Google Play Games layer for the app's main activity: it connects and signs in the
 * games client, receives and routes multiplayer invitations, and handles the results of the
 * platform's opponent picker, invitation inbox and waiting-room screens. Click handlers first
 * check that the client is connected. They then launch a platform screen under a request code, and
 * onActivityResult dispatches on that code to a handler, to a fragment, to the TradeManager or to
 * navigation. Invitations, whether from the listener, the inbox or the connection hint, end in
 * acceptInviteToRoom, which routes by variant. mIncomingInvitation holds the pending invitation
 * shared by these paths. Many methods cast this to MainActivity, so the running instance must be a
 * MainActivity.
 */
package com.solvenix.dogefut18.jackpot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AdvertisementActivity;
import com.solvenix.dogefut18.app.JackpotSCFragment;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.match.MatchSimulationManager;
import com.solvenix.dogefut18.packandplay.PackAndPlayFragment;
import com.solvenix.dogefut18.penalties.PenaltyMultiplayerFragment;
import com.solvenix.dogefut18.ships.BattleShipGameFragment;
import com.solvenix.dogefut18.ships.SquadBuilderBattleShipFragment;
import com.solvenix.dogefut18.trades.TradeManager;
import com.solvenix.dogefut18.wc.WCPenaltyMultiplayerFragment;
import com.solvenix.dogefut18.wcdraft.WCMatchFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;

/**
 * Registers itself as the connection callbacks, the connection-failure listener and the invitation
 * listener of its own client, so the client's events come back into methods of this class.
 */
public class MultiplayerGameActivity extends AdvertisementActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnInvitationReceivedListener {

    /**
     * Log tag used by most log calls here; some calls pass the same literal directly instead of
     * this constant.
     */
    final static String TAG = "smok";

    // Request codes for the UIs that we show with startActivityForResult:
    static final int RC_SELECT_PLAYERS = 10000;
    /**
     * Inbox request codes pick which handler receives the chosen invitation; every request code in
     * this class must be distinct, because onActivityResult switches on the code alone.
     */
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_BATTLESHIP_INVITATION_INBOX = 10003;
    static final int RC_PENALTIES_INVITATION_INBOX = 10004;
    static final int RC_WC_PENALTIES_INVITATION_INBOX = 10006;
    static final int RC_PACK_AND_PLAY_INVITATION_INBOX = 10005;
    /**
     * Opponent-picker request codes for each game; the selected player ids come back in
     * Games.EXTRA_PLAYER_IDS under the same code.
     */
    static final int RC_BATTLESHIP_SELECT_PLAYERS = 20001;
    static final int RC_PENALTIES_SELECT_PLAYERS = 20008;
    public static final int RC_WC_PENALTIES_SELECT_PLAYERS = 20011;
    static final int RC_PACK_AND_PLAY_SELECT_PLAYERS = 20010;

    /**
     * The trade picker result is passed whole to TradeManager instead of being handled here.
     */
    static final int RC_SELECT_PLAYERS_TRADE = 20000;


    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;

    // Client used to interact with Google APIs.
    public GoogleApiClient mGoogleApiClient;

    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInFlow = true;

    /**
     * Waiting-room codes are public, so they can be referenced outside this class; their results
     * still arrive in onActivityResult here.
     */
    public static final int RC_WAITING_ROOM = 10002;
    public static final int RC_WAITING_ROOM_BATTLESHIP = 20006;
    public static final int RC_WAITING_ROOM_PENALTIES = 20007;
    public static final int RC_WAITING_ROOM_WC_PENALTIES = 20012;
    public static final int RC_WAITING_ROOM_PACK_AND_PLAY = 20009;
    public static final int RC_WAITING_ROOM_TRADE = 20002;
    public static final int RC_WAITING_ROOM_MATCH = 20004;

    /**
     * onActivityResult has no case for these two codes, so those screens' results reach only the
     * superclass.
     */
    private static final int REQUEST_ACHIEVEMENTS = 1;
    private static final int REQUEST_LEADERBOARD = 2;

    /**
     * Stays at -1 until onClickJackpot or onClickBootGame stores the id of the mini-game screen to
     * open.
     */
    public int currScreenMiniGames = -1;

    /**
     * True while a sign-in resolution started by onConnectionFailed is in progress; it blocks
     * further resolution attempts until the RC_SIGN_IN result resets it.
     */
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    // If non-null, this is the invitation we received via the
    // invitation listener
    protected Invitation mIncomingInvitation = null;

    /**
     * Built at field initialisation with this activity; it handles trade picker results, accepts
     * trade invitations, and leaves the trade room on waiting-room exits and in onStop.
     */
    private TradeManager tradeManager = new TradeManager(this);

    /**
     * Stays null until assigned elsewhere; every use in this class checks for null first.
     */
    public MatchSimulationManager matchManager = null;

    /**
     * Only builds the games client here; the connection itself is started in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the client is built, so views such as the invitation popup
        // exist once callbacks arrive.
        setContentView(R.layout.jackpot_sc_layout);

        // Create the Google Api Client with access to the Play Games services
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    /**
     * Marks the sign-in as user-initiated, so that onConnectionFailed launches a resolution even
     * after the automatic attempt has been used up.
     */
    public void signIn() {
        Log.d(TAG, "Sign-in button clicked");
        mSignInClicked = true;
        mGoogleApiClient.connect();
    }

    /**
     * Requires at least 10 coins: with 9 a toast is shown, with 10 the picker opens allowing one
     * to three opponents.
     */
    public void onClickInvatePlayers(View v) {
        if (notEnoughMoney()) {
            showNotEnoughMoneyToast();
        } else {
            invitePlayersToMultiplayerGame(3, RC_SELECT_PLAYERS);
        }
    }

    /**
     * Passing 1 as the maximum, with the fixed minimum of 1, limits battleship to exactly one
     * opponent; the same holds for every other single-opponent game below.
     */
    public void invatePlayersBattleship() {
        invitePlayersToMultiplayerGame(1, RC_BATTLESHIP_SELECT_PLAYERS);
    }

    public void invatePlayersPenalties() {
        invitePlayersToMultiplayerGame(1, RC_PENALTIES_SELECT_PLAYERS);
    }

    public void invatePlayersWCPenalties() {
        invitePlayersToMultiplayerGame(1, RC_WC_PENALTIES_SELECT_PLAYERS);
    }

    /**
     * The trade picker result goes to TradeManager through RC_SELECT_PLAYERS_TRADE.
     */
    public void onClickInvatePlayerToTrade(View v) {
        invitePlayersToMultiplayerGame(1, RC_SELECT_PLAYERS_TRADE);
    }

    public void onClickInvatePlayerToPenalties(View v) {
        invitePlayersToMultiplayerGame(1, RC_PENALTIES_SELECT_PLAYERS);
    }

    public void onClickInvatePlayerToWCPenalties(View v) {
        invitePlayersToMultiplayerGame(1, RC_WC_PENALTIES_SELECT_PLAYERS);
    }


    public void onClickInvatePlayerToPackAndPlay(View v) {
        invitePlayersToMultiplayerGame(1, RC_PACK_AND_PLAY_SELECT_PLAYERS);
    }

    /**
     * The minimum opponent count is fixed at 1 and the maximum comes from the caller, so (3,
     * RC_SELECT_PLAYERS) allows one to three opponents. When not connected, the sign-in dialog is
     * shown instead and nothing is launched.
     */
    public void invitePlayersToMultiplayerGame(int maxOpponents, int requestCode) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, maxOpponents);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The generic inbox accepts any variant, because handleInvitationInboxResult routes through
     * acceptInviteToRoom without filtering.
     */
    public void onClickSeeInvitation(View v) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
            startActivityForResult(intent, RC_INVITATION_INBOX);
        }
    }

    /**
     * Unlike the generic inbox, the result of this inbox is accepted only if the chosen invitation
     * has the penalties variant.
     */
    public void onClickSeeInvitationPenalties(View v) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
            startActivityForResult(intent, RC_PENALTIES_INVITATION_INBOX);
        }
    }

    /**
     * Uses its own request code but shares the generic inbox handler in onActivityResult.
     */
    public void onClickSeeInvitationWCPenalties(View v) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            startActivityForResult(Games.Invitations.getInvitationInboxIntent(mGoogleApiClient), RC_WC_PENALTIES_INVITATION_INBOX);
        }
    }

    /**
     * The result is accepted only for the pack-and-play variant; see
     * handleInvitationInboxResultPackAndPlay.
     */
    public void onClickSeeInvitationPackAndPlay(View v) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
        } else {
            Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
            startActivityForResult(intent, RC_PACK_AND_PLAY_INVITATION_INBOX);
        }
    }

    /**
     * Does nothing without a pending invitation; clearing it after acceptInviteToRoom returns
     * makes a second click a no-op.
     */
    public void onClickAcceptInvitation(View v) {
        Log.i("smok", "accept");
        if (mIncomingInvitation != null) {
            Log.i("smok", "accept2");
            acceptInviteToRoom(mIncomingInvitation);
            mIncomingInvitation = null;
        }
    }

    /**
     * Hides the popup; for any variant except battleship it then opens the generic invitation
     * inbox before clearing the pending invitation.
     */
    public void onClickDismissInvitation(View v) {
        if (mIncomingInvitation != null) {
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
            if (mIncomingInvitation.getVariant() != BattleShipGameFragment.BATTLESHIP_VARIANT) {
                onClickSeeInvitation(v);
            }
            mIncomingInvitation = null;
        }
    }

    /**
     * Reads the balance from the shared StateService through the inherited application field.
     */
    public long getCoins() {
        return application.getAppManager().getStateService().getCoins();
    }

    /**
     * The same 10-coin threshold is repeated inline in onClickJackpot.
     */
    private boolean notEnoughMoney() {
        return getCoins() < 10L;
    }

    private void showNotEnoughMoneyToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches by request code; for codes not listed, only the superclass calls run.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                handleSelectPlayersResult(responseCode, intent);
                break;
            case RC_BATTLESHIP_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                handleSelectPlayersResultBattleship(responseCode, intent);
                break;
            case RC_PACK_AND_PLAY_SELECT_PLAYERS:
                handleSelectPlayersResultPackAndPlay(responseCode, intent);
                break;
            case RC_PENALTIES_SELECT_PLAYERS:
                handleSelectPlayersResultPenalties(responseCode, intent);
                break;
            case RC_WC_PENALTIES_SELECT_PLAYERS:
                // Only RESULT_OK navigates, with the selected ids and no invitation; a cancel from
                // the picker does nothing.
                if (responseCode == Activity.RESULT_OK) {
                    ((MainActivity) this).gotoWCPenaltiesMuliplayer(intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS), null);
                }
                break;
            case RC_SELECT_PLAYERS_TRADE:
                tradeManager.handleSelectPlayerTradeResult(responseCode, intent);
                break;
            // Both codes share the generic handler, which accepts whatever variant was chosen.
            case RC_INVITATION_INBOX:
            case RC_WC_PENALTIES_INVITATION_INBOX:
                // we got the result from the "select invitation" UI (invitation inbox). We're
                // ready to accept the selected invitation:
                handleInvitationInboxResult(responseCode, intent);
                break;
            case RC_BATTLESHIP_INVITATION_INBOX:
                // we got the result from the "select invitation" UI (invitation inbox). We're
                // ready to accept the selected invitation:
                handleInvitationInboxResultBattleShip(responseCode, intent);
                break;
            case RC_PENALTIES_INVITATION_INBOX:
                handleInvitationInboxResultPenalties(responseCode, intent);
                break;
            case RC_PACK_AND_PLAY_INVITATION_INBOX:
                handleInvitationInboxResultPackAndPlay(responseCode, intent);
                break;
            // Resets both sign-in flags so that a later failure can start a new resolution; on
            // success it reconnects, and onConnected follows.
            case RC_SIGN_IN:
                Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                        + responseCode + ", intent=" + intent);
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (responseCode == RESULT_OK) {
                    mGoogleApiClient.connect();
                } else {
                    // Bring up an error dialog to alert the user that sign-in failed. The R.string.signin_failure
                    // should reference generic errors, such as "There was a problem signing you in". Using BaseGameUtils
                    // to handle this connection failure.
                    BaseGameUtils.showActivityResultError(this, requestCode, responseCode, R.string.signin_other_error);
                }
                break;
            // OK only logs; leaving the room and cancelling both make the jackpot fragment leave
            // the room, and only when that fragment is the current one.
            case RC_WAITING_ROOM:
                if (responseCode == Activity.RESULT_OK) {
                    // player wants to start playing
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    if (((MainActivity)this).currentFragment instanceof JackpotSCFragment) {
                        ((JackpotSCFragment)((MainActivity)this).currentFragment).leaveRoom();
                    }
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too. In more elaborate games, this could mean
                    // something else (like minimizing the waiting room UI).
                    if (((MainActivity)this).currentFragment instanceof JackpotSCFragment) {
                        ((JackpotSCFragment)((MainActivity)this).currentFragment).leaveRoom();
                    }
                }
                break;
            // RESULT_OK is not handled for penalties; both exits cancel the game only if
            // PenaltyMultiplayerFragment is current.
            case RC_WAITING_ROOM_PENALTIES:
                if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    if (((MainActivity)this).currentFragment instanceof PenaltyMultiplayerFragment) {
                        ((PenaltyMultiplayerFragment)((MainActivity)this).currentFragment).cancelGame();
                    }
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    if (((MainActivity)this).currentFragment instanceof PenaltyMultiplayerFragment) {
                        ((PenaltyMultiplayerFragment)((MainActivity)this).currentFragment).cancelGame();
                    }
                }
                break;
            // When getWorldCupFragment returns null, wcFragment stays null and both instanceof
            // checks below fail, so nothing is cancelled.
            case RC_WAITING_ROOM_WC_PENALTIES:
                // The WC match is a child fragment of the World Cup screen.
                Fragment wcFragment = ((MainActivity) this).getWorldCupFragment() == null ? null
                        : ((MainActivity) this).getWorldCupFragment().getCurrentFragment();
                if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    if (wcFragment instanceof WCPenaltyMultiplayerFragment) {
                        ((WCPenaltyMultiplayerFragment)wcFragment).cancelGame();
                    }
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too. In more elaborate games, this could mean
                    // something else (like minimizing the waiting room UI).
                    if (wcFragment instanceof WCPenaltyMultiplayerFragment) {
                        ((WCPenaltyMultiplayerFragment)wcFragment).cancelGame();
                    }

                }
                break;
            // Both exits cancel the game only when PackAndPlayFragment is the current fragment.
            case RC_WAITING_ROOM_PACK_AND_PLAY:
                if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    if (((MainActivity)this).currentFragment instanceof PackAndPlayFragment) {
                        ((PackAndPlayFragment)((MainActivity)this).currentFragment).cancelGame();
                    }
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too.
                    if (((MainActivity)this).currentFragment instanceof PackAndPlayFragment) {
                        ((PackAndPlayFragment)((MainActivity)this).currentFragment).cancelGame();
                    }
                }
                break;
            // Leaving and cancelling both go to TradeManager.leaveTradeRoom; OK only logs.
            case RC_WAITING_ROOM_TRADE:
                if (responseCode == Activity.RESULT_OK) {
                    // player wants to start playing
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    tradeManager.leaveTradeRoom();
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too. In more elaborate games, this could mean
                    // something else (like minimizing the waiting room UI).
                    tradeManager.leaveTradeRoom();
                }
                break;
            // OK starts the simulation through matchManager; leaving always returns to the squad
            // builder, whatever the simulation kind.
            case RC_WAITING_ROOM_MATCH:
                if (responseCode == Activity.RESULT_OK) {
                    // player wants to start playing
                    Log.d(TAG, "Starting game (waiting room returned OK).");
                    if (matchManager != null) {
                        matchManager.startGame();
                    }
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    if (matchManager != null) {
                        matchManager.leaveGameRoom();
                    }
                    ((MainActivity) this).gotoSquadBuilder(null);
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too. In more elaborate games, this could mean
                    // something else (like minimizing the waiting room UI).
                    if (matchManager != null) {
                        matchManager.leaveGameRoom();
                    }
                    // The destination after a cancel depends on the simulation kind. DRAFT with a
                    // WCMatchFragment showing goes to WC draft prize progress, other DRAFT cases
                    // to draft prize progress, SQUAD_BUILDER to the squad builder, FUT_CHALLENGE
                    // to gotoDogeChampions, SEASONS to seasons, and any other kind to the
                    // tournament. The WC check must stay before the plain DRAFT check, or it would
                    // never be reached.
                    MainActivity mainActivity = (MainActivity)this;
                    if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DRAFT
                            && mainActivity.currentFragment instanceof WCMatchFragment) {
                        mainActivity.gotoWCDraftPrizeProgress();
                    } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DRAFT) {
                        mainActivity.gotoDraftPrizeProgress();
                    } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.SQUAD_BUILDER) {
                        mainActivity.gotoSquadBuilder(null);
                    } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.FUT_CHALLENGE) {
                        mainActivity.gotoDogeChampions();
                    } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS) {
                        mainActivity.gotoSeasons();
                    } else {
                        mainActivity.gotoTournament();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * On OK, the ids go to startBattle only if SquadBuilderBattleShipFragment is current;
     * otherwise the selection is dropped.
     */
    private void handleSelectPlayersResultBattleship(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select cards UI cancelled, " + response);
            return;
        }

        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        Fragment currentFragment = ((MainActivity) this).currentFragment;
        if (currentFragment instanceof SquadBuilderBattleShipFragment) {
            ((SquadBuilderBattleShipFragment)currentFragment).startBattle(invitees);
        }
    }

    /**
     * Navigates with the selected ids and a null invitation, the same shape used for the WC
     * penalties case in onActivityResult.
     */
    private void handleSelectPlayersResultPenalties(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select cards UI cancelled, " + response);
            return;
        }

        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        ((MainActivity) this).gotoPenaltiesMuliplayer(invitees, null);
    }

    /**
     * Same flow as penalties, but it opens the pack-and-play screen.
     */
    private void handleSelectPlayersResultPackAndPlay(int response, Intent data) {
    if (response != Activity.RESULT_OK) {
        Log.w(TAG, "*** select cards UI cancelled, " + response);
        return;
    }

        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        ((MainActivity) this).gotoPackAndPlayMuliplayer(invitees, null);
    }

    /**
     * Passes the response and data on without checking RESULT_OK, so the jackpot fragment also
     * receives cancels; if another fragment is showing, the result is ignored.
     */
    private void handleSelectPlayersResult(int response, Intent data) {
        if (((MainActivity) this).currentFragment instanceof JackpotSCFragment) {
            JackpotSCFragment fragment = (JackpotSCFragment)((MainActivity)this).currentFragment;
            fragment.handleSelectPlayersResult(response, data);
        }
    }

    /**
     * Only a removal matching the pending invitation's id clears it and hides the popup; other ids
     * and null are ignored.
     */
    @Override
    public void onInvitationRemoved(String invitationId) {
        if (mIncomingInvitation != null && invitationId != null
                && invitationId.equals(mIncomingInvitation.getInvitationId())) {
            mIncomingInvitation = null;
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
        }
    }

    /**
     * The pending invitation is cleared and the popup hidden before acceptance; acceptInviteToRoom
     * may store the invitation again for battleship.
     */
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        // Reads the chosen invitation from the result extras under Multiplayer.EXTRA_INVITATION.
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        mIncomingInvitation = null;
        findViewById(R.id.invitation_popup).setVisibility(View.GONE);
        acceptInviteToRoom(inv);
    }

    /**
     * No case in this class launches RC_BATTLESHIP_INVITATION_INBOX, though its result is still
     * routed here; acceptance is still by variant in acceptInviteToRoom.
     */
    private void handleInvitationInboxResultBattleShip(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        mIncomingInvitation = null;
        findViewById(R.id.invitation_popup).setVisibility(View.GONE);
        acceptInviteToRoom(inv);
    }

    /**
     * The pending invitation is cleared before the variant check, so it is gone even when a wrong
     * variant leads only to the dialog.
     */
    private void handleInvitationInboxResultPenalties(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        mIncomingInvitation = null;
        findViewById(R.id.invitation_popup).setVisibility(View.GONE);

        // Any variant other than penalties is refused with a dialog; nothing is accepted.
        if (inv.getVariant() == BattleShipGameFragment.PENALTIES_VARIANT) {
            Log.i("smok", "variant ok");
            acceptInviteToRoom(inv);
        } else {
            Log.i("smok", "dialog");
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.not_penalty_invitation)).show();
        }

    }

    /**
     * Mirrors the penalties handler, with the pack-and-play variant and message.
     */
    private void handleInvitationInboxResultPackAndPlay(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // accept invitation
        mIncomingInvitation = null;
        findViewById(R.id.invitation_popup).setVisibility(View.GONE);

        // A mismatched variant shows the dialog and accepts nothing.
        if (inv.getVariant() == BattleShipGameFragment.PACK_AND_PLAY_VARIANT) {
            Log.i("smok", "variant ok");
            acceptInviteToRoom(inv);
        } else {
            Log.i("smok", "dialog");
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.not_pack_and_play_invitation)).show();
        }
    }

    // Accept the given invitation.
    void acceptInviteToRoom(Invitation invitation) {
        // Routes by variant. Variant 1000 goes to TradeManager with the invitation id, battleship
        // is stored as pending before navigating, and penalties, pack-and-play and both WC
        // penalties variants navigate with a null id list and the invitation. Any other variant is
        // treated as a jackpot invitation.
        if (invitation.getVariant() == 1000) {
            tradeManager.acceptInviteToTradeRoom(invitation.getInvitationId());
        } else if (invitation.getVariant() == BattleShipGameFragment.BATTLESHIP_VARIANT) {
            // The stake is chosen first; the battleship squad builder then offers this invitation.
            mIncomingInvitation = invitation;
            ((MainActivity) this).gotoShipBattleGameInfo();
        } else if (invitation.getVariant() == BattleShipGameFragment.PENALTIES_VARIANT) {
            ((MainActivity) this).gotoPenaltiesMuliplayer(null,invitation);
        } else if (invitation.getVariant() == BattleShipGameFragment.PACK_AND_PLAY_VARIANT) {
            ((MainActivity) this).gotoPackAndPlayMuliplayer(null,invitation);
        } else if (invitation.getVariant() == WCPenaltyMultiplayerFragment.WC_PENALTIES_VARIANT
                || invitation.getVariant() == WCPenaltyMultiplayerFragment.WC_PENALTIES_VARIANT_KNOCKOUT) {
            ((MainActivity) this).gotoWCPenaltiesMuliplayer(null, invitation);
        } else {
            // The jackpot fallback hides the popup and clears the pending invitation before
            // opening the jackpot screen with this invitation.
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
            mIncomingInvitation = null;
            ((MainActivity) this).gotoJackpotSC(invitation);
        }


    }

    /**
     * Restores the background, leaves any trade room and drops the keep-screen-on flag on every
     * stop; when not connected, it also resets navigation to the main screen. super.onStop runs
     * last.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "**** got onStop");
        setupBackground();
        tradeManager.leaveTradeRoom();
        stopKeepingScreenOn();

        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            switchToMainScreen();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // If the client is already connected, the activity returns to the main screen; otherwise
        // the result of connect arrives later in onConnected or onConnectionFailed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            switchToMainScreen();
            Log.w(TAG,
                    "GameHelper: client was already connected on onStart()");
        } else {
            Log.d(TAG, "Connecting client.");
            mGoogleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Every received invitation becomes pending, including the variants for which no popup is
        // shown.
        mIncomingInvitation = invitation;
        String text = "";
        boolean showIt = false;

        // Variant 1000 uses the trade text and shows the popup; battleship sets text but leaves
        // showIt false and only forwards the invitation to SquadBuilderBattleShipFragment when it
        // is current. Penalties and pack-and-play show nothing, and all other variants use the
        // generic invite text with the popup.
        if (invitation.getVariant() == 1000) {
            text = getString(R.string.wants_to_trade);
            showIt = true;
        } else if(invitation.getVariant() == BattleShipGameFragment.BATTLESHIP_VARIANT) {
            text = getString(R.string.wants_to_play_battleship);
            Fragment currentFragment = ((MainActivity) this).currentFragment;
            if (currentFragment instanceof SquadBuilderBattleShipFragment) {
                ((SquadBuilderBattleShipFragment)currentFragment).showInvitation(invitation);
            }
        }  else if(invitation.getVariant() == BattleShipGameFragment.PENALTIES_VARIANT) {

        } else if(invitation.getVariant() == BattleShipGameFragment.PACK_AND_PLAY_VARIANT) {

        } else {
            text = getString(R.string.is_inviting_you);
            showIt = true;
        }

        if (showIt) {
            // We got an invitation to play a game! So, show the popup on the screen.
            TextView receivedInvitationInfoTextView = ((TextView) findViewById(R.id.incoming_invitation_text));
            // When the text view is absent from the current layout, the popup is not shown at all.
            if (receivedInvitationInfoTextView != null) {
                receivedInvitationInfoTextView.setText(
                        invitation.getInviter().getDisplayName() + " " + text);
                showInvitationIfNeeded();
            }
        }
    }

    public void showInvitationIfNeeded() {
        // Visible only for a pending invitation whose variant is not battleship, penalties or
        // pack-and-play; in every other case the popup is set to GONE.
        boolean showIt = mIncomingInvitation != null &&
                (mIncomingInvitation.getVariant() != BattleShipGameFragment.BATTLESHIP_VARIANT && mIncomingInvitation.getVariant() != BattleShipGameFragment.PENALTIES_VARIANT && mIncomingInvitation.getVariant() != BattleShipGameFragment.PACK_AND_PLAY_VARIANT);
        Log.i("smok", "showPopup!!");

        View view = findViewById(R.id.invitation_popup);
        // Does nothing when the popup view is not in the layout.
        if (view != null) {
            view.setVisibility(showIt ? View.VISIBLE : View.GONE);
        }
    }

    // Called when we are connected to the games.
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected() called. Sign in successful!");

        Log.d(TAG, "Sign-in succeeded.");

        // Stores the signed-in player in StateService before anything else, so later screens can
        // read it.
        Player player = getPlayer();
        application.getAppManager().getStateService().setPlayer(player);

        // register listener so we are notified if we receive an invitation to play
        // while we are in the game
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);

        // An invitation carried in the connection hint is accepted at once through the same
        // variant routing; a hint without an invitation id is ignored.
        if (connectionHint != null) {
            Log.d(TAG, "onConnected: connection hint provided. Checking for invite.");
            Invitation inv = connectionHint
                    .getParcelable(Multiplayer.EXTRA_INVITATION);
            if (inv != null && inv.getInvitationId() != null) {
                Log.d(TAG,"onConnected: connection hint has a room invite!");
                acceptInviteToRoom(inv);
                return;
            }
        }
    }

    // Called when we are disconnected from the games.
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away; the outcome arrives again through onConnected or
        // onConnectionFailed.
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called whenever the Google Play services API client fails to connect to the Google Play
        // services, providing a ConnectionResult object that can be used to
        // resolve the error.
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

        // Ignores further failures while a resolution is already in progress, so only one
        // resolution screen is started.
        if (mResolvingConnectionFailure) {
            // Already resolving the connection failure.
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Resolves only for a user click or the first automatic attempt; both flags are cleared
        // first, so later failures without a click are only logged.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            if (!isFinishing()) {
                // The helper's return value becomes the resolving flag, which RC_SIGN_IN resets
                // when the sign-in screen returns.
                mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error));
            }
        }
    }

    /**
     * A null client counts as not signed in, just like a client that is disconnected.
     */
    public boolean isSignInToGoogleGame() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    public void switchToMainScreen() {
        ((MainActivity) this).gotoMainScreen();
    }


    /**
     * Sets the window flag that keeps the screen on; onStop always clears it.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The positive button starts signIn; the negative button has no listener, so it only dismisses
     * the dialog.
     */
    public void showGooglePlayConnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sign_in_title);
        builder.setMessage(R.string.sign_in);


        builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                signIn();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Applies the same 10-coin rule as notEnoughMoney, then refreshes the background and records
     * the jackpot menu screen before opening the jackpot screen with no invitation.
     */
    public void onClickJackpot(View view) {
        if (getCoins() < 10L) {
            Toast.makeText(getApplicationContext(), R.string.not_enough_coins,Toast.LENGTH_SHORT).show();
        } else {
            setupBackground();
            currScreenMiniGames = R.id.screen_jackpot_menu;
            gotoJackpotSC();
        }
    }

    /**
     * Night mode selects the night colour, otherwise white; nothing happens without the background
     * view.
     */
    protected void setupBackground() {
        StateService stateService = application.getAppManager().getStateService();
        View backgroundView = findViewById(R.id.app_background);
        if (backgroundView != null) {
            int colour = stateService.isNightMode() ? R.color.night_mode_color : R.color.white;
            backgroundView.setBackgroundResource(colour);
        }
    }


    /**
     * Shows the dialog and returns to the main screen, both skipped entirely while the activity is
     * finishing.
     */
    public void showGameError() {
        if (!isFinishing()) {
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.game_problem)).show();
            switchToMainScreen();
        }
    }

    /**
     * Same as showGameError, with the game_problem4 message.
     */
    public void showGameError4() {
        if (!isFinishing()) {
            BaseGameUtils.makeSimpleDialog(this, getString(R.string.game_problem4)).show();
            switchToMainScreen();
        }
    }

    /**
     * The resource id is resolved to the leaderboard id string before building the intent.
     */
    public void showLeaderboards(int leaderboardIdRes) {
        if (isSignInToGoogleGame()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
                    getString(leaderboardIdRes)), REQUEST_LEADERBOARD);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Submits the price of the top-12 players returned by CardService as the score.
     */
    public void submitScoreTop12() {
        CardService service = application.getAppManager().getCardService();
        submitScore(getString(R.string.leaderboard_best_top_12_players), service.getTop12Players().price);
    }

    /**
     * Without a connection the score is dropped; nothing is stored to submit later.
     */
    public void submitScore(String leaderboard, long score) {
        if (isSignInToGoogleGame()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, score);
        }
    }

    /**
     * Needs a connected client; onConnected calls it after sign-in succeeds.
     */
    public Player getPlayer() {
        return Games.Players.getCurrentPlayer(mGoogleApiClient);
    }

    public TradeManager getTradeManager() {
        return tradeManager;
    }

    /**
     * Falls back to the sign-in dialog when not connected.
     */
    public void showAchievements() {
        if (isSignInToGoogleGame()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    REQUEST_ACHIEVEMENTS);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Takes a string resource id, while incrementAchievements takes the achievement id string
     * itself and adds 1 each call.
     */
    public void unlockAchievements(int achievementId) {
        if (isSignInToGoogleGame()) {
            Games.Achievements.unlock(mGoogleApiClient,
                    getString(achievementId));
        }
    }

    public void incrementAchievements(String achievementId) {
        if (isSignInToGoogleGame()) {
            Games.Achievements.increment(mGoogleApiClient,
                    achievementId, 1);
        }
    }


    /**
     * Clears the pending invitation held in mIncomingInvitation, which getInvitation returns.
     */
    public void clearInvitation() {
        mIncomingInvitation = null;
    }

    public Invitation getInvitation() {
        return mIncomingInvitation;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Requires 10 coins like the jackpot entry and records the bot-levels screen id; unlike
     * onClickJackpot, it does not refresh the background.
     */
    public void onClickBootGame(View view) {
        if (notEnoughMoney()) {
            showNotEnoughMoneyToast();
        } else {
            currScreenMiniGames = R.id.screen_bot_levels;
            gotoJackpotSC();
        }
    }

    private void gotoJackpotSC() {
        ((MainActivity) this).gotoJackpotSC(null);
    }

    /**
     * Single-view form; passing null for the second view makes setResource skip it.
     */
    public void glideAvatar(SimpleParticipant simpleParticipant, final ImageView imageView) {
        glideAvatar(simpleParticipant, imageView, null);
    }

    /**
     * Loads the participant's icon URL as a bitmap scaled with fitCenter, then shows it as a
     * circle. The same drawable instance is set on both views when a second view is given.
     */
    public void glideAvatar(SimpleParticipant simpleParticipant, final ImageView imageView1, final ImageView imageView2) {
        Glide.with(getApplicationContext())
                .load(simpleParticipant.getIconImageUrl())
                .asBitmap().fitCenter()
                .into(new BitmapImageViewTarget(imageView1) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the target's plain bitmap display with a
                        // circular RoundedBitmapDrawable.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView1.setImageDrawable(circularBitmapDrawable);
                        if (imageView2 != null) {
                            imageView2.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }
}
