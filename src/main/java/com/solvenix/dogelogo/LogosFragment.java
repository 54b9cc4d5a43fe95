/*
 * Shows the grid of logos for the activity's current level. The first time a locked level is
 * opened, it fires confetti from two emitter views, saves the level through LevelDao and marks it
 * unlocked. onCreateView inflates the layout and caches the activity and grid. onViewCreated then
 * reads the finished logo numbers from the database, numbers each logo by its list position, flags
 * the finished ones and binds the adapter. Tapping a cell hands the position and logo to the
 * activity. The grid's scroll state is stored on the activity in onPause and reapplied at the end
 * of onViewCreated, so it outlives this fragment instance.
 */
package com.solvenix.dogelogo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogelogo.db.LevelDao;
import com.solvenix.dogelogo.db.LevelLogoDao;
import com.plattysoft.leonids.ParticleSystem;

import java.util.List;
import java.util.Set;

public class LogosFragment extends Fragment {


    private ViewGroup container;
    private MainActivity activity;
    private View mainView;
    private GridView gridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because showParticle finds the emitter views through this container rather than
        // through mainView.
        this.container = container;
        mainView = inflater.inflate(R.layout.fragment_logos, container, false);

        activity = (MainActivity) getActivity();
        gridView = (GridView) mainView.findViewById(R.id.logo_list);
        return mainView;
    }

    @Override
    public void onPause() {
        // gridView is only assigned in onCreateView, so the state is saved only once the view has
        // been built.
        if (gridView!=null)
        {
            activity.logosGridViewState = gridView.onSaveInstanceState();
        }
        super.onPause();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When there is saved state, the method returns here and none of the setup below runs.
        if (savedInstanceState != null)
        {
            return;
        }

        final GameLevel gameLevel = activity.getGameLevel();

        if (!gameLevel.levelUnlocked)
        {
            // Posting defers the burst until the emitter view has been attached and laid out, so
            // the particles start from its real place.
            mainView.findViewById(R.id.emiter).post(new Runnable() {
                @Override
                public void run() {
                    showParticle(R.id.emiter, gameLevel.confettiColorLeft);
                }
            });



            mainView.findViewById(R.id.emiter2).post(new Runnable() {
                @Override
                public void run() {
                    showParticle(R.id.emiter2, gameLevel.confettiColorRight);
                }
            });

            // The level is saved and the shared GameLevel flag is set, so the confetti plays only
            // while levelUnlocked is still false.
            LevelDao levelDao = new LevelDao(activity);
            levelDao.insertLevel(activity.getLevel());

            gameLevel.levelUnlocked = true;
        }

        LevelLogoDao levelLogoDao = new LevelLogoDao(activity);
        Set<Integer> finishedLogos = levelLogoDao.getLevelLogos(activity.getLevel());
        final List<LevelLogo> levelLogos = LogoManager.getLogos(activity.getLevel());


        // A logo's number is its index in the list, and it is finished when that index is in the
        // stored set; for example, the set {0, 3} marks the first and fourth logos finished.
        for (int i = 0; i < levelLogos.size(); i++)
        {
            LevelLogo levelLogo = levelLogos.get(i);

            levelLogo.number = i;
            levelLogo.finished = finishedLogos.contains(i);
        }

        gridView.setAdapter(new LogosAdapter(levelLogos, activity, LayoutInflater.from(activity)));


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into the same list that was
                // given to the adapter.
                activity.gotoLogo(position, levelLogos.get(position));
            }
        });

        if (activity.logosGridViewState!=null) {
            Log.d("ContentValues", "saving listview state @ onPause restore ");
            gridView.onRestoreInstanceState(activity.logosGridViewState);
        }
    }

    /**
     * Builds a Leonids burst of at most 100 particles that use confettiColor as their image and
     * live 4000 ms each. They are scaled 0.7 to 1.3, pulled at an angle of 90 degrees (downward on
     * screen), spun 90 to 180 degrees per second and faded over the last 300 ms. oneShot emits all
     * 100 at once from the emitter view.
     */
    private ParticleSystem showParticle(int emiter, int confettiColor) {


        ParticleSystem particleSystem = new ParticleSystem(activity, 100, confettiColor, 4000);
        particleSystem.setScaleRange(0.7f, 1.3f);
        particleSystem.setSpeedRange(0.1f, 0.25f);


        particleSystem.setAcceleration(0.0001f, 90);
        particleSystem.setRotationSpeedRange(90, 180);
        particleSystem.setFadeOut(300, new AccelerateInterpolator());
        particleSystem.oneShot(container.findViewById(emiter), 100);

        return particleSystem;

    }

}
