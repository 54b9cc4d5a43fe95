/*
 * Feeds a list view with saved squads, using the same squads_row layout as the draft list and
 * showing each squad's name and score. Load and delete taps are passed on to two callbacks that
 * setClickListeners must set before any row is tapped. Recycled rows are reused when the list view
 * supplies one.
 */
package com.solvenix.dogefut18.squadbuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;

import java.util.List;

public class SavedSquadAdapter extends BaseAdapter {

    /**
     * getCount and getView read this list directly by position.
     */
    List<SavedSquadDao.SavedSquad> savedSquads;
    private LayoutInflater inflater;
    private ButtonClickListener loadButtonClickListener;
    private ButtonClickListener delButtonClickListener;

    public SavedSquadAdapter(Context context, List<SavedSquadDao.SavedSquad> savedSquads, LayoutInflater inflater) {
        this.savedSquads = savedSquads;
        this.inflater = inflater;
    }

    public void setClickListeners(ButtonClickListener loadButtonClickListener,
                                  ButtonClickListener delButtonClickListener) {
        this.loadButtonClickListener = loadButtonClickListener;
        this.delButtonClickListener = delButtonClickListener;
    }

    @Override
    public int getCount() {
        return savedSquads.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row. getView takes the squad from
        // the list by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface ButtonClickListener {

        public void click(SavedSquadDao.SavedSquad savedSquad);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup container) {
        ViewGroup mainView;
        // A recycled row is reused as it is. Otherwise a new row is inflated without being
        // attached, and the list view adds it.
        if (convertView == null) {
            mainView = (ViewGroup) inflater.inflate(R.layout.squads_row, container, false);
        } else {
            mainView = (ViewGroup) convertView;
        }

        final SavedSquadDao.SavedSquad savedSquad = savedSquads.get(i);

        ((TextView) mainView.findViewById(R.id.squad_name)).setText(savedSquad.name);
        ((TextView) mainView.findViewById(R.id.squad_team_rating)).setText(String.valueOf(savedSquad.score));

        View loadButton = mainView.findViewById(R.id.load_button);
        // Listeners are reattached on every call, so a recycled row's buttons act on the squad it
        // now shows rather than the one it showed before.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadButtonClickListener.click(savedSquad);
            }
        });

        View delButton = mainView.findViewById(R.id.del_button);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delButtonClickListener.click(savedSquad);
            }
        });

        return mainView;
    }
}
