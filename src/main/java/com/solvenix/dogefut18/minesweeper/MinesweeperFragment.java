/*
 * Game screen for one round. It builds a Minesweeper from the stake and bomb count that the bet
 * screen left on MainActivity, and wires the 25 cells to checkField. Each safe cell's reward is
 * credited to the coin balance and win statistics at once and summed in wholeReward. A bomb takes
 * back the stake plus that sum, so cashing out only refreshes the coin display and returns to the
 * bet screen. The finish flag stops all further cell clicks once the round is lost or every safe
 * cell is open.
 */
package com.solvenix.dogefut18.minesweeper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.MinesweeperMission;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class MinesweeperFragment extends Fragment {

    private ViewGroup mainView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private View board;
    private View cashOutButton;
    private TextView bombTextView;
    private TextView nextRewardView;
    private TextView totalStakeView;

    private Minesweeper minesweeper;

    private AppManager appManager;
    private MainActivity mainActivity;

    /**
     * Index i of this array is cell i of Minesweeper (0 to 24), so the order must match the board
     * indices.
     */
    private int[] fields = {R.id.field_0, R.id.field_1, R.id.field_2, R.id.field_3, R.id.field_4, R.id.field_5,
    R.id.field_6, R.id.field_7, R.id.field_8, R.id.field_9, R.id.field_10, R.id.field_11, R.id.field_12,
            R.id.field_13, R.id.field_14, R.id.field_15, R.id.field_16, R.id.field_17, R.id.field_18,
            R.id.field_19, R.id.field_20, R.id.field_21, R.id.field_22, R.id.field_23, R.id.field_24};
    /**
     * Set on a bomb or when no safe cell is left; the cell handlers return at once while it is
     * true.
     */
    private boolean finish = false;

    /**
     * Sum of rewards already credited this round, kept so a loss can subtract them again.
     */
    private long wholeReward = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.minesweeper_layout,
                container, false);
        appManager = (((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager());
        mainActivity = ((MainActivity)getActivity());
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity,getClass().getSimpleName(),null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        board = container.findViewById(R.id.board);
        cashOutButton = container.findViewById(R.id.cash_out_button);
        bombTextView = (TextView) container.findViewById(R.id.bomb_view);
        nextRewardView = (TextView) container.findViewById(R.id.next_reward);
        totalStakeView = (TextView) container.findViewById(R.id.total_stake);

        bombTextView.setText(String.valueOf(mainActivity.howManyBombs));

        // A new board with fresh bomb positions is built each time the view is created.
        minesweeper = new Minesweeper(mainActivity.howManyBombs,mainActivity.minesweeperStake,mainActivity.rand);

        if (savedInstanceState == null) {
            showDraw();
        }
    }

    private void showBombs(){
        for(int fieldIndex : minesweeper.getBombs()){
            int fieldId = fields[fieldIndex];
            ViewGroup field = (ViewGroup ) container.findViewById(fieldId);
            // Cells whose view is not found are skipped.
            if(field != null) {
                field.setBackgroundResource(R.drawable.bomb);
            }
        }
    }

    private void refreshInfos(){
        totalStakeView.setText(String.valueOf(minesweeper.getTotalStake()));
        nextRewardView.setText(String.valueOf(minesweeper.nextReward()));
    }

    public void showDraw() {
        // Nothing is credited here, since each reward was already added to the coins when its cell
        // opened.
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.updateCoinsMenuItem();
                mainActivity.gotoMinesweeperBet();
            }
        });

        // Called before any click, so the initial stake and first reward are shown.
        refreshInfos();

        for(int i=0;i<25;i++){
            int fieldId = fields[i];
            ViewGroup field = (ViewGroup ) container.findViewById(fieldId);
            // Each cell layout must have a TextView as its first child, which shows the reward.
            final TextView textView = (TextView) field.getChildAt(0);
            final int fieldNum = i;
            field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finish)
                        return;

                    // Re-clicking an opened cell only refreshes the labels, so a reward is never
                    // paid twice.
                    if(!minesweeper.wasChecked(fieldNum)) {
                        long result = minesweeper.checkField(fieldNum);
                        // For example, with a stake of 100 and 3 bombs, a first safe cell pays
                        // 100*3/22 = 13 (wholeReward 13). A bomb next then removes 100 + 13 = 113
                        // from both coins and win coins.
                        if(result < 0){
                            finish = true;
                            cashOutButton.setVisibility(View.GONE);
                            appManager.getStateService().addMinesweeperWinCoins(-mainActivity.minesweeperStake -
                                wholeReward);
                            appManager.getStateService().addCoins(-mainActivity.minesweeperStake -
                                    wholeReward);
                            mainActivity.updateCoinsMenuItem();
                            showBombs();
                        }else{
                            wholeReward += result;
                            textView.setText("+" + String.valueOf(result));
                            appManager.getStateService().addMinesweeperWinCoins(result);
                            appManager.getStateService().addCoins(result);
                            // The round is won once all safe cells are open. With 24 bombs this
                            // comes after one cell that pays stake*24/1.
                            if(minesweeper.numberOfEmptyFields() == 0){
                                finish = true;
                                MissionManager.increaseMissionCount(appManager.getStateService(), MinesweeperMission.class);
                                showBombs();
                            }
                        }
                    }
                    // After a bomb the stake is 0, so both labels then show 0.
                    refreshInfos();
                }
            });
        }

    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
