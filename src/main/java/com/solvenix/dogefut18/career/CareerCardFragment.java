/*
 * Shows the player's career card and its XP progress. onCreateView reads the career Card from
 * AppManager. It fills the flag, face, club crest, rating, name, position and the six attributes,
 * coloured by card type and labelled for goalkeepers when needed. It sizes the XP bar from the
 * current XP level and wires the reset and change-club buttons. After layout, showDraw fits the
 * text sizes. Changing club swaps the main frame for a grid of owned clubs; picking one stores its
 * id, swaps back and redraws the crest. Reset asks for confirmation, then clears the career and
 * goes back.
 */
package com.solvenix.dogefut18.career;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.adapter.ItemsAdapter;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cards.NewCollectionFragment;
import com.solvenix.dogefut18.cards.PackViewFactory;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CareerCardFragment extends Fragment {

    private ViewGroup mainView;
    private MainActivity mainActivity;
    private ViewGroup container;
    private AppManager appManager;
    private LayoutInflater inflater;

    private TextView cardPositionView;
    private ImageView cardNationView;
    private TextView cardRatingView;
    private TextView cardPacView;
    private TextView cardShoView;
    private TextView cardDriView;
    private TextView cardDefView;
    private TextView cardPhyView;
    private TextView cardPasView;
    private TextView cardNameView;
    private ImageView cardFaceView;
    private TextView cardClubTextView;
    private View cardImage;
    /**
     * clubsFrame and mainFrame are alternative panels: showClubs shows the first and hides the
     * second, and a club tap reverses that.
     */
    private View clubsFrame;
    private View mainFrame;
    private View cardClubView;

    /**
     * Kept as a field so the click listener can map a grid position to an item; the adapter
     * receives this same sorted list.
     */
    private List<InventoryItem> inventoryItems;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.career_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        cardImage = mainView.findViewById(R.id.card_image);
        gridView = (GridView) mainView.findViewById(R.id.gridview);
        mainFrame = mainView.findViewById(R.id.main_frame);
        clubsFrame = mainView.findViewById(R.id.choose_club_frame);

        ActivityUtils actUtils = new ActivityUtils(mainActivity);

        Card card = mainActivity.getAppManager().getCareerCard();

        // At an overall of 64 or more, the level bar is hidden and the coming-soon button is shown
        // instead.
        if(card.overall >= 64) {
            mainView.findViewById(R.id.level_progress).setVisibility(View.GONE);
            mainView.findViewById(R.id.comming_soon_button).setVisibility(View.VISIBLE);
        }

        CardType colorCard = card.cardType;
        // The card background image is chosen from the card type.
        cardImage.setBackgroundDrawable(actUtils.getPngCard(Card.getCardFileName(colorCard)));

        cardClubTextView = (TextView) mainView.findViewById(R.id.club_text);
        cardNationView = (ImageView) mainView.findViewById(R.id.nation);
        cardPositionView = (TextView) mainView.findViewById(R.id.position);
        cardClubView = mainView.findViewById(R.id.club);
        cardFaceView = (ImageView) mainView.findViewById(R.id.face);
        cardRatingView = (TextView) mainView.findViewById(R.id.rating);
        cardNameView = (TextView) mainView.findViewById(R.id.name);


        cardNationView.setImageDrawable(actUtils.getPngFlag("f_" + card.nationId));
        cardFaceView.setImageDrawable(appManager.getDogeImage(mainActivity, colorCard));
        // A club id of 0 leaves the crest unset; otherwise the crest is loaded from the "herb"
        // asset folder under the club id.
        if(card.clubId != 0) {
            cardClubView.setBackgroundDrawable(actUtils.getPngImageFromAsset("herb", String.valueOf(card.clubId)));
        }

        cardPacView = (TextView) mainView.findViewById(R.id.att_pac);
        cardShoView = (TextView) mainView.findViewById(R.id.att_sho);
        cardDriView = (TextView) mainView.findViewById(R.id.att_dri);
        cardDefView = (TextView) mainView.findViewById(R.id.att_def);
        cardPhyView = (TextView) mainView.findViewById(R.id.att_phy);
        cardPasView = (TextView) mainView.findViewById(R.id.att_pas);

        cardNameView.setTextColor(PackViewFactory.getColorForCardName(colorCard));
        cardRatingView.setTextColor(PackViewFactory.getColorForCardOverallAndPostion(colorCard));
        cardPositionView.setTextColor(PackViewFactory.getColorForCardOverallAndPostion(colorCard));
        cardClubTextView.setTextColor(PackViewFactory.getColorForCardOverallAndPostion(colorCard));
        cardPacView.setTextColor(PackViewFactory.getColorForCardType(colorCard));
        cardShoView.setTextColor(PackViewFactory.getColorForCardType(colorCard));
        cardDriView.setTextColor(PackViewFactory.getColorForCardType(colorCard));
        cardDefView.setTextColor(PackViewFactory.getColorForCardType(colorCard));
        cardPhyView.setTextColor(PackViewFactory.getColorForCardType(colorCard));
        cardPasView.setTextColor(PackViewFactory.getColorForCardType(colorCard));

        cardRatingView.setText(String.valueOf(card.overall));
        cardNameView.setText(card.name);
        cardPositionView.setText(card.position);

        // Attributes are read by index from Card.attributes, so the locals are right only while
        // that list keeps this order: pace, dribbling, shooting, defending, passing, physical.
        int pace = card.vals.get(Card.attributes.get(0));
        int driblling = card.vals.get(Card.attributes.get(1));
        int shooting = card.vals.get(Card.attributes.get(2));
        int defending = card.vals.get(Card.attributes.get(3));
        int passing = card.vals.get(Card.attributes.get(4));
        int physical = card.vals.get(Card.attributes.get(5));

        // Goalkeeper cards keep the same six values but label each slot with a different string
        // resource.
        boolean isGoalkeeper = "GK".equals(card.position);

        cardPacView.setText(pace + " " + mainActivity.getString(isGoalkeeper ? R.string.div : R.string.pac));
        cardDriView.setText(driblling + " " + mainActivity.getString(isGoalkeeper ? R.string.ref : R.string.dri));
        cardDefView.setText(defending + " " + mainActivity.getString(isGoalkeeper ? R.string.han : R.string.def));
        cardShoView.setText(shooting + " " + mainActivity.getString(isGoalkeeper ? R.string.spe : R.string.sho));
        cardPasView.setText(passing + " " + mainActivity.getString(isGoalkeeper ? R.string.kic : R.string.pas));
        cardPhyView.setText(physical + " " + mainActivity.getString(isGoalkeeper ? R.string.pos : R.string.phy));

        View progressBar = mainView.findViewById(R.id.progress_bar2);
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) progressBar.getLayoutParams();

        PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
        long xp = mainActivity.getStateService().getXP();
        XPLevel xpLevel = XPLevel.getLevelForXP(xp);
        // The bar width is the share of the current level already covered. Example: xpFrom 100,
        // xpTo 300, xp 150 gives 50 / 200 = 0.25, a quarter-width bar. The float cast keeps the
        // division from being integer division, which would give 0.
        info.widthPercent = (xp - xpLevel.xpFrom) / ((float) (xpLevel.xpTo - xpLevel.xpFrom));

        TextView xpTextView = (TextView) mainView.findViewById(R.id.xp_text);
        TextView levelTextView = (TextView) mainView.findViewById(R.id.level_text);
        levelTextView.setText(String.valueOf(xpLevel.level));
        // Shows total XP against the level's upper bound, for example "150/300 XP", not progress
        // within the level.
        xpTextView.setText(xp + "/" + xpLevel.xpTo + " XP");

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);

        mainView.findViewById(R.id.reset_career).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCareer();
            }
        });

        mainView.findViewById(R.id.change_club).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClubs();
            }
        });
        return mainView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            // showDraw runs once layout has completed, when the views have sizes. The listener is
            // not removed, so it runs again after every later global layout.
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showDraw();

                }
            });
        }
    }

    /**
     * Each text view is fitted with its own factor: 0.8 for the rating, 0.6 for the name, 0.7 for
     * position and club, and 0.5 for all six attributes.
     */
    public void showDraw() {
        NewCollectionFragment.autoTextSize(cardNameView, 0.6f);
        NewCollectionFragment.autoTextSize(cardPositionView, 0.7f);
        NewCollectionFragment.autoTextSize(cardClubTextView, 0.7f);
        NewCollectionFragment.autoTextSize(cardRatingView, 0.8f);
        NewCollectionFragment.autoTextSize(cardPacView, 0.5f);
        NewCollectionFragment.autoTextSize(cardShoView, 0.5f);
        NewCollectionFragment.autoTextSize(cardDriView, 0.5f);
        NewCollectionFragment.autoTextSize(cardDefView, 0.5f);
        NewCollectionFragment.autoTextSize(cardPhyView, 0.5f);
        NewCollectionFragment.autoTextSize(cardPasView, 0.5f);
    }

    /**
     * Asks for confirmation. Yes clears the career state and then leaves the screen through
     * onBackPressed; No only closes the dialog.
     */
    private void resetCareer() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setIcon(R.drawable.ic_action_about);
        alertDialog.setTitle(R.string.delete_card);
        alertDialog.setMessage(R.string.delete_card_long);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mainActivity.getAppManager().getStateService().clearCareer();
                mainActivity.onBackPressed();
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }


    /**
     * Each call fetches the owned club list again and sorts it by club rarity through
     * CardService.compareInts before showing it.
     */
    private void showClubs() {
        clubsFrame.setVisibility(View.VISIBLE);
        mainFrame.setVisibility(View.GONE);

        inventoryItems = appManager.getCardService().getInventoryClubList();
        Collections.sort(inventoryItems, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem o1, InventoryItem o2) {
                return CardService.compareInts(o1.club.rarity, o2.club.rarity);
            }
        });

        // With no clubs, the no_packs_info view, looked up in the container, is shown and the grid
        // is hidden without an adapter.
        if (inventoryItems.size() == 0) {
            container.findViewById(R.id.no_packs_info).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setAdapter(new ItemsAdapter(inventoryItems, getActivity(), inflater, appManager.getLeagueDao()));
        }

        // The list position indexes inventoryItems directly, which matches the grid because the
        // adapter was built from that same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                InventoryItem inventoryItem = inventoryItems.get(position);
                // The new club id is saved first, then the frames swap back and only the crest is
                // redrawn; the other card views are left as they were.
                appManager.getStateService().changeCareerClubId(inventoryItem.club.id);
                clubsFrame.setVisibility(View.GONE);
                mainFrame.setVisibility(View.VISIBLE);

                ActivityUtils actUtils = new ActivityUtils(mainActivity);

                cardClubView.setBackgroundDrawable(actUtils.getPngImageFromAsset("herb", String.valueOf(inventoryItem.club.id)));
            }
        });
    }
}
