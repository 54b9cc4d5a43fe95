/*
 * Static helpers for an opened item's details dialog. createDialogView inflates the layout and
 * fills in the item's image, name and rarity gradient; showItemDialog shows a dialog and then sets
 * its window size.
 */
package com.solvenix.dogefut18.draw;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;

public class ItemPresenter {

    public static void showItemDialog(MainActivity mainActivity, AlertDialog MarketItemDetailsDialog) {
        // The window size is set after show(), with a fixed width from resources and a height that
        // wraps the content.
        MarketItemDetailsDialog.show();
        Window window = MarketItemDetailsDialog.getWindow();
        window.setLayout((int) mainActivity.getResources()
                .getDimension(R.dimen.dialog_item_details_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static View createDialogView(Item item, MainActivity mainActivity, LayoutInflater dialogInflater) {
        // Inflated with no parent, so the view can be handed to a dialog as its content.
        View dialogView = dialogInflater.inflate(R.layout.new_opened_item_layout, null);
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        ImageView detailsImage = (ImageView) dialogView.findViewById(R.id.details_image);

        detailsImage.setImageDrawable(item.getItemImageFromAsset(activityUtils));
        TextView name = (TextView) dialogView.findViewById(R.id.item_name);
        name.setText(item.aCase.name);

        View detailsLayout = dialogView.findViewById(R.id.layout_details);
        // The background follows the item's price tier through getDetailsResourceId.
        detailsLayout.setBackgroundResource(item.getDetailsResourceId());
        return dialogView;
    }
}
