/*
 * Shows a non-cancelable dialog listing up to three rewarded packs by image and name, with buttons
 * that lead to the My Packs screen or the squad builder. showRewardDialog fills each prize slot
 * through preparePrizeView, which looks the case code up in CaseDao and loads its image from the
 * packs asset folder. Both buttons dismiss the dialog before navigating and then show the toolbar.
 */
package com.solvenix.dogefut18.mycases;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.cases.CaseDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class RewardDialogCreator {

    private AppManager appManager;
    private MainActivity mainActivity;

    public RewardDialogCreator(MainActivity mainActivity, AppManager appManager) {
        this.mainActivity = mainActivity;
        this.appManager = appManager;
    }

    /**
     * caseCode must resolve to a Case, because the result of findByKey is read without a null
     * check.
     */
    private void preparePrizeView(int i, String caseCode, ActivityUtils acu, ImageView prize, TextView prizeText) {
        CaseDao caseDao = appManager.getCaseDao();
        Case reward = caseDao.findByKey(caseCode);

        Drawable png = acu.getPngImageFromAsset("packs", reward.fileName);
        prize.setImageDrawable(png);

        prizeText.setText(reward.name);
    }

    public void showRewardDialog(String case1, String case2, String case3, boolean enableSquadButton) {
        // One helper is shared by all three slots to load the pack images.
        ActivityUtils acu = new ActivityUtils(mainActivity);

        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View dialog = inflater.inflate(R.layout.reward_layout, null);

        // Declared final so the button listeners below can dismiss it.
        final AlertDialog dialogBuilder = new AlertDialog.Builder(mainActivity).create();
        dialogBuilder.setView(dialog);

        ImageView prize1 = (ImageView) dialog.findViewById(R.id.prize1);
        ImageView prize2 = (ImageView) dialog.findViewById(R.id.prize2);
        ImageView prize3 = (ImageView) dialog.findViewById(R.id.prize3);

        TextView prize1Txt = (TextView) dialog.findViewById(R.id.prize_txt_1);
        TextView prize2Txt = (TextView) dialog.findViewById(R.id.prize_txt_2);
        TextView prize3Txt = (TextView) dialog.findViewById(R.id.prize_txt_3);


        // A null code hides that slot with INVISIBLE rather than GONE, so the empty slot still
        // takes its space in the layout.
        if (case1 != null) {
            preparePrizeView(1, case1, acu, prize1, prize1Txt);
        } else {
            prize1.setVisibility(View.INVISIBLE);
            prize1Txt.setVisibility(View.INVISIBLE);
        }

        if (case2 != null) {
            preparePrizeView(2, case2, acu, prize2, prize2Txt);
        } else {
            prize2.setVisibility(View.INVISIBLE);
            prize2Txt.setVisibility(View.INVISIBLE);
        }

        if (case3 != null) {
            preparePrizeView(3, case3, acu, prize3, prize3Txt);
        } else {
            prize3.setVisibility(View.INVISIBLE);
            prize3Txt.setVisibility(View.INVISIBLE);
        }

        View squadButton = dialog.findViewById(R.id.goto_my_squad);
        // The squad button only gets a listener here, so its visibility when enableSquadButton is
        // false depends on the layout.
        if (enableSquadButton) {
            squadButton.setVisibility(View.VISIBLE);
            squadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before navigating so the dialog does not stay over the next
                    // screen.
                    dialogBuilder.dismiss();
                    mainActivity.gotoSquadBuilder(null);
                    mainActivity.showToolbar();
                }
            });
        }

        // This button is wired on every call, so it is always a way out of the dialog.
        View gotoMyPacks = dialog.findViewById(R.id.goto_my_packs_button);
        gotoMyPacks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                mainActivity.gotoMyPacks();
                mainActivity.showToolbar();
            }
        });


        // Back presses and outside touches do not close the dialog, which leaves the buttons as
        // the way out.
        dialogBuilder.setCancelable(false);

        dialogBuilder.show();
    }
}
