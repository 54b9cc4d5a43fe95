/*
 * Shows the quiz start screen: it wires the play, stats and leaderboard buttons to the hosting
 * MainActivity and shows progress toward the next reward pack. Rewards form an ordered ladder in
 * which awards[i] is the pack key earned at awardsPoints[i] points. The state service's
 * rewardReceived counter holds the index of the last claimed tier. Points from finished logos go
 * through StatsFragment.calcPointsSum, and the highest tier reached is compared with that counter
 * to offer a claim, show the remaining points, or show the final win text.
 */
package com.solvenix.dogelogo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogelogo.db.DbLevelLogo;
import com.solvenix.dogelogo.db.LevelLogoDao;

import java.util.List;

public class StartFragment extends Fragment {

    private MainActivity activity;
    private ViewGroup container;
    private View mainView;
    /**
     * Pack keys in tier order; index i pairs with awardsPoints[i], so both arrays must keep the
     * same length.
     */
    private String[] awards = {"83+", "84+", "85+", "86+", "87+", "icon", "88+", "89+", "89+"};
    /**
     * Thresholds must stay ascending, because the loop that sets currReward keeps the last match
     * as the highest tier reached.
     */
    private int[] awardsPoints = {50, 100, 200, 300, 400, 500, 600, 700, 841};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        mainView = inflater.inflate(R.layout.fragment_start, container, false);
        // Cached for the click listeners and for onViewCreated, which relies on this call running
        // first; the cast fails if the host is not a MainActivity.
        activity = (MainActivity) getActivity();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mainView.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToLevels();
            }
        });

        mainView.findViewById(R.id.stats_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToStats();
            }
        });

        activity.addDailyRewardLogo();

        mainView.findViewById(R.id.leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLeaderboards(R.string.leaderboard_quiz);
            }
        });


        TextView rewardText = (TextView) mainView.findViewById(R.id.next_reward_text_view);
        TextView quizWin = (TextView) mainView.findViewById(R.id.quiz_win);
        ActivityUtils activityUtils = new ActivityUtils(activity);

        final AppManager appManager = activity.getAppManager();

        // Index of the last claimed tier, so the next unclaimed pack is always
        // awards[rewardReceived+1].
        final int rewardReceived = appManager.getStateService().getRewardReceived();
        List<DbLevelLogo> logos = new LevelLogoDao(activity).getFinishedLogos();
        int points = StatsFragment.calcPointsSum(logos);
        // Stays -1 when no threshold is met; for example 250 points meets 50, 100 and 200, leaving
        // currReward = 2, the "85+" tier.
        int currReward = -1;
        for (int i=0; i<awards.length; i++) {
            if (points >= awardsPoints[i]) {
                currReward = i;
            }
        }

        Log.i("smok", "Reward recived:" + rewardReceived + " currReward:" + currReward);

        // The win text appears only once the last tier is claimed and the points still reach its
        // threshold.
        if (rewardReceived >= awards.length-1 && awardsPoints[awards.length-1] <= points) {
            rewardText.setVisibility(View.GONE);
            quizWin.setVisibility(View.VISIBLE);
        } else {
            // The next unclaimed pack drives both the claim button and the image below.
            final String pack = awards[rewardReceived+1];


            // Example: rewardReceived 0 and 250 points give currReward 2 > 0, so a claim is
            // offered, and one click grants only awards[1].
            if (currReward > rewardReceived) {
                rewardText.setText(R.string.get_your_reward);

                mainView.findViewById(R.id.next_reward_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against granting the same reward twice
                        if (rewardReceived == appManager.getStateService().getRewardReceived()) {
                            RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(activity, activity.getAppManager());
                            rewardDialogCreator.showRewardDialog(null, pack, null, false);
                            appManager.getMyPacksDao(activity).insertCase(pack);
                            // Advancing the stored counter is what makes the guard above reject
                            // repeat clicks.
                            appManager.getStateService().increaseReward();
                        }
                    }
                });
            } else {
                // Example: rewardReceived 1 and 150 points give awardsPoints[2] - 150 = 200 - 150
                // = 50 points still needed.
                int pointsNeededForNextReward = awardsPoints[rewardReceived+1] - points;
                rewardText.setText(activity.getString(R.string.logo_next_reward, pointsNeededForNextReward));
            }
            // The pack key is resolved to its Case so that its file name can load the PNG from the
            // "packs" asset folder.
            Case aCase = appManager.getCaseDao().findByKey(pack);
            ((ImageView) mainView.findViewById(R.id.pack_image)).setImageDrawable(activityUtils.getPngImageFromAsset("packs", aCase.fileName));
        }
    }
}
