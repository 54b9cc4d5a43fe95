/*
 * Shows a 16-team knockout bracket for the current tournament, with team logos in club frames,
 * connector lines drawn by a LinesDrawerView, and score labels laid over the layout. After the
 * first layout pass, showDraw wires the reward and play buttons. It then either renders the stored
 * results of a completed tournament, or shows a waiting panel and subscribes to player and score
 * callbacks, redrawing as they arrive. Lines and labels are placed from the getX/getY of dot
 * views, so they need a measured layout. onPause stops the particle loop and onDestroyView cancels
 * the retrieval task.
 */
package com.solvenix.dogefut18.dogemaster;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.match.MatchSquad;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.squadbuilder.CardLine;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view lookup goes through container, the parent passed to onCreateView, so lookups only
 * find this fragment's views once mainView has been attached under that parent.
 */
public class TournamentFragment extends Fragment {
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View waitingLayoutView;
    private LinesDrawerView drawView;
    /**
     * Stays null when there is no tournament or it is completed, because retrievePlayers is only
     * started for an unfinished tournament.
     */
    private FirebaseTournamentDao.RetrievePlayersTask retrievePlayersTask;
    private AppManager appManager;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept because showDraw and all the drawing helpers look views up through container rather
        // than through mainView.
        this.container = container;
        this.inflater = inflater;
        this.mainActivity = (MainActivity) getActivity();
        mainView = (ViewGroup) inflater.inflate(R.layout.tournament_layout, container, false);
        // Held only to be passed to RewardDialogCreator when the reward button is clicked.
        appManager = ((OpenPackApplication) mainActivity.getApplicationContext()).getAppManager();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found through container, like every other lookup here, so this depends on mainView
        // already being attached under it.
        drawView = container.findViewById(R.id.links_view);
        waitingLayoutView = container.findViewById(R.id.waiting_for_players_layout);
        // Runs only on a fresh creation; with saved state no listener is added, so showDraw never
        // runs and neither button is wired.
        if(savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed before showDraw runs because a global layout
                            // event fires on every layout pass, and showDraw adds score labels
                            // that trigger further passes; without this, the bracket would be
                            // rebuilt repeatedly.
                            ActivityUtils.removeGlobalLayoutListener(mainView, this);
                            showDraw();
                        }
                    });
        }
    }

    private void showDraw() {
        container.findViewById(R.id.reward_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the prize list onto three dialog slots: one prize goes to the middle slot,
                // two fill the first and second slots, and three fill all of them. Any other size,
                // including an empty list, leaves all three null.
                List<String> prizes = mainActivity.firebaseTournamentDao.getPrizes();
                String prize1 = null;
                String prize2 = null;
                String prize3 = null;
                if(prizes.size() == 1) {
                    prize2 = prizes.get(0);
                } else if(prizes.size() == 2) {
                    prize1 = prizes.get(0);
                    prize2 = prizes.get(1);
                } else if(prizes.size() == 3) {
                    prize1 = prizes.get(0);
                    prize2 = prizes.get(1);
                    prize3 = prizes.get(2);
                }

                RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, appManager);
                rewardDialogCreator.showRewardDialog(prize1, prize2, prize3, false);
            }
        });

        // This is read once here, but the play handler fetches the tournament again for the teams.
        final Tournament tournament = mainActivity.firebaseTournamentDao.getCurrentTournament();
        container.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tournament, or no opponent left to play in it, there is no match to start.
                if (tournament == null || tournament.getNextOpponent() == null) {
                    return;
                }
                ActivityUtils activityUtils = new ActivityUtils(mainActivity);
                if (!activityUtils.isNetworkAvailable()) {
                    Toast.makeText(mainActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The teams are read from a fresh getCurrentTournament call, not from the captured
                // tournament; the null checks above were made on the captured one.
                ChampionPlayer myTeam = mainActivity.firebaseTournamentDao.getCurrentTournament().getMyTeam();

                // Both squads are written onto mainActivity before navigating, so the simulation
                // screen can take them from there.
                mainActivity.matchSquad = new MatchSquad();
                mainActivity.matchSquad.localImgUrl = myTeam.flagImg;
                mainActivity.matchSquad.formation = myTeam.formation;
                mainActivity.matchSquad.teamName = myTeam.name;
                mainActivity.matchSquad.players = myTeam.players;
                mainActivity.matchSquad.positions = myTeam.positions;
                ChampionPlayer nextOpponent = mainActivity.firebaseTournamentDao.getCurrentTournament().getNextOpponent();

                mainActivity.matchSquad2 = new MatchSquad();
                mainActivity.matchSquad2.localImgUrl = nextOpponent.flagImg;
                mainActivity.matchSquad2.formation = nextOpponent.formation;
                mainActivity.matchSquad2.teamName = nextOpponent.name;
                mainActivity.matchSquad2.players = nextOpponent.players;
                mainActivity.matchSquad2.positions = nextOpponent.positions;

                // A tournament numbered 29 opens gotoWCSimulation; every other number opens
                // gotoSimulation. Both paths use the DOGE_CHAMPIONS kind.
                mainActivity.currentSimulationKind = MainActivity.SimulationKind.DOGE_CHAMPIONS;
                if (tournament.getActiveTournament().num != 29) {
                    mainActivity.gotoSimulation();
                } else {
                    mainActivity.gotoWCSimulation();
                }
            }
        });

        // Both button listeners are already attached before this return; the play button does
        // nothing without a tournament.
        if (tournament == null) {
            return;
        }
        // A completed tournament is drawn in one pass from its stored scores, with no subscription
        // to players or scores.
        if (tournament.isCompleted()) {
            ChampionPlayer nextOpponent = tournament.getNextOpponent();
            // A remaining opponent means our team is still in the draw; a null opponent means the
            // run is over, so the win or lose panel is shown instead.
            if(nextOpponent != null) {
                showNextOpponentInfo(nextOpponent);
            } else {
                container.findViewById(R.id.win_lose_layout).setVisibility(View.VISIBLE);
                TextView winLoseText = container.findViewById(R.id.win_lose_text);
                if(tournament.isOurTeamWinner()) {
                    // Celebration particles start only on a win, so particleHandler stays null
                    // otherwise.
                    showParticle();
                    winLoseText.setText(R.string.you_win2);
                    winLoseText.setAllCaps(true);
                } else {
                    winLoseText.setText(R.string.not_this_time);
                }
            }
            // The current round decides how far showLines reveals scores and highlights winners.
            int round = tournament.getCurrentRound();
            ScoresHolder scoresHolder = tournament.getScoresHolder();
            showLines(scoresHolder, round);
            showPlayersLogos(tournament);
        } else {
            // The round is made final so the score callback can read it. It is the value at
            // subscription time, not one recomputed later.
            final int round = tournament.getCurrentRound();
            container.findViewById(R.id.waiting_for_players_layout).setVisibility(View.VISIBLE);
            // Passing round 0 draws every connector in the plain colour and adds no score labels
            // while the players are still arriving.
            showLines(tournament.getScoresHolder(), 0);

            retrievePlayersTask = mainActivity.firebaseTournamentDao.retrievePlayers(new FirebaseTournamentDao.RetrievePlayersCallBack() {
                @Override
                public void onAddPlayer(int num, ChampionPlayer championPlayer) {
                    // The callbacks can arrive after the fragment is detached, and the view
                    // lookups would then fail, so each one does nothing unless the fragment is
                    // still added.
                    if(TournamentFragment.this.isAdded()) {
                        // num is the first-round slot index into teams, so it must be between 0
                        // and 15.
                        addPlayer(num, championPlayer);
                    }
                }

                @Override
                public void onAddScores(final List<Score> scores) {
                    if(TournamentFragment.this.isAdded()) {
                        // calcTournament runs on the freshly fetched tournament, while the redraw
                        // below reads the tournament captured in showDraw and the round captured
                        // before subscribing.
                        Tournament tournament1 = mainActivity.firebaseTournamentDao.getCurrentTournament();
                        tournament1.calcTournament(scores);
                        showPlayersLogos(tournament);
                        ScoresHolder scoresHolder = tournament.getScoresHolder();
                        showLines(scoresHolder, round + 0);
                        showPlayersLogos(tournament);
                        ChampionPlayer nextOpponent = mainActivity.firebaseTournamentDao.getCurrentTournament().getNextOpponent();
                        if(nextOpponent != null) {
                            showNextOpponentInfo(nextOpponent);
                        }
                        // The waiting panel is hidden only once scores arrive; individual player
                        // arrivals leave it showing.
                        waitingLayoutView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Created only by showParticle; onPause checks it for null to decide whether any particle loop
     * needs stopping.
     */
    private Handler particleHandler;
    /**
     * Gets four new systems on every tick of the loop, and onPause cancels every system in the
     * list.
     */
    private List<ParticleSystem> particleSystems = new ArrayList<>();

    /**
     * Starts an endless loop on the handler's thread: every 2000 ms it fires one burst from each
     * of the four semifinal frames, dark_club_25 to dark_club_28. Only onPause stops it, by
     * removing the handler's callbacks.
     */
    private void showParticle() {
        particleHandler = new Handler();
        particleHandler.post(new Runnable() {

            @Override
            public void run() {
                particleSystems.add(showParticle(R.id.dark_club_25));
                particleSystems.add(showParticle(R.id.dark_club_26));
                particleSystems.add(showParticle(R.id.dark_club_27));
                particleSystems.add(showParticle(R.id.dark_club_28));

                // Reposting itself is what keeps the loop going; a single post would show only one
                // set of bursts.
                particleHandler.postDelayed(this, 2000);
            }

        });
    }

    /**
     * Builds a Leonids system with room for 100 star particles, each living 2000 ms. oneShot emits
     * 100 of them at once from the given frame, with random scale, speed and spin, a downward (90
     * degree) acceleration and a 200 ms fade.
     */
    private ParticleSystem showParticle(int id) {
        ParticleSystem particleSystem = new ParticleSystem(mainActivity, 100, R.drawable.star_pink, 2000);
        particleSystem.setScaleRange(0.7f, 1.3f);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        particleSystem.setAcceleration(0.0001f, 90);
        particleSystem.setRotationSpeedRange(90, 180);
        particleSystem.setFadeOut(200, new AccelerateInterpolator());
        particleSystem.oneShot(container.findViewById(id), 100);
        return particleSystem;
    }

    private void showNextOpponentInfo(ChampionPlayer nextOpponent) {
        container.findViewById(R.id.next_opponent_layout).setVisibility(View.VISIBLE);
        ImageView nextOpponentView = container.findViewById(R.id.next_opponent);
        nextOpponentView.setImageDrawable(nextOpponent.logo);
    }

    /**
     * Frame ids for each bracket column: 16 first-round slots, 8 quarterfinalists in teams2, 4
     * semifinalists in teams3 and 2 finalists in teams4. The array index matches the player index
     * used by the Tournament getters.
     */
    int[] teams = new int[]{R.id.club_1, R.id.club_2, R.id.club_3, R.id.club_4, R.id.club_5, R.id.club_6, R.id.club_7,
            R.id.club_8, R.id.club_9, R.id.club_10, R.id.club_11, R.id.club_12, R.id.club_13, R.id.club_14, R.id.club_15,
            R.id.club_16};
    int[] teams2 = new int[]{R.id.dark_club_17, R.id.dark_club_18, R.id.dark_club_19, R.id.dark_club_20, R.id.dark_club_21, R.id.dark_club_22, R.id.dark_club_23, R.id.dark_club_24};
    int[] teams3 = new int[]{R.id.dark_club_25, R.id.dark_club_26, R.id.dark_club_27, R.id.dark_club_28};
    int[] teams4 = new int[]{R.id.dark_club_29, R.id.dark_club_30};

    /**
     * Each column after the first is filled only once the round passes its threshold. For example,
     * round 2 fills the first-round, quarterfinal and semifinal frames but leaves the final frames
     * unfilled.
     */
    private void showPlayersLogos(Tournament tournament) {
        int round = tournament.getCurrentRound();
        for (int i = 0; i < 16; i++) {
            ChampionPlayer player = tournament.getFirstRoundPlayer(i);
            putTeamImage(teams[i], player);
        }

        if (round > 0) {
            for (int i = 0; i < 8; i++) {
                ChampionPlayer player = tournament.getQuarterFinalPlayerAt(i);
                putTeamImage(teams2[i], player);
            }
        }

        if (round > 1) {
            for (int i = 0; i < 4; i++) {
                ChampionPlayer player = tournament.getSemiFinalPlayerAt(i);
                putTeamImage(teams3[i], player);
            }
        }

        if (round > 2) {
            for (int i = 0; i < 2; i++) {
                ChampionPlayer player = tournament.getFinalPlayerAt(i);
                putTeamImage(teams4[i], player);
            }
        }
    }


    private void addPlayer(int num, ChampionPlayer championPlayer) {
        putTeamImage(teams[num], championPlayer);
    }

    /**
     * A known player replaces whatever is in the frame with a logo, which is shown at half opacity
     * unless it is our team. A null player appends an indeterminate progress bar without clearing,
     * so the frame shows loading until a logo replaces it.
     */
    private void putTeamImage(int idRes, ChampionPlayer player) {
        RelativeLayout teamFrame = container.findViewById(idRes);

        if (player != null) {
            ImageView logo = new ImageView(mainActivity);
            logo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            logo.setImageDrawable(player.logo);
            if (!player.myTeam) {
                logo.setAlpha(0.5f);
            }
            teamFrame.removeAllViews();
            teamFrame.addView(logo);
        } else {
            ProgressBar progressBar = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            teamFrame.addView(progressBar);
        }
    }

    /**
     * Rebuilds the whole list of connector lines from the current dot positions and swaps it into
     * drawView. Scores appear column by column as round passes 0, 1, 2 and 3. When round is above
     * 0, scoresHolder must hold 8 first-round, 4 quarterfinal and 2 semifinal scores, matching the
     * loop indexes.
     */
    private void showLines(ScoresHolder scoresHolder, int round) {
        // Each row gives the two first-round start dots of one match and the dot where their lines
        // meet.
        int[][] startPointsViews = new int[][]{
                new int[]{R.id.start_dot_1, R.id.start_dot_2, R.id.dot_1},
                new int[]{R.id.start_dot_3, R.id.start_dot_4, R.id.dot_2},
                new int[]{R.id.start_dot_5, R.id.start_dot_6, R.id.dot_3},
                new int[]{R.id.start_dot_7, R.id.start_dot_8, R.id.dot_4},
                new int[]{R.id.start_dot_9, R.id.start_dot_10, R.id.dot_5},
                new int[]{R.id.start_dot_11, R.id.start_dot_12, R.id.dot_6},
                new int[]{R.id.start_dot_13, R.id.start_dot_14, R.id.dot_7},
                new int[]{R.id.start_dot_15, R.id.start_dot_16, R.id.dot_8}

        };

        // third value: round from which the link is highlighted
        int[][] linksViews = new int[][]{
                new int[]{R.id.dot_1, R.id.dot_9,1},
                new int[]{R.id.dot_2, R.id.dot_10,1},
                new int[]{R.id.dot_3, R.id.dot_11,1},
                new int[]{R.id.dot_4, R.id.dot_12,1},
                new int[]{R.id.dot_5, R.id.dot_13,1},
                new int[]{R.id.dot_6, R.id.dot_14,1},
                new int[]{R.id.dot_7, R.id.dot_15,1},
                new int[]{R.id.dot_8, R.id.dot_16,1},
                new int[]{R.id.dot_21, R.id.dot_23,3},
                new int[]{R.id.dot_22, R.id.dot_24,3}
        };
        // Each row gives the two dots of a quarterfinal pair, the dot they lead to, and a dot
        // whose y only sets the bottom edge of the score label.
        int[][] quarterFinalViews = new int[][]{
                new int[]{R.id.dot_9, R.id.dot_10, R.id.dot_17, R.id.dot_1},
                new int[]{R.id.dot_11, R.id.dot_12, R.id.dot_18, R.id.dot_3},
                new int[]{R.id.dot_13, R.id.dot_14, R.id.dot_19, R.id.dot_5},
                new int[]{R.id.dot_15, R.id.dot_16, R.id.dot_20, R.id.dot_7},

        };

        // Same layout as the quarterfinal rows, one row for each semifinal.
        int[][] semiFinalViews = new int[][]{
                new int[]{R.id.dot_17, R.id.dot_18, R.id.dot_21, R.id.dot_9},
                new int[]{R.id.dot_19, R.id.dot_20, R.id.dot_22, R.id.dot_13},
        };

        ArrayList<CardLine> lines = new ArrayList<>();
        for (int i = 0; i < startPointsViews.length; i++) {
            int[] rule = startPointsViews[i];
            View view1 = container.findViewById(rule[0]);
            View view2 = container.findViewById(rule[1]);
            View view3 = container.findViewById(rule[2]);
            int winnerIndex = -1;
            boolean isScores = round > 0;
            if (isScores) {
                Score score = scoresHolder.scores.get(i);
                winnerIndex = score.getWinnerIndex();
                // The label box runs from view1's x to view2's x, and from view2's y to view3's y,
                // which places the score between the two incoming lines.
                showScore(score, (int) view1.getX(), (int) view2.getY(), (int) view2.getX(), (int) view3.getY());
            }
            // winnerIndex 0 colours the first team's connector, 1 colours the second, and -1 (no
            // scores yet) leaves both in the plain colour.
            createLine2(view1, view3, lines, winnerIndex == 0);
            createLine2(view2, view3, lines, winnerIndex == 1);
        }

        for (int[] rules : linksViews) {
            View view1 = container.findViewById(rules[0]);
            View view2 = container.findViewById(rules[1]);
            // For example, the dot_21 to dot_23 link turns WINCOLOR only when round is at least 3.
            createLine(view1, view2, lines, round >= rules[2]);
        }

        for (int i = 0; i < quarterFinalViews.length; i++) {
            int[] rules = quarterFinalViews[i];
            View view1 = container.findViewById(rules[0]);
            View view2 = container.findViewById(rules[1]);
            View view3 = container.findViewById(rules[2]);
            View view4 = container.findViewById(rules[3]);

            boolean isScores = round > 1;
            int winnerIndex = -1;
            if (isScores) {
                Score score2 = scoresHolder.scores2.get(i);
                winnerIndex = score2.getWinnerIndex();
                showScore(score2, (int) view1.getX(), (int) view2.getY(), (int) view2.getX(), (int) view4.getY());
            }
            // The pair's two half-lines are coloured by the quarterfinal winner. The vertical drop
            // from the pair's y to the next dot is coloured as soon as quarterfinal scores exist.
            createLine4(view1, view2, lines, winnerIndex == 0, winnerIndex == 1);

            createLine3((int) view1.getY(), view3, lines, isScores);
        }

        for (int i = 0; i < semiFinalViews.length; i++) {
            int[] rules = semiFinalViews[i];
            View view1 = container.findViewById(rules[0]);
            View view2 = container.findViewById(rules[1]);
            View view3 = container.findViewById(rules[2]);
            View view4 = container.findViewById(rules[3]);
            int winnerIndex = -1;
            boolean isScores = round > 2;
            if (isScores) {
                Score score3 = scoresHolder.scores3.get(i);
                winnerIndex = score3.getWinnerIndex();
                showScore(score3, (int) view1.getX(), (int) view2.getY(), (int) view2.getX(), (int) view4.getY());
            }

            createLine(view1, view3, lines, winnerIndex == 0);
            createLine(view2, view3, lines, winnerIndex == 1);
        }

        // The final has no connector of its own; once round exceeds 3 only its score label is
        // added, between dot_17/dot_18 horizontally and dot_18/dot_20 vertically.
        if (round > 3) {
            View view1 = container.findViewById(R.id.dot_17);
            View view2 = container.findViewById(R.id.dot_18);
            View view3 = container.findViewById(R.id.dot_20);
            showScore(scoresHolder.finalScore, (int) view1.getX(), (int) view2.getY(), (int) view2.getX(), (int) view3.getY());
        }

        // The new list replaces the previous links, and invalidate makes drawView repaint with
        // them.
        drawView.setLinks(lines);
        drawView.invalidate();
    }

    /**
     * The label is sized to the rectangle between the two points and placed by left and top
     * margins at its upper-left corner. Text size is container height / 30 px, or / 40 px when a
     * penalty line is added, using integer division. For example, a height of 1200 gives 40 px, or
     * 30 px with penalties.
     */
    private void showScore(Score score, int x1, int y1, int x2, int y2) {
        TextView scoreLabel = new TextView(mainActivity);
        int height = Math.abs(y1 - y2);

        RelativeLayout.LayoutParams scoreLayered = new RelativeLayout.LayoutParams(Math.abs(x1 - x2), height);
        scoreLayered.setMargins(Math.min(x1,x2), Math.min(y1,y2), 0, 0);

        scoreLabel.setLayoutParams(scoreLayered);

        String scoreText = score.goals1 + ":" + score.goals2;
        // Equal goals mean the match went to penalties, so the penalty score is shown in brackets
        // on a second line.
        if(score.goals1 != score.goals2) {
            scoreLabel.setText(scoreText);
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getHeight() / 30);
        } else {
            scoreLabel.setText(scoreText + "\n(" + score.penalty1 + ":" + score.penalty2 + ")");
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getHeight() / 40);
        }

        scoreLabel.setTextColor(Color.WHITE);
        scoreLabel.setGravity(Gravity.CENTER);

        mainView.addView(scoreLabel);
    }

    /**
     * Draws an L-shaped connector: a vertical segment at view1's x down to view2's y, then a
     * horizontal segment to view2. For example, (100,50) to (300,200) gives (100,50)-(100,200) and
     * (100,200)-(300,200). Both segments share one colour.
     */
    private void createLine2(View view1, View view2, List<CardLine> lines, boolean isWinner) {
        int x1 = (int) view1.getX();
        int x2 = (int) view2.getX();
        int y1 = (int) view1.getY();
        int y2 = (int) view2.getY();
        CardLine line1 = new CardLine();
        line1.x1 = x1;
        line1.y1 = y1;
        line1.x2 = x1;
        line1.y2 = y2;
        line1.color = isWinner ? WINCOLOR : COLOR;
        lines.add(line1);

        CardLine line2 = new CardLine();
        line2.x1 = x1;
        line2.y1 = y2;
        line2.x2 = x2;
        line2.y2 = y2;
        line2.color = isWinner ? WINCOLOR : COLOR;
        lines.add(line2);
    }

    /**
     * A single vertical segment at view2's x, from the given y to view2's y.
     */
    private void createLine3(int y1, View view2, List<CardLine> lines, boolean isWinner) {
        int x1 = (int) view2.getX();
        int y2 = (int) view2.getY();
        CardLine line2 = new CardLine();
        line2.x1 = x1;
        line2.y1 = y1;
        line2.x2 = x1;
        line2.y2 = y2;
        line2.color = isWinner ? WINCOLOR : COLOR;
        lines.add(line2);
    }

    /**
     * A straight segment between the two views' top-left positions.
     */
    private void createLine(View view1, View view2, List<CardLine> lines, boolean isWinner) {
        int x1 = (int) view1.getX();
        int x2 = (int) view2.getX();
        int y1 = (int) view1.getY();
        int y2 = (int) view2.getY();
        CardLine line = new CardLine();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x2;
        line.y2 = y2;
        line.color = isWinner ? WINCOLOR : COLOR;
        lines.add(line);
    }

    /**
     * Splits the span at its horizontal midpoint into two segments that can be coloured
     * separately, one for each team. For example, x1=100 and x2=300 give middleX=200:
     * (100,y1)-(200,y2) and (200,y1)-(300,y2).
     */
    private void createLine4(View view1, View view2, List<CardLine> lines, boolean isWinner1, boolean isWinner2) {
        int x1 = (int) view1.getX();
        int x2 = (int) view2.getX();
        int y1 = (int) view1.getY();
        int y2 = (int) view2.getY();

        int middleX = (x2-x1) / 2 + x1;
        CardLine firsLine = new CardLine();
        firsLine.x1 = x1;
        firsLine.y1 = y1;
        firsLine.x2 = middleX;
        firsLine.y2 = y2;
        firsLine.color = isWinner1 ? WINCOLOR : COLOR;
        lines.add(firsLine);

        CardLine secondLine = new CardLine();
        secondLine.x1 = middleX;
        secondLine.y1 = y1;
        secondLine.x2 = x2;
        secondLine.y2 = y2;
        secondLine.color = isWinner2 ? WINCOLOR : COLOR;
        lines.add(secondLine);


    }


    /**
     * Plain connector colour; WINCOLOR marks a winner's path.
     */
    private int COLOR = Color.GRAY;
    private int WINCOLOR = Color.BLUE;

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


    @Override
    public void onPause() {
        // particleHandler is null when no win was shown, so there is nothing to stop.
        if(particleHandler != null) {
            particleHandler.removeCallbacksAndMessages(null);
            for(ParticleSystem particleSystem : particleSystems) {
                particleSystem.cancel();
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the task stops player and score callbacks arriving after the view is gone; a
        // pause keeps it, so the players and scores still arrive once the screen resumes.
        if(retrievePlayersTask != null) {
            retrievePlayersTask.cancelWork();
        }

        super.onDestroyView();
    }
}
