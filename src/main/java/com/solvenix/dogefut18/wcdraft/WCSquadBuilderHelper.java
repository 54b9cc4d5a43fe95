/*
 * Builds and refreshes a squad-builder screen: a SquadBuilder model is made from a formation and a
 * list of card ids, and its cards, position badges, link lines, team chemistry, rating, stars and
 * progress bar are drawn into an inflated formation layout. changeFormation is the main entry
 * point. It replaces the shared squadBuilder field and then posts runnables to the views, so
 * drawing happens after layout, when view sizes and positions are known. updateSquadViews,
 * addAndCreateCard, getPositionColor and the other refresh methods read that same field, so a
 * squad must be built first. Inventory squads and draft squads differ only in how ids are turned
 * into cards.
 */
package com.solvenix.dogefut18.wcdraft;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.AppManagerHelper;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.squadbuilder.CardLine;
import com.solvenix.dogefut18.squadbuilder.CardLink;
import com.solvenix.dogefut18.squadbuilder.DrawView;
import com.solvenix.dogefut18.squadbuilder.FormationInfo;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.solvenix.dogefut18.squadbuilder.SBFormation;
import com.solvenix.dogefut18.squadbuilder.SBPosition;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One helper serves one container for its whole life. The header and progress views are found
 * once, in the constructor. The squad model changes with each rebuild.
 */
public class WCSquadBuilderHelper {

    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private ViewGroup container;
    /**
     * Null until createSquad, createSquadDraft or changeFormation runs; each of these replaces it.
     * Most instance methods read it without a null check.
     */
    private SquadBuilder squadBuilder;
    /**
     * Passed to every SquadBuilder this helper creates.
     */
    private boolean useBench;
    /**
     * These final views are found once in the container, so they belong to the layout present at
     * construction time. An id missing from that layout leaves the field null; only the two
     * progress views are null-checked before use.
     */
    private final DrawView drawView;
    private final TextView chemRatingView;
    private final TextView overallRatingView;
    private final View star1View;
    private final View star2View;
    private final View star3View;
    private final View star4View;
    private final View star5View;
    private final View progressViewBackground;
    private final View progressView;

    /**
     * Ids of the 11 position badges. Array index i is squad slot i; formation position numbers are
     * 1-based and map to index n-1.
     */
    private static final int[] posViews = new int[]{
            R.id.pos_1,
            R.id.pos_2,
            R.id.pos_3,
            R.id.pos_4,
            R.id.pos_5,
            R.id.pos_6,
            R.id.pos_7,
            R.id.pos_8,
            R.id.pos_9,
            R.id.pos_10,
            R.id.pos_11,
    };
    /**
     * Ids of the 23 card slots. The first 11 are the starting slots that show chemistry. Slots 11
     * to 22 always get null chemistry.
     */
    private static final int[] cardViews = new int[]{
            R.id.card_1,
            R.id.card_2,
            R.id.card_3,
            R.id.card_4,
            R.id.card_5,
            R.id.card_6,
            R.id.card_7,
            R.id.card_8,
            R.id.card_9,
            R.id.card_10,
            R.id.card_11,
            R.id.card_12,
            R.id.card_13,
            R.id.card_14,
            R.id.card_15,
            R.id.card_16,
            R.id.card_17,
            R.id.card_18,
            R.id.card_19,
            R.id.card_20,
            R.id.card_21,
            R.id.card_22,
            R.id.card_23,
    };
    /**
     * Used for the DAOs, the career card and the card services.
     */
    private AppManager appManager;
    private WCCardService cardService;
    /**
     * Card placed by createSquadDraft for the id -1. Set through setProCard.
     */
    private Card proCard;

