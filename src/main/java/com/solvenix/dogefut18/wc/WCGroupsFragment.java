/*
 * Shows the World Cup group screen: one group's standings and six fixtures at a time, a button for
 * each group from A to H, and the next-match panel. The selected group is held in currentGroupNum.
 * Tapping a group button or swiping calls showGroup, which rebuilds the table, highlights the
 * button and refills every match view from the activity's world cup manager. Most view lookups go
 * through the activity rather than the inflated root. Tapping a score opens a dialog listing that
 * match's goals.
 */
package com.solvenix.dogefut18.wc;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.utils.SwipeDetector;

import java.util.ArrayList;
import java.util.List;

public class WCGroupsFragment extends Fragment {

    /**
     * Button ids for the eight groups. An index into this array is the group number passed to
     * showGroup and to the manager.
     */
    private static int[] groupViews = {
        R.id.group_A,
        R.id.group_B,
        R.id.group_C,
        R.id.group_D,
        R.id.group_E,
        R.id.group_F,
        R.id.group_G,
        R.id.group_H
    };

    /**
     * Standings rows, filled in table order, so a group's table can show at most four teams.
     */
    private static int[] teamViews = {
        R.id.team_1,
        R.id.team_2,
        R.id.team_3,
        R.id.team_4
    };

    /**
     * Six fixture views, one for each match number 0 to 5 passed to getMatchByNum.
     */
    private static int[] matches = {
            R.id.match_1,
            R.id.match_2,
            R.id.match_3,
            R.id.match_4,
            R.id.match_5,
            R.id.match_6
    };

    private MainActivity mainActivity;
    private LayoutInflater inflater;
    /**
     * Index 0 to 7 of the group on show. The swipe handler moves it one step from here.
     */
    private int currentGroupNum;
    private ActivityUtils activityUtils;
    private ViewGroup mainView;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept so onStop can unbind its drawables and setupNextMatch can find its buttons.
        mainView = (ViewGroup)inflater.inflate(R.layout.wc_groups_layout, container, false);
        // Kept for inflating the match dialog later.
        this.inflater = inflater;

        activityUtils = new ActivityUtils(getActivity());

        mainActivity = (MainActivity)getActivity();

        View swipeView = mainView.findViewById(R.id.swipe_layout);
        new SwipeDetector(swipeView).setOnSwipeListener(new SwipeDetector.onSwipeEvent() {
            @Override
            public void SwipeEventDetected(View v, SwipeDetector.SwipeTypeEnum ste) {
                // Swipes step one group at a time and stop at the ends: there is no move before
                // group 0 or after group 7.
                if(ste == SwipeDetector.SwipeTypeEnum.LEFT_TO_RIGHT && currentGroupNum!=0) {
                    currentGroupNum--;
                    showGroup(currentGroupNum);
                } else if(ste == SwipeDetector.SwipeTypeEnum.RIGHT_TO_LEFT && currentGroupNum!=7) {
                    currentGroupNum++;
                    showGroup(currentGroupNum);
                }
            }
        });

        return mainView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        class ActivateGroupListener implements View.OnClickListener {
            private int groupNum;

            public ActivateGroupListener(int groupNum) {
                this.groupNum = groupNum;
            }

            @Override
            public void onClick(View v) {
                showGroup(groupNum);
            }
        }

        int i = 0;
        // 65 is the character code of 'A', so the eight buttons read A to H in groupViews order.
        int groupLetterNum = 65;
        for(int groupViewId : groupViews){
            ViewGroup viewGroup = mainActivity.findViewById(groupViewId);
            TextView textView = viewGroup.findViewById(R.id.group_name);
            textView.setText(""+(char)groupLetterNum);
            // Each listener keeps its own index, so a tap shows that group no matter how i changes
            // later.
            textView.setOnClickListener(new ActivateGroupListener(i++));
            groupLetterNum++;
        }

        // Opens on the player's own group. This also sets currentGroupNum, so swipes start from
        // there.
        showGroup(mainActivity.worldCupManager.getMyGroupNum());

