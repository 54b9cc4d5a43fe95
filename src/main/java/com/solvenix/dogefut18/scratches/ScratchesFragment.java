/*
 * Runs a 3x3 scratch card whose boxes hide nine cards, three copies each of three cards. Once the
 * scratching view reports its size, a board is drawn and one hidden cell is placed per box. A
 * first touch on an unopened box reveals its cell and starts polling how much of it is scratched.
 * When enough is scratched the cell is animated. After three or four opened boxes the outcome is
 * decided: three of a kind wins that card. A pair among three boxes offers a paid extra box.
 * Otherwise the fallback card is given in a dialog with its own single scratch box. The touch
 * listener, the polling runnables and the dialogs all share lastX/lastY, usedIndexes, usedImages,
 * images and inventoryItems.
 */
package com.solvenix.dogefut18.scratches;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.OpenPackMission;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScratchesFragment extends Fragment {

    private View container;
    private LayoutInflater inflater;
    private ScratchingView scratchingView;
    private MainActivity mainActivity;
    private ScratchGame scratchGame;
    private AppManager appManager;
    private CardService cardService;
    private ViewGroup mainView;
    /**
     * Box column and row of the most recent first touch, read later by the polling runnable in
     * checkIfScratched.
     */
    private int lastX;
    private int lastY;

    /**
     * handler polls the main board, handlerDialog polls the fallback dialog, and handlerShowDialog
     * delays the result dialog; onStop clears all three.
     */
    final Handler handler = new Handler();
    final Handler handlerDialog = new Handler();
    final Handler handlerShowDialog = new Handler();

    /**
     * Delay in milliseconds between scratched-ratio checks, and before the first check.
     */
    final int CHECK_PERCENTAGE_RATIO = 400;
    /**
     * Cells already opened, so a second touch on the same box is refused.
     */
    final Set<View> usedImages = new HashSet<>();
    /**
     * Row-major box indexes (x + y * 3) in the order they were opened; its size drives when the
     * outcome is decided.
     */
    List<Integer> usedIndexes = new ArrayList<>();
    /**
     * Nine board entries from ScratchGame.draw, indexed the same way as images and usedIndexes.
     */
    List<InventoryCard> inventoryItems = new ArrayList<>();
    /**
     * Cell views in row-major order, filled once when the scratching view first reports its size.
     */
    private List<View> images = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        mainActivity = (MainActivity)getActivity();
        appManager = ((OpenPackApplication) mainActivity.getApplicationContext()).getAppManager();
        cardService = appManager.getCardService();

        // Not attached here; the fragment framework adds the returned view to the container.
        this.mainView = (ViewGroup)inflater.inflate(R.layout.scratches_layout, container, false);
        scratchingView = (ScratchingView)mainView.findViewById(R.id.draw);
        // Both scratching views are put on software layers, so their drawing is done in software
        // instead of by the hardware renderer.
        scratchingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ScratchingView scratchingViewBackground = (ScratchingView)mainView.findViewById(R.id.draw_back);
        scratchingViewBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The background copy only shows the same 3x3 bitmap; only the front view takes scratches.
        scratchingViewBackground.setPaintingDisabled(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the bitmap at its resource pixel size instead of scaling it for screen density.
        options.inScaled = false;
        Bitmap bitmapScratches = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.cases_scratches, options);

        scratchingView.setBitmap(bitmapScratches, 3,3);
        scratchingViewBackground.setBitmap(bitmapScratches, 3,3);

        // Registered before the first touch listener; boxes cannot be laid out until the view has
        // a size.
        setupOnSizeChangeListener();

        nextScratch();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    private void setupOnSizeChangeListener() {
        scratchingView.setOnSizeChangedListener(new ScratchingView.OnSizeChangedListener() {
            @Override
            public void onSizeChangedListener(int boxWidth, int marginLeft, int marginTop, int margin) {
                // Cleared first so that later size changes do not draw a second board or add
                // duplicate cells.
                scratchingView.setOnSizeChangedListener(null);

                scratchGame = new ScratchGame(mainActivity.getCase());
                inventoryItems = scratchGame.draw(cardService.getCardDao(), mainActivity.rand);
                for (int y = 0; y < 3; y++) {
                    for (int x = 0; x < 3; x++) {
                        ViewGroup relativeLayout = new RelativeLayout(mainActivity);
                        // Cells are one box wide and one box high.
                        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(boxWidth, boxWidth);
                        relativeLayoutParams.setMargins(scratchingView.getLeftBox(x), scratchingView.getTopBox(y), 0, 0);
                        relativeLayout.setLayoutParams(relativeLayoutParams);

                        // Row-major: box (2, 1) maps to entry 2 + 1 * 3 = 5.
                        InventoryCard inventoryCard = inventoryItems.get(x + y * 3);
                        // Hidden until its box is first touched, so the card stays covered even
                        // where the overlay is thin.
                        relativeLayout.setVisibility(View.GONE);
                        relativeLayout.setBackgroundColor(Color.parseColor("#ff191a1c"));

                        CardGridFiller.showInView(cardService, ScratchesFragment.this, relativeLayout, inventoryCard.card, boxWidth, boxWidth);

                        images.add(relativeLayout);
                        // Inserted at child positions 1 to 9 in row-major order, after the
                        // layout's first child and before any later ones, which are drawn over the
                        // cells.
                        mainView.addView(relativeLayout, 1 + x + y * 3);
                    }
                }

            }
        });
    }

    private void setupOnFirstTouchListener() {
        scratchingView.setOnFirstTouchListener(new ScratchingView.OnFirstTouchListener() {
            @Override
            public boolean onFirstTouch(int x, int y) {
                lastX = x;
                lastY = y;
                View imageToUse = images.get(x + y * 3);

                if(usedImages.contains(imageToUse)) {
                   return false;
                }
                else {
                    usedImages.add(imageToUse);
                    usedIndexes.add(x + y*3);
                    imageToUse.setVisibility(View.VISIBLE);
                    checkIfScratched();
                    return true;
                }
            }
        });
    }

    private void nextScratch() {
        Log.i("smok", "Next Scratch");
        setupOnFirstTouchListener();
    }

    /**
     * Re-posts itself every CHECK_PERCENTAGE_RATIO ms until the box at lastX/lastY is more than 40
     * scratched, then animates that box's cell once.
     */
    private void checkIfScratched() {
        handler.postDelayed(new Runnable() {
            public void run() {
                float check = scratchingView.getScratchedRatio(lastX, lastY, 4);
                Log.i("smok", "check prec main" + check);

                if (check > 40) {
                    View imageToUse = images.get(lastX + lastY * 3);
                    // Removing and re-adding moves the cell to the last child position, so it is
                    // drawn above the scratching overlay during the animation.
                    mainView.removeView(imageToUse);
                    mainView.addView(imageToUse);
                    createTadaAnimatorSetAndStart(imageToUse)
                            .addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // After one or two boxes the overlay is reset for the next
                                    // box; with three or four boxes the outcome is decided.
                                    if(usedIndexes.size() == 3 || usedIndexes.size() == 4) {
                                        showProperDialog();
                                    } else {
                                        waitForNextScratch();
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
                    handler.postDelayed(this, CHECK_PERCENTAGE_RATIO);
                }
            }
        }, CHECK_PERCENTAGE_RATIO);
    }

    private void showProperDialog() {
        // Cards A, A, B give a count map of size 2 with three boxes, so an extra chance is
        // offered. A, A, A gives size 1 and A, B, C gives size 3, and both go straight to the
        // result. With four boxes this is always false.
        boolean additionalChance = getShownItems().size() == 2 && usedIndexes.size() == 3;
        if(!additionalChance) {
            // When no extra chance is offered, the whole board is uncovered before the result
            // dialog shows 1000 ms later.
            showAllSkins();
        }

        final boolean maybeAdditionalChance = additionalChance;
        handlerShowDialog.postDelayed(new Runnable() {
            public void run() {
                showDialog(maybeAdditionalChance);
            }
        }, 1000);
    }

    /**
     * Removes the scratch overlay from the layout for good and shows all nine cells.
     */
    private void showAllSkins() {
        mainView.removeView(scratchingView);
        ActivityUtils.unbindDrawables(scratchingView);
        for(View v : images) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With additionalChance it only routes to the coin offer. Otherwise it counts one opened pack
     * for the mission, stores the reward and shows a result dialog.
     */
    private void showDialog(boolean additionalChance) {
        if(additionalChance) {
            proceedAdditionalChance();
            return;
        }
        MissionManager.increaseMissionCount(appManager.getStateService(), OpenPackMission.class);
        InventoryCard winningInventoryItem = getWinningInventoryItem();
        // guarentee is true when some card was opened three times; when it is false, the fallback
        // card from ScratchGame is used.
        boolean guarentee = winningInventoryItem != null;
        if(!guarentee) {
            winningInventoryItem = scratchGame.getGuarenteeItem();
        }

        final InventoryCard inventoryItem = winningInventoryItem;
        // The card is added to the inventory before any dialog is shown, and the returned id is
        // what the sell button later removes.
        final int inventoryItemId = appManager.getCardService().addToInventory(inventoryItem.card);
        mainActivity.checkAchivements();
        // For the fallback card, the dialog hides it under its own scratch box, and the buttons
        // appear only once that box is scratched or Continue is pressed.
        if(!guarentee) {
            final View scoreDialogView = createDialogViewScratch(inventoryItem.card);

            final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
            scoreDialog.setView(scoreDialogView);

            showItemDialog(mainActivity, scoreDialog);

            final ScratchingView dialogDrawView = (ScratchingView)scoreDialogView.findViewById(R.id.dialog_draw);

            final ViewGroup parentDrawPanel = (ViewGroup)scoreDialogView.findViewById(R.id.draw_panel_parent);
            checkIfScratchedGuarentee(parentDrawPanel, dialogDrawView, scoreDialogView.findViewById(R.id.details_image), new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showDialogButtons(inventoryItem, inventoryItemId, scoreDialogView, scoreDialog);
                    showQualityAndName(scoreDialogView, inventoryItem);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            Button buttonContinue = (Button)scoreDialogView.findViewById(R.id.buttonContinue);
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first press while the dialog overlay is still present uncovers the card
                    // instead of leaving. showDialogButtons then replaces this listener, so the
                    // next press dismisses the dialog.
                    if(parentDrawPanel.indexOfChild(dialogDrawView) != -1) {
                        parentDrawPanel.removeView(dialogDrawView);
                        ActivityUtils.unbindDrawables(dialogDrawView);
                        showDialogButtons(inventoryItem, inventoryItemId, scoreDialogView, scoreDialog);
                        showQualityAndName(scoreDialogView, inventoryItem);
                    } else {
                        scoreDialog.dismiss();
                        mainActivity.gotoInventory();
                    }
                }
            });
        } else {
            final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();

            // winningInventoryItem is the same entry as inventoryItem here, because this branch
            // runs only when a winner was found.
            View dialogView = createDialogItem(winningInventoryItem.card);
            scoreDialog.setView(dialogView);
            showDialogButtons(inventoryItem, inventoryItemId, dialogView, scoreDialog);
            scoreDialog.show();
        }
    }

    @Nullable
    private InventoryCard getWinningInventoryItem() {
        for (Map.Entry<InventoryCard, Integer> entry : getShownItems().entrySet()) {
            if(entry.getValue() == 3) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void proceedAdditionalChance() {
        // Walks boxes in the order they were opened and stops at the first card seen twice. It is
        // only reached with counts 2 and 1, so a repeat is always found.
        Set<InventoryCard> items = new HashSet<>();
        InventoryCard winItem = null;
        for(int i : usedIndexes) {
            InventoryCard inventoryCard = inventoryItems.get(i);
            if(items.contains(inventoryCard)) {
                winItem = inventoryCard;
                break;
            }
            items.add(inventoryCard);
        }
        // Integer division: a card priced 1000 costs 125 coins for the extra box, and a price
        // under 8 gives 0.
        int coins = cardService.getCardPrice(winItem.card) / 8;
        final int finalCoins = coins;
        if(appManager.getStateService().getCoins() < finalCoins) {
            new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.additional_chance)
                    .setMessage(mainActivity.getString(R.string.not_enough_coins_need, ActivityUtils.formatPrice(coins)))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog can outlive the fragment, so each button acts only while
                            // the fragment is still added.
                            if(isAdded()) {
                                showDialog(false);
                            }
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.additional_chance)
                    .setMessage(mainActivity.getString(R.string.would_you_like_additional_chance, ActivityUtils.formatPrice(coins)))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(isAdded()) {
                                // Coins are taken only after confirming, and the first touch
                                // listener is re-armed so a fourth box can be opened. Reaching
                                // four boxes then always leads to a final result.
                                mainActivity.addCoins(-finalCoins);
                                mainActivity.updateCoinsMenuItem();
                                nextScratch();
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if(isAdded()) {
                                // Declining ends the game as if no extra chance existed: the board
                                // is uncovered and the fallback or winner is granted.
                                showAllSkins();
                                showDialog(false);
                            }
                        }
                    })
                    .show();
        }
    }

    @NonNull
    private Map<InventoryCard, Integer> getShownItems() {
        Map<InventoryCard, Integer> items = new HashMap<>();
        for(int i : usedIndexes) {
            InventoryCard inventoryCard = inventoryItems.get(i);
            Integer count = items.get(inventoryCard);
            if(count == null) {
                count = 0;
            }
            items.put(inventoryCard, count + 1);
        }
        return items;
    }

    private void showQualityAndName(View scoreDialogView, InventoryCard inventoryItem) {
        TextView quality = (TextView)scoreDialogView.findViewById(R.id.details_quality);
        Card card = inventoryItem.card;
    }

    /**
     * Sells at the card's current price by crediting the coins and removing the stored inventory
     * entry by id. Both buttons end by dismissing the dialog and opening the inventory.
     */
    private void showDialogButtons(final InventoryCard inventoryItem, final int inventoryItemId, View scoreDialogView, final AlertDialog scoreDialog) {
        Button buttonSell = (Button)scoreDialogView.findViewById(R.id.buttonSell);
        buttonSell.setVisibility(View.VISIBLE);
        final int price = cardService.getCardPrice(inventoryItem.card);
        buttonSell.setText(mainActivity.getString(R.string.sell) + " ("+ ActivityUtils.formatPrice(price)+" SC)");

        buttonSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.addCoins(price);
                appManager.getCardService().removeFromInventory(inventoryItemId);
                mainActivity.updateCoinsMenuItem();

                scoreDialog.dismiss();
                mainActivity.gotoInventory();
            }
        });

        // Replaces any earlier Continue listener, including the two-step one set in showDialog.
        Button buttonContinue = (Button)scoreDialogView.findViewById(R.id.buttonContinue);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
                mainActivity.gotoInventory();
            }
        });
    }

    /**
     * If the finger is still down, the reset waits for it to lift, so an ongoing stroke does not
     * paint onto the freshly reset overlay.
     */
    private void waitForNextScratch() {
        if(!scratchingView.isPainting()) {
            scratchingView.resetView();
            nextScratch();
        } else {
            scratchingView.setOnWaitForMouseUpListener(new ScratchingView.OnWaitForMouseUpListener() {
                @Override
                public void onMouseUp() {
                    // Cleared so that the reset and re-arming happen only once per lift.
                    scratchingView.setOnWaitForMouseUpListener(null);
                    scratchingView.resetView();
                    nextScratch();
                }
            });
        }
    }

    /**
     * Builds the winning dialog: the card at the dialog image dimensions, the card's own details
     * background and a win title.
     */
    public View createDialogItem(Card card) {
        View v = inflater.inflate(R.layout.scratch_win_layout, null);

        int width = (int) mainActivity.getResources().getDimension(R.dimen.dialog_item_details_img_width);
        int height = (int) mainActivity.getResources().getDimension(R.dimen.dialog_item_details_img_height);

        RelativeLayout imgPanel = (RelativeLayout)v.findViewById(R.id.details_image);
        imgPanel.setBackgroundColor(Color.parseColor("#ff191a1c"));
        CardGridFiller.showInView(mainActivity.getAppManager().getCardService(), this, imgPanel, card, width, height);

        View layout = v.findViewById(R.id.layout_details);
        layout.setBackgroundResource(card.getDetailsResourceId());

        TextView textView = (TextView)v.findViewById(R.id.item_name);
        textView.setText(R.string.you_win);
        return v;
    }

    /**
     * Builds the fallback dialog content: the card image under a single-box scratch overlay, with
     * labels for a missed win and a guaranteed reward.
     */
    public View createDialogViewScratch(Card card) {
        View v = inflater.inflate(R.layout.guarantee_reward_layout, null);
        int width = (int) mainActivity.getResources().getDimension(R.dimen.dialog_item_details_img_width);
        int height = (int) mainActivity.getResources().getDimension(R.dimen.dialog_item_details_img_height);

        RelativeLayout imgPanel = (RelativeLayout)v.findViewById(R.id.details_image);
        imgPanel.setBackgroundColor(Color.parseColor("#ff191a1c"));
        // Height is passed for both sizes, so the card is shown square at the dialog image height.
        CardGridFiller.showInView(mainActivity.getAppManager().getCardService(), this, imgPanel, card, height, height);

        View layout = v.findViewById(R.id.layout_details);
        layout.setBackgroundResource(card.getDetailsResourceId());

        TextView textView = (TextView)v.findViewById(R.id.item_name);
        textView.setText(R.string.not_this_time);

        TextView textViewQ = (TextView)v.findViewById(R.id.details_quality);
        textViewQ.setText(R.string.guaranteed_reward);

        ScratchingView scratchingView = (ScratchingView)v.findViewById(R.id.dialog_draw);
        scratchingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ScratchingView scratchingViewBackground = (ScratchingView)v.findViewById(R.id.dialog_draw_back);
        scratchingViewBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scratchingViewBackground.setPaintingDisabled(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmapScratches = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.cases_scratches, options);

        // A 1x1 grid makes the whole overlay one box, which is why the dialog polling checks box
        // (0, 0).
        scratchingView.setBitmap(bitmapScratches, 1,1);
        scratchingViewBackground.setBitmap(bitmapScratches, 1,1);
        return v;
    }


    /**
     * Removes all pending polls and delayed dialogs, so no runnable touches these views after the
     * fragment stops.
     */
    @Override
    public void onStop () {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if(handlerDialog != null) {
            handlerDialog.removeCallbacksAndMessages(null);
        }

        if(handlerShowDialog != null) {
            handlerShowDialog.removeCallbacksAndMessages(null);
        }

        ActivityUtils.unbindDrawables(mainView);

        super.onStop();
    }

    /**
     * Same polling scheme as checkIfScratched but for the dialog's single box. Once it is more
     * than 40 scratched, it removes the overlay and animates the revealed card image.
     */
    private void checkIfScratchedGuarentee(final ViewGroup drawPanel, final ScratchingView scratchingView, final View view, final Animator.AnimatorListener animatorListener) {


        handlerDialog.postDelayed(new Runnable() {
            public void run() {
                float check = scratchingView.getScratchedRatio(0, 0, 4);
                Log.i("smok", "check prec" + check);

                if (check > 40) {
                    drawPanel.removeView(scratchingView);
                    ActivityUtils.unbindDrawables(scratchingView);

                    // The listener is added to the set after it has started; its end callback
                    // shows the dialog buttons.
                    createTadaAnimatorSetAndStart(view).addListener(animatorListener);
                } else {
                    handlerDialog.postDelayed(this, CHECK_PERCENTAGE_RATIO);
                }
            }
        }, CHECK_PERCENTAGE_RATIO);
    }

    @NonNull
    public static AnimatorSet createTadaAnimatorSetAndStart(View imageToUse) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(imageToUse, "scaleX", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(imageToUse, "scaleY", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(imageToUse, "rotation", 0.0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0.0f)
        );

        set.setDuration(1000);
        set.start();
        return set;
    }

    public void showItemDialog(final Activity a, final AlertDialog d) {
        d.show();

        Window window = d.getWindow();
        // The width is set after show(), on the window the shown dialog uses; the height wraps the
        // content.
        window.setLayout((int) a.getResources().getDimension(R.dimen.dialog_item_details_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
