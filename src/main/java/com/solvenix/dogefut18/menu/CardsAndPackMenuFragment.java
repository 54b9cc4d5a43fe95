/*
 * Inflates the pack and cards menu tab and, once its view exists, rescales each menu label to the
 * screen width using the static helpers on OfflineMenuFragment. mainActivity is captured in
 * onCreateView, so onViewCreated relies on that call having run first.
 */
package com.solvenix.dogefut18.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class CardsAndPackMenuFragment extends Fragment {

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.cards_and_pack_menu_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The width in dp drives every scaling call below. At 500 dp the text keeps its layout
        // size, and wider screens enlarge it in proportion.
        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();

        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_pack_text_view), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_market_text_view), dpWidth);
        // These four labels also pass the length of a reference English phrase, so a translated
        // title longer than that phrase shrinks its text. An eight-letter reference against a
        // ten-letter title scales by 0.8 on top of the width factor.
        OfflineMenuFragment.scale((TextView)view.findViewById(R.id.menu_my_badges_text_view), dpWidth, mainActivity.getString(R.string.my_items), "my items".length());
        OfflineMenuFragment.scale((TextView)view.findViewById(R.id.menu_my_packs_text_view), dpWidth, mainActivity.getString(R.string.my_packs), "my packs".length());
        OfflineMenuFragment.scale((TextView)view.findViewById(R.id.menu_my_squad_text_view), dpWidth, mainActivity.getString(R.string.my_squad), "my squad".length());
        OfflineMenuFragment.scale((TextView)view.findViewById(R.id.menu_my_cards_text_view), dpWidth, mainActivity.getString(R.string.my_cards), "my cards".length());
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.menu_draft_text_view), dpWidth);
    }
}
