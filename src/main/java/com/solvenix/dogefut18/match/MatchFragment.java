/*
 * Plays a simulated football match on screen and records its result in the matching game mode. A
 * tournament match starts right away with a seed from the current tournament. Any other kind first
 * opens a real-time multiplayer auto-match room, whose listener later calls startMatch with both
 * squads and a shared seed. startMatch builds a MatchSimulation, and showDraw then stages three
 * timed steps: the opponent's formation, a stats and chances screen after 4 s, and
 * minute-by-minute playback after 7 s, which ends in finishMatch. Three Handler fields hold the
 * delayed steps, and onStop cancels them and leaves the room.
 */
package com.solvenix.dogefut18.match;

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
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayFriendlyMatchMission;
import com.solvenix.dogefut18.missions.missions.WinDraftMission;
import com.solvenix.dogefut18.missions.missions.WinFriendlyMatchMission;
import com.solvenix.dogefut18.missions.missions.WinTournamentMission;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.squadbuilder.DrawView;
import com.solvenix.dogefut18.squadbuilder.FormationInfo;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SquadBuilderHelper;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.List;
import java.util.Random;

public class MatchFragment extends Fragment {



    /**
     * Milliseconds per simulated minute, so 90 ticks take about 9 s of playback and the 30
     * extra-time ticks about 3 s more.
     */
    private static final int MINUTE_DURATION = 100;

    private MainActivity mainActivity;

    /**
     * Kept from onCreateView because every later view lookup and inflation goes through container
     * and inflater rather than the fragment's own view.
     */
    private LayoutInflater inflater;
    private ViewGroup container;

    /**
     * The R.id.main group that formation layouts, the chances layout and the extra-time banner are
     * added to; it is assigned in showSquad and simulateMatch, so showSquad must run before
     * anything that adds to it.
     */
    private ViewGroup mainView;
    /**
     * Built in startMatch; showDraw and everything it schedules read both teams from it, so it
     * must be set before showDraw runs.
     */
    private MatchSimulation matchSimulation;
    /**
     * The overlay currently shown in mainView, first a formation layout and then the chances
     * layout; clearFormationView removes whichever one is stored here.
     */
    private ViewGroup formationView;

    /**
     * handler1 drives the minute ticks, handler2 the chances screen at 4 s and handler3 the start
     * of playback at 7 s; they are fields so onStop can drop their pending callbacks.
     */
    private Handler handler1;
    private Handler handler2;
    private Handler handler3;

    /**
     * Playback counters: reset by simulateMatch, advanced by each tick, read by addGoal for the
     * goal text and compared in finishMatch to choose the outcome.
     */
    private int minute = 0;
    private int myScore = 0;
    private int opponentScore = 0;

    private AppManager appManager;
    private ViewGroup mainFragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainFragmentView = (ViewGroup) inflater.inflate(R.layout.match_simulation_layout, container, false);

