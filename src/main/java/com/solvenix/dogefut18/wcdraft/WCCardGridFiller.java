/*
 * Builds a grid of small card tiles inside a container view and opens a detail dialog for a tapped
 * card, offering quick sell, market listing or removal, favouriting and a name-guessing puzzle.
 * The constructor runs initBounds, which picks the grid orientation and a BoundsResizer whose fit
 * ratio and margins turn fixed design coordinates into container pixels. fillCardsGrid then lays
 * cards out row by row and records one CardViewHolder per tile, so the fragment can later hide
 * tiles, rename them or toggle stars by index. Dialog actions change inventory and coins through
 * WCCardService and MainActivity, call the market endpoint for listings, and report changes back
 * to the owning fragment through instanceof checks.
 */
package com.solvenix.dogefut18.wcdraft;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.solvenix.dogefut18.cards.CardFiller;
import com.solvenix.dogefut18.cards.CollectionFragment;
import com.solvenix.dogefut18.cards.MyCardsFragment;
import com.solvenix.dogefut18.cards.MyItemsFragment;
import com.solvenix.dogefut18.cards.NewCollectionFragment;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardInfo;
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

public class WCCardGridFiller {
    /**
     * Design-unit size of one tile before scaling; every tile offset and child bound below is
     * given in these units and multiplied by the fit ratio.
     */
    private int CARD_WIDTH = 200;
    private int CARD_HEIGHT = 180;
    /**
     * rows and columns may be swapped by initBounds, so fillCardsGrid reads them only after
     * construction.
     */
    private int columns, rows, marginX, marginY;
    private ViewGroup container;
    private Fragment fragment;
    private MainActivity mainActivity;
    private ActivityUtils activityUtils;
    private BoundsResizer boundsResizer;
    private WCCardService cardService;
    private PackViewFactory viewFactory;
    /**
     * One holder per filled tile, appended in fill order, so a position in this list matches the
     * card's index in the list passed to the first fillCardsGrid call.
     */
    private List<CardViewHolder> cardViewList = new ArrayList<>();
    /**
     * One-way switch: once set, isSellable returns false, so the dialog shows no sell, market,
     * favourite or name-edit controls.
     */
    private boolean notSellableMode = false;

    public void setNotSellableMode() {
        this.notSellableMode = true;
    }

    /**
     * The container must already belong to a MainActivity-hosted fragment, because getActivity()
     * is cast to MainActivity.
     */
    public WCCardGridFiller(WCCardService cardService, int rows, int columns, int marginX, int marginY, ViewGroup container, Fragment fragment) {
        this.rows = rows;
        this.cardService = cardService;
        this.columns = columns;
        this.marginX = marginX;
        this.marginY = marginY;
        this.container = container;
        this.fragment = fragment;
        this.mainActivity = (MainActivity) fragment.getActivity();
        this.activityUtils = new ActivityUtils(mainActivity);
        this.viewFactory = new PackViewFactory(fragment.getActivity());

        // The container's current width and height decide the first scaling; showInView and the
        // static showCardInDialog recompute it with other sizes afterwards.
        initBounds(rows, columns, marginX, marginY, container.getWidth(), container.getHeight());
    }


    /**
     * Parameters arrive in a different order than the constructor passes them, so here columns
     * holds the caller's row count and rows holds its column count; the two resizers below compare
     * the two orientations.
     */
    public void initBounds(int columns, int rows, int marginX, int marginY, int containerWidth, int containerHeight) {

        // Example with constructor rows=2, columns=3 and both margins 10: here columns=2 and
        // rows=3, so width1=600 and height1=360, while width2=10*3+200*2=430 and
        // height2=10*4+180*3=580.
        int width1 = CARD_WIDTH * rows;
        int height1 = CARD_HEIGHT * columns;
        int width2 = marginX * (columns + 1) + CARD_WIDTH * columns;
        int height2 = marginY * (rows + 1) + CARD_HEIGHT * rows;

        // boundsResizer1 fits the 430x580 layout (two tiles across, three down); boundsResizer2
        // fits 600+40=640 by 360+30=390 (three across, two down).
        BoundsResizer boundsResizer1 = new BoundsResizer(width2, height2, containerWidth, containerHeight);
        BoundsResizer boundsResizer2 = new BoundsResizer(width1 + marginX * (rows + 1), height1 + marginY * (columns + 1), containerWidth, containerHeight);

        // Take the swapped grid orientation when it leaves a smaller margin
        if (Math.max(boundsResizer1.getLeftMargin(), boundsResizer1.getTopMargin())
                < Math.max(boundsResizer2.getLeftMargin(), boundsResizer2.getTopMargin())) {
            // Choosing boundsResizer1 stores the swapped counts; in the example the grid becomes 3
            // rows of 2 columns. The else branch keeps the constructor's counts, which match
            // boundsResizer2.
            this.rows = rows;
            this.columns = columns;
            this.boundsResizer = boundsResizer1;
        } else {
            this.boundsResizer = boundsResizer2;
        }
    }

    public Context getContext() {
        return container.getContext();
    }

    public Resources getResources() {
        return mainActivity.getResources();
    }

