/*
 * A Fragment that inflates minigames_menu_layout and fetches the application's shared AppManager.
 * It logs its class name to Firebase Analytics as the current screen. It runs the empty showDraw
 * hook only when there is no saved state, and unbinds its drawables on stop.
 */
package com.solvenix.dogefut18.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class MinigamesMenuFragment extends Fragment {
    private AppManager appManager;
    private ViewGroup mainView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.minigames_menu_layout,
                container, false);
        // The container must be non-null here because its context leads to the OpenPackApplication
        // instance. The cast also requires the application class to be OpenPackApplication.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext())
                .getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    public void showDraw() {}

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment is restored from saved state, showDraw is skipped.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

}