    /**
     * The container must already hold the layout with these ids, because lookups happen here and
     * are never repeated.
     */
    public WCSquadBuilderHelper(MainActivity mainActivity, ViewGroup container, AppManager appManager, LayoutInflater inflater, boolean useBench) {
        this.appManager = appManager;
        this.inflater = inflater;
        this.mainActivity = mainActivity;
        this.container = container;
        this.cardService = appManager.getWCCardService();
        this.useBench = useBench;
        drawView = container.findViewById(R.id.links_view);
        chemRatingView = container.findViewById(R.id.chem_rating);
        overallRatingView = container.findViewById(R.id.overall_rating);
        star1View = container.findViewById(R.id.star1);
        star2View = container.findViewById(R.id.star2);
        star3View = container.findViewById(R.id.star3);
        star4View = container.findViewById(R.id.star4);
        star5View = container.findViewById(R.id.star5);
        progressViewBackground = container.findViewById(R.id.my_progress_view_background);
        progressView = container.findViewById(R.id.my_progress_view);
    }

    /**
     * Placeholder card outline: a shape with cut top corners and a pointed bottom, filled dark
     * blue with a gold stroke on top, both layers uninset. Example at 120x180: stroke 6, x =
     * 15+6+6 = 27. The top edge runs from 27 to 93 at y 6, the sides drop from y 30 to y 144, and
     * the tip is at (60, 173).
     */
    public Drawable createCardDrawable(int width, int height) {
        Log.i("sb", "widht" + width + "height" + height);
        // Heights under 30 give 0. The floor of 1 keeps the outline visible on tiny views.
        int strokeWidth = height / 30;
        if (strokeWidth == 0) {
            strokeWidth = 1;
        }
        Path path = new Path();
        int x = width / 8 + strokeWidth + strokeWidth;
        path.moveTo(x, strokeWidth);
        path.lineTo(width - x, strokeWidth);
        path.lineTo(width - strokeWidth, height / 6);

        path.lineTo(width - strokeWidth, height - height / 5);
        path.lineTo(width / 2, height - 1 - strokeWidth);
        path.lineTo(strokeWidth, height - height / 5);
        path.lineTo(strokeWidth, height / 6);


        path.close();
        // The standard size equals the requested size, so path coordinates are pixels;
        // ShapeDrawable scales the path if the drawable's bounds differ.
        PathShape shape = new PathShape(path, width, height);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.parseColor("#336182"));
        ShapeDrawable drawableStroke = new ShapeDrawable(shape);
        drawableStroke.getPaint().setColor(Color.parseColor("#D4AF37"));
        drawableStroke.getPaint().setStyle(Paint.Style.STROKE);
        drawableStroke.getPaint().setAntiAlias(true);
        drawableStroke.getPaint().setStrokeWidth(strokeWidth);
        Drawable[] arr = new Drawable[2];
        arr[0] = drawable;
        arr[1] = drawableStroke;
        LayerDrawable layerDrawable = new LayerDrawable(arr);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawable;

    }

    /**
     * Badge shape: the top edge dips to the center at height/5, and the bottom comes to a point.
     * The path is inset by height/20, at least 1, but the stroke is painted at height/10. Example
     * height 40: path inset 2, stroke 4. The stroke layer's left inset of 1 shifts it one pixel
     * from the left edge.
     */
    public Drawable createPosDrawable(int width, int height) {
        Path path = new Path();
        int strokeWidth = height / 20;
        if (strokeWidth == 0) {
            strokeWidth = 1;
        }
        path.moveTo(strokeWidth, strokeWidth);
        path.lineTo(width / 2, height / 5);
        path.lineTo(width - strokeWidth, strokeWidth);
        path.lineTo(width - strokeWidth, height * 4 / 5);
        path.lineTo(width / 2, height - strokeWidth);
        path.lineTo(0, height * 4 / 5);


        path.close();
        PathShape shape = new PathShape(path, width, height);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(Color.BLACK);
        ShapeDrawable drawableStroke = new ShapeDrawable(shape);
        drawableStroke.getPaint().setColor(Color.GRAY);
        drawableStroke.getPaint().setStyle(Paint.Style.STROKE);
        drawableStroke.getPaint().setAntiAlias(true);
        drawableStroke.getPaint().setStrokeWidth(height / 10);
        Drawable[] arr = new Drawable[2];
        arr[0] = drawable;
        arr[1] = drawableStroke;
        LayerDrawable layerDrawable = new LayerDrawable(arr);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 1, 0, 0, 0);
        return layerDrawable;

    }

    /**
     * List position i is squad slot i. An id of -1 places the app's career card. Any other id is
     * looked up in the WC card service inventory and keeps its inventory id and changed position.
     * Ids with no match leave their slot empty.
     */
    public SquadBuilder createSquad(SBFormation formation, List<Integer> cardIds, boolean freeMode) {
        SquadBuilder squadBuilder = new SquadBuilder(formation, useBench, freeMode);
        this.squadBuilder = squadBuilder;
        int i = 0;
        for (Integer inventoryId : cardIds) {
            // A null id fails this test and goes to the inventory lookup.
            if (inventoryId != null && inventoryId == -1) {
                Card careerCard = appManager.getCareerCard();
                if (careerCard != null) {
                    squadBuilder.putCard(i, cardToSBCard(careerCard, -1, null));
                }
            } else {
                InventoryCard sr = cardService.getInventoryCard(inventoryId);
                if (sr != null) {
                    squadBuilder.putCard(i, cardToSBCard(sr.card, sr.inventoryId, sr.getChangedPosition()));
                }
            }
            // Advances even when nothing is placed, so later cards keep the slot matching their
            // list position.
            i++;
        }
        return squadBuilder;
    }


    /**
     * Draft variant: the ids refer to WC draft cards, and changed positions are matched to cards by position
     * in the list. The id -1 places proCard, so setProCard must be called before this if -1 can
     * appear in the list.
     */
    public SquadBuilder createSquadDraft(SBFormation formation, List<Integer> cardIds, List<String> positions, boolean freeMode) {
        SquadBuilder squadBuilder = new SquadBuilder(formation, useBench, freeMode);
        this.squadBuilder = squadBuilder;

        int i = 0;
        // k always equals i; both advance once per id.
        int k = 0;
        for (Integer draftCardId : cardIds) {
            // The positions list may be shorter than cardIds. Cards with no matching position get null.
            String changedPosition = positions.size() > k ? positions.get(k) : null;
            // The comparison unboxes, so ids in this list must be non-null.
            if (draftCardId == -1) {
                // Draft cards always use inventory id 0 and show the true name. For the -1 slot
                // the matching positions entry is ignored, and null is passed instead.
                squadBuilder.putCard(i, cardToSBCard(appManager, proCard, 0, true, null));
            } else {
                Card card = appManager.getWCCardDao().findById(draftCardId);
                if (card != null) {
                    squadBuilder.putCard(i, cardToSBCard(appManager, card, 0, true, changedPosition));
                }
            }
            i++;
            k++;
        }
        return squadBuilder;
    }


    /**
     * The true player name is shown when showTrueName is set, or when the card service reports a true
     * name for this player.
     */
    public static SBCard cardToSBCard(AppManager appManager, Card card, int inventoryId, boolean showTrueName, String changedPosition) {
        boolean trueName = showTrueName || appManager.getCardService().hasTrueName(card.playerId);
        // Club and league lookups go through the DAOs passed to AppManagerHelper, which builds the
        // SBCard.
        return AppManagerHelper.cardToSBCard(appManager.getClubDao(), appManager.getLeagueDao(), card, inventoryId, trueName, changedPosition);
    }

    /**
     * Instance shortcut with showTrueName false, so the name depends only on the card service's
     * true-name check.
     */
    public SBCard cardToSBCard(Card card, int inventoryId, String changedPosition) {
        return cardToSBCard(appManager, card, inventoryId, false, changedPosition);
    }

    /**
     * p is a squad slot index. Color index 0 gives red, 1 or 2 give yellow, and anything else,
     * such as 3, gives green.
     */
    public int getPositionColor(int p) {
        int colorIndex = squadBuilder.getPosColorIndex(p);
        int color;
        if (colorIndex == 0) {
            color = Color.RED;
        } else if (colorIndex == 1 || colorIndex == 2) {
            color = Color.YELLOW;
        } else {
            color = Color.GREEN;
        }
        return color;
    }

    /**
     * Builds a new map on each call. LinkedHashMap keeps insertion order, so callers iterating it
     * list formations in the order below. Suffixes like "(2)" separate variants with the same
     * digits, each with its own layout and preview drawable.
     */
    public static LinkedHashMap<String, FormationInfo> getFormationMap() {
        LinkedHashMap<String, FormationInfo> map = new LinkedHashMap<String, FormationInfo>();
        map.put("3-4-1-2", new FormationInfo(R.layout.sb_layout_3412, R.drawable.formation_3412));
        map.put("3-4-2-1", new FormationInfo(R.layout.sb_layout_3421, R.drawable.formation_3421));
        map.put("3-4-3", new FormationInfo(R.layout.sb_layout_343, R.drawable.formation_343));
        map.put("3-5-2", new FormationInfo(R.layout.sb_layout_352, R.drawable.formation_352));

        map.put("4-1-2-1-2", new FormationInfo(R.layout.sb_layout_41212, R.drawable.formation_41212));
        map.put("4-1-2-1-2 (2)", new FormationInfo(R.layout.sb_layout_41212_2, R.drawable.formation_412122));
        map.put("4-1-4-1", new FormationInfo(R.layout.sb_layout_4141, R.drawable.formation_4141));

        map.put("4-2-2-2", new FormationInfo(R.layout.sb_layout_4222, R.drawable.formation_4222));
        map.put("4-2-3-1", new FormationInfo(R.layout.sb_layout_4231, R.drawable.formation_4231));
        map.put("4-2-3-1 (2)", new FormationInfo(R.layout.sb_layout_4231_2, R.drawable.formation_42312));


        map.put("4-3-1-2", new FormationInfo(R.layout.sb_layout_4312, R.drawable.formation_4312));
        map.put("4-3-2-1", new FormationInfo(R.layout.sb_layout_4321, R.drawable.formation_4321));
        map.put("4-3-3", new FormationInfo(R.layout.sb_layout_433, R.drawable.formation_433));
        map.put("4-3-3 (2)", new FormationInfo(R.layout.sb_layout_433_2, R.drawable.formation_4332));
        map.put("4-3-3 (3)", new FormationInfo(R.layout.sb_layout_433_3, R.drawable.formation_4333));
        map.put("4-3-3 (4)", new FormationInfo(R.layout.sb_layout_433_4, R.drawable.formation_4334));
        map.put("4-3-3 (5)", new FormationInfo(R.layout.sb_layout_433_5, R.drawable.formation_4335));

        map.put("4-4-1-1", new FormationInfo(R.layout.sb_layout_4411, R.drawable.formation_4411));
        map.put("4-4-2", new FormationInfo(R.layout.sb_layout_442, R.drawable.formation_442));
        map.put("4-4-2 (2)", new FormationInfo(R.layout.sb_layout_442_2, R.drawable.formation_4422));

        map.put("4-5-1", new FormationInfo(R.layout.sb_layout_451, R.drawable.formation_451));
        map.put("4-5-1 (2)", new FormationInfo(R.layout.sb_layout_451_2, R.drawable.formation_4512));

        map.put("5-2-1-2", new FormationInfo(R.layout.sb_layout_5212, R.drawable.formation_5212));
        map.put("5-2-2-1", new FormationInfo(R.layout.sb_layout_5221, R.drawable.formation_5221));
        map.put("5-3-2", new FormationInfo(R.layout.sb_layout_532, R.drawable.formation_532));
        return map;
    }

    /**
     * Collects each link once, turns it into a colored line between two badge views, and hands all
     * lines to the DrawView. Chemistry 0 gives red, 1 gives yellow, and 2 or more give green. Line
     * coordinates come from view positions, which are only set after layout, so changeFormation
     * posts this call.
     */
    public void drawLinks(View formationView) {
        List<CardLink> links = new ArrayList<>();
        for (SBPosition position : squadBuilder.getFormation().positions) {
            for (Integer linkPos : position.links) {
                // Keeps a pair only from its lower-numbered end. If positions 2 and 5 list each
                // other, 2→5 is kept and 5→2 is dropped.
                if (position.positionNum < linkPos) {
                    links.add(new CardLink(position.positionNum, linkPos));
                }
            }
        }
        List<CardLine> cardLines = new ArrayList<>();
        for (CardLink link : links) {
            // Converts 1-based position numbers to 0-based slots; link (3, 7) becomes slots 2 and
            // 6.
            int pos1 = link.fromPos - 1;
            int pos2 = link.toPos - 1;
            View pos1View = formationView.findViewById(posViews[pos1]);
            View pos2View = formationView.findViewById(posViews[pos2]);
            int chemistry = squadBuilder.getLinkChemistry(pos1, pos2);
            CardLine cardLine = new CardLine();

            if (chemistry == 0) {
                cardLine.color = Color.RED;
            } else if (chemistry == 1) {
                cardLine.color = Color.YELLOW;
            } else if (chemistry == 2) {
                cardLine.color = Color.GREEN;
            } else {
                cardLine.color = Color.GREEN;
            }

            // Chemistry is still computed, but the line is dropped when either badge is missing
            // from the layout.
            if (pos1View != null && pos2View != null) {
                // Coordinates are each view's left or top within its parent, plus half of
                // pos1View's width or height.
                cardLine.x1 = (int) pos1View.getX() + pos1View.getWidth() / 2;
                cardLine.x2 = (int) pos2View.getX() + pos1View.getWidth() / 2;

                cardLine.y1 = (int) pos1View.getY() + pos1View.getHeight() / 2;
                cardLine.y2 = (int) pos2View.getY() + pos1View.getHeight() / 2;

                cardLines.add(cardLine);
            }

        }
        // invalidate makes the DrawView redraw with the new line list.
        drawView.setLinks(cardLines);
        drawView.invalidate();
    }

    /**
     * Inflates wc_sb_card without attaching it; the caller adds it. For a card, every view is
     * filled from the card. The league and nation flags use "l_" and "f_" prefixes, and the colors
     * come from the card type. For null, only the placeholder outline is drawn. The chemistry text
     * is set only when chemistry is non-null, as it is for the first 11 slots.
     */
    public ViewGroup createCardView(SBCard card, Integer chemistry, LayoutInflater inflater, ViewGroup container) {
        ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.wc_sb_card, container, false);
        final TextView nameView = (TextView) cardView.findViewById(R.id.name);
        final ImageView leagueView = (ImageView) cardView.findViewById(R.id.league);
        final TextView clubView = (TextView) cardView.findViewById(R.id.club);

        TextView positionView = (TextView) cardView.findViewById(R.id.position);
        TextView chemistryView = (TextView) cardView.findViewById(R.id.chemistry);
        TextView ratingView = (TextView) cardView.findViewById(R.id.rating);
        ImageView faceView = (ImageView) cardView.findViewById(R.id.face);
        ImageView nationView = (ImageView) cardView.findViewById(R.id.nation);
        final ImageView cardColorView = (ImageView) cardView.findViewById(R.id.card_color);

        if (card != null) {
            nameView.setText(card.getPlayerName());
            String posName = card.getPosition();

            // One color is used for the club and rating text, the other for the position text.
            int positionColor = PackViewFactory.getColorForCardOverallAndPostion(card.getCardType());
            int positionColorNumber = PackViewFactory.getColorForSBPosition(card.getCardType());
            ActivityUtils activityUtils = new ActivityUtils(mainActivity);

            leagueView.setImageDrawable(activityUtils.getPngFlag("l_" + card.getLeagueId()));

            clubView.setText(card.getClubCode());
            clubView.setTextColor(positionColor);

            positionView.setText(String.valueOf(posName));
            positionView.setTextColor(positionColorNumber);

            if (chemistry != null) {
                chemistryView.setText(String.valueOf(chemistry));
            }
            int cardNameColor = PackViewFactory.getColorForCardName(card.getCardType());
            chemistryView.setTextColor(cardNameColor);

            ratingView.setText(String.valueOf(card.getOverall()));
            ratingView.setTextColor(positionColor);

            faceView.setImageDrawable(activityUtils.getPngPlayerImageFromAsset("p_" + card.getCardId(), card.getCardType()));

            nationView.setImageDrawable(activityUtils.getPngFlag("f_" + card.getNationId()));

            nameView.setTextColor(cardNameColor);

            cardColorView.setImageDrawable(activityUtils.getPngSquadBuilderCard(Card.getCardFileName(card.getCardType())));

        } else {

            // Posted so the outline is built after the image view has been measured. Before
            // layout, width and height are 0.
            cardColorView.post(new Runnable() {
                @Override
                public void run() {
                    Drawable cardDrawable = createCardDrawable(cardColorView.getWidth(), cardColorView.getHeight());
                    cardColorView.setBackgroundDrawable(cardDrawable);
                }
            });

        }
        return cardView;
    }

    /**
     * Uses the plain sb_card layout and sets only the non-rare bronze background image. No text is
     * filled in.
     */
    public ViewGroup createEmptyBronzeCardView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.sb_card, container, false);
        final ImageView cardColorView = (ImageView) cardView.findViewById(R.id.card_color);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        cardColorView.setImageDrawable(activityUtils.getPngSquadBuilderCard(Card.getCardFileName(CardType.NONRARE_BRONZE)));
        return cardView;
    }

    /**
     * Star 1 is always on; an index outside 1 to 5 is off. Stars 2 to 5 turn half at 60, 64, 70
     * and 77, and fully on above 61, 65, 73 and 80. Example rating 72: stars 1 to 3 on, star 4
     * half, star 5 off.
     */
    public static void updateStar(View view, int index, int teamOverall) {
        int resId = R.drawable.star_off;
        if (index == 1) {
            resId = R.drawable.star_on;
        } else if (index == 2) {
            if (teamOverall >= 60) {
                if (teamOverall > 61) {
                    resId = R.drawable.star_on;
                } else {
                    resId = R.drawable.star_half;
                }

            }
        } else if (index == 3) {
            if (teamOverall >= 64) {
                if (teamOverall > 65) {
                    resId = R.drawable.star_on;
                } else {
                    resId = R.drawable.star_half;

                }
            }
        } else if (index == 4) {
            if (teamOverall >= 70) {
                if (teamOverall > 73) {
                    resId = R.drawable.star_on;
                } else {
                    resId = R.drawable.star_half;
                }
            }
        } else if (index == 5) {
            if (teamOverall >= 77) {
                if (teamOverall > 80) {
                    resId = R.drawable.star_on;
                } else {
                    resId = R.drawable.star_half;
                }
            }
        }
        view.setBackgroundResource(resId);
    }

    /**
     * Refresh after the current squad changes. Header values are posted, links are drawn at once,
     * so formationView must already be laid out, and then chemistry texts and badge colors are
     * updated.
     */
    public void updateSquadViews(View formationView) {
        updateChemistryAndStars();
        drawLinks(formationView);
        updateCardsChemistry();
    }


    /**
     * Writes chemistry only for starting slots that hold a card; empty slots keep their old text.
     * Each card slot id is expected in the container, since its view is used without a null check.
     */
    private void updateCardsChemistry() {
        for (int i = 0; i < 11; i++) {
            View cardContainer = container.findViewById(cardViews[i]);

            TextView chemView = (TextView) cardContainer.findViewById(R.id.chemistry);
            if (chemView != null && squadBuilder.hasCardAtIndex(i)) {

                chemView.setText(String.valueOf(squadBuilder.getPlayerChemistry(i)));
            }


        }

        // Child 0 is the TextView added by initPosView, so this must run after changeFormation's
        // posted badge runnables.
        for (int i = 0; i < 11; i++) {
            ViewGroup posView = container.findViewById(posViews[i]);
            TextView textView = (TextView) posView.getChildAt(0);
            textView.setTextColor(getPositionColor(i));
        }

    }

    /**
     * Adds a new TextView on each call, with the name from the formation's positionsNames at the
     * same index. Text size is 40% of the badge height in pixels; a 50-pixel badge gets 20-pixel
     * text.
     */
    private void initPosView(final int index, Drawable posDrawable, ViewGroup posView) {
        TextView positionTextView = new TextView(mainActivity);
        positionTextView.setGravity(Gravity.CENTER);
        positionTextView.setTextColor(getPositionColor(index));
        positionTextView.setText(squadBuilder.getFormation().positionsNames.get(index));
        positionTextView.setBackgroundDrawable(posDrawable);
        positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, posView.getHeight() * 0.4f);
        posView.addView(positionTextView);
    }

    /**
     * Bar width = background width × chemistry / 100, in integer math. Example: a 300-pixel
     * background at chemistry 85 gives 255 pixels.
     */
    private void drawChemistryAndOverall(int chemistry, int teamRating) {
        chemRatingView.setText(String.valueOf(chemistry));
        overallRatingView.setText(String.valueOf(teamRating));
        updateStar(star1View, 1, teamRating);
        updateStar(star2View, 2, teamRating);
        updateStar(star3View, 3, teamRating);
        updateStar(star4View, 4, teamRating);
        updateStar(star5View, 5, teamRating);
        if (progressViewBackground != null && progressView != null) {
            int progressWidth = progressViewBackground.getWidth() * chemistry / 100;
            progressView.getLayoutParams().width = progressWidth;
            // Setting the params again makes the view request a new layout; changing the width
            // field alone does not.
            progressView.setLayoutParams(progressView.getLayoutParams());
        }
    }

    /**
     * Values are read now and captured, so the posted draw shows the squad as it was at call time.
     * Posting waits for layout, so the progress background has its real width. If the layout has
     * no my_progress_view, nothing is drawn here, not even the texts and stars.
     */
    private void updateChemistryAndStars() {
        final int teamRating = squadBuilder.getTeamRating();
        final int chemistry = squadBuilder.getTeamChemistry();
        View progressView = container.findViewById(R.id.my_progress_view);
        if (progressView != null) {
            progressView.post(new Runnable() {
                @Override
                public void run() {
                    drawChemistryAndOverall(chemistry, teamRating);
                }
            });
        }
    }

    /**
     * Overload with no card mask and freeMode off.
     */
    public SquadBuilder changeFormation(String formationName1, View formationView1, CardOnClickListener cardOnClickListener,
                                        List<Integer> cardIds, List<String> positions, boolean isDraft) {
        return changeFormation(formationName1, formationView1, cardOnClickListener, cardIds, positions, isDraft, null, false);
    }

    /**
     * Overload with no card mask.
     */
    public SquadBuilder changeFormation(String formationName1, View formationView1, CardOnClickListener cardOnClickListener,
                                        List<Integer> cardIds, List<String> positions, boolean isDraft, boolean freeMode) {
        return changeFormation(formationName1, formationView1, cardOnClickListener, cardIds, positions, isDraft, null, freeMode);
    }

    /**
     * Looks up the formation by name, rebuilds squadBuilder as a draft or inventory squad, and
     * then schedules the header, badges, cards and links, all posted to run after layout.
     * cardMask, when given, is indexed by slot for every card slot found.
     */
    public SquadBuilder changeFormation(final String formationName, final View formationView, final CardOnClickListener cardOnClickListener
            , List<Integer> cardIds, List<String> positions, boolean isDraft, final List<Integer> cardMask, boolean freeMode) {
        SBFormation formation = appManager.getFormationDao().get(formationName);
        if (isDraft) {
            squadBuilder = createSquadDraft(formation, cardIds, positions, freeMode);
        } else {
            squadBuilder = createSquad(formation, cardIds, freeMode);
        }

        Log.i("sb", "Team chem: " + squadBuilder.getTeamChemistry());

        updateChemistryAndStars();
        // One drawable, sized from pos_1's current size, is reused for every badge. If pos_1 is
        // missing, no badges are set up.
        ViewGroup posView = (ViewGroup) formationView.findViewById(posViews[0]);
        Drawable posDrawable = null;
        if (posView != null) {
            posDrawable = createPosDrawable(posView.getWidth(), posView.getHeight());
        }

        for (int i = 0; i < cardViews.length; i++) {
            final ViewGroup cardView = (ViewGroup) formationView.findViewById(cardViews[i]);

            if (cardView != null) {
                final int index = i;

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the 0-based slot index of the tapped card.
                        cardOnClickListener.cardClicked(index);
                    }
                });

                cardView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads squadBuilder when the runnable runs, not when it is posted. Bench
                        // slots, at index 11 and above, get null chemistry.
                        SBCard card = squadBuilder.getCardAt(index);
                        Integer chemistry = null;
                        if (index < 11) {
                            chemistry = squadBuilder.getPlayerChemistry(index);
                        }
                        ViewGroup newView = createCardView(card, chemistry, inflater, cardView);
                        // mask value 2 marks a card with a red cross, 3 with a green cross
                        if (cardMask != null && cardMask.get(index) == 2) {
                            newView.findViewById(R.id.mask).setBackgroundResource(R.drawable.red_cross2);
                        } else if (cardMask != null && cardMask.get(index) == 3) {
                            newView.findViewById(R.id.mask).setBackgroundResource(R.drawable.green_cross);
                        }
                        // Clearing first means repeated formation changes replace the slot's card
                        // instead of stacking cards.
                        cardView.removeAllViews();
                        cardView.addView(newView);
                    }
                });

            }
            // posViews has 11 entries, so only the first 11 iterations set up badges.
            if (i < posViews.length) {
                final ViewGroup positionView = (ViewGroup) formationView.findViewById(posViews[i]);
                if (posDrawable != null && positionView != null) {
                    final int index = i;
                    final Drawable drawableForPos = posDrawable;
                    positionView.post(new Runnable() {
                        @Override
                        public void run() {
                            initPosView(index, drawableForPos, positionView);
                        }
                    });
                }
            }
        }

        // Posted so badge positions are laid out before line coordinates are taken.
        drawView.post(new Runnable() {
            @Override
            public void run() {
                drawLinks(formationView);
            }
        });

        return squadBuilder;
    }

    /**
     * Shows the model's card at index, which is null for an empty slot, with that slot's
     * chemistry. Unlike addAndCreateCard, it does not clear the slot first and does not limit
     * chemistry to the first 11 slots.
     */
    public void createEmptyCard(int index, View squadLayout) {
        ViewGroup cardView = (ViewGroup) squadLayout.findViewById(cardViews[index]);
        ViewGroup newView = createCardView(squadBuilder.getCardAt(index), squadBuilder.getPlayerChemistry(index), inflater, cardView);
        cardView.addView(newView);
    }

    /**
     * Shows the given card, not the model's card. Chemistry comes from the model for starting
     * slots only, and the slot's old content is removed first.
     */
    public void addAndCreateCard(int index, View squadLayout, SBCard card) {
        ViewGroup cardView = (ViewGroup) squadLayout.findViewById(cardViews[index]);
        Integer chemistry = null;
        if (index < 11) {
            chemistry = squadBuilder.getPlayerChemistry(index);
        }
        cardView.removeAllViews();
        ViewGroup newView = createCardView(card, chemistry, inflater, cardView);
        cardView.addView(newView);
    }

    /**
     * Replaces the slot's content with a bronze card background that has no text.
     */
    public void addAndCreateEmptyBronzeCard(int index, View squadLayout) {
        ViewGroup cardView = (ViewGroup) squadLayout.findViewById(cardViews[index]);
        Integer chemistry = null;
        if (index < 11) {
            chemistry = squadBuilder.getPlayerChemistry(index);
        }
        cardView.removeAllViews();
        ViewGroup newView = createEmptyBronzeCardView(inflater, cardView);
        cardView.addView(newView);
    }

    /**
     * Returns the card view added by the methods above; getChildAt gives null when the slot is
     * empty.
     */
    public ViewGroup getCardViewAtIndex(int index, View squadLayout) {
        ViewGroup cardView = (ViewGroup) squadLayout.findViewById(cardViews[index]);
        return (ViewGroup) cardView.getChildAt(0);
    }

    /**
     * Fades alpha from 1.0 to 0.3 and back, reversing forever, so a full fade-out and fade-in
     * cycle takes one second.
     */
    public static Animation createBlinkAnimation() {
        Animation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    /**
     * Receives the 0-based slot index, 0 to 22, matching cardViews.
     */
    public interface CardOnClickListener {
        public void cardClicked(int index);
    }

    /**
     * Kept until replaced; each draft build reads it for the id -1.
     */
    public void setProCard(Card proCard) {
        this.proCard = proCard;
    }
}
