/*
 * Shows the current career season's standing and applies its outcome when the player finishes the
 * season. onCreateView reads the season and division from StateService and tallies the stored
 * matches of that season into wins, draws and losses, at 3 points per win and 1 per draw. It then
 * colours a points bar and places threshold markers against the division's relegation, promotion
 * and title lines. The static helpers look up XP in the Division table for whatever division is
 * stored at call time, and add it through StateService. The finish button either ends a relegation
 * or hold-on season at once, or runs a two-tap reward step that grants three packs and then calls
 * endSeason, which moves the division and advances the season counter.
 */
package com.solvenix.dogefut18.career;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.app.TriangleShapeView;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.sbc.AnyPlayersRequirement;
import com.solvenix.dogefut18.sbc.MinBronzeRequirement;
import com.solvenix.dogefut18.sbc.MinGoldRequirement;
import com.solvenix.dogefut18.sbc.MinNonRareRequirement;
import com.solvenix.dogefut18.sbc.MinOTWPTGRequirement;
import com.solvenix.dogefut18.sbc.MinRedRequirement;
import com.solvenix.dogefut18.sbc.MinScreamTOTGSHero;
import com.solvenix.dogefut18.sbc.MinSilverRequirement;
import com.solvenix.dogefut18.sbc.MinTotwRequirement;
import com.solvenix.dogefut18.sbc.NoProCardsRequirement;
import com.solvenix.dogefut18.sbc.SBCRequirement;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class SeasonsFragment extends Fragment {


    /**
     * Set in onCreateView and used by the listeners and endSeason; the static XP helpers take
     * their own MainActivity instead.
     */
    private MainActivity mainActivity;
    /**
     * Looked up in onCreateView, so showKonfetti only works after the view has been created.
     */
    private KonfettiView viewKonfetti;
    private AppManager appManager;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private ViewGroup container;

    /**
     * The five result cells, filled in order from the season's match list; only the first five
     * results are shown.
     */
    private int[] matches = {R.id.match0, R.id.match1, R.id.match2, R.id.match3, R.id.match4};

    /**
     * Each row holds three pack codes. Promotion uses row 10 - divisionNum and a title uses row 13
     * - divisionNum. For example, promotion from division 5 reads row 5 {"84+","85+","85+"}, and a
     * title in division 5 reads row 8, all "86+".
     */
    String[][] packRewards = {
            {"82+", "82+", "82+"},
            {"82+", "83+", "83+"},
            {"83+", "83+", "83+"},
            {"83+", "84+", "84+"},
            {"84+", "84+", "84+"},

            {"84+", "85+", "85+"},
            {"85+", "85+", "85+"},
            {"85+", "86+", "86+"},
            {"86+", "86+", "86+"},
            {"86+", "87+", "87+"},

            {"87+", "87+", "87+"},
            {"87+", "88+", "88+"},
            {"88+", "89+", "89+"},
            {"88+", "89+", "89+"},
            {"88+", "89+", "89+"},
    };

    /**
     * Marks the player's own career card in a saved squad list; the squad button puts it at index
     * 0 when it is absent.
     */
    public static final int PRO_CARD_ID = -1;

    /**
     * Derived in onCreateView from the points against the division thresholds; it decides whether
     * the finish button ends the season at once (RELEGATION, HOLD_ON) or first shows the reward
     * step.
     */
    private enum SeasonStatus {
        RELEGATION, HOLD_ON, PROMOTION, WIN_TITLE
    }

    /**
     * Thresholds are checked in order. Points below ptsToAvoidRelegation mean relegation, below
     * ptsForPromotion hold on, below ptsToWinTheTitle promotion, and anything higher the title.
     * divisionNum is 1-based and selects row divisionNum - 1 of exp.
     */
    public static class Division {
        public Division(int divisionNum,
                        int ptsToAvoidRelegation,
                        int ptsForPromotion,
                        int ptsToWinTheTitle,
                        SBCRequirement requirement,
                        List<CardType> allowedCards
        ) {
            this.divisionNum = divisionNum;
            this.ptsToAvoidRelegation = ptsToAvoidRelegation;
            this.ptsForPromotion = ptsForPromotion;
            this.ptsToWinTheTitle = ptsToWinTheTitle;
            this.requirement = requirement;
            this.allowedCards = allowedCards;
        }

        //hold on, promotion, title, match win, loss, draw

        static int exp[][] = {
                {500, 0, 10000, 200, 20, 50},
                {450, 1800, 9000, 180, 18, 45},
                {400, 1600, 8000, 160, 16, 40},
                {350, 1400, 7000, 140, 14, 35},
                {300, 1200, 6000, 120, 12, 30},
                {250, 1000, 5000, 100, 10, 25},
                {200, 800, 4000, 80, 8, 20},
                {150, 600, 3000, 60, 6, 15},
                {50, 400, 2000, 40, 4, 10},
                {0, 200, 1000, 20, 2, 5}
        };

        int divisionNum;
        int ptsToAvoidRelegation;
        int ptsForPromotion;
        int ptsToWinTheTitle;
        public SBCRequirement requirement;
        public List<CardType> allowedCards;

        public List<String> prizesForPromotion;
        public List<String> prizesForTitle;

        /**
         * All six getters index exp with divisionNum - 1, so a divisionNum outside 1..10 throws
         * ArrayIndexOutOfBoundsException.
         */
        public int getExpForHoldOn() {
            return exp[divisionNum - 1][0];
        }

        public int getExpForPromotion() {
            return exp[divisionNum - 1][1];
        }

        public int getExpForWinTitle() {
            return exp[divisionNum - 1][2];
        }

        public int getExpForMatchWin() {
            return exp[divisionNum - 1][3];
        }

        public int getExpForMatchLost() {
            return exp[divisionNum - 1][4];
        }

        public int getExpForMatchDraw() {
            return exp[divisionNum - 1][5];
        }
    }

    /**
     * Arguments are number, relegation, promotion and title points, then the squad requirement and
     * the allowed card types. Divisions 1 and 2 pass null for the allowed cards. A threshold of 0
     * can never be undercut, so division 1 cannot land in hold on through ptsForPromotion and
     * division 10 can never be relegated. Lookups use StateService.getDivision() - 1, so the
     * stored division must stay within 1..10.
     */
    private static Division divisions[] = {
            new Division(1, 14, 0, 23, new AnyPlayersRequirement(), null),
            new Division(2, 12, 18, 21, new NoProCardsRequirement(), null),
            new Division(3, 12, 18, 21, new MinTotwRequirement(10),
                    Arrays.asList(CardType.TOTW_BRONZE, CardType.TOTW_SILVER, CardType.TOTW_GOLD)),
            new Division(4, 10, 16,19, new MinRedRequirement(10),
                    Arrays.asList(CardType.RED_BRONZE,CardType.RED_SILVER, CardType.RED_GOLD)),
            new Division(5, 10, 16,19, new MinScreamTOTGSHero(10),
                    Arrays.asList(CardType.SCREAM, CardType.TOTGS, CardType.HERO)),

            new Division(6,10,16,18, new MinOTWPTGRequirement(10),
                    Arrays.asList(CardType.OTW,CardType.PTG,CardType.PTGS)),

            new Division(7,8,14,17, new MinGoldRequirement(10),
                    Arrays.asList(CardType.RARE_GOLD,CardType.NONRARE_GOLD)),

            new Division(8,8,12,15, new MinNonRareRequirement(10),
                    Arrays.asList(CardType.NONRARE_GOLD, CardType.NONRARE_SILVER, CardType.NONRARE_BRONZE)),

            new Division(9,6,10,13, new MinSilverRequirement(10),
                    Arrays.asList(CardType.RARE_SILVER, CardType.NONRARE_SILVER)),

            new Division(10,0,9,12, new MinBronzeRequirement(10),
                    Arrays.asList(CardType.RARE_BRONZE, CardType.NONRARE_BRONZE))

    };


    /**
     * Reads the division stored at call time, so it must run before increaseDivision, or it would
     * pay the next division's rate.
     */
    public static void addPromotionXP(MainActivity mainActivity) {
        int division = mainActivity.getStateService().getDivision();
        int xp = divisions[division - 1].getExpForPromotion();
        addXP(mainActivity, xp, true);

    }

    public static void addHoldOnXP(MainActivity mainActivity) {
        int division = mainActivity.getStateService().getDivision();
        int xp = divisions[division - 1].getExpForHoldOn();
        addXP(mainActivity, xp, true);

    }

    public static void addTitleXP(MainActivity mainActivity) {
        int division = mainActivity.getStateService().getDivision();
        int xp = divisions[division - 1].getExpForWinTitle();
        addXP(mainActivity, xp, true);
    }

    /**
     * Picks the rate by comparing the scores: 2-1 counts as a win, 1-1 as a draw and 0-2 as a
     * loss.
     */
    public static void addMatchXP(MainActivity mainActivity, int scored, int lost, boolean showToast) {
        if (scored > lost) {
            addMatchWinXP(mainActivity, showToast);
        } else if (scored == lost) {
            addMatchDrawXP(mainActivity, showToast);
        } else {
            addMatchLostXP(mainActivity, showToast);
        }
    }

    public static void addMatchWinXP(MainActivity mainActivity, boolean showToast) {
        int division = mainActivity.getStateService().getDivision();
        int xp = divisions[division - 1].getExpForMatchWin();
        addXP(mainActivity, xp, showToast);
    }

    public static void addMatchLostXP(MainActivity mainActivity, boolean showToast) {
        int division = mainActivity.getStateService().getDivision();
        int xp = divisions[division - 1].getExpForMatchLost();
        addXP(mainActivity, xp, showToast);
    }

    public static void addMatchDrawXP(MainActivity mainActivity, boolean showToast) {
        int division = mainActivity.getStateService().getDivision();
        int xp = divisions[division - 1].getExpForMatchDraw();
        addXP(mainActivity, xp, showToast);
    }

    /**
     * Stores the XP first; the toast only formats the amount into the xp_added string.
     */
    public static void addXP(MainActivity mainActivity, int xp, boolean showToast) {
        mainActivity.getStateService().addXP(xp);
        if (showToast) {
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.xp_added, xp), Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.seasons_layout, container, false);

        // AppManager comes from the application object, and its StateService supplies the season,
        // division and saved squads.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();

        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        final StateService stateService = appManager.getStateService();

        int season = stateService.getSeason();
        int wins = 0;
        int draws = 0;
        int losts = 0;

        SeasonsDao dao = new SeasonsDao(mainActivity);
        // Each match counts once toward the record, and results keeps the same order as the list
        // the DAO returns.
        List<SeasonMatch> seasonMatches = dao.getSeasonMatches(season);
        List<String> results = new ArrayList<>();
        for (SeasonMatch seasonMatch : seasonMatches) {
            if (seasonMatch.scored > seasonMatch.lost) {
                wins++;
                results.add("W");
            } else if (seasonMatch.scored == seasonMatch.lost) {
                draws++;
                results.add("D");
            } else {
                losts++;
                results.add("L");
            }
        }

        // Unplayed slots show "-" on the same grey background as a draw.
        for (int i = 0; i < 5; i++) {
            TextView matchView = mainView.findViewById(matches[i]);
            String results_str = "-";
            if (results.size() > i) {
                results_str = results.get(i);
            }
            switch (results_str) {
                case "W":
                    matchView.setBackgroundColor(mainActivity.getResources().getColor(R.color.rouletteGreen));
                    break;
                case "D":
                    matchView.setBackgroundColor(mainActivity.getResources().getColor(R.color.greyDisabled));
                    break;
                case "L":
                    matchView.setBackgroundColor(mainActivity.getResources().getColor(R.color.rouletteRed));
                    break;
                default:
                    matchView.setBackgroundColor(mainActivity.getResources().getColor(R.color.greyDisabled));
                    break;
            }
            matchView.setText(results_str);
        }

        TextView recordText = (TextView) mainView.findViewById(R.id.record_text);
        recordText.setText(mainActivity.getString(R.string.record_seasons, wins, draws, losts));

        // For example, 4 wins and 2 draws give 6 games played and 3*4 + 1*2 = 14 points.
        int gamesPlayed = wins + draws + losts;
        final int points = 3 * wins + 1 * draws;
        TriangleShapeView scoreTriangle = mainView.findViewById(R.id.score_triangle);
        View scoreRect = mainView.findViewById(R.id.score_rect);
        // The triangle appears from 1 point and the rectangle from 2 points; setRectWidth scales
        // the rectangle to the point total.
        if (points > 0) {
            scoreTriangle.setVisibility(View.VISIBLE);
        } else {
            scoreTriangle.setVisibility(View.GONE);
        }
        if (points > 1) {
            scoreRect.setVisibility(View.VISIBLE);
            setRectWidth(scoreRect, points);
        } else {
            scoreRect.setVisibility(View.GONE);
        }

        TextView gameRemainingText = (TextView) mainView.findViewById(R.id.game_remaining_text);
        // A season is 10 games, so 6 played leaves 4.
        int gamesRemaining = 10 - gamesPlayed;
        gameRemainingText.setText(mainActivity.getString(R.string.games_remaining, gamesRemaining));


        View relegationLine = mainView.findViewById(R.id.relegation_line);
        View promotionLine = mainView.findViewById(R.id.promotion_line);
        View titleLine = mainView.findViewById(R.id.title_line);
        TextView statusText = (TextView) mainView.findViewById(R.id.status_text);

        TextView relegationLinePoints = (TextView) mainView.findViewById(R.id.relegation_line_points);
        TextView promotionLinePoints = (TextView) mainView.findViewById(R.id.promotion_line_points);
        TextView titleLinePoints = (TextView) mainView.findViewById(R.id.title_line_points);
        TextView pointsText = (TextView) mainView.findViewById(R.id.points_text);
        pointsText.setText(String.valueOf(points));

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        ImageView divisionImage = (ImageView) mainView.findViewById(R.id.division_image);
        viewKonfetti = (KonfettiView) mainView.findViewById(R.id.viewKonfetti);

        final int divisionNum = stateService.getDivision();
        final Division division = divisions[divisionNum - 1];

        divisionImage.setImageDrawable(activityUtils.getPngDivision(divisionNum));


        // Each branch compares points + 3 * gamesRemaining, the most still reachable, with the
        // next threshold, to say whether the outcome is settled. For example, in division 3
        // (12/18/21), 3 wins and 1 draw after 5 games give 10 points. That is RELEGATION, but 10 +
        // 15 ≥ 12, so the text asks for 2 more points.
        final SeasonStatus seasonStatus;
        if (points < division.ptsToAvoidRelegation) {
            int color = mainActivity.getResources().getColor(R.color.red_ea);
            scoreTriangle.setColor(color);
            scoreRect.setBackgroundColor(color);

            if (points + 3 * gamesRemaining < division.ptsToAvoidRelegation) {
                statusText.setText(mainActivity.getString(R.string.status_relegation));
            } else {
                statusText.setText(mainActivity.getString(R.string.status_avoid_relegation,
                        division.ptsToAvoidRelegation - points));
            }
            seasonStatus = SeasonStatus.RELEGATION;
            statusText.setTextColor(color);
        } else if (points < division.ptsForPromotion) {
            int color = mainActivity.getResources().getColor(R.color.Orange);
            scoreTriangle.setColor(color);
            scoreRect.setBackgroundColor(color);

            if (points + 3 * gamesRemaining < division.ptsForPromotion) {
                statusText.setText(mainActivity.getString(R.string.status_hold_on_division, divisionNum));
            } else {
                statusText.setText(mainActivity.getString(R.string.status_points_for_promotion,
                        division.ptsForPromotion - points));
            }
            seasonStatus = SeasonStatus.HOLD_ON;
            statusText.setTextColor(color);
        } else if (points < division.ptsToWinTheTitle) {
            int color = mainActivity.getResources().getColor(R.color.rouletteGreen);
            scoreTriangle.setColor(color);
            scoreRect.setBackgroundColor(color);
            if (points + 3 * gamesRemaining < division.ptsToWinTheTitle) {
                statusText.setText(mainActivity.getString(R.string.status_promotion));
            } else {
                statusText.setText(mainActivity.getString(R.string.status_points_for_title,
                        division.ptsToWinTheTitle - points,
                        divisionNum));
            }
            // Division 1 has no higher division, so reaching this band there counts as holding on.
            seasonStatus = (divisionNum != 1) ? SeasonStatus.PROMOTION : SeasonStatus.HOLD_ON;
            statusText.setTextColor(color);
        } else {
            int color = mainActivity.getResources().getColor(R.color.rouletteGreen);
            scoreTriangle.setColor(color);
            scoreRect.setBackgroundColor(color);

            statusText.setText(mainActivity.getString(R.string.status_title, divisionNum));
            seasonStatus = SeasonStatus.WIN_TITLE;
            statusText.setTextColor(color);
        }

        // A marker is drawn only while its threshold is non-zero and the points have not passed
        // it; the title marker is always drawn.
        if (division.ptsToAvoidRelegation != 0 && points <= division.ptsToAvoidRelegation) {
            relegationLinePoints.setText(division.ptsToAvoidRelegation + "PTS");
            setLineLeftMargin(relegationLine, division.ptsToAvoidRelegation);
            setLineLeftMargin(relegationLinePoints, division.ptsToAvoidRelegation);
        } else {
            relegationLine.setVisibility(View.GONE);
            relegationLinePoints.setVisibility(View.GONE);
        }
        if (division.ptsForPromotion != 0 && points <= division.ptsForPromotion) {
            promotionLinePoints.setText(division.ptsForPromotion + "PTS");
            setLineLeftMargin(promotionLine, division.ptsForPromotion);
            setLineLeftMargin(promotionLinePoints, division.ptsForPromotion);
        } else {
            promotionLine.setVisibility(View.GONE);
            promotionLinePoints.setVisibility(View.GONE);
        }
        titleLinePoints.setText(division.ptsToWinTheTitle + "PTS");
        setLineLeftMargin(titleLinePoints, division.ptsToWinTheTitle);
        setLineLeftMargin(titleLine, division.ptsToWinTheTitle);

        View gotoSeasonSquad = mainView.findViewById(R.id.goto_season_squad);
        // After 10 games no further season match can be started.
        if (gamesPlayed >= 10) {
            gotoSeasonSquad.setVisibility(View.GONE);
        } else {
            gotoSeasonSquad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The code "season" + divisionNum also keys the saved squad in StateService,
                    // so each division keeps its own squad.
                    final SquadBuilderChallange challenge = new SquadBuilderChallange();
                    challenge.code = "season" + divisionNum;
                    challenge.tournamentCardImg = "t0";
                    challenge.requirements = new ArrayList<>();
                    challenge.seasonsMatch = true;
                    challenge.divisionNum = divisionNum;
                    challenge.allowedCards = division.allowedCards;
                    challenge.requirements.add(division.requirement);

                    List<Integer> mySquad = stateService.getMySquad(challenge.code);
                    // If the career card is missing from the squad, it overwrites whatever sits at
                    // index 0. Without a created career card the click stops here, before anything
                    // is saved.
                    if (!mySquad.contains(PRO_CARD_ID)) {
                        if (appManager.getCareerCard() == null) {
                            Toast.makeText(mainActivity, R.string.you_have_to_create_card, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mySquad.set(0, PRO_CARD_ID);
                    }
                    stateService.setMySquad(challenge.code, mySquad);

                    mainActivity.gotoSquadBuilder(challenge);
                }
            });
        }

        Button finishSeasonButton = (Button) mainView.findViewById(R.id.finish_season);
        if (gamesPlayed == 0) {
            finishSeasonButton.setVisibility(View.GONE);
        } else {


            // Each listener has its own clicked flag, so repeated taps on one stage do nothing.
            final Button finishButton = finishSeasonButton;
            finishButton.setOnClickListener(new View.OnClickListener() {

                boolean clicked = false;

                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    // Relegation and hold on end the season straight away and return to the
                    // seasons screen. Promotion and title first hide the squad controls and show
                    // the win image.
                    if (seasonStatus == SeasonStatus.RELEGATION || seasonStatus == SeasonStatus.HOLD_ON) {
                        endSeason(points, division, divisionNum, true);
                    } else {
                        finishButton.setText(R.string.get_your_reward);
                        mainView.findViewById(R.id.goto_season_squad).setVisibility(View.GONE);
                        mainView.findViewById(R.id.answer_view).setVisibility(View.GONE);
                        mainView.findViewById(R.id.record_text).setVisibility(View.GONE);
                        mainView.findViewById(R.id.game_remaining_text).setVisibility(View.GONE);

                        ImageView winImage = (ImageView) mainView.findViewById(R.id.win_image);
                        winImage.setVisibility(View.VISIBLE);
                        if (seasonStatus == SeasonStatus.PROMOTION) {
                            winImage.setImageResource(R.drawable.promotion);
                            showKonfetti(1500);
                        } else if (seasonStatus == SeasonStatus.WIN_TITLE) {
                            winImage.setImageResource(R.drawable.title);
                            showKonfetti(3500);
                        }

                        // Replaces the first listener, so the next tap grants the reward instead
                        // of showing the image again.
                        finishButton.setOnClickListener(new View.OnClickListener() {
                            boolean clicked = false;

                            @Override
                            public void onClick(View v) {
                                if (clicked) {
                                    return;
                                }
                                clicked = true;
                                if (seasonStatus == SeasonStatus.PROMOTION) {
                                    // Promotion never happens in division 1, so this reads rows
                                    // 0..8. Division 10 reads row 0 and division 2 reads row 8.
                                    String pack1 = packRewards[10 - divisionNum][0];
                                    String pack2 = packRewards[10 - divisionNum][1];
                                    String pack3 = packRewards[10 - divisionNum][2];
                                    appManager.getMyPacksDao(mainActivity).insertCase(pack1);
                                    appManager.getMyPacksDao(mainActivity).insertCase(pack2);
                                    appManager.getMyPacksDao(mainActivity).insertCase(pack3);
                                    new RewardDialogCreator(mainActivity, appManager).showRewardDialog(pack1, pack2, pack3, false);
                                } else if (seasonStatus == SeasonStatus.WIN_TITLE) {
                                    // A title in division 1 reads row 12 and a title in division
                                    // 10 reads row 3.
                                    String pack1 = packRewards[13 - divisionNum][0];
                                    String pack2 = packRewards[13 - divisionNum][1];
                                    String pack3 = packRewards[13 - divisionNum][2];
                                    appManager.getMyPacksDao(mainActivity).insertCase(pack1);
                                    appManager.getMyPacksDao(mainActivity).insertCase(pack2);
                                    appManager.getMyPacksDao(mainActivity).insertCase(pack3);
                                    new RewardDialogCreator(mainActivity, appManager).showRewardDialog(pack1, pack2, pack3, false);
                                }
                                // Passes false, so no navigation follows the reward dialog.
                                endSeason(points, division, divisionNum, false);
                            }
                        });
                    }

                }
            });

        }

        return mainView;
    }

    /**
     * Recomputes the outcome from the points using the same thresholds as SeasonStatus. The
     * division step and XP apply only while the stored division still equals divisionNum;
     * otherwise only the season counter advances. Relegation pays no XP, and a title in division 1
     * pays title XP without a move.
     */
    public void endSeason(int points, Division division, int divisionNum, boolean gotoSeasons) {
        StateService stateService = appManager.getStateService();
        if (divisionNum == stateService.getDivision()) {
            if (points < division.ptsToAvoidRelegation) {
                if (divisionNum < 10) {
                    // Skipped in division 10, so the guards treat 10 as the bottom division and 1
                    // as the top.
                    stateService.decreaseDivision();
                }
            } else if (points < division.ptsForPromotion) {
                addHoldOnXP(mainActivity);
            } else if (points < division.ptsToWinTheTitle) {
                if (divisionNum != 1) {
                    // Must come before increaseDivision so the XP is read from the division just
                    // finished.
                    addPromotionXP(mainActivity);
                    stateService.increaseDivision();
                } else {
                    addHoldOnXP(mainActivity);
                }
            } else {
                addTitleXP(mainActivity);
                if (divisionNum != 1) {
                    stateService.increaseDivision();
                }
            }
        }
        stateService.increaseSeason();
        if (gotoSeasons) {
            mainActivity.gotoSeasons();
        }
    }

    public void setRectWidth(View view, int points) {
        PercentRelativeLayout.LayoutParams recParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        // Width is points / 29 of a bar spanning 75% of the layout. For example, 14 points gives
        // 14 / 29 * 0.75 ≈ 0.362.
        recParams.getPercentLayoutInfo().widthPercent = points / 29.0f * 75.0f / 100.0f;
    }

    public void setLineLeftMargin(View view, int points) {
        PercentRelativeLayout.LayoutParams promotionLineParams = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        // The bar starts at 25%, so a threshold of 21 points sits at (25 + 21 / 29 * 75) / 100 ≈
        // 0.793, matching where setRectWidth ends the bar at that score.
        promotionLineParams.getPercentLayoutInfo().leftMarginPercent = (25.0f + (points / 29.0f * 75.0f)) / 100;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);


        // Runs only on a fresh creation, not when state is restored.
        if (bundle == null) {
            showDraw();
        }

    }

    public void showDraw() {
    }

    @Override
    public void onStop() {
        // Releases the drawables under mainView each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Streams 150 confetti pieces per second for timeP2 milliseconds from a strip just above the
     * view, reaching 50px beyond each side. Each piece fades out over 2000 ms.
     */
    protected void showKonfetti(long timeP2) {
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 4f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(150, timeP2);
    }
}
