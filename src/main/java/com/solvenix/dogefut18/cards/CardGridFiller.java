/*
 * Lays out inventory cards, club badges and position-change items as a grid of scaled tiles inside
 * a container, and opens a detail dialog for any tile. The constructor measures the container and
 * calls initBounds, which picks a BoundsResizer and may swap the row and column counts.
 * fillCardsGrid then places each tile from that resizer's fit ratio and margins, and records a
 * holder per tile so later calls can hide a tile, rename it or toggle its star by its fill index.
 * The dialog offers quick sell, market listing or removal, favouriting, position change and a
 * letter-guessing game. Market actions go through MarketEndPointDao callbacks that update
 * CardService and refresh the hosting fragment.
 */
package com.solvenix.dogefut18.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.CardAdapter;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.market.MarketEndPointDao;
import com.solvenix.dogefut18.market.MarketFragment;
import com.solvenix.dogefut18.scratches.ScratchesFragment;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.view.BoundsResizer;
import com.solvenix.dogefut18.view.ViewBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CardGridFiller {

    /**
     * Chosen by initBounds; its fit ratio scales every tile and dialog bound, and its left and top
     * margins offset each tile.
     */
    private BoundsResizer boundsResizer;
    /**
     * Tile size in unscaled design units. All child offsets inside a tile (for example the player
     * image at 69,40 sized 110x110) assume this 200x180 space.
     */
    private int CARD_WIDTH = 200;
    private int CARD_HEIGHT = 180;

    /**
     * Row and column counts used by fillCardsGrid. initBounds may swap them, so read them only
     * after it runs.
     */
    private int rows;
    private int columns;
    private int marginX;
    private int marginY;
    private ViewGroup container;
    private Fragment fragment;
    private MainActivity mainActivity;
    private ActivityUtils activityUtils;
    private PackViewFactory viewFactory;
    private CardService cardService;
    /**
     * When true, isSellable returns false for every entry, which hides the sell, market and
     * favourite controls in the dialog.
     */
    private boolean notSellableMode = false;
    /**
     * One holder per placed tile, in fill order. The position arguments of removeCard,
     * setPlayerNameAtPosition and showHideFavorite index into this list.
     */
    private List<CardViewHolder> cardViewList = new ArrayList<CardViewHolder>();

    public CardGridFiller(CardService cardService, int rows, int columns,
                          int marginX, int marginY, ViewGroup container, Fragment fragment) {
        this.rows = rows;
        this.cardService = cardService;
        this.columns = columns;
        this.marginX = marginX;
        this.marginY = marginY;
        this.container = container;
        this.fragment = fragment;
        // The cast requires the hosting fragment to belong to a MainActivity; any other activity
        // makes the constructor throw ClassCastException.
        this.mainActivity = (MainActivity) fragment.getActivity();
        this.activityUtils = new ActivityUtils(mainActivity);
        this.viewFactory = new PackViewFactory(fragment.getActivity());

        // Uses the container's current size. If the container has not been laid out yet, both
        // sizes are 0; showInView and the static showCardInDialog call initBounds again with
        // explicit sizes.
        initBounds(rows, columns, marginX, marginY, container.getWidth(), container.getHeight());
    }

    /**
     * References kept per tile so the tile can be changed after layout without rebuilding it.
     */
    static class CardViewHolder{
        View container;
        /**
         * Null for position-change tiles, because fillCardsGrid fills it only for other entries.
         */
        TextView playerNameView;
        View favoriteView;
    }

    public void setNotSellableMode() {
        this.notSellableMode = true;
    }

    /**
     * Tries both orientations and keeps the one the resizer fits with the smaller larger-margin.
     * The constructor passes its rows as the first argument. So candidate B puts the second
     * argument's count across (for example rows 3, columns 4, margins 10: width 200*4+10*5=850,
     * height 180*3+10*4=580). Candidate A puts the first argument's count across (width
     * 200*3+10*4=640, height 180*4+10*5=770).
     */
    public void initBounds(int columns, int rows,
                           int marginX, int marginY, int width, int height) {
        int totalCardsWidth = rows * CARD_WIDTH;
        int totalXMargins = marginX * (rows + 1);
        int totalCardsHeight = columns * CARD_HEIGHT;
        int totalYMargins = marginY * (columns + 1);

        int requiredWidth = totalCardsWidth + totalXMargins;
        int requiredHeight = totalCardsHeight + totalYMargins;

        int forcedWidth = CARD_WIDTH * columns + marginX * (columns + 1);
        int forcedHeight = CARD_HEIGHT * rows + marginY * (rows + 1);

        BoundsResizer boundsResizerA = new BoundsResizer(forcedWidth, forcedHeight, width, height);
        BoundsResizer boundsResizerB = new BoundsResizer(requiredWidth, requiredHeight, width, height);
        // B is the default and leaves the row and column fields as they are, because its width
        // already uses the same horizontal count as the fields.
        boundsResizer = boundsResizerB;
        // use the swapped layout when it leaves smaller margins
        if (Math.max(boundsResizerA.getLeftMargin(), boundsResizerA.getTopMargin())
                < Math.max(boundsResizerB.getLeftMargin(), boundsResizerB.getTopMargin())) {
            // Switching to A swaps the fields so fillCardsGrid's horizontal loop over columns
            // matches A's width.
            this.rows = rows;
            this.columns = columns;
            boundsResizer = boundsResizerA;
        }
    }

    public Context getContext() {
        return container.getContext();
    }

    public Resources getResources() {
        return mainActivity.getResources();
    }

    /**
     * Places tiles in row-major order: index = i * columns + j. It stops at the first index past
     * the end of the list, so a short list leaves later cells empty. Cards beyond rows * columns
     * are never drawn. Each call appends to cardViewList and to the container without clearing
     * earlier tiles.
     */
    public void fillCardsGrid(List<CardInfo> cards, boolean showNews, boolean onClickEnabled) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                final int index = i * columns + j;
                // With 2 rows, 3 columns and 4 cards, the loop draws indices 0 to 3 and returns at
                // i=1, j=1 (index 4).
                if (cards.size() <= index) {
                    return;
                }
                final CardInfo cardInfo = cards.get(index);
                final Card card = cardInfo.card;
                final Club club = cardInfo.club;
                // Cell origin in design units before scaling. With marginX 10 and j=2, x = 10 +
                // 210*2 = 430, which is then multiplied by the fit ratio.
                ViewBounds realBounds = createScaledBounds(marginX + (marginX + CARD_WIDTH) * j, marginY + (marginY + CARD_HEIGHT) * i, CARD_WIDTH, CARD_HEIGHT);
                // The resizer margins are added after scaling, so they are treated as already in
                // screen pixels and centre the scaled grid.
                realBounds.x += boundsResizer.getLeftMargin();
                realBounds.y += boundsResizer.getTopMargin();

                // This local shadows the container field; the tile is attached to the grid through
                // this.container at the end of the iteration.
                RelativeLayout container = viewFactory.newRelativeLayoutForCard(realBounds);
                container.addView(viewFactory.newImageView(activityUtils.getPngHalfCard(cardInfo.getCardFileName()),
                        createScaledBounds(0, 0, CARD_WIDTH, CARD_HEIGHT)));

                // Player cards show position, club and overall at fixed offsets in the left
                // column, with the player image on the right.
                if (cardInfo.isCard()) {
                    // A position changed through an inventory modifier overrides the card's base
                    // position.
                    String position = cardInfo.inventoryCard != null?
                            cardInfo.inventoryCard.getChangedPosition() : card.position;

                    container.addView(viewFactory.newCardTextViewOverallAndPosition(
                            createScaledBounds(0, 66, 50, 32),
                            position,
                            card.cardType));

                    container.addView(viewFactory.newCardTextViewOverallAndPosition(
                            createScaledBounds(0, 92, 50, 32),
                            cardService.getClubForCard(card.clubId),
                            card.cardType));

                    container.addView(viewFactory.newCardTextViewOverallAndPosition(
                            createScaledBounds(0, 36, 50, 54),
                            String.valueOf(card.overall),
                            card.cardType));


                    container.addView(viewFactory.newImageView(
                            activityUtils.getPngPlayerImageFromAsset(card.getResId(), card.cardType),
                            createScaledBounds(69, 40, 110, 110)));

                } else if (cardInfo.isClub()) {
                    // Club entries show the crest, looked up by club id under the "herb" asset
                    // group.
                    container.addView(viewFactory.newImageView(
                            activityUtils.getPngImageFromAsset("herb", String.valueOf(club.id)),
                            createScaledBounds(55, 20, 130, 130)));

                } else {
                    // The remaining entries are position-change cards; they show only "from - to"
                    // text, always styled as RARE_GOLD.
                    container.addView(viewFactory.newCardTextView(
                            createScaledBounds(0, 110, 200, 36),
                            cardInfo.positionChangeCard.positionFrom + " - " + cardInfo.positionChangeCard.positionTo,
                            CardType.RARE_GOLD
                            ));
                }


                CardViewHolder cardViewHolder = new CardViewHolder();

                // Position-change cards get no flag or name, so their holder keeps a null
                // playerNameView.
                if(!cardInfo.isPosCard()) {
                    container.addView(viewFactory.newImageView(
                            activityUtils.getPngFlag(cardInfo.isCard() ? card.getFlagFileName() : "f_" + club.getLeagueNationId(mainActivity.getAppManager().getLeagueDao())),
                            createScaledBounds(2, 110, 42, 42)));

                    TextView cardTextPlayerName = viewFactory.newCardTextView(createScaledBounds(40, 151, 184, 36),
                            cardInfo.isCard() ? card.getShortName(cardService.hasTrueName(card.playerId)) : club.shortName,
                            cardInfo.isCard() ? card.cardType : club.getCardType());
                    container.addView(cardTextPlayerName);
                    cardViewHolder.playerNameView = cardTextPlayerName;
                }

                if (showNews && cardInfo.isNew) {
                    container.addView(viewFactory.newTextViewForNewItem(createScaledBounds(134, 10, 40, 40)));
                }

                // The star is always created so showHideFavorite can toggle it later, but it
                // starts GONE unless the entry is an inventory card marked favourite.
                ImageView favoriteView = viewFactory.newImageView(R.drawable.star_on2, createScaledBounds(150, 100, 40, 40));
                container.addView(favoriteView);

                if (cardInfo.inventoryCard == null || !cardInfo.inventoryCard.favorite) {
                    favoriteView.setVisibility(View.GONE);
                }

                // When disabled, as in showInView, tiles have no listener and cannot open the
                // dialog.
                if (onClickEnabled) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCardInDialog(cardInfo);
                        }
                    });
                }
                cardViewHolder.container = container;
                cardViewHolder.favoriteView = favoriteView;
                // Added before the tile is attached, so the list index equals the tile's fill
                // order.
                cardViewList.add(cardViewHolder);
                this.container.addView(container);
            }
        }
    }

    /**
     * Rounds to the nearest pixel. With a fit ratio of 1.5, 33 gives 49.5 and returns 50.
     */
    public int scale(int number) {
        return Math.round(number * boundsResizer.getFitRatio());
    }


    /**
     * Converts a rectangle in the 200x180 design space to screen pixels using the current fit
     * ratio.
     */
    private ViewBounds createScaledBounds(int x, int y, int width, int height) {
        return new ViewBounds(x, y, width, height).scale(boundsResizer.getFitRatio());
    }

    /**
     * Builds a price entry dialog with eight digit wheels and a card preview. The OK listener
     * turns the digits into an integer price and rejects prices below the quick-sell price.
     * Otherwise it hides the buttons, shows progress and hands off to putOnSale, which dismisses
     * the dialog.
     */
    private void showPriceDialog(final CardInfo cardInfo) {
        LayoutInflater factory = LayoutInflater.from(mainActivity);
        final ViewGroup priceDialogView = (ViewGroup) factory.inflate(R.layout.choose_price_dialog, null);

        // Wheels numberPicker1 to numberPicker8 each take a digit 0 to 9 and wrap around.
        for (int i = 1; i < 9; i++) {
            NumberPicker numberPicker10 = (NumberPicker) priceDialogView.findViewById(getNumberPickerResourceId(priceDialogView, i));

            numberPicker10.setMaxValue(9);
            numberPicker10.setMinValue(0);
            numberPicker10.setWrapSelectorWheel(true);
        }

        CardAdapter.initCardViews(priceDialogView, activityUtils, cardInfo.card,
                cardInfo.isFavoirte(), cardInfo.isOnSale(),
                cardService.hasTrueName(cardInfo.card.playerId), 0,
                cardInfo.getPosition(), cardService.getClubDao());

        //dialog window
        final Dialog priceDialog = new Dialog(getContext());
        priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        priceDialog.setContentView(priceDialogView);
        // Shown as the minimum price; the OK listener reads it again at click time.
        int quicksellPrice = mainActivity.getAppManager().getPriceDao().getCardPrice(cardInfo.card);

        TextView textView = (TextView) priceDialogView.findViewById(R.id.minimum_price_text_view);
        textView.setText(mainActivity.getString(R.string.minimum_price, ActivityUtils.formatPrice(quicksellPrice)));

        final Button cancelButton = (Button) priceDialogView.findViewById(R.id.cancel_button);
        final Button okButton = (Button) priceDialogView.findViewById(R.id.ok_button);

        final ProgressBar progressBar = (ProgressBar) priceDialogView.findViewById(R.id.market_progress);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            // Blocks repeat taps while a listing is in flight. It is reset only when the price is
            // rejected, so the user can correct it.
            boolean clicked = false;
            @Override
            public void onClick(View v) {
                if (clicked) {
                    return;
                }
                clicked = true;
                int mul = 1;
                int price = 0;

                // numberPicker1 is the units digit and each next wheel is ten times larger. Wheels
                // 1=5 and 2=3 with the rest 0 give 35; the largest value, 99,999,999, fits in an
                // int.
                for (int i = 1; i < 9; i++) {
                    NumberPicker numberPicker = (NumberPicker) priceDialogView.findViewById(getNumberPickerResourceId(priceDialogView, i));
                    price += numberPicker.getValue() * mul;
                    mul = mul * 10;
                }

                int quicksellPrice = mainActivity.getAppManager().getPriceDao().getCardPrice(cardInfo.card);
                if (price < quicksellPrice) {
                    ActivityUtils.showSimpleDialog(mainActivity, mainActivity.getString(R.string.error), mainActivity.getString(R.string.price_must_be_greater_then_quick_price, ActivityUtils.formatPrice(quicksellPrice)));
                    clicked = false;
                } else {
                    okButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    putOnSale(cardInfo, price, priceDialog);
                }
            }
        });

        priceDialog.show();
    }

    /**
     * Sends the listing request asynchronously. The callback dismisses the price dialog first,
     * whatever the result, then acts on the code. Null means the request failed. 0 marks the card
     * on sale locally and refreshes a MyCardsFragment grid. 1 also marks it on sale. Any other
     * code only shows the too-many-cards message.
     */
    private void putOnSale(final CardInfo cardInfo, int price, final Dialog priceDialog) {
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        Log.i("smok", "Put on sale");
        // Needs an inventory card, because the request carries its guid.
        marketEndPointDao.putOnSale(cardInfo.card.id, price, cardInfo.inventoryCard.guid,
                new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                priceDialog.dismiss();
                if (result == null) {
                    Log.i("smok", "Result null");
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    Log.i("smok", "Result " + result);
                    switch (result) {
                        case 0:
                            mainActivity.getAppManager().getCardService().updateOnSale(cardInfo.inventoryCard, true);
                            if (fragment instanceof MyCardsFragment) {
                                ((MyCardsFragment) fragment).notifyGrid();
                            }
                            Toast.makeText(mainActivity, R.string.card_has_been_added_to_market, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // The server reports the card as already listed, so local state is
                            // brought into line, but the grid is not refreshed here.
                            mainActivity.getAppManager().getCardService().updateOnSale(cardInfo.inventoryCard, true);
                            Toast.makeText(mainActivity, R.string.error_card_is_already_on_market, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mainActivity, R.string.too_many_cards_on_market, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Resolves the id by name at runtime. Android's getIdentifier returns 0 when no such id
     * exists, and findViewById would then return null.
     */
    private int getNumberPickerResourceId(View priceDialogView, int i) {
        String numberPickerName1 = "numberPicker" + i;
        return priceDialogView.getResources().getIdentifier(numberPickerName1, "id", mainActivity.getPackageName());
    }

    /**
     * Opens the detail dialog with the standard sell and market buttons instead of a custom
     * action.
     */
    public void showCardInDialog(CardInfo cardInfo) {
        showCardInDialog(cardInfo, null, null);
    }

    /**
     * Callback for the custom action button; it receives the open card dialog so the caller can
     * dismiss it.
     */
    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Builds a dialog sized from half the grid container's width: the card image, a row of action
     * buttons and, for inventory player cards, a change-position row. If customButtonText is
     * given, a single custom button replaces the sell and market buttons. Visibility depends on
     * sellability, sale state, the hosting fragment's type and the favourite flag; favourites hide
     * every sell option.
     */
    public void showCardInDialog(final CardInfo cardInfo, String customButtonText, final OnDialogClickListener customButtonOnClickListener) {
        final Dialog cardDialog = new Dialog(getContext());
        final Card card = cardInfo.card;

        // Container width 720 gives cardWidth 360, cardHeight 540, buttonHeight 90, separatorSize
        // 15, imageWidth 495 and totalButtonsWidth 540.
        int cardWidth = container.getWidth() / 2;
        int cardHeight = (int) (1.5f * cardWidth);
        int buttonHeight = cardHeight / 6;
        int separatorSize = buttonHeight / 6;
        int imageWidth = cardWidth + buttonHeight * 3 / 2;
        int totalButtonsWidth = cardWidth + 2 * buttonHeight;

        ViewBounds cardContainerBounds = new ViewBounds(0, 0, cardWidth, cardHeight);
        final ViewBounds containerBounds = new ViewBounds(0, 0, imageWidth, cardHeight + buttonHeight);
        final RelativeLayout imagesContainer = viewFactory.newRelativeLayoutForCardContainer(containerBounds);

        // The name row for the guessing game sits at 95/180 of the card height (285 for a 540
        // card). It is built here but attached only when the edit icon is tapped.
        final LinearLayout nameContainterView = viewFactory.newLinearLayout(new ViewBounds(0, cardHeight * 95 / 180, imageWidth, buttonHeight), LinearLayout.HORIZONTAL);
        nameContainterView.setGravity(Gravity.CENTER);

        RelativeLayout innerContainer = viewFactory.newRelativeLayoutForCardContainer(cardContainerBounds);

        // With totalButtonsWidth 540, each sell-style button is 540/2 - 27 = 243 wide and the
        // spacer is 54, so two buttons plus the spacer fill the 540 row.
        int sellButtonMarginX = totalButtonsWidth / 20;
        ViewBounds sellButtonViewBounds = new ViewBounds(0, 0, totalButtonsWidth / 2 - sellButtonMarginX, buttonHeight);
        ViewBounds closeImageViewBounds = new ViewBounds(0, 0, buttonHeight, buttonHeight);
        ViewBounds favoriteImageViewBounds = new ViewBounds(0, 0, buttonHeight, buttonHeight);
        final Button quickSellButton = viewFactory.newSellButton(
                sellButtonViewBounds,
                "Sell ("+ActivityUtils.formatPrice(cardInfo.getPrice(cardService.getPriceDao())) +" SC)");

        final Button putOnMarketButton = viewFactory.newSellButton(
                sellButtonViewBounds,
                mainActivity.getString(R.string.put_on_market));

        final Button removeButton = viewFactory.newSellButton(
                sellButtonViewBounds,
                mainActivity.getString(R.string.remove_from_market));

        Button changePositionButton = viewFactory.newSellButton(
                sellButtonViewBounds,
                mainActivity.getString(R.string.change_position));

        // The negative y pulls the button row up by a third of a button height, so it overlaps the
        // image area above it.
        ViewBounds buttonsLayoutBounds = new ViewBounds(0, -buttonHeight / 3, totalButtonsWidth, buttonHeight);
        LinearLayout buttonsLayout = viewFactory.newLinearLayout(buttonsLayoutBounds, LinearLayout.HORIZONTAL);

        buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewBounds infoLayoutBounds = new ViewBounds(0, 0, totalButtonsWidth, separatorSize);
        LinearLayout infoLayout = viewFactory.newLinearLayout(infoLayoutBounds, LinearLayout.HORIZONTAL);

        ViewBounds buttonsLayout2Bounds = new ViewBounds(0, 0, totalButtonsWidth, buttonHeight);
        LinearLayout buttonsLayout2 = viewFactory.newLinearLayout(buttonsLayout2Bounds, LinearLayout.HORIZONTAL);
        buttonsLayout2.setGravity(Gravity.CENTER_HORIZONTAL);

        // Quick sell needs a sellable entry that is not already listed. Listing and delisting also
        // need the MyCardsFragment host, and listing needs a tradable card type.
        final boolean showQuickSell = isSellable(cardInfo) && !cardInfo.isOnSale();
        final boolean showPutOnMarket = (fragment instanceof MyCardsFragment)
                && isSellable(cardInfo)
                && !cardInfo.isOnSale()
                && card.cardType.isTradable();

        final boolean showRemoveFromMarket = (fragment instanceof MyCardsFragment)
                && isSellable(cardInfo)
                && cardInfo.isOnSale();

        // Spacer between two side-by-side buttons. A single instance is shared, so it is added at
        // most once even when both market options are true.
        RelativeLayout spaceView = viewFactory.newRelativeLayout(
                new ViewBounds(0, 0, 2 * sellButtonMarginX, buttonHeight));

        // Hidden until a custom or remove action starts; it sits in the same row the buttons
        // vacate.
        final ProgressBar progressBar = (ProgressBar) LayoutInflater.from(mainActivity).inflate(R.layout.progress_bar, null);
        buttonsLayout.addView(progressBar);
        progressBar.setVisibility(View.GONE);

        buttonsLayout2.addView(changePositionButton);
        // The change-position row is shown only for player cards that have an inventory entry,
        // because its listener reads the inventory id.
        boolean showChangePosition = cardInfo.isCard() && cardInfo.inventoryCard != null;

        // The custom button spans the full row width. Its click runs the caller's callback and
        // then replaces every action button with the progress bar.
        if (customButtonText != null) {
            ViewBounds bounds = new ViewBounds(0, 0, totalButtonsWidth, buttonHeight);
            final Button customButton = viewFactory.newCustomButton(bounds, customButtonText);

            buttonsLayout.addView(customButton);

            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customButtonOnClickListener.onClick(cardDialog);
                    progressBar.setVisibility(View.VISIBLE);
                    customButton.setVisibility(View.GONE);

                    quickSellButton.setVisibility(View.GONE);
                    putOnMarketButton.setVisibility(View.GONE);
                    removeButton.setVisibility(View.GONE);

                    spaceView.setVisibility(View.GONE);
                }
            });
        } else {
            buttonsLayout.addView(quickSellButton);

            // The button stays in the layout but hidden, so the favourite toggle can reveal it
            // later.
            if (cardInfo.isFavoirte() || !showQuickSell) {
                quickSellButton.setVisibility(View.GONE);
            }

            if (showPutOnMarket) {
                // The spacer is only needed when quick sell sits beside this button.
                if (showQuickSell) {
                    buttonsLayout.addView(spaceView);
                }

                buttonsLayout.addView(putOnMarketButton);

                if (cardInfo.isFavoirte()) {
                    putOnMarketButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                }
            }

            if (showRemoveFromMarket) {
                if (showQuickSell) {
                    buttonsLayout.addView(spaceView);
                }

                buttonsLayout.addView(removeButton);

                if (cardInfo.isFavoirte()) {
                    removeButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                }
            }
        }

        changePositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the position-modifier screen for this inventory entry, then closes the
                // dialog.
                mainActivity.gotoCardPositionModifiers(cardInfo.inventoryCard.inventoryId);

                cardDialog.dismiss();
            }
        });

        // Credits coins, removes the entry from inventory and removes its tile from whichever
        // supported fragment hosts it. Player cards and non-position items are checked for
        // existence in inventory first, so they are paid at most once if the entry is already
        // gone. The dialog closes in every branch.
        quickSellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cardInfo.isCard()) {
                    if (cardService.cardExistsInInventroy(cardInfo.inventoryCard.inventoryId)) {
                        mainActivity.addCoins(cardService.getCardPrice(cardInfo.card));
                        mainActivity.updateCoinsMenuItem();
                        cardService.removeFromInventory(cardInfo);

                        if (fragment instanceof MyCardsFragment) {
                            ((MyCardsFragment) fragment).removeFromGrid(cardInfo);
                        } else if (fragment instanceof CollectionFragment) {
                            ((CollectionFragment) fragment).removeCard(cardInfo);
                        } else if (fragment instanceof NewCollectionFragment) {
                            ((NewCollectionFragment) fragment).removeCard(cardInfo);
                        }
                    }
                } else if (cardInfo.isPosCard()) {
                    // Position-change items use a price lookup that takes no price source.
                    mainActivity.addCoins(cardInfo.getPrice(null));
                    mainActivity.updateCoinsMenuItem();
                    cardService.removeInventoryItem(cardInfo.inventoryItem);

                    if (fragment instanceof MyItemsFragment) {
                        ((MyItemsFragment) fragment).removeFromGrid(cardInfo);
                    } else if (fragment instanceof CollectionFragment) {
                        ((CollectionFragment) fragment).removeCard(cardInfo);
                    } else if (fragment instanceof NewCollectionFragment) {
                        ((NewCollectionFragment) fragment).removeCard(cardInfo);
                    }
                } else {
                    // The remaining entries are clubs, priced through the app's price source.
                    if (cardService.itemExistsInInventroy(cardInfo.inventoryItem.inventoryItemId)) {
                        mainActivity.addCoins(cardInfo.getPrice(mainActivity.getAppManager().getPriceDao()));
                        mainActivity.updateCoinsMenuItem();

                        cardService.removeInventoryItem(cardInfo.inventoryItem);

                        if (fragment instanceof MyItemsFragment) {
                            ((MyItemsFragment) fragment).removeFromGrid(cardInfo);
                        } else if (fragment instanceof CollectionFragment) {
                            ((CollectionFragment) fragment).removeCard(cardInfo);
                        } else if (fragment instanceof NewCollectionFragment) {
                            ((NewCollectionFragment) fragment).removeCard(cardInfo);
                        }
                    }
                }
                cardDialog.dismiss();
            }
        });

        putOnMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card dialog closes before the price dialog opens, so only one dialog is on
                // screen.
                cardDialog.dismiss();

                showPriceDialog(cardInfo);
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removal callback dismisses the card dialog. The buttons are replaced by the
                // progress bar right away, so the request cannot be sent twice from this dialog.
                removeFromSale(cardInfo.inventoryCard, false, cardDialog);

                progressBar.setVisibility(View.VISIBLE);
                quickSellButton.setVisibility(View.GONE);
                putOnMarketButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
            }
        });

        // Only inventory player cards in sellable mode get a star. Their inventory card must be
        // present, because the star reads its favourite flag.
        if (isSellable(cardInfo) && cardInfo.isCard()) {
            //create favorite image view
            final ImageView favoriteImage = viewFactory.newImageView(cardInfo.inventoryCard.favorite ? R.drawable.star_on2 : R.drawable.star_off2, favoriteImageViewBounds);
            favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the flag on every tap, so the next tap depends on updateFavorities
                    // having stored the new value on this inventory card.
                    boolean isFavorite = !cardInfo.inventoryCard.favorite;
                    cardService.updateFavorities(cardInfo.inventoryCard, isFavorite);
                    favoriteImage.setImageResource(isFavorite ? R.drawable.star_on2 : R.drawable.star_off2);

                    // Favouriting hides the sell options and clearing it shows them again, but
                    // only those that qualified when the dialog was built.
                    int visibility = isFavorite ? View.GONE : View.VISIBLE;
                    if (showQuickSell) {
                        quickSellButton.setVisibility(visibility);
                    }

                    if (showRemoveFromMarket) {
                        removeButton.setVisibility(visibility);
                        spaceView.setVisibility(visibility);
                    }

                    if (showPutOnMarket) {
                        putOnMarketButton.setVisibility(visibility);
                        spaceView.setVisibility(visibility);
                    }

                    if (fragment instanceof MyCardsFragment) {
                        ((MyCardsFragment) fragment).notifyGrid();
                    } else if (fragment instanceof CollectionFragment) {
                        ((CollectionFragment) fragment).updateCardStar(cardInfo, isFavorite);
                    } else if (fragment instanceof NewCollectionFragment) {
                        ((NewCollectionFragment) fragment).updateCardStar(cardInfo, isFavorite);
                    }
                }
            });
            ((RelativeLayout.LayoutParams)favoriteImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            imagesContainer.addView(favoriteImage);
        }

        //create close image view
        ImageView closeImage = viewFactory.newImageView(R.drawable.close_icon, closeImageViewBounds);

        //add close button
        ((RelativeLayout.LayoutParams)closeImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        imagesContainer.addView(closeImage);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDialog.dismiss();
            }
        });
        // create card image view
        innerContainer.addView(viewFactory.newImageView(activityUtils.getPngCard(cardInfo.getCardFileName()), cardContainerBounds));

        // CardFiller draws the large card's text and images into innerContainer. Its
        // playerNameView is the label the guessing game later rewrites.
        CardFiller cardFiller = new CardFiller(innerContainer, cardWidth, cardHeight, fragment,
                cardService.getClubDao());
        if (cardInfo.isCard()) {
            cardFiller.fillCardContainer(card,
                    cardService.hasTrueName(card.playerId), cardInfo.getPosition());
        } else if (cardInfo.isPosCard()) {
            cardFiller.fillCardContainer(cardInfo.positionChangeCard);
        } else {
            cardFiller.fillClubContainer(cardInfo.club, mainActivity.getAppManager().getLeagueDao());
        }

        int totalOuterWidth = totalButtonsWidth;
        // Image area (card plus one button height) plus the action row; the change-position row
        // adds one more button height and the separator.
        int totalOuterHeight = cardHeight + buttonHeight + buttonHeight;
        if (showChangePosition) {
            totalOuterHeight += buttonHeight + separatorSize;
        }

        //outer container
        ViewBounds outerLayoutBounds = new ViewBounds(0, 0, totalOuterWidth, totalOuterHeight);
        LinearLayout outerLayout = viewFactory.newLinearLayout(outerLayoutBounds, LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        imagesContainer.addView(innerContainer);

        if (isSellable(cardInfo) && cardInfo.isCard()) {
            // The guessing game is offered only while the player's true name is still hidden.
            if (!cardService.hasTrueName(card.playerId)) {
                View view = getView(cardInfo, cardHeight, buttonHeight, imageWidth, imagesContainer, nameContainterView, cardFiller.playerNameView);
                imagesContainer.addView(view);
            }
        }
        outerLayout.addView(imagesContainer);

        outerLayout.addView(buttonsLayout);

        if (showChangePosition) {
            outerLayout.addView(infoLayout);
            outerLayout.addView(buttonsLayout2);
        }
        cardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cardDialog.setContentView(outerLayout);

        // A transparent window background leaves only the card and buttons visible.
        cardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The window is sized to the computed layout, so the dialog's size does not depend on its
        // content's own measurements.
        cardDialog.getWindow().setLayout(totalOuterWidth, totalOuterHeight);

        cardDialog.show();
    }

    /**
     * Inventory cards and inventory items are sellable unless setNotSellableMode has been called.
     */
    private boolean isSellable(CardInfo cardInfo) {
        return !notSellableMode && (cardInfo.isInventoryCard() || cardInfo.isInventoryItem());
    }

    /**
     * Builds the name-guessing game and returns the edit icon that starts it. Tapping the icon
     * clears the card's name and shows a row of letter tiles, with the first two blank, plus four
     * shuffled letter choices. Filling both blanks checks them. A correct guess pays 1000 coins,
     * reveals the true name and refreshes the host. A wrong guess shakes the row and clears the
     * blanks. The full short name must have at least two characters, or charAt(1) throws.
     */
    @NonNull
    private View getView(final CardInfo cardInfo, int cardHeight, final int buttonHeight, int imageWidth, final RelativeLayout imagesContainer, final LinearLayout nameContainterView, final TextView playerNameView) {
        final Card card = cardInfo.card;
        final ViewBounds nameViewBounds = new ViewBounds(0, 0, imageWidth / 15, buttonHeight / 2);

        final ViewBounds nameGapViewBounds = new ViewBounds(0, 0, imageWidth / 60, buttonHeight / 2);

        final String fullShortName = card.getShortName(true);

        final TextView[] firstLetters = new TextView[2];

        // Names longer than 12 characters are cut to 11 plus ">". A 15-character name therefore
        // shows 12 tiles.
        String shortNameTmp = fullShortName.length() > 12 ? fullShortName.substring(0, 11) + ">" : fullShortName;

        for (int i = 0; i < shortNameTmp.length(); i++) {
            TextView nameView = viewFactory.newTextViewForScore(nameViewBounds);
            // The first two tiles start blank and blue; they are the slots the player fills. The
            // rest show the real letters on green.
            if (i < 2) {
                firstLetters[i] = nameView;
                nameView.setBackgroundColor(getResources().getColor(R.color.blue));
                nameView.setText("");
            } else {
                nameView.setText(String.valueOf(shortNameTmp.charAt(i)));
                nameView.setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
            }

            nameContainterView.addView(nameView);
            if (i != shortNameTmp.length() - 1) {
                nameContainterView.addView(viewFactory.newTextViewForScore(nameGapViewBounds));
            }
        }

        final LinearLayout letterButtonsContainer = viewFactory.newLinearLayout(new ViewBounds(0, 8 * cardHeight / 10 + card.getTopOffset(), imageWidth, buttonHeight), LinearLayout.HORIZONTAL);
        letterButtonsContainer.setGravity(Gravity.CENTER);

        final ViewBounds buttonBounds = new ViewBounds(0, 0, imageWidth / 6, buttonHeight);

        final ViewBounds buttonGapBounds = new ViewBounds(0, 0, imageWidth / 12, 4 * buttonHeight / 5);

        // Two options are always the real first two letters. The other two are random capitals,
        // since 65 + 0..25 spans 'A' to 'Z'. A random letter may duplicate a real one.
        List<String> letters = new ArrayList<String>();
        letters.add(String.valueOf(fullShortName.charAt(0)));
        letters.add(String.valueOf(fullShortName.charAt(1)));
        letters.add(String.valueOf((char) (65 + mainActivity.rand.nextInt(26))));
        letters.add(String.valueOf((char) (65 + mainActivity.rand.nextInt(26))));

        Collections.shuffle(letters);
        for (int i = 0; i < 4; i++) {
            TextView letterTextView = viewFactory.newTextViewForScore(buttonBounds);

            final String letter = String.valueOf(letters.get(i));
            letterTextView.setText(letter);

            letterTextView.setBackgroundColor(getResources().getColor(R.color.Orange));

            final TextView[] finalFirstLetters = firstLetters;
            final String shortNameCopy = fullShortName;
            letterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps fill the first empty slot, then the second. Once both are filled,
                    // further taps do nothing until the wrong-guess animation clears them.
                    if (finalFirstLetters[0].getText().length() == 0) {
                        finalFirstLetters[0].setText(letter);
                    } else if (finalFirstLetters[1].getText().length() == 0) {
                        finalFirstLetters[1].setText(letter);

                        // Compares against the untruncated name's first two characters,
                        // case-sensitively.
                        if (finalFirstLetters[0].getText().equals(String.valueOf(shortNameCopy.charAt(0)))
                                && finalFirstLetters[1].getText().equals(String.valueOf(shortNameCopy.charAt(1)))) {
                            int coins = 1000;
                            mainActivity.addCoins(coins);
                            mainActivity.updateCoinsMenuItem();

                            // Records the true name as revealed, so later grids and dialogs show
                            // the full name and skip this game.
                            cardService.updateShowTrueName(cardInfo);

                            AnimatorSet animatorSet = new AnimatorSet();
                            AnimatorSet tadaAnimatorSet = ScratchesFragment.createTadaAnimatorSetAndStart(nameContainterView);
                            ObjectAnimator oa2 = ObjectAnimator.ofFloat(nameContainterView, "alpha", 1f, 0f);
                            oa2.setDuration(2000);

                            // The name row plays the tada effect first and then fades out over 2
                            // s, while the choice row fades in parallel.
                            animatorSet.playSequentially(tadaAnimatorSet, oa2);

                            animatorSet.start();

                            ObjectAnimator oa3 = ObjectAnimator.ofFloat(letterButtonsContainer, "alpha", 1f, 0f);
                            oa3.setDuration(2000);

                            oa3.start();

                            finalFirstLetters[0].setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
                            finalFirstLetters[1].setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_recived, ActivityUtils.formatPrice(coins)), Toast.LENGTH_LONG).show();

                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Runs only after the animation, so the label and the host
                                    // fragment change once the effect has finished.
                                    playerNameView.setText(cardInfo.card.getShortName(true));
                                    if (fragment instanceof MyCardsFragment) {
                                        ((MyCardsFragment) fragment).notifyGrid();
                                    } else if (fragment instanceof CollectionFragment) {
                                        ((CollectionFragment) fragment).changeCardName(cardInfo);
                                    } else if (fragment instanceof NewCollectionFragment) {
                                        ((NewCollectionFragment) fragment).changeCardName(cardInfo);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                        } else {
                            finalFirstLetters[0].setBackgroundColor(getResources().getColor(R.color.rouletteRed));
                            finalFirstLetters[1].setBackgroundColor(getResources().getColor(R.color.rouletteRed));

                            // Shakes the name row with shrinking offsets for 1 s.
                            ObjectAnimator pvhTanslationX = ObjectAnimator.ofFloat(nameContainterView, "translationX",
                                    0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(pvhTanslationX);
                            animatorSet.setDuration(1000);
                            animatorSet.start();
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Resets both slots to blank and blue so the player can try
                                    // again.
                                    finalFirstLetters[0].setBackgroundColor(getResources().getColor(R.color.blue));
                                    finalFirstLetters[1].setBackgroundColor(getResources().getColor(R.color.blue));
                                    finalFirstLetters[0].setText("");
                                    finalFirstLetters[1].setText("");
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                        }
                    }
                }
            });

            letterButtonsContainer.addView(letterTextView);

            if (i != 3) {
                letterButtonsContainer.addView(viewFactory.newTextViewForScore(buttonGapBounds));
            }
        }

        //edit player name
        final ImageView editView = viewFactory.newImageView(R.drawable.ic_menu_edit_enabled,
                new ViewBounds(0, cardHeight / 2, buttonHeight, buttonHeight));
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) editView.getLayoutParams();
        // Keeps the computed margins but adds a right margin of a third of a button height, with
        // the icon pinned to the right edge.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, buttonHeight / 3, layoutParams.bottomMargin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden icon ignores taps, so the game starts only once per dialog.
                if (editView.getVisibility() == View.GONE) {
                    return;
                }
                editView.setVisibility(View.GONE);
                playerNameView.setText("");
                // Adding a view that already has a parent throws IllegalStateException, so each
                // row is attached only if it is not yet attached.
                if (nameContainterView.getParent() == null) {
                    imagesContainer.addView(nameContainterView);
                }

                if (letterButtonsContainer.getParent() == null) {
                    imagesContainer.addView(letterButtonsContainer);
                }
            }
        });

        return editView;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the tile keeps its place and the other tiles do not
     * move. Returns false if the tile was already hidden.
     */
    public boolean removeCard(int position) {
        if (cardViewList.get(position).container.getVisibility() == View.VISIBLE) {
            cardViewList.get(position).container.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * The position must refer to a tile that has a name label; position-change tiles have none.
     */
    public void setPlayerNameAtPosition(int position, String name) {
        cardViewList.get(position).playerNameView.setText(name);
    }

    /**
     * The position is the tile's fill index in cardViewList.
     */
    public void showHideFavorite(int position, boolean show) {
        cardViewList.get(position).favoriteView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws a single card in a 1x1 grid with no margins and no click handling. initBounds runs
     * again with the given size, replacing the resizer the constructor derived from the container.
     */
    public static CardGridFiller showInView(CardService cardService,
            final Fragment fragment, ViewGroup container, Card card, int w, int h) {
        CardGridFiller cardGridFiller = new CardGridFiller(cardService, 1, 1,
                0, 0, container, fragment);
        CardInfo cardInfo = new CardInfo();
        cardInfo.card = card;
        cardGridFiller.initBounds(1, 1, 0, 0, w, h);
        cardGridFiller.fillCardsGrid(Arrays.asList(cardInfo), false, false);

        return cardGridFiller;
    }

    /**
     * Opens the detail dialog for a bare card that has no inventory or club data. initBounds runs
     * again with the container's current size.
     */
    public static CardGridFiller showCardInDialog(CardService cardService,
            final Fragment fragment, ViewGroup container, Card card) {
        CardGridFiller cardGridFiller = new CardGridFiller(cardService, 1, 1,
                0, 0, container, fragment);
        CardInfo cardInfo = new CardInfo();
        cardInfo.card = card;
        cardGridFiller.initBounds(1, 1, 0, 0, container.getWidth(), container.getHeight());
        cardGridFiller.showCardInDialog(cardInfo);

        return cardGridFiller;
    }

    /**
     * Sends the delisting request asynchronously and closes the given dialog when it answers,
     * whatever the result. 0 means removed, and any code other than 0 or 1 means it was already
     * removed; both mark the card as not on sale. 1 means it was sold and only shows a message.
     * Every non-null answer refreshes a MyCardsFragment grid.
     */
    private void removeFromSale(final InventoryCard inventoryCard, boolean sold, final Dialog scratchDialog) {
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        marketEndPointDao.removeFromSale(inventoryCard.guid, sold, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer reason) {
                if (reason == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    switch (reason) {
                        case 0:
                            mainActivity.getAppManager().getCardService().updateOnSale(inventoryCard, false);
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            mainActivity.getAppManager().getCardService().updateOnSale(inventoryCard, false);
                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();
                            break;
                    }

                    if (fragment instanceof MyCardsFragment) {
                        ((MyCardsFragment) fragment).notifyGrid();
                    }
                }

                scratchDialog.dismiss();
            }
        });
    }
}
