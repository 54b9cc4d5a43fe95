/*
 * Shows the challenge grid for mainActivity.parentSBC and a requirements dialog for the tapped
 * challenge. showDraw loads the challenges, checks their fixed formations, sets the header when
 * inside a parent group and wires the grid. From the dialog the user can open a group's children,
 * start the squad builder for a single challenge, or claim a group reward once all children are
 * finished. Finished state is read from and written to the state service, and refreshGrid rebuilds
 * the adapter so the cells reflect it.
 */
package com.solvenix.dogefut18.sbc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.FinishSBCMission;
import com.solvenix.dogefut18.squadbuilder.FormationDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SBCFragment extends Fragment {
    private ViewGroup mainView;
    private MainActivity mainActivity;
    private AppManager appManager;
    private List<SquadBuilderChallange> challanges;
    private LayoutInflater inflater;
    private ViewGroup container;
    private GridView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because onViewCreated and showDraw look up views through the container rather than
        // the inflated layout.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.sbc_layout, container, false);
        // Taken from the application object so it is ready before showDraw runs from
        // onViewCreated.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();

        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) container.findViewById(R.id.gridview);
        // Only a fresh creation loads the grid here; when state is restored, this method does not
        // call showDraw.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        FormationDao formationDao = appManager.getFormationDao();
        // Whether the code was used is passed to SBCManager, which does not read it, so it does
        // not change which challenges are returned.
        boolean davczoCodeUsed = appManager.getStateService().wasCodeUsed("DAVCZO");
        NationDao nationDao = mainActivity.getAppManager().getNationDao();
        // The map values are copied into a list so a grid position indexes the same challenge for
        // both the adapter and the click listener.
        challanges = new ArrayList<SquadBuilderChallange>(
                new SBCManager(nationDao).getSBCs(mainActivity.parentSBC, davczoCodeUsed).values());

        // A fixed formation name that FormationDao does not know throws here, before the grid is
        // shown.
        for (SquadBuilderChallange challange : challanges) {
            if(challange.formation != null) {
                if (formationDao.get(challange.formation) == null) {
                    throw new RuntimeException("Unknown formation in sbc: " + challange.formation);
                }
            }
        }

        // Inside a group, the header shows the parent's reward player name, so the parent must
        // have a reward id that resolves to a card.
        if(mainActivity.parentSBC != null) {
            Card rewardCard = appManager.getCardDao().findById(mainActivity.parentSBC.rewardPlayerId);
            CardService cardService = appManager.getCardService();
            TextView header = ((TextView) container.findViewById(R.id.challenges_text));
            header.setText(rewardCard.getShortName(cardService.hasTrueName(rewardCard.playerId)) + " SBC");
        }


        // The grid is filled before the click listener is attached, and the listener reads
        // challanges by position.
        refreshGrid();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                SquadBuilderChallange challange = challanges.get(position);
                showSBCRequirementsDialog(challange);
            }
        });
    }

    /**
     * A fresh adapter rebinds every cell, so the done labels pick up changes in finished state.
     */
    public void refreshGrid() {
        gridView.setAdapter(new SBCAdapter(challanges, mainActivity, inflater, appManager.getCardService()));
    }

    public void showSBCRequirementsDialog(final SquadBuilderChallange challange) {
        View layout = LayoutInflater.from(mainActivity).inflate(R.layout.sbc_requirements_layout, null);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(layout);

        // A challenge with a reward player shows the reward card at the sbc card size; any other
        // challenge shows its flag drawable as background.
        ViewGroup rewardViewGroup = (ViewGroup) layout.findViewById(R.id.reward_sbc_card);
        final Card card;

        final CardService cs =  mainActivity.getAppManager().getCardService();
        if(challange.rewardPlayerId != null) {
            final int widthZoom = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_width);
            final int heightZoom = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_height);

            card = mainActivity.getAppManager().getCardDao().findById(challange.rewardPlayerId);
            CardGridFiller.showInView(cs, this, rewardViewGroup, card, widthZoom, heightZoom);
        } else {
            card = null;
            rewardViewGroup.setBackgroundResource(challange.flagResId);
        }

        // Finished state is read once per dialog and decides the checkboxes and which buttons
        // appear.
        boolean finished = appManager.getStateService().isSBCFinished(challange.code);

        // There are seven fixed rows, so any requirement beyond the seventh has no row and is not
        // shown.
        final int[] plId = {
                R.id.req1,
                R.id.req2,
                R.id.req3,
                R.id.req4,
                R.id.req5,
                R.id.req6,
                R.id.req7
        };

        for(int i = 0; i < 7; i++) {
            ViewGroup reqViewGroup = (ViewGroup) layout.findViewById(plId[i]);
            // With three requirements, rows 0 to 2 get text and rows 3 to 6 are hidden with GONE.
            if (challange.requirements.size() <= i) {
                reqViewGroup.setVisibility(View.GONE);
            } else {
                SBCRequirement sbcRequirement = challange.requirements.get(i);
                ((TextView) reqViewGroup.findViewById(R.id.item_txt)).setText(sbcRequirement.getRequirementText(mainActivity));
                // The checkboxes reflect whether the whole challenge is finished; isFulfilled is
                // not consulted here.
                if (finished) {
                    ImageView imageView = (ImageView) reqViewGroup.findViewById(R.id.item_checkbox);
                    imageView.setImageResource(R.drawable.checkbox);
                }
            }
        }

        View showSBCButton = layout.findViewById(R.id.show_sbc);
        View rewardSBCButton = layout.findViewById(R.id.reward_sbc);

        final StateService stateService =  appManager.getStateService();

        // The reward button appears only for an unfinished group, and only once every child
        // challenge is finished in the state service.
        if(!finished && challange.childSBCs != null) {
            boolean allFinished = true;
            for(SquadBuilderChallange childChallange: challange.childSBCs.values()) {
                if(!stateService.isSBCFinished(childChallange.code)) {
                    allFinished = false;
                }
            }

            if(allFinished) {
                rewardSBCButton.setOnClickListener(new View.OnClickListener() {
                    // Guards against repeated taps before the dismissal takes effect, so one tap
                    // grants one reward.
                    boolean clicked = false;
                    @Override
                    public void onClick(View v) {
                        if(clicked) {
                            return;
                        }
                        clicked = true;
                        scoreDialog.dismiss();

                        // The card is added to the inventory first, then shown in a dialog over
                        // the container, using the card looked up when this dialog was built.
                        cs.addToInventory(challange.rewardPlayerId);
                        CardGridFiller.showCardInDialog(cs, SBCFragment.this, container, card);
                        Toast.makeText(mainActivity.getApplicationContext(), R.string.new_sbc_card, Toast.LENGTH_SHORT).show();
                        // A reusable group is not marked finished, so its reward button shows
                        // again the next time the dialog opens while its children stay finished.
                        // Only non-reusable groups with a reward player advance FinishSBCMission.
                        if(!challange.reusable) {
                            stateService.finishSBC(challange.code);

                            if(challange.rewardPlayerId != null) {
                                MissionManager.increaseMissionCount(appManager.getStateService(), FinishSBCMission.class);
                            }
                        }
                    }
                });
            } else {
                rewardSBCButton.setVisibility(View.GONE);
            }
        } else {
            rewardSBCButton.setVisibility(View.GONE);
        }

        // A finished challenge cannot be opened again from this dialog.
        if(finished) {
            showSBCButton.setVisibility(View.GONE);
        } else {
            showSBCButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scoreDialog.dismiss();
                    // A group is stored as parentSBC before gotoSBC is called, because showDraw
                    // loads the challenges and header for that parent. A challenge without
                    // children goes straight to the squad builder.
                    if(challange.childSBCs != null) {
                        mainActivity.parentSBC = challange;
                        mainActivity.gotoSBC();
                    } else {
                        mainActivity.gotoSquadBuilder(challange);
                    }
                }
            });
        }

        layout.findViewById(R.id.continue_sbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        scoreDialog.show();
    }

    @Override
    public void onStop() {
        // Drawables are unbound from the whole fragment layout when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
