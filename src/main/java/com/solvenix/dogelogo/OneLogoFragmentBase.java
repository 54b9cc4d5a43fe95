/*
 * Holds the view logic shared by one-logo puzzle screens. It manages up to 18 answer slots over
 * two lines of nine, 14 letter tiles to choose from, and a landing view shown on completion.
 * LogoEngine holds the game state: the tile and slot click handlers ask it which index changed,
 * then mirror that in the views, with -1 meaning nothing changed. Subclasses must call setupLogo
 * before the other helpers, and they supply onMistake and onLogoComplete, which are called from
 * checkIsWin and finishLanding. activity is assigned in onViewCreated only when there is no saved
 * state.
 */
package com.solvenix.dogelogo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.solvenix.dogelogo.anim.Glider;

public abstract class OneLogoFragmentBase extends Fragment {

    protected MainActivity activity;
    protected View mainView;
    protected LevelLogo logo;
    protected LogoEngine logoEngine;
    /**
     * This is the full character count of logo.name, including spaces, '*' and '#', so it is the
     * number of answer slots in use.
     */
    protected int logoLength;


    /**
     * Tile i shows logo.letters.get(i), and the engine refers to tiles by this same index.
     */
    private static final int[] letterViews = {
            R.id.letter1, R.id.letter2, R.id.letter3,
            R.id.letter4, R.id.letter5, R.id.letter6,
            R.id.letter7, R.id.letter8, R.id.letter9,
            R.id.letter10, R.id.letter11, R.id.letter12,
            R.id.letter13, R.id.letter14
    };
    /**
     * Slot i holds character i of logo.name. The first nine ids form the upper line and the next
     * nine the lower line.
     */
    private static final int[] starViews = {
            R.id.star1, R.id.star2, R.id.star3,
            R.id.star4, R.id.star5, R.id.star6,
            R.id.star7, R.id.star8, R.id.star9,
            R.id.lower_star1, R.id.lower_star2, R.id.lower_star3,
            R.id.lower_star4, R.id.lower_star5, R.id.lower_star6,
            R.id.lower_star7, R.id.lower_star8, R.id.lower_star9
    };

    /**
     * Parallel to starViews: separator i belongs to slot i.
     */
    private static final int[] separatorViews = {
            R.id.separator1, R.id.separator2, R.id.separator3,
            R.id.separator4, R.id.separator5, R.id.separator6,
            R.id.separator7, R.id.separator8, R.id.separator9,
            R.id.lower_separator1, R.id.lower_separator2, R.id.lower_separator3,
            R.id.lower_separator4, R.id.lower_separator5, R.id.lower_separator6,
            R.id.lower_separator7, R.id.lower_separator8, R.id.lower_separator9
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.fragment_one_logo, container, false);

