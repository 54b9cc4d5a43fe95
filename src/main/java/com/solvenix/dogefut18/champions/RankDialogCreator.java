/*
 * Shows the end-of-run dialog that previews the reward for a FUT Champions win count and, on
 * confirmation, grants it and closes the run.
 */
package com.solvenix.dogefut18.champions;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.mycases.RewardDialogCreator;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class RankDialogCreator {
    private MainActivity mainActivity;
    private AppManager appManager;

    public RankDialogCreator(MainActivity mainActivity, AppManager appManager) {
        this.mainActivity = mainActivity;
        this.appManager = appManager;
    }

    /**
     * rank receives the win count passed by ChampionsFragment; RewardsManager maps it to a reward
     * image, a name and three prize codes.
     */
    public void showRewardDialog(int rank) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        LayoutInflater li = LayoutInflater.from(mainActivity);
        View teamView = li.inflate(R.layout.champions_rank_layout, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(
                mainActivity).create();

        scoreDialog.setView(teamView);

        RewardsManager.Reward reward = RewardsManager.getRewardForMatches(rank);

        ImageView rewardImg = (ImageView) teamView.findViewById(R.id.prize2);

        // The image is looked up by reward.fileName, e.g. reward12 for the top tier.
        rewardImg.setImageDrawable(activityUtils.getPngPrize(reward.fileName));

        TextView rewardText = (TextView) teamView.findViewById(R.id.prize_txt_2);
        rewardText.setText(reward.name);

        View finishButton = teamView.findViewById(R.id.finish_fut);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three prize codes are stored, the win and loss counts cleared and the mode
                // locked, in that order, before a second dialog shows the same prizes with false
                // as its last argument.
                scoreDialog.dismiss();

                // Each prize is inserted separately, one owned case per code.
                appManager.getMyPacksDao(mainActivity).insertCase(reward.prize1);
                appManager.getMyPacksDao(mainActivity).insertCase(reward.prize2);
                appManager.getMyPacksDao(mainActivity).insertCase(reward.prize3);
                mainActivity.getStateService().resetFutChampionsWinsAndLoses();
                mainActivity.getStateService().setFutChampionsLocked(true);
                RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, appManager);
                rewardDialogCreator.showRewardDialog(reward.prize1, reward.prize2, reward.prize3, false);
            }
        });
        View cancelButton = teamView.findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no prize is granted and the run state is left as
                // it was.
                scoreDialog.dismiss();
            }
        });

        scoreDialog.show();
    }


}
