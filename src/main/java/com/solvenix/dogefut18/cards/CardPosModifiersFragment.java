/*
 * Screen for one inventory card: draws it, then offers up to two position changes taken from
 * CardPosModifiersDao for the card's current changed position. Each option is only usable when the
 * card service returns an owned item id for that (position, target) pair. Tapping a usable option
 * asks for confirmation, then fades the position label out and in, stores the new position,
 * removes the consumed item and redraws the options. showDraw must run before showModifiers
 * because the click handlers capture positionView.
 */
package com.solvenix.dogefut18.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.menu.OfflineMenuFragment;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.List;

public class CardPosModifiersFragment extends Fragment {

    /**
     * Duration in ms of each half of the label swap, so a full swap takes 1200 ms with the text
     * changing at 600 ms.
     */
    private static final int FADE_IN_OUT_DURATION = 600;
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private AppManager appManager;
    private MainActivity mainActivity;

    private AlertDialog alertDialog;
    private Card card;
    private InventoryCard inventoryCard;
    /**
     * Card label (the league text view) that shows the position. It is set in showDraw and
     * animated by changeCardPosition.
     */
    private TextView positionView;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        this.mainView = (ViewGroup) inflater.inflate(R.layout.card_changer_layout, container, false);

        this.appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        this.mainActivity = (MainActivity) getActivity();

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        // Depends on MainActivity.cardPosInventoryId being set before this fragment is shown. The
        // card is resolved once here and reused for every later change.
        inventoryCard = mainActivity.getAppManager().getCardService().getInventoryCard(mainActivity.cardPosInventoryId);
        card = inventoryCard.card;
        return this.mainView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the card only on first creation; a restored instance skips showDraw.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        // Inflated without a parent; OfflineMenuFragment.showTotwCard receives it along with the
        // career_card container.
        final ViewGroup resultLayout = (ViewGroup) inflater.inflate(R.layout.sb_card, null);
        final ViewGroup parentView = (ViewGroup) mainView.findViewById(R.id.career_card);
        OfflineMenuFragment.showTotwCard(mainActivity, card, parentView, resultLayout);

        TextView name = (TextView) resultLayout.findViewById(R.id.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // The league field is reused to display the position and is kept in a field because later
        // position changes animate it.
        positionView = (TextView) resultLayout.findViewById(R.id.league);
        positionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        TextView club = (TextView) resultLayout.findViewById(R.id.club);
        club.setText("");

        TextView rating = (TextView) resultLayout.findViewById(R.id.rating);
        rating.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Must come after positionView is assigned, since setModifyPositionOnClick captures it for
        // the animation.
        showModifiers();


        final ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // Scaling width is the screen width in dp times 1.4, e.g. 360 dp gives 504.
        int width = (int) (activityUtils.getWidthInDp() * 1.4f);
        OfflineMenuFragment.scaleNoLength(name, width);
        OfflineMenuFragment.scaleNoLength(positionView, width);
        OfflineMenuFragment.scaleNoLength(rating, width);
    }

