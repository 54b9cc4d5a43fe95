/*
 * Lists the packs the player owns in a grid and opens the one tapped. onCreateView inflates the
 * layout and caches the inflater, container, app manager and activity. On a fresh start,
 * onViewCreated then calls showDraw, which hides the button panel, finds the grid and fills it
 * through refreshGrid. View lookups go through the container passed to onCreateView, so showDraw
 * and refreshGrid depend on onCreateView having run first. A tap hands the tapped entry's case and
 * stored row id to the activity, which moves on to the pack-opening screen.
 */
package com.solvenix.dogefut18.wcdraft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.cases.CaseService;
import com.solvenix.dogefut18.inventory.InventoryAdapter;
import com.solvenix.dogefut18.inventory.InventoryObject;
import com.solvenix.dogefut18.mycases.MyPack;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class WCMyPacksFragment extends Fragment {

    private GridView gridView;
    private LayoutInflater inflater;
    private ViewGroup container;
    private List<InventoryObject> inventoryObjects;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // showDraw and refreshGrid look up their views through this container and build the
        // adapter with this inflater, so both are kept.
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout, container, false);
        // The container must be non-null here, and the application object must be an
        // OpenPackApplication or the cast fails.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When state is being restored, showDraw is skipped, so this fragment sets no adapter and
        // no click listener on that pass.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        container.findViewById(R.id.buttons_panel).setVisibility(View.GONE);
        gridView = (GridView) container.findViewById(R.id.gridview);
        refreshGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // position indexes inventoryObjects, which refreshGrid built in the same order it
                // gave to the adapter.
                InventoryObject inventoryObject = inventoryObjects.get(position);
                Case inventoryCase = inventoryObject.inventoryCase;
                mainActivity.setCase(inventoryCase);
                mainActivity.gotoWCOpenPack(inventoryObject.myCaseId);
            }
        });
    }

    public void refreshGrid() {
        // A new list is built on each call, so the click listener always reads the entries from
        // the latest refresh.
        inventoryObjects = new ArrayList<>();
        CaseService caseService = appManager.getCaseService();
        for (MyPack myPack : appManager.getWCMyPacksDao(mainActivity).getMyCasesList()) {
            InventoryObject inventoryObject = new InventoryObject();
            // The stored pack code is resolved to its Case, and the row id is kept so the open
            // screen can refer back to that exact row.
            inventoryObject.inventoryCase = caseService.getCaseByCode(myPack.caseCode);
            inventoryObject.myCaseId = myPack.id;
            inventoryObjects.add(inventoryObject);
        }
        // With no owned packs, the "no packs" message is shown and the grid is hidden instead of
        // being given an empty adapter.
        if (inventoryObjects.size() == 0) {
            container.findViewById(R.id.no_packs_info).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            InventoryAdapter inventoryAdapter = new InventoryAdapter(getContext(), inventoryObjects,
                    getActivity(), inflater, false);
            gridView.setAdapter(inventoryAdapter);
        }
    }


    @Override
    public void onStop() {
        // Drawables under the root view are unbound before the superclass stop runs.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
