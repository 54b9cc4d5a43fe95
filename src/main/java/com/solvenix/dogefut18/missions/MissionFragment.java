/*
 * Lists the missions in a grid and, for a tapped mission, opens a dialog with its reward card,
 * three requirement rows, a status line and action buttons. Progress lives in StateService: the
 * current mission code, per-mission finished flags and three counters that pair by index with a
 * mission's first three requirements. Activating a mission stores its code and resets the
 * counters, seeding the third one for some reward ids. Claiming the reward adds the card to the
 * inventory and marks the mission finished. Both actions rebuild the grid. onCreateView must run
 * first, since it sets the inflater, container, appManager and activity that the other methods
 * use.
 */
package com.solvenix.dogefut18.missions;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.sbc.SBCManager;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class MissionFragment extends Fragment {

    private GridView gridView;
    private List<Mission> missions;

    AppManager appManager;

    private LayoutInflater inflater;
    private ViewGroup container;
    private MainActivity mainActivity;

    private ViewGroup mainView;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.missions_layout, this.container, false);

        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null /* class override */);

        return mainView;
    }

    @Override
    public void onViewCreated (View view , @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is built only on a fresh creation; when state is restored, showDraw is not
        // called from here.
        if(savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        // The grid is looked up through the container view, not through mainView.
        gridView = (GridView)container.findViewById(R.id.gridview);

        readMissions();

        refreshGrid();

        gridView.setOnItemClickListener(
                new GridView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {
                        // Position indexes the same missions list that the current adapter was
                        // given, since both are replaced together in refreshGrid.
                        Mission mission = missions.get(position);
                        showMissionRequirementsDialog(mission);
                    }
                });
    }

    public void readMissions() {
        // Which codes were used is passed to MissionManager, which ignores it and returns every
        // mission.
        boolean devCodeUsed = appManager.getStateService().wasCodeUsed("DEVPRO18");
        boolean jp24CodeUsed = appManager.getStateService().wasCodeUsed("JP24GMPRO");
        // Each call replaces the list with a new one from MissionManager.
        missions = new MissionManager().getMissions(devCodeUsed,jp24CodeUsed);
    }

    /**
     * Rereads the missions and installs a new adapter so the grid reflects changed state after a
     * mission is activated or finished.
     */
    public void refreshGrid() {

        readMissions();
        gridView.setAdapter(new MissionsAdapter(missions, mainActivity, inflater, appManager.getCardService()));
    }

    public void showMissionRequirementsDialog(final Mission mission) {
        View dialogMainView = LayoutInflater.from(mainActivity).inflate(R.layout.mission_requirements_layout, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogMainView);

        int cardWidth = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_width);
        int cardHeight = (int) mainActivity.getResources().getDimension(R.dimen.sbc_card_height);

        // The reward card is found by rewardPlayerId; the same card is shown here and later passed
        // to finishMission.
        final Card rewardCard = mainActivity.getAppManager().getCardDao().findById(mission.rewardPlayerId);
        ViewGroup rewardSBCViewGroup = (ViewGroup) dialogMainView.findViewById(R.id.reward_sbc_card);
        final CardService cardService = mainActivity.getAppManager().getCardService();
        CardGridFiller.showInView(cardService, this, rewardSBCViewGroup, rewardCard, cardWidth, cardHeight);

        final boolean missionFinished = appManager.getStateService().isMissionFinished(mission.code);
        final boolean isActive = mission.code.equals(appManager.getStateService().getCurrentMission());
        final StateService stateService = appManager.getStateService();

        // Counter i belongs to requirement i, so the loop needs at least three entries in
        // missionItems; fewer makes get(i) throw IndexOutOfBoundsException.
        final int[] missionCnts = new int[] {stateService.getMissionCnt1(), stateService.getMissionCnt2()
                , stateService.getMissionCnt3()};
        int[] reqs = new int[] {R.id.req1, R.id.req2, R.id.req3};

        boolean allFullfilled = true;
        for(int i = 0; i < reqs.length; i++) {
            int reqId = reqs[i];
            ViewGroup viewGroup = (ViewGroup) dialogMainView.findViewById(reqId);
            MissionRequirement missionItem = mission.missionItems.get(i);
            int missionCnt = missionCnts[i];
            TextView itemTxt = (TextView) viewGroup.findViewById(R.id.item_txt);

            itemTxt.setText(getMissionItemText(missionItem, missionCnt, isActive, missionFinished));

            // A row is done when the mission is finished, or when it is active and its counter has
            // reached the requirement. For example, required 5 with counter 5 gets a checkbox, but
            // counter 4 clears allFullfilled. An inactive, unfinished mission never shows checks.
            if(!missionFinished && (!isActive || missionItem.getCount() > missionCnt)) {
                allFullfilled = false;
            } else {
                ImageView checkbox = (ImageView) viewGroup.findViewById(R.id.item_checkbox);
                checkbox.setImageResource(R.drawable.checkbox);
            }
        }

        Button activateButton = (Button) dialogMainView.findViewById(R.id.activate_mission);
        View rewardButton = dialogMainView.findViewById(R.id.reward_mission);
        TextView status = (TextView) dialogMainView.findViewById(R.id.mission_status);

        // The status line prefers finished over active, and active over not active.
        if(missionFinished) {
            status.setText(R.string.mission_finished);
        } else if(isActive) {
            status.setText(R.string.mission_active);
        } else {
            status.setText(R.string.mission_not_active);
        }

        // The activate button is hidden only for the active, unfinished mission. A finished
        // mission keeps the button, relabelled as restart.
        if(isActive && !missionFinished) {
            activateButton.setVisibility(View.GONE);
        } else {

            if(missionFinished) {
                activateButton.setText(R.string.restart_mission);
            }

            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (missionFinished) {
                        // The finished flag is cleared before the mission becomes current, so a
                        // restarted mission is not counted as finished in the loop below.
                        appManager.getStateService().restartMission(mission.code);
                    }
                    stateService.setCurrentMissionCode(mission.code);
                    stateService.setMissionCnt1(0, true);
                    stateService.setMissionCnt2(0, true);
                    // The third counter of these missions starts from what is already finished
                    if (mission.rewardPlayerId == 1) {
                        // Counts every finished mission in the current list. With three finished,
                        // the third counter starts at 3.
                        int finished = 0;
                        for (Mission missionIt : missions) {
                            if (stateService.isMissionFinished(missionIt.code)) {
                                finished++;
                            }
                        }
                        stateService.setMissionCnt3(finished, true);
                    } else if(mission.rewardPlayerId == 43885) {
                        int finished = 0;
                        NationDao nationDao = mainActivity.getAppManager().getNationDao();
                        SBCManager sbcManager = new SBCManager(nationDao);
                        // Counts the finished challenges among all values returned by
                        // getSBCs(null, true).
                        for(SquadBuilderChallange sbc : sbcManager.getSBCs(null, true).values()) {
                            if(stateService.isSBCFinished(sbc.code)) {
                                finished++;
                            }
                        }
                        stateService.setMissionCnt3(finished, true);

                    } else {
                        stateService.setMissionCnt3(0, true);
                    }
                    // The dialog is dismissed before refreshGrid so the grid shows the new current
                    // mission and its reset counters.
                    scoreDialog.dismiss();
                    refreshGrid();
                }
            });
        }
        View continueButton = dialogMainView.findViewById(R.id.continue_mission);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        // The reward is offered only for the active, unfinished mission whose three rows are all
        // fulfilled; otherwise the button is hidden.
        if(!missionFinished && isActive && allFullfilled) {
            rewardButton.setOnClickListener(new View.OnClickListener() {
                // Per-listener flag that ignores further taps, so a quick double tap cannot run
                // finishMission twice from one dialog.
                boolean clicked = false;

                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    scoreDialog.dismiss();
                    finishMission(rewardCard, cardService, mission);
                    refreshGrid();
                }
            });
        } else {
            rewardButton.setVisibility(View.GONE);
        }
        scoreDialog.show();
    }

    /**
     * Builds a row's text from the requirement's own text and, when the mission is active,
     * unfinished and the requirement count is not 1, adds how many are still missing.
     */
    private String getMissionItemText(MissionRequirement missionItem, int currentCount, boolean active, boolean missionFinished) {
        int requiredCount = missionItem.getCount();
        // The counter is capped at the requirement so the remainder never goes negative. Required
        // 10 with counter 10000 gives 0 left.
        if (currentCount > requiredCount) {
            currentCount = requiredCount;
        }

        String text = missionItem.getRequirementText(mainActivity) + ((active && !missionFinished && requiredCount != 1) ?
                String.format(mainActivity.getString(R.string.how_many_left), requiredCount - currentCount) : "");

        return text;
    }



    @Override
    public void onStop () {
        // Releases drawables under mainView when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Grants the reward: adds the card to the inventory by id, marks the mission finished, then
     * shows the card in a dialog and a short toast.
     */
    private void finishMission(final Card rewardCard, CardService cardService, Mission mission) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.card = rewardCard;
        cardService.addToInventory(mission.rewardPlayerId);
        appManager.getStateService().finishMission(mission.code);
        CardGridFiller.showCardInDialog(cardService, this, container, rewardCard);
        Toast.makeText(mainActivity.getApplicationContext(), R.string.new_sbc_card, Toast.LENGTH_SHORT).show();
    }

}
