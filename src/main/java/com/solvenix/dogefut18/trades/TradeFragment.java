/*
 * Runs the trade screen of a two-player card swap. It shows my offered cards and the other
 * trader's cards in two grids, and lets me pick cards through a filtered selector. It then drives
 * a handshake of proposal, accept or reject, and confirmation. Two TradeState fields, one per
 * side, decide which button press or incoming message is acted on. TradeManager sends the messages
 * and calls back into this fragment when the peer's messages arrive. The offered card lists live
 * on MainActivity, and completeTrade moves cards in the inventory once both sides have confirmed.
 */
package com.solvenix.dogefut18.trades;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.gridview.TwoWayGridView;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TradeFragment extends Fragment {
    private static final String TAG = "smok";
    /**
     * Ten grid slots for my cards, with null in each slot where no card is offered; rebuilt by
     * showTradeScreen.
     */
    private List<InventoryCard> sourceTradeItems = new ArrayList<>();
    /**
     * Same padded layout for the other trader's cards; it stays null until showTradeScreen runs,
     * so clearing or filling it needs that to have happened first.
     */
    private List<InventoryCard> targetTradeItems;

    private TwoWayGridView gridview;
    private TwoWayGridView gridview2;
    private ViewGroup container;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private MainActivity mainActivity;
    private AppManager appManager;
    private CardService cardService;
    private FilterManager filterManager;

    /**
     * Each side moves from ADDING_SKINS to PROPOSAL_SENT, ACCEPT_SENT, CONFIRM_SENT and
     * TRADE_COMPLETE; a reject from either side drops both back to ADDING_SKINS.
     */
    private TradeState tradeState = TradeState.ADDING_SKINS; //my participant
    private TradeState tradeStateSecondTrader = TradeState.ADDING_SKINS;

    private TradeManager tradeManager;

    /**
     * Copy of my offered cards taken when the proposal is sent, so completeTrade removes exactly
     * the cards that were proposed.
     */
    private List<InventoryCard> itemsToRemove = new ArrayList<>();

    /**
     * Number of slots in each grid, and the selection limit passed to ItemSelector.
     */
    public static final int MAX_TRADE_ITEMS = 10;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle bundle) {
        // Kept because the rest of the fragment finds its views through the container and builds
        // adapters with the inflater.
        this.container = container;
        this.inflater = inflater;

        // Not attached here because the fragment returns the view and the framework attaches it.
        mainView = (ViewGroup) inflater.inflate(R.layout.trade_layout, container, false);

        appManager = ((OpenPackApplication) container.getContext().getApplicationContext())
                .getAppManager();
        cardService = appManager.getCardService();
        mainActivity = (MainActivity) getActivity();
        tradeManager = mainActivity.getTradeManager();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        // Any filter change rebuilds the item selection through refreshGrid.
        filterManager = new FilterManager(mainActivity, mainView,  mainActivity.tradeFilters, true, appManager);
        filterManager.initWithInventoryCards(appManager.getCardService().getInventoryList());
        filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
            @Override
            public void onChangeFilters() {
                refreshGrid();
            }
        });

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridview = (TwoWayGridView) container.findViewById(R.id.gridview);
        gridview2 = (TwoWayGridView) container.findViewById(R.id.gridview2);

        super.onViewCreated(view, savedInstanceState);

        // Only on a fresh start; the listener removes itself first so showTradeScreen runs once,
        // after the layout has been measured.
        if (savedInstanceState == null) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ActivityUtils.removeGlobalLayoutListener(mainView, this);
                    showTradeScreen();
                }
            });
        }
    }

    public void showTradeScreen() {
        filterManager.refreshFilters();

        // Resets my side to editing each time the screen is shown; the peer's state is left as it
        // is.
        tradeState = TradeState.ADDING_SKINS;
        container.findViewById(R.id.screen_item_selection).setVisibility(View.GONE);
        container.findViewById(R.id.screen_trade).setVisibility(View.VISIBLE);
        container.findViewById(R.id.send_proposal).setVisibility(mainActivity.tradeItems.size() > 0 ? View.VISIBLE: View.GONE);

        // Pads to exactly MAX_TRADE_ITEMS entries: with 3 offered cards the list holds those 3 and
        // then 7 nulls, and any cards past the tenth are not shown.
        sourceTradeItems = new ArrayList<>();
        for (int i = 0; i < MAX_TRADE_ITEMS; i++ ) {
            if (mainActivity.tradeItems.size() <= i) {
                sourceTradeItems.add(null);
            } else {
                sourceTradeItems.add(mainActivity.tradeItems.get(i));
            }
        }
        targetTradeItems = new ArrayList<>();
        for (int i = 0; i < MAX_TRADE_ITEMS; i++ ) {
            if (mainActivity.tradeItemsSecondTrader.size() <= i) {
                targetTradeItems.add(null);
            } else {
                targetTradeItems.add(mainActivity.tradeItemsSecondTrader.get(i));
            }
        }

        setupGrid();

        setSkinInfo(tradeManager.getMyName());
        setSkinInfoSecondTrader(tradeManager.getSecondTraderName());
    }

    /**
     * Drops the peer's offer both on MainActivity and in the grid slots, then refreshes the peer's
     * total and grid.
     */
    public void clearSecondTraderSkins() {
        mainActivity.tradeItemsSecondTrader = new ArrayList<>();
        for (int i = 0; i < MAX_TRADE_ITEMS; i++ ) {
            targetTradeItems.set(i, null);
        }
        setSkinInfoSecondTrader(tradeManager.getSecondTraderName());
        setupSecondTraderAdapter();
    }

    public void setupSecondTraderAdapter() {
        // A new adapter is built over the padded list on each call instead of updating the old
        // one.
        this.gridview2.setAdapter(new TradeTargetAdapter(targetTradeItems, mainActivity, inflater, gridview2, cardService));
    }

    public void setupGrid() {
        this.gridview.setAdapter(new TradeTargetAdapter(sourceTradeItems, mainActivity, inflater, gridview , cardService));
        setupSecondTraderAdapter();
    }

    /**
     * Opens the card picker with the current trade filters; the connector hands over the
     * activity's own tradeItems list, not a copy, so the picker sees the same list that later gets
     * sent.
     */
    private void refreshGrid() {
        ItemSelector itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryCard> getTradeItems() {
                return mainActivity.tradeItems;
            }
        }, mainActivity, container, inflater,
                mainActivity.tradeFilters.positionFilter, mainActivity.tradeFilters.leagueFilter,
                mainActivity.tradeFilters.clubFilter, MAX_TRADE_ITEMS, new HashSet<Integer>(), null, null,
                false);

        itemSelector.setDuplicatesOnly(mainActivity.tradeFilters.duplicatesOnlyFilterOn);

        itemSelector.showItemSelection();
    }

    /**
     * The label shows the name, the summed price of my offered cards and their count; two cards
     * priced 100 and 250 give "name 350 SC (2)". It sums the unpadded MainActivity list, so empty
     * slots do not count.
     */
    private void setSkinInfo(String name) {
        int tradeItemsPrice = 0;
        for (InventoryCard inventoryCard :mainActivity.tradeItems) {
            tradeItemsPrice += cardService.getCardPrice(inventoryCard.card);
        }
        ((TextView) container.findViewById(R.id.skins_info_1)).setText(name + " " +
                        tradeItemsPrice + " SC ("+mainActivity.tradeItems.size()+")");
    }

    private void setSkinInfoSecondTrader(String name) {
        int tradeItemsPrice = 0;
        for (InventoryCard inventoryCard :mainActivity.tradeItemsSecondTrader) {
            tradeItemsPrice += cardService.getCardPrice(inventoryCard.card);
        }
        ((TextView) container.findViewById(R.id.skin_info_2)).setText(name + " " +
                        tradeItemsPrice + " SC (" +
                        mainActivity.tradeItemsSecondTrader.size()+")");
    }

    /**
     * Counts the filled slots of a padded list by skipping the null entries.
     */
    private int getNonEmptyItemCount(List<InventoryCard> skins) {
        int count = 0;
        for (InventoryCard inventoryCard :skins) {
            if (inventoryCard != null) {
                count++;
            }
        }
        return count;
    }

    public void sendProposal() {
        // The state checks and changes are serialised on this fragment, so a button press and an
        // incoming message cannot both pass the same check.
        synchronized (this) {
            itemsToRemove = new ArrayList<>(mainActivity.tradeItems);

            Log.i(TAG, "sendProposal");
            if (tradeState == TradeState.ADDING_SKINS) {
                tradeState = TradeState.PROPOSAL_SENT;
                Log.i(TAG, "sendProposal - inside");
                // A false return means there is no room to send into; the screen then goes back to
                // main with an error toast.
                if (!tradeManager.sendProposal()) {
                    mainActivity.gotoMainScreen();
                    Toast.makeText(mainActivity.getApplicationContext(),
                            R.string.error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Once proposed, my offer is frozen by hiding the send and add buttons.
                container.findViewById(R.id.send_proposal).setVisibility(View.GONE);
                container.findViewById(R.id.add_skins_button).setVisibility(View.GONE);
                if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT) {
                    Log.i(TAG, "can accept");
                    //second send proposal
                    showAcceptRejectButtons();
                } else {
                    //wait
                    Log.i(TAG, "wait for accept");
                    container.findViewById(R.id.progress_bar_button).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void acceptTradeProposal() {
        synchronized (this) {
            Log.i(TAG, "accptTrade");
            // Acts only after my own proposal; the accept button itself is shown only once both
            // sides have proposed.
            if (tradeState == TradeState.PROPOSAL_SENT) {
                tradeState = TradeState.ACCEPT_SENT;
                Log.i(TAG, "accptTrade -inside");

                // After the accept goes out the spinner waits; the confirmation round then runs
                // through acceptReceived and acceptConfirmationReceived.
                tradeManager.sendAcceptTrade();
                hideAcceptRejectButtons();
                container.findViewById(R.id.progress_bar_button).setVisibility(View.VISIBLE);
            }
        }
    }

    public void rejectTradeProposal() {
        synchronized (this) {
            Log.i(TAG, "rejectTrade");
            // Rejecting resets both sides to editing and clears the peer's offer before telling
            // the peer, then shows the editing buttons again; my own offered cards stay in place.
            if (tradeState == TradeState.PROPOSAL_SENT) {
                tradeState = TradeState.ADDING_SKINS;
                tradeStateSecondTrader = TradeState.ADDING_SKINS;
                clearSecondTraderSkins();

                Log.i(TAG, "accptTrade -inside");
                tradeManager.sendRejectTrade();
                hideAcceptRejectButtons();
                container.findViewById(R.id.send_proposal).setVisibility(View.VISIBLE);
                container.findViewById(R.id.add_skins_button).setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideAcceptRejectButtons() {
        container.findViewById(R.id.accept_trade_button).setVisibility(View.GONE);
        container.findViewById(R.id.reject_trade_button).setVisibility(View.GONE);
    }

    private void showAcceptRejectButtons() {
        container.findViewById(R.id.accept_trade_button).setVisibility(View.VISIBLE);
        container.findViewById(R.id.reject_trade_button).setVisibility(View.VISIBLE);
    }

    public void secondTraderProposalReceived(List<InventoryCard> skins) {
        synchronized (this) {
            Log.i(TAG, "secondTraderProposalReceived");
            // Takes the peer's cards only while the peer is still editing, so a repeated proposal
            // is ignored until a reject resets that side.
            if (tradeStateSecondTrader == TradeState.ADDING_SKINS) {
                tradeStateSecondTrader = TradeState.PROPOSAL_SENT;
                mainActivity.tradeItemsSecondTrader = skins;

                setSkinInfoSecondTrader(tradeManager.getSecondTraderName());
                Log.i(TAG, "secondTraderProposalReceived - inside, skins count: " + skins.size());
                for (int i = 0; i < skins.size(); i++) {
                    targetTradeItems.add(i, skins.get(i));
                }
                setupSecondTraderAdapter();
                container.findViewById(R.id.progress_bar_button).setVisibility(View.GONE);

                if (tradeState == TradeState.PROPOSAL_SENT) {
                    //second send proposal
                    Log.i(TAG, "secondTraderProposalReceived - accept visible");
                    showAcceptRejectButtons();
                }
            }
        }
    }

    public void acceptReceived(List<InventoryCard> skins) {
        synchronized (this) {
            Log.i(TAG, "accept reseiced");
            // The peer's accept counts only after the peer's proposal has arrived.
            if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT) {
                tradeStateSecondTrader = TradeState.ACCEPT_SENT;
                Log.i(TAG, "accept reseiced - inside");
                // just confirm if we pressed accept, otherwise keep waiting
                if (tradeState == TradeState.ACCEPT_SENT) {
                    // The peer's side moves on to CONFIRM_SENT because the confirmation sent here
                    // answers that accept, while my own state stays ACCEPT_SENT.
                    tradeStateSecondTrader = TradeState.CONFIRM_SENT;
                    tradeManager.sendTradeConfirmation();
                }
            }
        }
    }

    /**
     * A reject is honoured while the peer has proposed or accepted; it resets both sides to
     * editing, clears the peer's cards and reopens my offer for changes.
     */
    public void rejectReceived(List<InventoryCard> skins) {
        synchronized (this) {
            Log.i(TAG, "reject reseiced");
            if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT || tradeStateSecondTrader == TradeState.ACCEPT_SENT) {
                tradeStateSecondTrader = TradeState.ADDING_SKINS;
                tradeState = TradeState.ADDING_SKINS;
                Log.i(TAG, "reject reseiced - inside");

                Toast.makeText(mainActivity.getApplicationContext(),
                        R.string.proposal_has_been_rejected, Toast.LENGTH_SHORT).show();
                clearSecondTraderSkins();
                container.findViewById(R.id.progress_bar_button).setVisibility(View.GONE);
                container.findViewById(R.id.send_proposal).setVisibility(View.VISIBLE);
                container.findViewById(R.id.add_skins_button).setVisibility(View.VISIBLE);
                hideAcceptRejectButtons();
            }
        }
    }

    /**
     * Example with me accepting first: the peer's accept makes me send a confirmation, and each
     * side then gets a confirmation while in ACCEPT_SENT, moves to CONFIRM_SENT and sends one
     * back. The next one finds CONFIRM_SENT, completes the trade and sends a final confirmation,
     * which the other side, already complete, ignores.
     */
    public void acceptConfirmationReceived(List<InventoryCard> skins) {
        synchronized (this) {
            Log.i(TAG, "accept confirm received");
            if (tradeState == TradeState.ACCEPT_SENT) {
                tradeState = TradeState.CONFIRM_SENT;
                tradeStateSecondTrader = TradeState.CONFIRM_SENT;
                tradeManager.sendTradeConfirmation();
            } else if (tradeState == TradeState.CONFIRM_SENT) {
                tradeState = TradeState.TRADE_COMPLETE;
                tradeStateSecondTrader = TradeState.TRADE_COMPLETE;
                completeTrade();
                tradeManager.sendTradeConfirmation();
            }
        }
    }

    /**
     * Removes the proposal-time copy of my cards and adds the peer's received cards to the
     * inventory, then reports success in a dialog whose OK button only closes it.
     */
    private void completeTrade() {
        Log.i(TAG, "tradeAccepted");
        CardService cardService = appManager.getCardService();

        for (InventoryCard inventoryCard : itemsToRemove) {
            cardService.removeFromInventory(inventoryCard);
        }
        cardService.addInventoryCards(mainActivity.tradeItemsSecondTrader);
        mainActivity.submitScoreTop12();

        container.findViewById(R.id.progress_bar_button).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(R.drawable.ic_action_about);
        builder.setTitle(R.string.success);
        builder.setMessage(R.string.deal_finish);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * After completion the peer leaving is expected, so only an unfinished trade sends me back to
     * the inventory with a notice.
     */
    public void secondTraderDisconnectedFromRoom() {
        if (tradeState != TradeState.TRADE_COMPLETE) {
            Toast.makeText(mainActivity.getApplicationContext(),
                    R.string.player_disconnected, Toast.LENGTH_SHORT).show();
            mainActivity.gotoInventory();
        }
    }

    public void showItemSelection() {
        // Switches to the picker only while editing; the state stays SKIN_SELECTION until
        // showTradeScreen resets it, and sendProposal ignores presses until then.
        if (tradeState == TradeState.ADDING_SKINS) {
            tradeState = TradeState.SKIN_SELECTION;
            container.findViewById(R.id.screen_item_selection).setVisibility(View.VISIBLE);
            container.findViewById(R.id.screen_trade).setVisibility(View.GONE);
            refreshGrid();
        }
    }

    /**
     * Leaving the screen always leaves the trade room, so a trade cannot go on in the background.
     */
    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        tradeManager.leaveTradeRoom();
        super.onStop();
    }

    private enum TradeState {
        ADDING_SKINS, SKIN_SELECTION, PROPOSAL_SENT, ACCEPT_SENT, CONFIRM_SENT, TRADE_COMPLETE
    }
}
