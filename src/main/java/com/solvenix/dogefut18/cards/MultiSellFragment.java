/*
 * Lets the player sell six groups of inventory cards in bulk, indexed 0 to 5, with a bronze,
 * silver and gold button plus a duplicates button for each tier. After layout, initViews reads
 * per-group stats from MultiSellService, hides empty groups and binds each button to a
 * confirmation dialog. Confirming starts SellCardTask, which walks the group's cards on a
 * background thread, credits coins, removes each card and draws a progress bar, then rebuilds the
 * screen from fresh stats. The canClick flag keeps a second dialog or sale from starting while one
 * is in progress, and cancelTask lets the cancel button or onStop halt a sale between cards.
 */
package com.solvenix.dogefut18.cards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.MultiSellService;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class MultiSellFragment extends Fragment {

    private ViewGroup mainView;
    private MainActivity mainActivity;
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Gates the sell and do-not-sell buttons. It is false until initViews finishes and is cleared
     * when a sell button is tapped. The dialog's No button sets it back, and so does the end of a
     * sale.
     */
    private boolean canClick;
    private SellCardTask sellCardTask;
    /**
     * Read by the background sale before each card; once it is true, the sell callback stops
     * removing cards. initViews resets it to false so the next sale starts uncancelled.
     */
    private boolean cancelTask = false;

    private CardService cardService;
    private MultiSellService multiSellService;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.multisell_layout, container, false);
        mainActivity = (MainActivity) this.getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Posted so that initViews runs after onViewCreated returns, by which time cardService
            // and multiSellService below are assigned. This happens only on a fresh creation, not
            // on restore.
            mainView.post(new Runnable() {
                @Override
                public void run() {

                    initViews();
                }
            });
        }

        container.findViewById(R.id.button_do_not_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    mainActivity.gotoMainScreen();
                }
            }
        });

        // Only raises the flag; the running task notices it at its next card, so cards already
        // sold stay sold.
        container.findViewById(R.id.sell_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sellCardTask != null) {
                    cancelTask = true;
                }
            }
        });


        this.cardService = mainActivity.getAppManager().getCardService();
        this.multiSellService = new MultiSellService(mainActivity.getAppManager().getCardService());
    }

    private void hideProgressFrame() {
        this.container.findViewById(R.id.progress_frame).setVisibility(View.GONE);
        this.container.findViewById(R.id.main_frame).setClickable(true);
        this.canClick = true;
    }

    /**
     * Leaves canClick alone: the sell button that led here has already cleared it, and
     * hideProgressFrame sets it back.
     */
    private void showProgressFrame() {
        this.container.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);
        this.container.findViewById(R.id.main_frame).setClickable(false);
    }

    private void initViews() {

        // The stats list is read by position, so it must hold at least six entries, where entry i
        // describes the group sold by the button bound with buttonNumber i.
        List<MultiSellService.MultiSellStats> stats = multiSellService.getStats();

        addSellClickListener(R.id.sell_bronze_button, 0, stats.get(0).howManyCards);
        addSellClickListener(R.id.sell_silver_button, 1, stats.get(1).howManyCards);
        addSellClickListener(R.id.sell_gold_button, 2, stats.get(2).howManyCards);

        addSellClickListener(R.id.sell_bronze_dups_button, 3, stats.get(3).howManyCards);
        addSellClickListener(R.id.sell_silver_dups_button, 4, stats.get(4).howManyCards);
        addSellClickListener(R.id.sell_gold_dups_button, 5, stats.get(5).howManyCards);

        showStats(stats.get(0), R.id.sell_bronze_button, R.id.sell_bronze_text, mainActivity.getString(R.string.no_bronze_cards));
        showStats(stats.get(1), R.id.sell_silver_button, R.id.sell_silver_text, mainActivity.getString(R.string.no_silver_cards));
        showStats(stats.get(2), R.id.sell_gold_button, R.id.sell_gold_text, mainActivity.getString(R.string.no_gold_cards));

        showStats(stats.get(3), R.id.sell_bronze_dups_button, R.id.sell_bronze_dups_text, mainActivity.getString(R.string.no_bronze_dups));
        showStats(stats.get(4), R.id.sell_silver_dups_button, R.id.sell_silver_dups_text, mainActivity.getString(R.string.no_silver_dupes));
        showStats(stats.get(5), R.id.sell_gold_dups_button, R.id.sell_gold_dups_text, mainActivity.getString(R.string.no_gold_dupes));

        // Runs both on first show and after every sale. Re-enabling clicks and clearing any
        // leftover cancel request here readies the screen for the next sale.
        this.canClick = true;
        cancelTask = false;
    }

    /**
     * The count is captured when the listener is bound, so it comes from the latest initViews,
     * which runs again after every sale.
     */
    private void addSellClickListener(int buttonId, final int buttonNumber, final int count) {
        View view = container.findViewById(buttonId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    canClick = false;
                    showConfirmationDialog(buttonNumber, count);
                }
            }
        });
    }

    private void showStats(MultiSellService.MultiSellStats stats, int buttonId, int textId, String noCards) {
        TextView textView = container.findViewById(textId);

        // An empty group hides its sell button and shows the given no-cards message in place of
        // stats.
        if (stats.howManyCards == 0) {
            this.container.findViewById(buttonId).setVisibility(View.GONE);
            textView.setText(noCards);
        } else {
            InventoryCard bestCard = stats.bestCard;
            Card card = bestCard.card;

            // Fills sell_info with the card count, the formatted total coin value, and the short
            // name and overall rating of the group's best card.
            textView.setText(mainActivity.getString(R.string.sell_info, stats.howManyCards, ActivityUtils.formatPrice(stats.howManySc), card.getShortName(cardService.hasTrueName(card.playerId)), card.overall));
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. No re-enables the buttons; Yes keeps them
     * disabled while the sale runs.
     */
    private void showConfirmationDialog(final int i, final int count) {

        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.confirmation)
                .setMessage(getString(R.string.do_you_really_want_to_sell, count))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startAsyncTask(i, count);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        canClick = true;
                    }
                })
                .show();
    }

    private void startAsyncTask(int buttonNumber, int count) {
        showProgressFrame();
        this.sellCardTask = new SellCardTask();
        sellCardTask.execute(buttonNumber, count);
    }

    /**
     * The params are the group index and the expected card count. The progress values are the
     * percentage, the number of cards sold so far, and that count.
     */
    private class SellCardTask extends AsyncTask<Integer, Integer, Void> {
        int prevProgres = 0;

        @Override
        protected Void doInBackground(Integer... params) {
            final int buttonNumber = params[0];
            final int count = params[1];
            multiSellService.removeCards(buttonNumber, new MultiSellService.MultiSellCallBack() {
                int num = 0;

                @Override
                public boolean sellCard(InventoryCard inventoryCard) {

                    // Returns true once a cancel has been requested and false after selling a
                    // card; each card's price is credited before the card leaves the inventory.
                    if (!cancelTask) {
                        mainActivity.addCoins(cardService.getCardPrice(inventoryCard.card));
                        cardService.removeFromInventory(inventoryCard);
                        num++;
                        // The percentage is based on the count shown in the dialog; for example,
                        // 10 of 40 cards gives (10 / 40) * 100 = 25.
                        publishProgress((int) ((num / (float) count) * 100), num, count);
                        return false;
                    } else {
                        return true;
                    }
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            int num = values[1];
            int count = values[2];
            // Refreshes the coin menu only when the percentage changes. With 400 cards, for
            // example, about four sales share each percent, so most sales skip the refresh.
            if (progress != prevProgres) {
                mainActivity.updateCoinsMenuItem();
                prevProgres = progress;
            }
            View view = container.findViewById(R.id.my_progress_view_background);
            View progressView = container.findViewById(R.id.my_progress_view);
            // Drawing is skipped when either bar view is not found in the container.
            if (view != null && progressView != null) {
                // Scales the bar to the track's current width; for example, 25 percent of a 400 px
                // track gives 100 px. setLayoutParams is called again so that the new width gets
                // laid out.
                int progressWidth = (progress * view.getWidth()) / 100;
                progressView.getLayoutParams().width = progressWidth;
                progressView.setLayoutParams(progressView.getLayoutParams());
                TextView progressCardCounterTextView = container.findViewById(R.id.progress_card_counter);
                progressCardCounterTextView.setText("" + num + "/" + count);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After the cancel button the task still ends normally, so this runs and initViews
            // recounts the remaining cards. After onStop's cancel(false), AsyncTask calls
            // onCancelled instead of this method.
            hideProgressFrame();
            initViews();
        }

    }

    @Override
    public void onStop() {
        // cancel(false) does not interrupt the worker thread, so cancelTask is also set to make
        // the sell callback stop at its next card.
        if (sellCardTask != null) {
            cancelTask = true;
            sellCardTask.cancel(false);
        }
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
