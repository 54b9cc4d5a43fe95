/*
 * Draws the World Cup knockout bracket once this fragment's layout has been measured. Until the
 * group stage is finished, each of the 16 first-column slots gets a text label and the bracket is
 * drawn all gray. After that, the slots are filled with flags, the winners of each played round go
 * into the later-round slots, and score labels are placed over the bracket. All connecting lines
 * are built as CardLine segments between dot views and handed to one LinesDrawerView in a single
 * batch. If the player's team is champion, confetti repeats over the four quarter-final winner
 * slots until onStop cancels it.
 */
package com.solvenix.dogefut18.wc;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.dogemaster.LinesDrawerView;
import com.solvenix.dogefut18.dogemaster.Score;
import com.solvenix.dogefut18.dogemaster.ScoresHolder;
import com.solvenix.dogefut18.squadbuilder.CardLine;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

public class KnockOutFragment extends Fragment {

    /**
     * Inflated root of this fragment; score labels from showScore are added here as children.
     */
    private ViewGroup mainView;
    /**
     * Parent passed to onCreateView. Every slot, every dot and the line view are looked up through
     * it, and showScore sizes its text from its height.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    private AppManager appManager;
    private MainActivity mainActivity;
    private LinesDrawerView drawView;
    /**
     * Gray marks segments not yet decided or on the losing side. Blue (next field) marks segments
     * along which a winner advanced.
     */
    private int COLOR = Color.GRAY;
    private int WINCOLOR = Color.BLUE;
    /**
     * Set only once showParticle runs; onStop relies on it being null otherwise to skip the
     * particle cleanup.
     */
    private Handler particleHandler;
    /**
     * Gains every confetti system that gets started, so onStop can cancel all of them.
     */
    private List<ParticleSystem> particleSystems = new ArrayList<>();

