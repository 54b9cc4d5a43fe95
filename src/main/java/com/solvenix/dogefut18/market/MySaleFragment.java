/*
 * Lists the user's own market sales in a grid and lets them collect the coins for sold items or
 * take unsold ones off the market. On first creation onViewCreated calls refreshGrid, which
 * fetches the sale items from the server and joins them with the local inventory by guid. It then
 * fills myPlayers, sorts sold entries first, and attaches the adapter and a click listener. A
 * click opens a card dialog whose button calls finalizeSale or removeFromSale. These use the
 * marketDao that refreshGrid created, update myPlayers and local inventory from the server's
 * result code, and redraw through refreshAdapter.
 */
package com.solvenix.dogefut18.market;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.market.myApi.model.FinalizeSellResult;
import com.solvenix.market.myApi.model.MySaleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleFragment extends Fragment {
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private ViewGroup container;
    protected OpenPackApplication application;
    private MainActivity mainActivity;
    private CardService cardService;
    private CardDao cardDao;
    /**
     * Created anew by each refreshGrid call; removeFromSale and finalizeSale use it, so they need
     * refreshGrid to have run first.
     */
    private MarketEndPointDao marketDao;
    private GridView gridView;
    private TextView waitingTextView;
    /**
     * Rebuilt on each successful fetch; handed to the adapter, indexed by grid position in the
     * click handler, and shrunk by the sale actions before refreshAdapter is called.
     */
    private List<MyItemOnSale> myPlayers;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the inflater and container are kept because refreshGrid
        // looks its views up through the container and passes the inflater to the adapter.
        mainView = (ViewGroup) inflater.inflate(R.layout.market_my_on_sale_cards_layout, container, false);
        this.container = container;
        this.inflater = inflater;
        mainActivity = (MainActivity) getActivity();
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        this.cardDao = appManager.getCardDao();
        this.cardService = appManager.getCardService();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads only on a fresh creation; when state is restored, no fetch is made here.
        if (savedInstanceState == null) {
            refreshGrid();
        }
    }


    /**
     * The fetch is asynchronous, so the grid is filled in the listener; a null result leaves the
     * grid hidden and shows the "no cards" text instead.
     */
    public void refreshGrid() {
        gridView = (GridView) container.findViewById(R.id.gridview);
        waitingTextView = (TextView) container.findViewById(R.id.waiting_text_view);
        marketDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());

        marketDao.getPlayerItemsSaleList(new MarketEndPointDao.OnItemOnSaleResultListener() {
            @Override
            public void onPostExecute(Collection<MySaleItem> mySaleItems) {
                if (mySaleItems == null) {
                    waitingTextView.setText(R.string.no_cards);
                } else {
                    // With no grid view found, nothing is shown and myPlayers is left as it was.
                    if (gridView != null) {
                        gridView.setVisibility(View.VISIBLE);
                        waitingTextView.setVisibility(View.GONE);

                        myPlayers = new ArrayList<>();
                        // Keyed by guid, so if the server sent the same guid twice only the last
                        // item is kept.
                        Map<String, MySaleItem> guidsMap = new HashMap<>();

                        for (MySaleItem mySaleItem : mySaleItems) {
                            guidsMap.put(mySaleItem.getItemGuid(), mySaleItem);
                        }

                        // Each inventory card whose guid is on sale becomes an entry with its
                        // inventoryId. Removing the guid from the map leaves only unmatched items
                        // for the next loop. For example, server guids A and B with only A in
                        // inventory give A from inventory and B from cardDao.
                        for (InventoryCard inventoryCard : cardService.getInventoryList()) {
                            if (guidsMap.containsKey(inventoryCard.guid)) {
                                MyItemOnSale myItemOnSale = new MyItemOnSale();
                                myItemOnSale.card = inventoryCard.card;
                                myItemOnSale.inventoryId = inventoryCard.inventoryId;
                                myItemOnSale.price = guidsMap.get(inventoryCard.guid).getPrice();
                                myItemOnSale.guid = inventoryCard.guid;
                                myItemOnSale.sold = guidsMap.get(inventoryCard.guid).getBuyDate() != null;
                                myPlayers.add(myItemOnSale);
                                guidsMap.remove(inventoryCard.guid);
                            }
                        }

                        // Leftover items get their card from the item id alone. Their inventoryId
                        // is null, and "sold" is taken from the server buy date as for matched
                        // entries.
                        for (Map.Entry<String, MySaleItem> entry : guidsMap.entrySet()) {
                            Integer itemId = entry.getValue().getItemId();
                            MyItemOnSale myItemOnSale = new MyItemOnSale();
                            myItemOnSale.card = cardDao.findById(itemId);
                            myItemOnSale.guid = entry.getKey();
                            myItemOnSale.price = entry.getValue().getPrice();
                            myItemOnSale.sold = entry.getValue().getBuyDate() != null;
                            myItemOnSale.inventoryId = null;

                            // An item id that cardDao cannot resolve is dropped and not shown.
                            if (myItemOnSale.card != null) {
                                myPlayers.add(myItemOnSale);
                            }
                        }

                        // Sold items go first. Collections.sort is stable, so each group keeps its
                        // order: inventory matches first, then leftover items.
                        Collections.sort(myPlayers, new Comparator<MyItemOnSale>() {
                            @Override
                            public int compare(MyItemOnSale o1, MyItemOnSale o2) {
                                if (o1.sold && !o2.sold) {
                                    return -1;
                                } else if (!o1.sold && o2.sold) {
                                    return 1;
                                }

                                return 0;
                            }
                        });

                        gridView.setAdapter(new MyItemsOnSaleAdapter(myPlayers, mainActivity, inflater, cardService));
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                                // Built per click only to show the dialog; setNotSellableMode is
                                // applied before it is shown.
                                CardGridFiller cardGridFiller = new CardGridFiller(cardService, 1, 1, 1, 1, gridView, MySaleFragment.this);
                                cardGridFiller.setNotSellableMode();
                                // Position maps straight into myPlayers, so the list must match
                                // what the adapter shows.
                                final MyItemOnSale myItemOnSale = myPlayers.get(position);
                                CardInfo cardInfo = new CardInfo();
                                cardInfo.card = myItemOnSale.card;

                                // Sold items offer the proceeds at the listed price; unsold ones
                                // offer removal, with the flag telling the server whether the card
                                // is tied to a local inventory entry.
                                if (myItemOnSale.sold) {
                                    cardGridFiller.showCardInDialog(cardInfo, mainActivity.getString(R.string.market_receive, ActivityUtils.formatPrice(myItemOnSale.price)), new CardGridFiller.OnDialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            finalizeSale(dialog, myItemOnSale);
                                        }
                                    });
                                } else {
                                    if (myItemOnSale.inventoryId == null) {
                                        cardGridFiller.showCardInDialog(cardInfo, mainActivity.getString(R.string.remove_from_market), new CardGridFiller.OnDialogClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                removeFromSale(dialog, myItemOnSale, true);
                                            }
                                        });
                                    } else {
                                        cardGridFiller.showCardInDialog(cardInfo, mainActivity.getString(R.string.remove_from_market), new CardGridFiller.OnDialogClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                removeFromSale(dialog, myItemOnSale, false);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Asks the server to withdraw the listing. Code 0 means removed. Code 1 means it was sold
     * meanwhile, so the entry stays and only the grid is redrawn. Any other code means it was
     * already removed and gets the same cleanup as 0. A null result shows a request error, and the
     * dialog is dismissed in every case.
     */
    private void removeFromSale(final Dialog dialog, final MyItemOnSale myItemOnSale, final boolean notInInventory) {
        marketDao.removeFromSale(myItemOnSale.guid, notInInventory, new MarketEndPointDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer result) {
                if (result == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    switch (result) {
                        case 0:
                            myPlayers.remove(myItemOnSale);

                            // Only entries matched to local inventory have an on-sale flag to
                            // clear; leftover items have a null inventoryId.
                            if (myItemOnSale.inventoryId != null) {
                                InventoryCard inventoryCard = cardService.getInventoryCard(myItemOnSale.inventoryId);
                                cardService.updateOnSale(inventoryCard, false);
                            }

                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.item_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.item_was_sold, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            myPlayers.remove(myItemOnSale);

                            if (myItemOnSale.inventoryId != null) {
                                InventoryCard inventoryCard = cardService.getInventoryCard(myItemOnSale.inventoryId);
                                cardService.updateOnSale(inventoryCard, false);
                            }

                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.item_already_removed, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to pay out a sold item. Code 0 credits the price, updates the coin display,
     * drops the card from inventory if it had an entry, and removes the grid entry. Code 1 means
     * the card was taken off sale, so the entry is removed without coins. Any other code means not
     * sold yet, and the entry stays. The dialog is always dismissed, even on a null result.
     */
    private void finalizeSale(final Dialog dialog, final MyItemOnSale myItemOnSale) {

        marketDao.finalizeSale(myItemOnSale.guid, new MarketEndPointDao.OnPostFinalizeSellListener() {
            @Override
            public void onPostExecute(FinalizeSellResult result) {
                if (result == null) {
                    MarketFragment.showRequestError(mainActivity);
                } else {
                    switch (result.getResult()) {
                        case 0:
                            mainActivity.addCoins(myItemOnSale.price);
                            mainActivity.updateCoinsMenuItem();

                            if (myItemOnSale.inventoryId != null) {
                                mainActivity.getAppManager().getCardService().removeFromInventory(myItemOnSale.inventoryId);
                            }

                            myPlayers.remove(myItemOnSale);
                            refreshAdapter();

                            Toast.makeText(mainActivity, mainActivity.getString(R.string.you_have_recived, ActivityUtils.formatPrice(myItemOnSale.price)), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            myPlayers.remove(myItemOnSale);
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.error_card_was_removed_from_sale, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            refreshAdapter();
                            Toast.makeText(mainActivity, R.string.error_item_not_sold_yet, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Assumes refreshGrid has already set the adapter and that it extends BaseAdapter.
     */
    private void refreshAdapter() {
        ((BaseAdapter)(gridView.getAdapter())).notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Releases the drawables under the fragment view each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
