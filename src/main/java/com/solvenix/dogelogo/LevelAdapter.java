/*
 * Turns a list of GameLevel entries into list rows, picking the open layout when logosToUnlock is
 * zero and the locked layout otherwise. Open rows show points, logos found out of
 * LogoManager.LOGOS_IN_LEVEL, a percent label and a filled bar; locked rows show how many more
 * logos are needed. Both then get the level title and a background tint from the level's color. A
 * fresh view is inflated on every call.
 */
package com.solvenix.dogelogo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;

import java.util.List;

public class LevelAdapter extends BaseAdapter {

    private Activity activity;
    private List<GameLevel> items;
    private LayoutInflater inflater;

    public LevelAdapter(List<GameLevel> items, Activity activity, LayoutInflater inflater) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameLevel one = items.get(position);

        ViewGroup view = null;

        // Parsed once because both layouts use it, for the percent text color and the main view
        // tint; Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        int backgroundColor = Color.parseColor(one.backgroundColor);

        if (one.logosToUnlock == 0) { // one open
            view = (ViewGroup) inflater.inflate(R.layout.one_level, parent, false);

            int progressBarColor = Color.parseColor(one.progressBarColor);
            view.findViewById(R.id.progress_bar).getBackground().setColorFilter(progressBarColor, PorterDuff.Mode.SRC_ATOP);

            ((TextView)view.findViewById(R.id.points_number)).setText("" + one.levelPoints);
            ((TextView)view.findViewById(R.id.logos_number)).setText(one.logosUnlocked + "/" + LogoManager.LOGOS_IN_LEVEL);

            ((TextView)view.findViewById(R.id.progress_bar_text)).setTextColor(backgroundColor);
            ((TextView)view.findViewById(R.id.progress_bar_text)).setText(
                    one.logosUnlocked * 100 / LogoManager.LOGOS_IN_LEVEL + "%");

            // Bar width is a fraction of the PercentRelativeLayout parent, reaching 90% for a full
            // level; the float cast stops integer division from giving 0, e.g. half the logos
            // gives 0.5 * 0.90 = 0.45.
            RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.progress_bar2).getLayoutParams();
            ((PercentRelativeLayout.LayoutParams) progressLayoutParams).getPercentLayoutInfo().widthPercent =
                    one.logosUnlocked / (float) LogoManager.LOGOS_IN_LEVEL * 0.90f;


        } else { // one locked
            // The count is passed both to select the plural form and as its format argument.
            view = (ViewGroup) inflater.inflate(R.layout.one_level_locked, parent, false);
            ((TextView)view.findViewById(R.id.lock_text)).setText(
                    activity.getResources().getQuantityString(R.plurals.guess_to_unlock, one.logosToUnlock, one.logosToUnlock));
        }

        ((TextView)view.findViewById(R.id.level)).setText(activity.getString(R.string.level_num, one.levelNumber));
        view.findViewById(R.id.level_main_view).getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);

        return view;
    }

}
