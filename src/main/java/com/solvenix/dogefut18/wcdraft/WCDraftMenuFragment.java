/*
 * Runs the menu screen for the World Cup draft mode, where the player pays coins to start a new
 * draft, resumes the current one, or opens the best-draft leaderboard. onCreateView inflates the
 * layout and looks up the shared AppManager, StateService and MainActivity, and showDraw then
 * wires the three buttons. The draft state integer kept in StateService decides the flow: zero
 * means no draft is in progress, and any other value marks an unfinished one. startDraftGame is
 * the only path that takes coins and resets the draft.
 */
package com.solvenix.dogefut18.wcdraft;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.menu.OfflineMenuFragment;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class WCDraftMenuFragment extends Fragment {

    /**
     * Entry cost in coins, taken by startDraftGame and compared against the balance before any
     * dialog is shown.
     */
    private static final long DRAFT_PRICE = 15000;

    private ViewGroup mainView;
    private AppManager appManager;
    private ViewGroup container;
    private LayoutInflater inflater;

    private MainActivity mainActivity;
    private StateService stateService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.wc_draft_menu, container, false);
        Context context = container.getContext();

        appManager = ((OpenPackApplication) context.getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views and click listeners are set up only on a fresh creation, so a fragment restored
        // from saved state skips showDraw.
        if (savedInstanceState == null) {
            showDraw(view);
        }
    }

    public void showDraw(final View view) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        int width = activityUtils.getWidthInDp();

        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.current_draft_text_view), width);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.enter_draft_text_view), width);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.leaderboard_button_text_view), width);

        // Read once while the view is set up; both click handlers use this captured value, not a
        // fresh read of the state.
        final boolean hasUnfinished = stateService.getWCDraftState() != 0;

        view.findViewById(R.id.enter_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance of exactly 15000 passes this check, because only a price strictly
                // greater than the coins is rejected.
                if (DRAFT_PRICE > stateService.getCoins()) {
                    Toast.makeText(mainActivity, getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                } else {
                    // Starting over wipes the unfinished draft, so the player must confirm first;
                    // Cancel closes the dialog and leaves the old draft and the coins unchanged.
                    if (hasUnfinished) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setIcon(R.drawable.ic_action_about);
                        builder.setTitle(R.string.unfinished_draft);
                        builder.setMessage(R.string.new_draft);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startDraftGame();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        startDraftGame();
                    }
                }
            }
        });


        container.findViewById(R.id.current_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasUnfinished) {
                    Toast.makeText(mainActivity, getString(R.string.no_current_draft), Toast.LENGTH_SHORT).show();
                } else {
                    // State 1 reopens the draft screen itself, and any other non-zero state goes
                    // to the prize progress screen.
                    if (stateService.getWCDraftState() == 1) {
                        mainActivity.gotoWCDraft();
                    } else {
                        mainActivity.gotoWCDraftPrizeProgress();
                    }
                }
            }
        });
        container.findViewById(R.id.leaderboard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showWCBestDraftLeaderboard();
            }
        });


    }


    private void startDraftGame() {
        // Coins are taken and the old draft is cleared before the state is set to 1 and the screen
        // changes, so the draft screen always opens on an empty, paid draft; updateCoinsMenuItem
        // then refreshes the shown balance.
        stateService.addCoins(-DRAFT_PRICE);
        stateService.clearWCDraft();
        stateService.setWCDraftState(1);
        mainActivity.updateCoinsMenuItem();
        mainActivity.gotoWCDraft();
    }

    @Override
    public void onStop() {
        // Releases the drawables held by the inflated layout each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


}
