/*
 * Builds the statistics screen from finished-logo records, completed-level records and the hint
 * state. It fills six stat rows and two hint rows of the inflated layout. Each row is a container
 * found by id, and the change* helpers set its name, number, percent text, progress bar and icon
 * by child ids shared across rows. Percentages are truncating integer ratios against totals from
 * LevelManager and LogoManager. calcPointsSum is static and is also used by StartFragment to rank
 * reward tiers.
 */
package com.solvenix.dogelogo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogelogo.db.DbLevelLogo;
import com.solvenix.dogelogo.db.LevelDao;
import com.solvenix.dogelogo.db.LevelLogoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatsFragment extends Fragment {

    private ViewGroup container;
    private View mainView;
    private MainActivity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        mainView = inflater.inflate(R.layout.fragment_stats, container, false);
        this.activity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a saved state, no query or view update runs at all.
        if (savedInstanceState != null) {
            return;
        }

        long guessedLogos = new LevelLogoDao(activity).getFinishedLogoCount();
        List<DbLevelLogo> logos = new LevelLogoDao(activity).getFinishedLogos();
        int pointsSum = calcPointsSum(logos);

        // Number of guessed logos per level
        Map<Integer, Integer> map = new HashMap<>();
        for (DbLevelLogo logo : logos) {
            if (map.containsKey(logo.level)) {
                int val = map.get(logo.level);
                val++;
                map.put(logo.level, val);
            } else {
                map.put(logo.level, 1);
            }
        }

        // A level counts as finished when all 30 of its logos are guessed
        int counter = 0;
        for (Integer val : map.values()) {
            if (val == LogoManager.LOGOS_IN_LEVEL) {
                counter++;
            }
        }

        // The maximum score is the sum of stars over every logo of every level, and it is the
        // divisor for the points percentage.
        int maxLogoPoints = 0;
        for (int i=0; i<LevelManager.getLevelCount(); i++) {
            List<LevelLogo> levelLogos = LogoManager.getLogos(i);
            for (LevelLogo logo : levelLogos) {
                maxLogoPoints += logo.stars;
            }
        }

        // Completed levels come from LevelDao and are counted separately from the fully guessed
        // levels in counter.
        Set<Integer> completedLevels = new LevelDao(activity).getLevels();

        int allLevels = LevelManager.getLevelCount();

        changeTextTopStat(R.id.top1, activity.getString(R.string.logos));
        changeTextTopStat(R.id.top2, activity.getString(R.string.levels));
        changeTextTopStat(R.id.top3, activity.getString(R.string.hints));

        changeText(R.id.stat1, activity.getString(R.string.guessed_logos));
        changeNumber(R.id.stat1, String.valueOf(guessedLogos));
        // The multiplication happens before the division, so with 900 logos in total and 45
        // guessed, 4500 / 900 = 5%; the result is truncated, never rounded.
        changePercent(R.id.stat1, (guessedLogos * 100) / (allLevels * LogoManager.LOGOS_IN_LEVEL));
        changeImage(R.id.stat1, R.drawable.puzzle);

        changeText(R.id.stat2, activity.getString(R.string.logo_points));
        changeNumber(R.id.stat2, String.valueOf(pointsSum));
        // This is int arithmetic, so 37 of 120 points gives 3700 / 120 = 30%.
        changePercent(R.id.stat2, (pointsSum * 100) / maxLogoPoints);
        changeImage(R.id.stat2, R.drawable.points);

        long allAttempts = new LevelLogoDao(activity).getAttemptsCount();
        changeText(R.id.stat3, getString(R.string.number_of_tries));
        changeNumber(R.id.stat3, String.valueOf(allAttempts));
        // No changePercent call is made for attempts, so this row's percent text and bar keep
        // their layout state.
        changeImage(R.id.stat3, R.drawable.tries);

        long correct = new LevelLogoDao(activity).getPerfectTriesCount();
        changeText(R.id.stat4, getString(R.string.correctly));
        changeNumber(R.id.stat4, String.valueOf(correct));
        changePercent(R.id.stat4, (correct * 100) / (allLevels * LogoManager.LOGOS_IN_LEVEL));
        changeImage(R.id.stat4, R.drawable.perfect);

        changeText(R.id.stat5, getString(R.string.unlocked));
        // One more than the completed count is shown as unlocked, so 3 completed levels out of 10
        // display 4 and 40%.
        changeNumber(R.id.stat5, String.valueOf(completedLevels.size()+1));
        changePercent(R.id.stat5, ((completedLevels.size()+1) * 100) / allLevels);
        changeImage(R.id.stat5, R.drawable.lock_unlocked);

        changeText(R.id.stat6, getString(R.string.finished));
        changeNumber(R.id.stat6, String.valueOf(counter));
        // counter is the number of levels with every logo guessed, taken from the per-level map
        // above.
        changePercent(R.id.stat6, (counter * 100) / allLevels);
        changeImage(R.id.stat6, R.drawable.lock_finished);

        int hints = activity.getLogoStateService().getHints();

        changeText(R.id.tip1, getString(R.string.not_used));
        changeNumber(R.id.tip1, String.valueOf(hints));
        changeImage(R.id.tip1, R.drawable.bulb_on);

        int usedHints = activity.getLogoStateService().getUsedHints();

        changeText(R.id.tip2, getString(R.string.used));
        changeNumber(R.id.tip2, String.valueOf(usedHints));
        changeImage(R.id.tip2, R.drawable.bulb_off);
    }

    /**
     * Adds up the per-level points from LevelsFragment.getPointsForLevels; an empty map gives 0.
     */
    public static int calcPointsSum(List<DbLevelLogo> logos) {

        Map<Integer, Integer> points = LevelsFragment.getPointsForLevels(logos);
        int sum = 0;
        for (Integer point : points.values()) {
            sum += point;
        }
        return sum;
    }

    private void changeProgressBarSize(int resId, long percent) {
        ViewGroup statView = (ViewGroup)mainView.findViewById(resId);
        View progressBar = statView.findViewById(R.id.progress_bar);
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)progressBar.getLayoutParams();
        // The percent is turned into a fraction scaled by 0.7, so a full bar spans 70% of the row;
        // for example, 50 gives 0.35.
        params.getPercentLayoutInfo().widthPercent = 0.01f * percent * 0.7f;

        // Reassigning the params makes the changed width take effect through a new layout pass.
        progressBar.setLayoutParams(params);
    }

    /**
     * Keeps the percent label and the bar width in step for the same value.
     */
    private void changePercent(int resId, long percent) {
        ViewGroup statView = (ViewGroup)mainView.findViewById(resId);
        TextView tw = (TextView) statView.findViewById(R.id.percent_text);
        tw.setText(String.valueOf(percent) + "%");

        changeProgressBarSize(resId, percent);
    }

    /**
     * Each lookup is scoped to the row container, because every row reuses the same child ids;
     * every row layout must contain the ids these helpers use.
     */
    private void changeTextTopStat(int resId, String newText) {
        ViewGroup statView = (ViewGroup)mainView.findViewById(resId);
        TextView tw = (TextView) statView.findViewById(R.id.stat_top_name);
        tw.setText(newText);
    }

    private void changeText(int resId, String newText) {
        ViewGroup statView = (ViewGroup)mainView.findViewById(resId);
        TextView tw = (TextView) statView.findViewById(R.id.stat_name);
        tw.setText(newText);
    }

    private void changeNumber(int resId, String newText) {
        ViewGroup statView = (ViewGroup)mainView.findViewById(resId);
        TextView tw = (TextView) statView.findViewById(R.id.stats_number);
        tw.setText(newText);
    }

    private void changeImage(int resId, int drawableResId) {
        ViewGroup statView = (ViewGroup)mainView.findViewById(resId);
        ImageView iw = (ImageView) statView.findViewById(R.id.stat_icon);
        iw.setImageResource(drawableResId);
    }
}
