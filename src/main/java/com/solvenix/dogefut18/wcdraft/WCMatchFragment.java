/*
 * Plays out a simulated football match screen between the player's squad and an opponent, and
 * records its outcome for the current simulation kind. For the tournament kind, the match starts
 * at once with a seed from the current tournament. Every other kind first creates an auto-matched
 * real-time room through Google Play Games, whose start callback supplies both squads and a seed.
 * The flow then runs on timed handlers: first the opponent formation, then a side-by-side stats
 * and chances panel after 4 s, then a minute-by-minute clock from 7 s that adds goals from a
 * precomputed result and ends in finishMatch. The result comes from a Random seeded with that seed
 * before any animation runs, and onStop cancels every pending step and leaves the room.
 */
package com.solvenix.dogefut18.wcdraft;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.career.SeasonsDao;
import com.solvenix.dogefut18.career.SeasonsFragment;
import com.solvenix.dogefut18.match.MatchResultOracle;
import com.solvenix.dogefut18.match.MatchScorersOracle;
import com.solvenix.dogefut18.match.MatchSimulation;
import com.solvenix.dogefut18.match.MatchSimulationManager;
import com.solvenix.dogefut18.match.MatchSquad;
import com.solvenix.dogefut18.match.PrizeGenerator;
import com.solvenix.dogefut18.match.TeamSquad;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayFriendlyMatchMission;
import com.solvenix.dogefut18.missions.missions.WinDraftMission;
import com.solvenix.dogefut18.missions.missions.WinFriendlyMatchMission;
import com.solvenix.dogefut18.missions.missions.WinTournamentMission;
import com.solvenix.dogefut18.squadbuilder.DrawView;
import com.solvenix.dogefut18.squadbuilder.FormationInfo;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderHelper;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.List;
import java.util.Random;

public class WCMatchFragment extends Fragment {
    /**
     * Milliseconds of real time per simulated minute, so 90 regular minutes take about 9 s of
     * ticks and extra time adds 30 more ticks.
     */
    private static final int MINUTE_DURATION = 100;
    /**
     * handler1 drives the match clock, handler2 the stats reveal and handler3 the start of the
     * clock; each is kept so onStop can cancel its pending runnables.
     */
    private Handler handler1;
    private Handler handler2;
    private Handler handler3;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup mainFragmentView;

    /**
     * The layout currently shown inside mainView, first a formation and later the chances panel;
     * clearFormationView removes whichever is current.
     */
    private ViewGroup formationView;
    /**
     * Parent view passed to onCreateView; every view lookup in this class searches it rather than
     * the inflated fragment view.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * The R.id.main view found in container, assigned in showSquad and simulateMatch; it hosts
     * formation layouts and the extra-time banner, and its height sizes goal and banner text.
     */
    private ViewGroup mainView;

    /**
     * Built in startMatch from both squads; showDraw and the score methods read both teams from
     * it, so they must not run before startMatch.
     */
    private MatchSimulation matchSimulation;

    /**
     * Simulated minute shown by the clock; it is incremented at the start of each tick, so the
     * first tick shows 1'.
     */
    private int minute = 0;