    /**
     * Cards fill the grid row-major; a shorter list leaves the remaining cells empty and cards
     * past rows*columns are never shown. Each tile is an absolutely positioned RelativeLayout
     * added straight to the container.
     */
    public void fillCardsGrid(List<CardInfo> cards, boolean displayNew, boolean displaySelect) {
        for (int i = 0; i < rows; i++) {
            for (int column = 0; column < columns; column++) {
                // With 2 columns, the card at row 1, column 0 takes index 2.
                int index = i * columns + column;
                // Returning rather than continuing ends both loops at the first missing card.
                if (cards.size() <= index) {
                    return;
                }
                CardInfo cardInfo = cards.get(index);

                final Card card = cardInfo.card;
                Club club = cardInfo.club;

                // Tile origin in design units: for column 1 with marginX 10 this is 10*2+200=220,
                // then scaled.
                int x = marginX * (column + 1) + CARD_WIDTH * column;
                ViewBounds bounds = createScaledBounds(x, marginY * (i + 1) + CARD_HEIGHT * i, CARD_WIDTH, CARD_HEIGHT);

                // The resizer margins are added after scaling, so they centre the whole scaled
                // grid in the container instead of being scaled again.
                bounds.x += boundsResizer.getLeftMargin();
                bounds.y += boundsResizer.getTopMargin();

                RelativeLayout cardContainer = viewFactory.newRelativeLayoutForCard(bounds);

                // Child bounds are relative to the tile, so each starts from 0,0 and is scaled
                // with the same ratio as the tile.
                cardContainer.addView(viewFactory.newImageView(activityUtils.getPngHalfCard(cardInfo.getCardFileName()),
                        createScaledBounds(0, 0, CARD_WIDTH, CARD_HEIGHT)));

                if (cardInfo.isCard()) {
                    // A position changed on the owned inventory card overrides the card's base
                    // position.
                    String cardPosition = cardInfo.inventoryCard != null ? cardInfo.inventoryCard.getChangedPosition() : card.position;

                    cardContainer.addView(viewFactory.newCardTextViewOverallAndPosition(
                            createScaledBounds(0, 66, 50, 32), cardPosition, card.cardType));
                    cardContainer.addView(viewFactory.newCardTextViewOverallAndPosition(
                            createScaledBounds(0, 92, 50, 32), cardService.getClubForCard(card.clubId), card.cardType));

                    cardContainer.addView(viewFactory.newCardTextViewOverallAndPosition(
                            createScaledBounds(0, 36, 50, 54), String.valueOf(card.overall), card.cardType));
                    cardContainer.addView(viewFactory.newImageView(activityUtils.getPngPlayerImageFromAsset(card.getResId(), card.cardType),
                            createScaledBounds(69, 40, 110, 110)));
                } else if (cardInfo.isClub()) {
                    // Club tiles show the crest from the "herb" asset group, keyed by the club id.
                    cardContainer.addView(viewFactory.newImageView(activityUtils.getPngImageFromAsset("herb", String.valueOf(club.id)),
                            createScaledBounds(55, 20, 130, 130)));

                } else {
                    // Tiles that are neither card nor club show the position change as "from - to"
                    // text.
                    cardContainer.addView(viewFactory.newCardTextView(
                            createScaledBounds(0, 110, 200, 36), cardInfo.positionChangeCard.positionFrom + " - " +
                                    cardInfo.positionChangeCard.positionTo, CardType.RARE_GOLD));
                }

                CardViewHolder cardViewHolder = new CardViewHolder();

                // Position-change tiles get no flag or name, so their holder's playerNameView
                // stays null.
                if (!cardInfo.isPosCard()) {

                    // club is read only when the entry is not a card, so a card entry needs no
                    // club.
                    cardContainer.addView(viewFactory.newImageView(activityUtils.getPngFlag(cardInfo.isCard() ? card.getFlagFileName() : "f_" + club.getLeagueNationId(mainActivity.getAppManager().getLeagueDao())),
                            createScaledBounds(2, 110, 42, 42)));

                    TextView playerNameView = viewFactory.newCardTextView(
                            createScaledBounds(40, 151, 184, 36),
                            cardInfo.isCard() ? card.getShortName(cardService.hasTrueName(card.playerId)) : club.shortName,
                            cardInfo.isCard() ? card.cardType : club.getCardType());

                    cardContainer.addView(playerNameView);
                    cardViewHolder.playerNameView = playerNameView;
                }

                if (displayNew && cardInfo.isNew) {
                    cardContainer.addView(viewFactory.newTextViewForNewItem(
                            createScaledBounds(134, 10, 40, 40)));
                }
                // The star is added to every tile so showHideFavorite can toggle it later; it
                // starts hidden unless an owned inventory card is marked favourite.
                ImageView favoriteView = viewFactory.newImageView(R.drawable.star_on2, createScaledBounds(150, 100, 40, 40));

                cardContainer.addView(favoriteView);

                if (cardInfo.inventoryCard == null || !cardInfo.inventoryCard.favorite) {
                    favoriteView.setVisibility(View.GONE);
                }

                // Without displaySelect the tile ignores taps and opens no dialog.
                if (displaySelect) {
                    cardContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCardInDialog(cardInfo);
                        }
                    });
                }
                cardViewHolder.container = cardContainer;
                cardViewHolder.favoriteView = favoriteView;
                // The holder is recorded before the tile joins the container, keeping cardViewList
                // in the same order as the cards list.
                cardViewList.add(cardViewHolder);
                container.addView(cardContainer);
            }
        }
    }


    /**
     * Rounds to the nearest pixel; with a fit ratio of 0.5, 205 becomes 103.
     */
    public int scale(int value) {
        return Math.round(value * boundsResizer.getFitRatio());
    }

    /**
     * Scales position and size together so child views stay proportional to the tile.
     */
    private ViewBounds createScaledBounds(int x, int y, int width, int height) {
        return new ViewBounds(x, y, width, height).scale(boundsResizer.getFitRatio());
    }

    /**
     * References kept per tile so later index-based updates need not search the view tree.
     */
    static class CardViewHolder {
        View container;
        View favoriteView;
        TextView playerNameView;
    }

    public void showCardInDialog(CardInfo cardInfo) {
        showCardInDialog(cardInfo, null, null);
    }

    /**
     * Opens a dialog of eight digit pickers for choosing a market price; the card summary comes
     * from CardAdapter.initCardViews and the minimum shown is the price DAO's card price.
     */
    private void showPriceDialog(final CardInfo cardInfo) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mainActivity).
                inflate(R.layout.choose_price_dialog, null);


        // Pickers numberPicker1 to numberPicker8 are resolved by name; each covers 0 to 9 and
        // wraps around.
        for (int i = 1; i < 9; i++) {
            final NumberPicker numberPicker = (NumberPicker) layout.findViewById(getNumberPickerResourceId(layout, i));
            numberPicker.setMaxValue(9);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(true);
        }

        // This dialog reads cardInfo.card, so it is meant for card entries, not club or item
        // entries.
        CardAdapter.initCardViews(layout, activityUtils, cardInfo.card, cardInfo.isFavoirte(), cardInfo.isOnSale(), cardService.hasTrueName(cardInfo.card.playerId),
                0, cardInfo.getPosition(), cardService.getClubDao());

        final Dialog priceDialog = new Dialog(getContext());
        priceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        priceDialog.setContentView(layout);

        int cardPrice = mainActivity.getAppManager().getPriceDao().getCardPrice(cardInfo.card);
        ((TextView) layout.findViewById(R.id.minimum_price_text_view)).setText(mainActivity.getString(R.string.minimum_price, ActivityUtils.formatPrice(cardPrice)));

        final Button cancelButton = (Button) layout.findViewById(R.id.cancel_button);
        final Button okButton = (Button) layout.findViewById(R.id.ok_button);

        final ProgressBar marketProgress = (ProgressBar) layout.findViewById(R.id.market_progress);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            // Per-dialog guard so repeated taps cannot send more than one sale request.
            boolean clicked = false;

            @Override
            public void onClick(View v) {
                if (clicked) {
                    return;
                }
                clicked = true;
                int value = 0;
                int multiplier = 1;

                // numberPicker1 is the units digit and each next picker is worth ten times more;
                // pickers reading 5, 0 and 2 for 1, 2 and 3 give 5+0+200=205. Eight digits top out
                // at 99,999,999, which fits an int.
                for (int i = 1; i < 9; i++) {
                    NumberPicker numberPicker = (NumberPicker) layout.findViewById(getNumberPickerResourceId(layout, i));
                    value += (numberPicker.getValue() * multiplier);
                    multiplier *= 10;
                }
                // The minimum is fetched again at tap time and the price must reach at least that
                // value.
                int minimumPrice = mainActivity.getAppManager().getPriceDao().getCardPrice(cardInfo.card);

                if (value < minimumPrice) {
                    ActivityUtils.showSimpleDialog(mainActivity, mainActivity.getString(R.string.error),
                            mainActivity.getString(R.string.price_must_be_greater_then_quick_price,
                                    ActivityUtils.formatPrice(minimumPrice)));
                    // Resetting the guard lets the user correct the digits and try again.
                    clicked = false;
                } else {
                    okButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    marketProgress.setVisibility(View.VISIBLE);
                    // Buttons are hidden and the progress bar shown before the request, so the
                    // dialog waits for putOnSale to dismiss it.
                    putOnSale(cardInfo, value, priceDialog);
                }

            }
        });
        priceDialog.show();

    }

    /**
     * Lists the owned card on the market through MarketEndPointDao; it needs
     * cardInfo.inventoryCard to be non-null for its guid.
     */
    private void putOnSale(final CardInfo cardInfo, int price, final Dialog priceDialog) {


        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        Log.i("smok", "Put on sale");

        marketEndPointDao.putOnSale(cardInfo.card.id, price, cardInfo.inventoryCard.guid, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                // The price dialog closes first whatever the outcome.
                priceDialog.dismiss();
                if (result == null) {
                    Log.i("smok", "Result null");

                    MarketFragment.showRequestError(mainActivity);
                } else {
                    Log.i("smok", "Result " + result);
                    // 0 means listed, 1 means already listed, and any other code is shown as too
                    // many cards on the market.
                    switch (result) {
                        case 0:
                            mainActivity.getAppManager().getCardService().updateOnSale(cardInfo.inventoryCard, true);
                            if (fragment instanceof MyCardsFragment) {
                                ((MyCardsFragment) fragment).notifyGrid();
                            }
                            Toast.makeText(mainActivity, R.string.card_has_been_added_to_market, Toast.LENGTH_SHORT).show();
                            break;
                        // The local record is marked on sale here too, so it matches the market
                        // state.
                        case 1:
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
     * Looks the id up by name at runtime in the app's package; Resources.getIdentifier returns 0
     * when no such id exists.
     */
    private int getNumberPickerResourceId(View layout, int i) {
        return layout.getResources().getIdentifier("numberPicker" + i, "id", mainActivity.getPackageName());
    }

    /**
     * Builds the card detail dialog in code; sizes derive from half the grid container's width.
     * With a buttonText, one custom button replaces the sell and market buttons and its tap is
     * passed to onDialogClickListener.
     */
    public void showCardInDialog(final CardInfo cardInfo, String buttonText, final OnDialogClickListener onDialogClickListener) {
        final Dialog scoreDialog = new Dialog(getContext());
        final Card card = cardInfo.card;
        // Example with a 720 px container: width 360, height 540, smallHeightView 90,
        // bigHeightView 630, viewWidth 540, containerWidth 495.
        int width = container.getWidth() / 2;
        int height = (int) (width * 1.5f);

        int smallHeightView = height / 6;
        int bigHeightView = height + smallHeightView;

        int imageCardWidth = width;
        int viewWidth = imageCardWidth + smallHeightView * 2;
        // Card area is the card plus one and a half small units; the dialog width adds two small
        // units.
        int containerWidth = imageCardWidth + smallHeightView * 3 / 2;
        int viewHeight = bigHeightView;

        ViewBounds imageBounds = new ViewBounds(0, 0, imageCardWidth, height);
        ViewBounds imageContainerBounds = new ViewBounds(0, 0, containerWidth, bigHeightView);

        RelativeLayout dialogContainer = viewFactory.newRelativeLayoutForCardContainer(imageContainerBounds);
        // Name row sits at 95/180 of the card height, 285 px in the 720 px example.
        LinearLayout nameContainterView = viewFactory.newLinearLayout(new ViewBounds(0, height * 95 / 180, containerWidth, smallHeightView), LinearLayout.HORIZONTAL);
        nameContainterView.setGravity(Gravity.CENTER);

        RelativeLayout container = viewFactory.newRelativeLayoutForCardContainer(imageBounds);
        // Two buttons of viewWidth/2 - viewWidth/20 plus a spacer of viewWidth/20*2 fill the row:
        // 243+243+54=540 in the example.
        ViewBounds buttonBounds = new ViewBounds(0, 0, viewWidth / 2 - viewWidth / 20, smallHeightView);
        ViewBounds imageBounds2 = new ViewBounds(0, 0, smallHeightView, smallHeightView);

        // Market listing and removal are offered only when the dialog was opened from a
        // MyCardsFragment.
        boolean isMyCards = fragment instanceof MyCardsFragment;

        // The put and remove flags depend on opposite isOnSale values, so at most one of them is
        // true and spaceView is added to the row at most once.
        boolean showQuickSell = isSellable(cardInfo) && !cardInfo.isOnSale();
        boolean showPutOnMarketButton = isMyCards && isSellable(cardInfo)
                && !cardInfo.isOnSale() && card.cardType.isTradable();
        boolean showRemoveFromMarketButton = isMyCards && isSellable(cardInfo) && cardInfo.isOnSale();

        Button quickSellButton = viewFactory.newSellButton(buttonBounds, "Sell (" + ActivityUtils.formatPrice(cardInfo.getPrice(cardService.getPriceDao())) + " SC)");
        Button putOnMarketButton = viewFactory.newSellButton(buttonBounds, mainActivity.getString(R.string.put_on_market));
        Button removeFromMarketButton = viewFactory.newSellButton(buttonBounds, mainActivity.getString(R.string.remove_from_market));

        // The negative y pulls the button row up by a third of its height, overlapping the card
        // area.
        LinearLayout buttonContainer = viewFactory.newLinearLayout(new ViewBounds(0, -smallHeightView / 3, viewWidth, smallHeightView), LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout smallLayout = viewFactory.newLinearLayout(
                new ViewBounds(0, 0, viewWidth, smallHeightView / 6), LinearLayout.HORIZONTAL);


        LinearLayout showNameLayour = viewFactory.newLinearLayout(
                new ViewBounds(0, 0, viewWidth, smallHeightView), LinearLayout.HORIZONTAL);
        showNameLayour.setGravity(Gravity.CENTER_HORIZONTAL);


        // Spacer between quick sell and the market button; it is hidden whenever the market button
        // next to it is hidden.
        RelativeLayout spaceView = viewFactory.newRelativeLayout(new ViewBounds(0, 0, viewWidth / 20 * 2, smallHeightView));
        LayoutInflater layoutInflater = LayoutInflater.from(mainActivity);
        ProgressBar viewProgress = (ProgressBar) layoutInflater.inflate(R.layout.progress_bar, null);
        final ProgressBar progressBar = viewProgress;
        buttonContainer.addView(progressBar);
        progressBar.setVisibility(View.GONE);

        // Owned cards get two extra rows below the buttons, and the dialog height grows to match.
        boolean addClubView = cardInfo.isCard() && cardInfo.inventoryCard != null;

        if (buttonText != null) {
            Button customButton = viewFactory.newCustomButton(new ViewBounds(0, 0, viewWidth, smallHeightView), buttonText);
            buttonContainer.addView(customButton);

            final Button finalButton = customButton;
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog first; the buttons are then replaced by the
                    // progress bar until the dialog is dismissed.
                    onDialogClickListener.onClick(scoreDialog);
                    progressBar.setVisibility(View.VISIBLE);
                    finalButton.setVisibility(View.GONE);
                    quickSellButton.setVisibility(View.GONE);
                    putOnMarketButton.setVisibility(View.GONE);
                    removeFromMarketButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);

                }
            });
        } else {
            // Quick sell is always added in this branch but stays hidden for favourites and for
            // entries that are not sellable or are already on sale.
            buttonContainer.addView(quickSellButton);

            // Favourites keep their sell controls hidden; the star toggle below can reveal them.
            if (cardInfo.isFavoirte() || !showQuickSell) {
                quickSellButton.setVisibility(View.GONE);
            }
            // The spacer is added only when quick sell is also in the row, so a lone market button
            // has no gap in front.
            if (showPutOnMarketButton) {
                if (showQuickSell) {
                    buttonContainer.addView(spaceView);
                }
                buttonContainer.addView(putOnMarketButton);

                if (cardInfo.isFavoirte()) {
                    putOnMarketButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                }
            }
            if (showRemoveFromMarketButton) {
                if (showQuickSell) {
                    buttonContainer.addView(spaceView);
                }
                buttonContainer.addView(removeFromMarketButton);

                if (cardInfo.isFavoirte()) {
                    removeFromMarketButton.setVisibility(View.GONE);
                    spaceView.setVisibility(View.GONE);
                }
            }
        }


        // Credits coins, removes the entry from inventory and tells the owning fragment; the
        // dialog closes even when nothing was sold.
        quickSellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInfo.isCard()) {

                    // The inventory check skips a card already removed, so the same card does not
                    // pay out twice.
                    if (cardService.cardExistsInInventroy(cardInfo.inventoryCard.inventoryId)) {
                        mainActivity.addCoins(cardService.getCardPrice(cardInfo.card));
                        mainActivity.updateCoinsMenuItem();

                        cardService.removeFromInventory(cardInfo);
                        // The first matching fragment type receives the callback; other fragments
                        // get none.
                        if (fragment instanceof WCMyCardsFragment) {
                            ((WCMyCardsFragment) fragment).removeFromGrid(cardInfo);
                        } else if (fragment instanceof MyCardsFragment) {
                            ((MyCardsFragment) fragment).removeFromGrid(cardInfo);
                        } else if (fragment instanceof CollectionFragment) {
                            ((CollectionFragment) fragment).removeCard(cardInfo);
                        } else if (fragment instanceof WCNewCollectionFragment) {
                            ((WCNewCollectionFragment) fragment).removeCard(cardInfo);
                        } else if (fragment instanceof NewCollectionFragment) {
                            ((NewCollectionFragment) fragment).removeCard(cardInfo);
                        }
                    }
                } else if (cardInfo.isPosCard()) {
                    // Position-change items are priced without a DAO and are removed without an
                    // existence check.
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
                    // Other inventory items are priced through the price DAO once they are
                    // confirmed to exist.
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
                scoreDialog.dismiss();
            }
        });

        putOnMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog closes before the price dialog opens, so only one is on
                // screen.
                scoreDialog.dismiss();
                showPriceDialog(cardInfo);
            }
        });
        removeFromMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs in the background; the buttons are hidden at once and
                // removeFromSale dismisses the dialog when the result arrives.
                removeFromSale(cardInfo.inventoryCard, false, scoreDialog);

                progressBar.setVisibility(View.VISIBLE);
                quickSellButton.setVisibility(View.GONE);
                putOnMarketButton.setVisibility(View.GONE);
                removeFromMarketButton.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
            }
        });
        // The star toggle appears only for sellable card entries, which also have an
        // inventoryCard.
        if (isSellable(cardInfo) && cardInfo.isCard()) {
            ImageView favouriteView;
            favouriteView = viewFactory.newImageView(
                    cardInfo.inventoryCard.favorite ? R.drawable.star_on2 : R.drawable.star_off2,
                    imageBounds2);
            final ImageView favouriteViewFinal = favouriteView;
            favouriteViewFinal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newFavourite = !cardInfo.inventoryCard.favorite;

                    cardService.updateFavorities(cardInfo.inventoryCard, newFavourite);
                    favouriteViewFinal.setImageResource(newFavourite ? R.drawable.star_on2 :
                            R.drawable.star_off2);

                    // Marking a favourite hides every sell or market control that was shown when
                    // the dialog opened; unmarking shows them again.
                    int visibility = newFavourite ? View.GONE : View.VISIBLE;
                    if (showQuickSell) {
                        quickSellButton.setVisibility(visibility);
                    }
                    if (showRemoveFromMarketButton) {
                        removeFromMarketButton.setVisibility(visibility);
                        spaceView.setVisibility(visibility);

                    }
                    if (showPutOnMarketButton) {
                        putOnMarketButton.setVisibility(visibility);
                        spaceView.setVisibility(visibility);

                    }
                    // Each fragment type refreshes in its own way: a full grid refresh or a star
                    // update for one card.
                    if (fragment instanceof MyCardsFragment) {
                        ((MyCardsFragment) fragment).notifyGrid();
                    } else if (fragment instanceof CollectionFragment) {
                        ((CollectionFragment) fragment).updateCardStar(cardInfo, newFavourite);
                    } else if (fragment instanceof NewCollectionFragment) {
                        ((NewCollectionFragment) fragment).updateCardStar(cardInfo, newFavourite);
                    } else if (fragment instanceof WCMyCardsFragment) {
                        ((WCMyCardsFragment) fragment).notifyGrid();
                    } else if (fragment instanceof WCNewCollectionFragment) {
                        ((WCNewCollectionFragment) fragment).updateCardStar(cardInfo, newFavourite);
                    }
                }
            });

            // Star and close icons share the same size and sit in the card area's top left and top
            // right corners.
            RelativeLayout.LayoutParams favouriteViewParams = (RelativeLayout.LayoutParams) favouriteView.getLayoutParams();
            favouriteViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            dialogContainer.addView(favouriteView);
        }

        ImageView closeView = viewFactory.newImageView(R.drawable.close_icon, imageBounds2);

        RelativeLayout.LayoutParams closeViewParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dialogContainer.addView(closeView);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        container.addView(viewFactory.newImageView(activityUtils.getPngCard(cardInfo.getCardFileName()),
                imageBounds));

        // CardFiller draws the full-size card overlays; its playerNameView is later cleared and
        // filled by the name puzzle.
        CardFiller cardFiller = new CardFiller(container, width, height, fragment, cardService.getClubDao());
        if (cardInfo.isCard()) {
            cardFiller.fillCardContainer(card, cardService.hasTrueName(card.playerId), cardInfo.getPosition());
        } else if (cardInfo.isPosCard()) {
            cardFiller.fillCardContainer(cardInfo.positionChangeCard);
        } else {
            cardFiller.fillClubContainer(cardInfo.club, mainActivity.getAppManager().getLeagueDao());
        }


        // Height example without the extra rows: 630+90=720; owned cards add 90+15, giving 825.
        ViewBounds viewBounds = new ViewBounds(0, 0, viewWidth, bigHeightView +
                smallHeightView + (addClubView ? (smallHeightView + smallHeightView / 6) : 0));

        LinearLayout layoutView = viewFactory.newLinearLayout(viewBounds, LinearLayout.VERTICAL);

        layoutView.setGravity(Gravity.CENTER_HORIZONTAL);

        dialogContainer.addView(container);
        // The name puzzle is offered only for sellable cards whose true name is still hidden.
        if (isSellable(cardInfo) && cardInfo.isCard() && !cardService.hasTrueName(card.playerId)) {
            View editView = getView(cardInfo, height, smallHeightView, containerWidth, dialogContainer, nameContainterView, cardFiller.playerNameView);
            dialogContainer.addView(editView);
        }

        layoutView.addView(dialogContainer);

        layoutView.addView(buttonContainer);
        if (addClubView) {
            layoutView.addView(smallLayout);
            layoutView.addView(showNameLayour);
        }

        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreDialog.setContentView(layoutView);
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window size repeats the content height so the transparent dialog wraps the layout
        // exactly.
        scoreDialog.getWindow().setLayout(viewWidth, viewHeight + smallHeightView + (addClubView ? (smallHeightView + smallHeightView / 6) : 0));
        scoreDialog.show();
    }

    /**
     * True only outside not-sellable mode and for entries that belong to the inventory as a card
     * or an item.
     */
    private boolean isSellable(CardInfo cardInfo) {
        return !notSellableMode && (cardInfo.isInventoryCard() || cardInfo.isInventoryItem());
    }

    // Builds the edit button for the name puzzle: guessing the first two letters reveals the true name
    @NonNull
    private View getView(CardInfo cardInfo, final int height, final int smallHeightView, int containerWidth, final RelativeLayout dialogContainer, final LinearLayout nameContainterView, final TextView playerNameView) {
        // The true short name must be at least two characters long, since the first two are the
        // answer and are read with charAt.
        final Card card = cardInfo.card;
        final ViewBounds viewBounds = new ViewBounds(0, 0, containerWidth / 15, smallHeightView / 2);
        final ViewBounds paddingBounds = new ViewBounds(0, 0, containerWidth / 60, smallHeightView / 2);

        // Names longer than 12 characters keep 11 and end in ">", so the row never has more than
        // 12 boxes; a 14-letter name becomes 11 letters plus ">".
        final String name = card.getShortName(true);
        final TextView[] textViews = new TextView[2];

        String viewName = name;

        if (viewName.length() > 12) {
            viewName = viewName.substring(0, 11) + ">";
        }

        // Boxes 0 and 1 are blank blue answer slots; the rest show their letters on green. A
        // padding box goes between boxes but not after the last.
        for (int i = 0; i < viewName.length(); i++) {

            final View editText = viewFactory.newTextViewForScore(viewBounds);
            if (i < 2) {
                final TextView textView = (TextView) editText;
                textViews[i] = textView;
                editText.setBackgroundColor(getResources().getColor(R.color.blue));
                textView.setText("");
            } else {
                ((TextView) editText).setText(String.valueOf(viewName.charAt(i)));
                editText.setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
            }

            nameContainterView.addView(editText);

            if (i != viewName.length() - 1) {
                nameContainterView.addView(viewFactory.newTextViewForScore(paddingBounds));
            }
        }

        // Letter choices sit at 8/10 of the card height, moved by the card's own top offset.
        final LinearLayout chooseLetterContainer = viewFactory.newLinearLayout(new ViewBounds(0, height * 8 / 10 + card.getTopOffset(), containerWidth, smallHeightView), LinearLayout.HORIZONTAL);

        chooseLetterContainer.setGravity(Gravity.CENTER);
        final View chooseLetterContainerFinal = chooseLetterContainer;
        final ViewBounds viewBounds2 = new ViewBounds(0, 0, containerWidth / 6, smallHeightView);
        final ViewBounds paddingBounds2 = new ViewBounds(0, 0, containerWidth / 12, smallHeightView * 4 / 5);

        // Two right letters plus two random capitals A to Z; a random one can repeat a right
        // letter, which still counts as correct when picked.
        List<String> fakesList = new ArrayList<>();
        fakesList.add(String.valueOf(name.charAt(0)));
        fakesList.add(String.valueOf(name.charAt(1)));
        fakesList.add(String.valueOf((char) (mainActivity.rand.nextInt(26) + 'A')));
        fakesList.add(String.valueOf((char) (mainActivity.rand.nextInt(26) + 'A')));

        // Shuffling hides which of the four choices are correct.
        Collections.shuffle(fakesList);

        for (int i = 0; i < 4; i++) {
            TextView editText = viewFactory.newTextViewForScore(viewBounds2);
            final String letter = String.valueOf(fakesList.get(i));
            editText.setText(letter);
            editText.setBackgroundColor(getResources().getColor(R.color.Orange));
            final TextView[] firstLetters = textViews;
            final String shortName = name;
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap fills the first empty slot, then the second; once both are filled
                    // further taps change nothing until a wrong guess clears them.
                    if (firstLetters[0].getText().length() == 0) {
                        firstLetters[0].setText(letter);
                    } else {
                        if (firstLetters[1].getText().length() == 0) {
                            firstLetters[1].setText(letter);
                            // The check runs only when the second slot is filled and compares both
                            // slots with the first two characters of the untruncated name.
                            if (firstLetters[0].getText().equals(String.valueOf(shortName.charAt(0)))
                                    && firstLetters[1].getText().equals(String.valueOf(shortName.charAt(1)))) {
                                final AnimatorSet animatorSet = new AnimatorSet();
                                // A correct guess pays 1000 coins and stores that the true name is
                                // now shown.
                                mainActivity.addCoins(1000);
                                mainActivity.updateCoinsMenuItem();
                                cardService.updateShowTrueName(cardInfo);
                                firstLetters[0].setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
                                firstLetters[1].setBackgroundColor(getResources().getColor(R.color.rouletteGreen));
                                Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_recived, ActivityUtils.formatPrice(1000)), Toast.LENGTH_LONG).show();

                                // The tada animation runs, then the name row fades out over 2000
                                // ms; the letter choices fade at the same time on their own
                                // animator.
                                AnimatorSet tadaAnim = ScratchesFragment.createTadaAnimatorSetAndStart(nameContainterView);
                                ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(nameContainterView, "alpha", 1f, 0f);
                                alphaAnim2.setDuration(2000);
                                animatorSet.playSequentially(tadaAnim, alphaAnim2);
                                animatorSet.start();

                                alphaAnim2 = ObjectAnimator.ofFloat(chooseLetterContainerFinal, "alpha", 1f, 0f);
                                alphaAnim2.setDuration(2000);
                                alphaAnim2.start();
                                // Added after start, this listener still runs when the set ends;
                                // only then does the card show its true name and the fragment
                                // refresh.
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        playerNameView.setText(cardInfo.card.getShortName(true));

                                        if (fragment instanceof MyCardsFragment) {
                                            ((MyCardsFragment) fragment).notifyGrid();
                                        } else if (fragment instanceof CollectionFragment) {
                                            ((CollectionFragment) fragment).changeCardName(cardInfo);
                                        } else if (fragment instanceof NewCollectionFragment) {
                                            ((NewCollectionFragment) fragment).changeCardName(cardInfo);
                                        } else if (fragment instanceof WCMyCardsFragment) {
                                            ((WCMyCardsFragment) fragment).notifyGrid();
                                        } else if (fragment instanceof WCNewCollectionFragment) {
                                            ((WCNewCollectionFragment) fragment).changeCardName(cardInfo);
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });

                            } else {
                                // A wrong guess turns both slots red and shakes the name row for
                                // 1000 ms.
                                firstLetters[0].setBackgroundColor(getResources().getColor(R.color.rouletteRed));
                                firstLetters[1].setBackgroundColor(getResources().getColor(R.color.rouletteRed));

                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(
                                        ObjectAnimator.ofFloat(nameContainterView, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
                                animatorSet.setDuration(1000);
                                animatorSet.start();

                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        firstLetters[0].setBackgroundColor(getResources().getColor(R.color.blue));
                                        firstLetters[1].setBackgroundColor(getResources().getColor(R.color.blue));

                                        // Clearing both slots after the shake lets the next tap
                                        // start a new guess.
                                        firstLetters[0].setText("");
                                        firstLetters[1].setText("");
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                            }

                        }
                    }
                }
            });
            chooseLetterContainer.addView(editText);
            if (i != 3) {
                chooseLetterContainer.addView(viewFactory.newTextViewForScore(paddingBounds2));
            }
        }


        int IMAGE_EDIT_HEIGHT = smallHeightView;
        // Edit icon sits halfway down the card, right aligned with a margin of a third of the
        // small unit.
        ImageView imageView = viewFactory.newImageView(R.drawable.ic_menu_edit_enabled, new ViewBounds(0, height / 2, smallHeightView, IMAGE_EDIT_HEIGHT));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, smallHeightView / 3, params.bottomMargin);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        final View editView = imageView;

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the icon on the first tap keeps later taps from starting the puzzle
                // again.
                if (editView.getVisibility() == View.GONE) {
                    return;
                }
                editView.setVisibility(View.GONE);
                playerNameView.setText("");

                // The parent checks stop the rows from being added twice, which Android rejects
                // for a view that already has a parent.
                if (nameContainterView.getParent() == null) {
                    dialogContainer.addView(nameContainterView);
                }
                if (chooseLetterContainerFinal.getParent() == null) {
                    dialogContainer.addView(chooseLetterContainerFinal);
                }
            }
        });
        return editView;
    }

    /**
     * Returns true only when the tile was visible; INVISIBLE keeps the tile's place, so the other
     * tiles do not move. An index outside cardViewList throws.
     */
    public boolean removeCard(int pos) {
        if (cardViewList.get(pos).container.getVisibility() == View.VISIBLE) {
            cardViewList.get(pos).container.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The tile at pos must have a name view; position-change tiles have none.
     */
    public void setPlayerNameAtPosition(int pos, String playerName) {
        cardViewList.get(pos).playerNameView.setText(playerName);
    }

    /**
     * Toggles the star created for every tile in fillCardsGrid.
     */
    public void showHideFavorite(int pos, boolean favorite) {
        View view = cardViewList.get(pos).favoriteView;
        view.setVisibility(favorite ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a single card as a 1x1 grid with no margins, scaled to the given width and height
     * instead of the container's size.
     */
    public static WCCardGridFiller showInView(WCCardService cardService, Fragment fragment,
                                              ViewGroup container, Card card, int width, int height) {
        WCCardGridFiller cardGridFiller = new WCCardGridFiller(cardService, 1, 1, 0, 0, container, fragment);

        CardInfo cardInfo = new CardInfo();
        cardInfo.card = card;

        // Replaces the resizer from the constructor with one for the requested size before the
        // tile is built.
        cardGridFiller.initBounds(1, 1, 0, 0, width, height);

        cardGridFiller.fillCardsGrid(Arrays.asList(cardInfo), false, false);

        return cardGridFiller;
    }

    /**
     * Opens the detail dialog for a bare card with no inventory entry, so isSellable is false and
     * no sell or favourite controls appear.
     */
    public static WCCardGridFiller showCardInDialog(WCCardService cardService, Fragment fragment,
                                                    ViewGroup container, Card card) {
        WCCardGridFiller cardGridFiller = new WCCardGridFiller(cardService, 1, 1, 0, 0, container, fragment);

        CardInfo cardInfo = new CardInfo();
        cardInfo.card = card;

        cardGridFiller.initBounds(1, 1, 0, 0, container.getWidth(), container.getHeight());

        cardGridFiller.showCardInDialog(cardInfo);

        return cardGridFiller;
    }

    /**
     * Ends a market listing and updates the local on-sale flag to match; the dialog from
     * showCardInDialog closes whatever the result.
     */
    private void removeFromSale(final InventoryCard inventoryCard, boolean sold, final Dialog scoreDialog) {
        MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        marketEndPointDao.removeFromSale(inventoryCard.guid, sold, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                if (result == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    switch (result) {
                        case 0:
                            mainActivity.getAppManager().getCardService().updateOnSale(inventoryCard, false);
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        // 1 means the card already sold, so the local on-sale flag is left
                        // unchanged.
                        case 1:

                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        // Any other code means the listing was already gone, so the card is marked
                        // not on sale.
                        default:
                            mainActivity.getAppManager().getCardService().updateOnSale(inventoryCard, false);

                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();

                            break;
                    }
                    // MyCardsFragment grids refresh after every non-null result.
                    if (fragment instanceof MyCardsFragment) {
                        ((MyCardsFragment) fragment).notifyGrid();
                    }
                }
                scoreDialog.dismiss();

            }
        });
    }


    /**
     * Receives the detail dialog so the caller can act on it or dismiss it.
     */
    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }
}
