/*
 * Replays a jackpot round whose winner is already known. startDraw prices each player's cards and
 * builds a seeded strip of player indices for GameView. It moves the cards in the local inventory
 * straight away, then posts showResult after DRAW_MILLIS. showResult names the winner and reveals
 * buttons for going back or viewing the won cards. leaveRoom cancels the pending result.
 */
package com.solvenix.dogefut18.jackpotfirebase;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.draw.GameView;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.jackpot.Jackpot;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayJackpotWithCardsMission;
import com.solvenix.dogefut18.missions.missions.WinJackpotWithCardsMission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Plays out a round the server has already decided: the cards change hands at once, then a
 * 7 s spin of the players' pictures stops on the winner and the result is shown.
 */
public class JackpotOnlineGame {

    /**
     * Number of cells in the strip handed to GameView.
     */
    private static final int MAX_IMAGE = 34;
    /**
     * Delay between starting the spin and showing the result.
     */
    private static final int DRAW_MILLIS = 7000;

    private FirebaseActivity activity;
    private JackpotSkinBag jackpotSkinBag;
    private String myUid;
    private String winnerUid;
    private AppManager appManager;
    private Handler handler;

    /**
     * The application context must be an OpenPackApplication, since it is cast to reach the
     * AppManager.
     */
    public JackpotOnlineGame(FirebaseActivity activity, JackpotSkinBag jackpotSkinBag, String myUid, String winnerUid) {
        this.activity = activity;
        this.jackpotSkinBag = jackpotSkinBag;
        this.myUid = myUid;
        this.winnerUid = winnerUid;
        this.appManager = ((OpenPackApplication) activity.getApplicationContext()).getAppManager();
    }

    /**
     * The seed only shapes the strip, so every client shows the same spin; the winner's picture is
     * put under the marker (cell 31, as in jackpot.MultiplayerGame).
     */
    public void startDraw(long seed) {
        List<String> players = jackpotSkinBag.getPlayers();
        List<Integer> bets = new ArrayList<>();
        Map<Integer, Bitmap> images = new HashMap<>();
        for (int i = 0; i < players.size(); i++) {
            // A bet is the summed local price of that player's cards, cut to int. bets, images and
            // players share index i, so each index names the same player throughout.
            bets.add((int) appManager.getCardService().getCardsPrice(jackpotSkinBag.getItems(players.get(i))));
            images.put(i, jackpotSkinBag.getBitmap(players.get(i)));
        }

        // One Random built from the seed feeds Jackpot, then the first ten cells, then GameView,
        // in that order; changing the order or number of draws changes the strip the seed gives.
        Random random = new Random(seed);
        Jackpot jackpot = new Jackpot(random, bets, MAX_IMAGE);
        // The winner is passed as an index into players, which has the same order as bets.
        jackpot.setWinIndex(players.indexOf(winnerUid));

        int[] resultIndex = new int[MAX_IMAGE];
        // The first ten cells are plain uniform picks among the players, not weighted by bet: with
        // 3 players each is 0, 1 or 2. The remaining cells come from the Jackpot.
        for (int i = 0; i < 10; i++) {
            resultIndex[i] = random.nextInt(players.size());
        }
        for (int i = 10; i < MAX_IMAGE; i++) {
            resultIndex[i] = jackpot.getPlayerIndexFromRandomValue(i);
        }

        // Cards change hands before the spin starts, so the inventory is already updated even if
        // leaveRoom later cancels the result.
        final List<InventoryCard> wonItems = handOverCards();

        activity.startPlaying();
        GameView gameView = (GameView) activity.findViewById(R.id.move_box);
        gameView.start(new GameView.TickerPlayer() {
            @Override
            public void startPlayingTick() {
                activity.startPlayingTick();
            }
        }, images, resultIndex, true, random);

        // new Handler() binds to the calling thread's looper, so startDraw must run on a looper
        // thread; leaveRoom uses this handler to cancel.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResult(wonItems);
            }
        }, DRAW_MILLIS);
    }

    /**
     * The winner gets the other players' cards as new inventory rows; a loser's own cards leave
     * the inventory. Returns the cards the winner gained.
     */
    private List<InventoryCard> handOverCards() {
        // Collects the cards of every player except the winner; the winner's own cards are never
        // removed, so they are not counted as won.
        List<InventoryCard> wonItems = new ArrayList<>();
        for (String player : jackpotSkinBag.getPlayers()) {
            if (!player.equals(winnerUid)) {
                wonItems.addAll(jackpotSkinBag.getItems(player));
            }
        }

        List<InventoryCard> myItems = jackpotSkinBag.getMyItems();
        // Counted for the local player whenever they put in cards this round, win or lose.
        if (!myItems.isEmpty()) {
            MissionManager.increaseMissionCount(appManager.getStateService(), PlayJackpotWithCardsMission.class);
        }

        // Only the local inventory changes here: a winning player gains all the other players'
        // cards, and a losing player removes only their own.
        if (myUid.equals(winnerUid)) {
            appManager.getCardService().addInventoryCards(wonItems);
            MissionManager.increaseMissionCount(appManager.getStateService(), WinJackpotWithCardsMission.class);
        } else {
            for (InventoryCard item : myItems) {
                appManager.getCardService().removeFromInventory(item);
            }
        }
        return wonItems;
    }

    private void showResult(final List<InventoryCard> wonItems) {
        TextView whoWon = (TextView) activity.findViewById(R.id.who_won);
        if (myUid.equals(winnerUid)) {
            whoWon.setText(R.string.you_win);
        } else {
            // The name comes from the winner's first skin in the bag.
            whoWon.setText(activity.getString(R.string.winner, jackpotSkinBag.getName(winnerUid)));
        }

        activity.findViewById(R.id.jackpot_ok_button).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.jackpot_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.backToGameInRoom();
            }
        });

        View viewWonSkins = activity.findViewById(R.id.jackpot_view_won_skins);
        viewWonSkins.setVisibility(View.VISIBLE);
        viewWonSkins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid adapter is built only on click, over the list of won cards captured
                // when the draw started.
                GridView gridView = (GridView) activity.findViewById(R.id.screen_winning_skins).findViewById(R.id.gridview);
                gridView.setAdapter(new WinningSkinsAdapter(activity, wonItems, appManager.getCardService()));
                activity.gotoWinningSkins();
            }
        });
    }

    /**
     * Cancels only the pending result. The card transfer has already happened, and the handler is
     * null until startDraw runs.
     */
    public void leaveRoom() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
