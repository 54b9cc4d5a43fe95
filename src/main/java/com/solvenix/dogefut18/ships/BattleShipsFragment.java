/*
 * Lets the player pick up to three inventory cards whose overall ratings must together reach a
 * fixed total before a battleship squad can be set up. onCreateView inflates the layout and wires
 * the card filters. After the first layout pass, initViews wires the buttons and showMainScreen
 * draws the three slots. The choose button either opens the filtered card grid through
 * ItemSelector or, once the sum is high enough, saves a squad and navigates to the squad builder.
 * The selected cards live in the activity's battleShipItems list, which this fragment and the
 * selector share.
 */
package com.solvenix.dogefut18.ships;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.trades.ItemSelector;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BattleShipsFragment extends Fragment {

    /**
     * Formation given to the squad builder challenge when the player moves on to choosing
     * positions.
     */
    public static final String BATTLESHIP_FORMATION = "4-3-3";
    private ViewGroup mainView;
    /**
     * Number of card slots; it also caps how many cards the item selector allows and bounds the
     * loops over viewsIds and closesIds, which must each hold this many ids.
     */
    public static final int MAX_SHIPS_ITEMS = 3;

    /**
     * Required total of the chosen cards' overall ratings: 68 + 63 + 50 + 72 = 253, which
     * showMainScreen compares against the running sum.
     */
    private static final int OVERALL_SUM = 68 + 63 + 50 + 72;
    private static final int[] viewsIds = new int[]{
            R.id.card1,
            R.id.card2,
            R.id.card3
    };

    private static final int[] closesIds = new int[]{
            R.id.cross1,
            R.id.cross2,
            R.id.cross3
    };
    private MainActivity mainActivity;

    private FilterManager filterManager;
    private View itemSelectionView;
    private View mainScreen;

    private TextView overallInfoView;
    private Button chooseCardsButton;
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Recomputed by each showMainScreen call; it decides whether the choose button advances to
     * positions or reopens card selection.
     */
    private boolean overallSumOk = false;
    private AppManager appManager;

    public BattleShipsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container and inflater are kept because initViews, showMainScreen and refreshGrid look
        // up slot views through container and pass both to ItemSelector.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.battleship_choose_cards, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        // The filter manager works on the activity's shipsFilters, the same object refreshGrid
        // reads its position, league, club and duplicates settings from, so filter choices persist
        // between visits.
        filterManager = new FilterManager(mainActivity, mainView, mainActivity.shipsFilters, true, appManager);
        filterManager.initWithInventoryCards(appManager.getCardService().getInventoryList());

        // Any filter change rebuilds the selection grid with the new filter values.
        filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
            @Override
            public void onChangeFilters() {
                refreshGrid();
            }
        });

        itemSelectionView = mainView.findViewById(R.id.screen_item_selection);
        mainScreen = mainView.findViewById(R.id.main_screen);
        overallInfoView = (TextView) mainView.findViewById(R.id.overall_sum_text_view);
        chooseCardsButton = (Button) mainView.findViewById(R.id.button_choose_cards);

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity,getClass().getSimpleName(),null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on a fresh creation; restored instances skip the setup below.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Removed first so the setup runs once, after the first layout pass, when the
                    // slot views have real sizes for CardGridFiller to use.
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);

                    filterManager.refreshFilters();
                    initViews();

                    showMainScreen();

                }
            });
        }
    }

    public void initViews() {
        for (int i = 0; i < BattleShipsFragment.MAX_SHIPS_ITEMS; i++) {
            final int index = i;

            // The cross above slot index removes the card at that same position in
            // battleShipItems; the size check ignores taps on empty slots, and showMainScreen then
            // redraws so remaining cards shift left.
            View close = container.findViewById(closesIds[index]);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mainActivity.battleShipItems.size() > index) {
                        mainActivity.battleShipItems.remove(index);
                        showMainScreen();
                    }
                }
            });


        }
        chooseCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a sufficient sum the cards are saved as a squad and the screen moves on;
                // otherwise the button reopens the card grid.
                if (overallSumOk) {
                    SquadBuilderChallange challange = new SquadBuilderChallange();
                    challange.formation = BATTLESHIP_FORMATION;
                    challange.battleShip = true;
                    challange.code = "statki";

                    // The squad list has 11 entries: the three selected inventory ids first, then
                    // 0 for the eight remaining places. For example, selections 12, 40 and 7 give
                    // [12, 40, 7, 0, 0, 0, 0, 0, 0, 0, 0].
                    List<Integer> inventoryIds = new ArrayList<>();
                    for(int i=0;i<3;i++){
                        inventoryIds.add(mainActivity.battleShipItems.get(i).inventoryId);
                    }
                    for(int i=3;i<11;i++){
                        inventoryIds.add(0);
                    }

                    // Stored under the challenge code so the squad builder opened next finds these
                    // cards.
                    appManager.getStateService().setMySquad(challange.code,inventoryIds);

                    mainActivity.gotoSquadBuilderBattleShip(challange);
                    return;
                }
                showItemSelection();
            }
        });
    }


    public void showItemSelection() {
        itemSelectionView.setVisibility(View.VISIBLE);
        mainScreen.setVisibility(View.GONE);

        refreshGrid();
    }


    public void showMainScreen() {
        itemSelectionView.setVisibility(View.GONE);
        mainScreen.setVisibility(View.VISIBLE);

        // Drops selected cards no longer present in the inventory, then writes the filtered list
        // back to the activity so the close buttons and the selector see the same order as the
        // slots.
        List<InventoryCard> invetoryCards = new ArrayList<>();

        for(InventoryCard inventoryCard: mainActivity.battleShipItems){
            if(appManager.getCardService().cardExistsInInventroy(inventoryCard.inventoryId)){
                invetoryCards.add(inventoryCard);
            }
        }

        mainActivity.battleShipItems = invetoryCards;

        int sum = 0;
        // Slot i shows the i-th remaining card or, when fewer cards are selected, a placeholder
        // background with its cross hidden; overalls of shown cards are summed. For example,
        // overalls 85, 84 and 83 give 252, one short of 253, so the text turns red.
        for (int i = 0; i < BattleShipsFragment.MAX_SHIPS_ITEMS; i++) {
            final View close = container.findViewById(closesIds[i]);
            ViewGroup viewGroup = (ViewGroup) container.findViewById(viewsIds[i]);
            viewGroup.removeAllViews();

            if (invetoryCards.size() > i) {
                InventoryCard inventoryCard = invetoryCards.get(i);
                close.setVisibility(View.VISIBLE);
                CardGridFiller.showInView(mainActivity.getAppManager().getCardService(), this, viewGroup, inventoryCard.card, viewGroup.getWidth(), viewGroup.getHeight());
                // Clears any placeholder background left from an earlier empty state.
                viewGroup.setBackgroundResource(0);

                sum += inventoryCard.card.overall;
            } else {
                close.setVisibility(View.GONE);
                viewGroup.setBackgroundResource(R.drawable.half_rare_gold);
            }
        }

        // Shows both the required total and the current sum through the formatted string resource.
        overallInfoView.setText(mainActivity.getString(R.string.overall_sum_info, OVERALL_SUM, sum));

        if (sum >= OVERALL_SUM) {
            overallSumOk = true;
            overallInfoView.setTextColor(Color.GREEN);
            chooseCardsButton.setText(R.string.choose_positions);

        } else {
            overallSumOk = false;
            overallInfoView.setTextColor(Color.RED);
            chooseCardsButton.setText(R.string.choose_cards);
        }
    }


    private void refreshGrid() {
        // A new selector is built on every refresh; its connector reads
        // mainActivity.battleShipItems at each call, so it always sees the activity's current
        // list, and selection is capped at MAX_SHIPS_ITEMS.
        ItemSelector itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryCard> getTradeItems() {
                return mainActivity.battleShipItems;
            }
        }, mainActivity, container, inflater, mainActivity.shipsFilters.positionFilter, mainActivity.shipsFilters.leagueFilter,
                mainActivity.shipsFilters.clubFilter, BattleShipsFragment.MAX_SHIPS_ITEMS,new HashSet<Integer>() ,null, null,false);

        itemSelector.setDuplicatesOnly(mainActivity.shipsFilters.duplicatesOnlyFilterOn);

        itemSelector.showItemSelection();

    }

    @Override
    public void onStop() {
        // Releases drawables held by the inflated view tree when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


}
