/*
 * Shows the FUT Champions screen. When the mode is locked it inflates a locked layout and draws
 * nothing; otherwise it renders the stored wins and losses as a half-donut pie chart and wires two
 * buttons. The finish button opens RankDialogCreator with the win count. While fewer than 40
 * matches have been played, the squad button opens the squad builder with a challenge that accepts
 * any players. Counts and the lock flag are read from the activity's state service each time they
 * are drawn.
 */
package com.solvenix.dogefut18.champions;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.sbc.AnyPlayersRequirement;
import com.solvenix.dogefut18.sbc.SquadBuilderChallange;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public class ChampionsFragment extends Fragment {


    private PieChart mChart;
    /**
     * Placeholder slice size used when no match has been played, so the chart still shows two
     * equal halves; the value formatter prints it as 0.
     */
    private static final int SPECIAL_EMPTY_VALUE = 100;
    private MainActivity mainActivity;
    private AppManager appManager;
    private ViewGroup container;
    private LayoutInflater inflater;
    private ViewGroup mainView;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        // Assumes the host is MainActivity; the cast fails in any other activity.
        mainActivity = (MainActivity) getActivity();

        // The lock flag decides the layout here and is checked again in showDraw, so the pie is
        // only looked up in the unlocked layout.
        if(mainActivity.getStateService().isFutChampionsLocked()) {
            mainView = (ViewGroup) inflater
                    .inflate(R.layout.champions_locked_layout, container, false);
        } else {
            mainView = (ViewGroup) inflater
                    .inflate(R.layout.champions_layout, container, false);
        }
        // Uses container's context, so a null container would throw here.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity,
                getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws only on first creation; on a restore with saved state, showDraw is not called from
        // here.
        if (savedInstanceState == null) {

            showDraw();
        }
    }


    public void showDraw() {
        if(!mainActivity.getStateService().isFutChampionsLocked()) {
            showPie();
        }
    }

    private SpannableString generateCenterSpannableText() {
        return new SpannableString(mainActivity.getString(R.string.bilans));
    }

    public void showPie() {
        int wins = mainActivity.getStateService().getFutChampionsWins();
        int loses = mainActivity.getStateService().getFutChampionsLoses();
        View gotoButton = mainView.findViewById(R.id.goto_fut_squad);
        // The win count captured when showPie ran is passed as the rank, so a later state change
        // without a redraw is not seen.
        mainView.findViewById(R.id.finish_fut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RankDialogCreator rankDialogCreator = new RankDialogCreator(mainActivity, appManager);
                rankDialogCreator.showRewardDialog(wins);
            }
        });

        // The 40-match limit counts wins plus losses; at 40 or more the squad button is hidden and
        // only finishing remains.
        if(wins + loses < 40) {
            gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds a challenge flagged as FUT Champions, with code "fut" and a single
                    // any-players requirement.
                    SquadBuilderChallange squadBuilderChallange = new SquadBuilderChallange();
                    squadBuilderChallange.futChampionsChallenge = true;
                    squadBuilderChallange.code = "fut";
                    squadBuilderChallange.tournamentCardImg = "t0";
                    squadBuilderChallange.requirements = new ArrayList<>();

                    squadBuilderChallange.requirements.add(new AnyPlayersRequirement());

                    mainActivity.gotoSquadBuilder(squadBuilderChallange);
                }
            });
        } else {
            gotoButton.setVisibility(View.GONE);
        }

        mChart = (PieChart) mainView.findViewById(R.id.pie);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);

        mChart.setCenterText(generateCenterSpannableText());

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);

        // A 180 degree max angle with a 180 degree start draws a half ring, and the centre text is
        // shifted up by 20 to sit inside it.
        mChart.setMaxAngle(180f);
        mChart.setRotationAngle(180f);
        mChart.setCenterTextOffset(0, -20);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        // Data is set before the animation so animateY has values to animate.
        setData();

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(12f);
    }


    private void setData() {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        int loses = mainActivity.getStateService().getFutChampionsLoses();
        int wins = mainActivity.getStateService().getFutChampionsWins();

        // With no games, both slices get the placeholder value so the chart is not empty;
        // otherwise real counts are used, e.g. 3 wins and 1 loss give a 3:1 split.
        if(loses == 0 && wins == 0) {
            entries.add(new PieEntry(SPECIAL_EMPTY_VALUE, mainActivity.getString(R.string.wins)));
            entries.add(new PieEntry(SPECIAL_EMPTY_VALUE, mainActivity.getString(R.string.loses)));
        } else {
            entries.add(new PieEntry(wins, mainActivity.getString(R.string.wins)));
            entries.add(new PieEntry(loses, mainActivity.getString(R.string.loses)));
        }

        PieDataSet dataSet = new PieDataSet(entries, mainActivity.getString(R.string.bilans));
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Any value equal to the placeholder prints as "0"; others are shown as whole
                // numbers.
                return value == SPECIAL_EMPTY_VALUE ? "0" : String.valueOf((int) value);
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);
        mChart.invalidate();

    }

    @Override
    public void onStop() {
        // Releases the view tree's drawables when the fragment stops.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
