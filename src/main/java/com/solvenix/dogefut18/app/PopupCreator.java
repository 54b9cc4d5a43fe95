/*
 * Builds the position and league/club filter popups for a filter bar inside container, and keeps
 * that bar's buttons and labels in step with the current choice. setupFilters wires four buttons:
 * two open PopupMenus and two clear a filter. Every selection or clear first updates the views
 * through refreshPosition or refreshLeague, then reports the new value to the FilterCallBack. The
 * league popup packs league headers, per-league "all" entries and single clubs into menu item ids
 * using MENU_ITEM_SHIFT, and its click listener unpacks them again.
 */
package com.solvenix.dogefut18.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PopupCreator {

    /**
     * Offset that separates club entries from league headers in the league popup: a header uses
     * its league id, the "all" entry uses exactly this value and club i uses this value plus i +
     * 1, so league ids must stay below it for the click listener to tell them apart.
     */
    private static final int MENU_ITEM_SHIFT = 10000;
    private Activity activity;
    private ViewGroup container;
    /**
     * League lookup by id; the same map is iterated to build the popup and queried to turn a
     * clicked id back into a League.
     */
    private Map<Integer, League> laguageIds;
    /**
     * Clubs per league id; each inner map's values are listed in its iteration order, and
     * ClubInfo.have is shown in brackets after the club code.
     */
    private final Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubs;

    public PopupCreator(Activity activity, Map<Integer, League> laguageIds, Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubs, ViewGroup container) {
        this.activity = activity;
        this.laguageIds = laguageIds;
        this.clubs = clubs;
        this.container = container;
    }

    /**
     * Must be called once the container holds all four filter buttons, since each findViewById
     * result is used without a null check; the clear buttons reset the views before passing null
     * to the callback.
     */
    public void setupFilters(final FilterCallBack filterCallBack) {
        final Button positionFilterButton = container.findViewById(R.id.choose_position);
        positionFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Item ids in the popup are indexes into this list, so its order decides what each
                // menu entry maps back to.
                List<String> positionList = Arrays.asList("GK", "ST", "CF", "CAM", "CDM", "CM", "RM", "LM", "RW", "LW", "RWB", "LWB", "RB", "LB", "CB");
                createFormationPopup(positionFilterButton, positionList, filterCallBack);
            }
        });

        final Button leagueFilterButton = container.findViewById(R.id.choose_league);
        leagueFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createLeaguePopup(leagueFilterButton, laguageIds, clubs, filterCallBack);
            }
        });

        Button clearPositionButton = container.findViewById(R.id.clear_position);
        clearPositionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshPosition(null);
                filterCallBack.onChangePosition(null);
            }
        });

        Button clearCountryLeagueButton = container.findViewById(R.id.clear_country_league);
        clearCountryLeagueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshLeague(null, null);
                filterCallBack.onChangeLeague(null, null);
            }
        });
    }

    private void createFormationPopup(final Button showButton, final List<String> positionList,
                                      final FilterCallBack filterCallBack) {
        PopupMenu popup = new PopupMenu(activity, showButton);
        final PopupMenu popupFinal = popup;
        Menu menu = popup.getMenu();

        // Each position becomes an entry whose id and order equal its list index, e.g. "CAM" gets
        // id 3.
        for (int i = 0; i < positionList.size(); ++i) {
            menu.addSubMenu(0, i, i,
                    positionList.get(i));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Turns the id back into the label: id 3 gives "CAM".
                String position = positionList.get(item.getItemId());

                refreshPosition(position);
                filterCallBack.onChangePosition(position);
                popupFinal.dismiss();
                return true;
            }

        });
        popup.show();
    }

    private void createLeaguePopup(Button showButton, final Map<Integer, League> leagues,
                                   final Map<Integer, Map<Integer, PopupCreator.ClubInfo>> clubs,
                                   final FilterCallBack filterCallBack) {
        PopupMenu popup = new PopupMenu(activity, showButton);
        final PopupMenu popupFinal = popup;
        Menu menu = popup.getMenu();

        // Hidden leagues get no entry; every other league becomes an entry whose id and order are
        // the league id, titled with the league code.
        for (League league : leagues.values()) {
            if (league.hidden) {
                continue;
            }
            SubMenu subMenu = menu.addSubMenu(0, league.id, league.id, league.code);

            // Only leagues with at least one club get children: an "all" entry with id
            // MENU_ITEM_SHIFT plus one entry per club, all in a group whose id is the league id,
            // so the listener can recover the league.
            if (clubs != null && clubs.get(league.id) != null && clubs.get(league.id).size() > 0) {
                subMenu.addSubMenu(league.id, MENU_ITEM_SHIFT, 0,
                        activity.getString(R.string.all) + ' ' + league.code);

                List<PopupCreator.ClubInfo> clubsList = new ArrayList(clubs.get(league.id).values());
                if (clubsList != null) {
                    for (int i = 0; i < clubsList.size(); ++i) {
                        PopupCreator.ClubInfo club = clubsList.get(i);
                        // Title is the club code followed by its have count in brackets, such as "
                        // (3)" after the code.
                        String title = club.club.code + " (" + club.have + ")";
                        // The club at list index i gets id MENU_ITEM_SHIFT + i + 1 and order i +
                        // 1, which places it after the "all" entry at order 0.
                        subMenu.addSubMenu(league.id, MENU_ITEM_SHIFT + i + 1, i + 1,
                                title);
                    }
                }
            }


        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Ids below the shift are league headers; a league with clubs returns false so the
                // menu goes on to show its children, while a league without clubs is chosen
                // directly.
                if (itemId < MENU_ITEM_SHIFT) {
                    if (clubs != null && clubs.get(itemId) != null && clubs.get(itemId).size() > 0) {
                        return false;
                    } else {
                        League league = leagues.get(itemId);
                        refreshLeague(league, null);
                        filterCallBack.onChangeLeague(league, null);
                        popupFinal.dismiss();
                        return true;
                    }
                } else if (itemId == MENU_ITEM_SHIFT) {
                    int groupId = item.getGroupId();
                    League league = leagues.get(groupId);

                    refreshLeague(league, null);
                    filterCallBack.onChangeLeague(league, null);
                    popupFinal.dismiss();
                    return true;
                } else if (itemId > MENU_ITEM_SHIFT) {
                    int groupId = item.getGroupId();
                    League league = leagues.get(groupId);
                    // Reverses the id packing: id 10003 gives index 2, the third club in the list.
                    int clubId = item.getItemId() - MENU_ITEM_SHIFT - 1;
                    // Rebuilds the club list from the same inner map, so the index only points at
                    // the right club while that map's values iterate in the same order as when the
                    // menu was built.
                    Club club = (new ArrayList<>(clubs.get(item.getGroupId()).values())).get(clubId).club;
                    refreshLeague(league, club);
                    filterCallBack.onChangeLeague(league, club);
                    popupFinal.dismiss();
                    return true;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Shows the chosen league's flag and, when a club is given, the club code, and swaps the
     * choose button for the clear button; a null league restores the empty state and hides the
     * club label whatever club is passed. Every view is null-checked, so a container lacking any
     * of them still works.
     */
    public void refreshLeague(League league, Club club) {
        ActivityUtils activityUtils = new ActivityUtils(activity);

        TextView clubView = container.findViewById(R.id.chosen_club);
        ImageView leagueView = container.findViewById(R.id.chosen_flag_league);
        Button chooseLeague = container.findViewById(R.id.choose_league);
        Button clearCountryLeageBtn = container.findViewById(R.id.clear_country_league);

        if (league != null) {
            if (leagueView != null) {
                // Flag drawables are named "f_" followed by the league's flagId.
                leagueView.setImageDrawable(activityUtils.getPngFlag("f_" + league.flagId));
                leagueView.setVisibility(View.VISIBLE);
            }

            if (clearCountryLeageBtn != null) {
                clearCountryLeageBtn.setVisibility(View.VISIBLE);
            }

            if (chooseLeague != null) {
                chooseLeague.setVisibility(View.GONE);
            }

            if (club != null && clubView != null) {
                clubView.setVisibility(View.VISIBLE);
                clubView.setText(club.code);
            } else if (clubView != null) {
                clubView.setVisibility(View.GONE);
            }
        } else {
            if (clubView != null) {
                clubView.setVisibility(View.GONE);
            }

            if (leagueView != null) {
                leagueView.setVisibility(View.GONE);
            }

            if (clearCountryLeageBtn != null) {
                clearCountryLeageBtn.setVisibility(View.GONE);
            }

            if (chooseLeague != null) {
                chooseLeague.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same toggle for the position filter: a non-null position is shown as text and replaces the
     * choose button with the clear button, and null reverses that.
     */
    public void refreshPosition(String position) {
        TextView positionView = container.findViewById(R.id.chosen_position);
        Button positionBtn = container.findViewById(R.id.choose_position);
        Button clearPositionBtn = container.findViewById(R.id.clear_position);

        if (position != null) {

            if (positionView != null) {
                positionView.setText(position);
                positionView.setVisibility(View.VISIBLE);
            }

            if (clearPositionBtn != null) {
                clearPositionBtn.setVisibility(View.VISIBLE);
            }

            if (positionBtn != null) {
                positionBtn.setVisibility(View.GONE);
            }
        } else {
            if (positionView != null) {
                positionView.setVisibility(View.GONE);
            }

            if (clearPositionBtn != null) {
                clearPositionBtn.setVisibility(View.GONE);
            }

            if (positionBtn != null) {
                positionBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pairs a club with the have count shown next to it in the league popup.
     */
    public static class ClubInfo {
        public Club club;
        public int have;
    }

    /**
     * Receives filter changes after the views have been refreshed; null means the filter was
     * cleared, and onChangeLeague gets a null club when a whole league is chosen.
     */
    public interface FilterCallBack {
        void onChangePosition(String position);

        void onChangeLeague(League league, Club club);
    }

}
