/*
 * Final step of the career-card wizard. It reads the nation id and position code that MainActivity
 * holds from earlier steps, then shows the matching flag and "code - name" position label. When
 * the OK button is pressed with a non-empty name, it creates the career info through the state
 * service and moves on to the career card.
 */
package com.solvenix.dogefut18.career;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class CardCreateFragment extends Fragment {

    private ViewGroup mainView;
    private MainActivity mainActivity;
    private ViewGroup container;
    private AppManager appManager;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.create_card_layout, container, false);
        // The AppManager is reached through the container's context, so container must be non-null
        // here.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        ActivityUtils actUtils = new ActivityUtils(mainActivity);

        PlayerPosition pos = null;

        // A linear search for the wizard's position code. wizardPosition must match one of the
        // codes, because pos is dereferenced a few lines below.
        for(PlayerPosition playerPosition: PositionsFragment.getPlayerPositions()) {
            if(playerPosition.code.equals(mainActivity.wizardPosition)) {
                pos = playerPosition;
                break;
            }
        }

        ((ImageView) mainView.findViewById(R.id.card_flag)).setImageDrawable(actUtils.getPngFlag("f_" + mainActivity.wizardNationId));
        ((TextView) mainView.findViewById(R.id.card_position)).setText(pos.code + " - " + pos.name);

        // Reports this screen to analytics under the class's simple name.
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The OK listener is attached only on first creation, not after a state restore.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        final EditText editText = (EditText) mainView.findViewById(R.id.card_name);

        mainView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, so an empty name shows a toast and saves nothing,
                // while a name of spaces is accepted.
                if(editText.getText().length() == 0) {
                    Toast.makeText(mainActivity, "Choose name of your player", Toast.LENGTH_SHORT).show();
                } else {
                    // The career info is stored before gotoCareerCard is called, using the nation
                    // and position held on MainActivity.
                    mainActivity.getStateService().createCareerInfo(mainActivity.wizardNationId, mainActivity.wizardPosition, editText.getText().toString());
                    mainActivity.gotoCareerCard();
                }

            }
        });
    }

    @Override
    public void onStop() {
        // Drawables of the inflated layout are released each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


}
