/*
 * Shows the online penalties menu and hands each choice to the host MainActivity: a quick game,
 * viewing invitations, or inviting players. onCreateView inflates the layout, reaches the
 * AppManager and its StateService through the application, records the screen for analytics and
 * wires the three buttons. onStop releases the view's drawables.
 */
package com.solvenix.dogefut18.penalties;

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

public class PenaltiesOnlineMenuFragment extends Fragment {


    private MainActivity mainActivity;

    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private StateService stateService;

    private AppManager appManager;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        this.mainView = (ViewGroup) inflater.inflate(R.layout.std_online_menu_layout, container, false);
        // This requires the application to be an OpenPackApplication and the host activity below
        // to be a MainActivity, or the cast fails.
        this.appManager = ((OpenPackApplication) container.getContext().getApplicationContext())
                .getAppManager();

        this.stateService = appManager.getStateService();
        this.mainActivity = (MainActivity) PenaltiesOnlineMenuFragment.this.getActivity();

        this.mainActivity.firebaseAnalytics.setCurrentScreen(this.mainActivity, this.getClass().getSimpleName(), null);
        mainView.findViewById(R.id.button_quick_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoPenaltiesMuliplayer(null, null);
            }
        });
        mainView.findViewById(R.id.button_see_invitations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onClickSeeInvitationPenalties(v);
            }
        });
        mainView.findViewById(R.id.button_invite_players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onClickInvatePlayerToPenalties(v);
            }
        });

        return mainView;
    }

    /**
     * Empty hook, called from onViewCreated only on a fresh creation.
     */
    public void showDraw() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when the fragment is restored from saved state.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    @Override
    public void onStop() {
        // Runs before super.onStop. onCreateView inflates a new mainView each time, so the unbound
        // view is not shown again.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
