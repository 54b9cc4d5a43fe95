/*
 * Builds the online pack-and-play menu and hands each button to the hosting MainActivity: quick
 * game, viewing invitations, inviting players, and the pack-and-play leaderboard. onCreateView
 * inflates the layout and caches the app manager, state service and activity. onStop releases the
 * drawables of the inflated view tree.
 */
package com.solvenix.dogefut18.packandplay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class PackAndPlayOnlineMenuFragment extends Fragment {

    private ViewGroup mainView;
    private AppManager appManager;
    private StateService stateService;
    private MainActivity mainActivity;
    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.std_online_menu_layout, container, false);
        // Reads the application through the container's context, so container must be non-null
        // here, and the application must be an OpenPackApplication or the cast throws.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();
        // The host activity must be a MainActivity, since every click handler below goes through
        // this cast.
        mainActivity = (MainActivity) getActivity();

        mainView.findViewById(R.id.button_quick_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPackAndPlayMuliplayer(null,null);
            }
        });

        mainView.findViewById(R.id.button_see_invitations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onClickSeeInvitationPackAndPlay(v);
            }
        });
        mainView.findViewById(R.id.button_invite_players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onClickInvatePlayerToPackAndPlay(v);
            }
        });
        mainView.findViewById(R.id.button_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a string resource id that names the pack-and-play leaderboard.
                mainActivity.showLeaderboards(R.string.leaderboard_pack_and_play);
            }
        });
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showDraw runs only on a fresh creation, not when saved state is restored.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    @Override
    public void onStop() {
        // Unbinds before calling super.onStop, and does so on every stop, not only when the view
        // is destroyed.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    public void showDraw() {
    }

}
