/*
 * Shows the player's best pack score and that pack's cards, both read from CardService, plus a
 * button that opens the best pack leaderboard. onCreateView inflates the layout, resolves the
 * services and logs the screen name to analytics; onViewCreated defers initViews onto the parent
 * container's queue; onStop unbinds drawables from the inflated view.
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

public class BestPackFragment extends Fragment {

    private ViewGroup mainView;
    private RelativeLayout packPanel;
    private ViewGroup container;
    private OpenPackApplication application;
    private CardService cardService;
    private PackViewFactory viewFactory;
    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        // Inflated without attaching; the parent container is kept because later lookups search it
        // rather than mainView.
        mainView = (ViewGroup) inflater.inflate(R.layout.best_pack_layout, container, false);

        application = (OpenPackApplication) getContext().getApplicationContext();
        cardService = application.getAppManager().getCardService();
        viewFactory = new PackViewFactory(getActivity());
        mainActivity = (MainActivity) getActivity();

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs only on a fresh creation; when saved state is restored, the panel is not filled
        // again.
        if (savedInstanceState == null) {
            packPanel = container.findViewById(R.id.pack_panel);

            // Posting defers the fill until the container's message queue runs it, instead of
            // running it inside onViewCreated.
            container.post(new Runnable() {
                @Override
                public void run() {
                    initViews(container);
                }
            });
        }
    }

    public void initViews(View container2) {
        int bestPackScore = cardService.getBestPackScore();

        CardGridFiller mainCardGridFiller = new CardGridFiller(cardService, 4, 3, 20, 20,
                packPanel, this);

        final PackInfo packInfo = cardService.getBestPack();

        View seasonLeagueView = container2.findViewById(R.id.best_pack_leaderboard);
        seasonLeagueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showBestPackLeaderboard();
            }
        });

        TextView textScore = container2.findViewById(R.id.pack_info_score);
        // Score text is the localized prefix, the score, a space and the localized unit.
        textScore.setText(getString(R.string.your_best_pack) + bestPackScore + " " + getString(R.string.points));

        // A missing pack or one with price 0 counts as no best pack and shows the empty message
        // instead of the card grid.
        if (packInfo != null && packInfo.price != 0) {
            mainCardGridFiller.fillCardsGrid(packInfo.cards, false, true);
        } else {
            packPanel.addView(viewFactory.newTextViewEmptyTab(mainCardGridFiller.scale(40),
                    getString(R.string.no_packs)));
        }
    }

    @Override
    public void onStop() {
        // Releases the drawables of the inflated views each time the fragment stops.
        ActivityUtils.unbindDrawables(mainView);

        super.onStop();
    }


}
