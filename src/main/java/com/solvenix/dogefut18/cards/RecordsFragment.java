/*
 * Shows the player's record packs in one tab with two toggles: the best single pack and the top 12
 * players. onCreateView inflates the layout and gets the CardService from the application.
 * onViewCreated wires the toggles and posts the first render of the best-pack tab. Each render
 * reads a pack from CardService, rewrites the score label, rebinds the leaderboard button and
 * refills packPanel with either the card grid or an empty-tab message. onStop releases the
 * drawables of the inflated tree.
 */
package com.solvenix.dogefut18.cards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.PackInfo;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class RecordsFragment extends Fragment {

    private RelativeLayout packPanel;
    private MainActivity mainActivity;
    private OpenPackApplication application;
    private CardService cardService;
    private ViewGroup container;
    private PackViewFactory viewFactory;
    private ViewGroup mainView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent is kept because the buttons, score label and pack panel are later looked up
        // through it rather than through mainView.
        this.container = container;
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        mainView = (ViewGroup) inflater.inflate(R.layout.records_layout, container, false);

        application = (OpenPackApplication) getContext().getApplicationContext();
        cardService = application.getAppManager().getCardService();

        viewFactory = new PackViewFactory(getActivity());
        mainActivity = (MainActivity) getActivity();
        // Reports this screen to Firebase Analytics under the class's simple name.
        mainActivity.firebaseAnalytics.setCurrentScreen(
                mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final View bestPackButton = container.findViewById(R.id.best_pack_button);
        final View top12Button = container.findViewById(R.id.top_12_button);

        // Each toggle renders its tab and swaps the two backgrounds: green marks the active tab
        // and orange the other.
        bestPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               initViewsBestScore(container);
                bestPackButton.setBackgroundResource(R.drawable.custom_button_green);
                top12Button.setBackgroundResource(R.drawable.custom_button_orange);
            }
        });

        top12Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViewsTop12(container);
                top12Button.setBackgroundResource(R.drawable.custom_button_green);
                bestPackButton.setBackgroundResource(R.drawable.custom_button_orange);
            }
        });

        // Only a fresh creation looks up packPanel and draws the first tab. The render is posted
        // to the container's queue, so it runs after onViewCreated has returned.
        if (savedInstanceState == null) {
            packPanel = (RelativeLayout) container.findViewById(R.id.pack_panel);
            container.post(new Runnable() {
                @Override
                public void run() {
                    initViewsBestScore(container);
                }
            });
        }
    }

    /**
     * Renders the top-12 tab from cardService.getTop12Players(); the price of that pack is shown
     * as the score.
     */
    public void initViewsTop12(View container) {
        int bestPackScore = cardService.getTop12Players().price;
        CardGridFiller cardGridFiller = new CardGridFiller(cardService, 4, 3, 20, 20, packPanel, this);
        PackInfo packInfo = cardService.getTop12Players();

        View leaderboardButton = container.findViewById(R.id.best_pack_leaderboard);
        // The listener is replaced on every render so the shared leaderboard button follows the
        // active tab. Here the score is submitted before the top-12 board opens.
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.submitScoreTop12();
                mainActivity.showTop12Leaderboard();
            }
        });

        TextView packInfoScore = (TextView) container.findViewById(R.id.pack_info_score);
        packInfoScore.setText(getString(R.string.top12) + ": " + bestPackScore + " " + getString(R.string.points));
        // Old content is cleared first, so switching tabs never stacks a grid on top of an earlier
        // one.
        packPanel.removeAllViews();
        // A missing pack or a price under 12 shows the "not enough cards" message instead of the
        // grid. E.g. price 11 shows the message, while 12 fills the grid.
        if (packInfo == null || packInfo.price < 12) {
            TextView emptyTextView = viewFactory.newTextViewEmptyTab(cardGridFiller.scale(40), getString(R.string.not_enough_cards));
            packPanel.addView(emptyTextView);
        } else {
            cardGridFiller.fillCardsGrid(packInfo.cards, false, true);
        }
    }

    /**
     * Renders the best-pack tab from cardService.getBestPack(), labeled with getBestPackScore().
     */
    public void initViewsBestScore(View container) {
        int bestPackScore = cardService.getBestPackScore();
        CardGridFiller cardGridFiller = new CardGridFiller(cardService, 4, 3, 20, 20, packPanel, this);
        PackInfo packInfo = cardService.getBestPack();

        View leaderboardButton = container.findViewById(R.id.best_pack_leaderboard);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showBestPackLeaderboard();
            }
        });

        TextView packInfoScore = (TextView) container.findViewById(R.id.pack_info_score);
        packInfoScore.setText(getString(R.string.your_best_pack) + bestPackScore + " " + getString(R.string.points));
        packPanel.removeAllViews();
        // A null pack or one priced 0 shows the "no packs" message, at text size scale(40),
        // instead of the grid.
        if (packInfo == null || packInfo.price == 0) {
            TextView emptyTextView = viewFactory.newTextViewEmptyTab(cardGridFiller.scale(40), getString(R.string.no_packs));
            packPanel.addView(emptyTextView);
        } else {
            cardGridFiller.fillCardsGrid(packInfo.cards, false, true);
        }
    }

    @Override
    public void onStop() {
        // Drawables in the inflated tree are released when the fragment stops, before the
        // superclass callback runs.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