        // Reads the container's context, so this expects a non-null container.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        // Reports this screen to Firebase Analytics under the class's simple name.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        return mainFragmentView;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The match is started only on first creation; when state is restored, no new match or
        // room is started.
        if (savedInstanceState == null) {
            MatchSquad matchSquad;

            matchSquad = mainActivity.matchSquad;

            if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DOGE_CHAMPIONS) {
                // Tournament matches skip matchmaking: the seed comes from the tournament for this
                // pair of team names and goes straight to startMatch.
                int seed = mainActivity.firebaseTournamentDao.getCurrentTournament().getSeed(mainActivity.matchSquad.teamName, mainActivity.matchSquad2.teamName);
                startMatch(mainActivity.matchSquad, mainActivity.matchSquad2, seed);
            } else {
                // Every other kind waits for an opponent; the match begins only when the room
                // listener calls back.
                startQuickGame(matchSquad);

            }
        }
    }
    public void showDraw(int seed) {
        View waitingView = container.findViewById(R.id.waiting_layout);
        // If the waiting layout can't be found in the container, the match screen is gone, so
        // nothing is shown or scheduled.
        if (waitingView==null) {
            return;
        }
        waitingView.setVisibility(View.GONE);
        // Target size in pixels for both Glide bitmap loads.
        int avatarSize = (int) getResources().getDimension(R.dimen.match_avatar_width_height);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // A remote avatar URL takes priority. Otherwise localImgUrl is parsed as an integer id for
        // a badge or flag. If both are null, the ImageView keeps whatever the layout gives it.
        if (matchSimulation.getMyTeam().avatarUrl !=null) {
            Glide.with(mainActivity).load(matchSimulation.getMyTeam().avatarUrl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(avatarSize, avatarSize) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Looked up inside the callback because the load finishes later; if the view
                    // has left the container by then, the bitmap is dropped.
                    ImageView myAvatarView = (ImageView) container.findViewById(R.id.my_avatar);

                    if (myAvatarView != null) {
                        myAvatarView.setImageBitmap(resource);
                    }
                }
            });
        } else if (matchSimulation.getMyTeam().localImgUrl !=null) {
            ImageView myAvatarView = (ImageView) container.findViewById(R.id.my_avatar);
            // localImgUrl must hold a decimal integer, otherwise Integer.valueOf throws
            // NumberFormatException.
            myAvatarView.setImageDrawable(activityUtils.getPngBadgeOrFlag(Integer.valueOf(matchSimulation.getMyTeam().localImgUrl)));
        }
        if (matchSimulation.getOpponentTeam().avatarUrl!=null) {

            Glide.with(mainActivity).load(matchSimulation.getOpponentTeam().avatarUrl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(avatarSize, avatarSize) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ImageView myAvatarView = (ImageView) container.findViewById(R.id.second_avatar);

                    if (myAvatarView != null) {
                        myAvatarView.setImageBitmap(resource);
                    }
                }
            });
        } else if (matchSimulation.getOpponentTeam().localImgUrl!=null) {
            ImageView myAvatarView = (ImageView) container.findViewById(R.id.second_avatar);
            myAvatarView.setImageDrawable(activityUtils.getPngBadgeOrFlag(Integer.valueOf(matchSimulation.getOpponentTeam().localImgUrl)));
        }
        // Outcome widgets stay hidden until finishMatch decides which of them to show.
        container.findViewById(R.id.reward_button).setVisibility(View.GONE);
        container.findViewById(R.id.lose_textview).setVisibility(View.GONE);

        TextView viewById = (TextView) container.findViewById(R.id.team_name_view);
        viewById.setText(getString(R.string.opponent_team, matchSimulation.getOpponentTeam().teamName));
        // The opponent's formation is shown first; this call also sets mainView, which the 4 s
        // step below adds to.
        showSquad(matchSimulation.getOpponentTeam());
        handler2 = new Handler();
        // After 4 s the opponent formation is swapped for the chances layout comparing both teams.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearFormationView();

                View teamNameViewLayout = container.findViewById(R.id.team_name_view_layout);
                teamNameViewLayout.setVisibility(View.GONE);

                // Inflated with no parent, then stored in formationView so the 7 s step can remove
                // it again.
                formationView = (ViewGroup) inflater.inflate(R.layout.match_simulation_chances_layout, null);

                mainView.addView(formationView);

                showDraftStats(matchSimulation.getMyTeam(),  (ViewGroup) formationView.findViewById(R.id.summary_part_1));
                showDraftStats(matchSimulation.getOpponentTeam(),  (ViewGroup) formationView.findViewById(R.id.summary_part_2));

                // getChance is called twice with the scores swapped, so each text shows that
                // side's own chance against the other.
                String myTeamChance = MatchResultOracle.getChance(matchSimulation.getMyTeam().squadBuilder.getScore(), matchSimulation.getOpponentTeam().squadBuilder.getScore());
                String opponentChance = MatchResultOracle.getChance(matchSimulation.getOpponentTeam().squadBuilder.getScore(), matchSimulation.getMyTeam().squadBuilder.getScore());

                TextView chance1View = (TextView) formationView.findViewById(R.id.chance1_view);
                chance1View.setText(String.format(getString(R.string.your_team_chance), myTeamChance));

                TextView chance2View = (TextView) formationView.findViewById(R.id.chance2_view);
                chance2View.setText(String.format(getString(R.string.opponent_chance), matchSimulation.getOpponentTeam().teamName, opponentChance));

            }
        }, 4000);

        // The result is computed now, not when playback ends, so draft, challenge and season
        // records are updated at the start of the 7 s lead-in.
        final MatchScorersOracle.MatchResultWithScorers matchResult = calcAndHandleMatchScore(seed);

        handler3 = new Handler();
        // After 7 s the chances layout is removed, the score area is shown and the ticks start
        // with the precomputed result.
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearFormationView();
                View matchScoreView = MatchFragment.this.container.findViewById(R.id.match_score_view);
                matchScoreView.setVisibility(View.VISIBLE);
                simulateMatch(matchResult);

            }
        }, 7000);
    }

    /**
     * A Random built from the seed repeats the same sequence for the same seed, so the oracle's
     * draws repeat for every caller with that seed. Tournament results come from the tournament's
     * next score. The other kinds use the simulation oracle and then update their own records.
     */
    private MatchScorersOracle.MatchResultWithScorers calcAndHandleMatchScore(int seed) {
        final MatchScorersOracle.MatchResultWithScorers matchResult;
        Random random = new Random(seed);

        if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.DOGE_CHAMPIONS) {
            matchResult = MatchScorersOracle.getMatchResultWithScores(random, matchSimulation, mainActivity.firebaseTournamentDao.getCurrentTournament().getNextScore(), mainActivity.firebaseTournamentDao.getCurrentTournament().isMyTeamFirstInNextMatch(), false);

        } else {
            // Only season matches may end in a draw; the other kinds always produce a winner.
            boolean allowDraw = mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS;
            matchResult = MatchScorersOracle.getGoogleGamesSimulationMatchResult(random, matchSimulation, allowDraw);
            // Draft, challenge and season each record the result here. A plain friendly records
            // nothing at this point; its missions and reward are handled in finishMatch.
            if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.DRAFT) {
                setupDraftScore(matchResult);
            } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.FUT_CHALLENGE) {
                setupFutChallengeScore(matchResult);
            } else if (mainActivity.currentSimulationKind == MainActivity.SimulationKind.SEASONS) {
                SeasonsDao seasonsDao = new SeasonsDao(mainActivity);
                // Stores this match with both goal counts under the current season, then adds the
                // match XP from the same counts.
                seasonsDao.addMatch(appManager.getStateService().getSeason(), matchResult.getMyGoalsCount(), matchResult.getOpponentGoalsCount());
                SeasonsFragment.addMatchXP(mainActivity, matchResult.getMyGoalsCount(), matchResult.getOpponentGoalsCount(), false);

            }
        }
        return matchResult;
    }

    /**
     * Fills one summary panel. The total is chemistry plus rating, and its bar shows half of it:
     * chem 80 and rating 85 give a total of 165 and a bar value of 82 after integer division. Each
     * of the five stars is updated against the team rating.
     */
    private void showDraftStats(TeamSquad teamSquad, ViewGroup summaryView) {
        int teamRating = teamSquad.squadBuilder.getTeamRating();
        int chem = teamSquad.squadBuilder.getTeamChemistry();
        TextView teamChemTextVIew = (TextView) summaryView.findViewById(R.id.team_chemistry_num);
        teamChemTextVIew.setText(String.valueOf(chem));

        TextView teamRatingTextVIew = (TextView) summaryView.findViewById(R.id.team_rating_num);
        teamRatingTextVIew.setText(String.valueOf(teamRating));

        TextView totalTextVIew = (TextView) summaryView.findViewById(R.id.total_rating_num);
        int total=chem+teamRating;
        totalTextVIew.setText(String.valueOf(total));

        ProgressBar chemProgresBar= (ProgressBar) summaryView.findViewById(R.id.chemistry_progress_bar);
        chemProgresBar.setProgress(chem);

        ProgressBar totalProgresBar= (ProgressBar) summaryView.findViewById(R.id.total_rating_progress_bar);
        totalProgresBar.setProgress(total/2);

        SquadBuilderHelper.updateStar(summaryView.findViewById(R.id.star_1), 1, teamRating);
        SquadBuilderHelper.updateStar(summaryView.findViewById(R.id.star_2), 2, teamRating);
        SquadBuilderHelper.updateStar(summaryView.findViewById(R.id.star_3), 3, teamRating);
        SquadBuilderHelper.updateStar(summaryView.findViewById(R.id.star_4), 4, teamRating);
        SquadBuilderHelper.updateStar(summaryView.findViewById(R.id.star_5), 5, teamRating);
    }

    private void simulateMatch(final MatchScorersOracle.MatchResultWithScorers matchResult) {
        // Looked up again here because extraTimeAnimation and addGoal size their text from
        // mainView's height.
        mainView = (ViewGroup) container.findViewById(R.id.main);


        View matchScoreView = MatchFragment.this.container.findViewById(R.id.match_score_view);


        matchScoreView.setVisibility(View.VISIBLE);
        View teamNameViewLayout = MatchFragment.this.container.findViewById(R.id.team_name_view_layout);
        teamNameViewLayout.setVisibility(View.GONE);


        // Counters start from zero so playback always begins at minute 0 and 0:0.
        minute = 0;
        myScore = 0;
        opponentScore = 0;

        // Decides whether the ticks stop at 90 or go on to 120.
        final boolean extraTime = matchResult.hasExtraTime();

        // Ticks one match minute per MINUTE_DURATION ms; pauses at 90' for the extra time animation
        handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the goal lookups, so the first tick is minute 1 and a goal
                // stored under minute 90 or 120 is still shown before the match ends.
                minute++;
                TextView minuteView = (TextView) container.findViewById(R.id.minute_view);
                minuteView.setText(String.valueOf(minute)+"'");

                boolean scoreChanged = false;
                // Both sides can score in the same minute; each goal adds its own line and point.
                SBCard myScorer = matchResult.myGoals.get(minute);
                SBCard opponentScorer = matchResult.opponentGoals.get(minute);
                if (myScorer != null) {
                    addGoal(myScorer, true);
                    myScore++;
                    scoreChanged=true;
                }

                if (opponentScorer != null) {
                    addGoal(opponentScorer, false);
                    opponentScore++;
                    scoreChanged=true;
                }
                // The score text is rewritten only on minutes with a goal.
                if (scoreChanged) {
                    TextView scoreView = (TextView) container.findViewById(R.id.score_view);
                    scoreView.setText(myScore + ":" + opponentScore);
                }

                // Minutes 1 to 89 always reschedule. Without extra time, minute 90 ends the match.
                // With extra time, minute 90 hands the runnable to the banner, minutes 91 to 119
                // reschedule, and minute 120 ends the match.
                if (minute < 90) {
                    handler1.postDelayed(this, MINUTE_DURATION);
                } else if (extraTime) {
                    if (minute==90) {
                        // The runnable is not reposted here; the banner's listener reposts it when
                        // its fade-in ends.
                        extraTimeAnimation(handler1,this);
                    } else if (minute < 120) {
                        handler1.postDelayed(this, MINUTE_DURATION);
                    } else {
                        finishMatch(matchResult);
                    }
                } else {
                    finishMatch(matchResult);
                }


            }
        }, MINUTE_DURATION);
    }

    /**
     * Adds a white "extra time" banner sized at 1/12 of mainView's height. It scales from 0.45 to
     * full size while fading in over 1 s, then fades out over 0.7 s. Ticking resumes
     * MINUTE_DURATION ms after the fade-in ends, so the clock is already running again during the
     * fade-out.
     */
    private void extraTimeAnimation(final Handler handler, final Runnable runnable) {
        TextView extraTimeView = new TextView(mainActivity);
        extraTimeView.setGravity(Gravity.CENTER);
        extraTimeView.setText(R.string.extra_time);
        extraTimeView.setAllCaps(true);
        extraTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainView.getHeight()/12);
        extraTimeView.setAlpha(0);
        extraTimeView.setTextColor(Color.WHITE);
        mainView.addView(extraTimeView);

        AnimatorSet fadeInAnim = new AnimatorSet();
        Animator scaleUpAnim = ObjectAnimator.ofFloat(extraTimeView, "scaleX", 0.45f, 1f);
        Animator scaleUpAnim2 = ObjectAnimator.ofFloat(extraTimeView, "scaleY", 0.45f, 1f);
        Animator alphaAnim = ObjectAnimator.ofFloat(extraTimeView, "alpha", 0f, 1f);
        fadeInAnim.playTogether(scaleUpAnim,scaleUpAnim2, alphaAnim);
        fadeInAnim.setDuration(1000);

        AnimatorSet fadeOutAnim = new AnimatorSet();
        Animator fadeOut = ObjectAnimator.ofFloat(extraTimeView, "alpha", 1f, 0f);
        fadeOut.setDuration(700);
        fadeOutAnim.playSequentially(fadeInAnim, fadeOut);

        // The listener is on the inner fade-in set, not the sequential one, so resuming does not
        // wait for the fade-out.
        fadeInAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resumes ticking only while the fragment is still attached.
                if (isAdded()) {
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
        fadeOutAnim.start();
    }

    /**
     * Tournament matches are recorded by setupTournamentScore. Every other kind counts a played
     * match and then picks a button or text from the kind and from whether myScore beats
     * opponentScore. Once playback is complete, these counters match the result's goal counts.
     */
    private void finishMatch(MatchScorersOracle.MatchResultWithScorers matchResult) {
        Button draftButton = (Button) container.findViewById(R.id.draft_button);

        if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.DOGE_CHAMPIONS) {
            setupTournamentScore(matchResult);
        } else {
            // Counted for every non-tournament match, win or not.
            MissionManager.increaseMissionCount(appManager.getStateService(), PlayFriendlyMatchMission.class);
            if (myScore > opponentScore) {
                // A challenge win leads to the champions screen; a draft win leads to prize
                // progress.
                if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.FUT_CHALLENGE) {

                    draftButton.setVisibility(View.VISIBLE);
                    draftButton.setText(R.string.you_win);
                    draftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.gotoDogeChampions();
                        }
                    });
                } else if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.DRAFT) {

                    draftButton.setVisibility(View.VISIBLE);
                    draftButton.setText(R.string.you_win);
                    draftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.gotoDraftPrizeProgress();
                        }
                    });
                } else {

                    // A season win reuses the lose text view to show the win text.
                    if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.SEASONS) {
                        TextView loseTextView = (TextView) container.findViewById(R.id.lose_textview);
                        loseTextView.setVisibility(View.VISIBLE);
                        loseTextView.setText(R.string.you_win);
                    } else {

                        // A friendly win counts the win mission and stores a "red" case right
                        // away; the button only opens the reward dialog, so the case is kept even
                        // if it is never tapped.
                        MissionManager.increaseMissionCount(appManager.getStateService(), WinFriendlyMatchMission.class);

                        View rewardButton = container.findViewById(R.id.reward_button);
                        rewardButton.setVisibility(View.VISIBLE);
                        appManager.getMyPacksDao(mainActivity).insertCase("red");

                        rewardButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RewardDialogCreator(mainActivity, appManager).showRewardDialog(null, "red", null, true);
                            }
                        });
                    }
                }
            } else {
                // A draft loss still offers a reward, because setupDraftScore already stored the
                // prizes when the draft ended on this loss.
                if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.DRAFT) {
                    draftButton.setVisibility(View.VISIBLE);
                    draftButton.setText(R.string.get_your_reward);
                    draftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mainActivity.gotoDraftPrizeProgress();
                        }
                    });
                } else if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.FUT_CHALLENGE) {
                    TextView textView = (TextView) container.findViewById(R.id.lose_textview);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    // For seasons, a tie swaps in the draw text, while a loss keeps the layout's
                    // own text; challenge and friendly losses show that text as well.
                    if (mainActivity.currentSimulationKind== MainActivity.SimulationKind.SEASONS) {
                        TextView loseTextView = (TextView) container.findViewById(R.id.lose_textview);
                        loseTextView.setVisibility(View.VISIBLE);
                        if (myScore==opponentScore) {
                            loseTextView.setText(R.string.draw);
                        }
                    } else {
                        TextView loseTextView = (TextView) container.findViewById(R.id.lose_textview);
                        loseTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Any result that is not a win, a tie included, counts as a loss.
     */
    private void setupFutChallengeScore(MatchScorersOracle.MatchResultWithScorers matchResult) {
        StateService stateService = appManager.getStateService();
        boolean won = matchResult.getMyGoalsCount() > matchResult.getOpponentGoalsCount();
        if (won) {
            stateService.increaseFutChampionsWins();
        } else {
            stateService.increaseFutChampionsLoses();
        }
    }

    /**
     * The draft ends on a loss or once four results are stored. currentScore is the size of the
     * stored my-goals list after this match's goals are added, and the prize level is that size on
     * a win or one less on a loss: losing the third match gives level 2, winning the fourth gives
     * level 4. The generator must return at least three packs.
     */
    private void setupDraftScore(MatchScorersOracle.MatchResultWithScorers matchResult) {
        StateService stateService = appManager.getStateService();
        stateService.addMyDraftGoals(matchResult.getMyGoalsCount());
        stateService.addDraftOpponentGoals(matchResult.getOpponentGoalsCount());

        int currentScore = stateService.getDraftMyGoals().size();

        boolean won = matchResult.getMyGoalsCount() > matchResult.getOpponentGoalsCount();
        if (!won || currentScore==4) {
            stateService.setDraftState(3);
            PrizeGenerator prizeGenerator = new PrizeGenerator(currentScore-(won?0:1));
            List<String> prizesPacks = prizeGenerator.getPrizesPacks();
            stateService.setDraftPrize1(prizesPacks.get(0));
            stateService.setDraftPrize2(prizesPacks.get(1));
            stateService.setDraftPrize3(prizesPacks.get(2));


            // Only winning the fourth match unlocks the achievement and counts the draft-win
            // mission.
            if (currentScore==4 && won) {
                mainActivity.unlockAchievements(R.string.achievement_draft_winner);
                MissionManager.increaseMissionCount(appManager.getStateService(), WinDraftMission.class);
            }
        }
    }

    /**
     * The round is read before it is advanced. The run ends on a loss, or on a win when the round
     * read was 3. The prize level is that round plus one on a win: losing in round 1 gives level
     * 1, winning round 3 gives level 4. Each prize pack is saved on the tournament and also
     * inserted as a case.
     */
    private void setupTournamentScore(MatchScorersOracle.MatchResultWithScorers matchResult) {
        int currentScore = mainActivity.firebaseTournamentDao.getCurrentTournament().getCurrentRound();
        mainActivity.firebaseTournamentDao.increaseCurrentRound();

        boolean won = matchResult.getMyGoalsCount() > matchResult.getOpponentGoalsCount();


        appManager.getStateService();
        if (!won || currentScore==3) {
            PrizeGenerator prizeGenerator = new PrizeGenerator(currentScore+(won?1:0));

            int tournamentNum = mainActivity.firebaseTournamentDao.getCurrentTournament().getActiveTournament().num;
            List<String> prizesPacks = prizeGenerator.getTournamentPrizesPacks(tournamentNum);
            mainActivity.firebaseTournamentDao.setPrizes(prizesPacks);

            for (String pack: prizesPacks) {
                appManager.getMyPacksDao(mainActivity).insertCase(pack);
            }


            // Winning round 3 adds a trophy, counts the tournament-win mission and clears the
            // champions lock.
            if (currentScore==3 && won) {
                mainActivity.firebaseTournamentDao.increaseTrophyCounter();
                MissionManager.increaseMissionCount(appManager.getStateService(), WinTournamentMission.class);
                mainActivity.getStateService().setFutChampionsLocked(false);
            }
        }
    }

    /**
     * Appends one line of the form minute, apostrophe, player name to goals_view, so goal lines
     * pile up in the order they happen. Text size is 1/20 of mainView's height, and opponent goals
     * are aligned right.
     */
    private void addGoal(SBCard scorer, boolean isMe) {

        int height = mainView.getHeight();


        TextView scorerTextView = new TextView(mainActivity);

        scorerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height/20);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!isMe) {
            layoutParams.gravity = Gravity.RIGHT;
        }

        scorerTextView.setLayoutParams(layoutParams);
        scorerTextView.setTextColor(Color.WHITE);
        scorerTextView.setText(minute + "' " + scorer.getPlayerName());

        ViewGroup goalsView = (ViewGroup) container.findViewById(R.id.goals_view);
        goalsView.addView(scorerTextView);
    }

    /**
     * Replaces the current overlay with the layout for the team's formation and fades it and the
     * links view in over 2 s. The cards are placed in a later UI message, after the new layout has
     * been added to mainView.
     */
    public void showSquad(final TeamSquad teamSquad) {

        mainView = (ViewGroup) container.findViewById(R.id.main);


        final SquadBuilderHelper squadBuilderHelper = new SquadBuilderHelper(mainActivity, container, appManager, inflater, false);
        // The formation name must be a key in the formation map; if it isn't, formationInfo is
        // null and the getLayoutId call throws.
        FormationInfo formationInfo = SquadBuilderHelper.getFormationMap().get(teamSquad.formation.name);

        if (formationView!=null) {
            clearFormationView();
        }
        formationView = (ViewGroup) inflater.inflate(formationInfo.getLayoutId(), null);

        Animator anim = ObjectAnimator.ofFloat(formationView, "alpha", 0f, 1f);
        anim.setDuration(2000);
        anim.start();

        DrawView linksView = (DrawView) container.findViewById(R.id.links_view);
        Animator anim2 = ObjectAnimator.ofFloat(linksView, "alpha", 0f, 1f);
        anim2.setDuration(2000);
        anim2.start();

        mainView.addView(formationView);



        mainView.post(new Runnable() {
            @Override
            public void run() {
                squadBuilderHelper.setProCard(teamSquad.proCard);
                // The click listener is empty, so cards on this screen don't respond to taps.
                squadBuilderHelper.changeFormation(teamSquad.formation.name, formationView, new SquadBuilderHelper.CardOnClickListener() {
                    @Override
                    public void cardClicked(int index) {


                    }
                },  teamSquad.squadBuilder.getMatchIds(), teamSquad.squadBuilder.getMatchPositions(), true);

            }
        });
    }

    /**
     * Removes the current overlay and clears the links DrawView; mainView must already be set.
     */
    private void clearFormationView() {
        DrawView drawView = (DrawView) container.findViewById(R.id.links_view);

        mainView.removeView(formationView);

        drawView.setLinks(null);
        drawView.invalidate();
    }

    /**
     * The listener ignores a match found after the fragment was detached or while it is being
     * removed. The criteria ask for exactly one auto-matched opponent with no exclusive bitmask.
     * The manager handles both room status and messages, and it is stored on the activity so
     * onStop can leave the room.
     */
    public void startQuickGame(MatchSquad matchSquad) {
        MatchSimulationManager.OnMatchStartedListener matchStartedListener = new MatchSimulationManager.OnMatchStartedListener() {
            @Override
            public void startMatch(MatchSquad matchSquad, MatchSquad matchSquad2, int seed) {
                if (!isAdded()) return;
                if (isRemoving()) return;
                MatchFragment.this.startMatch(matchSquad, matchSquad2, seed);
            }
        };

        Log.i("smok", "start Quick game");
        Bundle criteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
        MatchSimulationManager matchManager = new MatchSimulationManager(mainActivity, matchSquad, matchStartedListener, getGameVariant());

        RoomConfig.Builder builder = RoomConfig.builder(matchManager);
        builder.setMessageReceivedListener(matchManager);
        builder.setRoomStatusUpdateListener(matchManager);
        builder.setVariant(getGameVariant());
        builder.setAutoMatchCriteria(criteria);

        mainActivity.matchManager = matchManager;

        Games.RealTimeMultiplayer.create(mainActivity.mGoogleApiClient, builder.build());
    }

    /**
     * Auto-matching pairs only rooms with the same variant, so each mode matches within itself;
     * seasons add the division number to the base variant, which keeps matches within one
     * division.
     */
    private int getGameVariant() {
        switch (mainActivity.currentSimulationKind) {
            case DRAFT:
                return MatchSimulationManager.VARIANT_DRAFT_MATCH;
            case FUT_CHALLENGE:
                return MatchSimulationManager.VARIANT_FUT_CHAMPIONS_MATCH;
            case SEASONS:
                return MatchSimulationManager.VARIANT_SEASONS + mainActivity.divisionNumMatch;
            default:
                return MatchSimulationManager.VARIANT_SB_MATCH;
        }
    }

    /**
     * If the opponent squad is incomplete, a toast is shown and no match starts, so the waiting
     * layout stays on screen.
     */
    private void startMatch(MatchSquad matchSquad, MatchSquad matchSquad2, int seed) {
        matchSimulation = new MatchSimulation(appManager.getCardDao(), appManager.getFormationDao(), appManager.getClubDao(), appManager.getLeagueDao(), matchSquad, matchSquad2);
        if (!matchSimulation.getOpponentTeam().squadBuilder.isSquadComplete()) {
            Toast.makeText(mainActivity, R.string.unknown_skin_upgrade, Toast.LENGTH_LONG).show();
        } else {
            Log.i("smok", "Start!!!");
            showDraw(seed);
        }
    }

    @Override
    public void onStop() {
        // Drops every pending tick and timed step so none of them touch views after the fragment
        // stops; the room is left and cleared, and the view's drawables are unbound.
        if (handler1!=null) {
            handler1.removeCallbacksAndMessages(null);
        }
        if (handler2!=null) {
            handler2.removeCallbacksAndMessages(null);
        }
        if (handler3!=null) {
            handler3.removeCallbacksAndMessages(null);
        }
        if (mainActivity.matchManager!=null) {
            mainActivity.matchManager.leaveGameRoom();
            mainActivity.matchManager = null;
        }

        ActivityUtils.unbindDrawables(mainFragmentView);

        super.onStop();
    }
}
