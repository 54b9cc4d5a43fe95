/*
 * Hosts the World Cup mode by swapping child screens into wc_fragment_container and remembering
 * the current one, so backPressed can decide where to go. On creation it asks ScoresSerializerImpl
 * whether a tournament is saved. If so, it rebuilds the tournament state from the saved scores and
 * scorers and opens the menu; otherwise it opens nation choice. chooseNation creates the
 * ScoresManager and the WorldCupManager stored on MainActivity, which the child screens and this
 * class then use. The class also supplies flag drawables and stores trophies when a tournament
 * ends.
 */
package com.solvenix.dogefut18.wc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Nation;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class WorldCupFragment extends Fragment {
    private ViewGroup mainView;
    private NationDao nationDao;
    private ScoresManager scoresManager;
    private MainActivity mainActivity;
    private ActivityUtils activityUtils;

    private Fragment currentFragment;

    public WorldCupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.world_cup_layout, container, false);
        Log.i("smok", "onCreateView");
        mainActivity = (MainActivity) getActivity();
        activityUtils = new ActivityUtils(mainActivity);
        nationDao = mainActivity.getAppManager().getNationDao();
        ScoresSerializerImpl scoresSerializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());

        // The first saved score entry is passed as the nation id. chooseNation shows the groups
        // screen, and gotoMenu then replaces it with the menu at once.
        if (scoresSerializer.hasScores()) {
            List<Integer> scoresList = scoresSerializer.deserializeScores();
            List<Integer> goalScorersList = scoresSerializer.deserializeGoalScorers();
            boolean isSinglePlayer = scoresSerializer.isSinglePlayer();
            chooseNation(scoresList.get(0), isSinglePlayer, scoresList, goalScorersList);
            gotoMenu();
        } else {
            gotoChooseNation();
        }
        return mainView;
    }

    /**
     * Builds a new ScoresManager for nationId. If both lists are present, it restores that saved
     * state, including the aborted flag. If either list is null, it starts a new saved tournament
     * for this nation and mode. In both cases a new WorldCupManager replaces the one on
     * MainActivity and the groups screen opens.
     */
    public void chooseNation(int nationId, boolean isSinglePlayer, List<Integer> scoresList, List<Integer> goalScorersList) {
        ScoresSerializerImpl scoresSerializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());

        // The localizer maps a nation id to its code, which is the Nation name found through
        // NationDao, then turns that code into localized text via the string resource named by it.
        scoresManager = new ScoresManager(nationId, new ScoresManager.NameLocalizer() {
            @Override
            public String getName(int nationId) {
                String nation = getCode(nationId);
                return mainActivity.getString(activityUtils.getStringResourceId(nation));
            }

            @Override
            public String getCode(int nationId) {
                Nation nation = nationDao.findByKey("" + nationId);
                return nation.name;
            }
        }, scoresSerializer, new ScorerFinderImpl(mainActivity.getAppManager().getCardDao(), mainActivity.rand));

        if (scoresList != null && goalScorersList != null) {
            scoresManager.setScores(scoresList, goalScorersList, scoresSerializer.isAborted());
        } else {
            scoresSerializer.startOver(nationId, isSinglePlayer);
        }

        mainActivity.worldCupManager = new WorldCupManager(scoresManager, this, mainActivity.getAppManager().getCardDao());
        mainActivity.worldCupManager.setSinglePlayer(isSinglePlayer);

        gotoGroups();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("smok", "onViewCreated");
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * The child fragment manager keeps these screens inside this fragment. commitAllowingStateLoss
     * lets a switch go through even after state is saved, but that switch may be lost if the
     * activity is restored.
     */
    private void replaceFragment(Fragment fragment) {
        // Recorded before the commit, which runs asynchronously, so backPressed sees the new
        // screen right away.
        this.currentFragment = fragment;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.wc_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void gotoMatch() {
        // A multiplayer match needs a Google Play Games sign-in. Without it, the connect dialog is
        // shown and the current screen stays.
        if (mainActivity.worldCupManager.isSinglePlayer()) {
            replaceFragment(new WCPenaltyFragment());
        } else {
            if (!mainActivity.isSignInToGoogleGame()) {
                mainActivity.showGooglePlayConnectDialog();
            } else {
                replaceFragment(new WCPenaltyMultiplayerFragment());
            }
        }
    }

    public Drawable getFlagDrawable(int nationId) {
        // Flag assets are named "f_" plus the nation id, so nation 12 gives "f_12".
        return activityUtils.getPngFlag("f_" + nationId);
    }

    public Drawable getBigFlagDrawable(int nationId) {
        return activityUtils.getPngFlagBig("f_" + nationId);
    }

    public void gotoChooseNation() {
        replaceFragment(new ChooseWCNationFragment());
    }

    public void gotoGroups() {
        replaceFragment(new WCGroupsFragment());
    }

    public void gotoMenu() {
        replaceFragment(new WorldCupMenuFragment());
    }

    public void gotoKnockoutStage() {
        replaceFragment(new KnockOutFragment());
    }

    public void gotoBestStriker() {
        replaceFragment(new BestStrikerFragment());
    }

    public void gotoSummary() {
        replaceFragment(new WCSummaryFragment());
    }

    public void gotoGablota() {
        replaceFragment(new WCTrophyFragment());
    }

    /**
     * This check stands apart from the chain below. On nation choice, none of the later branches
     * match, so only gotoMainScreen runs. Screens not named here ignore the back press.
     */
    public void backPressed() {
        if (currentFragment instanceof ChooseWCNationFragment) {
            mainActivity.gotoMainScreen();
        }
        if ((currentFragment instanceof WCGroupsFragment
                || currentFragment instanceof KnockOutFragment)
                || (currentFragment instanceof BestStrikerFragment)
                || (currentFragment instanceof WCSummaryFragment)
                || (currentFragment instanceof WCTrophyFragment)) {

            gotoMenu();
        } else if (currentFragment instanceof WorldCupMenuFragment) {
            mainActivity.gotoMainScreen();
        } else if (currentFragment instanceof WCPenaltyFragment) {
            WCPenaltyFragment wcPenaltyFragment = (WCPenaltyFragment) currentFragment;

            // A match screen asks for confirmation only when it reports that it should; otherwise
            // back goes straight to the menu.
            if (wcPenaltyFragment.shouldConfirmExit()) {
                showConfirmationDialog();
            } else {
                gotoMenu();
            }
        } else if (currentFragment instanceof WCPenaltyMultiplayerFragment) {
            WCPenaltyMultiplayerFragment wcPenaltyFragment = (WCPenaltyMultiplayerFragment) currentFragment;

            if (wcPenaltyFragment.shouldConfirmExit()) {
                showConfirmationDialog();
            } else {
                gotoMenu();
            }
        }
    }

    /**
     * WorldCupManager.addScore calls this once no next opponent remains. Champion, second and
     * third are exclusive, so at most one placing is counted. Top scorer is counted separately, so
     * a champion who is also top scorer gets two increments.
     */
    public void addThropies() {
        ScoresSerializerImpl scoresSerializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
        WorldCupManager worldCupManager = mainActivity.worldCupManager;
        if (worldCupManager.amIChampion()) {
            scoresSerializer.incFirstPlace();
        } else if (worldCupManager.amISecond()) {
            scoresSerializer.incSecondPlace();
        } else if (worldCupManager.amIThird()) {
            scoresSerializer.incThirdPlace();
        }
        if (worldCupManager.amITopScorer()) {
            scoresSerializer.incTopScorer();
        }
    }

    private void showConfirmationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        // Not cancelable, so the player has to pick yes or no.
        alertDialog.setTitle(R.string.confirmation).setMessage(mainActivity.getString(R.string.do_you_really_want_to_exit_match)).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Yes clears the aborted flag and records the match as a 0-1 loss with no
                        // goals or penalties, which can end the tournament and add trophies, then
                        // returns to the menu.
                        ScoresSerializerImpl scoresSerializer = new ScoresSerializerImpl(mainActivity.getApplicationContext());
                        scoresSerializer.removeAborted();
                        mainActivity.worldCupManager.addScore(0, 1, new ArrayList<Goal>(), 0, 0);
                        gotoMenu();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            // No only closes the dialog, and the match keeps running.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }
}
