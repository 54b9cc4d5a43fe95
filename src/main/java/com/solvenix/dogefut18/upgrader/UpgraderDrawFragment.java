/*
 * Runs the upgrade draw for the inventory card that the activity holds in upgraderItem. After the
 * first layout, showDraw builds upgrade proposals keyed by button slot 0 to 4 and shows one
 * multiplier button per present key. The first present key becomes the default selection, and each
 * button click swaps the previewed card and its price. Pressing the upgrade button locks the
 * screen through the clicked flag, blurs the frame and decides the outcome at once. A one-second
 * handler loop then counts down, applies the result to the inventory with a zoom-in animation, and
 * finally shows a message, with a "once more" button after a win. onStop cancels any ticks still
 * pending.
 */
package com.solvenix.dogefut18.upgrader;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.CardGridFiller;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.PriceDao;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.UpgraderMission;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Map;

import jp.wasabeef.blurry.Blurry;

public class UpgraderDrawFragment extends Fragment {

    private Button button15;
    private Button button2;
    private Button button4;
    private Button button5;
    private Button button7;
    /**
     * The proposal shown on the new-skin side and used by the upgrade. initButton sets it to the
     * first present slot, and multiplier clicks replace it.
     */
    private UpgradeProposalCreator.UpgradeProposal currentProposal;
    /**
     * Slot of currentProposal, kept as a boxed Integer and compared with 0 to 4 in
     * initButtonsColors. It stays null until initButton finds a present key.
     */
    private Integer currentIndex;
    /**
     * Proposals keyed by button slot (0 for button15 through 4 for button7). A slot with no entry
     * hides its button.
     */
    private Map<Integer, UpgradeProposalCreator.UpgradeProposal> upgradeProposals;
    private TextView newSkinPriceTextView;
    private ViewGroup newSkinView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private AppManager appManager;
    private MainActivity mainActivity;
    /**
     * Set on the first upgrade press and never cleared here. Once set, it blocks further upgrade
     * presses and multiplier changes for the life of this fragment.
     */
    private boolean clicked = false;
    private Handler handlerTick;
    /**
     * Countdown start value. The counter text shows it first, and each tick lowers it by one.
     */
    private int secondsLeft = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because showDraw and the click handlers look views up through the container. That
        // only works once the inflated view has been attached to it.
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.upgrader_draw_layout, container, false);
        // Casts the application context to OpenPackApplication to reach the shared AppManager.
        // This requires a non-null container.
        this.appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        this.mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);

        // The draw is only set up on a fresh creation. On a restore, showDraw is not called.
        if (savedInstanceState == null) {

            mainView.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed before showDraw runs, because layout passes
                            // repeat and the draw must be built only once.
                            ActivityUtils.removeGlobalLayoutListener(UpgraderDrawFragment.this.mainView, this);
                            showDraw();

                        }
                    });
        }
    }

    public void showDraw() {
        // Posting to the view defers initSkin until the old-skin view has been measured, so
        // getHeight returns its real size rather than 0.
        final ViewGroup viewGroup = (ViewGroup) container.findViewById(R.id.old_skin);
        final InventoryCard inventoryItem = mainActivity.upgraderItem;
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                initSkin(viewGroup, inventoryItem, viewGroup.getHeight());
            }
        });

        // The creator is tied to the activity's random source, the card and price DAOs, and the
        // type of the card being upgraded. The same instance later performs the upgrade.
        final UpgradeProposalCreator upgradeProposalCreator = new UpgradeProposalCreator(mainActivity.rand, appManager.getCardDao(), appManager.getPriceDao(), inventoryItem.card.cardType);

        this.upgradeProposals = upgradeProposalCreator.getProposals(inventoryItem);

        button15 = (Button) container.findViewById(R.id.upgrader_x15);
        button2 = (Button) container.findViewById(R.id.upgrader_x2);
        button4 = (Button) container.findViewById(R.id.upgrader_x4);
        button5 = (Button) container.findViewById(R.id.upgrader_x5);
        button7 = (Button) container.findViewById(R.id.upgrader_x7);

        initButton(button15, 0);
        initButton(button2, 1);
        initButton(button4, 2);
        initButton(button5, 3);
        initButton(button7, 4);
        button15.setOnClickListener(createOnClickListenerForMuliplierButton(button15, 0));
        button2.setOnClickListener(createOnClickListenerForMuliplierButton(button2, 1));
        button4.setOnClickListener(createOnClickListenerForMuliplierButton(button4, 2));
        button5.setOnClickListener(createOnClickListenerForMuliplierButton(button5, 3));
        button7.setOnClickListener(createOnClickListenerForMuliplierButton(button7, 4));

        PriceDao priceDao = appManager.getPriceDao();
        newSkinPriceTextView = (TextView) container.findViewById(R.id.new_skin_price);
        newSkinPriceTextView.setText(priceDao.getCardPrice(currentProposal.proposalItem.card) + " SC");
        ((TextView) container.findViewById(R.id.old_skin_price)).setText(priceDao.getCardPrice(inventoryItem.card) + " SC");
        newSkinView = (ViewGroup) container.findViewById(R.id.new_skin);
        // Posted for the same reason as the old-skin preview: the new-skin view's height is needed
        // as the card size.
        newSkinView.post(new Runnable() {
            @Override
            public void run() {
                initSkin(newSkinView, currentProposal.proposalItem, newSkinView.getHeight());
            }
        });
        initButtonsColors();

        container.findViewById(R.id.upgrade_skin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(clicked) {
                    return;
                }
                clicked = true;

                // This local mainView is the main_frame view and shadows the field of the same
                // name. The blur, spinner, counter and results are all added to it.
                final ViewGroup mainView = (ViewGroup) container.findViewById(R.id.main_frame);
                container.findViewById(R.id.new_card_text_view).setVisibility(View.GONE);
                container.findViewById(R.id.old_card_text_view).setVisibility(View.GONE);

                Blurry.with(mainActivity).radius(25).onto(mainView);

                // The outcome is decided here, at the press, using the selected multiplier. The
                // countdown that follows only presents it. The inventory is changed only when the
                // tick reaches zero, so stopping the fragment earlier cancels that change.
                final boolean success = upgradeProposalCreator.upgrade(currentProposal.multiplier);
                final ProgressBar progressBar = getProgressBar();

                mainView.addView(progressBar);

                final TextView textView = getTextViewForCounter(mainView);
                mainView.addView(textView);

                // Ticks once per second: counts down, then shows the result, then the result message.
                handlerTick = new Handler();
                handlerTick.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        secondsLeft--;
                        if(secondsLeft == 0) {
                            progressBar.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            if(success) {
                                // The original card leaves the inventory in both branches. Only a
                                // win adds the proposed card.
                                appManager.getCardService().removeFromInventory(inventoryItem);
                                // The new inventory id is stored on the proposal item, so a "once
                                // more" run starts from the card that was actually added.
                                currentProposal.proposalItem.inventoryId = appManager.getCardService().addToInventory(currentProposal.proposalItem.card);
                                mainActivity.checkAchivements();
                            } else {
                                appManager.getCardService().removeFromInventory(inventoryItem);
                            }

                            View imageView;
                            if(success) {
                                imageView = getSkinImageView(mainView, currentProposal.proposalItem);
                            } else {
                                // The cross view starts fully transparent, and the animator below
                                // fades it in.
                                imageView = getCrossImageView(mainView);
                            }
                            mainView.addView(imageView);

                            AnimatorSet animatorSet = new AnimatorSet();
                            // Scale from 45% to full size while alpha goes from 0 to 1, all over
                            // 500 ms.
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(imageView, "scaleX", 0.45f, 1f),
                                    ObjectAnimator.ofFloat(imageView, "scaleY", 0.45f, 1f),
                                    ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f)
                            );
                            animatorSet.setDuration(500);
                            animatorSet.start();

                        } else if(secondsLeft < 0) {
                            TextView textView = getTextViewForUpgradeResult(mainView, !success);
                            mainView.addView(textView);
                            if(success) {
                                MissionManager.increaseMissionCount(appManager.getStateService(), UpgraderMission.class);
                                // A fresh creator is built only to ask whether the won card has
                                // any upgrade proposals of its own. The "once more" button appears
                                // only if it does.
                                UpgradeProposalCreator upgradeProposalCreator = new UpgradeProposalCreator(mainActivity.rand, appManager.getCardDao(), appManager.getPriceDao(), inventoryItem.card.cardType);
                                Map<Integer, UpgradeProposalCreator.UpgradeProposal> upgradeProposals = upgradeProposalCreator.getProposals(currentProposal.proposalItem);
                                if(!upgradeProposals.isEmpty()) {
                                    Button button = getOnceMoreButton(mainView);
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Hands the won card to the activity before
                                            // navigating, because the next draw screen reads
                                            // mainActivity.upgraderItem in showDraw.
                                            mainActivity.upgraderItem = currentProposal.proposalItem;
                                            mainActivity.gotoUpgraderDraw();
                                        }
                                    });
                                    mainView.addView(button);
                                }
                            }
                            // Returning without reposting ends the tick loop after the message is
                            // shown.
                            return;
                        } else {
                            textView.setText(String.valueOf(secondsLeft));
                        }
                        // Reschedules the same runnable one second later. This keeps the chain
                        // going until the return at secondsLeft < 0.
                        handlerTick.postDelayed(this, 1000);
                    }
                }, 1000);

            }
        });
    }

    @NonNull
    private ImageView getCrossImageView(ViewGroup mainView) {
        ImageView imageView = new ImageView(mainActivity);
        int size = mainView.getWidth()/4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.red_cross);
        imageView.setAlpha(0f);
        return imageView;
    }

    @NonNull
    private RelativeLayout getSkinImageView(ViewGroup mainView, InventoryCard proposalItem) {
        RelativeLayout imageView = new RelativeLayout(mainActivity);
        int size = mainView.getWidth()/3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layoutParams);
        initSkin(imageView, proposalItem, size);
        return imageView;
    }

    @NonNull
    private ProgressBar getProgressBar() {
        ProgressBar progressBar = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        return progressBar;
    }

    @NonNull
    private Button getOnceMoreButton(View mainView) {
        Button button = new Button(mainActivity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        button.setText(R.string.once_more);
        button.setBackgroundResource(R.drawable.custom_button_green);

        layoutParams.setMargins(0, 0, 0, mainView.getHeight()/20);
        button.setLayoutParams(layoutParams);
        return button;
    }

    @NonNull
    private TextView getTextViewForCounter(ViewGroup mainView) {
        final TextView textView = new TextView(mainActivity);
        int fontSize = mainView.getWidth()/16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(secondsLeft));
        return textView;
    }

    @NonNull
    private TextView getTextViewForUpgradeResult(ViewGroup mainView, boolean failed) {
        final TextView textView = new TextView(mainActivity);
        int fontSize = mainView.getWidth()/16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, mainView.getHeight()*2/3, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(failed?R.string.you_failed_your_upgrade:R.string.skin_has_been_upgraded);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }

    /**
     * Each listener captures its slot index. After an upgrade press it does nothing. Otherwise it
     * selects that slot's proposal, recolours the buttons, redraws the preview and updates the
     * price text.
     */
    private View.OnClickListener createOnClickListenerForMuliplierButton(final Button button, final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(clicked) {
                    return;
                }

                currentProposal = upgradeProposals.get(index);
                currentIndex = index;
                initButtonsColors();
                initSkin(newSkinView, currentProposal.proposalItem, newSkinView.getHeight());
                newSkinPriceTextView.setText(appManager.getPriceDao().getCardPrice(currentProposal.proposalItem.card) + " SC");
            }
        };
    }

    /**
     * The selected slot turns green and every other slot orange. Buttons hidden by initButton are
     * recoloured too.
     */
    private void initButtonsColors() {
        button15.setBackgroundResource(currentIndex ==0?R.drawable.custom_button_green:R.drawable.custom_button_orange);
        button2.setBackgroundResource(currentIndex ==1?R.drawable.custom_button_green:R.drawable.custom_button_orange);
        button4.setBackgroundResource(currentIndex ==2?R.drawable.custom_button_green:R.drawable.custom_button_orange);
        button5.setBackgroundResource(currentIndex ==3?R.drawable.custom_button_green:R.drawable.custom_button_orange);
        button7.setBackgroundResource(currentIndex ==4?R.drawable.custom_button_green:R.drawable.custom_button_orange);
    }

    /**
     * An absent slot hides the button. A present slot labels the button from its multiplier and
     * becomes the selection only if none has been chosen yet.
     */
    private void initButton(Button button, int index) {
        if(!upgradeProposals.containsKey(index)) {
            button.setVisibility(View.GONE);
        } else {
            UpgradeProposalCreator.UpgradeProposal upgradeProposal = upgradeProposals.get(index);
            button.setText(convertMultiplierToNumericStr(upgradeProposal.multiplier));
            if(currentProposal == null) {
                currentIndex = index;
                this.currentProposal = upgradeProposal;
            }
        }
    }

    /**
     * Divides 10000 by the multiplier using integer division and appends "%". For example 200
     * gives "50%" and 150 gives "66%", with the fraction dropped.
     */
    private String convertMultiplierToNumericStr(int multiplier) {
        return ((100*100)/multiplier) + "%";
    }

    /**
     * Clears the container first, so repeated calls, such as on each multiplier click, replace the
     * card instead of stacking another one. heightPx is used for both dimensions.
     */
    private void initSkin(ViewGroup skinView, InventoryCard inventoryItem, int heightPx) {
        skinView.removeAllViews();
        CardGridFiller.showInView(appManager.getCardService(), this, skinView, inventoryItem.card, heightPx, heightPx);
    }

    @Override
    public void onStop() {
        // Drops pending ticks so the countdown runnable cannot touch the inventory or views after
        // the fragment stops. The field is null until the upgrade button has been pressed.
        if(handlerTick != null) {
            handlerTick.removeCallbacksAndMessages(null);
        }
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
