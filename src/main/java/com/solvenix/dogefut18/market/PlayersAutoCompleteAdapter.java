/*
 * Backs a player-name autocomplete: it holds the complete card list it was given and shows a
 * filtered, capped subset of it. Its ArrayFilter picks cards whose surname starts with the query
 * before cards whose full name merely contains it. Each group is sorted by overall rating, highest
 * first, and the result is cut to 30 cards. The filter then swaps fullList, which getCount,
 * getItem, getView and getItemByName all read. Each row colours the name by whether the card id is
 * in the card service's unique-id set, else whether its type is tradable, and adds rating, card
 * image, flag and club code.
 */
package com.solvenix.dogefut18.market;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class PlayersAutoCompleteAdapter extends ArrayAdapter<Card> implements Filterable {

    private MainActivity mainActivity;
    /**
     * Never replaced; every filter run starts from this complete list.
     */
    private List<Card> originalValues;
    /**
     * Starts as the same list as originalValues and is replaced by each filter result, so it holds
     * at most 30 cards after filtering.
     */
    private List<Card> fullList;
    private PlayersAutoCompleteAdapter.ArrayFilter filter;
    private ActivityUtils activityUtils;
    /**
     * Fetched once in the constructor, so later changes the card service returns as a new set are
     * not seen.
     */
    private Set<Integer> uniqueIds;
    private static final int MAX_LIST_SIZE = 30;

    public PlayersAutoCompleteAdapter(MainActivity mainActivity, List<Card> data) {
        super(mainActivity, android.R.layout.simple_list_item_1, data);
        fullList = data;
        originalValues = data;
        this.mainActivity = mainActivity;
        this.activityUtils = new ActivityUtils(mainActivity);
        this.uniqueIds = mainActivity.getAppManager().getCardService().getUniqueCardIds();

    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public Card getItem(int position) {
        Log.i("smok", "pos: " + position);
        return fullList.get(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PlayersAutoCompleteAdapter.ArrayFilter();
        }
        return filter;
    }

    /**
     * Exact, case-sensitive match, searched only among the cards currently shown; returns the
     * first match or null.
     */
    public Card getItemByName(String name) {
        for (Card card : fullList) {
            if (card.name.equals(name)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Takes the last piece of the name when split on spaces, so "lionel messi" yields "messi".
     */
    private String getSurname(String name) {
        List<String> split = StringUtils.splitBySep(name, " ");
        return split.get(split.size() - 1);
    }

    /**
     * The raw check always runs; the accent-stripped check is skipped when the card has no
     * stripped name.
     */
    private boolean containsWithoutAccent(String query, String queryWithoutAccent, String name, String nameWithoutAccent) {
        return name.contains(query) || (nameWithoutAccent != null && nameWithoutAccent.contains(queryWithoutAccent));
    }

    private boolean startsWithWithoutAccent(String query, String queryWithoutAccent, String name, String nameWithoutAccent) {
        return name.startsWith(query) || (nameWithoutAccent != null && nameWithoutAccent.startsWith(queryWithoutAccent));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item, parent, false);
        }
        TextView textView =
                (TextView) convertView.findViewById(R.id.text1);
        TextView overall =
                (TextView) convertView.findViewById(R.id.overall);
        ImageView cardView =
                (ImageView) convertView.findViewById(R.id.card);
        ImageView flagView =
                (ImageView) convertView.findViewById(R.id.flag);
        TextView clubView =
                (TextView) convertView.findViewById(R.id.club);

        // Each sub-view is null-checked, so a row layout without some of these ids still renders
        // the rest.
        if (textView != null) {
            // Green has priority: a card in the unique-id set shows green even when its type is
            // tradable.
            if (uniqueIds.contains(item.id)) {
                textView.setTextColor(Color.GREEN);
            } else if(item.cardType.isTradable()){
                textView.setTextColor(Color.BLUE);
            } else {
                textView.setTextColor(Color.GRAY);
            }
            textView.setText(item.name);
        }
        if (cardView != null) {
            cardView.setImageDrawable(activityUtils.getPngHalfCard(item.getCardFileName()));
        }
        if (overall != null) {
            overall.setTextColor(PackViewFactory.getColorForSBPosition(item.cardType));
            overall.setText(String.valueOf(item.overall));
        }
        if (flagView != null) {
            flagView.setImageDrawable(activityUtils.getPngFlag(item.getFlagFileName()));
        }
        if (clubView != null) {
            Club club = mainActivity.getAppManager().getClubDao().findById(item.clubId);
            // A club id with no match shows an empty code.
            clubView.setText(club == null ? "" : club.code);
        }

        return convertView;
    }


    private class ArrayFilter extends Filter {
        private Object lock;

        /**
         * Runs on the Filter worker thread. Both query and names are lower-cased, and each card
         * lands in at most one bucket, surname-prefix first. An empty or null prefix skips
         * matching and keeps the original order, still capped to 30.
         */
        protected Filter.FilterResults performFiltering(CharSequence prefix) {
            ArrayList<Card> itemsToReturn = new ArrayList<>();
            Filter.FilterResults results = new Filter.FilterResults();
            if (prefix != null && prefix.length() != 0) {
                String realQuery = prefix.toString().toLowerCase();
                ArrayList<Card> startsWithList = new ArrayList<>();
                ArrayList<Card> containsList = new ArrayList<>();
                String realQueryWithoutAccent = StringUtils.deAccent(realQuery).toLowerCase();

                for (Card card : originalValues) {
                    String lowerCaseName = card.name.toLowerCase();

                    // The stripped name is computed once and cached on the card, so later queries
                    // reuse it.
                    if (card.cleanName == null) {
                        card.cleanName = StringUtils.deAccent(lowerCaseName);
                    }

                    String cleanName = card.cleanName;

                    String surname = getSurname(lowerCaseName);
                    String cleanSurname = getSurname(cleanName);

                    if (startsWithWithoutAccent(realQuery, realQueryWithoutAccent, surname, cleanSurname)) {
                        startsWithList.add(card);
                    }
                    else if (containsWithoutAccent(realQuery, realQueryWithoutAccent, lowerCaseName, cleanName)) {
                        containsList.add(card);
                    }
                }

                Comparator<Card> overallComparator = new Comparator<Card>() {
                    @Override
                    public int compare(Card card1, Card card2) {
                        // Descending by overall: cards rated 90 and 85 give -5, so the 90 sorts
                        // first.
                        return card2.overall - card1.overall;
                    }
                };

                Collections.sort(startsWithList, overallComparator);
                Collections.sort(containsList, overallComparator);

                itemsToReturn.addAll(startsWithList);
                itemsToReturn.addAll(containsList);

            } else {
                itemsToReturn = new ArrayList<>(originalValues);
            }

            ArrayList<Card> itemsToReturn2 = new ArrayList<>();
            int bound = Math.min(MAX_LIST_SIZE, itemsToReturn.size());
            for (int i = 0; i < bound; i++) {
                itemsToReturn2.add(itemsToReturn.get(i));
            }

            results.values = itemsToReturn2;
            results.count = itemsToReturn2.size();

            return results;
        }

        /**
         * Runs on the UI thread. A non-empty result redraws the list; an empty one invalidates it,
         * which the dropdown treats as having no data.
         */
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            if (results.values != null) {
                fullList = (List<Card>) results.values;
            } else {
                fullList = new ArrayList<>();
            }

            if (results.count > 0) {
                PlayersAutoCompleteAdapter.this.notifyDataSetChanged();
            } else {
                PlayersAutoCompleteAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
