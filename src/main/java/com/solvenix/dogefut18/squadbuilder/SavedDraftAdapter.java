/*
 * Feeds a list view with saved drafts, one row each, showing the name, the score and load and
 * delete buttons. Button taps are passed on to two callbacks set through setClickListeners, which
 * has to be called before any row is tapped. Rows reuse the recycled view when one is given.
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

public class SavedDraftAdapter extends BaseAdapter {

    /**
     * getCount and getView read this list directly by position.
     */
    List<SavedDraftDao.SavedDraft> savedDrafts;
    private LayoutInflater inflater;
    private ButtonClickListener loadButtonClickListener;
    private ButtonClickListener delButtonClickListener;

    public SavedDraftAdapter(Context context, List<SavedDraftDao.SavedDraft> savedDrafts, LayoutInflater inflater) {
        this.savedDrafts = savedDrafts;
        this.inflater = inflater;
    }

    public void setClickListeners(ButtonClickListener loadButtonClickListener,
                                  ButtonClickListener delButtonClickListener) {
        this.loadButtonClickListener = loadButtonClickListener;
        this.delButtonClickListener = delButtonClickListener;
    }

    @Override
    public int getCount() {
        return savedDrafts.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row. Rows don't depend on them,
        // because getView reads the draft straight from the list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface ButtonClickListener {

        public void click(SavedDraftDao.SavedDraft savedDraft);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup container) {
        ViewGroup mainView;
        // A recycled row is reused as it is. Otherwise squads_row is inflated without being
        // attached, and the list view adds it.
        if (convertView == null) {
            mainView = (ViewGroup) inflater.inflate(R.layout.squads_row, container, false);
        } else {
            mainView = (ViewGroup) convertView;
        }

        final SavedDraftDao.SavedDraft savedDraft = savedDrafts.get(i);

        ((TextView) mainView.findViewById(R.id.squad_name)).setText(savedDraft.name);
        ((TextView) mainView.findViewById(R.id.squad_team_rating)).setText(String.valueOf(savedDraft.score));

        View loadButton = mainView.findViewById(R.id.load_button);
        // Listeners are reattached on every call, so a recycled row's buttons act on the draft it
        // now shows rather than the one it showed before.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadButtonClickListener.click(savedDraft);
            }
        });

        View delButton = mainView.findViewById(R.id.del_button);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delButtonClickListener.click(savedDraft);
            }
        });

        return mainView;
    }
}
