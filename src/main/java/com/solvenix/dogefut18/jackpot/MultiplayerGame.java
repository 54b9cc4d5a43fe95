/*
 * Runs one round of a multiplayer jackpot for up to four players, keeping the on-screen bets, pot
 * share and coin balance in step. The constructor fills the player slots and takes the blind.
 * scorePoints raises the local bet and broadcasts it through the callback, while updateScore and
 * finalScore take in peers' bets and their final seeds. When gameTick reaches zero, the local
 * final is submitted and a cancel timer starts. Once finals plus departed players cover everyone,
 * startDraw picks and pays the winner and later opens the result dialog. The shared
 * isAfterFinalScore flag then blocks further bets, payouts and cancellation.
 */
package com.solvenix.dogefut18.jackpot;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.draw.GameView;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayJackpotWithSCMission;
import com.solvenix.dogefut18.missions.missions.WinJackpotWithSCMission;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MultiplayerGame {

    static final String TAG = "smok";

    /**
     * Order matters: position i picks the avatar, score and name views for that player and is also
     * the index Jackpot returns as the winner.
     */
    private List<SimpleParticipant> participants;
    private Activity activity;
    private MultiplayerGameCallBack callBack;
    private String mMyId;

    private int mScore = 0;
    /**
     * Upper bound for the local bet; scorePoints refuses any raise that would push mScore past it.
     */
    private long maxScore;
    /**
     * Set once the round is settled by a draw, a cancel, the last opponent leaving or leaveRoom;
     * later bets, payouts and cancel checks are skipped.
     */
    private boolean isAfterFinalScore = false;

    /**
     * Latest known bet per participant. Opponents start at BLIND, and finalScore also stores the
     * local player's final here.
     */
    private Map<String, Integer> mParticipantScore = new HashMap<>();

    /**
     * Participant id mapped to the seed that participant sent with its final score; a key here
     * also marks that player as finished.
     */
    private Map<String, Integer> mFinishedParticipants = new HashMap<>();

    /**
     * -1 means no extra cap. Any other value caps the bet in scorePoints and picks which raise
     * buttons startGame shows.
     */
    private int coinsLimit = -1;

    private int[] playerViews = new int[]{
            R.id.player1, R.id.player2, R.id.player3, R.id.player4
    };

    private int[] hiddenPlayerViews = new int[]{
            R.id.hidden_player1, R.id.hidden_player2, R.id.hidden_player3, R.id.hidden_player4
    };

    private Handler handler;
    private Handler handlerCancel;

    private boolean botGame;

    /**
     * Each participant's position indexes the four-entry view id arrays, so the list is expected
     * to hold at most four players. Every opponent is assumed to have already paid the blind.
     */
    public MultiplayerGame(List<SimpleParticipant> participants, Activity activity, MultiplayerGameCallBack callBack, String mMyId, long maxScore, boolean botGame) {
        this.participants = participants;
        this.activity = activity;
        this.callBack = callBack;
        this.mMyId = mMyId;
        this.maxScore = maxScore;
        coinsLimit = -1;
        this.botGame = botGame;

        int i = 0;
        for(SimpleParticipant p : participants) {
            if(!p.getParticipantId().equals(mMyId)) {
                mParticipantScore.put(p.getParticipantId(),BLIND);
            }
            loadImageToImageView(p, (ImageView)activity.findViewById(playerViews[i]));
            loadImageToImageView(p, (ImageView)activity.findViewById(hiddenPlayerViews[i]));
            i++;
        }

        activity.findViewById(R.id.player3_panel).setVisibility(participants.size() > 2 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.player4_panel).setVisibility(participants.size() > 3 ? View.VISIBLE : View.GONE);
        mScore = BLIND;
        updatePeerScoresDisplay();

        if(!botGame) {
            // In a real game the blind leaves the balance now. A bot game charges the whole bet
            // only when all finals are in.
            addCoins(-BLIND);
        }
        updateCoinsInfo();
    }

    public List<SimpleParticipant> getParticipant() {
        return participants;
    }

    public boolean isBotGame() {
        return botGame;
    }

    /**
     * Two checks run in order. With mScore 10, points 100 and maxScore 50, the sum 110 is refused
     * as not enough coins. Otherwise the coinsLimit cap is checked. An accepted raise goes out
     * with seed 0 and flag false, marking it as not final.
     */
    public void scorePoints(int points) {
        if(isAfterFinalScore) {
            return;
        }

        if(hasParticipantFinished(mMyId)) {
            Log.i(TAG, "click after finish");
        } else {

            Log.i(TAG, "price points: " + points);

            if(mScore + points > maxScore) {
                Toast.makeText(activity.getApplicationContext(), R.string.not_enough_coins, Toast.LENGTH_SHORT).show();
            } else if(coinsLimit != -1 && mScore + points > coinsLimit) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.limit_10000_SC, ActivityUtils.formatPrice(coinsLimit)), Toast.LENGTH_SHORT).show();
            }
            else {
                if(!botGame) {
                    addCoins(-points);
                    updateCoinsInfo();
                }
                mScore += points;
                updatePeerScoresDisplay();
                callBack.broadcastScore(mScore,0,false);
            }
        }
    }

    public void leaveRoom() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(handlerCancel != null) {
            handlerCancel.removeCallbacksAndMessages(null);
        }
        this.isAfterFinalScore = true;
    }

    private Set<String> mLeftParticipants = new HashSet<>();

    /**
     * mLeftParticipants is a set, so a repeated departure counts once. When only the local player
     * remains, the whole pot from calcScoreSum is credited and the toast shows the net gain, the
     * sum minus the local stake.
     */
    public void onPlayerLeftRoom(String participantId) {
        if(!isAfterFinalScore) {
            mLeftParticipants.add(participantId);
            if (mLeftParticipants.size() + 1 == participants.size()) {
                int sum = calcScoreSum();
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.opponent_left) + " - " + String.format(activity.getString(R.string.win), sum - mScore), Toast.LENGTH_SHORT).show();
                addCoins(sum);
                updateCoinsInfo();
                isAfterFinalScore = true;
                callBack.onGameEnd();
            } else if (hasParticipantFinished(mMyId)) {
                // Our final score is in, so the finals are checked again with this player as left.
                finalScore(mMyId, mScore, mFinishedParticipants.get(mMyId));
            }
        }
    }


    private void updateCoinsInfo() {
        ((MainActivity)activity).updateCoinsMenuItem();
    }

    private void addCoins(int amount) {
        ((MainActivity)activity).addCoinsWithStatistic(amount);
    }

    /**
     * A limit of 1000000 swaps the 10 button for the 100k one unless this is a bot game. A limit
     * of 10000 hides the 10000 button.
     */
    public void startGame() {
        activity.findViewById(R.id.add_button_10).setVisibility(isBotGame() || coinsLimit != 1000000 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.add_button_10000).setVisibility(coinsLimit == 10000 ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.add_button_100k).setVisibility(coinsLimit == 1000000 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.buttons_panel).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.countdown).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.draw).setVisibility(View.GONE);
    }

    private void resetGameVars() {
        mScore = 0;
        mParticipantScore.clear();
        mFinishedParticipants.clear();
        mLeftParticipants.clear();
    }


    /**
     * Both the starting bet of every player and the coins taken from the local balance when the
     * round is built.
     */
    public static final int BLIND = 10;


    /**
     * Adding is order-independent, so devices that recorded the same seeds get the same draw seed
     * whatever order the finals arrived in; int overflow wraps the same way everywhere. Players
     * that left without a final add nothing.
     */
    private int calcSeed() {
        int sum = 0;
        for(int x: mFinishedParticipants.values()) {
            sum += x;
            Log.i(TAG, "Seed" + x);
        }
        return sum;
    }

    /**
     * The round is complete when finished and departed players together cover the list; the set
     * union counts a player in both only once. For example, with three players, two finals and one
     * departure, 3 equals 3 and the draw starts. The flag keeps the draw to a single run.
     */
    public void finalScore(String participantId, int score, int seed) {
        Log.i(TAG, "My final score: (" + participantId + ") " + score);

        mParticipantScore.put(participantId, Integer.valueOf(score));
        mFinishedParticipants.put(participantId, Integer.valueOf(seed));

        Set<String> finished = new HashSet<>(mFinishedParticipants.keySet());
        finished.addAll(mLeftParticipants);

        Log.d(TAG, "Finals: " + mFinishedParticipants.keySet());
        Log.d(TAG, "Left: " + mLeftParticipants);
        Log.d(TAG, "All: " + participants.size());



        if (finished.size() == participants.size() && !isAfterFinalScore) {
            isAfterFinalScore = true;
            if(botGame) {
                // Bot games skip per-raise charges, so the whole final bet is taken here, before
                // the draw may credit the pot.
                addCoins(-mScore);
                updateCoinsInfo();
            }

            startDraw();
        }

        updatePeerScoresDisplay();
    }

    /**
     * Bets only rise, so a late message carrying a lower value is dropped: a stored 50 ignores an
     * incoming 40. A player's value is frozen once their final is recorded.
     */
    public void updateScore(String participantId, int score) {
        Log.i(TAG, "update price: " + participantId + " " + score);
        Integer currentScore = mParticipantScore.get(participantId);
        if ((currentScore == null ? 0 : currentScore) < score &&
                !hasParticipantFinished(participantId)) {
            mParticipantScore.put(participantId, score);
            updatePeerScoresDisplay();
        }
    }

    private boolean hasParticipantFinished(String participantId) {
        return mFinishedParticipants.containsKey(participantId);
    }

    public void gameTick(int timeLeft) {
        final TextView textView = (TextView) activity.findViewById(R.id.countdown);

        if (timeLeft <= 0) {
            textView.setText(R.string.waiting);
            textView.setTextColor(Color.BLACK);
            activity.findViewById(R.id.buttons_panel).setVisibility(View.INVISIBLE);

            // This seed is sent to the others and added into calcSeed, so every player's random
            // value shapes the shared draw.
            int seed = ((MainActivity)activity).rand.nextInt();
            finalScore(mMyId, mScore, seed);
            callBack.broadcastScore(mScore, seed,true);


            // If the other finals have not all arrived within five seconds, the round is called
            // off and a real game returns the stake already paid.
            handlerCancel = new Handler();
            handlerCancel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAfterFinalScore) {
                        //game was canceled
                        isAfterFinalScore = true;
                        Toast.makeText(activity.getApplicationContext(), R.string.game_canceled, Toast.LENGTH_SHORT).show();
                        if(!botGame) {
                            addCoins(mScore);
                            updateCoinsInfo();
                        }
                        callBack.onGameEnd();
                    }
                }
            }, 5000);

        } else {
            // Ten or more seconds shows green, five to nine orange, and under five red.
            if(timeLeft >= 10) {
                textView.setTextColor(Color.parseColor("#a4c639"));
            } else if(timeLeft >= 5) {
                textView.setTextColor(Color.parseColor("#FFA500"));
            } else {
                textView.setTextColor(Color.RED);
            }

            // Seconds are zero-padded, so 7 reads "0:07". The minutes are fixed at 0, so the text
            // only reads right below 60.
            textView.setText("0:"
                    + (timeLeft < 10 ? "0" : "") + String.valueOf(timeLeft));
        }
    }

    /**
     * Departed opponents show 0 with a left marker and are also left out of the sum, so the
     * remaining percentages are spread over the live pot only.
     */
    private void updatePeerScoresDisplay() {
        int sum = calcScoreSum();

        int i = 0;
        for (SimpleParticipant p : participants) {
            String pid = p.getParticipantId();
            Log.i(TAG, "Pid:" + pid);
            Log.i(TAG, "MyId:" + mMyId);
            if (pid.equals(mMyId)) {
                updateUserInfo(i,mScore, sum, activity.getString(R.string.me));
            } else {
                if (p.getStatus() ==
                        Participant.STATUS_JOINED) {
                    Log.i(TAG, "STATUS_JOINED");
                    updateUserInfo(i, getScore(pid), sum, p.getDisplayName());
                } else {
                    Log.i(TAG, "Update user left:" + pid);
                    updateUserInfo(i, 0, sum, p.getDisplayName() + " - left");
                }
            }


            i++;
        }
    }

    /**
     * The pot is the local bet plus the bets of opponents whose status is still joined.
     */
    private int calcScoreSum() {
        int sum = 0;
        for (SimpleParticipant p : participants) {
            String pid = p.getParticipantId();
            if (pid.equals(mMyId)) {
                sum += mScore;
            } else {
                if (p.getStatus() ==
                        Participant.STATUS_JOINED) {
                    sum += getScore(pid);
                }
            }
        }
        return sum;
    }

    private void updateUserInfo(int index, int score, int sum, String displayName) {

        int[] scores = new int[]{R.id.score1,R.id.score2,R.id.score3,R.id.score4};
        int[] names = new int[]{R.id.name1, R.id.name2, R.id.name3, R.id.name4};
        int[] percents = new int[]{R.id.percent1, R.id.percent2, R.id.percent3, R.id.percent4};

        //SCORE
        ((TextView) activity.findViewById(scores[index])).setText(formatScore(score));

        //NAME
        ((TextView) activity.findViewById(names[index])).setText(displayName);

        //PROBABILITY
        TextView percentTextView = (TextView) activity.findViewById(percents[index]);

        // For example, score 30 with sum 120 gives 25.0, shown as "25%" in orange. A zero sum
        // prints "0%"; the rounded NaN becomes 0, so the text is red.
        double percentage = score * 100.0 / sum;
        percentTextView.setText(sum == 0 ? "0%" : formatPercent(percentage));

        int p = (int)Math.round(percentage);

        if(p >= 50) {
            percentTextView.setTextColor(Color.parseColor("#a4c639"));
        } else if(p >= 25) {
            percentTextView.setTextColor(Color.parseColor("#FFA500"));
        } else {
            percentTextView.setTextColor(Color.RED);
        }
    }

    @NonNull
    public static String formatPercent(double percentage) {

        // Anything at or below half a percent, zero or negative included, reads "<1%". A value
        // that rounds to 100, such as 99.6, shows as 99%, so no single share ever reads as
        // certain.
        if(percentage <= 0.5) {
            return "<1%";
        } else {
            int rounded = (int)Math.round(percentage);
            if(rounded == 100) {
                rounded = 99;
            }
            return String.valueOf(rounded) +"%";
        }

    }



    /**
     * Negative values are shown as 0.
     */
    private String formatScore(int score) {
        return String.valueOf(score < 0 ? 0 : score);
    }

    private int getScore(String pid) {
        if(mParticipantScore.containsKey(pid)) {
            return mParticipantScore.get(pid);
        } else {
            return 0;
        }
    }


    /**
     * Coins move here, before the animation ends: the winner's device credits the whole pot at
     * once, and showDialogWin only refreshes the balance shown.
     */
    private void startDraw() {
        activity.findViewById(R.id.countdown).setVisibility(View.GONE);
        activity.findViewById(R.id.draw).setVisibility(View.VISIBLE);

        activity.findViewById(R.id.move_box).setVisibility(View.VISIBLE);
        final View unlockTextView = activity.findViewById(R.id.unlock_text);
        unlockTextView.setVisibility(View.VISIBLE);
        ((MainActivity)activity).startPlaying();

        GameView gameView = (GameView) activity.findViewById(R.id.move_box);
        final Map<Integer, Bitmap> images = new HashMap<>();


        int maxImage = 34;

        // Of the 34 strip slots, the first 10 come from the local random source and can differ
        // between devices. The other 24 and the winner come from the Random seeded by calcSeed
        // together with the bets, so all players reach the same result.
        int resultIndex[] = new int[maxImage];
        Random rand = ((MainActivity)(activity)).rand;
        for(int i = 0; i < 10; i++) {
            resultIndex[i] = rand.nextInt(participants.size());
        }

        Random deterministicRandom = new Random(calcSeed());

        Jackpot jackpot = new Jackpot(deterministicRandom, getPlayersBet(), maxImage);

        for(int i = 10; i < maxImage; i++) {
            resultIndex[i] = jackpot.getPlayerIndexFromRandomValue(i);
        }

        final int winIndex = jackpot.getWinIndex();

        final SimpleParticipant p = participants.get(winIndex);
        int sum = calcScoreSum();
        if(mMyId.equals(p.getParticipantId())) {
            addCoins(sum);
        }

        for(int i = 0; i < participants.size(); i++) {
            images.put(i, loadBitmapFromView(activity.findViewById(hiddenPlayerViews[i])));
        }

            // gameView receives the same Random instance Jackpot used, so whatever it draws
            // continues from the point Jackpot left the sequence.
            gameView.start(new GameView.TickerPlayer() {
                @Override
                public void startPlayingTick() {
                    ((MainActivity)activity).startPlayingTick();
                }
            }, images, resultIndex, true ,deterministicRandom);

            // After seven seconds the unlock text is hidden and the result dialog opens. leaveRoom
            // clears this handler.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockTextView.setVisibility(View.GONE);
                    showDialogWin(images.get(winIndex), participants.get(winIndex));
                }
            }, 7000);

    }

    /**
     * Bets are listed in participant order, so the index Jackpot returns maps straight back into
     * participants. Departed players get a zero bet.
     */
    private List<Integer> getPlayersBet() {
        List<Integer> bets = new ArrayList<>();
        for(SimpleParticipant p : participants) {
            String pid = p.getParticipantId();
            int value;
            if (pid.equals(mMyId)) {
                value = mScore;
            } else {
                if (p.getStatus() ==
                        Participant.STATUS_JOINED) {
                    value = getScore(pid);
                } else {
                    value = 0;
                }
            }
            bets.add(value);
        }
        return bets;
    }



    /**
     * The play mission counts every draw and the win mission only local wins. A win shows the net
     * gain: a pot of 120 with a local bet of 40 reads as a win of 80. A loss shows the local bet.
     */
    private AlertDialog showDialogWin(Bitmap bitmap, SimpleParticipant winner) {
        LayoutInflater dialogInflater = LayoutInflater.from(activity);
        View dialogView = dialogInflater.inflate(R.layout.new_item_layout, null);
        final AlertDialog d = new AlertDialog.Builder(activity).create();

        d.setView(dialogView);

        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        ((ImageView)dialogView.findViewById(R.id.player_image)).setImageDrawable(drawable);

        TextView whoWonTextView = (TextView) dialogView.findViewById(R.id.who_won);
        TextView winTextView = (TextView) dialogView.findViewById(R.id.win_or_lost);

        whoWonTextView.setText(String.format(activity.getString(R.string.winner), winner.getDisplayName()));


        int sum = calcScoreSum();

        MissionManager.increaseMissionCount(((MainActivity)activity).getStateService(), PlayJackpotWithSCMission.class);

        if(mMyId.equals(winner.getParticipantId())) {
            winTextView.setText(String.format(activity.getString(R.string.win), ActivityUtils.formatPrice(sum - mScore)));
            MissionManager.increaseMissionCount(((MainActivity)activity).getStateService(), WinJackpotWithSCMission.class);
        } else {
            winTextView.setText(activity.getString(R.string.lost, ActivityUtils.formatPrice(mScore)));
        }
        updateCoinsInfo();

        dialogView.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
        return d;

    }


    /**
     * Forces the hidden avatar view into a square of the draw column width and paints it, giving
     * GameView one fixed-size tile per player.
     */
    private Bitmap loadBitmapFromView(View v) {
        int width = (int) (activity.getResources().getDimension(R.dimen.cases_draw_column_width));

        Bitmap b = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, width);
        v.draw(c);
        return b;
    }

    /**
     * The drawable passed to ImageManager is the placeholder shown when the icon URI gives no
     * image. The local player gets one fixed image, and opponents get one chosen by their id. A
     * missing ImageView is skipped.
     */
    private void loadImageToImageView(SimpleParticipant p, ImageView imageView) {
        ImageManager imageManager = ImageManager.create(activity.getApplicationContext());
        Log.i(TAG, "p.getIconImageUri()) :" + p.getIconImageUri());
        if(p.getParticipantId().equals(mMyId)) {
            if (imageView != null) {
                imageManager.loadImage(imageView, p.getIconImageUri(), R.drawable.doge);
            }
        } else {
            int avatarId;
            if("CCC".equals(p.getParticipantId())) avatarId = R.drawable.cat2;
            else if ("DDD".equals(p.getParticipantId())) avatarId = R.drawable.cat3;
            else avatarId = R.drawable.cat;
            if (imageView != null) {
                imageManager.loadImage(imageView, p.getIconImageUri(), avatarId);
            }
        }
    }

    /**
     * Call before startGame, since startGame reads the limit to choose which raise buttons to
     * show.
     */
    public void setCoinsLimit(int coinsLimit) {
        this.coinsLimit = coinsLimit;
    }


    /**
     * broadcastScore carries flag false with seed 0 for a raise during play, and true with the
     * player's seed for the final score. onGameEnd fires when a round ends without a draw.
     */
    public interface  MultiplayerGameCallBack {
        void broadcastScore(int score,int seed, boolean b);
        void onGameEnd();
    }
}
