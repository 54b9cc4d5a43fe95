/*
 * Lets the player pick a tournament flag from two tabs: a grid of countries and a grid of owned
 * club badges. The tab buttons toggle which grid is visible and color the active tab green and the
 * other orange. Picking either kind stores an id through the state service and opens the active
 * tournaments screen. Badge picks are stored as negated club ids, which keeps them apart from
 * country ids. The badge list is sorted in place before its adapter and click handler use it, so
 * grid positions match list indices.
 */
package com.solvenix.dogefut18.cards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.ChooseFlagAdapter;
import com.solvenix.dogefut18.adapter.ItemsAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseFlagFragment extends Fragment {
    private View container;
    private LayoutInflater inflater;
    private ViewGroup mainView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.choose_flag_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Deferred so the container lookups in initViews run after this layout is in the
            // container. Nothing is wired on a restored instance.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        final AppManager appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        CardService cardService = appManager.getCardService();
        final View noPacksInfo = this.container.findViewById(R.id.no_packs_info);
        final GridView gridViewFlag = (GridView) this.container.findViewById(R.id.gridview);
        final GridView gridViewBadges = (GridView) this.container.findViewById(R.id.grid_view_badges);

        // Owned club items feeding the badges tab. This one list is shared by the tab button, the
        // adapter and the badge click handler.
        final List<InventoryItem> inventoryItems = appManager.getCardService().getInventoryClubList();
        final View flagButton = this.container.findViewById(R.id.flags_button);
        final View badgesButton = this.container.findViewById(R.id.badges_button);


        // Flags tab: shows the country grid and hides the badge grid and the empty-state notice.
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridViewFlag.setVisibility(View.VISIBLE);
                gridViewBadges.setVisibility(View.GONE);
                noPacksInfo.setVisibility(View.GONE);
                flagButton.setBackgroundResource(R.drawable.custom_button_green);
                badgesButton.setBackgroundResource(R.drawable.custom_button_orange);
            }
        });


        badgesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gridViewFlag.setVisibility(View.GONE);


                // With no owned badges, the tab shows the no_packs_info notice in place of an
                // empty grid.
                if (inventoryItems.size() == 0) {
                    noPacksInfo.setVisibility(View.VISIBLE);
                    gridViewBadges.setVisibility(View.GONE);
                } else {
                    gridViewBadges.setVisibility(View.VISIBLE);
                    noPacksInfo.setVisibility(View.GONE);
                }
                badgesButton.setBackgroundResource(R.drawable.custom_button_green);
                flagButton.setBackgroundResource(R.drawable.custom_button_orange);
            }
        });


        // Sorts by club rarity with CardService.compareInts, in place. The sort runs before the
        // adapter and the click handler read the list, so positions line up.
        Collections.sort(inventoryItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem o1, InventoryItem o2) {
                return CardService.compareInts(o1.club.rarity, o2.club.rarity);
            }
        });

        // No adapter is set for an empty badge list; the grid stays hidden and the notice is
        // shown.
        if (inventoryItems.size() == 0) {
            noPacksInfo.setVisibility(View.VISIBLE);
            gridViewBadges.setVisibility(View.GONE);
        } else {
            gridViewBadges.setAdapter(new ItemsAdapter(inventoryItems, getActivity(), inflater, appManager.getLeagueDao()));
        }


        // Countries for the flag grid. The same list is indexed by grid position in the click
        // handler below.
        final List<CountryInfo> countriesInfo = cardService.getCountriesInfo();
        gridViewFlag.setAdapter(new ChooseFlagAdapter(getContext(), countriesInfo, getActivity(), inflater));
        gridViewFlag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


                final MainActivity mainActivity = (MainActivity) getActivity();
                // A country pick stores its countryId directly, without negation.
                mainActivity.getStateService().setFlag(countriesInfo.get(position).countryId);
                mainActivity.gotoActiveTournaments();
            }
        });

        gridViewBadges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                final MainActivity mainActivity = (MainActivity) getActivity();
                // Resolved against the sorted list, the same order the adapter shows.
                int id2 = inventoryItems.get(position).club.id;
                // club badges are stored as negative flag ids
                mainActivity.getStateService().setFlag(-id2);
                mainActivity.gotoActiveTournaments();
            }
        });
    }


    @Override
    public void onStop () {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