    /**
     * Rebuilds both option slots from the card's current position. With no modifiers it shows
     * no_cards_text and hides the first box and the plus sign. With one, only the first slot
     * shows. With two or more, both show and any beyond the second are ignored. It is rerun after
     * each change, and calling setOnClickListener again replaces the old listeners.
     */
    public void showModifiers() {
        final View firstCard = mainView.findViewById(R.id.first_card);
        final TextView modifier1 = (TextView) firstCard.findViewById(R.id.modifier);
        final View secondCard = mainView.findViewById(R.id.second_card);
        final TextView modifier2 = (TextView) secondCard.findViewById(R.id.modifier);


        // Read fresh on each call, so after a change the options follow the new position. A
        // position absent from the table, e.g. "GK", gives an empty list.
        final String position = inventoryCard.getChangedPosition();
        List<String> modifiers = CardPosModifiersDao.getModifiers(position);
        if (modifiers.size() < 2) {
            mainView.findViewById(R.id.second_card_box).setVisibility(View.GONE);
            mainView.findViewById(R.id.second_card_box2).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.second_card_box).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.second_card_box2).setVisibility(View.VISIBLE);
        }
        if (modifiers.isEmpty()) {
            mainView.findViewById(R.id.no_cards_text).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.first_card_box).setVisibility(View.GONE);
            mainView.findViewById(R.id.plus).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.no_cards_text).setVisibility(View.GONE);
            mainView.findViewById(R.id.first_card_box).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.plus).setVisibility(View.VISIBLE);

            // Label reads "<current> - <target>", e.g. "LW - LM" for a card now at LW.
            modifier1.setText(inventoryCard.getChangedPosition() + " - " + modifiers.get(0));
            final Integer cardId1 = appManager.getCardService().getIdForChangePosItem(position, modifiers.get(0));
            // The glass overlay covers the option when the player owns no matching item (null id).
            int glassVisibility = cardId1 != null ? View.GONE : View.VISIBLE;
            firstCard.findViewById(R.id.pos_glass).setVisibility(glassVisibility);
            setModifyPositionOnClick(firstCard, positionView, modifiers.get(0), cardId1);

            if (modifiers.size() < 2) {
                mainView.findViewById(R.id.second_card_box).setVisibility(View.GONE);
                mainView.findViewById(R.id.second_card_box2).setVisibility(View.GONE);
            } else {
                mainView.findViewById(R.id.second_card_box).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.second_card_box2).setVisibility(View.VISIBLE);
                final Integer cardId2 = appManager.getCardService().getIdForChangePosItem(position, modifiers.get(1));
                int glassVisibility2 = cardId2 == null ? View.VISIBLE : View.GONE;
                secondCard.findViewById(R.id.pos_glass).setVisibility(glassVisibility2);
                setModifyPositionOnClick(secondCard, positionView, modifiers.get(1), cardId2);

                modifier2.setText(inventoryCard.getChangedPosition() + " - " + modifiers.get(1));
            }
        }

    }

    /**
     * Wires one option slot. A null posCardId only shows a toast; otherwise a confirmation dialog
     * leads to changeCardPosition.
     */
    private void setModifyPositionOnClick(final View view, final TextView positionView, final String toPosition, final Integer posCardId) {
        view.setOnClickListener(new View.OnClickListener() {

            // Per-listener guard so repeated taps cannot open more than one dialog for the same
            // slot.
            boolean clicked = false;

            @Override
            public void onClick(View view) {

                if (posCardId == null) {
                    Toast.makeText(mainActivity, R.string.card_pos_not_have_card, Toast.LENGTH_SHORT).show();
                } else {
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                    alertDialogBuilder.setTitle(R.string.change_position);
                    alertDialogBuilder.setMessage(R.string.would_you_like_change_pos);
                    alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeCardPosition(positionView, toPosition, posCardId);
                        }
                    });

                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only "No" resets the guard. After "Yes" the guard stays set until
                            // showModifiers installs a fresh listener at the end of the animation.
                            clicked = false;
                        }
                    });

                    alertDialog = alertDialogBuilder.create();

                    // Not cancelable, so the dialog closes only through its buttons or the dismiss
                    // in onStop.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }

            }
        });

    }

    /**
     * Starts the label animation, then immediately persists the new position and removes the
     * consumed item, without waiting for the animation. posCardId is non-null here because only
     * the "Yes" path for a non-null id calls this.
     */
    public void changeCardPosition(TextView postionView, String newPosition, Integer posCardId) {
        final AnimatorSet fadeInOut = createFadeOutInAnimator(postionView, newPosition);
        fadeInOut.start();
        appManager.getCardService().updateChangedPosition(inventoryCard, newPosition);
        // The in-memory field is updated too, because showModifiers reads getChangedPosition to
        // pick the next options.
        inventoryCard.changedPosition = newPosition;
        appManager.getCardService().removeInventoryItem(posCardId.intValue());
        // Attaching this after start() still works because the set finishes on a later frame. On
        // end it confirms with a toast and rebuilds the options for the new position.
        fadeInOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Toast.makeText(mainActivity, R.string.card_pos_has_been_changed, Toast.LENGTH_SHORT).show();
                showModifiers();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Builds a 600 ms alpha fade from 1 to 0, then a 600 ms fade from 0 to 1, run in sequence on
     * the label.
     */
    private AnimatorSet createFadeOutInAnimator(final TextView postionView, final String newPosition) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(postionView, "alpha", 1f, 0f);
        fadeOut.setDuration(FADE_IN_OUT_DURATION);

        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps the text while the label is fully transparent, so the new position appears
                // only during the fade-in.
                postionView.setText(newPosition);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(postionView, "alpha", 0f, 1f);
        fadeIn.setDuration(FADE_IN_OUT_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeOut, fadeIn);
        return animatorSet;

    }

    @Override
    public void onStop () {
        // Dismisses any open confirmation dialog so it does not stay on screen after the fragment
        // stops.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        ActivityUtils.unbindDrawables(mainView);

        super.onStop();
    }
}
