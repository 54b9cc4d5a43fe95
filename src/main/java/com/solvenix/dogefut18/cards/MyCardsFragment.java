/*
 * Shows the player's inventory cards in a grid, filtered by country, rank, card type, league,
 * club, position, favourites, duplicates and an edit toggle, with most filter values held on
 * MainActivity. On first creation it sets up a FilterManager whose changes call refreshGrid. It
 * also defers initViews to the first global layout pass, so the views that initViews looks up in
 * container exist by then. refreshGrid queries CardService with the current filters and rebuilds
 * the grid adapter. Tapping a card either returns its inventory id to the squad builder or opens
 * it in a dialog through CardGridFiller, which is handed this fragment.
 */
package com.solvenix.dogefut18.cards;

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
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCardsFragment extends Fragment {


    protected ActivityUtils activityUtils;
    /**
     * Toggled by the pencil icon and passed as the first filter to getMyPlayers. Unlike the other
     * filters, which are stored on MainActivity, it is kept only in this fragment.
     */
    private boolean pencilFilterOn;
    protected CardService cardService;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private ViewGroup container;
    private GridView gridview;
    private MainActivity mainActivity;
    private FilterManager filterManager;
    protected PackViewFactory viewFactory;
    protected StateService stateService;
    /**
     * Current grid contents. Grid positions index into this list, so it must match what the
     * adapter was built from.
     */
    private List<CardInfo> myPlayers;
    protected OpenPackApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mainView = (ViewGroup) inflater.inflate(R.layout.my_cards_layout, container, false);
        mainActivity = (MainActivity) this.getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        // Everything below, including container and inflater, is set up only on a fresh creation;
        // initViews and refreshGrid both read those fields.
        if (savedInstanceState == null) {
            this.container = container;
            this.inflater = inflater;

            mainActivity = (MainActivity) this.getActivity();
            application = (OpenPackApplication) this.getContext().getApplicationContext();
            AppManager appManager = application.getAppManager();

            activityUtils = new ActivityUtils(mainActivity);

            stateService = appManager.getStateService();
            cardService = appManager.getCardService();
            viewFactory = new PackViewFactory(getActivity());

            filterManager = new FilterManager(mainActivity, mainView, mainActivity.getCurrentFilters(), true, appManager);
            filterManager.initWithInventoryCards(appManager.getCardService().getInventoryList());
            filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
                @Override
                public void onChangeFilters() {
                    refreshGrid();
                }
            });

            // The listener removes itself before calling initViews, so initViews runs once, after
            // the inflated layout has been laid out.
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


    public void initViews() {

        gridview = container.findViewById(R.id.gridview);

        ImageView chooseFilter = container.findViewById(R.id.choose_filter);
        if (chooseFilter != null) {
            chooseFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View filterBar = container.findViewById(R.id.filter_panel1);
                    View filterBar2 = container.findViewById(R.id.filter_panel2);
                    // Both filter panels are toggled together, based on the first panel's
                    // visibility.
                    boolean isOff = filterBar.getVisibility() == View.GONE;
                    filterBar.setVisibility(isOff ? View.VISIBLE : View.GONE);
                    filterBar2.setVisibility(isOff ? View.VISIBLE : View.GONE);
                }
            });
        }

        refreshPackInfo();

        filterManager.refreshFilters();
        refreshGrid();

        // Sets the star icon from the favourites flag stored on MainActivity rather than in this
        // fragment.
        refreshFavorites(mainActivity.getFavoritiesFilterOn());

        final ImageView pencilFilterView = container.findViewById(R.id.choose_pencil);
        if (pencilFilterView != null) {
            pencilFilterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the local edit filter, swaps the icon to match, and reloads the grid
                    // with the new setting.
                    pencilFilterOn = !pencilFilterOn;
                    if (pencilFilterOn) {
                        pencilFilterView.setImageResource(R.drawable.ic_menu_edit_enabled);
                    } else {
                        pencilFilterView.setImageResource(R.drawable.ic_menu_edit);
                    }

                    refreshGrid();
                }
            });
        }

        View chooseFavorites = container.findViewById(R.id.choose_favorities);
        if (chooseFavorites != null) {

            chooseFavorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The favourites flag lives on MainActivity, so it is toggled there and then
                    // read back for both the icon and the query.
                    mainActivity.setFavoritiesFilterOn(!mainActivity.getFavoritiesFilterOn());
                    refreshFavorites(mainActivity.getFavoritiesFilterOn());
                    refreshGrid();
                }
            });
        }

        if (gridview != null) {
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View v,
                                        int position, long id) {
                    // The tapped position indexes myPlayers, which refreshGrid and removeFromGrid
                    // keep in step with the adapter.
                    final CardInfo packPlayer = myPlayers.get(position);

                    // In squad-builder mode the tap picks a card: its inventory id is stored on
                    // MainActivity and the squad builder is reopened with sbcChallange.
                    if (mainActivity.isMyCardsInvokedBySquadBuilder()) {
                        mainActivity.setSquadBuilderChoosenCard(packPlayer.inventoryCard.inventoryId);
                        mainActivity.gotoSquadBuilder(mainActivity.sbcChallange);
                    } else {
                        // Otherwise the card opens in a dialog; CardGridFiller is given the grid
                        // and this fragment.
                        CardGridFiller cardGridFiller = new CardGridFiller(cardService, 1, 1, 1,
                                1, gridview, MyCardsFragment.this);
                        cardGridFiller.showCardInDialog(packPlayer);
                    }

                }
            });
        }
    }

    private void refreshPackInfo() {
        TextView packInfo2 = container.findViewById(R.id.pack_info2);
        if (packInfo2 != null) {
            // Fills the header with the inventory card count and the formatted total returned by
            // getScore.
            packInfo2.setText(String.format(mainActivity.getString(R.string.you_have_cards), cardService.getPlayersCount(), ActivityUtils.formatPrice(cardService.getScore())));
        }
    }

    public void refreshGrid() {

        CountryInfo countryInfo = mainActivity.getCountryInfo();
        RankInfo rankInfo = mainActivity.getRankInfo();
        CardTypeInfo cardTypeInfo = mainActivity.getCardTypeInfo();
        League leagueFilter = mainActivity.getLeagueFilter();
        Club clubFilter = mainActivity.getClubFilter();
        // Each filter not set on MainActivity is passed as null. In squad-builder mode the current
        // squad for the SBC prefix is also passed; otherwise an empty list is passed.
        myPlayers = cardService.getMyPlayers(pencilFilterOn,
                countryInfo != null ? countryInfo.countryId : null,
                rankInfo != null ? rankInfo.rank : null, cardTypeInfo != null ? cardTypeInfo.card : null,
                leagueFilter != null ? leagueFilter.id : null,
                clubFilter != null ? clubFilter.id : null,
                mainActivity.getPositionFilter(),
                mainActivity.getFavoritiesFilterOn(),
                mainActivity.getDuplicatesOnlyFilter(),
                mainActivity.isMyCardsInvokedBySquadBuilder() ? stateService.getMySquad(mainActivity.getSBCPrefix()) : new ArrayList<Integer>());

        // A new adapter is built on every refresh rather than updating the old one, so the grid
        // shows exactly this query's list.
        if (gridview != null) {
            CardAdapter adapter = new CardAdapter(myPlayers,
                    this.getActivity(), inflater, cardService);
            gridview.setAdapter(adapter);
        }

        refreshInfos();
    }

    public void refreshFavorites(boolean favoritiesFilterOn) {
        ImageView chooseFav = container.findViewById(R.id.choose_favorities);
        chooseFav.setImageResource(favoritiesFilterOn ? R.drawable.star_on2 : R.drawable.star_off2);
    }

    private void refreshInfos() {
        TextView noPacksTextView = (TextView) container.findViewById(R.id.no_packs_info);

        // An empty result shows the no-cards message; a non-empty result hides it and makes the
        // grid visible.
        if (myPlayers.isEmpty()) {
            noPacksTextView.setText(R.string.no_cards);
            noPacksTextView.setVisibility(View.VISIBLE);
        } else {
            noPacksTextView.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header counts are re-read from cardService first. The card is then removed from myPlayers,
     * the list the adapter was built from, and the adapter is told to redraw.
     */
    public void removeFromGrid(CardInfo packCard) {

        refreshPackInfo();

        myPlayers.remove(packCard);

        notifyGrid();

    }

    /**
     * Needs refreshGrid to have set the adapter first; the cast expects a BaseAdapter.
     */
    public void notifyGrid() {
        ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Passes the whole inflated layout to unbindDrawables as the screen stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
