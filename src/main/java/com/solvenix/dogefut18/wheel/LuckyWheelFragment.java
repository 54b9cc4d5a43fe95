/*
 * Hosts a libGDX spin-wheel screen and settles its costs and prizes with the activity.
 * onCreateView picks the wheel for the activity's current case, falling back to "lw_3" when there
 * is none. It then hands an anonymous callback object to the wheel game. The game asks canSpin,
 * reports a spin through onSpin and reports the landed slot through onSelected. A spin on an owned
 * pack removes that pack's row; otherwise the spin price is charged in coins. Toasts and
 * coin-display refreshes are posted with runOnUiThread, so callbacks that arrive off the UI thread
 * can still touch views.
 */
package com.solvenix.dogefut18.wheel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.crowni.gdx.spinwheel.Test.Begin;
import com.crowni.gdx.spinwheel.spin.LuckyWheelIterface;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.mycases.MyPacksDao;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class LuckyWheelFragment extends AndroidFragmentApplication implements AndroidFragmentApplication.Callbacks {

    /**
     * This holds the row id of the owned pack being opened, or null for a paid coin spin. It is
     * read once from the activity when the view is created.
     */
    private Integer myCaseId;

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        myCaseId = mainActivity.myCaseId;
        Case aCase = mainActivity.getCase();
        if (aCase == null) {
            aCase = mainActivity.getAppManager().getCaseDao().findByKey("lw_3");
        }

        // The wheel map is rebuilt from the current case prices on each call. get returns null for
        // any case code that is not one of the manager's five keys.
        final LuckyWheel luckyWheel = LuckyWheelManager.getWheels(
                mainActivity.getAppManager().getCaseDao().getList()).get(aCase.code);
        final MyPacksDao myPacksDao = mainActivity.getAppManager().getMyPacksDao(mainActivity);

        final LuckyWheelIterface luckyWheelInterface = new LuckyWheelIterface() {

            // This flag starts true, so the first spin is always allowed; onSpin is what turns it
            // off.
            boolean canSpin = true;

            @Override
            public void log(String s) {
                Log.i("smok", s);
            }

            @Override
            public void showText(String s) {
                LuckyWheelFragment.this.showText(s);
            }

            @Override
            public void onSpin() {
                // Opening an owned pack deletes its row so the pack cannot be reopened, and only
                // one spin is allowed.
                if (myCaseId != null) {
                    mainActivity.getAppManager().getMyPacksDao(mainActivity).removeCase(myCaseId);
                    canSpin = false;
                } else {
                    // The price is charged first, then further spins are blocked once the balance
                    // cannot cover another. Example: with a price of 100 and 250 coins, the
                    // balance drops to 150 and spinning stays allowed. The next spin leaves 50,
                    // which is below 100, so canSpin turns false.
                    mainActivity.addCoins(-luckyWheel.getPrice());
                    updateCoins();
                    if (mainActivity.getCoins() < luckyWheel.getPrice()) {
                        canSpin = false;
                    }
                }
            }

            @Override
            public boolean canSpin() {
                return canSpin;
            }

            @Override
            public String getAltasFile() {
                return luckyWheel.getAltasFileName();
            }

            @Override
            public String[] getColors() {
                return luckyWheel.getColors();
            }

            @Override
            public void onSelected(int position) {
                // For coin wheels the pack lookup returns null; for pack wheels the coin lookup
                // returns null. So normally only one branch below runs.
                String casePrize = luckyWheel.getLuckyFiledPricePack(position);
                Integer scPrize = luckyWheel.getLuckyFiledPrizeSC(position);
                if (scPrize != null) {
                    // A multiplier of 0 is a miss. Any other multiplier is scaled by the spin
                    // price, so 3 on a 100-coin wheel credits 300 coins.
                    if (scPrize == 0) {
                        showText(mainActivity.getString(R.string.not_this_time));
                    } else {
                        int coins = scPrize * luckyWheel.getPrice();
                        showText(mainActivity.getString(R.string.you_have_recived,
                                ActivityUtils.formatPrice(coins)));
                        mainActivity.addCoins(coins);
                        updateCoins();
                    }
                }

                if (casePrize != null) {
                    // The won pack is looked up only to show its name in the toast. The key itself
                    // is what gets stored.
                    Case aCase = mainActivity.getAppManager().getCaseDao().findByKey(casePrize);
                    showText(mainActivity.getString(R.string.pack_has_been_added_case, aCase.name));
                    myPacksDao.insertCase(casePrize);
                }
            }
        };
        // initializeForView returns the libGDX view that becomes this fragment's view.
        return initializeForView(new Begin(luckyWheelInterface));
    }

    private void showText(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateCoins() {
        // The coin menu refresh is posted to the UI thread, like showText.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).updateCoinsMenuItem();
            }
        });
    }
}
