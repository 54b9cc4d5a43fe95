/*
 * Shows the player's flag and the grid of active tournaments, switching between a "connecting"
 * layout and the tournament layout. `onCreateView` caches the inflater, container, activity and
 * app manager, and `onViewCreated` runs `showDraw`, which looks up every view that the later
 * methods need. `refreshGrid` fills the grid at once when the DAO already holds tournaments.
 * Otherwise it logs in, fetches the list asynchronously and fills the grid in the callback.
 * `showGrid` always builds a fresh `TournamentAdapter` over the DAO's current list.
 */
package com.solvenix.dogefut18.dogemaster;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class ActiveTournamentsFragment extends Fragment {

    private ViewGroup container;
    private ViewGroup mainView;
    private LayoutInflater inflater;

    private View connectingLayoutView;
    private View tournamentLayoutView;
    private GridView gridView;

    private MainActivity mainActivity;
    private AppManager appManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `container` is kept because `showDraw` looks up its views through the parent container
        // rather than through `mainView`.
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.tournaments_list_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `showDraw` runs only on a fresh creation, not when restoring saved state, and it is the
        // only place the grid and layout fields get assigned.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        ImageView flagImageView = (ImageView) container.findViewById(R.id.flag_image);
        Button flagButton = (Button) container.findViewById(R.id.flag_button);
        // The stored flag resource id is turned into a drawable through `ActivityUtils`, and
        // tapping the flag button opens the flag chooser.
        int countryFlagResId = mainActivity.getStateService().getFlagOrDefault();
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        flagImageView.setImageDrawable(activityUtils.getPngBadgeOrFlag(countryFlagResId));
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoChooseFlag();
            }
        });
        gridView = (GridView) container.findViewById(R.id.gridview);
        tournamentLayoutView = container.findViewById(R.id.tournament_layout);
        connectingLayoutView = container.findViewById(R.id.connecting_server_layout);
        container.findViewById(R.id.tournament_cups).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoTournamentThropy();
            }
        });
        // The grid is filled before its item listener is attached, and `refreshGrid` needs
        // `gridView` and both layout views assigned just above.
        refreshGrid();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View imageView, int position, long id) {

            }
        });
    }

    public void refreshTournaments() {
        refreshGrid();
    }

    public void refreshGrid() {
        // A cached tournament list skips the network round trip entirely; otherwise the connecting
        // layout is shown until the fetch callback calls `showGrid`.
        if (mainActivity.firebaseTournamentDao.hasActiveTournaments()) {
            showGrid();
        } else {
            connectingLayoutView.setVisibility(View.VISIBLE);
            tournamentLayoutView.setVisibility(View.GONE);
            FirebaseTournamentDao firebaseTournamentDao = mainActivity.firebaseTournamentDao;

            // Login must succeed before the list is fetched; on failure a toast is shown and the
            // connecting layout stays visible.
            firebaseTournamentDao.login(mainActivity.getStateService().getPlayerId(), mainActivity.getStateService().getDisplayPlayerName(), new FirebaseTournamentDao.LoginCallBack() {
                @Override
                public void onLogin(boolean success) {
                    if (success) {
                        firebaseTournamentDao.retrieveTournamentsList(new FirebaseTournamentDao.RetrieveTournamentsCallBack() {
                            @Override
                            public void onRetrieveTournaments(List<ActiveTournament> activeTournaments) {
                                // The fetch completes later, so the fragment may have been
                                // detached by then, and in that case nothing is touched.
                                if (isAdded()) {
                                    // A null list and an empty list raise different error dialogs,
                                    // but both cases still fall through to `showGrid`, which shows
                                    // whatever the DAO holds.
                                    if (activeTournaments == null) {
                                        showAlertDialog(R.string.server_down_tournament);
                                    } else if (activeTournaments.size() == 0) {
                                        showAlertDialog(R.string.please_update_app_tournaments);
                                    }

                                    showGrid();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mainActivity, R.string.gamehelper_sign_in_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showAlertDialog(int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(R.string.error);
        builder.setMessage(msg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing but close the dialog
            }
        });

        AlertDialog alert = builder.create();

        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    private void showGrid() {
        // Swaps the connecting layout for the tournament layout and rebinds the grid with a new
        // adapter on every call.
        connectingLayoutView.setVisibility(View.GONE);
        tournamentLayoutView.setVisibility(View.VISIBLE);
        gridView.setAdapter(new TournamentAdapter(mainActivity.firebaseTournamentDao.getActiveTournamentsList(), mainActivity, inflater));
    }

    @Override
    public void onStop() {
        // Drawables under `mainView` are released when the fragment stops, before the superclass
        // call.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
