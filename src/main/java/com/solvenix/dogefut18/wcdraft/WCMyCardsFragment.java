/*
 * Shows the player's World Cup draft cards in a filterable grid. onCreateView inflates the layout
 * and, on a fresh start, wires up services and the FilterManager, then waits for the first global
 * layout before calling initViews, which finds views through the parent container. refreshGrid
 * asks WCCardService for the cards matching the filters held by MainActivity plus the local pencil
 * toggle, rebuilds the adapter and updates the empty-list message. Tapping a card either returns
 * it to the squad builder or opens its detail dialog.
 */
package com.solvenix.dogefut18.wcdraft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class WCMyCardsFragment extends Fragment {

    protected WCCardService cardService;
    protected PackViewFactory viewFactory;
    private MainActivity mainActivity;
    private GridView gridview;
    /**
     * The list currently shown: replaced by refreshGrid, trimmed by removeFromGrid and indexed by
     * grid position on clicks.
     */
    private List<CardInfo> myPlayers;
    private FilterManager filterManager;

    /**
     * The parent passed to onCreateView; initViews and the refresh helpers look views up through
     * it rather than through mainView.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    protected OpenPackApplication application;
    protected ActivityUtils activityUtils;
    protected StateService stateService;
    /**
     * Local toggle, false for each new fragment instance, passed as the first argument to
     * getMyPlayers.
     */
    private boolean pencilFilterOn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.wc_my_cards_layout, container, false);

        mainActivity = (MainActivity) getActivity();
        // Reports this fragment's class name as the current screen on every creation, including
        // restores.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        // Services, filters and the deferred initViews are set up only when there is no saved
        // state.
        if (savedInstanceState == null) {

            this.container = container;
            this.inflater = inflater;

            mainActivity = (MainActivity) getActivity();
            application = (OpenPackApplication) getContext().getApplicationContext();
            AppManager appManager = application.getAppManager();
            activityUtils = new ActivityUtils(mainActivity);

            stateService = appManager.getStateService();

            cardService = appManager.getWCCardService();
            viewFactory = new PackViewFactory(getActivity());

            filterManager = new FilterManager(mainActivity, mainView,  mainActivity.getCurrentFilters(),
                    true, appManager);
            // The filter choices are seeded from the inventory list the card service returns at
            // this moment.
            filterManager.initWithInventoryCards(appManager.getWCCardService().getInventoryList());

            filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
                @Override
                public void onChangeFilters() {
                    refreshGrid();
                }
            });

            // initViews needs the inflated views to be reachable from container, which holds only
            // after the view is attached and laid out. The listener removes itself first, so
            // initViews runs once.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    initViews();
                }
            });
        }
        return mainView;
    }

    /**
     * Binds the controls and fills the grid for the first time. It must run after layout (see
     * onCreateView), because every lookup goes through container.
     */
    public void initViews() {
        gridview = (GridView) container.findViewById(R.id.gridview);
        ImageView chooseFilter = (ImageView) container.findViewById(R.id.choose_filter);
        chooseFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both filter panels are shown or hidden together
                boolean filterShown = container.findViewById(R.id.filter_panel1).getVisibility() == View.GONE;
                container.findViewById(R.id.filter_panel1).setVisibility(filterShown ? View.VISIBLE : View.GONE);
                container.findViewById(R.id.filter_panel2).setVisibility(filterShown ? View.VISIBLE : View.GONE);
            }
        });
        refreshPackInfo();

        // Filters are refreshed before the first refreshGrid so the grid uses the current filter
        // state; the star icon is then synced with MainActivity's favourites flag.
        filterManager.refreshFilters();
        refreshGrid();
        refreshFavorites(mainActivity.getFavoritiesFilterOn());

        final ImageView pencilFilterView = (ImageView) container.findViewById(R.id.choose_pencil);
        pencilFilterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Flips the pencil filter, swaps its icon to match and reloads the grid.
                pencilFilterOn = !pencilFilterOn;
                if (pencilFilterOn) {
                    pencilFilterView.setImageResource(R.drawable.ic_menu_edit_enabled);
                } else {
                    pencilFilterView.setImageResource(R.drawable.ic_menu_edit);
                }
                refreshGrid();
            }
        });

        container.findViewById(R.id.choose_favorities).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The favourites flag is kept in MainActivity rather than here; the icon and grid
                // are refreshed after it is flipped.
                mainActivity.setFavoritiesFilterOn(!mainActivity.getFavoritiesFilterOn());
                refreshFavorites(mainActivity.getFavoritiesFilterOn());
                refreshGrid();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CardInfo cardInfo = myPlayers.get(position);

                // When the squad builder opened this screen, a tap picks the card: its inventory
                // id is handed to MainActivity and the squad builder for the current challenge is
                // reopened. Otherwise the card is shown in a dialog.
                if(mainActivity.isMyCardsInvokedBySquadBuilder()) {
                    mainActivity.setSquadBuilderChoosenCard(cardInfo.inventoryCard.inventoryId);
                    mainActivity.gotoWCSquadBuilder(mainActivity.sbcChallange );
                } else {
                    WCCardGridFiller gridFiller = new WCCardGridFiller(cardService,
                            1, 1, 1, 1, gridview, WCMyCardsFragment.this);
                    gridFiller.showCardInDialog(cardInfo);
                }
            }
        });
    }

    /**
     * Shows how many cards the player has and the formatted score from WCCardService; skipped when
     * the layout has no pack_info2 view.
     */
    private void refreshPackInfo() {
        TextView packInfo = (TextView) container.findViewById(R.id.pack_info2);
        if (packInfo != null) {
            String packInfoStr = String.format(mainActivity.getString(R.string.you_have_cards), cardService.getPlayersCount(), ActivityUtils.formatPrice(cardService.getScore()));
            packInfo.setText(packInfoStr);
        }
    }

    /**
     * Gathers the filters from MainActivity, passing each set filter as its id and each unset one
     * as null, and reloads myPlayers from WCCardService. In squad-builder mode the current squad
     * for the challenge prefix is passed along; otherwise an empty list is.
     */
    public void refreshGrid() {
        CountryInfo country = mainActivity.getCountryInfo();
        RankInfo rank = mainActivity.getRankInfo();
        CardTypeInfo cardType = mainActivity.getCardTypeInfo();
        League leagueFilter = mainActivity.getLeagueFilter();
        Club clubFilter = mainActivity.getClubFilter();

        myPlayers = cardService.getMyPlayers(this.pencilFilterOn,
                country != null ? Integer.valueOf(country.countryId) : null,
                rank != null ? Integer.valueOf(rank.rank) : null,
                cardType != null ? cardType.card : null,
                leagueFilter != null ? Integer.valueOf(leagueFilter.id) : null,
                clubFilter != null ? Integer.valueOf(clubFilter.id) : null,
                mainActivity.getPositionFilter(),
                mainActivity.getFavoritiesFilterOn(), mainActivity.getDuplicatesOnlyFilter(),
                mainActivity.isMyCardsInvokedBySquadBuilder() ? stateService.getMySquad(mainActivity.getSBCPrefix())
                        : new ArrayList<>()
                );

        // gridview stays null until initViews runs; before that only myPlayers is updated.
        if (gridview != null) {
            WCCardAdapter adapter = new WCCardAdapter(myPlayers, getActivity(), inflater, cardService);
            gridview.setAdapter(adapter);
        }

        refreshInfos();
    }

    /**
     * Shows the filled or empty star to match favoritesOn.
     */
    public void refreshFavorites(boolean favoritesOn) {
        ImageView chooseFav = (ImageView) container.findViewById(R.id.choose_favorities);
        chooseFav.setImageResource(favoritesOn ? R.drawable.star_on2 : R.drawable.star_off2);
    }

    /**
     * Shows the no-cards message for an empty list; otherwise hides it and makes the grid visible.
     */
    private void refreshInfos() {
        TextView noPacksInfo = (TextView) container.findViewById(R.id.no_packs_info);
        if (myPlayers.isEmpty()) {
            noPacksInfo.setText(R.string.no_cards);
            noPacksInfo.setVisibility(View.VISIBLE);
        } else {
            noPacksInfo.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the count text, drops the card from myPlayers and has the current adapter redraw.
     */
    public void removeFromGrid(CardInfo myCard) {
        refreshPackInfo();
        myPlayers.remove(myCard);
        notifyGrid();
    }

    /**
     * Casts the grid's adapter to BaseAdapter to signal that its data changed.
     */
    public void notifyGrid() {
        ((BaseAdapter)gridview.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Unbinds drawables from the whole view tree before the normal stop handling.
     */
    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