        return mainView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            return;
        }

        // This is the only assignment of activity, and it is skipped on recreation, like the early
        // return in the subclass.
        activity = (MainActivity) getActivity();
    }




    public void setupLogo(LevelLogo logo) {
        this.logo = logo;
        // The engine is built from the answer and the available letters, and it tracks which tile
        // fills which slot.
        logoEngine = new LogoEngine(logo.name, logo.letters);

        logoLength = logo.name.length();
    }

    protected void showLogoImage() {
        ActivityUtils activityUtils = new ActivityUtils(activity);

        View levelMainView = mainView.findViewById(R.id.level_main_view);
        // The image comes from the "herb" asset folder; fileName is turned into a string by
        // concatenation.
        Drawable pngImageFromAsset = activityUtils.getPngImageFromAsset("herb", logo.fileName + "");
        levelMainView.setBackgroundDrawable(pngImageFromAsset);
    }

    protected void addOnClickToAnswerLetters() {
        for (int i = 0; i< logoLength; i++)
        {
            addOnClickAnswerLetters(i);
        }
    }



    /**
     * Resets all 18 slots and all 14 tiles. The landing view is hidden, slot text and backgrounds
     * are emptied, slots and separators are made visible, and tile text is emptied with every tile
     * shown.
     */
    protected void clearPreviousLogo() {
        mainView.findViewById(R.id.landing_view).setVisibility(View.GONE);

        for (int i = 0; i< starViews.length; i++)
        {
            TextView answerTextView = getAnswerTextViewAtPosition(i);
            answerTextView.setText("");
            View view = getAnswerBackgroundViewAtPosition(i);
            view.setBackgroundResource(0);

            View answerStarView = mainView.findViewById(starViews[i]);
            answerStarView.setVisibility(View.VISIBLE);
            mainView.findViewById(separatorViews[i]).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i< letterViews.length; i++) {
            TextView letterToChoose = getLetterToChoose(i);
            letterToChoose.setText("");
            letterToChoose.setVisibility(View.VISIBLE);
        }
    }

    protected void showAnswer() {
        mainView.findViewById(R.id.landing_view).setVisibility(View.VISIBLE);

        // The slot backgrounds are filled and animated, then the correct letters are written.
        fadeInAnswerLetters();

        setCorrectAnswer();
    }

    protected void prepareLettersToChoose() {
        for (int i = 0; i< letterViews.length; i++) {
            final TextView letterView = getLetterToChoose(i);

            // The text size depends on the tile's height, which is known only after layout, hence
            // the post.
            letterView.post(new Runnable() {
                @Override
                public void run() {
                    setLetterViewTextSize(letterView);
                }
            });

            // Reads letters 0 to 13, so logo.letters must hold at least 14 entries.
            changeLetter(letterViews[i], logo.letters.get(i));
            addOnClickLettersToChoose(i);
        }
    }

    private TextView getLetterToChoose(int i) {
        return (TextView) mainView.findViewById(letterViews[i]);
    }

    /**
     * Counts the entries on each line so each line's width can be sized; indexes below 9 are
     * upper-line entries. For example, "AB CD" puts 5 entries on the upper line and none on the
     * lower, hides slots 5 to 17, and sets the upper line to 5/9 of full width.
     */
    protected void prepareAnswerLetterViews() {
        int sumElements = 0;
        int firstLineElemNumber = 0;
        int secondLineElemNumber = 0;

        int firstLineStars = 0;
        int secondLineStars = 0;


        for (int i = 0; i< logoLength; i++)
        {
            View answerFrameView = mainView.findViewById(starViews[i]);
            if (logo.name.charAt(i)==' ') {
                // A space keeps its room but shows no slot, leaving a visible gap between words.
                answerFrameView.setVisibility(View.INVISIBLE);

                sumElements++;
                if (i<9)
                    firstLineElemNumber++;
                else
                    secondLineElemNumber++;

            } else if (logo.name.charAt(i)=='*'){
                // A '*' slot takes no room at all, and it is counted separately from the per-line
                // entries.
                answerFrameView.setVisibility(View.GONE);
                sumElements++;
                if (i<9)
                    firstLineStars++;
                else
                    secondLineStars++;
            } else {
                sumElements++;
                if (i<9)
                    firstLineElemNumber++;
                else
                    secondLineElemNumber++;
            }

            // A '#' still counts as an entry, and its slot shows a return arrow instead of a
            // letter.
            if (logo.name.charAt(i)=='#') {
                setAnswerLetter(i, "\u21B5"); //add return sign
            }
        }

        // Each character adds one to sumElements, so it equals logoLength, and every slot from
        // there on is removed together with its separator.
        for (int i = sumElements; i< starViews.length; i++)
        {
            hideAnswerLetter(starViews[i], separatorViews[i]);
        }

        View answerView1 = mainView.findViewById(R.id.answer_view);
        adjustAnswerView(firstLineElemNumber, firstLineStars, answerView1);

        View answerView2 = mainView.findViewById(R.id.answer_view2);
        adjustAnswerView(secondLineElemNumber, secondLineStars, answerView2);
    }

    protected void setCorrectAnswer() {
        for (int i = 0; i< logoLength; i++)
        {
            String letter = logo.name.charAt(i) + "";

            // Characters that LogoEngine.isSpecialChar reports are skipped, so their slots keep
            // whatever they already show.
            if (!LogoEngine.isSpecialChar(letter))
            {
                setAnswerLetter(i, letter);
            }
        }
    }

    private void addOnClickLettersToChoose(final int index) {
        getLetterToChoose(index)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The engine returns the answer slot that received this tile's letter, or -1
                    // when nothing was placed, in which case the tile stays as it is.
                    int answerIndex = logoEngine.chooseLetter(index);
                    if (answerIndex != -1) {

                        TextView textView = (TextView) v;
                        String text = textView.getText().toString();

                        // INVISIBLE keeps the tile's space, so the other tiles do not shift.
                        v.setVisibility(View.INVISIBLE);
                        setAnswerLetter(answerIndex, text);

                        checkIsWin();
                    }

                }
            });
    }

    /**
     * The answer is judged only once every slot is filled: a win runs finishLanding, and anything
     * else records a mistake and shakes both answer lines.
     */
    protected void checkIsWin() {
        if (logoEngine.isFull()) {
            if (logoEngine.isWin()) {
                finishLanding();
            } else {
                View answerView1 = mainView.findViewById(R.id.answer_view);
                View answerView2 = mainView.findViewById(R.id.answer_view2);


                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
                onMistake();
                answerView1.startAnimation(myAnim);
                answerView2.startAnimation(myAnim);

                if (activity.getLogoStateService().getVibrations()) {
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                }
            }
        }
    }


    private void addOnClickAnswerLetters(final int index) {
        View answerFrameView = mainView.findViewById(starViews[index]);
        answerFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine returns the tile index the removed letter came from, or -1 when the
                // slot had nothing to remove; that tile is shown again.
                int letterIndex = logoEngine.removeLetter(index);
                if (letterIndex != -1) {
                    clearAnswerLetter(index);

                    TextView letterToChoose = getLetterToChoose(letterIndex);
                    letterToChoose.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Removes every tile, fills the slot backgrounds and plays the landing animation.
     * onLogoComplete is called right after the animation starts, without waiting for it to finish,
     * and then the hints are faded out.
     */
    protected void finishLanding() {

        for (int i = 0; i< letterViews.length; i++) {
            TextView letterToChoose = getLetterToChoose(i);
            letterToChoose.setVisibility(View.GONE);
        }

        fadeInAnswerLetters();

        View landingCopyrightTextView = mainView.findViewById(R.id.landing_view);
        landingCopyrightTextView.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = createLandigAnimation(2000, landingCopyrightTextView, 0);

        animatorSet.start();

        onLogoComplete();

        fadeOutHints();
    }

    /**
     * Scales the view on both axes from 3x down to 1x, with each scale animator passed through
     * Glider.glide, while alpha goes from 0 to 1. All three play together over duration with an
     * accelerating interpolator.
     */
    private AnimatorSet createLandigAnimation(int duration, View landingCopyrightTextView, int startDelay) {


        AnimatorSet animatorSet = new AnimatorSet();

        Animator[] animators = new Animator[3];

        animators[0] = Glider.glide((float) duration, ObjectAnimator.ofFloat(landingCopyrightTextView, "scaleX", new float[] { 3.0f, 1.0f }));
        animators[1] = Glider.glide((float) duration, ObjectAnimator.ofFloat(landingCopyrightTextView, "scaleY", new float[] { 3.0f, 1.0f }));
        animators[2] = ObjectAnimator.ofFloat(landingCopyrightTextView, "alpha", new float[]{0,1});

        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        return animatorSet;
    }


    private void fadeInAnswerLetters() {
        Animation fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        for (int i = 0; i< logoLength; i++) {
            fadeOneLetter(fadeInAnim, i);
        }
    }

    /**
     * Callers may pass one Animation object for many slots, as fadeInAnswerLetters does.
     */
    protected void fadeOneLetter(Animation anim, int index) {
        View view = getAnswerBackgroundViewAtPosition(index);
            view.setBackgroundResource(R.drawable.circle_full);
            view.startAnimation(anim);
    }

    private void fadeOutHints() {
        Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        // fillAfter keeps the hints faded after the animation ends, and the listeners are removed
        // first so faded hints no longer respond to taps.
        fadeOutAnim.setFillAfter(true);

        final View hint = mainView.findViewById(R.id.hint);
        final View hint2 = mainView.findViewById(R.id.hint2);
        final View hint3 = mainView.findViewById(R.id.hint3);
        hint.setOnClickListener(null);
        hint2.setOnClickListener(null);
        hint3.setOnClickListener(null);

        hint.startAnimation(fadeOutAnim);
        hint2.startAnimation(fadeOutAnim);
        hint3.startAnimation(fadeOutAnim);
    }

    protected void showLetterToChoose(int index) {
        getLetterToChoose(index).setVisibility(View.VISIBLE);
    }

    protected void hideLetterToChoose(int index) {
        getLetterToChoose(index).setVisibility(View.INVISIBLE);
    }

    protected void clearAnswerLetter(int index) {
        setAnswerLetter(index, "");
    }

    /**
     * tiles is the share of a full nine-entry line, and 100*0.01 makes widthPercent equal to it.
     * For example, 9 entries give width 1.0 and aspect ratio 9.5, while 5 entries give about 0.556
     * and 5.28.
     */
    private void adjustAnswerView(int sumElements, int stars, View view) {
        PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo pInfo = lp.getPercentLayoutInfo();


        float tiles = sumElements / 9.0f;
        pInfo.widthPercent = tiles*100*0.01f;
        pInfo.aspectRatio = tiles*950*0.01f;

        view.setLayoutParams(lp);

    }

    private void setLetterViewTextSize(TextView letterView) {
        // The size is in pixels and equals two thirds of the view height; for example, a view 60
        // px high gets 40 px text.
        letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, letterView.getHeight() / 1.5f);
    }


    protected void setAnswerLetter(int index, final String letter){
        final TextView textView = getAnswerTextViewAtPosition(index);

        // Posted, so the size is read after layout and the write happens on the view's message
        // queue, after any work already queued there.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    textView.setText(letter + "\u2060");//'\u2060' - 0 width character Word Joiner to fix font
                } else {
                    textView.setText(letter);
                }
                setLetterViewTextSize(textView);
            }
        });

    }

    private TextView getAnswerTextViewAtPosition(int index) {
        View answerFrameView = mainView.findViewById(starViews[index]);
        ViewGroup answerFrameViewGroup = (ViewGroup) answerFrameView;
        return (TextView) answerFrameViewGroup.getChildAt(1); //0 - image, 1- text
    }

    private View getAnswerBackgroundViewAtPosition(int index) {
        View answerFrameView = mainView.findViewById(starViews[index]);
        ViewGroup answerFrameViewGroup = (ViewGroup) answerFrameView;
        return answerFrameViewGroup.getChildAt(0); //0 - image, 1- text
    }

    private void changeLetter(int viewId, String name) {
        TextView letterView = (TextView) mainView.findViewById(viewId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            letterView.setText('\u2060' + name + '\u2060');//'\u2060' - 0 width character Word Joiner to fix font
        } else {
            letterView.setText(name);
        }

    }



    /**
     * GONE frees the space of both the slot and its separator, so the line shrinks to the slots in
     * use.
     */
    private void hideAnswerLetter(int starViewId, int separatorViewId) {
        View answerFrameView = mainView.findViewById(starViewId);
        answerFrameView.setVisibility(View.GONE);

        View separatorView = mainView.findViewById(separatorViewId);
        separatorView.setVisibility(View.GONE);

    }

    /**
     * Called from checkIsWin when every slot is filled with a wrong answer.
     */
    protected abstract void onMistake();

    /**
     * Called from finishLanding once the landing animation has started.
     */
    protected abstract void onLogoComplete();
}
