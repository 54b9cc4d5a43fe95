/*
 * Shows the World Cup menu. Each panel passes a tap to the WorldCupManager stored on MainActivity,
 * which switches the screen inside WorldCupFragment. The header shows the flags of the four teams
 * in the player's group. Labels are scaled to the screen width in dp once the view exists. The
 * manager must already be set on MainActivity before this fragment is created, because
 * onCreateView reads it straight away.
 */
package com.solvenix.dogefut18.wc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.menu.OfflineMenuFragment;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class WorldCupMenuFragment extends Fragment {
    private MainActivity mainActivity;
    private View mainView;
    private LayoutInflater inflater;

    public WorldCupMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        this.inflater = inflater;

        mainView = inflater.inflate(R.layout.world_cup_menu, container, false);

        // Each click reads mainActivity.worldCupManager at tap time, so it uses whichever manager
        // is current then, such as one made by a later chooseNation.
        mainView.findViewById(R.id.knockout_stage_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoKnockoutStage();
            }
        });

        mainView.findViewById(R.id.group_stage_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoGroups();
            }
        });

        mainView.findViewById(R.id.start_over_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start over only opens nation choice. A new saved tournament begins only when
                // chooseNation later runs with null lists.
                mainActivity.worldCupManager.gotoChooseNation();
            }
        });

        mainView.findViewById(R.id.best_striker_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoBestStriker();
            }
        });

        mainView.findViewById(R.id.summary_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoSummary();
            }
        });

        mainView.findViewById(R.id.gablota_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoGablota();
            }
        });


        // The group must hold at least four teams, since indexes 0 to 3 are read. The flags follow
        // the order that getTeams returns.
        int myGroupNum = mainActivity.worldCupManager.getMyGroupNum();
        Group group = mainActivity.worldCupManager.getGroup(myGroupNum);
        List<Team> teams = group.getTeams();


        ImageView flag1 = (ImageView) mainView.findViewById(R.id.menu_flag1);
        flag1.setImageDrawable(mainActivity.worldCupManager.getFlagOf(teams.get(0).nationId));

        ImageView flag2 = (ImageView) mainView.findViewById(R.id.menu_flag2);
        flag2.setImageDrawable(mainActivity.worldCupManager.getFlagOf(teams.get(1).nationId));

        ImageView flag3 = (ImageView) mainView.findViewById(R.id.menu_flag3);
        flag3.setImageDrawable(mainActivity.worldCupManager.getFlagOf(teams.get(2).nationId));

        ImageView flag4 = (ImageView) mainView.findViewById(R.id.menu_flag4);
        flag4.setImageDrawable(mainActivity.worldCupManager.getFlagOf(teams.get(3).nationId));


        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        int widthInDp = activityUtils.getWidthInDp();

        // Each label is scaled by scaleNoLength against the same width in dp.
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.group_stage_text_view), widthInDp);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.menu_knockout_text_view), widthInDp);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.best_striker_text_view), widthInDp);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.menu_seasons_text_view), widthInDp);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.gablota_text_view), widthInDp);
        OfflineMenuFragment.scaleNoLength((TextView) view.findViewById(R.id.teams_text_view), widthInDp);
    }

    @Override
    public void onStop() {
        // Releases the drawables under mainView when the menu stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