    /**
     * First-column slot ids, indexed by bracket position 0 to 15.
     */
    private final static int[] teams = new int[]{R.id.club_1, R.id.club_2, R.id.club_3, R.id.club_4, R.id.club_5, R.id.club_6, R.id.club_7, R.id.club_8, R.id.club_9, R.id.club_10, R.id.club_11, R.id.club_12, R.id.club_13, R.id.club_14, R.id.club_15, R.id.club_16};
    /**
     * Slots for the 8 round-of-16 winners, indexed like the round-of-16 matches.
     */
    private final static int[] teams2 = new int[]{R.id.dark_club_17, R.id.dark_club_18, R.id.dark_club_19, R.id.dark_club_20,
            R.id.dark_club_21, R.id.dark_club_22, R.id.dark_club_23, R.id.dark_club_24};
    /**
     * Slots for the 4 quarter-final winners; these are also the confetti emitters.
     */
    private final static int[] teams3 = new int[]{R.id.dark_club_25, R.id.dark_club_26, R.id.dark_club_27, R.id.dark_club_28};
    /**
     * Semi-final winners go to positions 0 and 1, and the matching losers to 2 and 3.
     */
    private final static int[] teams4 = new int[]{R.id.dark_club_29, R.id.dark_club_30, R.id.dark_club_31, R.id.dark_club_32};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.knockout_layout, container, false);
        mainActivity = ((MainActivity) getActivity());
        WCGroupsFragment.setupNextMatch(mainView, mainActivity);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawView = (LinesDrawerView) container.findViewById(R.id.links_view);
        // Only on a fresh start. When state is being restored no listener is added, so showDraw
        // does not run from here.
        if (savedInstanceState == null) {
            // Drawing waits for a global layout because dot positions from getX/getY and slot
            // heights are still zero before views are measured and placed.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed before drawing so later layout passes don't run showDraw
                            // again and stack duplicate flags, labels and lines.
                            ActivityUtils.removeGlobalLayoutListener(mainView, this);
                            showDraw();
                        }
                    });
        }
    }

    /**
     * Fills the slots, collects the played scores into a ScoresHolder, then has showLines build
     * and colour the bracket.
     */
    private void showDraw() {
        Log.i("smok", "show");
        ScoresHolder scoresHolder = new ScoresHolder();
        WorldCupManager worldCupManager = mainActivity.worldCupManager;
        if (worldCupManager.isGroupStageFinished()) {
            // Flags go into all 16 slots; only the player's own team keeps full opacity.
            for (int i = 0; i < 16; i++) {
                boolean amI = worldCupManager.isMyTeamKnockoutStageAtPos(i);
                addPlayer(i, worldCupManager.getKnockoutTeamDrawableAtPos(i), amI, null);
            }
            // Each scores list is created only in this branch. Positions whose match is null are
            // skipped, so a list holds only the matches returned, in position order.
            scoresHolder.scores = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                Match score = worldCupManager.getOneEightScoreAtPos(i);
                Log.i("smok", "Score: " + score);
                if (score != null) {
                    scoresHolder.scores.add(new Score(score));
                    Team team = score.getWinnerTeam();
                    boolean amI = worldCupManager.isMyNation(team.nationId);
                    addPlayer2(i, worldCupManager.getFlagOf(team.nationId), amI);
                }
            }

            scoresHolder.scores2 = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Match score = worldCupManager.getQuarterScoreAtPos(i);
                if (score != null) {
                    scoresHolder.scores2.add(new Score(score));
                    Team team = score.getWinnerTeam();
                    boolean amI = worldCupManager.isMyNation(team.nationId);
                    addPlayer3(i, worldCupManager.getFlagOf(team.nationId), amI);
                }
            }

            scoresHolder.scores3 = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Match score = worldCupManager.getSemiFinalScoreAtPos(i);
                if (score != null) {
                    scoresHolder.scores3.add(new Score(score));
                    Team team = score.getWinnerTeam();
                    boolean amI = worldCupManager.isMyNation(team.nationId);
                    // The winner of semi-final i goes to slot i and the loser to slot i + 2. For
                    // example, i = 1 puts the winner in slot 1 and the loser in slot 3.
                    addPlayer4(i, worldCupManager.getFlagOf(team.nationId), amI);

                    Team team2 = score.getLostTeam();
                    boolean amI2 = worldCupManager.isMyNation(team2.nationId);
                    addPlayer4(i + 2, worldCupManager.getFlagOf(team2.nationId), amI2);
                }
            }

            Match finalScore = worldCupManager.getFinalScore();
            if (finalScore != null) {
                scoresHolder.finalScore = new Score(finalScore);
            }

            Match thirdMatchScore = worldCupManager.getThirdMatchScore();
            if (thirdMatchScore != null) {
                scoresHolder.thirdPlaceScore = new Score(thirdMatchScore);
            }
            // Passing 4 satisfies every round check in showLines. Which lines turn blue then
            // depends only on which scores were collected.
            showLines(scoresHolder, 4);
        } else {
            for (int i = 0; i < 16; i++) {
                // Flag and flag state are absent, so putTeamImage takes its text branch for each
                // slot.
                addPlayer(i, null, false, worldCupManager.getKnockoutTeamWithGroupAtPos(i));
            }
            // Round 0 leaves every segment gray and shows no score labels.
            showLines(scoresHolder, 0);
        }

        if (mainActivity.worldCupManager.amIChampion()) {
            showParticle();
        }
    }


    /**
     * Each addPlayer variant maps a position in one bracket column to that column's slot id. The
     * position must be below that column array's length.
     */
    private void addPlayer(int id, Drawable flag, boolean myPlayer, String text) {
        putTeamImage(teams[id], flag, myPlayer, text);
    }

    private void addPlayer2(int id, Drawable flag, boolean myPlayer) {
        putTeamImage(teams2[id], flag, myPlayer, null);
    }

    private void addPlayer3(int id, Drawable flag, boolean myPlayer) {
        putTeamImage(teams3[id], flag, myPlayer, null);
    }

    private void addPlayer4(int id, Drawable flag, boolean myPlayer) {
        putTeamImage(teams4[id], flag, myPlayer, null);
    }

    /**
     * Picks one of three fills: a flag image, a centred white text label, or an indeterminate
     * progress bar when there is neither a flag nor text.
     */
    private void putTeamImage(int resId, Drawable flag, boolean myPlayer, String text) {
        RelativeLayout layout = (RelativeLayout) container.findViewById(resId);
        if (flag != null) {
            ImageView imageView = new ImageView(mainActivity);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageDrawable(flag);
            if (!myPlayer)
                imageView.setAlpha(0.5f);

            // Only the flag case clears the slot first; the text and loader cases add on top of
            // whatever the slot already holds.
            layout.removeAllViews();
            layout.addView(imageView);
        } else if (text != null) {
            TextView textView = new TextView(mainActivity);
            textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            // Text height is a third of the slot height in pixels, using integer division. For
            // example, a 90 px slot gives 30 px text.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout.getHeight() / 3);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
        } else {
            ProgressBar loader = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
            loader.setIndeterminate(true);
            loader.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(loader);
        }
    }

    // round: number of knockout rounds whose results are known (0 before the knockout stage)
    private void showLines(ScoresHolder scoresHolder, int round) {
        // Each row holds two first-column dots and the joint dot both of their lines meet at. Row
        // i reads round-of-16 score i.
        int[][] startRounds = new int[][]{
                {R.id.start_dot_1, R.id.start_dot_2, R.id.dot_1},
                {R.id.start_dot_3, R.id.start_dot_4, R.id.dot_2},
                {R.id.start_dot_5, R.id.start_dot_6, R.id.dot_3},
                {R.id.start_dot_7, R.id.start_dot_8, R.id.dot_4},
                {R.id.start_dot_9, R.id.start_dot_10, R.id.dot_5},
                {R.id.start_dot_11, R.id.start_dot_12, R.id.dot_6},
                {R.id.start_dot_13, R.id.start_dot_14, R.id.dot_7},
                {R.id.start_dot_15, R.id.start_dot_16, R.id.dot_8}
        };
        // Each row holds a straight segment between two dots, plus the round count from which the
        // segment turns blue. With round 4 every row is blue; with 0 none is.
        int[][] firstRounds = new int[][]{
                {R.id.dot_1, R.id.dot_9, 1},
                {R.id.dot_2, R.id.dot_10, 1},
                {R.id.dot_3, R.id.dot_11, 1},
                {R.id.dot_4, R.id.dot_12, 1},
                {R.id.dot_5, R.id.dot_13, 1},
                {R.id.dot_6, R.id.dot_14, 1},
                {R.id.dot_7, R.id.dot_15, 1},
                {R.id.dot_8, R.id.dot_16, 1},
                {R.id.dot_21, R.id.dot_23, 3},
                {R.id.dot_22, R.id.dot_24, 3},
        };
        // Each row holds a quarter-final's two dots, the dot its vertical connector reaches, and a
        // dot whose y closes the score box. Row i reads scores2 entry i.
        int[][] secondRounds = new int[][]{
                {R.id.dot_9, R.id.dot_10, R.id.dot_17, R.id.dot_1},
                {R.id.dot_11, R.id.dot_12, R.id.dot_18, R.id.dot_3},
                {R.id.dot_13, R.id.dot_14, R.id.dot_19, R.id.dot_5},
                {R.id.dot_15, R.id.dot_16, R.id.dot_20, R.id.dot_7},
        };
        // Semi-final rows are laid out the same way. Row i reads scores3 entry i, and both of its
        // lines end at the third dot.
        int[][] thirdRounds = new int[][]{
                {R.id.dot_17, R.id.dot_18, R.id.dot_21, R.id.dot_9},
                {R.id.dot_19, R.id.dot_20, R.id.dot_22, R.id.dot_13}
        };
        int index = 0;
        List<CardLine> lines = new ArrayList<>();

        for (int[] ids : startRounds) {
            View dot1 = container.findViewById(ids[0]);
            View dot2 = container.findViewById(ids[1]);
            View dot3 = container.findViewById(ids[2]);

            boolean completed = round > 0;
            int winner = -1;

            // The short-circuit keeps the score list unread when round is 0. The size check stops
            // at the last collected match. Otherwise winner stays -1 and both lines stay gray.
            if (completed && index < scoresHolder.scores.size()) {
                Score score = scoresHolder.scores.get(index);
                winner = score.getWinnerIndex();
                // The score box spans from dot1's x to dot2's x horizontally, and from dot2's y to
                // dot3's y vertically.
                showScore(score, (int) dot1.getX(), (int) dot2.getY(), (int) dot2.getX(), (int) dot3.getY());
            }
            // Winner index 0 colours the path from the first dot, and index 1 the path from the
            // second.
            createLine2(dot1, dot3, lines, winner == 0);
            createLine2(dot2, dot3, lines, winner == 1);

            index++;
        }

        for (int[] ids : firstRounds) {
            View dot1 = container.findViewById(ids[0]);
            View dot2 = container.findViewById(ids[1]);

            createLine(dot1, dot2, lines, round >= ids[2]);
        }

        index = 0;
        for (int[] ids : secondRounds) {
            View dot1 = container.findViewById(ids[0]);
            View dot2 = container.findViewById(ids[1]);
            View dot3 = container.findViewById(ids[2]);
            View dot4 = container.findViewById(ids[3]);

            boolean completed = round > 1;
            int winner = -1;

            if (completed && index < scoresHolder.scores2.size()) {
                Score score = scoresHolder.scores2.get(index);
                winner = score.getWinnerIndex();
                showScore(score, (int) dot1.getX(), (int) dot2.getY(), (int) dot2.getX(), (int) dot4.getY());
            }

            createLine4(dot1, dot2, lines, winner == 0, winner == 1);

            // A vertical segment at dot3's x, from dot1's height to dot3. It turns blue as soon as
            // quarter-final results count, whoever won.
            createLine3((int) dot1.getY(), dot3, lines, completed);
            index++;
        }

        index = 0;
        for (int[] ids : thirdRounds) {
            View dot1 = container.findViewById(ids[0]);
            View dot2 = container.findViewById(ids[1]);
            View dot3 = container.findViewById(ids[2]);
            View dot4 = container.findViewById(ids[3]);

            boolean completed = round > 2;
            int winner = -1;

            if (completed && index < scoresHolder.scores3.size()) {
                Score score = scoresHolder.scores3.get(index);
                winner = score.getWinnerIndex();
                showScore(score, (int) dot1.getX(), (int) dot2.getY(), (int) dot2.getX(), (int) dot4.getY());
            }
            createLine(dot1, dot3, lines, winner == 0);
            createLine(dot2, dot3, lines, winner == 1);

            index++;
        }

        // The final's label box spans the x values of dot_17 and dot_18, and the y values of
        // dot_18 and dot_20.
        if (round > 3 && scoresHolder.finalScore != null) {
            View dotTopLeft = container.findViewById(R.id.dot_17);
            View dotTopRight = container.findViewById(R.id.dot_18);
            View dotBottom = container.findViewById(R.id.dot_20);

            showScore(scoresHolder.finalScore, (int) dotTopLeft.getX(), (int) dotTopRight.getY(), (int) dotTopRight.getX(), (int) dotBottom.getY());
        }

        // The third-place box takes its width from start_dot_7 and start_dot_8, and its height
        // from dot_18 and dot_20.
        if (round > 3 && scoresHolder.thirdPlaceScore != null) {
            View dotTopLeft = container.findViewById(R.id.dot_18);
            View dotTopRight = container.findViewById(R.id.dot_20);
            View dotBottomLeft = container.findViewById(R.id.start_dot_7);
            View dotBottomRight = container.findViewById(R.id.start_dot_8);

            showScore(scoresHolder.thirdPlaceScore, (int) dotBottomLeft.getX(), (int) dotTopLeft.getY(), (int) dotBottomRight.getX(), (int) dotTopRight.getY());
        }

        // The whole segment list replaces the drawer's links at once; invalidate makes it redraw
        // with them.
        drawView.setLinks(lines);
        drawView.invalidate();
    }

    /**
     * Places a white, centred score label in the box given by two corners, in either order. For
     * corners x1 = 300, x2 = 100, y1 = 50 and y2 = 150, this gives a 200 by 100 box with margins
     * of 100 left and 50 top.
     */
    private void showScore(Score score, int x1, int y1, int x2, int y2) {
        TextView scoreTextView = new TextView(mainActivity);
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.abs(x1 - x2), Math.abs(y1 - y2));
        layoutParams.setMargins(Math.min(x1, x2), Math.min(y1, y2), 0, 0);
        scoreTextView.setLayoutParams(layoutParams);
        String scoreText = score.goals1 + ":" + score.goals2;
        // Equal goals count as a shoot-out, which adds a second line such as "1:1" then "(4:3)" in
        // smaller text. With a container height of 1200, a decided score gets 40 px text and a
        // drawn one 30 px.
        if (score.goals1 != score.goals2) {
            scoreTextView.setText(scoreText);
            scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getHeight() / 30);
        } else {
            scoreText += "\n(" + score.penalty1 + ":" + score.penalty2 + ")";
            scoreTextView.setText(scoreText);
            scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getHeight() / 40);
        }
        scoreTextView.setTextColor(Color.WHITE);
        scoreTextView.setGravity(Gravity.CENTER);
        mainView.addView(scoreTextView);
    }

    /**
     * Draws a vertical segment at dot2's x, from the given y down or up to dot2's y.
     */
    private void createLine3(int begin, View dot2, List<CardLine> lines, boolean color) {
        int x2 = (int) (dot2.getX());
        int y2 = (int) (dot2.getY());
        int x1 = x2;
        int y1 = begin;

        CardLine line = new CardLine();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x2;
        line.y2 = y2;
        line.color = color ? WINCOLOR : COLOR;
        lines.add(line);
    }

    /**
     * Builds an L-shaped path: vertical at dot1's x to dot2's height, then horizontal to dot2. For
     * example, dot1 (100, 50) and dot2 (200, 120) give (100, 50) to (100, 120), then (100, 120) to
     * (200, 120).
     */
    private void createLine2(View dot1, View dot2, List<CardLine> lines, boolean color) {
        int x1 = (int) (dot1.getX());
        int x2 = (int) (dot2.getX());
        int y1 = (int) (dot1.getY());
        int y2 = (int) (dot2.getY());

        CardLine line = new CardLine();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x1;
        line.y2 = y2;
        line.color = color ? WINCOLOR : COLOR;
        lines.add(line);

        line = new CardLine();
        line.x1 = x1;
        line.y1 = y2;
        line.x2 = x2;
        line.y2 = y2;
        line.color = color ? WINCOLOR : COLOR;
        lines.add(line);
    }

    /**
     * A single straight segment between the two dots' positions.
     */
    private void createLine(View dot1, View dot2, List<CardLine> lines, boolean color) {
        int x1 = (int) (dot1.getX());
        int x2 = (int) (dot2.getX());
        int y1 = (int) (dot1.getY());
        int y2 = (int) (dot2.getY());

        CardLine line = new CardLine();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x2;
        line.y2 = y2;
        line.color = color ? WINCOLOR : COLOR;
        lines.add(line);
    }

    /**
     * Splits the run between two dots at the integer midpoint x, and colours each half separately.
     * For x1 = 100 and x2 = 300, x3 = 200, so the segments are (100, y1) to (200, y2) and (200,
     * y1) to (300, y2).
     */
    private void createLine4(View dot1, View dot2, List<CardLine> lines, boolean colorLeft, boolean colorRight) {
        int x1 = (int) (dot1.getX());
        int x2 = (int) (dot2.getX());
        int y1 = (int) (dot1.getY());
        int y2 = (int) (dot2.getY());
        int x3 = x1 + (x2 - x1) / 2;

        CardLine line = new CardLine();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x3;
        line.y2 = y2;
        line.color = colorLeft ? WINCOLOR : COLOR;
        lines.add(line);

        CardLine line2 = new CardLine();
        line2.x1 = x3;
        line2.y1 = y1;
        line2.x2 = x2;
        line2.y2 = y2;
        line2.color = colorRight ? WINCOLOR : COLOR;
        lines.add(line2);
    }

    /**
     * Starts a confetti loop on the thread that creates the Handler. That is the thread running
     * showDraw, which is called from the layout listener.
     */
    private void showParticle() {
        particleHandler = new Handler();
        particleHandler.post(new Runnable() {
            @Override
            public void run() {
                particleSystems.add(showParticle(R.id.dark_club_25, R.drawable.star_pink));
                particleSystems.add(showParticle(R.id.dark_club_26, R.drawable.star_blue));
                particleSystems.add(showParticle(R.id.dark_club_27, R.drawable.star_red));
                particleSystems.add(showParticle(R.id.dark_club_28, R.drawable.star_white2));
                // Reschedules itself every 2000 ms. Each cycle adds four more systems to the list,
                // and the loop ends only when onStop removes pending callbacks.
                particleHandler.postDelayed(this, 2000);
            }
        });
    }

    /**
     * Sets up one burst: at most 100 particles living 2000 ms, scaled 0.7 to 1.3, with a small
     * acceleration at 90 degrees. All 100 are emitted at once from the given view and fade out
     * over their last 200 ms.
     */
    private ParticleSystem showParticle(int id, int drawableId) {
        ParticleSystem confettiLeft = new ParticleSystem(mainActivity, 100, drawableId, 2000);
        confettiLeft.setScaleRange(0.7f, 1.3f);
        confettiLeft.setSpeedRange(0.1f, 0.25f);
        confettiLeft = confettiLeft.setAcceleration(0.0001f, 90);
        confettiLeft.setRotationSpeedRange(90, 180);
        confettiLeft = confettiLeft.setFadeOut(200, new AccelerateInterpolator());

        confettiLeft.oneShot(container.findViewById(id), 100);
        return confettiLeft;
    }

    @Override
    public void onStop() {
        // The handler is null when the champion branch never ran, and then there is nothing to
        // stop.
        if (particleHandler != null) {
            // A null token removes every pending runnable, which ends the two-second loop.
            particleHandler.removeCallbacksAndMessages(null);
            for (ParticleSystem particleSystem : particleSystems) {
                particleSystem.cancel();
            }
        }
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
