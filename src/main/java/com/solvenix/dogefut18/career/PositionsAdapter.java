/*
 * Turns PlayerPosition entries into list rows, each showing "code name" text and an icon picked
 * from the position's group. A row view passed back by the list is reused instead of being
 * inflated again.
 */
package com.solvenix.dogefut18.career;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;

import java.util.List;

public class PositionsAdapter extends BaseAdapter {
    private List<PlayerPosition> items;
    private Activity activity;
    private LayoutInflater inflater;

    public PositionsAdapter(List<PlayerPosition> items, Activity activity, LayoutInflater inflater) {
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
        // getItem returns null and getItemId returns 0, so a click handler must map the row
        // position into its own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PlayerPosition playerPosition = items.get(i);
        ViewGroup one;
        // A null view means no recycled row is available, so a fresh one is inflated without
        // attaching it to the parent.
        if (view == null) {
            one = (ViewGroup) inflater.inflate(R.layout.one_position, viewGroup, false);
        } else {
            one = (ViewGroup) view;
        }

        int imgRid;
        // The checks run in order and the first match wins: GK by exact string, then the
        // SquadBuilder defender, midfielder and forward tests; a code none of them accept still
        // gets the striker icon.
        if (playerPosition.code.equals("GK")) {
            imgRid = R.drawable.gkyellow;
        } else if (SquadBuilder.isDefender(playerPosition.code)) {
            imgRid = R.drawable.defender;
        } else if (SquadBuilder.isMidfielder(playerPosition.code)) {
            imgRid = R.drawable.midfield;
        } else if (SquadBuilder.isForward(playerPosition.code)) {
            imgRid = R.drawable.striker;
        } else {
            imgRid = R.drawable.striker;
        }

        ((TextView) one.findViewById(R.id.position_text)).setText(playerPosition.code + " " + playerPosition.name);
        // The text is code and name joined by a space, e.g. "GK Goalkeeper".
        ImageView imageView = (ImageView) one.findViewById(R.id.stat_icon);
        imageView.setImageResource(imgRid);

        return one;
    }
}
