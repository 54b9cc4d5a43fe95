/*
 * Inflates the cup menu tab and scales its draft, my cards, cup and my packs labels to the screen
 * width. The activity is captured in onCreateView because onViewCreated needs it to read the
 * width.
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

public class WCMenuFragment extends Fragment {

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.wc_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With the 500 dp reference, a 360 dp screen shrinks each label's current pixel size to 72
        // percent.
        int dpWidth = new ActivityUtils(mainActivity).getWidthInDp();

        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.wc_menu_draft), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.wc_menu_my_cards), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.wc_menu_wc), dpWidth);
        OfflineMenuFragment.scaleNoLength((TextView)view.findViewById(R.id.my_packs_text_view), dpWidth);
    }
}
