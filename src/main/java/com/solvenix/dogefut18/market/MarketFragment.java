/*
 * Shows a grid of cards matching the activity's current filters and lets the user check a card's
 * best market offer and buy it. refreshGridAndAutocomplete loads and sorts the cards, then wires
 * both the grid and the autocomplete field to showCard, which opens one dialog built by
 * createMarketDialogItem. That dialog's check-price button calls retrieveBestPrice through
 * MarketEndPointDao, and its reply arms the buy button via setOnBuyClickListener, whose own reply
 * charges coins and adds the card to the inventory, or offers a new price, or ends the offer. The
 * fields card, infoView, progressView, checkPriceButton and buyButton are reassigned each time a
 * dialog is built, and the show* methods switch which of those views is visible. showDraw relies
 * on container, filterManager and mainActivity, so it runs only after onCreateView.
 */
package com.solvenix.dogefut18.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.MarketCardAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CardFiller;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogefut18.view.ViewBounds;
import com.solvenix.market.myApi.model.BuyItemResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class MarketFragment extends Fragment {

    private GridView gridview;
    private MainActivity mainActivity;

    private ViewGroup container;
    /**
     * Current filtered and sorted list; grid positions index into it, so it is replaced together
     * with the grid adapter.
     */
    private List<Card> cards;
    private LayoutInflater inflater;
    private AutoCompleteTextView actv;
    private ViewGroup marketCardView;
    /**
     * Card picked most recently from the grid or the autocomplete; price replies are compared
     * against it by reference, and the buy request reads its id.
     */
    private Card card;
    /**
     * Non-null while a market dialog is open; createMarketDialogItem returns early while it is
     * set, and the dismiss listener clears it.
     */
    private AlertDialog currentDialog;
    private View progressView;
    private TextView infoView;
    private Button checkPriceButton;
    private Button buyButton;
    private ViewGroup mainView;
    private FilterManager filterManager;
    private AppManager appManager;
    private MarketEndPointDao marketEndPointDao;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.market_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        // The filter manager starts from the filters the activity already holds, so the grid
        // reflects selections made elsewhere in the activity.
        filterManager = new FilterManager(mainActivity, mainView, mainActivity.getCurrentFilters(), false
                , appManager);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The grid and filters are built only on a fresh creation; when state is restored,
        // showDraw is not called from here.
        if (null == savedInstanceState) {
            showDraw();
        }
    }

    public void showDraw() {
        // The grid is found through the container, which works only once the inflated mainView has
        // been added to it.
        gridview = (GridView) container.findViewById(R.id.gridview);
        refreshGridAndAutocomplete();

        // initWithCards reads the list just loaded by refreshGridAndAutocomplete, so that call has
        // to come first.
        filterManager.initWithCards(cards);
        // Every filter change reloads, re-sorts and rebinds both the grid and the autocomplete.
        filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
            @Override
            public void onChangeFilters() {
                refreshGridAndAutocomplete();
            }
        });
        filterManager.refreshFilters();

        marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
    }

    /**
     * Asks the server for the best offer on requestCard; the card is captured so the reply can be
     * matched against the card that is still selected.
     */
    private void retrieveBestPrice(final Card requestCard) {
        Log.i("smok", "Check price");
        marketEndPointDao.getBestPrice(requestCard.id, new MarketEndPointDao.OnPostBestPriceExecuteListener() {
            @Override
            public void onPostExecute(Integer bestPrice) {
                // A reply for a card other than the one now selected is dropped with a toast
                // instead of changing the dialog.
                if(requestCard == card) {
                    // Null means the request failed and 0 means there are no offers; any other
                    // value becomes a buy price through getPrice.
                    if (bestPrice == null) {
                        showRequestError();
                    } else if (bestPrice == 0) {
                        showInfoText(R.string.no_offers);
                    } else {
                        int price = getPrice(bestPrice, requestCard);
                        setOnBuyClickListener(price);
                    }
                } else {
                    Toast.makeText(mainActivity, R.string.request_canceled, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each unset filter is passed as null; when duplicates-only is on, the card service's unique
     * ids are passed, otherwise an empty set.
     */
    public void refreshGridAndAutocomplete() {
        CountryInfo countryInfo = mainActivity.getCountryInfo();
        RankInfo rankInfo = mainActivity.getRankInfo();
        CardTypeInfo cardTypeInfo = mainActivity.getCardTypeInfo();
        League leagueFilter = mainActivity.getLeagueFilter();
        Club clubFilter = mainActivity.getClubFilter();
        cards = mainActivity.getAppManager().getCardDao().getCards(
                countryInfo != null ? countryInfo.countryId : null,
                rankInfo != null ? rankInfo.rank : null,
                cardTypeInfo != null ? cardTypeInfo.card : null,
                leagueFilter != null ? leagueFilter.id : null,
                clubFilter != null ? clubFilter.id : null,
                mainActivity.getPositionFilter(),
                mainActivity.getDuplicatesOnlyFilter() ? mainActivity
                        .getAppManager().getCardService().getUniqueCardIds() : new HashSet<Integer>());

        // Orders by overall in the reverse of CardService.compareInts, and breaks ties by local
        // card price, also reversed.
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                    int result = -CardService.compareInts(card1.overall, card2.overall);
                    if(result == 0) {
                        return -CardService.compareInts(
                                appManager.getPriceDao().getCardPrice(card1),
                                appManager.getPriceDao().getCardPrice(card2));
                    } else {
                        return result;
                    }
            }
        });

        // The adapter and click listener are rebuilt on every refresh because the listener indexes
        // into the new cards list.
        if (gridview != null) {
            gridview.setAdapter(new MarketCardAdapter(cards, getActivity(), inflater, mainActivity.getAppManager().getCardService()));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    card = cards.get(position);
                    showCard();

                }
            });
        }

        setupAutocomplete();

        refreshInfos();

    }

    /**
     * An empty list shows the no-cards message; otherwise the message is hidden and the grid is
     * made visible.
     */
    private void refreshInfos() {
        TextView noPacksInfo = (TextView) container.findViewById(R.id.no_packs_info);
        if(cards.isEmpty()) {
            noPacksInfo.setText(R.string.no_cards);
            noPacksInfo.setVisibility(View.VISIBLE);
        } else {
            noPacksInfo.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Never goes below the local market value: a server price of 700 with a market value of 1000
     * gives 1000.
     */
    private int getPrice(int bestPrice, Card card) {
        int marketValue = mainActivity.getAppManager().getPriceDao().getCardPrice(card);
        return Math.max(marketValue, bestPrice);
    }

    /**
     * Reports the failure, then restores the check-price button so the user can try again.
     */
    private void showRequestError() {
        showRequestError(mainActivity);
        showCheckPriceButton();
    }

    /**
     * Static so other screens can show the same market failure toast.
     */
    public static void showRequestError(Activity activity) {
        Toast.makeText(activity, R.string.problem_with_market_request, Toast.LENGTH_SHORT).show();
    }

    /**
     * Calling this again replaces the click handler, which is how a newer best price is offered;
     * the button label shows the formatted price.
     */
    private void setOnBuyClickListener(final Integer price) {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("smok", "Buy card");

                // Coins are checked locally before any request is sent; a price equal to the
                // balance is allowed.
                if (price > mainActivity.getStateService().getCoins()) {
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.not_enough_coins),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The progress state hides the buy button, so it cannot be tapped again while
                    // this request is pending.
                    showProgress();
                    Log.i("smok", "Start buying");
                    marketEndPointDao.buyCard(price, card.id, new MarketEndPointDao.OnPostBuyExecuteListener() {

                        // Holds the card selected at tap time, so the result is applied to it even
                        // if the selection changes before the reply arrives.
                        private Card cardToBuy = card;

                        @Override
                        public void onPostExecute(BuyItemResult result) {
                            if (result == null) {
                                Log.i("smok", "Result null");
                                showRequestError();
                            } else {
                                Log.i("smok", "Result " + result.getResult());

                                switch (result.getResult()) {
                                    case 0:
                                        // Deducts the larger of the transaction price and the
                                        // market value, refreshes the coin display, and then adds
                                        // the card to the inventory.
                                        int paidPrice = getPrice(result.getTransactionPrice(), cardToBuy);
                                        mainActivity.getStateService().addCoins(-paidPrice);
                                        mainActivity.updateCoinsMenuItem();

                                        appManager.getCardService().addToInventory(cardToBuy.id);
                                        Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_bought_card, ActivityUtils.formatPrice(paidPrice)),
                                                Toast.LENGTH_SHORT).show();
                                        showInfoText(R.string.you_have_new_card);
                                        break;
                                    // Result 1 means the offer went elsewhere but another exists;
                                    // the button is rearmed with the new best price, raised to at
                                    // least the local market value.
                                    case 1:
                                        setOnBuyClickListener(getPrice(result.getBestPrice(), cardToBuy));
                                        Toast.makeText(mainActivity, mainActivity.getString(R.string.card_sold_to_someone_else_best_price
                                                        , result.getBestPrice()),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    // Any other result code is treated as no offer being left,
                                    // which ends buying in this dialog.
                                    default:
                                        Toast.makeText(mainActivity, R.string.card_was_sold_to_someone_else,
                                                Toast.LENGTH_SHORT).show();
                                        showInfoText(R.string.no_offers);
                                        break;
                                }
                            }
                        }

                    });
                }
            }
        });

        showBuyButton(mainActivity.getString(R.string.buy_for, ActivityUtils.formatPrice(price)));
    }

    /**
     * The four show* methods are mutually exclusive dialog states; the check-price button is made
     * INVISIBLE rather than GONE here and in showInfoText, so it keeps its space in the layout.
     */
    private void showProgress() {
        checkPriceButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
    }

    private void showCheckPriceButton() {
        checkPriceButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
    }

    private void showBuyButton(String text) {
        checkPriceButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setText(text);
    }

    private void showInfoText(int messageResId) {
        checkPriceButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(messageResId);
        buyButton.setVisibility(View.GONE);
    }


    /**
     * Builds a new suggestions adapter over the current cards; picking a suggestion selects that
     * card and opens its dialog.
     */
    private void setupAutocomplete() {
        PlayersAutoCompleteAdapter adapter1 = new PlayersAutoCompleteAdapter(mainActivity, cards);
        final PlayersAutoCompleteAdapter adapter = adapter1;
        actv = setupAutocompleteComponent(adapter, R.id.player_autocomplete);
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The null check keeps the dialog closed when no card matches the pick.
                card = getChoosenPlayer(position, adapter, actv);

                if (card != null) {
                    showCard();
                }

            }
        });
    }

    /**
     * Clears the search text and hides the keyboard before opening the dialog for the selected
     * card.
     */
    private void showCard() {
        actv.setText("");
        hideKeyboard(actv);

        createMarketDialogItem(card);
    }

    /**
     * Reassigns the shared dialog views, so the early return while a dialog is open keeps a second
     * tap from rewiring the one on screen.
     */
    public void createMarketDialogItem(final Card cardToShow) {
        if (currentDialog != null) {
            return;
        }

        View popupLayout = inflater.inflate(R.layout.market_card_dialog, null);

        infoView = (TextView) popupLayout.findViewById(R.id.no_offer_text);
        infoView.setVisibility(View.GONE);

        progressView = popupLayout.findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);

        checkPriceButton = (Button) popupLayout.findViewById(R.id.check_price_button);
        checkPriceButton.setVisibility(View.INVISIBLE);
        buyButton = (Button) popupLayout.findViewById(R.id.buy_button);
        buyButton.setVisibility(View.GONE);
        // The price check is guarded against a null card and switches to the progress state before
        // the request goes out.
        checkPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardToShow != null) {
                    showProgress();
                    retrieveBestPrice(cardToShow);
                }
            }
        });

        marketCardView = (ViewGroup) popupLayout.findViewById(R.id.market_card);

        View closeButton = popupLayout.findViewById(R.id.close_button);

        ActivityUtils utils = new ActivityUtils(mainActivity);
        PackViewFactory packViewFactory = new PackViewFactory(mainActivity);

        // The dimensions are truncated to int pixels, and the same width and height size both the
        // card image and the CardFiller overlay.
        int width = (int) mainActivity.getResources().getDimension(R.dimen.market_card_width);
        int height = (int) mainActivity.getResources().getDimension(R.dimen.market_card_height);
        ViewBounds bounds = new ViewBounds(0, 0, width, height);

        ImageView img = packViewFactory.newImageView(utils.getPngCard(card.getCardFileName()), bounds);
        marketCardView.addView(img);

        CardFiller cardFiller = new CardFiller(marketCardView, width, height, this, mainActivity.getAppManager().getClubDao());
        cardFiller.fillCardContainer(card, true, null);

        // Untradeable cards never get a price check; only the info text is shown.
        if(card.cardType.isTradable()) {
            showCheckPriceButton();
        } else {
            showInfoText(R.string.card_is_untradeable);
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
        final AlertDialog scoreDialog = dialogBuilder.create();
        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreDialog.setView(popupLayout);
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        // Registering before show marks this dialog as current and clears that mark on dismiss,
        // which allows the next dialog to open.
        registerDialog(scoreDialog);

        scoreDialog.show();
    }

    private Card getChoosenPlayer(int position,
                                  PlayersAutoCompleteAdapter adapter, AutoCompleteTextView actv) {
        // A position of -1 falls back to looking the card up by the text typed into the field.
        if (position == -1) {
            return adapter.getItemByName(actv.getText().toString());
        }
        return adapter.getItem(position);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The field is looked up in the activity's view tree; a threshold of 1 shows suggestions from
     * the first typed character.
     */
    private AutoCompleteTextView setupAutocompleteComponent(ArrayAdapter<Card> adapter1, int componentId) {
        AutoCompleteTextView actv = (AutoCompleteTextView) mainActivity.findViewById(componentId);
        actv.setAdapter(adapter1);
        actv.setThreshold(1);
        actv.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return actv;
    }

    private void registerDialog(AlertDialog scoreDialog) {
        this.currentDialog = scoreDialog;
        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
    }

    @Override
    public void onStop() {
        // Unbinds drawables across the whole fragment view before the superclass stops.
        ActivityUtils.unbindDrawables(mainView);

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing an open dialog here also triggers its dismiss listener, which clears
        // currentDialog.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }
}
