/*
 * Shows the player's openable items in a grid, filtered by one of five category tabs. The chosen
 * category is stored on MainActivity rather than here. Each tab click writes it there and then
 * calls refreshHeaderText and refreshGrid, which both read it back. refreshGrid rebuilds
 * inventoryObjects from the case service and hands it to a new adapter. A grid click looks up that
 * list by position, checks the coin balance (and, for non-scratch items, the card limit), passes
 * the case to the activity and navigates to the matching opening screen.
 */
package com.solvenix.dogefut18.inventory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CollectionFragment;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class InventoryFragment extends Fragment {

    /**
     * The order of these values has no effect here; every check in this class compares them by
     * identity.
     */
    public enum InventoryState {PACKS, SCRATCHES, CASES, LLAMAS, WHEEL};

    private MainActivity mainActivity;
    /**
     * Replaced on each refreshGrid. The grid click handler indexes it by position, so it must be
     * the same list the current adapter was built from.
     */
    private List<InventoryObject> inventoryObjects;
    private GridView gridView;

    private AppManager appManager;

    private View packButton;
    private View scratchesButton;
    private View casesButton;
    private View llamasButton;
    private View wheelsButton;

    /**
     * Saved in onCreateView because showDraw finds its views through container and refreshGrid
     * passes inflater to the adapter.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout, container, false);

        // The app manager comes from the application object, which supplies both the case service
        // and the card service used below.
        appManager = ((OpenPackApplication)
                container.getContext().getApplicationContext()).getAppManager();

        mainActivity = (MainActivity) getActivity();
        // Reports the screen to Firebase Analytics under this class's simple name,
        // InventoryFragment.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation with no saved state runs showDraw.
        if (savedInstanceState==null){
            showDraw();
        }
    }

    /**
     * Must run after onCreateView has set container, inflater, mainActivity and appManager.
     * Inside, the button fields are assigned before refreshHeaderText recolours them, and gridView
     * is assigned before refreshGrid sets its adapter.
     */
    public void showDraw(){
        scratchesButton = container.findViewById(R.id.scratches_button);
        packButton = container.findViewById(R.id.packs_button);
        casesButton = container.findViewById(R.id.cases_button);
        llamasButton = container.findViewById(R.id.piniatas_button);
        wheelsButton = container.findViewById(R.id.wheels_button);


        // All five tab listeners follow the same pattern: store the category on the activity,
        // recolour the tabs, then rebuild the grid for that category.
        scratchesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.inventoryState = InventoryState.SCRATCHES;
                refreshHeaderText();
                refreshGrid();
            }
        });

        packButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.inventoryState = InventoryState.PACKS;
                refreshHeaderText();
                refreshGrid();
            }
        });

        casesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.inventoryState = InventoryState.CASES;
                refreshHeaderText();
                refreshGrid();
            }
        });

        llamasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.inventoryState = InventoryState.LLAMAS;
                refreshHeaderText();
                refreshGrid();
            }
        });

        wheelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.inventoryState = InventoryState.WHEEL;
                refreshHeaderText();
                refreshGrid();
            }
        });

        refreshHeaderText();
        gridView = (GridView) container.findViewById(R.id.gridview);
        refreshGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // position is valid because the adapter was built from this same list in the
                // latest refreshGrid.
                InventoryObject inventoryObject = inventoryObjects.get(position);
                Case cas = inventoryObject.inventoryCase;
                // Scratch items are paid for right here. For example, with a price of 100 and 80
                // coins, the toast appears and nothing changes. With 150 coins, the case is set,
                // 100 is taken and the balance becomes 50.
                if (inventoryObject.inventoryCase.isScratch()){
                    if (mainActivity.getCoins()<cas.getPrice()){
                        Toast toast = Toast.makeText(mainActivity.getApplicationContext(),
                                getString(R.string.not_enough_coins), Toast.LENGTH_SHORT);
                        toast.show();
                    }else {
                        mainActivity.setCase(cas);
                        mainActivity.addCoins(-cas.getPrice());
                        // Refreshes the coin display after the deduction and before leaving for
                        // the scratch screen, so it shows the new balance.
                        mainActivity.updateCoinsMenuItem();
                        mainActivity.gotoScratches();
                    }
                } else {
                    if (mainActivity.getCoins()<cas.getPrice()){
                        Toast toast = Toast.makeText(mainActivity.getApplicationContext(),
                                getString(R.string.not_enough_coins), Toast.LENGTH_SHORT);
                        toast.show();
                    }else if (appManager.getCardService().getPlayersCount()>=CollectionFragment.CARD_LIMIT){
                        Toast toast = Toast.makeText(mainActivity.getApplicationContext(),
                                getString(R.string.card_limit_exceeded, CollectionFragment.CARD_LIMIT), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else {
                        // The case goes to the activity before navigation, and each goto call
                        // below is given null or no argument.
                        mainActivity.setCase(cas);
                        // The next screen is chosen by caseType. CASE, LLAMA and WHEEL each have
                        // their own screen.
                        if (cas.caseType == Case.CaseType.CASE){
                            mainActivity.gotoCaseOfPack(null);
                        }else if (cas.caseType == Case.CaseType.LLAMA){
                            mainActivity.gotoOpenLlamaPack(null);
                        }else if (cas.caseType == Case.CaseType.WHEEL){
                            mainActivity.gotoLuckyWheelLauncher();
                        }else {
                            // Any other type ends up here, which covers PACK.
                            mainActivity.gotoOpenPack(null);
                        }
                    }
                }
            }
        });
    }


    /**
     * Gives the selected tab the green background and every other tab the orange one. Because this
     * is rerun on each tab click, the previous tab's green is reset.
     */
    private void refreshHeaderText() {
        if (mainActivity.inventoryState == InventoryState.PACKS) {
            packButton.setBackgroundResource(R.drawable.custom_button_green);
            scratchesButton.setBackgroundResource(R.drawable.custom_button_orange);
            casesButton.setBackgroundResource(R.drawable.custom_button_orange);
            llamasButton.setBackgroundResource(R.drawable.custom_button_orange);
            wheelsButton.setBackgroundResource(R.drawable.custom_button_orange);
        }else if (mainActivity.inventoryState == InventoryState.LLAMAS) {
            scratchesButton.setBackgroundResource(R.drawable.custom_button_orange);
            packButton.setBackgroundResource(R.drawable.custom_button_orange);
            casesButton.setBackgroundResource(R.drawable.custom_button_orange);
            llamasButton.setBackgroundResource(R.drawable.custom_button_green);
            wheelsButton.setBackgroundResource(R.drawable.custom_button_orange);
        }
        else if (mainActivity.inventoryState == InventoryState.SCRATCHES) {
            scratchesButton.setBackgroundResource(R.drawable.custom_button_green);
            packButton.setBackgroundResource(R.drawable.custom_button_orange);
            casesButton.setBackgroundResource(R.drawable.custom_button_orange);
            llamasButton.setBackgroundResource(R.drawable.custom_button_orange);
            wheelsButton.setBackgroundResource(R.drawable.custom_button_orange);
        }
        else if (mainActivity.inventoryState == InventoryState.WHEEL) {
            casesButton.setBackgroundResource(R.drawable.custom_button_orange);
            packButton.setBackgroundResource(R.drawable.custom_button_orange);
            scratchesButton.setBackgroundResource(R.drawable.custom_button_orange);
            llamasButton.setBackgroundResource(R.drawable.custom_button_orange);
            wheelsButton.setBackgroundResource(R.drawable.custom_button_green);
        }
        else {
            casesButton.setBackgroundResource(R.drawable.custom_button_green);
            packButton.setBackgroundResource(R.drawable.custom_button_orange);
            scratchesButton.setBackgroundResource(R.drawable.custom_button_orange);
            llamasButton.setBackgroundResource(R.drawable.custom_button_orange);
            wheelsButton.setBackgroundResource(R.drawable.custom_button_orange);
        }
    }

    public void refreshGrid(){
        inventoryObjects = new ArrayList<>();
        List<Case> cases = appManager.getCaseService().getCases();

        for (Case cas : cases){

            // Keeps only cases whose type matches the current category and whose hidden flag is
            // false. The extra parentheses around the last three clauses do not change the result,
            // because && binds tighter than ||.
            if ((mainActivity.inventoryState == InventoryState.PACKS
                    && cas.caseType == Case.CaseType.PACK && !cas.hidden)
                    || (mainActivity.inventoryState == InventoryState.SCRATCHES
                    && cas.caseType == Case.CaseType.SCRATCH && !cas.hidden)
                    || (mainActivity.inventoryState  == InventoryState.CASES
                    && cas.caseType == Case.CaseType.CASE && !cas.hidden
                    || (mainActivity.inventoryState  == InventoryState.LLAMAS
                     && cas.caseType == Case.CaseType.LLAMA && !cas.hidden)
                    || ( mainActivity.inventoryState  == InventoryState.WHEEL
                            && cas.caseType == Case.CaseType.WHEEL && !cas.hidden))) {

                InventoryObject inventoryObject = new InventoryObject();
                inventoryObject.inventoryCase = cas;
                inventoryObjects.add(inventoryObject);
            }
        }

        // The adapter's last argument is true only while the CASES tab is selected.
        gridView.setAdapter(new InventoryAdapter(getContext(), inventoryObjects, getActivity(), inflater,
                InventoryState.CASES==mainActivity.inventoryState));
    }

    @Override
    public void onStop() {
        // This runs on every stop, applied to mainView (the view inflated in onCreateView), before
        // the superclass's onStop.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
