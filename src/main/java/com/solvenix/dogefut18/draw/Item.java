/*
 * Wraps a Case as a displayable item. Its price is mapped onto seven rarity tiers, and each tier
 * selects the gradient drawables shown behind the item's name and in its details view. The item
 * image is loaded from the "packs" asset folder under the case's fileName.
 */
package com.solvenix.dogefut18.draw;

import android.graphics.drawable.Drawable;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class Item {
    /**
     * The tier constants serve only as distinct keys in the switches below; their numeric values
     * are never used in arithmetic here.
     */
    public static final int RARITY_RARE = 10;
    public static final int RARITY_COVERT = 20;
    public static final int RARITY_CLASSIFIED = 35;
    public static final int RARITY_RESTRICTED = 162;
    public static final int RARITY_MIL_SPEC = 773;
    public static final int RARITY_INDUSTRIAL = 900;
    public static final int RARITY_CONSUMER = 950;

    public Case aCase;

    public Item(Case aCase) {
        this.aCase = aCase;
    }

    public Drawable getItemImageFromAsset(ActivityUtils activityUtils) {
        return activityUtils.getPngImageFromAsset("packs", aCase.fileName);
    }

    /**
     * getItemRarity returns only the seven tier constants, so the default branch is not reached as
     * written.
     */
    public int getTextBackgroundResource() {
        int itemRarity = getItemRarity();
            switch (itemRarity) {
                case RARITY_CONSUMER:
                    return R.drawable.consumer_gradient;
                case RARITY_INDUSTRIAL:
                    return R.drawable.industrial_gradient;
                case RARITY_MIL_SPEC:
                    return R.drawable.mil_spec_gradient;
                case RARITY_RESTRICTED:
                    return R.drawable.restricted_gradient;
                case RARITY_RARE:
                    return R.drawable.rare_gradient;
                case RARITY_COVERT:
                    return R.drawable.covert_gradient;
                case RARITY_CLASSIFIED:
                    return R.drawable.classified_gradient;
                default:
                    return R.drawable.mil_spec_gradient;
            }
    }

    /**
     * Every threshold is a strict greater-than: price 500000 is COVERT and 500001 is RARE, while
     * 5000 or less, including zero and negatives, is CONSUMER.
     */
    private int getItemRarity() {
        int price = aCase.getPrice();
        if (price > 500000) {
            return RARITY_RARE;
        } else if (price > 200000) {
            return RARITY_COVERT;
        } else if (price > 60000) {
            return RARITY_CLASSIFIED;
        } else if (price > 20000) {
            return RARITY_RESTRICTED;
        } else if (price > 10000) {
            return RARITY_MIL_SPEC;
        } else if (price > 5000) {
            return RARITY_INDUSTRIAL;
        }
        return RARITY_CONSUMER;
    }

    /**
     * Same tier mapping as getTextBackgroundResource, but returns the larger gradients used in the
     * details layout.
     */
    public int getDetailsResourceId() {
        int itemRarity = getItemRarity();
        switch (itemRarity) {
            case RARITY_CONSUMER:
                return R.drawable.consumer_gradient_details;
            case RARITY_INDUSTRIAL:
                return R.drawable.industrial_gradient_details;
            case RARITY_MIL_SPEC:
                return R.drawable.mil_spec_gradient_details;
            case RARITY_RESTRICTED:
                return R.drawable.restricted_gradient_details;
            case RARITY_RARE:
                return R.drawable.rare_gradient_details;
            case RARITY_COVERT:
                return R.drawable.covert_gradient_details;
            case RARITY_CLASSIFIED:
                return R.drawable.classified_gradient_details;
            default:
                return R.drawable.mil_spec_gradient_details;
        }
    }
}
