/*
 * Shows the player's owned packs in a grid and opens the matching screen when one is tapped.
 * onCreateView inflates the layout and fetches the AppManager and host MainActivity. On a fresh
 * start onViewCreated then runs showDraw, which hides the button panels, fills the grid through
 * refreshGrid and wires the click handler. refreshGrid turns each MyPack from MyPacksDao into an
 * InventoryObject, and the grid position the user picks indexes that same list.
 */
package com.solvenix.dogefut18.mycases;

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
import com.solvenix.dogefut18.cases.CaseService;
import com.solvenix.dogefut18.inventory.InventoryAdapter;
import com.solvenix.dogefut18.inventory.InventoryObject;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPacksFragment extends Fragment {
    private MainActivity mainActivity;
    /**
     * Parent view group from onCreateView; all view lookups go through it rather than through
     * mainView.
     */
    private ViewGroup container;
    /**
     * Backing list of the grid adapter, so a grid position is also an index here.
     */
    private List<InventoryObject> inventoryObjects;
    private ViewGroup mainView;
    private GridView gridView;
    private AppManager appManager;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout, container, false);
        // The container must be non-null here, since its context supplies the application object
        // that holds the AppManager.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();

        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When state is restored, showDraw is not run from here, so gridView and inventoryObjects
        // stay unset until it is.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        container.findViewById(R.id.buttons_panel).setVisibility(View.GONE);
        container.findViewById(R.id.buttons_panel2).setVisibility(View.GONE);
        gridView = (GridView) container.findViewById(R.id.gridview);
        refreshGrid();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                InventoryObject inventoryObject = inventoryObjects.get(position);
                Case aCase = inventoryObject.inventoryCase;


                // The card limit is checked before any pack type, so nothing opens or is removed
                // once the player holds CARD_LIMIT or more players.
                if (appManager.getCardService().getPlayersCount() >= CollectionFragment.CARD_LIMIT) {
                    Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.card_limit_exceeded, CollectionFragment.CARD_LIMIT), Toast.LENGTH_SHORT).show();
                } else if (inventoryObject.inventoryCase.isScratch()) {
                    // The scratch screen takes no pack id, so the owned pack is used up here.
                    mainActivity.setCase(aCase);
                    appManager.getMyPacksDao(mainActivity).removeCase(inventoryObject.myCaseId);
                    mainActivity.gotoScratches();
                } else if (inventoryObject.inventoryCase.isCase()) {
                    mainActivity.setCase(aCase);
                    mainActivity.gotoCaseOfPack(inventoryObject.myCaseId);
                } else if (inventoryObject.inventoryCase.isLlama()) {
                    mainActivity.setCase(aCase);
                    mainActivity.gotoOpenLlamaPackNew(inventoryObject.myCaseId);
                } else if (inventoryObject.inventoryCase.isWheel()) {
                    mainActivity.setCase(aCase);
                    mainActivity.gotoLuckyWheelLauncherNew(inventoryObject.myCaseId);
                } else {
                    mainActivity.setCase(aCase);
                    mainActivity.gotoOpenPack(inventoryObject.myCaseId);
                }
            }
        });
    }

    public void refreshGrid() {
        // Rebuilt from the database on each call, keeping the newest-first order that MyPacksDao
        // returns.
        this.inventoryObjects = new ArrayList<InventoryObject>();

        CaseService caseService = appManager.getCaseService();
        MyPacksDao myPacksDao = appManager.getMyPacksDao(mainActivity);

        for (MyPack myPack : myPacksDao.getMyCasesList()) {
            InventoryObject io = new InventoryObject();
            io.inventoryCase = caseService.getCaseByCode(myPack.caseCode);
            io.myCaseId = myPack.id;
            inventoryObjects.add(io);
        }

        // With no packs, the empty-state text replaces the grid and no adapter is set.
        if (inventoryObjects.size() == 0) {
            container.findViewById(R.id.no_packs_info).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

        } else {
            gridView.setAdapter(new InventoryAdapter(getContext(), inventoryObjects, getActivity(), inflater, false));
        }
    }

    @Override
    public void onStop() {
        // Releases the drawables of this view tree before the base onStop runs.
        ActivityUtils.unbindDrawables(this.mainView);
        super.onStop();
    }
}
