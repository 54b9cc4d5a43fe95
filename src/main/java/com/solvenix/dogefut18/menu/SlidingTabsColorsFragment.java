/*
 * Hosts the main menu as a ViewPager with a sliding tab strip over six child fragments, whose
 * titles and classes are listed in onCreate. The pager adapter builds each child by reflection
 * from its class. Both creation and instantiateItem record the career tab's fragment, so
 * getCareerMenuFragment can return it. The tab list must be filled in onCreate before
 * onViewCreated attaches the adapter, because getCount and getPageTitle read it.
 */
package com.solvenix.dogefut18.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabsColorsFragment extends Fragment {

    static final String LOG_TAG = "SlidingTabsColorsFragment";

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Set whenever the adapter creates or reattaches the career tab, and null until the pager has
     * built that page.
     */
    private CareerMenuFragment careerMenuFragment;
    private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order here is the tab order, and the adapter's position maps directly to an index in
        // this list.
        mTabs.add(new SamplePagerItem(getString(R.string.tab_pack_and_cards), CardsAndPackMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_offlie), OfflineMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_online), OnlineMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.doge_cup), WCMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.career), CareerMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_others), OthersMenuFragment.class, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sample, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes this fragment, not the activity, own the tab fragments.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Set a TabColorizer so that every tab uses a blue indicator

        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.BLUE;
            }


        });
    }

    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when the manager has no fragment for position i yet. A restored fragment
            // skips this path.
            return mTabs.get(i).createFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored by the manager without calling
            // getItem. Capturing the career fragment here as well keeps getCareerMenuFragment from
            // returning null after the fragment is recreated.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CareerMenuFragment) {
                careerMenuFragment = (CareerMenuFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

    /**
     * Pairs a tab title with the fragment class to build, and keeps the parent so createFragment
     * can record the career fragment.
     */
    static class SamplePagerItem {
        private final CharSequence title;
        private final Class<? extends Fragment> fragmentClass;
        private final SlidingTabsColorsFragment parent;

        SamplePagerItem(CharSequence title, Class<? extends Fragment> fragmentClass, SlidingTabsColorsFragment parent) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.parent = parent;
        }

        Fragment createFragment() {
            try {
                // newInstance needs a public no-argument constructor, and any reflection failure
                // is rethrown as an unchecked exception.
                Fragment fragment = fragmentClass.newInstance();
                if(fragment instanceof CareerMenuFragment) {
                    parent.careerMenuFragment = (CareerMenuFragment) fragment;
                }
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        CharSequence getTitle() {
            return title;
        }

    }

    /**
     * Returns null until the pager has instantiated the career page.
     */
    public CareerMenuFragment getCareerMenuFragment() {
        return careerMenuFragment;
    }
}