        setupNextMatch(mainView, mainActivity);
    }

    /**
     * Static, working only from the root view and activity passed in. A next opponent id of -1
     * means there is no match to play. In that case the flags, separator, next-match text and play
     * button are hidden, and the summary button is shown instead.
     */
    public static void setupNextMatch(ViewGroup mainView, final MainActivity mainActivity) {
        final Button summaryButton = mainView.findViewById(R.id.summary_button);
        final Button playButton = mainView.findViewById(R.id.play_next_match);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoMatch();
            }
        });

        summaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.worldCupManager.gotoSummary();
            }
        });

        View flag1 = mainView.findViewById(R.id.flag1);
        View flag2 = mainView.findViewById(R.id.flag2);

        if(mainActivity.worldCupManager.getNextOpponentNationId()!=-1) {
            flag1.setBackgroundDrawable(mainActivity.worldCupManager.getMyFlag());
            flag2.setBackgroundDrawable(mainActivity.worldCupManager.getNextOpponentFlag());
        } else {
            flag1.setVisibility(View.GONE);
            flag2.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            View view = mainView.findViewById(R.id.flag_separator);
            view.setVisibility(View.GONE);
            view = mainView.findViewById(R.id.next_match_text);
            view.setVisibility(View.GONE);
            summaryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument is a view id from groupViews, not a group index. Every button is reset to the
     * plain background first, then the chosen one gets the highlight; in the other order the reset
     * would clear the highlight.
     */
    private void activateGroupButton(int groupNum) {
        ViewGroup viewGroup = mainActivity.findViewById(groupNum);
        TextView activeTextView = viewGroup.findViewById(R.id.group_name);
        for(int groupView : groupViews) {
            TextView textView = ((ViewGroup)mainActivity.findViewById(groupView)).findViewById(R.id.group_name);
            textView.setBackgroundResource(R.drawable.rounded);
        }

        activeTextView.setBackgroundResource(R.drawable.rounded2);
    }

    private void showGroup(int groupNum) {
        currentGroupNum = groupNum;

        // generateTable gives the teams in table order, and each list position plus one is shown
        // as the place.
        Group myGroup = mainActivity.worldCupManager.getGroup(groupNum);
        List<TableTeam> teams = myGroup.generateTable();

        Log.i("smok", "showGroup"+ groupNum);

        int i = 0;
        for(TableTeam team : teams) {
            Drawable drawble = activityUtils.getPngFlag("f_"+team.team.nationId);
            int ii = i + 1;
            // ii holds the 1-based place because i is incremented inside this same call.
            intiTeamView((ViewGroup) mainActivity.findViewById(teamViews[i++]), drawble, ii, team.team.locName, team.goalsScored, team.goalsLost, team.points);
        }

        activateGroupButton(groupViews[groupNum]);


        // Refills all six fixture views, so no match from the previously shown group remains on
        // screen.
        for(int j=0; j<6; j++) {
            Match match = myGroup.getMatchByNum(j);
            showMatch(match, j);
        }
    }

    private void showMatch(final Match match, int matchNum) {
        ViewGroup cl = mainActivity.findViewById(matches[matchNum]);

        // Flag drawables are looked up by the name "f_" followed by the nation id.
        Drawable drawble1 = activityUtils.getPngFlag("f_" + match.getTeam1().nationId);
        Drawable drawble2 = activityUtils.getPngFlag("f_" + match.getTeam2().nationId);

        intiMatchView(match, cl, match.wasPlayed(), match.getDate(), drawble1, drawble2, match.getGoals1(), match.getGoals2(), match.getTeam1().locName, match.getTeam2().locName);
    }

    /**
     * Goal difference gets a plus sign only when it is positive: 3 scored and 1 conceded shows +2,
     * 1 and 3 shows -2, and 2 and 2 shows 0.
     */
    private void intiTeamView(ViewGroup cl, Drawable drawableFlag, int place, String name, int gf, int ga, int pts) {
        ((TextView)cl.findViewById(R.id.place)).setText(String.valueOf(place));
        ((TextView)cl.findViewById(R.id.name)).setText(name);
        ((TextView)cl.findViewById(R.id.gf)).setText(String.valueOf(gf));
        ((TextView)cl.findViewById(R.id.ga)).setText(String.valueOf(ga));
        ((TextView)cl.findViewById(R.id.gd)).setText((gf>ga?"+":"")+(gf-ga));
        ((TextView)cl.findViewById(R.id.pts)).setText(String.valueOf(pts));
        View view = cl.findViewById(R.id.flag);
        view.setBackgroundDrawable(drawableFlag);
    }

    /**
     * An unplayed match shows its date number with ".06" appended, so 14 shows 14.06. A played
     * match shows its goals, such as 2:1.
     */
    private void intiMatchView(final Match match, ViewGroup cl, boolean isPlayed, int date, Drawable drawableFlag, Drawable drawableFlag2, int score1, int score2, String name1, String name2) {
        View view = cl.findViewById(R.id.flag);
        view.setBackgroundDrawable(drawableFlag);

        view = cl.findViewById(R.id.flag_2);
        view.setBackgroundDrawable(drawableFlag2);

        ((TextView)cl.findViewById(R.id.name)).setText(name1);
        ((TextView)cl.findViewById(R.id.name_2)).setText(name2);
        TextView scoreView = (TextView)cl.findViewById(R.id.score);

        if(isPlayed) {
            scoreView.setText(score1+":"+score2);
        } else {
            scoreView.setText(date+".06");
        }

        // The score opens the dialog whether or not the match has been played.
        scoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMatchDialog(match);
            }
        });
    }

    private AlertDialog showMatchDialog(Match match) {
        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.match_info, null);

        View flag1 = view.findViewById(R.id.flag1);
        View flag2 = view.findViewById(R.id.flag2);

        TextView scoreView = (TextView)view.findViewById(R.id.score_view);
        scoreView.setText(match.getGoals1()+":"+match.getGoals2());

        flag1.setBackgroundDrawable(mainActivity.worldCupManager.getFlagOf(match.getTeam1().nationId));
        flag2.setBackgroundDrawable(mainActivity.worldCupManager.getFlagOf(match.getTeam2().nationId));

        List<Goal> goals = match.getGoalScorers();
        // A match without a scorer list gets an empty one, so the adapter is never given null.
        if(goals == null) {
            goals = new ArrayList<>();
        }

        ListAdapter listAdapter = new MatchGoalsAdapter(goals, mainActivity, inflater);
        ListView listView = view.findViewById(R.id.match_goals);
        listView.setAdapter(listAdapter);

        // Built with the activity as context, shown at once, and returned to the caller.
        AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setView(view);

        alertDialog.show();

        return alertDialog;
    }

    @Override
    public void onStop() {
        // Releases the drawables under mainView when the screen stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
