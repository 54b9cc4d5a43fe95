/*
 * Screen for picking a world-cup nation. It first lets the user toggle between single-player and
 * multiplayer mode. It then fills an 8 by 4 grid of flag views from ScoresManager.groups and
 * labels each group with a letter from A to H. Tapping a flag passes that nation's id and the
 * current mode to the activity's world-cup fragment. Drawables are unbound on stop.
 */
package com.solvenix.dogefut18.wc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class ChooseWCNationFragment extends Fragment {

    /**
     * Starts false, so a flag tapped before either mode button is touched is sent as multiplayer.
     */
    private boolean singlePlayer = false;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private ActivityUtils activityUtils;
    private NationDao nationDao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mainView = (ViewGroup) inflater.inflate(R.layout.wc_choose_nation_layout, container, false);

        mainActivity = (MainActivity) getActivity();
        activityUtils = new ActivityUtils(mainActivity);
        nationDao = mainActivity.getAppManager().getNationDao();

        final View singlePlayerView = mainView.findViewById(R.id.single_player_text_view);
        final View multiplayerView = mainView.findViewById(R.id.multiplayer_text_view);

        // The two buttons act as a radio pair: each tap sets the flag and paints the chosen view
        // green and the other grey.
        singlePlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singlePlayer = true;
                singlePlayerView.setBackgroundColor(mainActivity.getResources().getColor(R.color.minesweeperGreen));
                multiplayerView.setBackgroundColor(mainActivity.getResources().getColor(R.color.grey));
            }
        });
        multiplayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singlePlayer = false;
                multiplayerView.setBackgroundColor(mainActivity.getResources().getColor(R.color.minesweeperGreen));
                singlePlayerView.setBackgroundColor(mainActivity.getResources().getColor(R.color.grey));
            }
        });


        char groupLetter = 'A';

        // Group index i picks both the layout from groupViews and the row from
        // ScoresManager.groups, and team index j picks teamViews and the column, so those arrays
        // must stay in the same order.
        for (int i = 0; i < 8; i++) {
            View groupView = mainView.findViewById(groupViews[i]);
            for (int j = 0; j < 4; j++) {
                View teamView = groupView.findViewById(teamViews[j]);

                // Declared final so each click listener captures its own nation id, not the loop
                // variable.
                final int nationId = ScoresManager.groups[i][j];
                teamView.setBackgroundDrawable(getFlagDrawable(nationId));
                teamView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // singlePlayer is read when the flag is tapped, not when the listener is
                        // built, so the latest mode choice is used.
                        mainActivity.getWorldCupFragment().chooseNation(nationId, singlePlayer, null, null);
                    }
                });


                TextView groupName = (TextView) groupView.findViewById(R.id.group_name);
                // The label takes the group's current letter; groupLetter advances once per outer
                // loop, so i = 0 gives "A" and i = 7 gives "H".
                groupName.setText("" + groupLetter);
            }

            groupLetter++;
        }

        return mainView;
    }


    /**
     * Looks up the large flag drawable by a name built from the id, for example nation 12 gives
     * "f_12".
     */
    public Drawable getFlagDrawable(int nationId) {
        return activityUtils.getPngFlagBig("f_" + nationId);
    }


    /**
     * Order matters: index 0 is group A, matching row 0 of ScoresManager.groups and the letter
     * 'A'.
     */
    private static int[] groupViews = new int[] {R.id.group_A, R.id.group_B, R.id.group_C, R.id.group_D,
                                                 R.id.group_E, R.id.group_F, R.id.group_G, R.id.group_H};

    private static int[] teamViews = new int[] {R.id.team_1, R.id.team_2, R.id.team_3, R.id.team_4};


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        // Unbinds the drawables of the whole inflated tree before calling super.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
