/*
 * Bet screen for the mine game, where the player builds a stake and picks a bomb count. Both
 * values live on MainActivity (minesweeperStake, howManyBombs), so they survive this fragment and
 * are read by MinesweeperFragment when a round starts. Every stake button changes the shared stake
 * and then calls minesweeperUpdateBet. That method clamps the stake to MINESWEEPER_LIMIT and to
 * the coin balance, then shows it. Play records statistics and navigates to the game without
 * touching the coin balance, which the game screen adjusts cell by cell.
 */
package com.solvenix.dogefut18.minesweeper;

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
import com.solvenix.dogefut18.utils.ActivityUtils;

public class MinesweeperBetFragment extends Fragment {

    private TextView betView;
    private ViewGroup mainView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private View playButton;
    private AppManager appManager;
    private StateService stateService;
    private MainActivity mainActivity;
    /**
     * Blocks a second start from this fragment instance; it is set on Play and never cleared in
     * this class.
     */
    private boolean clicked = false;
    private View  minex1View;
    private View minex3View;
    private View minex5View;
    private View minex24View;
    private static final int MINESWEEPER_LIMIT = 100000;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.minesweeper_bet_layout,
                container, false);
        // Reaches the AppManager through the container's application context, so a non-null
        // container is required here.
        appManager = (((OpenPackApplication)container.getContext().getApplicationContext()).getAppManager());
        stateService = appManager.getStateService();
        mainActivity = ((MainActivity)getActivity());
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity,getClass().getSimpleName(),null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found through the stored container rather than the view parameter.
        playButton = container.findViewById(R.id.play_button);

        // On a restore with saved state, showDraw is skipped, so no listeners are attached and
        // betView stays unset.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    /**
     * initButtons must run first, since minesweeperUpdateBet writes to betView, which initButtons
     * assigns.
     */
    public void showDraw() {
        initButtons();
        minesweeperUpdateBet();
    }

    public void initButtons() {
        betView = (TextView) container.findViewById(R.id.bet);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clicked) {
                    // A zero stake does nothing, and clicked stays false so Play can be pressed
                    // again later.
                    if(mainActivity.minesweeperStake >  0){
                        clicked = true;
                        stateService.addMinesweeperBetCoins(mainActivity.minesweeperStake);
                        // The stake is also counted as win coins. The game later adds each reward
                        // and, on a bomb, subtracts stake plus rewards. A lost round therefore
                        // nets 0 win coins, and a cashed-out one nets stake plus rewards.
                        stateService.addMinesweeperWinCoins(mainActivity.minesweeperStake);
                        stateService.increasePlayedMinesweeper();
                        mainActivity.gotoMineSweeper();
                    }
                }
            }
        });

        container.findViewById(R.id.mine_add_10).setOnClickListener(addClick(10));
        container.findViewById(R.id.mine_add_100).setOnClickListener(addClick(100));
        container.findViewById(R.id.mine_add_1000).setOnClickListener(addClick(1000));
        container.findViewById(R.id.mine_add_10000).setOnClickListener(addClick(10000));

        container.findViewById(R.id.mine_add_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minesweeperClear();
            }
        });
        container.findViewById(R.id.mine_add_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minesweeperMax();
            }
        });

        container.findViewById(R.id.mine_add_x2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minesweeperx2();
            }
        });

        container.findViewById(R.id.mine_add_1on2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minesweeper1on2();
            }
        });
        minex1View = container.findViewById(R.id.mine_x1);
        minex3View = container.findViewById(R.id.mine_x3);
        minex5View = container.findViewById(R.id.mine_x5);
        minex24View = container.findViewById(R.id.mine_x24);
        // Paints the current selection before any click, as howManyBombs may already hold a value
        // from an earlier visit.
        setColorsForXButtons();
        minex1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bomb count is stored on the activity because MinesweeperFragment builds its
                // Minesweeper from it.
                mainActivity.howManyBombs = 1;
                setColorsForXButtons();
            }
        });
        minex3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.howManyBombs = 3;
                setColorsForXButtons();
            }
        });
        minex5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.howManyBombs = 5;
                setColorsForXButtons();
            }
        });
        minex24View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.howManyBombs = 24;
                setColorsForXButtons();
            }
        });
    }

    /**
     * The selected count turns green and the rest red; a value other than 1, 3, 5 or 24 leaves all
     * four red.
     */
    private void setColorsForXButtons(){
        minex1View.setBackgroundResource(mainActivity.howManyBombs == 1 ? R.color.rouletteGreen : R.color.rouletteRed);
        minex3View.setBackgroundResource(mainActivity.howManyBombs == 3 ? R.color.rouletteGreen : R.color.rouletteRed);
        minex5View.setBackgroundResource(mainActivity.howManyBombs == 5 ? R.color.rouletteGreen : R.color.rouletteRed);
        minex24View.setBackgroundResource(mainActivity.howManyBombs == 24 ? R.color.rouletteGreen : R.color.rouletteRed);
    }

    /**
     * The value is captured as final so each stake button adds its own fixed amount.
     */
    private View.OnClickListener addClick(final int value) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minesweeperAddBet(value);
            }
        };
    }

    /**
     * For example, a stake of 95000 plus 10000 gives 105000, which minesweeperUpdateBet lowers to
     * 100000.
     */
    public void minesweeperAddBet(int val) {
        mainActivity.minesweeperStake += val;
        minesweeperUpdateBet();
    }

    /**
     * The limit is applied before the balance. With 500 coins, a stake of 1000 is under the limit
     * but becomes 500 with the not-enough-coins toast. A negative balance ends at 0.
     */
    private void minesweeperUpdateBet() {
        if(mainActivity.minesweeperStake > MINESWEEPER_LIMIT){
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.limit)+" "+MINESWEEPER_LIMIT, Toast.LENGTH_SHORT).show();
            mainActivity.minesweeperStake = MINESWEEPER_LIMIT;
        }
        if(mainActivity.minesweeperStake > stateService.getCoins()){
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();

            // The balance is a long and is narrowed to int here, after the stake has already been
            // held to at most MINESWEEPER_LIMIT.
            mainActivity.minesweeperStake = (int)stateService.getCoins();
            if(mainActivity.minesweeperStake < 0){
                mainActivity.minesweeperStake = 0;
            }
        }
        betView.setText(String.valueOf(mainActivity.minesweeperStake));
    }

    public void minesweeperClear() {
        mainActivity.minesweeperStake = 0;
        minesweeperUpdateBet();
    }

    /**
     * Sets the stake to the smaller of the balance and the limit, with a floor of 0. The update
     * that follows then usually finds nothing to clamp.
     */
    public void minesweeperMax() {
        long stateServiceCoins = stateService.getCoins();
        if(stateServiceCoins > MINESWEEPER_LIMIT){
            mainActivity.minesweeperStake = MINESWEEPER_LIMIT;
        }else{
            mainActivity.minesweeperStake = (int)stateServiceCoins;
        }
        if(mainActivity.minesweeperStake < 0){
            mainActivity.minesweeperStake = 0;
        }
        minesweeperUpdateBet();
    }

    /**
     * Integer halving, so 15 becomes 7 and 1 becomes 0.
     */
    public void minesweeper1on2() {
        mainActivity.minesweeperStake = mainActivity.minesweeperStake / 2;
        minesweeperUpdateBet();
    }

    /**
     * Doubling relies on the update to clamp: for example, 60000 becomes 120000 and is then cut to
     * 100000.
     */
    public void minesweeperx2() {
        mainActivity.minesweeperStake = mainActivity.minesweeperStake * 2;
        minesweeperUpdateBet();
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
