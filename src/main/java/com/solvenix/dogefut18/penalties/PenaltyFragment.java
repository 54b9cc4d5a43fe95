/*
 * Runs a four-match penalty cup against computer-picked clubs on top of PenaltyFragmentBase. After
 * the first layout, start draws one club per rarity tier, shows their badges and begins match 0,
 * and each finished match colours its score slot green or red. A win before the fourth match lets
 * the player advance currentMatch and play on. A loss pays coins by the round reached, and winning
 * all four grants an icon pack and a WinPenaltiesMission step. The opponent's save and shot points
 * are picked at random inside the goal view.
 */
package com.solvenix.dogefut18.penalties;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.WinPenaltiesMission;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PenaltyFragment extends PenaltyFragmentBase {

    private View clubView;
    private Button playNextMatchButton;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private View progressView;
    /**
     * Index of the match in progress, from 0 to 3; it selects the opponent in clubs and the slot
     * in clubViews and scoreViews.
     */
    private int currentMatch = 0;

    private List<Club> clubs = new ArrayList<>();

    /**
     * Four slots, one per match, in the same order as clubs.
     */
    private final int[] clubViews = {R.id.club_1, R.id.club_2, R.id.club_3, R.id.club_4};
    private final int[] scoreViews = {R.id.score1, R.id.score2, R.id.score3, R.id.score4};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        clubView = view.findViewById(R.id.second_avatar);
        playNextMatchButton = (Button) view.findViewById(R.id.play_next_match);
        progressView = view.findViewById(R.id.progress_view);
        progressTextView = (TextView) view.findViewById(R.id.progress_text);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.GONE);
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // Waits for the first layout so the views have real sizes before the match begins,
            // since the opponent's moves read goal.getWidth(). The listener removes itself, so
            // start runs once, and it never runs on a restored state.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(view, this);
                    start();
                }
            });
        }
    }

    @Override
    protected void onMatchFinished(final boolean win) {
        // The result panel appears two seconds later, after the score slot below has already been
        // filled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
            }
        }, 2000);

        TextView source = (TextView) mainView.findViewById(scoreViews[currentMatch]);
        source.setVisibility(View.VISIBLE);
        source.setText(penaltyGame.getScore());
        source.setBackgroundColor(getResources().getColor(win ? R.color.rouletteGreen : R.color.rouletteRed));

        // The cup ends on any loss or on a win in match 3, the last one; otherwise the player may
        // continue.
        if (!win || currentMatch == 3) {
            if (win) {
                progressTextView.setText(R.string.you_win_icon_pack);
                mainActivity.getAppManager().getMyPacksDao(mainActivity).insertCase("icon");
                MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), WinPenaltiesMission.class);
            } else {
                int coins = 0;

                // Coins depend on the match lost: the first pays 1000, the second 10000, the third
                // 25000 and the fourth 50000.
                switch (currentMatch) {
                    case 0:
                        coins = 1000;
                        break;
                    case 1:
                        coins = 10000;
                        break;
                    case 2:
                        coins = 25000;
                        break;
                    case 3:
                        coins = 50000;
                        break;
                }

                progressTextView.setText(mainActivity.getString(R.string.you_have_recived, ActivityUtils.formatPrice(coins)));
                mainActivity.addCoins(coins);
                mainActivity.updateCoinsMenuItem();
            }
            playNextMatchButton.setText(R.string.play_again);
            // Once the cup is over, the button hands control back to mainActivity.gotoPenalties
            // for a new cup.
            playNextMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.gotoPenalties();
                }
            });
        } else {
            progressTextView.setText("");
            playNextMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentMatch advances only on this click, so it still points at the finished
                    // match while the result is shown.
                    currentMatch++;
                    clubView.setBackgroundDrawable(getClubBadge(currentMatch));
                    progressView.setVisibility(View.GONE);
                    startOver();
                    setupMyKick();
                }
            });
        }
    }

    private void start() {
        clubs = new ArrayList<>();
        // Clubs with a PNG badge are sorted into four tiers by rarity: 4–5, 2–3, 1 and 0. Other
        // rarity values and clubs without png are skipped.
        List<Club> rarity4_5 = new ArrayList<>();
        List<Club> rarity2 = new ArrayList<>();
        List<Club> rarity1 = new ArrayList<>();
        List<Club> rarity0 = new ArrayList<>();
        List<Club> clubWithBadgesList = mainActivity.getAppManager().getClubDao().getClubWithBadgesList();
        for (Club club : clubWithBadgesList) {
            if (club.png) {
                switch (club.rarity) {
                    case 0:
                        rarity0.add(club);
                        break;
                    case 1:
                        rarity1.add(club);
                        break;
                    case 2:
                    case 3:
                        rarity2.add(club);
                        break;
                    case 4:
                    case 5:
                        rarity4_5.add(club);
                        break;
                }
            }
        }

        // The tier order sets the match order, so match 0 faces a rarity 4–5 club and match 3 a
        // rarity 0 club.
        List<List<Club>> lists = Arrays.asList(rarity4_5, rarity2, rarity1, rarity0);

        for (int i = 0; i < 4; i++) {
            Club club;
            // Redraws while the pick is already in clubs, so the four opponents are distinct.
            do {
                club = CollectionUtils.randomListItem(lists.get(i), mainActivity.rand);
            } while (clubs.contains(club));
            this.clubs.add(club);
        }
        clubView.setBackgroundDrawable(getClubBadge(0));

        for (int i = 0; i < 4; i++) {
            mainView.findViewById(clubViews[i]).setBackgroundDrawable(getClubBadge(i));
            mainView.findViewById(scoreViews[i]).setVisibility(View.GONE);
        }
        startOver();
        setupMyKick();
    }

    private Drawable getClubBadge(int index) {
        return new ActivityUtils(mainActivity).getPngBadge(clubs.get(index).id);
    }

    /**
     * The opponent dives to a random point with x in [0, goal width) and y in [0, goal height).
     */
    @Override
    void afterMyShot(int x, int y) {
        opponentSave(random.nextInt(goal.getWidth()), random.nextInt(goal.getHeight()), false);
    }

    /**
     * The opponent shoots at a random x from 0 to the goal width and a y that stops half the
     * ball's width short of the goal height, both ends inclusive.
     */
    @Override
    protected void afterMySave(int x, int y) {
        int ballHeight = ball.getWidth() / 2;
        opponentShot(randomBetween(0, goal.getWidth()), randomBetween(0, goal.getHeight() - ballHeight), false);
    }

    /**
     * Inclusive at both ends: randomBetween(0, 10) calls nextInt(11) and returns 0 to 10.
     */
    private int randomBetween(int start, int end) {
        return random.nextInt((end - start) + 1) + start;
    }
}
