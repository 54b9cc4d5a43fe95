/*
 * Keeps a card list's filter state and its filter bar views in step. It counts cards per club
 * within each league and passes those counts to a PopupCreator, which shows the league and
 * position popups. It writes each choice into the shared MainActivity.MyCardsFilters object and
 * switches each filter's chosen, choose and clear views. initWithInventoryCards or initWithCards
 * must run first because they create popupCreator. setupFilters must come next because it stores
 * the listener that every change handler calls. After each change the filters object is updated,
 * the matching views are redrawn, and then onChangeFilters is called.
 */
package com.solvenix.dogefut18.app;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterManager {

    private Activity activity;
    private PopupCreator popupCreator;
    private ActivityUtils activityUtils;
    private ViewGroup container;
    /**
     * Shared with the caller and changed in place by the popup callbacks and the button click
     * handlers.
     */
    private MainActivity.MyCardsFilters filters;
    private OnChangeFilterListener onChangeFilterListener;
    /**
     * Picks the duplicates mode. When true, the choose button turns the filter on and a separate
     * clear button turns it off. When false, a single choose button toggles the filter and its
     * label shows the state.
     */
    private boolean stdDuplicateFilter;
    private AppManager appManager;

    public FilterManager(Activity activity, ViewGroup container, MainActivity.MyCardsFilters filters, boolean stdDuplicateFilter, AppManager appManager) {
        this.activity = activity;
        this.activityUtils = new ActivityUtils(activity);
        this.container = container;
        this.filters = filters;
        this.stdDuplicateFilter = stdDuplicateFilter;
        this.appManager = appManager;
    }

    /**
     * Builds the per-league club counts from each inventory card's card field. Creates a new
     * PopupCreator with every league id from the league DAO, so calling this again replaces the
     * earlier one.
     */
    public void initWithInventoryCards(List<InventoryCard> cards) {
        Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubMapMap;

        clubMapMap = getClubsMap(appManager, cards);

        popupCreator = new PopupCreator(activity, appManager.getLeagueDao().getLeaguesIds(), clubMapMap, container);
    }

    /**
     * Does the same as initWithInventoryCards but reads league and club ids straight from plain
     * Card objects.
     */
    public void initWithCards(List<Card> cards) {
        Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubMapMap;

        clubMapMap = getClubsMapWithCards(appManager, cards);

        popupCreator = new PopupCreator(activity, appManager.getLeagueDao().getLeaguesIds(), clubMapMap, container);
    }

    @NonNull
    private Map<Integer, Map<Integer, PopupCreator.ClubInfo>> getClubsMap(AppManager appManager, List<InventoryCard> cards) {
        Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubMapMap = new HashMap<>();
        for (InventoryCard card : cards) {
            int leagueId = card.card.leagueId;
            Map<Integer, PopupCreator.ClubInfo> map = clubMapMap.get(leagueId);
            // The league entry is created before the club lookup. A league whose clubs are all
            // missing from the DAO still ends up with an empty map.
            if (map == null) {
                map = new LinkedHashMap<>();
                clubMapMap.put(leagueId, map);
            }
            int clubId = card.card.clubId;
            PopupCreator.ClubInfo clubInfo = map.get(clubId);
            if (clubInfo == null) {
                // The DAO is queried only the first time a club is seen, because later cards of
                // that club find it in map.
                Club club = appManager.getClubDao().findById(clubId);
                if (club != null) {
                    clubInfo = new PopupCreator.ClubInfo();
                    map.put(clubId, clubInfo);
                    clubInfo.club = club;
                }
            }
            // If the club was not found, nothing is stored or counted. The next card of the same
            // club repeats the lookup.
            if (clubInfo != null) {
                clubInfo.have++;
            }
        }
        return getClubMapMap(clubMapMap);
    }

    @NonNull
    private Map<Integer, Map<Integer, PopupCreator.ClubInfo>> getClubsMapWithCards(AppManager appManager, List<Card> cards) {
        Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubMapMap = new HashMap<>();
        for (Card card : cards) {
            int leagueId = card.leagueId;
            Map<Integer, PopupCreator.ClubInfo> map = clubMapMap.get(leagueId);
            if (map == null) {
                map = new LinkedHashMap<>();
                clubMapMap.put(leagueId, map);
            }
            int clubId = card.clubId;
            PopupCreator.ClubInfo clubInfo = map.get(clubId);
            if (clubInfo == null) {
                Club club = appManager.getClubDao().findById(clubId);
                if (club != null) {
                    clubInfo = new PopupCreator.ClubInfo();
                    map.put(clubId, clubInfo);
                    clubInfo.club = club;
                }
            }
            if (clubInfo != null) {
                clubInfo.have++;
            }
        }
        return getClubMapMap(clubMapMap);
    }

    @NonNull
    private Map<Integer, Map<Integer, PopupCreator.ClubInfo>> getClubMapMap(Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubMapMap) {
        Map<Integer, Map<Integer, PopupCreator.ClubInfo>> result = new HashMap<>();
        for(Map.Entry<Integer, Map<Integer, PopupCreator.ClubInfo>> entry : clubMapMap.entrySet()) {
            List<PopupCreator.ClubInfo> list = new ArrayList<>();
            for(PopupCreator.ClubInfo info : entry.getValue().values()) {
                list.add(info);
            }
            Collections.sort(list, new Comparator<PopupCreator.ClubInfo>() {
                @Override
                public int compare(PopupCreator.ClubInfo o1, PopupCreator.ClubInfo o2) {
                    // Negating the result reverses compareInts' order, so clubs with the larger
                    // have come first if compareInts sorts ascending.
                    return -CardService.compareInts(o1.have, o2.have);
                }
            });
            Map<Integer, PopupCreator.ClubInfo> clubInfoMap = new LinkedHashMap<>();
            for(PopupCreator.ClubInfo club : list) {
                // The new map is keyed by the Club's own id rather than the card's clubId.
                clubInfoMap.put(club.club.id, club);
            }
            result.put(entry.getKey(), clubInfoMap);
        }

        return result;
    }


    /**
     * Requires popupCreator to be set already. A league change writes both leagueFilter and
     * clubFilter together, so the club is always replaced along with the league.
     */
    public void setupFilters(final OnChangeFilterListener onChangeFilterListener) {
        this.onChangeFilterListener = onChangeFilterListener;
        popupCreator.setupFilters(new PopupCreator.FilterCallBack() {
            @Override
            public void onChangePosition(String position) {
                filters.positionFilter = position;
                onChangeFilterListener.onChangeFilters();
            }

            @Override
            public void onChangeLeague(League league, Club club) {
                filters.leagueFilter = league;
                filters.clubFilter = club;
                onChangeFilterListener.onChangeFilters();
            }
        });
    }


    public void refreshLeague(League league, Club club) {
        popupCreator.refreshLeague(league, club);
    }

    public void refreshPosition(String position) {
        popupCreator.refreshPosition(position);
    }

    /**
     * A null rankInfo means no rank filter: the choose button is shown and the rank text and clear
     * button are hidden. A non-null rankInfo reverses this and shows the rank number. Each view is
     * null-checked, so a layout without one of these ids is tolerated.
     */
    public void refreshRank(RankInfo rankInfo) {
        TextView textView = (TextView) container.findViewById(R.id.chosen_rank);
        Button rankButton = (Button) container.findViewById(R.id.choose_rank);
        Button clearRank = (Button) container.findViewById(R.id.clear_rank);
        if (rankInfo != null) {
            if (textView != null) {
                textView.setText(String.valueOf(rankInfo.rank));
                textView.setVisibility(View.VISIBLE);
            }
            if (clearRank != null) clearRank.setVisibility(View.VISIBLE);
            if (rankButton != null) {
                rankButton.setVisibility(View.GONE);
            }
        } else {
            if (textView != null) textView.setVisibility(View.GONE);
            if (clearRank != null) clearRank.setVisibility(View.GONE);
            if (rankButton != null) rankButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like refreshRank, but shows a small card image loaded from cardTypeInfo.fileName
     * through activityUtils.
     */
    public void refreshCardType(CardTypeInfo cardTypeInfo) {
        final ImageView imageView = (ImageView) container.findViewById(R.id.chosen_card_type);
        final Button choosePng = (Button) container.findViewById(R.id.choose_card_type);
        final Button clearCard = (Button) container.findViewById(R.id.clear_card_type);
        if (cardTypeInfo != null) {
            if (imageView != null) {
                imageView.setImageDrawable(activityUtils.getPngSmallCard(cardTypeInfo.fileName));
                imageView.setVisibility(View.VISIBLE);
            }
            if (clearCard != null) clearCard.setVisibility(View.VISIBLE);
            if (choosePng != null) {
                choosePng.setVisibility(View.GONE);
            }
        } else {
            if (imageView != null) imageView.setVisibility(View.GONE);
            if (clearCard != null) clearCard.setVisibility(View.GONE);
            if (choosePng != null) choosePng.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like refreshRank, but shows the flag image loaded from countryInfo.fileName.
     */
    public void refreshCountry(CountryInfo countryInfo) {
        final ImageView flagImage = (ImageView) container.findViewById(R.id.chosen_flag);
        final Button chooseCountryButton = (Button) container.findViewById(R.id.choose_country);
        Button clearCountryButon = (Button) container.findViewById(R.id.clear_country);
        if (countryInfo != null) {
            if (flagImage != null) {
                flagImage.setImageDrawable(activityUtils.getPngFlag(countryInfo.fileName));
                flagImage.setVisibility(View.VISIBLE);
            }
            if (clearCountryButon != null) clearCountryButon.setVisibility(View.VISIBLE);
            if (chooseCountryButton != null) {
                chooseCountryButton.setVisibility(View.GONE);
            }
        } else {
            if (flagImage != null) flagImage.setVisibility(View.GONE);
            if (clearCountryButon != null) clearCountryButon.setVisibility(View.GONE);
            if (chooseCountryButton != null) chooseCountryButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Unlike the refresh methods, none of these views is null-checked. The container must hold all
     * three duplicates views.
     */
    public void hideDuplicatesFilter() {
        final View chosenDuplicatesView = container.findViewById(R.id.chosen_duplicates);
        Button choseDuplicatesView = (Button) container.findViewById(R.id.choose_duplicates);
        Button clearDuplicatesView = (Button) container.findViewById(R.id.clear_duplicates);
        chosenDuplicatesView.setVisibility(View.GONE);
        choseDuplicatesView.setVisibility(View.GONE);
        clearDuplicatesView.setVisibility(View.GONE);
    }

    /**
     * In standard mode, on shows the chosen marker and clear button, and off shows only the choose
     * button. In the other mode, the marker and clear button are always hidden and the choose
     * button is always shown. Its label reads not_owned when the filter is on and all when it is
     * off.
     */
    public void refreshDuplicatesOnly(boolean duplicatesOnlyFilterOn) {
        final View chosenDuplicatesView = container.findViewById(R.id.chosen_duplicates);
        final Button choseDuplicates = (Button) container.findViewById(R.id.choose_duplicates);
        final Button clearDuplicates = (Button) container.findViewById(R.id.clear_duplicates);

        if (stdDuplicateFilter) {
            if (duplicatesOnlyFilterOn) {
                if (chosenDuplicatesView != null) {
                    chosenDuplicatesView.setVisibility(View.VISIBLE);
                }
                if (clearDuplicates != null) clearDuplicates.setVisibility(View.VISIBLE);
                if (choseDuplicates != null) {
                    choseDuplicates.setVisibility(View.GONE);
                }
            } else {
                if (chosenDuplicatesView != null) {
                    chosenDuplicatesView.setVisibility(View.GONE);
                }
                if (clearDuplicates != null) clearDuplicates.setVisibility(View.GONE);
                if (choseDuplicates != null) choseDuplicates.setVisibility(View.VISIBLE);
            }
        } else {
            if (clearDuplicates != null) clearDuplicates.setVisibility(View.GONE);
            if (chosenDuplicatesView != null) {
                chosenDuplicatesView.setVisibility(View.GONE);
            }
            if (choseDuplicates != null) choseDuplicates.setVisibility(View.VISIBLE);
            if (choseDuplicates != null) {
                if (duplicatesOnlyFilterOn) {
                    choseDuplicates.setText(R.string.not_owned);
                } else {
                    choseDuplicates.setText(R.string.all);
                }
            }
        }
    }


    /**
     * Redraws every filter from the filters object and wires the duplicates choose button and the
     * clear buttons. The handlers call the onChangeFilterListener field, so setupFilters must have
     * run first. This method also calls refreshLeague, which needs popupCreator.
     */
    public void refreshFilters() {
        CountryInfo countryInfo = this.filters.countryInfo;
        RankInfo rankInfo = this.filters.rankInfo;
        CardTypeInfo cardTypeInfo = this.filters.cardTypeInfo;

        Button choseDuplicates = (Button) container.findViewById(R.id.choose_duplicates);
        if (choseDuplicates != null) {
            Log.i("smok", "dupes filter found!");
            choseDuplicates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In standard mode, a click can only turn the filter on; the clear button
                    // turns it off. Otherwise each click flips the flag.
                    if (stdDuplicateFilter) {
                        filters.duplicatesOnlyFilterOn = true;
                    } else {
                        filters.duplicatesOnlyFilterOn = !filters.duplicatesOnlyFilterOn;
                    }
                    refreshDuplicatesOnly(filters.duplicatesOnlyFilterOn);
                    onChangeFilterListener.onChangeFilters();
                }
            });
        } else {
            Log.i("smok", "dupes filter not found!");
        }

        // The views are redrawn from values read before any handler could change them, so the
        // screen matches the filters object at the time of this call.
        refreshCountry(countryInfo);
        refreshRank(rankInfo);
        refreshCardType(cardTypeInfo);
        refreshLeague(filters.leagueFilter, filters.clubFilter);
        refreshPosition(filters.positionFilter);
        refreshDuplicatesOnly(filters.duplicatesOnlyFilterOn);


        Button clearCountryButon = (Button) container.findViewById(R.id.clear_country);
        if (clearCountryButon != null) {
            clearCountryButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filters.countryInfo = null;
                    refreshCountry(null);
                    onChangeFilterListener.onChangeFilters();
                }
            });
        }

        // Despite its variable name, this is the clear_card_type button, and its handler removes
        // the card type filter.
        Button choseCardType = (Button) container.findViewById(R.id.clear_card_type);
        if (choseCardType != null) {
            choseCardType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filters.cardTypeInfo = null;
                    refreshCardType(null);
                    onChangeFilterListener.onChangeFilters();
                }
            });
        }

        Button clearRank = (Button) container.findViewById(R.id.clear_rank);
        if (clearRank != null) {
            clearRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filters.rankInfo = null;
                    refreshRank(null);
                    onChangeFilterListener.onChangeFilters();
                }
            });
        }

        Button clearDuplicates = (Button) container.findViewById(R.id.clear_duplicates);
        if (clearDuplicates != null) {
            clearDuplicates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In non-standard mode the clear button is kept hidden, so this handler only
                    // takes effect in standard mode.
                    filters.duplicatesOnlyFilterOn = false;
                    refreshDuplicatesOnly(false);
                    onChangeFilterListener.onChangeFilters();
                }
            });
        }
    }

    /**
     * Called after each filter change from a popup or a button, once the filters object has
     * already been updated.
     */
    public interface OnChangeFilterListener {
        void onChangeFilters();
    }
}
