/*
 * Shows the draft menu and wires its buttons: entering a paid draft, resuming an unfinished one,
 * opening the leaderboard and the latest cards, and loading or deleting saved drafts. onCreateView
 * inflates the layout and caches the app manager, state service and activity; onViewCreated then
 * calls showDraw when there is no saved state, and showDraw finds its buttons through the
 * container captured in onCreateView. The draft state from StateService decides the routes: 0
 * means no unfinished draft, 1 resumes into the draft screen, and any other value goes to prize
 * progress.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.DialogUtils;

import java.util.List;

public class DraftMenuFragment extends Fragment {

    private ViewGroup container;

    private AppManager appManager;


    private StateService stateService;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private LayoutInflater inflater;

    /**
     * Cost in coins of one draft, checked against the StateService balance and deducted from it.
     */
    private static final long DRAFT_PRICE = 15000;

    public DraftMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.draft_menu_layout, container, false);
        // Reaches the AppManager through the application object, so the application must be an
        // OpenPackApplication.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();

        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons are bound only on first creation, when no saved state exists.
        if(savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw(){
        // Read once here and captured by the listeners below, so it reflects the state at binding
        // time, not at click time; the resume button re-reads the state to choose its destination.
        boolean hasUnfinished = stateService.getDraftState() != 0;

        container.findViewById(R.id.enter_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A draft needs the full price: with 14999 coins, 15000 > 14999 shows the toast,
                // while with exactly 15000 the draft starts.
                if(DRAFT_PRICE > stateService.getCoins()){
                    Toast.makeText(mainActivity, getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
                }else {
                    // Starting anew discards the unfinished draft through clearDraft, so the user
                    // confirms first; Cancel just closes the dialog.
                    if(hasUnfinished){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setIcon(R.drawable.ic_action_about);
                        builder.setTitle(R.string.unfinished_draft);
                        builder.setMessage(R.string.new_draft);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDraftGame();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }else{
                        startDraftGame();
                    }
                }
            }
        });

        View lastDraftButton = container.findViewById(R.id.last_draft);
        if(hasUnfinished) {
            lastDraftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // State 1 resumes the draft itself; any other non-zero state continues to
                    // prize progress.
                    if(stateService.getDraftState() == 1) {
                        mainActivity.gotoDraft();
                    }else{
                        mainActivity.gotoDraftPrizeProgress();
                    }
                }
            });
        } else{
            // With no unfinished draft, the button and its spacer are set to GONE so they take no
            // layout space.
            lastDraftButton.setVisibility(View.GONE);
            container.findViewById(R.id.last_draft_space).setVisibility(View.GONE);
        }

        container.findViewById(R.id.draft_menu_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showBestDraftLeaderboard();
            }
        });

        container.findViewById(R.id.draft_menu_latest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showLatestCards();
            }
        });

        container.findViewById(R.id.load_saved_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSavedDraftsDialog();
            }
        });


    }

    /**
     * Charges the price, clears the old draft and sets state 1 before navigating, so the resume
     * button later routes to the draft screen. The coin menu item is refreshed to show the new
     * balance.
     */
    private void startDraftGame() {
        stateService.addCoins(-DRAFT_PRICE);
        stateService.clearDraft();
        stateService.setDraftState(1);

        mainActivity.updateCoinsMenuItem();
        mainActivity.gotoDraft();
    }

    /**
     * Reads all saved drafts and shows an info dialog when there are none. Otherwise it opens a
     * dialog with a grid whose adapter gets two callbacks: the first resumes a draft and the
     * second deletes one.
     */
    private void showSavedDraftsDialog() {
        final SavedDraftDao savedDraftDao = new SavedDraftDao(mainActivity, appManager.getCardDao());
        List<SavedDraftDao.SavedDraft> savedDrafts = savedDraftDao.getSavedDrafts();
        if(savedDrafts.isEmpty()) {
            DialogUtils.showDialogInfo(mainActivity, getString(R.string.no_saved_drafts));
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        View myView = inflater.inflate(R.layout.dialog_saved_drafts, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);

        final AlertDialog scoreDialog = alertDialog.create();
        scoreDialog.setView(myView);
        scoreDialog.show();

        myView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        // Looked up on the dialog after show(), once the dialog has installed myView as its
        // content.
        GridView gridView = (GridView) scoreDialog.findViewById(R.id.gridview);
        final SavedDraftAdapter adapter = new SavedDraftAdapter(getContext(), savedDrafts, inflater);

        adapter.setClickListeners(new SavedDraftAdapter.ButtonClickListener() {
            @Override
            public void click(SavedDraftDao.SavedDraft savedDraft) {
                scoreDialog.dismiss();
                // Dismisses first, then hands the saved cards and formation to the draft screen.
                mainActivity.gotoDraft(true, savedDraft.cards, savedDraft.formation);
            }
        }, new SavedDraftAdapter.ButtonClickListener() {
            @Override
            public void click(SavedDraftDao.SavedDraft savedDraft) {
                // Deletes the row by id through the DAO, refreshes the adapter and closes the
                // dialog; reopening the dialog reads the list again.
                savedDraftDao.removeSavedDraft(savedDraft.id);
                adapter.notifyDataSetChanged();
                scoreDialog.dismiss();
            }
        });
        gridView.setAdapter(adapter);
    }




    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
