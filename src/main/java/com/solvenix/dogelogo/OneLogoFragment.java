/*
 * Runs the puzzle for a single logo. On first creation it loads the activity's current logo, draws
 * the image and the answer slots, and then either shows the solved answer or wires up the three
 * hint buttons, the answer slots and the letter tiles. Mistakes and completions are written
 * through LevelLogoDao, and on completion the point total over all finished logos is recomputed
 * and submitted to the quiz leaderboard. Every hint goes through a confirmation dialog that shows
 * its price and the current balance. On confirm the balance is checked, LogoEngine applies the
 * hint, the views are updated from its result and the price is deducted.
 */
package com.solvenix.dogelogo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogelogo.db.DbLevelLogo;
import com.solvenix.dogelogo.db.LevelLogoDao;

import java.util.List;

public class OneLogoFragment extends OneLogoFragmentBase {


    /**
     * Each type maps to one hint button and one price: REMOVE_UNNECESSARY_LETTERS costs 2, SOLVE
     * costs 5, and ONE_LETTER costs 1 through the switch's default branch.
     */
    enum HintType {
        REMOVE_UNNECESSARY_LETTERS,
        SOLVE, ONE_LETTER
    }



    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            return;
        }

        // This must run first, since every call below reads logo, logoLength or logoEngine, which
        // are set here.
        setupLogo(activity.getLevelLogo());

        showLogoImage();
        // The slots are laid out in both branches, so an already finished logo can show its
        // letters in them.
        prepareAnswerLetterViews();



        // A finished logo is shown solved, and its hint buttons, tiles and slot clicks are never
        // set up.
        if (logo.finished) {
            showAnswer();

        } else {
            prepareHints();
            addOnClickToAnswerLetters();
            prepareLettersToChoose();
        }
    }




    protected void onMistake() {
        // Adds one to the stored fail count for this logo's number within the current level.
        new LevelLogoDao(activity).increaseLogoFails(logo.number, activity.getLevel());
    }

    protected void onLogoComplete() {
        new LevelLogoDao(activity).insertLogoCompleted(logo.number, activity.getLevel());

        // The completion is inserted before the finished list is read, so the newly solved logo is
        // counted in the submitted total.
        LevelLogoDao levelLogoDao = new LevelLogoDao(activity);
        List<DbLevelLogo> finishedLogos = levelLogoDao.getFinishedLogos();

        int points = StatsFragment.calcPointsSum(finishedLogos);
        activity.submitScore(activity.getString(R.string.leaderboard_quiz), points);
    }



    private void showHintDialog(final HintType hintType) {


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hint_dialog);


        // Declared final so the OK listener below can capture the price chosen by the switch.
        final int hintPrice;

        switch (hintType)
        {
            case REMOVE_UNNECESSARY_LETTERS:
                hintPrice = 2;
                ((TextView) dialog.findViewById(R.id.hint_text2)).setText(R.string.remove_unecessary_letters);
                ((TextView) dialog.findViewById(R.id.hint_text3)).setText(R.string.bomb);
                break;

            case SOLVE:
                hintPrice = 5;
                ((TextView) dialog.findViewById(R.id.hint_text2)).setText(R.string.pass_logo_explanation);
                ((TextView) dialog.findViewById(R.id.hint_text3)).setText(R.string.pass_logo);
                break;

            default:
                hintPrice = 1;
                ((TextView) dialog.findViewById(R.id.hint_text2)).setText(R.string.show_one_letter_explanation);
                ((TextView) dialog.findViewById(R.id.hint_text3)).setText(R.string.show_one_letter);
                break;
        }

        TextView hintTextView = (TextView) dialog.findViewById(R.id.hint_text);
        // The price is the plural quantity and the first format argument, and the current hint
        // balance is the second.
        hintTextView.setText(activity.getResources().getQuantityString(R.plurals.hints_price, hintPrice, hintPrice,
                activity.getAppManager().getLogoStateService().getHints()));


        Button ok = ((Button) dialog.findViewById(R.id.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            // The flag makes any tap after the first do nothing, so a quick double tap cannot
            // apply or charge a hint twice.
            boolean clicked = false;
            @Override
            public void onClick(View v) {
                if (clicked)
                    return;
                clicked = true;
                // A price above the balance only shows a toast and spends nothing. For example,
                // SOLVE at 5 is refused with 4 hints and accepted with 5.
                if (hintPrice > activity.getLogoStateService().getHints()) {
                    Toast.makeText(activity, R.string.not_enough_hints, Toast.LENGTH_SHORT).show();
                } else {
                    useHint(hintType, hintPrice);
                }
                // The dialog closes whether or not the hint was applied.
                dialog.dismiss();
            }
        });

        Button cancel = ((Button) dialog.findViewById(R.id.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Replaces the dialog window's default background with a transparent one, so only the
        // inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void prepareHints() {
        // The hint buttons are made visible and clickable only here, which is reached only for
        // logos that are not yet finished.
        final View hint = mainView.findViewById(R.id.hint);
        hint.setVisibility(View.VISIBLE);
        hint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHintDialog(HintType.REMOVE_UNNECESSARY_LETTERS);
            }
        });

        final View hint2 = mainView.findViewById(R.id.hint2);
        hint2.setVisibility(View.VISIBLE);
        hint2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHintDialog(HintType.SOLVE);
            }
        });


        final View hint3 = mainView.findViewById(R.id.hint3);
        hint3.setVisibility(View.VISIBLE);
        hint3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHintDialog(HintType.ONE_LETTER);
            }
        });
    }

    private void useHint(HintType hintType, int hintPrice) {

        // Once the logo is won, the hint does nothing and the useHints call below is skipped, so
        // nothing is charged.
        if (!logoEngine.isWin()) {
            switch (hintType) {
                case SOLVE:
                    // The engine records the solve, then every answer letter is written and
                    // finishLanding runs the completion path, including onLogoComplete.
                    logoEngine.doSolveHint();
                    setCorrectAnswer();
                    finishLanding();
                    break;

                case ONE_LETTER:
                    // The answer slot at indexToSet is faded in and receives properLetter. Each of
                    // the other three indexes is acted on only when it is not -1:
                    // upperIndexToClear empties an answer slot, lowerIndexToClear hides a tile and
                    // lowerIndexToShow shows one again.
                    LogoEngine.RandomLetterHintResult randomLetterHintResult = logoEngine.doRandomLetterHint();

                    Animation fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                    fadeOneLetter(fadeInAnim, randomLetterHintResult.indexToSet);

                    setAnswerLetter(randomLetterHintResult.indexToSet, randomLetterHintResult.properLetter);

                    if (randomLetterHintResult.upperIndexToClear != -1) {
                        clearAnswerLetter(randomLetterHintResult.upperIndexToClear);
                    }
                    if (randomLetterHintResult.lowerIndexToClear != -1) {
                        hideLetterToChoose(randomLetterHintResult.lowerIndexToClear);
                    }
                    if (randomLetterHintResult.lowerIndexToShow != -1) {
                        showLetterToChoose(randomLetterHintResult.lowerIndexToShow);
                    }


                    // The placed letter may fill the last empty slot, so this can end the level or
                    // shake the answer as a mistake.
                    checkIsWin();
                    break;

                case REMOVE_UNNECESSARY_LETTERS:
                    // The view changes come only from the result's two lists, whose answer slots
                    // are emptied and whose tiles are hidden.
                    LogoEngine.BombHintResult bombHintResult = logoEngine.doBombHint();
                    for (Integer index : bombHintResult.answerIndexesToClear) {
                        clearAnswerLetter(index);
                    }
                    for (Integer index : bombHintResult.toChooseLettersIndexesToHide) {
                        hideLetterToChoose(index);
                    }
                    Log.i("smok", "answerIndexesToClear: " + bombHintResult.answerIndexesToClear);
                    Log.i("smok", "toChooseLettersIndexesToHide: " + bombHintResult.toChooseLettersIndexesToHide);

                    break;
            }
            // The price is deducted only after one of the hint branches above has run.
            activity.getLogoStateService().useHints(hintPrice);
        }
    }


}
