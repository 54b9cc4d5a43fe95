/*
 * Runs a two-player penalty shootout screen in which the local user takes turns choosing a kick
 * target and a dive target by touching the goal, while the opponent's choice arrives through
 * opponentShot or opponentSave. Each side's choice, local or remote, goes into shared shot and
 * save fields with a flag. checkForAction resolves the kick only once both flags are set, and then
 * clears them. makeShot asks GoalDetector whether the ball hit the post, the bar or the keeper,
 * animates ball and keeper, and updates PenaltyGame and the ten score dots. It then either ends
 * the match through onMatchFinished or swaps roles one second later.
 */
package com.solvenix.dogefut18.penalties;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.PlayPenaltiesMission;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Nothing here starts the first turn, so it must be begun by a call to setupMyKick or setupMySave;
 * after that, makeShot schedules the opposite setup after every kick that does not end the match.
 */
public abstract class PenaltyFragmentBase extends Fragment {

    /**
     * True while the local user is the kicker; set by setupMyKick and setupMySave and read after
     * each kick to choose the opposite role for the next turn.
     */
    private boolean amIShoting;
    protected ViewGroup mainView;
    protected ViewGroup goal;
    protected ViewGroup mainFrame;
    private TextView scoreTextView;
    protected View ball;
    protected ImageView dogeView;
    protected TextView textView;
    protected MainActivity mainActivity;
    protected Random random;
    protected PenaltyGame penaltyGame = new PenaltyGame();
    /**
     * Index, 0 or 1, of the player whose kick is being resolved; it flips after every kick that
     * does not end the match, and the win check and the miss-hit message treat index 0 as the
     * local user.
     */
    protected int currentPlayer = 0;
    private GoalDetector goalDetector;
    private KonfettiView viewKonfetti;
    private View press;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields, so every other method assumes
        // onCreateView has already run.
        mainView = (ViewGroup) inflater.inflate(R.layout.penalty_match_simulation_layout, container, false);
        goalDetector = new GoalDetector(getResources());
        viewKonfetti = (KonfettiView) mainView.findViewById(R.id.viewKonfetti);
        textView = (TextView) mainView.findViewById(R.id.goal_text);
        scoreTextView = (TextView) mainView.findViewById(R.id.score_view);
        ball = mainView.findViewById(R.id.ball);
        press = mainView.findViewById(R.id.press);
        goal = (ViewGroup) mainView.findViewById(R.id.goal);
        dogeView = (ImageView) mainView.findViewById(R.id.goolie);
        // The ball stays hidden until a turn is set up.
        ball.setVisibility(View.INVISIBLE);

