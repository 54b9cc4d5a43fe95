/*
 * Lays out a card as views added to container: a player card with photo, overall, position, flag,
 * club code, name and a three-row attribute grid, or else a club card or a position-change card.
 * Every position is given on a 400 by 600 reference card and scaled by BoundsResizer's fit ratio
 * to the real card size. The player-card method keeps its views in public fields, so
 * setAlphaForCardViews can make them transparent afterwards.
 */
package com.solvenix.dogefut18.cards;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.LeagueDao;
import com.solvenix.dogefut18.game.PositionChangeCard;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.view.BoundsResizer;
import com.solvenix.dogefut18.view.ViewBounds;

public class CardFiller {

    private ViewGroup container;
    private PackViewFactory viewFactory;
    private ActivityUtils activityUtils;
    private ClubDao clubDao;
    private BoundsResizer boundsResizer;
    private Fragment fragment;

    /**
     * Set by the fill methods; only fillCardContainer(Card, ...) assigns all seven, the other fill
     * methods assign only some of them.
     */
    public TextView clubView;
    public ImageView flagView;
    public ImageView photoView;
    public TextView positionView;
    public TextView playerNameView;
    public TextView overallView;
    public RelativeLayout attContainer;

    public CardFiller(ViewGroup container, int cardWidth, int cardHeight,
                      Fragment fragment, ClubDao clubDao) {
        this.container = container;
        this.activityUtils = new ActivityUtils(fragment.getActivity());
        this.viewFactory = new PackViewFactory(fragment.getActivity());

        // Reference size of 400 by 600 in which every bound below is written.
        boundsResizer = new BoundsResizer(400, 600, cardWidth, cardHeight);
        this.fragment = fragment;
        this.clubDao = clubDao;
    }

    /**
     * Rounds a reference value to real pixels, e.g. 40 at a fit ratio of 0.5 gives 20.
     */
    private int scale(int v) {
        return Math.round(v * boundsResizer.getFitRatio());
    }

    private ViewBounds createScaledBounds(int left, int top, int width, int height) {
        return new ViewBounds(left, top, width, height).scale(boundsResizer.getFitRatio());
    }

    /**
     * Club card: the flag of the league's nation, the crest read from assets by club id, and the
     * short name.
     */
    public void fillClubContainer(Club club, LeagueDao leagueDao) {
        flagView = viewFactory.newImageView(activityUtils.getPngFlag("f_" + club.getLeagueNationId(leagueDao)), createScaledBounds(5, 220, 80, 80));
        container.addView(flagView);

        ImageView herbView = viewFactory.newImageView(activityUtils.getPngImageFromAsset("herb", String.valueOf(club.id)), createScaledBounds(110, 30, 260, 260));
        container.addView(herbView);

        playerNameView = viewFactory.newCardTextView(createScaledBounds(80, 292, 368, 72), club.shortName, club.getCardType());
        container.addView(playerNameView);
    }

    public void fillCardContainer(PositionChangeCard card) {
        playerNameView = viewFactory.newCardTextView(createScaledBounds(0, 380, 400, 100),
                card.positionFrom + " - " + card.positionTo, Color.parseColor("#1f2227"));
        container.addView(playerNameView);
    }

    /**
     * Returns the club code, or an empty string when the id is not found.
     */
    public String getClubForCard(int clubId) {
        Club club = clubDao.findById(clubId);
        return club == null ? "" : club.code;
    }

    public void fillCardContainer(Card card, boolean showFullName, String posOverride) {
        // Vertical shift added to every element below, so the whole layout moves together.
        int offset = card.getTopOffset();

        // A non-null posOverride is shown instead of the card's own position.
        String posToShow = posOverride != null ? posOverride : card.position;

        // PHOTO
        photoView = viewFactory.newImageView(activityUtils.getPngPlayerImageFromAsset(card.getResId(), card.cardType),
                createScaledBounds(140, 70 + offset, 220, 220));
        container.addView(photoView);

        positionView = viewFactory.newCardTextViewOverallAndPosition(createScaledBounds(-2, 136 + offset, 94, 64),
                posToShow, card.cardType);
        container.addView(positionView);

        overallView = viewFactory.newCardTextViewOverallAndPosition(createScaledBounds(-2, 72 + offset, 94, 100),
                String.valueOf(card.overall), card.cardType);
        container.addView(overallView);

        flagView = viewFactory.newImageView(activityUtils.getPngFlag(card.getFlagFileName()), createScaledBounds(5, 220 + offset, 80, 80));
        container.addView(flagView);

        clubView = viewFactory.newCardTextViewOverallAndPosition(createScaledBounds(-2, 178 + offset, 94, 64),
                getClubForCard(card.clubId), card.cardType);
        container.addView(clubView);

        playerNameView = viewFactory.newCardTextView(createScaledBounds(80, 292 + offset, 368, 72),
                card.getShortName(showFullName), card.cardType);
        container.addView(playerNameView);

        final ActivityUtils activityUtils = new ActivityUtils(fragment.getActivity());

        // ATTS
        attContainer = viewFactory.newRelativeLayoutForAtts(createScaledBounds(0, 350 + offset, 100, 100));
        // Fills three rows of two columns: k = i * 2 + h picks both the value and the label, rows
        // step 50 down and w moves 152 right per column; i = 1, h = 1 gives k = 3, with the value
        // at x 252, the label at x 302 and y 50 before scaling.
        int i = 0;
        int h=0;
        int w=0;
        // Goalkeepers get their own six labels; the order must match card.attributes, since the
        // same k indexes both.
        String[] attNames = card.isGoalkeeper() ? new String[]{"div", "ref", "han", "spe", "kic", "pos"} : new String[]{"pac", "dri", "sho", "def", "pas", "phy"};

        while(i<3) {
            while (h<2) {
                int k = i * 2 + h;
                // The value is looked up through the attribute key at position k in
                // card.attributes.
                TextView att = viewFactory.newAttributeTextView(createScaledBounds(w + 100, i * 50 + 0, 190, 72), String.valueOf(card.vals.get(card.attributes.get(k))), card.cardType);
                attContainer.addView(att);

                TextView attName = viewFactory.newAttributeTextView(createScaledBounds(w + 150, i * 50 + 0, 190, 72), activityUtils.getStringResourceByName(attNames[k]), card.cardType);
                attContainer.addView(attName);

                h++;
                w+=152;
            }
            // Resetting h and w starts each row back at the first column.
            h=0;
            w=0;

            i++;
        }
        container.addView(attContainer);
    }

    /**
     * Requires fillCardContainer(Card, ...) to have run on this instance, since it dereferences
     * all seven view fields.
     */
    public void setAlphaForCardViews() {
        positionView.setAlpha(0);
        photoView.setAlpha(0);
        flagView.setAlpha(0);
        clubView.setAlpha(0);
        playerNameView.setAlpha(0);
        attContainer.setAlpha(0);
        overallView.setAlpha(0);
    }
}
