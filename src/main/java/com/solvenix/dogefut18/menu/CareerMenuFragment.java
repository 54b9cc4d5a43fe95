/*
 * Shows the career tab: a card for the career player, or a plain bronze card with a create prompt
 * when no player exists, plus an image for the current division. prevOverall and prevDivision
 * remember what was last drawn. The public refresh methods therefore redraw only when the overall
 * rating or division changes, while onViewCreated forces a full draw. Both refresh methods read
 * mainView and mainActivity, so they must not run before onCreateView.
 */
package com.solvenix.dogefut18.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class CareerMenuFragment extends Fragment {

    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private View mainView;
    /**
     * Overall rating of the last drawn player card. 0 means the placeholder is shown or nothing
     * has been drawn yet.
     */
    private int prevOverall = 0;
    /**
     * Division whose image was last set. It is compared with the state service to skip redundant
     * redraws.
     */
    private int prevDivision = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainActivity = (MainActivity) getActivity();
        this.inflater = inflater;

        mainView = inflater.inflate(R.layout.career_menu_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();

        // Forced so the first draw happens even when the stored values match the defaults, for
        // example a missing career player while prevOverall is still 0.
        refreshCardIfNeeded(true);
        refreshDivisionIfNeeded(true);

        OfflineMenuFragment.scaleNoLength((TextView)mainView.findViewById(R.id.menu_career_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_seasons_text_view), dpWidth);
    }

    public void refreshCardIfNeeded() {
        refreshCardIfNeeded(false);
    }

    /**
     * With force false, a redraw happens only when the player's overall differs from prevOverall,
     * or when the player is gone while a rated card is still shown. The label under the card is
     * set on every call when a player exists, but only on a redraw otherwise.
     */
    public void refreshCardIfNeeded(boolean force) {
        TextView menu_career_text_view = (TextView)mainView.findViewById(R.id.menu_career_text_view);
        StateService stateService = mainActivity.getStateService();
        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();

        if(stateService.isCareerPlayerCreated()) {
            Card card = mainActivity.getAppManager().getCareerCard();
            if(prevOverall != card.overall || force) {
                Log.i("smok", "Card refresh "+card.overall+" ("+prevOverall+")");
                prevOverall = card.overall;
                // Inflated with no parent, so showTotwCard can add it to the container. A view
                // that already had a parent could not be added.
                ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.sb_card, null);
                // Each redraw replaces the card view previously shown in the container.
                ViewGroup cardContainer = (ViewGroup) mainView.findViewById(R.id.career_card);
                cardContainer.removeAllViews();
                OfflineMenuFragment.showTotwCard(mainActivity, card, cardContainer, cardView);

                // The career card shows no club code, and its name, position and rating get fixed
                // dp sizes before the width scaling below multiplies them.
                TextView nameTextView = (TextView)cardView.findViewById(R.id.name);
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                TextView leagueTextView = (TextView)cardView.findViewById(R.id.league);
                leagueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                TextView clubTextView = (TextView)cardView.findViewById(R.id.club);
                clubTextView.setText("");
                TextView ratingTextView = (TextView)cardView.findViewById(R.id.rating);
                ratingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

                OfflineMenuFragment.scaleNoLength(nameTextView, dpWidth);
                OfflineMenuFragment.scaleNoLength(leagueTextView, dpWidth);
                OfflineMenuFragment.scaleNoLength(ratingTextView, dpWidth);

            }
            menu_career_text_view.setText(R.string.your_player);
        } else {
            // Draws the placeholder only on a forced draw or when a player card was showing, then
            // resets prevOverall to 0 so later calls skip it.
            if(prevOverall != 0 || force) {
                prevOverall = 0;
                ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.sb_card, null);
                ViewGroup cardContainer = (ViewGroup) mainView.findViewById(R.id.career_card);

                // The placeholder sets only the card background image. Its other fields keep
                // whatever the sb_card layout defines.
                CardType cardType = CardType.CAREER_NONRARE_BROZNE;
                ImageView cardColor = (ImageView) cardView.findViewById(R.id.card_color);
                cardColor.setImageDrawable(new ActivityUtils(mainActivity).getPngSquadBuilderCard(Card.getCardFileName(cardType)));

                cardContainer.removeAllViews();
                cardContainer.addView(cardView);

                menu_career_text_view.setText(R.string.create_player);
            }
        }
    }

    public void refreshDivisionIfNeeded() {
        refreshDivisionIfNeeded(false);
    }

    /**
     * Reads the division on each call and replaces the division image only when it differs from
     * prevDivision or force is set.
     */
    public void refreshDivisionIfNeeded(boolean force) {
        StateService stateService = mainActivity.getStateService();
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        int division = stateService.getDivision();
        if(prevDivision != division || force) {
            Log.i("smok", "Division refresh: "+division+" ("+prevDivision+")");
            prevDivision = division;
            ImageView view = (ImageView)mainView.findViewById(R.id.division_image);
            view.setImageDrawable(activityUtils.getPngDivision(division));
        }
    }

}
