/*
 * Builds and refreshes the squad-builder screen from a SquadBuilder model. The model is filled
 * from inventory ids or draft card ids; each card slot then gets an inflated card view, each
 * position slot a labelled badge, and the DrawView gets coloured link lines. changeFormation is
 * the main entry and replaces the shared squadBuilder field, which every later refresh reads, so a
 * squad must be created before the other instance methods are used. Slot sizes exist only after
 * layout, so most drawing is posted to the views' queues instead of done inline. Team rating and
 * chemistry drive a five-star row and a progress bar, and link and position chemistry pick red,
 * yellow or green.
 */
package com.solvenix.dogefut18.squadbuilder;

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
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SquadBuilderHelper {
    /**
     * Current squad model, replaced by createSquad, createSquadDraft and changeFormation and read
     * by every refresh method, so it stays null until one of them runs.
     */
    private SquadBuilder squadBuilder;
    private AppManager appManager;
    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private ViewGroup container;
    private CardService cardService;
    /**
     * Passed to every new SquadBuilder this helper creates.
     */
    private boolean useBench;
    /**
     * Card used for draft id -1; it must be set through setProCard before createSquadDraft meets
     * that id.
     */
    private Card proCard;

    private DrawView drawView;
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
     * Ids of the eleven position slots; entry i is the slot for formation position number i + 1,
     * which drawLinks relies on when it subtracts 1 from position numbers.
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
            R.id.pos_11
    };

    /**
     * Ids of the 23 card slots; the first eleven share indexes with posViews and are the only ones
     * given player chemistry by changeFormation and the add methods.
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
            R.id.card_23
    };

    /**
     * Draws the outline shown in an empty card slot: a filled polygon with the same path stroked
     * on top. The stroke is height / 30, at least 1. Example for 90 x 120: stroke 4, x1 = 11 + 4 +
     * 4 = 19, x2 = 71, x4 = 86, y2 = 20, y3 = 96, bottom point (45, 115), so the top corners are
     * cut in and the bottom comes to a point.
     */
    public Drawable createCardDrawable(int width, int height) {
        Log.i("sb", "widht" + width + "height" + height);
        // Integer division gives 0 for heights under 30, so the stroke is raised to 1 to keep a
        // visible border.
        int stroke = height / 30;
        if (stroke == 0) {
            stroke = 1;
        }

        Path path = new Path();
        // The left edge and top edge are inset by the stroke width so the stroked border is not
        // clipped at the bounds.
        int lefMostX = stroke;
        int x1 = width / 8 + lefMostX + lefMostX;
        int x2 = width - x1;
        int x4 = width - stroke;

        int y2 = height / 6;
        int y3 = height - height / 5;
        int y1 = stroke;
        path.moveTo(x1, y1);
        path.lineTo(x2, y1);
        path.lineTo(x4, y2);
        path.lineTo(x4, y3);
        path.lineTo(width / 2, height - 1 - stroke);
        path.lineTo(lefMostX, y3);
        path.lineTo(lefMostX, y2);
        path.close();
        // The standard size equals the requested size, so path coordinates map one to one onto the
        // bounds when the drawable is set on a view of that size.
        PathShape pathShape = new PathShape(path, width, height);
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(pathShape);
        String holderColor = "#336182";
        shapeDrawable1.getPaint().setColor(Color.parseColor(holderColor));

        // Shares the same PathShape but draws only the anti-aliased outline, with the stroke width
        // computed above.
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(pathShape);
        shapeDrawable2.getPaint().setColor(Color.parseColor("#D4AF37"));
        shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable2.getPaint().setAntiAlias(true);
        shapeDrawable2.getPaint().setStrokeWidth(stroke);

        Drawable[] layers = new Drawable[2];
        layers[0] = shapeDrawable1;
        layers[1] = shapeDrawable2;
        // LayerDrawable paints layer 0 first, so the border lies over the fill; zero insets make
        // both layers fill the whole bounds.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);
        return layerDrawable;
    }

    /**
     * Builds the badge behind each position label: a shape with a notch in its top edge and a
     * point at the bottom, filled and then outlined. Example for 100 x 50: stroke 2, x2 = 50, x4 =
     * 98, y2 = 10, y3 = 40, and the path runs (2,2), (50,10), (98,2), (98,40), (50,48), (0,40).
     */
    public Drawable createPosDrawable(int width, int height) {
        Path path = new Path();

        int stroke = height / 20;
        if (stroke == 0) {
            stroke = 1;
        }

        int lefMostX = stroke;
        int x2 = width / 2;
        int x4 = width - stroke;

        int y2 = height / 5;
        int y3 = height * 4 / 5;
        int y1 = stroke;
        path.moveTo(lefMostX, y1);
        path.lineTo(x2, y2);
        path.lineTo(x4, y1);
        path.lineTo(x4, y3);
        path.lineTo(x2, height - stroke);
        path.lineTo(0, y3);
        path.close();
        PathShape pathShape = new PathShape(path, width, height);
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(pathShape);
        shapeDrawable1.getPaint().setColor(Color.BLACK);

        ShapeDrawable shapeDrawable2 = new ShapeDrawable(pathShape);
        shapeDrawable2.getPaint().setColor(Color.GRAY);
        shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable2.getPaint().setAntiAlias(true);
        // The outline width is height / 10 with no lower bound, so badges under 10 pixels high get
        // width 0, which Paint draws as a hairline.
        shapeDrawable2.getPaint().setStrokeWidth(height / 10);

        Drawable[] layers = new Drawable[2];
        layers[0] = shapeDrawable1;
        layers[1] = shapeDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        // The outline layer is inset one pixel from the left while the fill layer covers the full
        // bounds.
        layerDrawable.setLayerInset(1, 1, 0, 0, 0);
        return layerDrawable;
    }

    /**
     * Looks up the links view, rating texts, stars and progress views once from the container,
     * which must already hold them. The progress views may be absent; drawChemistryAndOverall
     * checks them for null before use.
     */
    public SquadBuilderHelper(MainActivity mainActivity, ViewGroup container, AppManager appManager, LayoutInflater inflater, boolean useBench) {
        this.appManager = appManager;
        this.inflater = inflater;
        this.mainActivity = mainActivity;
        this.container = container;
        this.cardService = this.appManager.getCardService();
        this.useBench = useBench;

        drawView = (DrawView) container.findViewById(R.id.links_view);

        chemRatingView = (TextView) container.findViewById(R.id.chem_rating);
        overallRatingView = (TextView) container.findViewById(R.id.overall_rating);

        star1View = container.findViewById(R.id.star1);
        star2View = container.findViewById(R.id.star2);
        star3View = container.findViewById(R.id.star3);
        star4View = container.findViewById(R.id.star4);
        star5View = container.findViewById(R.id.star5);
        progressViewBackground = container.findViewById(R.id.my_progress_view_background);
        progressView = container.findViewById(R.id.my_progress_view);
    }

    /**
     * Builds a new model and fills slot i from the i-th id. Id -1 takes the career card; other ids
     * are looked up in the inventory and keep the card's changed position. An id with no match
     * leaves its slot empty, but i still advances, so slot indexes always equal list indexes, e.g.
     * ids [5, 999, 7] with no 999 fill slots 0 and 2.
     */
    public SquadBuilder createSquad(SBFormation sbFormation, List<Integer> inventoryIds, boolean freeMode) {
        squadBuilder = new SquadBuilder(sbFormation, useBench, freeMode);

        int i = 0;
        for (Integer inventoryId : inventoryIds) {
            // The null test comes before the comparison, since comparing a null Integer with -1
            // would unbox it and throw.
            if (inventoryId != null && inventoryId == -1) { //pro card
                Card card = appManager.getCareerCard();
                if (card != null) {
                    SBCard sbCard = cardToSBCard(card, -1, null);
                    squadBuilder.putCard(i, sbCard);
                }
            } else {
                InventoryCard inventoryCard = cardService.getInventoryCard(inventoryId);
                if (inventoryCard != null) {
                    SBCard sbCard = cardToSBCard(inventoryCard.card, inventoryCard.inventoryId, inventoryCard.getChangedPosition());
                    squadBuilder.putCard(i, sbCard);
                }
            }

            ++i;
        }

        return squadBuilder;
    }

    /**
     * Draft variant: the ids are card ids read straight from the card DAO, every card gets
     * inventory id 0 and is shown with its true name, and positions gives a per-slot position
     * override. When positions is shorter than packCards, the remaining slots get null; the pro
     * card never gets an override.
     */
    public SquadBuilder createSquadDraft(SBFormation sbFormation, List<Integer> packCards, List<String> positions, boolean freeMode) {
        squadBuilder = new SquadBuilder(sbFormation, useBench, freeMode);

        int i = 0;
        for (int idx = 0; idx < packCards.size(); idx++) {
            Integer cardId = packCards.get(idx);
            String position = null;
            if (idx < positions.size()) {
                position = positions.get(idx);
            }
            // cardId is unboxed here, so packCards must hold no null entries.
            if (cardId == -1) { //pro card
                SBCard sbCard = cardToSBCard(appManager, proCard, 0, true, null);
                squadBuilder.putCard(i, sbCard);
            } else {
                Card card = cardService.getCardDao().findById(cardId);
                if (card != null) {
                    SBCard sbCard = cardToSBCard(appManager, card, 0, true, position);
                    squadBuilder.putCard(i, sbCard);
                }
            }

            ++i;
        }

        return squadBuilder;
    }

    /**
     * Converts a game card to a squad-builder card through AppManagerHelper, passing the club and
     * league DAOs. card must not be null, because its playerId is read before the conversion.
     */
    public static SBCard cardToSBCard(AppManager appManager, Card card, final int inventoryId, boolean showTrueName, String changedPos) {

        // The true name is used either when the caller asks for it or when the card service
        // marks this player as having a true name.
        showTrueName = showTrueName || appManager.getCardService().hasTrueName(card.playerId);

        return AppManagerHelper.cardToSBCard(appManager.getClubDao(), appManager.getLeagueDao(), card, inventoryId, showTrueName, changedPos);
    }

    /**
     * Instance shortcut that asks for no true name, though hasTrueName can still turn it on in the
     * static method.
     */
    public SBCard cardToSBCard(Card card, final int inventoryId, String changedPos) {
        return cardToSBCard(appManager, card, inventoryId, false, changedPos);
    }

    /**
     * Maps the model's colour index for a position: 0 gives red, 1 or 2 gives yellow, and any
     * other value gives green, e.g. index 3 gives green.
     */
    public int getPositionColor(int pos) {
        int colorIndex = squadBuilder.getPosColorIndex(pos);
        if (colorIndex == 0) {
            return Color.RED;
        }
        if (colorIndex == 1 || colorIndex == 2) {
            return Color.YELLOW;
        }
        return Color.GREEN;
    }

    /**
     * Receives the index (0 to 22) of the card slot that was tapped, as wired in changeFormation.
     */
    public static interface CardOnClickListener {
        public void cardClicked(int i);
    }

    /**
     * Builds a new map on each call. LinkedHashMap keeps insertion order, so callers that iterate
     * it see the formations in the order listed here. Each entry pairs a layout resource with a
     * drawable resource.
     */
    public static LinkedHashMap<String, FormationInfo> getFormationMap() {
        LinkedHashMap<String, FormationInfo> formationInfoLinkedHashMap = new LinkedHashMap<>();
        formationInfoLinkedHashMap.put("3-4-1-2", new FormationInfo(R.layout.sb_layout_3412, R.drawable.formation_3412));
        formationInfoLinkedHashMap.put("3-4-2-1", new FormationInfo(R.layout.sb_layout_3421, R.drawable.formation_3421));
        formationInfoLinkedHashMap.put("3-4-3", new FormationInfo(R.layout.sb_layout_343, R.drawable.formation_343));
        formationInfoLinkedHashMap.put("3-5-2", new FormationInfo(R.layout.sb_layout_352, R.drawable.formation_352));
        formationInfoLinkedHashMap.put("4-1-2-1-2", new FormationInfo(R.layout.sb_layout_41212, R.drawable.formation_41212));
        formationInfoLinkedHashMap.put("4-1-2-1-2 (2)", new FormationInfo(R.layout.sb_layout_41212_2, R.drawable.formation_412122));
        formationInfoLinkedHashMap.put("4-1-4-1", new FormationInfo(R.layout.sb_layout_4141, R.drawable.formation_4141));
        formationInfoLinkedHashMap.put("4-2-2-2", new FormationInfo(R.layout.sb_layout_4222, R.drawable.formation_4222));
        formationInfoLinkedHashMap.put("4-2-3-1", new FormationInfo(R.layout.sb_layout_4231, R.drawable.formation_4231));
        formationInfoLinkedHashMap.put("4-2-3-1 (2)", new FormationInfo(R.layout.sb_layout_4231_2, R.drawable.formation_42312));
        formationInfoLinkedHashMap.put("4-3-1-2", new FormationInfo(R.layout.sb_layout_4312, R.drawable.formation_4312));
        formationInfoLinkedHashMap.put("4-3-2-1", new FormationInfo(R.layout.sb_layout_4321, R.drawable.formation_4321));
        formationInfoLinkedHashMap.put("4-3-3", new FormationInfo(R.layout.sb_layout_433, R.drawable.formation_433));
        formationInfoLinkedHashMap.put("4-3-3 (2)", new FormationInfo(R.layout.sb_layout_433_2, R.drawable.formation_4332));
        formationInfoLinkedHashMap.put("4-3-3 (3)", new FormationInfo(R.layout.sb_layout_433_3, R.drawable.formation_4333));
        formationInfoLinkedHashMap.put("4-3-3 (4)", new FormationInfo(R.layout.sb_layout_433_4, R.drawable.formation_4334));
        formationInfoLinkedHashMap.put("4-3-3 (5)", new FormationInfo(R.layout.sb_layout_433_5, R.drawable.formation_4335));
        formationInfoLinkedHashMap.put("4-4-1-1", new FormationInfo(R.layout.sb_layout_4411, R.drawable.formation_4411));
        formationInfoLinkedHashMap.put("4-4-2", new FormationInfo(R.layout.sb_layout_442, R.drawable.formation_442));
        formationInfoLinkedHashMap.put("4-4-2 (2)", new FormationInfo(R.layout.sb_layout_442_2, R.drawable.formation_4422));
        formationInfoLinkedHashMap.put("4-5-1", new FormationInfo(R.layout.sb_layout_451, R.drawable.formation_451));
        formationInfoLinkedHashMap.put("4-5-1 (2)", new FormationInfo(R.layout.sb_layout_451_2, R.drawable.formation_4512));
        formationInfoLinkedHashMap.put("5-2-1-2", new FormationInfo(R.layout.sb_layout_5212, R.drawable.formation_5212));
        formationInfoLinkedHashMap.put("5-2-2-1", new FormationInfo(R.layout.sb_layout_5221, R.drawable.formation_5221));
        formationInfoLinkedHashMap.put("5-3-2", new FormationInfo(R.layout.sb_layout_532, R.drawable.formation_532));
        return formationInfoLinkedHashMap;
    }

    /**
     * Turns the formation's links into coloured lines for the DrawView. A link is added only from
     * its lower-numbered end, so a pair listed from both positions is drawn once, e.g. 3 to 5 is
     * kept and 5 to 3 is skipped.
     */
    public void drawLinks(View layoutView) {
        List<CardLink> cardLinks = new ArrayList<>();
        List<SBPosition> sbPositions = squadBuilder.getFormation().positions;

        for (SBPosition sbPosition : sbPositions) {
            for (int toPos : sbPosition.links) {
                if (sbPosition.positionNum < toPos) {
                    cardLinks.add(new CardLink(sbPosition.positionNum, toPos));
                }
            }
        }
        List<CardLine> cardLines = new ArrayList<>();
        for (CardLink cardLink : cardLinks) {
            // Position numbers start at 1 while posViews and the model's chemistry indexes start
            // at 0.
            int index1 = cardLink.fromPos - 1;
            int index2 = cardLink.toPos - 1;

            View fromView = layoutView.findViewById(posViews[index1]);
            View toView = layoutView.findViewById(posViews[index2]);
            int chemValue = squadBuilder.getLinkChemistry(index1, index2);

            CardLine cardLine = new CardLine();
            // Link chemistry 0 is red, 1 is yellow, and 2 or any other value is green.
            if (chemValue == 0) {
                cardLine.color = Color.RED;
            } else if (chemValue == 1) {
                cardLine.color = Color.YELLOW;
            } else if (chemValue == 2) {
                cardLine.color = Color.GREEN;
            } else {
                cardLine.color = Color.GREEN;
            }

            // getX, getY and the sizes are only meaningful after layout, which is why
            // changeFormation posts this call. A link whose slot view is missing in this layout is
            // dropped.
            if (fromView != null && toView != null) {
                cardLine.x1 = (int) fromView.getX() + fromView.getWidth() / 2;
                cardLine.x2 = (int) toView.getX() + fromView.getWidth() / 2;
                cardLine.y1 = (int) fromView.getY() + fromView.getHeight() / 2;
                cardLine.y2 = (int) toView.getY() + fromView.getHeight() / 2;

                cardLines.add(cardLine);
            }
        }

        // invalidate makes the DrawView repaint with the new list.
        drawView.setLinks(cardLines);
        drawView.invalidate();
    }

    /**
     * Inflates a card layout for a slot without attaching it; the caller adds it. For a real card
     * it fills the texts and images and colours them by card type. A null playerChem leaves the
     * chemistry text as inflated. A null card gets only the drawn outline.
     */
    public ViewGroup createCardView(final SBCard card, Integer playerChem, LayoutInflater inflater, ViewGroup container) {
        final ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.sb_card, container, false);
        final TextView nameView = (TextView) cardView.findViewById(R.id.name);
        TextView leagueView = (TextView) cardView.findViewById(R.id.league);
        TextView clubView = (TextView) cardView.findViewById(R.id.club);
        TextView positionView = (TextView) cardView.findViewById(R.id.position);
        TextView chemistryView = (TextView) cardView.findViewById(R.id.chemistry);
        TextView ratingView = (TextView) cardView.findViewById(R.id.rating);
        ImageView faceView = (ImageView) cardView.findViewById(R.id.face);
        ImageView nationView = (ImageView) cardView.findViewById(R.id.nation);
        final ImageView cardColorView = (ImageView) cardView.findViewById(R.id.card_color);

        if (card != null) {
            nameView.setText(card.getPlayerName());
            String position = card.getPosition();
            int cardNameColor = PackViewFactory.getColorForCardOverallAndPostion(card.getCardType());
            int cardPositionColor = PackViewFactory.getColorForSBPosition(card.getCardType());
            leagueView.setText(card.getLeagueCode());
            leagueView.setTextColor(cardNameColor);
            clubView.setText(card.getClubCode());
            clubView.setTextColor(cardNameColor);
            positionView.setText(String.valueOf(position));
            positionView.setTextColor(cardPositionColor);

            if (playerChem != null) {
                chemistryView.setText(String.valueOf(playerChem));
            }
            int colorNum = PackViewFactory.getColorForCardName(card.getCardType());
            chemistryView.setTextColor(colorNum);

            // Three-digit ratings get a font 80 % of the inflated size so they fit, e.g. 40 px
            // becomes 32 px for a rating of 100.
            if (card.getOverall() > 99) {
                ratingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratingView.getTextSize() * 0.8f);
            }
            ratingView.setText(String.valueOf(card.getOverall()));
            ratingView.setTextColor(cardNameColor);

            ActivityUtils activityUtils = new ActivityUtils(mainActivity);

            // Images are loaded from assets by a prefix plus the card id or nation id.
            Drawable d = activityUtils.getPngPlayerImageFromAsset("p_" + card.getCardId(),
                    card.getCardType());

            faceView.setImageDrawable(d);

            Drawable d2 = activityUtils.getPngFlag("f_" + card.getNationId());

            nationView.setImageDrawable(d2);
            nameView.setTextColor(colorNum);

            Drawable d3 = activityUtils.getPngSquadBuilderCard(Card.getCardFileName(card.getCardType()));
            cardColorView.setImageDrawable(d3);
        } else {
            // empty slot: draw the card outline once the view has its size
            cardColorView.post(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = createCardDrawable(cardColorView.getWidth(), cardColorView.getHeight());
                    cardColorView.setBackgroundDrawable(drawable);
                }
            });
        }

        return cardView;
    }

    /**
     * Fills a slot with a plain bronze card image and leaves every text as inflated.
     */
    public ViewGroup createEmptyBronzeCardView(LayoutInflater inflater, ViewGroup container) {
        final ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.sb_card, container, false);
        final ImageView cardColorView = (ImageView) cardView.findViewById(R.id.card_color);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        CardType cardType = CardType.NONRARE_BRONZE;

        Drawable d3 = activityUtils.getPngSquadBuilderCard(Card.getCardFileName(cardType));

        cardColorView.setImageDrawable(d3);

        return cardView;
    }

    /**
     * Star 1 is always on. Each other star is off below its lower bound, half up to its upper
     * bound, and on above it: star 2 is half at 60–61 and on from 62, star 3 half at 64–65 and on
     * from 66, star 4 half at 70–73 and on from 74, star 5 half at 77–80 and on from 81. Rating 72
     * gives on, on, on, half, off; any other num gives off.
     */
    public static void updateStar(View view, int num, int rating) {
        int resource = R.drawable.star_off;
        if (num == 1) {
            resource = R.drawable.star_on;
        } else if (num == 2) {
            if (rating >= 60) {
                if (rating > 61) {
                    resource = R.drawable.star_on;
                } else {
                    resource = R.drawable.star_half;
                }
            }
        } else if (num == 3) {
            if (rating >= 64) {
                if (rating > 65) {
                    resource = R.drawable.star_on;
                } else {
                    resource = R.drawable.star_half;
                }
            }
        } else if (num == 4) {
            if (rating >= 70) {
                if (rating > 73) {
                    resource = R.drawable.star_on;
                } else {
                    resource = R.drawable.star_half;
                }
            }
        } else if (num == 5) {
            if (rating >= 77) {
                if (rating > 80) {
                    resource = R.drawable.star_on;
                } else {
                    resource = R.drawable.star_half;
                }
            }
        }
        view.setBackgroundResource(resource);
    }

    /**
     * Refreshes after the squad changes. The team numbers are posted, but links and card chemistry
     * are updated at once, so the layout must already be laid out and initialised by
     * changeFormation.
     */
    public void updateSquadViews(View layoutView) {
        updateChemistryAndStars();
        drawLinks(layoutView);
        updateCardsChemistry();
    }

    /**
     * Only the first eleven slots have chemistry. Views are found through the container, not a
     * layout view.
     */
    private void updateCardsChemistry() {
        for (int i = 0; i < 11; i++) {
            View cardView = container.findViewById(cardViews[i]);
            TextView chemView = (TextView) cardView.findViewById(R.id.chemistry);
            if (chemView != null && squadBuilder.hasCardAtIndex(i)) {
                chemView.setText(String.valueOf(squadBuilder.getPlayerChemistry(i)));
            }
        }
        // Each position slot's first child must be the label added by initPosView, so this can
        // only run after those posted labels exist.
        for (int i = 0; i < 11; i++) {
            ViewGroup posView = (ViewGroup) container.findViewById(posViews[i]);
            TextView posTextView = (TextView) posView.getChildAt(0);
            posTextView.setTextColor(getPositionColor(i));
        }
    }

    /**
     * Adds a centred label with the formation's name for position i over the badge drawable. The
     * text size is 40 % of the slot height, e.g. 20 px in a 50 px slot. Each call adds another
     * child to the slot.
     */
    private void initPosView(int i, Drawable posDrawable, ViewGroup posView) {
        TextView posTextView = new TextView(mainActivity);
        posTextView.setGravity(Gravity.CENTER);
        posTextView.setTextColor(getPositionColor(i));

        posTextView.setText(squadBuilder.getFormation().positionsNames.get(i));
        posTextView.setBackgroundDrawable(posDrawable);
        posTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, posView.getHeight() * 0.4f);

        posView.addView(posTextView);
    }

    /**
     * The progress bar width is the background width scaled by chemistry out of 100. Multiplying
     * before dividing keeps integer precision, e.g. 300 px and chemistry 75 give 225 px.
     */
    private void drawChemistryAndOverall(int teamChemistry, int teamRating) {
        chemRatingView.setText(String.valueOf(teamChemistry));
        overallRatingView.setText(String.valueOf(teamRating));

        updateStar(star1View, 1, teamRating);
        updateStar(star2View, 2, teamRating);
        updateStar(star3View, 3, teamRating);
        updateStar(star4View, 4, teamRating);
        updateStar(star5View, 5, teamRating);

        if (progressViewBackground != null && progressView != null) {
            int maxProgress = 100;
            progressView.getLayoutParams().width = progressViewBackground.getWidth() * teamChemistry / maxProgress;
            // Setting the same params again is what requests a new layout for the changed width.
            progressView.setLayoutParams(progressView.getLayoutParams());
        }
    }

    /**
     * Reads the numbers now and draws them from a runnable posted to the progress view, so the
     * background has been measured by then. Nothing is drawn when the progress view is absent.
     */
    private void updateChemistryAndStars() {
        final int teamRating = squadBuilder.getTeamRating();
        final int teamChemistry = squadBuilder.getTeamChemistry();

        final View view = container.findViewById(R.id.my_progress_view);

        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    drawChemistryAndOverall(teamChemistry, teamRating);
                }
            });
        }
    }

    public SquadBuilder changeFormation(String selectedItem, final View layoutView, final CardOnClickListener cardOnClickListener,
                                        List<Integer> inventoryIds, List<String> positions, boolean draft) {
        // Passes no mask and leaves free mode off.
        return changeFormation(selectedItem, layoutView, cardOnClickListener, inventoryIds, positions, draft, null, false);
    }

    /**
     * Same as the full overload, with no mask.
     */
    public SquadBuilder changeFormation(String selectedItem, final View layoutView, CardOnClickListener cardOnClickListener,
                                        List<Integer> inventoryIds, List<String> positions, boolean draft, boolean freeMode) {
        return changeFormation(selectedItem, layoutView, cardOnClickListener, inventoryIds, positions, draft, null, freeMode);
    }

    /**
     * Loads the formation by name and rebuilds the model. For each of the 23 card slots it sets a
     * tap listener and posts the card view's creation; for the first eleven it also posts the
     * position label. Posted runnables read the squadBuilder field when they run, not when they
     * are posted, so they draw whichever squad is current at that moment.
     */
    public SquadBuilder changeFormation(String selectedItem, final View layoutView, final CardOnClickListener cardOnClickListener,
                                        List<Integer> inventoryIds, List<String> positions, boolean draft, final List<Integer> squadMask, boolean freeMode) {

        SBFormation formation = appManager.getFormationDao().get(selectedItem);

        if (draft) {
            // The freeMode flag is passed on to the squad builder, which then allows the same
            // player in more than one slot.
            squadBuilder = createSquadDraft(formation, inventoryIds, positions, freeMode);
        } else {
            squadBuilder = createSquad(formation, inventoryIds, freeMode);
        }
        // Team numbers are posted here as well, so stars and the progress bar update once the
        // views are measured.
        Log.i("sb", "Team chem: " + squadBuilder.getTeamChemistry());

        updateChemistryAndStars();

        // The badge size is taken from the first position slot, and one drawable is shared by
        // every label. If that slot is not found, no labels are created.
        ViewGroup viewGroup = (ViewGroup) layoutView.findViewById(posViews[0]);
        Drawable posDrawable = null;
        if (viewGroup != null) {
            posDrawable = createPosDrawable(viewGroup.getWidth(), viewGroup.getHeight());
        }

        for (int i = 0; i < cardViews.length; i++) {
            final ViewGroup cardView = (ViewGroup) layoutView.findViewById(cardViews[i]);
            if (cardView != null) {
                final int cardIndex = i;
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardOnClickListener.cardClicked(cardIndex);
                    }
                });
                cardView.post(new Runnable() {
                    @Override
                    public void run() {
                        SBCard sbCard = squadBuilder.getCardAt(cardIndex);
                        Integer playerChem = null;
                        // Only the first eleven slots get a chemistry value; later slots keep the
                        // inflated text.
                        if (cardIndex < 11) {
                            playerChem = squadBuilder.getPlayerChemistry(cardIndex);
                        }
                        ViewGroup newCardView = createCardView(sbCard, playerChem, inflater, cardView);
                        // Mask value 2 marks the slot with a red cross and 3 with a green cross;
                        // other values leave it unmarked. When squadMask is given, it needs an
                        // entry for every slot index present in the layout.
                        if (squadMask != null && squadMask.get(cardIndex) == 2) {
                            View maskView = newCardView.findViewById(R.id.mask);
                            maskView.setBackgroundResource(R.drawable.red_cross2);
                        } else if (squadMask != null && squadMask.get(cardIndex) == 3) {
                            View maskView = newCardView.findViewById(R.id.mask);
                            maskView.setBackgroundResource(R.drawable.green_cross);
                        }

                        // Clearing first makes repeated calls replace the slot's card instead of
                        // stacking views.
                        cardView.removeAllViews();
                        cardView.addView(newCardView);
                    }
                });
            }

            if (i < posViews.length) {
                final ViewGroup posView = (ViewGroup) layoutView.findViewById(posViews[i]);

                if (posDrawable != null && posView != null) {
                    final int posIndex = i;
                    final Drawable finalPosDrawable = posDrawable;
                    posView.post(new Runnable() {
                        @Override
                        public void run() {
                            initPosView(posIndex, finalPosDrawable, posView);
                        }
                    });
                }
            }
        }

        // Links are posted so the slot views have positions and sizes when the lines are computed.
        drawView.post(new Runnable() {
            @Override
            public void run() {
                drawLinks(layoutView);
            }
        });
        return squadBuilder;
    }


    /**
     * Adds a view for the model's card at slot i on top of whatever the slot already holds, with
     * that slot's player chemistry.
     */
    public void createEmptyCard(int i, View layoutView) {
        ViewGroup cardView = (ViewGroup) layoutView.findViewById(cardViews[i]);

        cardView.addView(createCardView(squadBuilder.getCardAt(i), squadBuilder.getPlayerChemistry(i),
                inflater, cardView));
    }

    /**
     * Replaces slot i's content with a view of the given card, which need not be the model's card.
     * Chemistry is read from the model only for the first eleven slots.
     */
    public void addAndCreateCard(int i, View layoutView, SBCard sbCard) {
        ViewGroup cardView = (ViewGroup) layoutView.findViewById(cardViews[i]);

        Integer playerChem = null;

        if (i < 11) {
            playerChem = squadBuilder.getPlayerChemistry(i);
        }

        cardView.removeAllViews();
        cardView.addView(createCardView(sbCard, playerChem,
                inflater, cardView));
    }

    /**
     * Replaces slot i's content with a blank bronze card.
     */
    public void addAndCreateEmptyBronzeCard(int i, View layoutView) {
        ViewGroup cardView = (ViewGroup) layoutView.findViewById(cardViews[i]);

        Integer playerChem = null;
        if (i < 11) {
            playerChem = squadBuilder.getPlayerChemistry(i);
        }

        cardView.removeAllViews();
        cardView.addView(createEmptyBronzeCardView(inflater, cardView));
    }

    /**
     * Returns the card view placed in slot i by the methods above, or null when the slot has no
     * child.
     */
    public ViewGroup getCardViewAtIndex(int i, View view) {
        ViewGroup cardView = (ViewGroup) view.findViewById(cardViews[i]);
        return (ViewGroup) cardView.getChildAt(0);
    }

    /**
     * Sets the card that createSquadDraft uses for id -1.
     */
    public void setProCard(Card proCard) {
        this.proCard = proCard;
    }

    /**
     * Fades from full to 30 % opacity over 500 ms and back, repeating until cleared, so each full
     * pulse takes one second.
     */
    public static Animation createBlinkAnimation() {
        Animation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(500);

        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }
}
