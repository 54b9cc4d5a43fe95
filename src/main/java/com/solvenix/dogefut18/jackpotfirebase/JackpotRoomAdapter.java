/*
 * Shows the room list as centered text cells, each with the room name above its overall range. A
 * click on a cell is passed to FirebaseActivity.tryToEnterRoom with that room. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.solvenix.dogefut18.jackpotfirebase;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut18.R;

import java.util.List;

/**
 * One cell per room: its name and overall range. A click asks to enter the room.
 */
public class JackpotRoomAdapter extends BaseAdapter {

    private FirebaseActivity activity;
    private List<JackpotRoom> rooms;

    public JackpotRoomAdapter(FirebaseActivity activity, List<JackpotRoom> rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    /**
     * The overall range as "min - max", or "" when a bound is missing.
     */
    public static String getInterval(Activity activity, Integer minOverall, Integer maxOverall) {
        // Both bounds are needed: min 80 and max 90 give "80 - 90", while min 80 with max null
        // gives "", leaving the cell's second line empty.
        return minOverall == null || maxOverall == null ? "" : minOverall + " - " + maxOverall;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled cell already carries its styling, so styling is applied only to newly created
        // cells.
        TextView cell = (TextView) view;
        if (cell == null) {
            cell = new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(16, 24, 16, 24);
            cell.setTextColor(activity.getResources().getColor(R.color.white));
            cell.setBackgroundResource(R.drawable.custom_button_green);
        }

        final JackpotRoom room = rooms.get(position);
        cell.setText(room.name + "\n" + getInterval(activity, room.minSc, room.maxSc));
        // The listener is set again on every bind, so a recycled cell enters the room it now
        // shows, not the one it showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.tryToEnterRoom(room);
            }
        });
        return cell;
    }
}