        mainFrame = (ViewGroup) mainView.findViewById(R.id.main_frame);
        // The host must be a MainActivity or this cast throws; its shared Random drives the shot
        // deflection in spot.
        mainActivity = (MainActivity) getActivity();
        random = mainActivity.rand;
        mainActivity.keepScreenOn();
        return mainView;
    }

    /**
     * Receives the local dive target already converted from goal pixels to GoalDetector's unified
     * coordinates, before checkForAction tries to resolve the kick.
     */
    protected abstract void afterMySave(int saveX, int saveY);

    /**
     * Receives the local shot target, after the random deflection from spot, in unified
     * coordinates, before checkForAction tries to resolve the kick.
     */
    abstract void afterMyShot(int shotX, int shotY);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Set once the current turn's choice is made so later touches are dropped; each setup method
     * resets it to false.
     */
    protected boolean eventDisabled = false;

    /**
     * Prepares a turn where the local user keeps goal: the ball is parked on its kick spot, the
     * keeper is recentred, and the goal reacts to a single finger lift inside its bounds.
     */
    protected void setupMySave() {
        positionBall();
        ball.setVisibility(View.VISIBLE);

        eventDisabled = false;
        amIShoting = false;

        positionDoge();

        textView.setText(R.string.click_to_save);

        goal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (eventDisabled) {
                        return true;
                    }

                    int ex = (int) event.getX();
                    int ey = (int) event.getY();

                    // ignore touches outside the goal
                    if(ex<0 || ey<0 || ex >= goal.getWidth() || ey >= goal.getHeight()){
                        return true;
                    }

                    int saveX = (int) event.getX();
                    int saveY = (int) event.getY();
                    Log.i("save", "s" + saveX + ", " + saveY);

                    eventDisabled = true;

                    // The local dive animation starts from this touch, which is why makeShot adds
                    // a keeper animation only when the local user is kicking, so the dive is never
                    // played twice.
                    AnimatorSet animatorSet = getGoolieAnimation(saveX, saveY);

                    // save may resolve the kick immediately if the opponent's shot has already
                    // arrived.
                    save(saveX, saveY);

                    animatorSet.start();
                    return true;
                }

                return true;
            }
        });
    }

    /**
     * Prepares a turn where the local user shoots: pressing shows a marker three ball widths wide
     * that follows the finger inside the goal, and lifting the finger sends the release point to
     * spot.
     */
    protected void setupMyKick() {
        ball.setVisibility(View.VISIBLE);

        amIShoting = true;
        eventDisabled = false;

        textView.setText(R.string.click_to_shoot);

        positionDoge();

        goal.setOnTouchListener(new View.OnTouchListener() {
            // Set by ACTION_DOWN so a release is only accepted after a press seen by this
            // listener; each setup creates a fresh listener that starts with isOk false.
            boolean isOk = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (eventDisabled) {
                        return true;
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isOk = true;
                        press.setVisibility(View.VISIBLE);
                    }

                    int ex = (int) event.getX();
                    int ey = (int) event.getY();

                    // move the press marker only while the touch stays inside the goal
                    if (isOk && ex >= 0 && ey >= 0 && ex < goal.getWidth() && ey < goal.getHeight()) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) press.getLayoutParams();
                        layoutParams.width = ball.getWidth() * 3;
                        layoutParams.height = ball.getHeight() * 3;
                        Log.i("smok", "x: " + ex + " " + goal.getX() + " " + layoutParams.width);

                        // The marker lives in the parent frame, so goal-relative touch coordinates
                        // are shifted by the goal's position and by half the marker size to centre
                        // it on the finger; e.g. goal x 100, touch x 50 and marker width 120 give
                        // a left margin of 100 + 50 - 60 = 90.
                        layoutParams.setMargins(ex + (int) goal.getX() - layoutParams.width / 2,
                                ey + (int) goal.getY() - layoutParams.height / 2, 0, 0);
                        press.setLayoutParams(layoutParams);
                    }

                }
                // The release point is not bounds-checked here; spot limits only its lower edge
                // after deflection.
                if (isOk && event.getAction() == MotionEvent.ACTION_UP) {

                    int shotX = (int) event.getX();
                    int shotY = (int) event.getY();

                    spot(shotX, shotY);

                }


                return true;
            }
        });
    }

    /**
     * Posted so it runs after layout, when the goal and keeper sizes are known; it clears any
     * rotation from an earlier dive, centres the keeper on the goal and rests its bottom on the
     * goal's bottom edge.
     */
    private void positionDoge() {
        goal.post(new Runnable() {
            @Override
            public void run() {
                dogeView.setVisibility(View.VISIBLE);
                dogeView.setRotation(0);
                dogeView.setX(goal.getX() + goal.getWidth() / 2f - dogeView.getWidth() / 2);
                dogeView.setY(goal.getY() + goal.getHeight() - dogeView.getHeight());
            }
        });
    }

    /**
     * 1 when the last random deflection in spot was longer than half the maximum, otherwise 0;
     * makeShot reads it to show the miss-hit message when player 0 is kicking.
     */
    private int deflectionFactor;

    /**
     * Turns the aimed point into the real shot by adding a random offset of length 1 to
     * maxDeflection, half the marker width. Example: ball width 40 gives maxDeflection 60; a
     * length of 45 is over 30, so deflectionFactor is 1; deflectionX 27 then gives deflectionY
     * sqrt(2025 - 729) = 36, and each sign is then picked at random. The ball must be laid out,
     * since a width of 0 makes nextInt(0) throw.
     */
    public void spot(int x, int y) {

        //generate shot position
        //maximum deflection from center
        int desiredBallSize = ball.getWidth() * 3;
        int maxDeflection = desiredBallSize / 2;
        int deflectionLength = random.nextInt(maxDeflection) + 1;
        int deflectionX = random.nextInt(deflectionLength);
        // Truncation keeps the offset on or just inside the circle of radius deflectionLength.
        int deflectionY = (int) Math.sqrt(deflectionLength * deflectionLength - deflectionX * deflectionX);

        if (deflectionLength > maxDeflection / 2) {
            deflectionFactor = 1;
        } else {
            deflectionFactor = 0;
        }

        deflectionX *= random.nextBoolean() ? -1 : 1;
        deflectionY *= random.nextBoolean() ? -1 : 1;

        // Only the vertical offset is applied here; deflectionX is added to x in the call to shot.
        deflectionY = deflectionY + y;

        // Keeps the ball centre at least half a ball above the goal's bottom edge; the top, left
        // and right are not limited here.
        int lowerMargin = goal.getHeight() - ball.getWidth() / 2;
        if (deflectionY > lowerMargin) {
            deflectionY = lowerMargin - 1;
        }

        shot(deflectionX + x, deflectionY);
    }

    /**
     * One pending kick: each side's target in goal pixels plus a flag saying it has been chosen.
     * The local side fills them through shot and save, the remote side through opponentShot and
     * opponentSave, in either order.
     */
    private int shotX;
    private int shotY;
    private int saveX;
    private int saveY;
    private boolean shotWasChoosen = false;
    private boolean saveWasChoosen = false;


    /**
     * Records the local kick only once per round, ignoring repeated calls until checkForAction
     * clears the flag; the touch listener is removed, and afterMyShot gets the point in unified
     * coordinates.
     */
    public void shot(int shotX, int shotY) {
        if (!shotWasChoosen) {
            shotWasChoosen = true;
            this.shotX = shotX;
            this.shotY = shotY;
            eventDisabled = true;
            goal.setOnTouchListener(null);

            int goalPointShotX = GoalDetector.toUnifiedX(this.shotX, goal.getWidth());
            int goalPointShotY = GoalDetector.toUnifiedY(this.shotY, goal.getHeight());
            afterMyShot(goalPointShotX, goalPointShotY);
            checkForAction();
        }
    }

    /**
     * With relative true the values are in unified coordinates and are mapped back to this goal's
     * pixel size, and with false they are taken as goal pixels; there is no once-per-round guard
     * here, so a second call replaces the pending save.
     */
    public void opponentSave(int saveX, int saveY, boolean relative) {
        this.saveX = relative ? GoalDetector.toGoalX(saveX, goal.getWidth()) : saveX;
        this.saveY = relative ? GoalDetector.toGoalY(saveY, goal.getHeight()) : saveY;

        saveWasChoosen = true;
        checkForAction();
    }

    /**
     * Same coordinate rule as opponentSave; it also shows the opponent-shooting text and replaces
     * any pending shot.
     */
    public void opponentShot(int shotX, int shotY, boolean relative) {
        textView.setText(R.string.opponent_is_shooting);
        this.shotX = relative ? GoalDetector.toGoalX(shotX, goal.getWidth()) : shotX;
        this.shotY = relative ? GoalDetector.toGoalY(shotY, goal.getHeight()) : shotY;
        shotWasChoosen = true;
        checkForAction();
    }

    public void save(int saveX, int saveY) {
        if (!saveWasChoosen) {
            this.saveX = saveX;
            this.saveY = saveY;
            saveWasChoosen = true;
            eventDisabled = true;
            goal.setOnTouchListener(null);

            int myRelativeSaveX = GoalDetector.toUnifiedX(this.saveX, goal.getWidth());
            int myRelativeSaveY = GoalDetector.toUnifiedY(this.saveY, goal.getHeight());

            afterMySave(myRelativeSaveX, myRelativeSaveY);
            checkForAction();
        }
    }

    /**
     * Resolves the kick once both halves are present; the flags are cleared before makeShot so the
     * next round's choices start fresh, and the press marker is hidden with its alpha restored.
     */
    private synchronized void checkForAction() {
        if (saveWasChoosen && shotWasChoosen) {
            saveWasChoosen = false;
            shotWasChoosen = false;
            press.setVisibility(View.GONE);
            press.setAlpha(1f);

            makeShot(saveX, saveY, shotX, shotY, amIShoting);

        }
    }

    /**
     * Builds, without starting, a one-second dive that moves the keeper so the point one third
     * down its body lands on (ex, ey) in goal pixels, and tilts it around that same point, which
     * is also set as the pivot.
     */
    public AnimatorSet getGoolieAnimation(int ex, int ey) {
        float gx = (int) goal.getX();
        float gy = (int) goal.getY();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(dogeView,
                "translationX", dogeView.getX(), gx + ex - dogeView.getWidth() / 2f);
        moveX.setDuration(1000);

        ObjectAnimator moveY = ObjectAnimator.ofFloat(dogeView,
                "translationY", dogeView.getY(), gy + ey - dogeView.getHeight() / 3f);
        moveY.setDuration(1000);

        // Reference point the keeper leans from: the goal's horizontal centre, one fifth of the
        // goal height above its bottom edge.
        float goalHalfX = gx + goal.getWidth() / 2f;
        float goalHalfY = gy + goal.getHeight() - goal.getHeight() / 5f;
        float saveX = gx + ex;
        float saveY = gy + ey;

        double sideGoalLeftCenterRight = sectionLength(saveX, saveY, saveX, goalHalfY);
        double sideLeftSaveCenter = sectionLength(saveX, saveY, goalHalfX, goalHalfY);
        double sideGoalLeftRightCenter = sideGoalLeftCenterRight;

        // Vertical leg over hypotenuse is the cosine of the tilt from upright. Example: a save 30
        // px right of and 40 px above the reference gives 40 / 50 = 0.8, and acos gives 36.87
        // degrees, kept positive because the save is right of centre.
        double ratio = sideGoalLeftCenterRight / sideLeftSaveCenter;

        Log.i("smok", "Sides: " + sideGoalLeftRightCenter + " " + sideLeftSaveCenter);

        float angle;

        if (saveX > goalHalfX) {
            angle = 1;
        } else {
            angle = -1;
        }

        angle = (float) (180 * Math.acos(ratio) / Math.PI) * angle;

        float newAngle = GoalDetector.getAngle(goal.getWidth(), goal.getHeight(), ex, ey);

        Log.i("goaldetector", "Angle: " + angle);
        Log.i("goaldetector", "Angle: " + newAngle);

        float rotRelativeX = dogeView.getWidth() / 2f;
        dogeView.setPivotX(rotRelativeX);
        float rotRelativeY = dogeView.getHeight() / 3f;
        dogeView.setPivotY(rotRelativeY);

        ObjectAnimator objectAnimatorRotation = ObjectAnimator.
                ofFloat(dogeView, "rotation", 0, angle);
        objectAnimatorRotation.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(objectAnimatorRotation, moveX, moveY);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        return animatorSet;
    }

    /**
     * Resets the ball to its kick spot, then builds a one-second flight whose end puts the ball
     * centre on (shotX, shotY) in goal pixels, offset by the goal's position in the frame; the
     * vertical start is the frame's bottom, matching positionBall.
     */
    public AnimatorSet getBallAnimation(int shotX, int shotY) {
        positionBall();
        ball.setVisibility(View.VISIBLE);

        int gx = (int) goal.getX();
        int gy = (int) goal.getY();

        float ballStartPointX = gx + goal.getWidth() / 2f - ball.getWidth() / 2;
        float ballStartPointY = gy + goal.getHeight() - goal.getHeight() / 5f;

        float ballMoveTo = mainFrame.getHeight() - ball.getHeight();
        Log.i("smok", "Ball width: " + ball.getWidth());
        Log.i("smok", "Doge width/height: " + dogeView.getWidth() + " " + dogeView.getHeight());
        Log.i("smok", "Doge X/Y: " + dogeView.getX() + " " + dogeView.getY());


        gx += shotX;
        gy += shotY;

        ObjectAnimator moveX = ObjectAnimator.ofFloat(ball, "translationX",
                ballStartPointX, gx - ball.getWidth() / 2f);
        moveX.setDuration(1000);

        ObjectAnimator moveY = ObjectAnimator.ofFloat(ball, "translationY",
                ballMoveTo, gy - ball.getHeight() / 2f);
        moveY.setDuration(1000);

        Log.i("smok", "Ball: " + gx + " " + gy);
        Log.i("smok", "sides goalX: " + goal.getX() + " " + goal.getY());
        Log.i("smok", "sides Goal: " + ballStartPointX + " " + ballStartPointY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveX, moveY);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        return animatorSet;
    }

    /**
     * Kick spot: centred horizontally on the goal and resting on the bottom of mainFrame.
     */
    private void positionBall() {
        float ballStartPointX = (int) goal.getX() + goal.getWidth() / 2f - ball.getWidth() / 2;
        float ballStartPointY = mainFrame.getHeight() - ball.getHeight();

        ball.setX(ballStartPointX);
        ball.setY(ballStartPointY);
    }

    /**
     * The outcome is computed from the stored coordinates before any animation runs, so it does
     * not depend on where the animated views end up.
     */
    public void makeShot(final int saveX, int saveY, int shotX, int shotY, final boolean amIShoting) {

        if(currentPlayer == 0 && deflectionFactor > 0){
            textView.setText(R.string.upss_penalties);
        }

        // All three checks take goal-pixel coordinates together with the current goal size.
        final boolean isPole = goalDetector.isPole(goal.getWidth(), goal.getHeight(), shotX, shotY);

        final boolean isPostBar = goalDetector.isPostBar(goal.getWidth(), goal.getHeight(), shotX, shotY);

        final boolean isSave = goalDetector.isSave(goal.getWidth(), goal.getHeight(),
                saveX, saveY, shotX, shotY);

        GoalDetector.getAngle(goal.getWidth(), goal.getHeight(), saveX, saveY);

        final AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet ballAnimation = getBallAnimation(shotX, shotY);

        // When the local user is kicking, the opponent's dive is animated here alongside the ball;
        // when keeping, the local dive was already started by the touch in setupMySave.
        if (amIShoting) {
            AnimatorSet goolieAnimation = getGoolieAnimation(saveX, saveY);
            animatorSet.playTogether(goolieAnimation, ballAnimation);
        } else {
            animatorSet.play(ballAnimation);
        }

        animatorSet.start();
        animatorSet.setStartDelay(500);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The animation can end after the fragment is detached, and then no views or game
                // state are touched.
                if (!isAdded()) {
                    return;
                }

                // isGoal is true when the kick did not score (post, bar or save); changeScoreBall
                // paints such a slot red and a scored one green, and the win check below relies on
                // this meaning.
                boolean isGoal = isPole || isPostBar || isSave;

                boolean allRoundsPlayed = false;
                if (isPole || isPostBar) {
                    textView.setText(R.string.penalty_no_goal);
                    // miss and goal return true once the match is decided.
                    allRoundsPlayed = penaltyGame.miss(currentPlayer);
                } else if (isSave) {
                    textView.setText(R.string.penalty_save);
                    allRoundsPlayed = penaltyGame.miss(currentPlayer);
                } else {
                    textView.setText(R.string.penalty_goal);
                    allRoundsPlayed = penaltyGame.goal(currentPlayer);
                }

                // There are only five slots, so rounds past five are drawn in slot 5 after the
                // shift below.
                final int currentRound = penaltyGame.getRound(currentPlayer);
                changeScoreBall(currentPlayer, isGoal, currentRound > 5 ? 5 : currentRound);

                // Sudden death: once both players have taken the same number of kicks, at least
                // five, and nobody has won, every row slides one slot left so slot 5 is free for
                // the next pair.
                if (penaltyGame.getRound(0) == penaltyGame.getRound(1) && penaltyGame.getRound(0) >= 5 && !allRoundsPlayed) {

                    // shift the score balls one slot left to make room for the next round
                    List<Animator> animators = new ArrayList<>();
                    for (int player = 0; player < 2; player++) {
                        int offset = 0;
                        for (int i = 1; i < 5; i++) {
                            View prevBall = getBallView(player, i);
                            View ball = getBallView(player, i + 1);

                            // offset is the spacing between neighbouring slots; after the loop it
                            // holds the slot 4 to 5 spacing, which is reused for slot 1.
                            offset = (int) (ball.getX() - prevBall.getX());

                            animators.add(ObjectAnimator.ofFloat(ball, "translationX", -offset));
                        }

                        animators.add(ObjectAnimator.ofFloat(getBallView(player, 1), "translationX", -offset));
                    }

                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.playTogether(animators);
                    animatorSet1.setDuration(1000);
                    animatorSet1.start();

                    animatorSet1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Translations are reset and colours redrawn from history, so the
                            // views return to their layout positions showing the last four rounds:
                            // the history index is currentRound + i - 4, so at round 6 slots 1 to
                            // 4 show entries 3 to 6 and slot 5 turns grey. Using one currentRound
                            // for both rows is valid because both rounds were equal.
                            for (int player = 0; player < 2; player++) {
                                for (int i = 1; i < 5; i++) {
                                    getBallView(player, i).setTranslationX(0);
                                    // The history value is negated before being passed as the
                                    // not-scored flag that changeScoreBall expects.
                                    changeScoreBall(player, !penaltyGame.getHistoryShot(player, currentRound + i - 5 + 1), i);
                                }
                                getBallView(player, 5).setTranslationX(0);
                                changeToGrayBall(player, 5);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

                scoreTextView.setText(penaltyGame.getScore());
                if (allRoundsPlayed) {
                    MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(),
                            PlayPenaltiesMission.class);

                    boolean isMyWin = false;


                    // The last kick decides the match: a non-scoring kick by player 1 or a scoring
                    // kick by player 0 counts as a local win.
                    if ((currentPlayer == 1 && isGoal) || (currentPlayer == 0 && !isGoal)) {
                        isMyWin = true;
                        textView.setText(R.string.you_win);
                        showKonfetti();
                    } else {
                        isMyWin = false;
                        textView.setText(R.string.not_this_time);
                    }

                    onMatchFinished(isMyWin);
                }

                if (!allRoundsPlayed) {
                    // Roles swap for the next kick: the field amIShoting, not the final parameter
                    // of the same name, picks the opposite setup after a one-second pause.
                    currentPlayer = currentPlayer == 0 ? 1 : 0;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PenaltyFragmentBase.this.amIShoting) {
                                setupMySave();
                            } else {
                                setupMyKick();
                            }
                        }
                    }, 1000);
                }


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Score dot view ids, five slots per player, addressed 1-based through getBallView.
     */
    private final int[] scoreBallViews0 = {R.id.goal0, R.id.goal1, R.id.goal2, R.id.goal3, R.id.goal4};
    private final int[] scoreBallViews1 = {R.id.goal10, R.id.goal11, R.id.goal12, R.id.goal13, R.id.goal14};

    private void changeScoreBall(int player, boolean isGoal, int i) {
        getBallView(player, i).setBackgroundResource(isGoal ? R.drawable.red_ball : R.drawable.green_ball);
    }

    /**
     * i must be 1 to 5; any other value runs past the arrays.
     */
    private View getBallView(int player, int i) {
        return  mainView.findViewById(player == 0 ? scoreBallViews0[i - 1] : scoreBallViews1[i - 1]);
    }

    private void changeToGrayBall(int player2, int i) {
        getBallView(player2, i).setBackgroundResource(R.drawable.grey_ball);
    }

    /**
     * Pixel-level hit test: renders ball and keeper into bitmaps, rotates the keeper image by
     * angle around the given pivot, and has GoalDetector.isCollisionDetected compare it, placed at
     * the keeper's hit rectangle, with the ball at its current position.
     */
    private boolean checkForSave(float angle, float goolRelativeX, float goolRelativeY) {
        Bitmap ballBitmap = loadBitmapFromView(ball, ball.getWidth(), ball.getHeight());
        Bitmap goolBitmap = loadBitmapFromView(dogeView, dogeView.getWidth(), dogeView.getHeight());

        Matrix matrix = new Matrix();
        matrix.postRotate(angle, goolRelativeX, goolRelativeY);

        Rect rectF = new Rect();
        dogeView.getHitRect(rectF);
        Log.i("smok", "rectF bounds: " + rectF);

        goolBitmap = Bitmap.createBitmap(goolBitmap, 0, 0, goolBitmap.getWidth(), goolBitmap.getHeight(), matrix, true);
        Log.i("smok", "bitmapgool:" + goolBitmap.getWidth() + "," + goolBitmap.getHeight());


        return GoalDetector.isCollisionDetected(goolBitmap, rectF.left,
                rectF.top, ballBitmap, (int) ball.getX(), (int) ball.getY());

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of the given size; layout(0, 0, width, height)
     * moves the view's bounds to its parent's origin until the next layout pass, and a zero width
     * or height makes createBitmap throw.
     */
    public Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }

    /**
     * Straight-line distance between two points.
     */
    private double sectionLength(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Builds a 200 by 200 pixel ImageView holding a solid red oval.
     */
    private ImageView drawImageView() {
        ImageView view = new ImageView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
        ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
        mDrawable.setIntrinsicWidth(200);
        mDrawable.setIntrinsicHeight(200);
        mDrawable.getPaint().setColor(0xffff0000);

        view.setImageDrawable(mDrawable);
        return view;
    }

    /**
     * Streams 150 small rectangles per second for 3.5 seconds from a line just above the confetti
     * view, reaching 50 px past each side, in all directions; each piece lives 2 seconds and fades
     * out.
     */
    protected void showKonfetti() {
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 4f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(150, 3500L);
    }

    /**
     * Resets the score, all ten dots and the turn order for a new match; the next turn still has
     * to be started with setupMyKick or setupMySave.
     */
    protected void startOver(){
        penaltyGame = new PenaltyGame();
        for(int player = 0; player <2; player++){
            for(int i = 1; i <= 5; i++){
                changeToGrayBall(player, i);
            }
        }
        scoreTextView.setText("0:0");
        currentPlayer = 0;
    }

    /**
     * Releases the screen-on request made in onCreateView and drops drawable references across the
     * view tree before the fragment stops.
     */
    @Override
    public void onStop() {
        mainActivity.stopKeepingScreenOn();
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * Called once the match is decided, after the result text is set; myWin follows the last-kick
     * rule in makeShot.
     */
    protected abstract void onMatchFinished(boolean myWin);
}
