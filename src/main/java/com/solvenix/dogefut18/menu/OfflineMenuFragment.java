/*
 * Builds the offline menu tab, which shows three players from the latest team-of-the-week list,
 * and holds the static text-scaling and card-rendering helpers that the other menu fragments call.
 * onViewCreated sorts the latest list by overall rating, highest first. It then inflates a card
 * layout for each of three containers and fills it through showTotwCard. The scaling helpers
 * multiply a label's current pixel size by screen width in dp over a 500 dp reference, so applying
 * one twice to the same label compounds the factor.
 */
package com.solvenix.dogefut18.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflineMenuFragment extends Fragment {

    private LayoutInflater inflater;
    private MainActivity mainActivity;
    /**
     * Reference screen width in dp at which both scaling helpers leave the text size unchanged.
     */
    private static final int STANDARD_WIDTH = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.offline_menu_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();

        scaleNoLength((TextView)view.findViewById(R.id.menu_totw_text_view), dpWidth);
        scaleNoLength((TextView)view.findViewById(R.id.menu_sbc_text_view), dpWidth);
        scaleNoLength((TextView)view.findViewById(R.id.menu_collection_text_view), dpWidth);
        scaleNoLength((TextView)view.findViewById(R.id.menu_multi_sell_text_view), dpWidth);

        CardDao cardDao = mainActivity.getAppManager().getCardDao();
        // The list needs at least three ids, because three positions are read below.
        List<Integer> ids = cardDao.getTotw(cardDao.getLastTotwNum());

        // Each comparison looks up both cards again by id, and the negation puts higher overall
        // first. For example, ids 5, 9, 7 with overalls 85, 91, 88 become 9, 7, 5.
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                Card c1 = cardDao.findById(o1);
                Card c2 = cardDao.findById(o2);

                return -CardService.compareInts(c1.overall, c2.overall);
            }
        });

        // The best card goes to the middle container totw_player2, the second best to totw_player1
        // and the third best to totw_player3.
        showTotwCard(mainActivity, cardDao.findById(ids.get(1)), (ViewGroup) view.findViewById(R.id.totw_player1), (ViewGroup) inflater.inflate(R.layout.sb_card, null));
        showTotwCard(mainActivity, cardDao.findById(ids.get(0)), (ViewGroup) view.findViewById(R.id.totw_player2), (ViewGroup) inflater.inflate(R.layout.sb_card, null));
        showTotwCard(mainActivity, cardDao.findById(ids.get(2)), (ViewGroup) view.findViewById(R.id.totw_player3), (ViewGroup) inflater.inflate(R.layout.sb_card, null));
    }

    public static void scale(TextView tv, int dpWidth, String title, int standardTextLength) {
        float textSize = tv.getTextSize();

        // Example: a 40 px label on a 400 dp screen, with reference length 8 and a 10-character
        // title, gives 40*400*8/(10*500) = 25.6 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*dpWidth*standardTextLength/(title.length()*STANDARD_WIDTH));
    }

    public static void scaleNoLength(TextView tv, int dpWidth) {
        float textSize = tv.getTextSize();

        // getTextSize reports pixels, so the result is set in pixels too. For example, a 40 px
        // label on a 600 dp screen becomes 48 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*dpWidth/STANDARD_WIDTH);
    }

    /**
     * Fills the card layout's fields from card, then adds cardView to cardContainer. The container
     * is not cleared here, so callers that redraw remove old views first.
     */
    public static void showTotwCard(MainActivity mainActivity, Card card, ViewGroup cardContainer, ViewGroup cardView) {
        TextView name = (TextView) cardView.findViewById(R.id.name);
        TextView league = (TextView) cardView.findViewById(R.id.league);
        TextView club = (TextView) cardView.findViewById(R.id.club);
        TextView chemistry = (TextView) cardView.findViewById(R.id.chemistry);
        TextView rating = (TextView) cardView.findViewById(R.id.rating);
        ImageView face = (ImageView) cardView.findViewById(R.id.face);
        ImageView nation = (ImageView) cardView.findViewById(R.id.nation);
        ImageView cardColor = (ImageView) cardView.findViewById(R.id.card_color);

        // hasTrueName for the player decides which form of short name getShortName returns.
        boolean useTrueName = mainActivity.getAppManager().getCardService().hasTrueName(card.playerId);
        name.setText(card.getShortName(useTrueName));

        // Position, club code and rating share one color chosen by card type, while name and
        // chemistry share another.
        int colorForCardOverallAndPostion = PackViewFactory.getColorForCardOverallAndPostion(card.cardType);
        int cardNameColor = PackViewFactory.getColorForCardName(card.cardType);
        league.setText(card.position);
        league.setTextColor(colorForCardOverallAndPostion);

        Club clubObj = mainActivity.getAppManager().getClubDao().findById(card.clubId);
        // An unknown club id leaves the club text empty instead of failing.
        club.setText(clubObj!=null?clubObj.code:"");
        club.setTextColor(colorForCardOverallAndPostion);

        chemistry.setTextColor(cardNameColor);

        rating.setText(String.valueOf(card.overall));
        rating.setTextColor(colorForCardOverallAndPostion);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // Images are looked up by name: the face from the card id with prefix p_, the flag from
        // the nation id with prefix f_.
        face.setImageDrawable(activityUtils.getPngPlayerImageFromAsset("p_" + card.id, card.cardType));
        nation.setImageDrawable(activityUtils.getPngFlag("f_" + card.nationId));
        name.setTextColor(cardNameColor);

        cardColor.setImageDrawable(activityUtils.getPngSquadBuilderCard(Card.getCardFileName(card.cardType)));

        cardContainer.addView(cardView);
    }
}
