/*
 * Shows a modal dialog listing up to three pack prizes, with buttons that lead to other screens.
 * Each non-null prize key is looked up in the case DAO, and its image and name fill one of three
 * fixed slots. A null key hides that slot. The dialog cannot be cancelled, so it is left through
 * the my-packs button or the optional squad button. Each button dismisses the dialog, navigates
 * through the activity and shows the toolbar again.
 */
package com.solvenix.dogefut18.wcdraft;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class WCRewardDialogCreator {

    /**
     * The dialog is inflated in this activity, and every navigation goes through it.
     */
    private MainActivity mainActivity;
    private AppManager appManager;

    public WCRewardDialogCreator(MainActivity mainActivity, AppManager appManager) {
        this.mainActivity = mainActivity;
        this.appManager = appManager;
    }

    /**
     * The slot number i is not read. The image is loaded from the "packs" asset folder under the
     * case's fileName, and the label is the case name.
     */
    private void preparePrizeView(int i, String key, ActivityUtils activityUtils, ImageView imageView, TextView textView) {
        Case prize = appManager.getCaseDao().findByKey(key);
        imageView.setImageDrawable(activityUtils.getPngImageFromAsset("packs", prize.fileName));
        textView.setText(prize.name);
    }

    /**
     * Each prize is a pack key, or null to hide that slot; enableSquadButton decides whether the squad
     * button is wired up.
     */
    public void showRewardDialog(String prize1, String prize2, String prize3, boolean enableSquadButton) {
        final ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        // With a null root, the layout is inflated without a parent; setView then attaches it to
        // the dialog.
        View dialogLayout = inflater.inflate(R.layout.reward_layout, null);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        // The dialog is created before the listeners are wired so the click handlers can capture
        // it and dismiss it.
        final AlertDialog scoreDialog = dialogBuilder.create();
        scoreDialog.setView(dialogLayout);

        final ImageView prize1ImageView = (ImageView) dialogLayout.findViewById(R.id.prize1);
        final ImageView prize2ImageView = (ImageView) dialogLayout.findViewById(R.id.prize2);
        final ImageView prize3ImageView = (ImageView) dialogLayout.findViewById(R.id.prize3);

        final TextView prize1TextView = (TextView) dialogLayout.findViewById(R.id.prize_txt_1);
        final TextView prize2TextView = (TextView) dialogLayout.findViewById(R.id.prize_txt_2);
        final TextView prize3TextView = (TextView) dialogLayout.findViewById(R.id.prize_txt_3);
        if (prize1 != null) {
            preparePrizeView(1, prize1, activityUtils, prize1ImageView, prize1TextView);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the other prizes stay in
            // their positions.
            prize1ImageView.setVisibility(View.INVISIBLE);
            prize1TextView.setVisibility(View.INVISIBLE);
        }
        if (prize2 != null) {
            preparePrizeView(2, prize2, activityUtils, prize2ImageView, prize2TextView);
        } else {
            prize2ImageView.setVisibility(View.INVISIBLE);
            prize2TextView.setVisibility(View.INVISIBLE);
        }
        if (prize3 != null) {
            preparePrizeView(3, prize3, activityUtils, prize3ImageView, prize3TextView);
        } else {
            prize3ImageView.setVisibility(View.INVISIBLE);
            prize3TextView.setVisibility(View.INVISIBLE);
        }
        View gotoSquadView = dialogLayout.findViewById(R.id.goto_my_squad);
        // When enableSquadButton is false the squad button keeps whatever visibility the layout gives it
        // and gets no listener.
        if (enableSquadButton) {
            gotoSquadView.setVisibility(View.VISIBLE);
            gotoSquadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before navigating so it does not stay over the squad
                    // builder screen.
                    scoreDialog.dismiss();
                    mainActivity.gotoSquadBuilder(null);

                    mainActivity.showToolbar();
                }
            });
        }
        // This button is wired whatever enableSquadButton says, so every reward dialog has at
        // least this exit.
        dialogLayout.findViewById(R.id.goto_my_packs_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
                mainActivity.gotoWCMyPacks();

                mainActivity.showToolbar();
            }
        });

        // Back presses and outside taps do not close the dialog, so the player has to use one of
        // the buttons.
        scoreDialog.setCancelable(false);
        scoreDialog.show();
    }
}
