/*
 * Shows the end-of-tournament points breakdown, submits the total to a leaderboard and hands out
 * reward packs once. Each summary row is filled by showPoints, which returns the points it
 * displayed so onViewCreated can add them up. When the tournament is over, the total goes to the
 * single-player or multiplayer leaderboard. If the reward has not been claimed yet, showRewards
 * picks three pack ids by the furthest stage reached and sets up the reward button; otherwise the
 * button is hidden.
 */
package com.solvenix.dogefut18.wc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.wcdraft.WCRewardDialogCreator;

public class WCSummaryFragment extends Fragment {

    private MainActivity mainActivity;
    private ViewGroup mainView;
    public Button okButton;
    /**
     * Total of all summary rows, rebuilt from zero on each onViewCreated.
     */
    public int points;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.summary_layout, container, false);
        mainActivity = ((MainActivity)this.getActivity());
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The first button opens the multiplayer points leaderboard and the second opens the
        // single-player one.
        view.findViewById(R.id.best_score_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showWCBestPointsLeaderboard();
            }
        });
        view.findViewById(R.id.best_score_leaderboard2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showWCBestPointsSingleLeaderboard();
            }
        });

        points = 0;

        WorldCupManager worldCupManager = mainActivity.worldCupManager;
        // Stage bonuses double each round: 20, 40, 80 and 160, then 320 for the title and 320 for
        // top scorer. Each match point earns 10 and each goal 20. For example, getting out of the
        // group only, with 7 match points and 5 goals, gives 20 + 70 + 100 = 190.
        points += showPoints(R.id.group_stage_summary, mainActivity.getString(R.string.group_stage), worldCupManager.hasAdvancedGroupStage(), null, 20);
        points += showPoints(R.id.one_eight_summary, mainActivity.getString(R.string.final_1_8), worldCupManager.hasAdvancedOneEight(), null, 40);
        points += showPoints(R.id.quorter_final_summary, mainActivity.getString(R.string.final_1_4), worldCupManager.hasAdvancedQuorterFinal(), null, 80);
        points += showPoints(R.id.semi_final_summary, mainActivity.getString(R.string.semi_final), worldCupManager.hasAdvancedSemiFinal(), null, 160);
        points += showPoints(R.id.world_cup_summary, mainActivity.getString(R.string.world_cup), worldCupManager.amIChampion(), null, 320);
        points += showPoints(R.id.best_scorer_summary, mainActivity.getString(R.string.top_scorer), worldCupManager.amITopScorer(), null, 320);
        points += showPoints(R.id.points_summary, mainActivity.getString(R.string.match_points), null, worldCupManager.getMyPointsCount(), worldCupManager.getMyPointsCount() * 10);
        points += showPoints(R.id.goals_summary, mainActivity.getString(R.string.matches_goals), null, worldCupManager.getMyGoalsCount(), worldCupManager.getMyGoalsCount() * 20);
        // The total row only displays the sum; its return value is not added.
        showPoints(R.id.sum_summary, mainActivity.getString(R.string.your_score), null, null, points);


        okButton = mainView.findViewById(R.id.get_reward_button);

        // A next opponent id of -1 marks the tournament as over.
        boolean finished = mainActivity.worldCupManager.getNextOpponentNationId() == -1;
        ScoresSerializerImpl scoresSerializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());

        // The score is submitted every time the finished summary is shown, not just once.
        if(finished) {
            if(worldCupManager.isSinglePlayer()) {
                mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_wc_best_points_single), points);
            } else {
                mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_wc_best_points), points);
            }
        }
        // The serializer's rewarded flag hides the button on later visits, so the reward is
        // offered only once.
        if(finished && !scoresSerializer.isRewarded()) {
            showRewards();
        } else {
            okButton.setVisibility(View.GONE);
        }
    }

    /**
     * accepted has three states. True shows a tick and keeps the points, false shows a cross and
     * forces the points to 0, and null marks a counted row that shows count, if present, instead
     * of an icon. The return value is what was displayed, so a failed stage adds nothing.
     */
    private int showPoints(int viewId, String forWhat, Boolean accepted, Integer count, int points) {
        ViewGroup root = (ViewGroup)mainView.findViewById(viewId);

        if(accepted != null && !accepted) {
            points = 0;
        }

        ImageView acceptedImage = (ImageView)root.findViewById(R.id.accepted_image);
        if(accepted != null) {
            if(accepted) {
                acceptedImage.setImageResource(R.drawable.done_icon);
            } else {
                acceptedImage.setImageResource(R.drawable.red_cross2);
            }
        } else if(count != null) {
            TextView countView = root.findViewById(R.id.count);
            countView.setText(String.valueOf(count));
        }

        TextView forWhatView = root.findViewById(R.id.for_what);
        forWhatView.setText(forWhat);

        TextView pointsView = root.findViewById(R.id.pts);
        pointsView.setText(points + " " + mainActivity.getString(R.string.pts_big).toLowerCase());

        return points;
    }

    /**
     * Chooses three pack case ids from the furthest stage reached. The checks run from champion
     * downward so the best result wins, with separate tables for single-player and multiplayer.
     */
    private void showRewards() {
        final AppManager appManager = mainActivity.getAppManager();
        final WorldCupManager worldCupManager = mainActivity.worldCupManager;

        final String prize1;
        final String prize2;
        final String prize3;
        if(worldCupManager.isSinglePlayer()) {
            if(worldCupManager.amIChampion()) {
                prize1 = "wc88";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedSemiFinal()) {
                prize1 = "wc86";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedQuorterFinal()) {
                prize1 = "wc";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedOneEight()) {
                prize1 = "wc6";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedGroupStage()) {
                prize1 = "wc6";
                prize2 = "wc6";
                prize3 = "wc";
            } else {
                prize1 = "wc6";
                prize2 = "wc6";
                prize3 = "wc6";
            }
        } else {
            if(worldCupManager.amIChampion()) {
                prize1 = "wc_ico";
                prize2 = "wc88";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedSemiFinal()) {
                prize1 = "wc87";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedQuorterFinal()) {
                prize1 = "wc86";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedOneEight()) {
                prize1 = "wc6";
                prize2 = "wc";
                prize3 = "wc";
            } else if(worldCupManager.hasAdvancedGroupStage()) {
                prize1 = "wc6";
                prize2 = "wc6";
                prize3 = "wc";
            } else {
                prize1 = "wc6";
                prize2 = "wc6";
                prize3 = "wc6";
            }
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            // Stops a second tap from inserting the packs twice before the button hides.
            boolean clicked = false;
            @Override
            public void onClick(View view) {
                if(clicked) {
                    return;
                }
                clicked = true;

                okButton.setVisibility(View.GONE);

                ScoresSerializerImpl scoresSerializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
                // The rewarded flag is saved before the packs are inserted, and then the same
                // three ids are shown in the reward dialog.
                scoresSerializer.setRewardedTrue();
                appManager.getWCMyPacksDao(mainActivity).insertCase(prize1);
                appManager.getWCMyPacksDao(mainActivity).insertCase(prize2);
                appManager.getWCMyPacksDao(mainActivity).insertCase(prize3);
                WCRewardDialogCreator dialogCreator = new WCRewardDialogCreator(mainActivity, appManager);
                dialogCreator.showRewardDialog(prize1, prize2, prize3, false);
            }
        });
    }

    @Override
    public void onStop() {
        // Releases the layout's drawables when the screen stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
