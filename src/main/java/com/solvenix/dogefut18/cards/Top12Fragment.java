/*
 * Shows the top-12 player score and the matching card grid. onCreateView inflates the layout and
 * takes the card service from the application's AppManager. On first creation, onViewCreated finds
 * the pack panel inside the parent container and posts initViews to that container, so the grid is
 * built on a later turn of the UI message queue, once the fragment's view has been added.
 * initViews fills the score line, wires the leaderboard button and fills either a card grid or an
 * empty-tab message. onStop unbinds the layout's drawables.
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

public class Top12Fragment extends Fragment {

    private ViewGroup mainView;
    private OpenPackApplication application;
    private CardService cardService;
    private ViewGroup container;
    private RelativeLayout packPanel;
    private PackViewFactory viewFactory;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because onViewCreated looks up the pack panel in the parent container and posts to
        // it, not to the fragment's own view.
        this.container = container;
        mainView = (ViewGroup) inflater.inflate(R.layout.top_12_layout, container, false);
        application = (OpenPackApplication) getContext().getApplicationContext();
        cardService = application.getAppManager().getCardService();
        viewFactory = new PackViewFactory(getActivity());
        return mainView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The panel lookup and grid build happen only on first creation; after a restore, this
        // method builds nothing.
        if (savedInstanceState == null) {
            packPanel = (RelativeLayout) container.findViewById(R.id.pack_panel);

            // Posting defers initViews until the fragment's view is attached to the container, so
            // the lookups by id in initViews can find the views.
            container.post(new Runnable() {
                @Override
                public void run() {
                    initViews(container);
                }
            });
        }
    }

    /**
     * Views are looked up on v, which here is the parent container rather than the inflated
     * layout.
     */
    public void initViews(View v){
        int val = cardService.getTop12Players().price;

        CardGridFiller cardGridFiller = new CardGridFiller(cardService, 4, 3, 20, 20, packPanel, this);

        PackInfo packInfo = cardService.getTop12Players();

        View leaderboardButton = v.findViewById(R.id.best_pack_leaderboard);
        // The score is submitted before the leaderboard opens.
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity mainActivity = ((MainActivity) getActivity());
                mainActivity.submitScoreTop12();
                mainActivity.showTop12Leaderboard();
            }
        });


        TextView packInfoDescription = (TextView) v.findViewById(R.id.pack_info_score);
        // For a price of 350 this reads as the top12 string, then ": 350 ", then the points
        // string.
        String desc = getString(R.string.top12)+ ": "+ val+" "+getString(R.string.points);
        packInfoDescription.setText(desc);

        // Cards are shown only when pack info exists and its price is 12 or more; otherwise the
        // panel gets the not_enough_cards text at a size from cardGridFiller.scale(40).
        if(packInfo != null && packInfo.price >=12) {
            cardGridFiller.fillCardsGrid(packInfo.cards, false, true);
        } else {
            packPanel.addView(viewFactory.newTextViewEmptyTab(cardGridFiller.scale(40), getString(R.string.not_enough_cards)));
        }
    }

    @Override
    public void onStop() {
        // Drawables of the inflated layout are released each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
