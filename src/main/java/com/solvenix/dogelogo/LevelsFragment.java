/*
 * Shows the level list and decides which levels are open. onCreateView only inflates the layout
 * and finds the ListView; onViewCreated then loads fresh level definitions, reads unlocked levels
 * and finished logos from the database, tallies logos and stars per level, turns cumulative
 * thresholds into remaining counts and binds a LevelAdapter. A tap opens a level through the
 * activity or shakes a locked row. The scroll state is parked on the activity in onPause and
 * reapplied after binding.
 */
package com.solvenix.dogelogo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogelogo.db.DbLevelLogo;
import com.solvenix.dogelogo.db.LevelDao;
import com.solvenix.dogelogo.db.LevelLogoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.content.ContentValues.TAG;

public class LevelsFragment extends Fragment {

    private MainActivity activity;
    private View mainView;
    private ViewGroup container;
    private ListView listView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;

        mainView = inflater.inflate(R.layout.fragment_levels, container, false);
        // Throws ClassCastException unless the host is MainActivity, which also holds the scroll
        // state.
        activity = (MainActivity) getActivity();

        listView = (ListView) mainView.findViewById(R.id.level_list);

        return mainView;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "saving listview state @ onPause");
        if (listView != null) {
            // Kept on the activity so the next onViewCreated can reapply the scroll position after
            // rebinding.
            activity.levelListViewState = listView.onSaveInstanceState();
        }

        super.onPause();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With saved state, none of the loading, adapter binding or click wiring below runs.
        if (savedInstanceState != null) {
            return;
        }

        final List<GameLevel> items = LevelManager.getGameLevels();
        Set<Integer> unlockedLevels = new LevelDao(activity).getLevels();
        // Starts at 1, so level one keeps the true flag from LevelManager; other levels are looked
        // up by their 0-based list index.
        for (int i = 1; i < items.size(); i++) {
            items.get(i).levelUnlocked = unlockedLevels.contains(i);
        }

        for (int i = 0; i < items.size(); i++) {
            items.get(i).levelNumber = i + 1;
        }

        List<DbLevelLogo> loadLogos = new LevelLogoDao(activity).getFinishedLogos();

        // Counts finished logos per level index, e.g. three finished rows for level 0 give {0: 3}.
        Map<Integer, Integer> currentLogosUnlock = new HashMap<>();
        for (int i = 0; i < loadLogos.size(); i++) {
            DbLevelLogo dbLevelLogo = loadLogos.get(i);
            Integer count = currentLogosUnlock.get(dbLevelLogo.level);
            if (count == null) {
                count = 1;
            } else {
                count++;
            }
            currentLogosUnlock.put(dbLevelLogo.level, count);
        }

        Map<Integer, Integer> pointsForLevels = getPointsForLevels(loadLogos);

        for (int i = 0; i < items.size(); i++) {
            GameLevel one = items.get(i);

            Integer logosForLevel = currentLogosUnlock.get(i);
            one.logosUnlocked = logosForLevel == null ? 0 : logosForLevel;

            Integer points = pointsForLevels.get(i);
            one.levelPoints = points == null ? 0 : points;
        }

        // Running total of logos finished in earlier levels. With thresholds 0, 5, 18 and 4 then 3
        // logos finished in the first two levels, level two needs 5 - 4 = 1 more and level three
        // 18 - 7 = 11; met thresholds become 0.
        int unlockLogos = 0;
        for (int i = 0; i < items.size(); i++) {
            GameLevel one = items.get(i);
            if(one.logosToUnlock <= unlockLogos) {
                one.logosToUnlock = 0;
            } else {
                one.logosToUnlock -= unlockLogos;
            }

            // Added after the check so a level's own finished logos never count toward opening it.
            unlockLogos += one.logosUnlocked;
        }

        LevelAdapter adapter = new LevelAdapter(items, activity, LayoutInflater.from(activity));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(items.get(position).logosToUnlock == 0) {
                    activity.gotoLevel(position, items.get(position));
                } else {
                    view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                }
            }
        });

        if (activity.levelListViewState != null) {
            Log.d(TAG, "saving listview state @ onPause restore ");
            listView.onRestoreInstanceState(activity.levelListViewState);
        }
    }

    /**
     * Sums star ratings of finished logos per level: each stored level and logoNum pick a
     * LevelLogo from LogoManager.getLogos, so logoNum must be a valid index into that list. E.g.
     * finished logos worth 3 and 4 stars in level 1 give {1: 7}.
     */
    public static Map<Integer, Integer> getPointsForLevels(List<DbLevelLogo> loadLogos) {
        Map<Integer, Integer> result = new HashMap<>();

        for (int i = 0; i < loadLogos.size(); i++) {
            DbLevelLogo dbLevelLogo = loadLogos.get(i);

            List<LevelLogo> logosForLevel = LogoManager.getLogos(dbLevelLogo.level);
            LevelLogo levelLogo = logosForLevel.get(dbLevelLogo.logoNum);

            Integer count = result.get(dbLevelLogo.level);
            if (count == null) {
                count = levelLogo.stars;
            } else {
                count += levelLogo.stars;
            }
            result.put(dbLevelLogo.level, count);
        }

        return result;
    }
}
