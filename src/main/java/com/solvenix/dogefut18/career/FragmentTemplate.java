/*
 * Skeleton fragment that inflates the inventory layout, caches the app manager and host activity,
 * reports a screen name to analytics, and calls an empty showDraw hook on fresh creation only.
 */
package com.solvenix.dogefut18.career;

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
import com.solvenix.dogefut18.utils.ActivityUtils;

public class FragmentTemplate extends Fragment {

    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private AppManager appManager;
    private MainActivity mainActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout, container, false);
        // container must be non-null here, since the application and its AppManager are reached
        // through its context.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();

        // getClass() gives the runtime class, so a subclass reports its own simple name as the
        // screen.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    /**
     * Intentionally empty hook, run from onViewCreated only when there is no saved state.
     */
    public void showDraw() {

    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
