package com.solvenix.dogefut18.view;

import android.content.Context;

import com.solvenix.dogefut18.cards.ExplodeLlamaView;

/**
 * The pack explosion: the same sliced-bitmap view as the llama packs use.
 */
public class ExplodeView extends ExplodeLlamaView {

    public ExplodeView(Context context) {
        // Adds nothing; it only gives the pack explosion its own type.
        super(context);
    }
}