    /**
     * Goals shown so far; finishMatch decides win, draw or loss from these counters rather than
     * from the result object.
     */
    private int myScore = 0;
    private int opponentScore = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainFragmentView = (ViewGroup) inflater.inflate(R.layout.match_simulation_layout, container, false);
        // The app manager comes from the application object, so this cast needs the app's
        // Application class to be OpenPackApplication.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        return mainFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh creation starts a match; after restoration from saved state nothing is
        // started here.
        if (savedInstanceState == null) {
            MatchSquad matchSquad1 = mainActivity.matchSquad;
            MatchSquad matchSquad2 = mainActivity.matchSquad2;
            // Tournament matches skip matchmaking: both squads are already on the activity, and
            // the seed is looked up from the current tournament for this pair of team names.
            if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DOGE_CHAMPIONS) {
                int seed = mainActivity.firebaseTournamentDao.getCurrentTournament()
                        .getSeed(mainActivity.matchSquad.teamName, mainActivity.matchSquad2.teamName);
                startMatch(matchSquad1, matchSquad2, seed);
            } else {
                // Other kinds must find an opponent first; startMatch runs later from the room
                // callback with the opponent's squad and a seed.
                startQuickGame(matchSquad1);
            }
        }
    }

    /**
     * Called once matchSimulation exists. Sets avatars and the opponent formation at once, then
     * schedules the stats panel at 4000 ms and the match clock at 7000 ms. In between, the result
     * is computed synchronously and, for the draft, FUT challenge and seasons kinds, recorded, so
     * it is stored even if the fragment stops before the clock starts.
     */
    public void showDraw(final int seed) {
        container.findViewById(R.id.waiting_layout).setVisibility(View.GONE);

        int imageSize = (int) getResources().getDimension(R.dimen.match_avatar_width_height);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // A remote avatar URL takes precedence over a local image; Glide decodes it to an
        // imageSize-square bitmap and sets it only if the avatar view still exists when loading
        // finishes.
        if (matchSimulation.getMyTeam().avatarUrl != null) {
            Glide.with(mainActivity)
                    .load(matchSimulation.getMyTeam().avatarUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            ImageView imageView = (ImageView) container.findViewById(R.id.my_avatar);
                            if (imageView != null) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } else if (matchSimulation.getMyTeam().localImgUrl != null) {
            ImageView imageView = (ImageView) container.findViewById(R.id.my_avatar);
            imageView.setImageDrawable(activityUtils.getPngBadgeOrFlag(Integer.valueOf(matchSimulation.getMyTeam().localImgUrl)));
        }

        if (matchSimulation.getOpponentTeam().avatarUrl != null) {
            Glide.with(mainActivity)
                    .load(matchSimulation.getOpponentTeam().avatarUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            ImageView imageView = (ImageView) container.findViewById(R.id.second_avatar);
                            if (imageView != null) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } else if (matchSimulation.getOpponentTeam().localImgUrl != null) {
            ImageView imageView = (ImageView) container.findViewById(R.id.second_avatar);
            imageView.setImageDrawable(activityUtils.getPngBadgeOrFlag(Integer.valueOf(matchSimulation.getOpponentTeam().localImgUrl)));
        }

        // The reward button and result text belong to the end of the match and stay hidden until
        // finishMatch.
        container.findViewById(R.id.reward_button).setVisibility(View.GONE);
        container.findViewById(R.id.lose_textview).setVisibility(View.GONE);

        ((TextView) container.findViewById(R.id.team_name_view)).setText(getString(R.string.opponent_team, matchSimulation.getOpponentTeam().teamName));

        // Also assigns mainView, which both delayed runnables below depend on.
        showSquad(matchSimulation.getOpponentTeam());

        handler2 = new Handler();
        final int formationRevealDelay = 4000;
        // Replaces the opponent formation with the chances panel, which shows both teams' stats
        // side by side.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearFormationView();

                container.findViewById(R.id.team_name_view_layout).setVisibility(View.GONE);

                // Inflated without a parent, so it takes default layout parameters when added to
                // mainView.
                formationView = (ViewGroup) inflater.inflate(R.layout.match_simulation_chances_layout, null);

                mainView.addView(formationView);

                showDraftStats(matchSimulation.getMyTeam(), (ViewGroup) formationView.findViewById(R.id.summary_part_1));
                showDraftStats(matchSimulation.getOpponentTeam(), (ViewGroup) formationView.findViewById(R.id.summary_part_2));

                // Each team's chance is computed from its own score against the other's, so the
                // two calls swap their arguments.
                String chance = MatchResultOracle.getChance(matchSimulation.getMyTeam().squadBuilder.getScore(), matchSimulation.getOpponentTeam().squadBuilder.getScore());
                String chance2 = MatchResultOracle.getChance(matchSimulation.getOpponentTeam().squadBuilder.getScore(), matchSimulation.getMyTeam().squadBuilder.getScore());

                ((TextView) formationView.findViewById(R.id.chance1_view))
                        .setText(
                                String.format(getString(R.string.your_team_chance),
                                        chance));

                ((TextView) formationView.findViewById(R.id.chance2_view))
                        .setText(
                                String.format(getString(R.string.opponent_chance),
                                        matchSimulation.getOpponentTeam().teamName,
                                        chance2));
            }
        }, formationRevealDelay);

        // The same seed yields the same Random sequence, so callers given one seed start the
        // oracle from identical random numbers.
        final MatchScorersOracle.MatchResultWithScorers matchResult = calcAndHandleMatchScore(seed);

        handler3 = new Handler();
        // Fires 3000 ms after the stats panel, at 7000 ms in total.
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearFormationView();

                container.findViewById(R.id.match_score_view).setVisibility(View.VISIBLE);
                simulateMatch(matchResult);
            }
        }, formationRevealDelay + 3000);
    }

    /**
     * Builds the goal timeline for this match and, except for tournaments, records it right away.
     * A tournament result is driven by the tournament's stored next score and by which side is
     * listed first, and it is recorded later in finishMatch. Other kinds take the generic oracle
     * result, then update draft state, FUT challenge win or loss counts, or the season's match
     * list and XP.
     */
    private MatchScorersOracle.MatchResultWithScorers calcAndHandleMatchScore(int seed) {
        // Seeding makes the random sequence, and so the oracle's draws, depend only on seed.
        Random random = new Random(seed);

        MatchScorersOracle.MatchResultWithScorers matchResult = null;
        if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DOGE_CHAMPIONS) {
            matchResult = MatchScorersOracle.getMatchResultWithScores(random,
                    matchSimulation,
                    mainActivity.firebaseTournamentDao.getCurrentTournament().getNextScore(),
                    mainActivity.firebaseTournamentDao.getCurrentTournament().isMyTeamFirstInNextMatch(),
                    false);
        } else {
            boolean isSeasons = mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS;
            matchResult = MatchScorersOracle.getGoogleGamesSimulationMatchResult(random, matchSimulation, isSeasons);

            if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DRAFT) {
                setupDraftScore(matchResult);
            } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.FUT_CHALLENGE) {
                setupFutChallengeScore(matchResult);
            } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS) {
                // Seasons record both goal counts under the current season and award XP from the
                // same counts.
                SeasonsDao seasonsDao = new SeasonsDao(mainActivity);
                seasonsDao.addMatch(appManager.getStateService().getSeason(), matchResult.getMyGoalsCount(), matchResult.getOpponentGoalsCount());
                SeasonsFragment.addMatchXP(mainActivity, matchResult.getMyGoalsCount(), matchResult.getOpponentGoalsCount(), false);
            }
        }
        return matchResult;
    }

    /**
     * Fills one half of the chances panel. Total rating is chemistry plus rating, while its bar
     * shows half of that: chemistry 80 and rating 70 show a total of 150 and a bar of 75. Each of
     * the five stars is updated from the rating using its own index.
     */
    private void showDraftStats(TeamSquad teamSquad, ViewGroup container) {
        int teamRating = teamSquad.squadBuilder.getTeamRating();
        int teamChemistry = teamSquad.squadBuilder.getTeamChemistry();

        ((TextView) container.findViewById(R.id.team_chemistry_num)).setText(String.valueOf(teamChemistry));
        ((TextView) container.findViewById(R.id.team_rating_num)).setText(String.valueOf(teamRating));
        ((TextView) container.findViewById(R.id.total_rating_num)).setText(
                String.valueOf(teamChemistry + teamRating));

        ((ProgressBar) container.findViewById(R.id.chemistry_progress_bar)).setProgress(teamChemistry);

        ((ProgressBar) container.findViewById(R.id.total_rating_progress_bar)).setProgress((teamChemistry + teamRating) / 2);

        SquadBuilderHelper.updateStar(container.findViewById(R.id.star_1), 1, teamRating);
        SquadBuilderHelper.updateStar(container.findViewById(R.id.star_2), 2, teamRating);
        SquadBuilderHelper.updateStar(container.findViewById(R.id.star_3), 3, teamRating);
        SquadBuilderHelper.updateStar(container.findViewById(R.id.star_4), 4, teamRating);
        SquadBuilderHelper.updateStar(container.findViewById(R.id.star_5), 5, teamRating);
    }

    /**
     * Runs the clock on handler1. Each tick advances one minute, adds any goal scheduled for that
     * minute for either side, and reposts itself. Regular time ends at 90; with extra time, minute
     * 90 first plays the banner, which resumes ticking, and play ends at 120.
     */
    private void simulateMatch(final MatchScorersOracle.MatchResultWithScorers matchResult) {
        mainView = (ViewGroup) container.findViewById(R.id.main);
        container.findViewById(R.id.match_score_view).setVisibility(View.VISIBLE);
        container.findViewById(R.id.team_name_view_layout).setVisibility(View.GONE);

        // Counters restart from zero because the score text is rebuilt from goals as they are
        // shown.
        this.minute = 0;
        myScore = 0;
        opponentScore = 0;

        final boolean isExtraTime = matchResult.hasExtraTime();

        handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                minute++;

                ((TextView) container.findViewById(R.id.minute_view)).setText(String.valueOf(minute) + "'");

                // Goals are looked up by minute, and null means that side did not score that
                // minute; both sides can score in the same minute.
                SBCard myCard = matchResult.myGoals.get(minute);
                SBCard opponentCard = matchResult.opponentGoals.get(minute);

                boolean updateScoreView = false;
                if (myCard != null) {
                    addGoal(myCard, true);
                    myScore++;
                    updateScoreView = true;
                }
                if (opponentCard != null) {
                    addGoal(opponentCard, false);
                    opponentScore++;
                    updateScoreView = true;
                }
                // The score text is only rewritten when a goal fell this minute.
                if (updateScoreView) {
                    ((TextView) container.findViewById(R.id.score_view)).setText(myScore + ":" + opponentScore);
                }

                // Example with extra time: minutes 1 to 89 repost normally, 90 hands over to the
                // banner animation, 91 to 119 repost, and 120 finishes.
                if (minute < 90) {
                    handler1.postDelayed(this, MINUTE_DURATION);
                } else {
                    if (isExtraTime) {
                        if (minute == 90) {
                            extraTimeAnimation(handler1, this);
                        } else if (minute < 120) {
                            handler1.postDelayed(this, MINUTE_DURATION);
                        } else {
                            finishMatch(matchResult);
                        }
                    } else {
                        finishMatch(matchResult);
                    }
                }
            }
        }, MINUTE_DURATION);
    }

    /**
     * Shows a centred white banner whose text size is a twelfth of mainView's height (1200 px
     * gives 100 px). It scales from 0.45 to full size while fading in over 1000 ms, then fades out
     * over 700 ms.
     */
    private void extraTimeAnimation(final Handler handler, final Runnable runnable) {
        final TextView textView = new TextView(mainActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.extra_time);
        textView.setAllCaps(true);
        int height = mainView.getHeight();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 12);
        textView.setAlpha(0);
        textView.setTextColor(Color.WHITE);
        mainView.addView(textView);
        float alpha = 1.0f;

        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.playTogether(ObjectAnimator.ofFloat(textView, "scaleX", 0.45f, 1),
                ObjectAnimator.ofFloat(textView, "scaleY", 0.45f, 1),
                ObjectAnimator.ofFloat(textView, "alpha", 0.0f, alpha));
        animatorSetIn.setDuration(1000);

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator out = ObjectAnimator.ofFloat(textView, "alpha", alpha, 0);
        out.setDuration(700);

        set.playSequentially(animatorSetIn, out);

        // Ticking resumes when the fade-in ends, not after the fade-out, so the clock restarts
        // while the banner is still fading; isAdded stops a repost once the fragment is no longer
        // added.
        animatorSetIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (WCMatchFragment.this.isAdded()) {
                    handler.postDelayed(runnable, MINUTE_DURATION);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Shows the end-of-match outcome from the live counters; tournament matches only record the
     * round here. Every other kind counts a played-friendly-match mission, then chooses a button
     * or text by kind for a win or for a loss or draw.
     */
    private void finishMatch(MatchScorersOracle.MatchResultWithScorers matchResult) {
        Button draftButton = (Button) container.findViewById(R.id.draft_button);

        if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DOGE_CHAMPIONS) {
            setupTournamentScore(matchResult);
        } else {
            MissionManager.increaseMissionCount(appManager.getStateService(), PlayFriendlyMatchMission.class);

            if (myScore > opponentScore) {
                if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.FUT_CHALLENGE) {
                    draftButton.setVisibility(View.VISIBLE);
                    draftButton.setText(R.string.you_win);
                    draftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.gotoDogeChampions();
                        }
                    });
                } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DRAFT) {
                    draftButton.setVisibility(View.VISIBLE);
                    draftButton.setText(R.string.you_win);
                    draftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.gotoWCDraftPrizeProgress();
                        }
                    });
                } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS) {
                    final TextView textView = (TextView) container.findViewById(R.id.lose_textview);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.you_win);
                } else {
                    // Only the fallback kind counts a won-friendly mission and grants a red case.
                    // The case is stored before the button is pressed, and the button only opens
                    // the reward dialog.
                    MissionManager.increaseMissionCount(appManager.getStateService(), WinFriendlyMatchMission.class);
                    View rewardButton = container.findViewById(R.id.reward_button);
                    rewardButton.setVisibility(View.VISIBLE);
                    appManager.getMyPacksDao(mainActivity).insertCase("red");

                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new WCRewardDialogCreator(mainActivity, appManager).showRewardDialog(null, "red", null, true);
                        }
                    });
                }
            } else { // lose or draw
                // In the draft, a loss or draw still leads to the prize progress screen, with the
                // button labelled as a reward.
                if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DRAFT) {
                    draftButton.setVisibility(View.VISIBLE);
                    draftButton.setText(R.string.get_your_reward);
                    draftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.gotoWCDraftPrizeProgress();
                        }
                    });
                } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.FUT_CHALLENGE) {
                    container.findViewById(R.id.lose_textview).setVisibility(View.VISIBLE);
                } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS) {
                    final TextView textView = (TextView) container.findViewById(R.id.lose_textview);
                    textView.setVisibility(View.VISIBLE);
                    // Seasons reuse the loss text view and change its text only when the scores
                    // are level.
                    if (myScore == opponentScore) {
                        textView.setText(R.string.draw);
                    }
                } else {
                    container.findViewById(R.id.lose_textview).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only a strict win counts as a win, so a draw increases the loss count.
     */
    private void setupFutChallengeScore(MatchScorersOracle.MatchResultWithScorers matchResult) {
        StateService stateService = appManager.getStateService();

        boolean iHaveWon = true
                && matchResult.getMyGoalsCount() > matchResult.getOpponentGoalsCount();

        if (iHaveWon) {
            stateService.increaseFutChampionsWins();
        } else {
            stateService.increaseFutChampionsLoses();
        }
    }

    /**
     * Appends this match's goals to the draft totals and ends the draft run on a loss or when the
     * stored my-goals list reaches size 4. When the run ends, the state becomes 3 and
     * PrizeGenerator gets that size, minus one on a loss: losing at size 2 gives 1, and winning at
     * size 4 gives 4.
     */
    private void setupDraftScore(MatchScorersOracle.MatchResultWithScorers matchResult) {
        StateService stateService = appManager.getStateService();

        stateService.addWCMyDraftGoals(matchResult.getMyGoalsCount());
        stateService.addWCDraftOpponentGoals(matchResult.getOpponentGoalsCount());

        int myGoals = stateService.getWCDraftMyGoals().size();
        boolean iHaveWon = true
                && matchResult.getMyGoalsCount() > matchResult.getOpponentGoalsCount();

        if (!iHaveWon || myGoals == 4) {
            stateService.setWCDraftState(3);

            PrizeGenerator prizeGenerator = new PrizeGenerator(myGoals - (iHaveWon ? 0 : 1));
            List<String> prizes = prizeGenerator.getWCPrizesPacks();

            // Up to three prizes are stored; the first is read unconditionally, so the prize list
            // must not be empty.
            stateService.setWCDraftPrize1(prizes.get(0));
            if (prizes.size() > 1) {
                stateService.setWCDraftPrize2(prizes.get(1));
            }
            if (prizes.size() > 2) {
                stateService.setWCDraftPrize3(prizes.get(2));
            }

            // Only a win that reaches size 4 counts as winning the draft for the achievement and
            // the mission.
            if (myGoals == 4 && iHaveWon) {
                mainActivity.unlockAchievements(R.string.achievement_draft_winner);

                MissionManager.increaseMissionCount(appManager.getStateService(), WinDraftMission.class);
            }
        }
    }

    /**
     * Reads the round before advancing it, so the prize level uses the round just played. The
     * tournament ends on a loss or on a win in round 3. The level is the round plus one on a win,
     * so a round-1 loss gives 1 and a round-3 win gives 4.
     */
    private void setupTournamentScore(MatchScorersOracle.MatchResultWithScorers matchResult) {
        int currentRound = mainActivity.firebaseTournamentDao.getCurrentTournament().getCurrentRound();
        mainActivity.firebaseTournamentDao.increaseCurrentRound();

        StateService stateService = appManager.getStateService();

        boolean iHaveWon = true
                && matchResult.getMyGoalsCount() > matchResult.getOpponentGoalsCount();

        if (!iHaveWon || currentRound == 3) {
            PrizeGenerator prizeGenerator = new PrizeGenerator(currentRound + (iHaveWon ? 1 : 0));
            List<String> tournamentPrizesPacks =
                    prizeGenerator.getTournamentPrizesPacks(mainActivity.firebaseTournamentDao.getCurrentTournament().getActiveTournament().num);
            // Prizes are saved on the tournament, and each pack is also added to the player's
            // packs.
            mainActivity.firebaseTournamentDao.setPrizes(tournamentPrizesPacks);

            for (String s : tournamentPrizesPacks) {
                appManager.getMyPacksDao(mainActivity).insertCase(s);
            }

            // A round-3 win adds a trophy, counts a tournament-won mission and unlocks FUT
            // champions.
            if (currentRound == 3 && iHaveWon) {
                mainActivity.firebaseTournamentDao.increaseTrophyCounter();

                MissionManager.increaseMissionCount(appManager.getStateService(), WinTournamentMission.class);

                mainActivity.getStateService().setFutChampionsLocked(false);
            }
        }
    }

    /**
     * Adds a goal line, the minute followed by the player name such as 57' and a name, to the
     * goals list. The text size is a twentieth of mainView's height, and opponent goals are
     * aligned right.
     */
    private void addGoal(SBCard card, boolean isMy) {
        int height = mainView.getHeight();
        TextView textView = new TextView(mainActivity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 20);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!isMy) {
            layoutParams.gravity = Gravity.RIGHT;
        }
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.WHITE);
        textView.setText(minute + "' " + card.getPlayerName());
        ((ViewGroup) container.findViewById(R.id.goals_view)).addView(textView);
    }

    /**
     * Shows a team's formation in mainView, fading it and the links view in over 2000 ms. The
     * layout is chosen by the formation's name from the helper's map, so that name must be a key
     * in the map.
     */
    public void showSquad(final TeamSquad team) {
        mainView = (ViewGroup) container.findViewById(
                R.id.main);

        final WCSquadBuilderHelper proSquadBuilderHelper = new WCSquadBuilderHelper(mainActivity, container,
                appManager, inflater, false);

        FormationInfo formationInfo = WCSquadBuilderHelper.getFormationMap().get(team.formation.name);
        // Removes the previous layout so that only one formation is in mainView at a time.
        if (formationView != null) {
            clearFormationView();
        }
        formationView = (ViewGroup) inflater.inflate(formationInfo.getLayoutId(), null);
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(formationView, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(2000);
        objectAnimator.start();

        ObjectAnimator objectAnimator2 =
                ObjectAnimator.ofFloat(
                        container.findViewById(R.id.links_view), "alpha", 0.0f, 1.0f);
        objectAnimator2.setDuration(2000);
        objectAnimator2.start();

        mainView.addView(formationView);
        // Card placement is posted to mainView so it runs after the new layout has been added; the
        // empty click listener leaves the cards inert on this screen.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                proSquadBuilderHelper.setProCard(team.proCard);
                proSquadBuilderHelper.changeFormation(team.formation.name, formationView, new WCSquadBuilderHelper.CardOnClickListener() {
                    @Override
                    public void cardClicked(int position) {
                    }
                }, team.squadBuilder.getMatchIds(), team.squadBuilder.getMatchPositions(), true);
            }
        });
    }

    /**
     * Removes the current layout and clears the links drawn between cards; invalidate makes the
     * emptied links view redraw.
     */
    private void clearFormationView() {
        DrawView linksView = (DrawView) container.findViewById(R.id.links_view);

        mainView.removeView(formationView);
        linksView.setLinks(null);
        linksView.invalidate();
    }


    /**
     * Requests a two-player auto-matched real-time room. The manager handles room status and
     * messages, is stored on the activity so onStop can leave the room, and calls the listener
     * once both squads and a seed are known.
     */
    public void startQuickGame(final MatchSquad matchSquad) {
        MatchSimulationManager.OnMatchStartedListener onMatchStarted = new MatchSimulationManager.OnMatchStartedListener() {
            @Override
            public void startMatch(MatchSquad matchSquad, MatchSquad secondPlayerSquad, int seed) {
                // The callback may arrive after the user has left, so a fragment that is no longer
                // added, or is being removed, drops the start.
                if (!WCMatchFragment.this.isAdded()) {
                    return;
                }
                if (WCMatchFragment.this.isRemoving()) {
                    return;
                }
                WCMatchFragment.this.startMatch(matchSquad, secondPlayerSquad, seed);
            }
        };
        Log.i("smok", "start Quick game");

        // Exactly one automatched opponent (minimum and maximum 1) and no exclusive role bits.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

        MatchSimulationManager matchSimulationManager = new MatchSimulationManager(mainActivity, matchSquad, onMatchStarted,
                getGameVariant());
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(matchSimulationManager);
        rtmConfigBuilder.setMessageReceivedListener(matchSimulationManager);
        rtmConfigBuilder.setRoomStatusUpdateListener(matchSimulationManager);
        // Google Play Games only automatches players using the same variant, so each simulation
        // kind, and each seasons division, is matched separately.
        rtmConfigBuilder.setVariant(getGameVariant());
        rtmConfigBuilder.setAutoMatchCriteria(am);
        mainActivity.matchManager = matchSimulationManager;
        Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, rtmConfigBuilder.build());
    }

    /**
     * The default is the squad-builder match variant; seasons add the division number to a base,
     * so division 3 uses VARIANT_SEASONS + 3.
     */
    private int getGameVariant() {
        int gameVariant = MatchSimulationManager.VARIANT_SB_MATCH;
        switch (mainActivity.currentSimulationKind) {
            case DRAFT:
                gameVariant = MatchSimulationManager.VARIANT_WC_DRAFT_MATCH;
                break;
            case FUT_CHALLENGE:
                gameVariant = MatchSimulationManager.VARIANT_FUT_CHAMPIONS_MATCH;
                break;
            case SEASONS:
                gameVariant = mainActivity.divisionNumMatch + MatchSimulationManager.VARIANT_SEASONS;
                break;
        }
        return gameVariant;
    }

    /**
     * Builds the simulation from both squads using the card, formation, club and league data.
     */
    private void startMatch(MatchSquad matchSquad1, MatchSquad matchSquad2, int seed) {
        matchSimulation = new MatchSimulation(
                appManager.getWCCardDao(), appManager.getFormationDao(), appManager.getClubDao(), appManager.getLeagueDao(),
                matchSquad1, matchSquad2);

        // If the opponent squad cannot be built fully, a message is shown and nothing else is
        // scheduled, so the waiting layout stays visible.
        if (!matchSimulation.getOpponentTeam().squadBuilder.isSquadComplete()) {
            Toast.makeText(mainActivity, R.string.unknown_skin_upgrade, Toast.LENGTH_LONG).show();
        } else {
            Log.i("smok", "Start!!!");
            showDraw(seed);
        }
    }

    /**
     * Cancels all pending steps so that the clock, reveal and result display of a stopped fragment
     * do not run, then leaves any game room and releases drawables. A match cut off here never
     * reaches finishMatch, though results already recorded in calcAndHandleMatchScore stay
     * recorded.
     */
    @Override
    public void onStop() {
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }

        if (mainActivity.matchManager != null) {
            mainActivity.matchManager.leaveGameRoom();
            mainActivity.matchManager = null;
        }

        ActivityUtils.unbindDrawables(mainFragmentView);

        super.onStop();
    }
}
