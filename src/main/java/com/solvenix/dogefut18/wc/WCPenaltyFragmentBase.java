/*
 * Runs an interactive penalty round screen where turns alternate. On the local player's kick, they
 * drag an aim marker over the goal. On the local player's save, they tap where the keeper should
 * dive. The opponent's choices arrive through opponentShot and opponentSave. A round resolves only
 * once both a shot point and a save point are known: checkForAction then calls makeShot, which
 * judges the result with WCGoalDetector, animates ball and keeper, records the outcome in
 * penaltyGame and schedules the next turn. Subclasses supply the cards, minutes, start logic and
 * the hooks run after each local choice and at the end. A level knockout match switches to a fresh
 * game in penalty phase.
 */
package com.solvenix.dogefut18.wc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class WCPenaltyFragmentBase extends Fragment {
	public static final int BALLS_COUNT = 3;
	
	protected ViewGroup mainView;
	protected ViewGroup mainFrame;

	/**
	 * Together these two flags form the rendezvous of a round: each is set once per round and both
	 * are cleared by checkForAction, so a second shot or save before resolution is ignored.
	 */
	private boolean shotWasChoosen = false;
	private boolean saveWasChoosen = false;

	protected View ball;
	protected TextView textView;
	private View press;

	private WCGoalDetector goalDetector;

	protected Random random;

	protected boolean eventDisabled = false;

	protected MainActivity mainActivity;

	/**
	 * True while the local side is kicking; it tells makeShot whether to animate the keeper and
	 * tells the next-turn callback which setup to run.
	 */
	private boolean amIShoting;
	private int shotX;
	private int shotY;
	private int saveX;
	private int saveY;

	private TextView minuteView;
	private TextView scoreTextView;
	private TextView scorerView;
	private TextView scorer2View;
	protected ViewGroup goal;
	protected ImageView dogeView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The layout must contain every id looked up below, including the six score balls used by
		// getBallView.
		mainView = (ViewGroup) inflater.inflate(R.layout.wc_penalty_match_simulation_layout, container, false);
		goalDetector = new WCGoalDetector(getResources());
		textView = mainView.findViewById(R.id.goal_text);
		scoreTextView = mainView.findViewById(R.id.score_view);
		minuteView = mainView.findViewById(R.id.minute_view);
		scorerView = mainView.findViewById(R.id.scorer_text);
		scorer2View = mainView.findViewById(R.id.scorer2_text);
		ball = mainView.findViewById(R.id.ball);
		press = mainView.findViewById(R.id.press);
		goal = mainView.findViewById(R.id.goal);

		dogeView = mainView.findViewById(R.id.goolie);

		ball.setVisibility(View.INVISIBLE);

		mainFrame = mainView.findViewById(R.id.main_frame);

		// The hosting activity must be a MainActivity; its Random is shared, and keepScreenOn here
		// is paired with stopKeepingScreenOn in onStop.
		mainActivity = (MainActivity) getActivity();
		this.random = mainActivity.rand;
		mainActivity.keepScreenOn();
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	protected void setupMySave() {
		Card possibleScorerCardId;
		// In the regular phase a match minute and a scorer are drawn for the opponent's (team 1)
		// current round; in penalty phase no minute is shown and a penalty taker is picked
		// instead.
		if(!penaltyPhase) {
			currentMinute = getNextMinute(false, penaltyGame.getRound(1));
			minuteView.setText(currentMinute+"'");
			possibleScorerCardId = getPossibleScorerCardId(false);
		} else {
			possibleScorerCardId = getPenaltyScorer(false, penaltyGame.getRound(1));
		}
		// On a save, the local goalkeeper is shown in scorerView and the opposing kicker in
		// scorer2View, the reverse of setupMyKick.
		Card goalkeeperCard1 = getGoalkeeperCard(true);
		this.scorerView.setText(goalkeeperCard1.getShortName(true));
		this.scorer2View.setText(possibleScorerCardId.getShortName(true));
		this.currentScorerCardId = possibleScorerCardId.id;

		positionBall();
		ball.setVisibility(View.VISIBLE);

		eventDisabled = false;
		amIShoting = false;
		positionDoge();
		textView.setText(R.string.click_to_save);
		// Returning true for every event keeps the gesture stream coming so ACTION_UP arrives;
		// only a release inside the goal's bounds, in goal-relative pixels, triggers the dive, and
		// eventDisabled stops a second tap.
		goal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				if (eventDisabled) {
					return true;
				}
				int x = (int) motionEvent.getX();
				int y = (int) motionEvent.getY();
				if (x >= 0 && y >= 0 && x < goal.getWidth() && y < goal.getHeight()) {
					int percentX = (int) motionEvent.getX();
					int percentY = (int) motionEvent.getY();
					Log.i("save", "s" + percentX + ", " + percentY);
					eventDisabled = true;
					AnimatorSet animatorSet = getGoolieAnimation(percentX, percentY);
					// save must run before the dive animation starts, so the save point is stored
					// and, if the opponent shot is already known, the round resolves at once.
					save(percentX, percentY);
					animatorSet.start();
				}
				return true;
			}
		});
	}

	protected void setupMyKick() {
		ball.setVisibility(View.GONE);
		amIShoting = true;
		eventDisabled = false;
		textView.setText(R.string.click_to_shoot);

		Card possibleScorerCardId;
		if(!penaltyPhase) {
			// Uses team 0's round, mirroring setupMySave, which uses team 1 for the opponent's
			// kick.
			currentMinute = getNextMinute(true, penaltyGame.getRound(0));
			minuteView.setText(currentMinute+"'");
			possibleScorerCardId = getPossibleScorerCardId(true);
		} else {
			possibleScorerCardId = getPenaltyScorer(true, penaltyGame.getRound(0));
		}

		this.currentScorerCardId = possibleScorerCardId.id;

		Card goalkeeperCard1 = getGoalkeeperCard(false);
		this.scorer2View.setText(goalkeeperCard1.getShortName(true));
		this.scorerView.setText(possibleScorerCardId.getShortName(true));

		positionDoge();
		goal.setOnTouchListener(new View.OnTouchListener() {
			// Set on ACTION_DOWN so that move and release events are only handled for a gesture
			// that began on the goal.
			boolean isOk = false;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (eventDisabled) {
						return true;
					}
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						isOk = true;
						press.setVisibility(View.VISIBLE);
					}
					int x = (int) motionEvent.getX();
					int y = (int) motionEvent.getY();
					if(isOk) {
						if (x >= 0 && y >= 0 && x < goal.getWidth() && y < goal.getHeight()) {
							// move the aiming marker under the finger
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) press.getLayoutParams();

							// The marker is three ball sizes wide and high; adding goal.getX/getY
							// converts the touch from goal coordinates to the parent frame, and
							// subtracting half the size centres it on the finger.
							layoutParams.width = ball.getWidth()*3;
							layoutParams.height = ball.getHeight()*3;

							Log.i("smok", "x: "+ x + " "   + goal.getX() + " " + layoutParams.width);

							layoutParams.setMargins(x + (int) goal.getX()-layoutParams.width/2, y + (int) goal.getY()-layoutParams.height/2, 0, 0);
							press.setLayoutParams(layoutParams);
						}
					}
				}
				// The release point is used even if it lies outside the goal; the eventDisabled
				// check does not apply here, but shot accepts only the first point per round.
				if(isOk && motionEvent.getAction() == MotionEvent.ACTION_UP) {
					int x = (int) motionEvent.getX();
					int y = (int) motionEvent.getY();
					spot(x, y);
				}
				return true;
			}
		});
	}

	private int currentScorerCardId;

	protected void positionDoge() {
		dogeView.setVisibility(View.VISIBLE);

		// Deferred with post so the sizes read below come from a completed layout; the keeper is
		// reset upright, centred horizontally and standing on the goal's bottom edge.
		goal.post(new Runnable() {
			@Override
			public void run() {
				dogeView.setRotation(0);
				dogeView.setX(goal.getX() + goal.getWidth() / 2f - dogeView.getWidth() / 2);
				dogeView.setY(goal.getY() + goal.getHeight() - dogeView.getHeight());
			}
		});
	}

	// Scatters the shot randomly around the touched point; a wide scatter marks the shot as a mistake.
	public void spot(int x, int y) {
		// The bound for nextInt must be positive, so the ball needs a width of at least 1.
		// Example: width 40 gives radius 100, pressPoint in 1..100 and a miss threshold of 100/3 =
		// 33.
		int random_radius = ball.getWidth()*5/2;

		int pressPoint = random.nextInt(random_radius) + 1;
		int pX = random.nextInt(pressPoint);
		// (pX, pY) lies near a circle of radius pressPoint; for example pressPoint 50 with pX 30
		// gives pY 40, and since 50 > 33 the shot is flagged as missed.
		int pY = (int) Math.sqrt(pressPoint * pressPoint - pX * pX);

		boolean isBallMissed = (pressPoint > random_radius / 3);
		deflectionFactor = isBallMissed ? 1 : 0;

		if (random.nextBoolean()) pX = -pX;
		if (random.nextBoolean()) pY = -pY;

		int newX = x + pX;

		// correctly displaying ball
		int newY = y + pY;
		// Keeps the ball's centre at least half a ball above the goal's bottom edge; with goal
		// height 200 and ball width 40, any newY above 180 becomes 179. No other bound is applied
		// to X or Y.
		newY = newY > goal.getHeight() - ball.getWidth()/2 ? goal.getHeight() - ball.getWidth()/2-1 : newY;

		this.shot(newX, newY);
	}

	public void shot(int x, int y) {
		// Ignored while a shot is already pending this round; the touch listener is removed so no
		// further aiming happens.
		if(!shotWasChoosen) {
			shotWasChoosen = true;
			this.shotX = x;
			this.shotY = y;
			eventDisabled = true;
			goal.setOnTouchListener(null);
			// Subclasses receive the shot converted to WCGoalDetector's unified scale, while
			// shotX/shotY keep goal pixels for the local judgement.
			afterMyShot(WCGoalDetector.toUnifiedX(shotX, goal.getWidth()), WCGoalDetector.toUnifiedY(shotY, goal.getHeight()));
			checkForAction();
		}
	}

	/**
	 * Called once per local shot with unified coordinates, before the round may resolve.
	 */
	abstract void afterMyShot(int unifiedX, int unifiedY);

	/**
	 * When unfiedValues is true the incoming point is converted from the unified scale back to
	 * this goal's pixel size; otherwise it is taken as goal pixels.
	 */
	public void opponentSave(int x, int y, boolean unfiedValues) {
		this.saveX = unfiedValues ? WCGoalDetector.toGoalX(x, goal.getWidth()) : x;
		this.saveY = unfiedValues ? WCGoalDetector.toGoalY(y, goal.getHeight()) : y;
		this.saveWasChoosen = true;
		checkForAction();
	}

	/**
	 * Sets the pending shot without the shotWasChoosen guard used by shot, so a later call
	 * overwrites an earlier one until the round resolves.
	 */
	public void opponentShot(int x, int y, boolean unfiedValues) {
		textView.setText(R.string.opponent_is_shooting);

		this.shotX = unfiedValues ? WCGoalDetector.toGoalX(x, goal.getWidth()) : x;
		this.shotY = unfiedValues ? WCGoalDetector.toGoalY(y, goal.getHeight()) : y;
		this.shotWasChoosen = true;
		checkForAction();
	}

	public AnimatorSet getGoolieAnimation(int saveX, int saveY) {
		int goalX = (int) goal.getX();
		int goalY = (int) goal.getY();
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(dogeView,
				"translationX", dogeView.getX(), goalX + saveX - dogeView.getWidth()/2f);

		objectAnimator1.setDuration(1000);

		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(dogeView,
				"translationY", dogeView.getY(), goalY + saveY - (float) dogeView.getHeight()/3);

		objectAnimator2.setDuration(1000);

		// The reference point sits at the goal's horizontal centre, one fifth of the goal height
		// above its bottom edge. The dive angle is measured at the save point between the vertical
		// line down to that point's level and the line to the reference point.
		float midX = goalX + goal.getWidth()/2f;
		float midY = goalY + goal.getHeight() - ((float) goal.getHeight() / 5);
		double bideLength = sectionLength(goalX + saveX, goalY + saveY, goalX + saveX, midY);
		double bevelLength = sectionLength(goalX + saveX, goalY + saveY, midX, midY);
		// Example: goal at (0,0), 500 by 200, gives a reference point of (250,160); a save at
		// (400,60) has a vertical side of 100 and a hypotenuse of about 180.3, so acos(0.555) is
		// about 56.3 degrees, positive because 400 > 250.
		double angleInRadians = Math.acos(bideLength / bevelLength);
		double angleInDegrees = angleInRadians * 180 / Math.PI;
		Log.i("smok", "Sides: " + bideLength + " " + bevelLength);

		int sign = (goalX + saveX > midX) ? 1 : -1;
		angleInDegrees *= sign;

		float angle = WCGoalDetector.getAngle(goal.getWidth(), goal.getHeight(), saveX, saveY);
		Log.i("goaldetector", "Angle: " + (float) angleInDegrees);
		Log.i("goaldetector", "Angle: " + angle);

		// Rotation pivots one third down the keeper, the same point the Y translation aims at the
		// save height.
		dogeView.setPivotX(dogeView.getWidth()/2f);
		dogeView.setPivotY(dogeView.getHeight()/3f);
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(dogeView, "rotation", 0f, (float) angleInDegrees);
		rotationAnimator.setDuration(1000);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(rotationAnimator, objectAnimator1, objectAnimator2);
		set.setInterpolator(new DecelerateInterpolator());
		return set;
	}

	public AnimatorSet getBallAnimation(int x, int y) {
		positionBall();
		ball.setVisibility(View.VISIBLE);
		int goalX = (int) goal.getX();
		int goalY = (int) goal.getY();

		// startX and startY are only logged; the X animation starts from the goal centre and the Y
		// animation from the bottom of mainFrame, where positionBall placed the ball.
		float startX = (int) goal.getX() + goal.getWidth()/2f - ball.getWidth()/2;
		float startY = (int) goal.getY() + goal.getHeight() - ((float) goal.getHeight() / 5);
		float goalY2 = mainFrame.getHeight() - ball.getHeight();

		Log.i("smok", "Ball width: " + ball.getWidth());
		Log.i("smok", "Doge width/height: " + dogeView.getWidth() + " " + dogeView.getHeight());
		Log.i("smok", "Doge X/Y: " + dogeView.getX() + " " + dogeView.getY());


		ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(ball,
				"translationX", startX, goalX + x - ball.getWidth()/2f);

		objectAnimator3.setDuration(1000);

		ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(ball,
				"translationY", goalY2, goalY + y - ball.getHeight()/2f);

		objectAnimator4.setDuration(1000);

		Log.i("smok", "Ball: " + (goalX + x) + " " + (goalY + y));
		Log.i("smok", "sides goalX: " + goal.getX() + " " + goal.getY());
		Log.i("smok", "sides Goal: " + startX + " " + startY);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(objectAnimator3, objectAnimator4);

		set.setInterpolator(new DecelerateInterpolator());

		return set;
	}

	private void positionBall() {
		// Centres the ball horizontally on the goal and rests it on the bottom edge of mainFrame,
		// the kick spot for getBallAnimation.
		float x1 = (int) goal.getX() + goal.getWidth()/2f - ball.getWidth()/2;
		float y2 = mainFrame.getHeight() - ball.getHeight();
		ball.setX(x1);
		ball.setY(y2);
	}

	/**
	 * Built with three balls per team, matching BALLS_COUNT and the three score-ball views per
	 * team; startOver replaces it the same way.
	 */
	protected WCPenaltyGame penaltyGame = new WCPenaltyGame(3);

	public void save(int x, int y) {
		if(!saveWasChoosen) {
			saveX = x;
			saveY = y;
			saveWasChoosen = true;
			eventDisabled = true;
			goal.setOnTouchListener(null);
			// Mirrors shot: the local save point is stored in goal pixels but reported to the
			// subclass in unified coordinates.
			afterMySave(WCGoalDetector.toUnifiedX(x, goal.getWidth()), WCGoalDetector.toUnifiedY(y, goal.getHeight()));
			checkForAction();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 2000);
		}
	}

	/**
	 * Called once per local save with unified coordinates, before the round may resolve.
	 */
	abstract protected void afterMySave(int unifiedX, int unifiedY);

	/**
	 * Team index (0 or 1) whose result the next makeShot records; toggled after each non-final
	 * round and reset to 0 by startOver.
	 */
	protected int currentPlayer = 0;

	/**
	 * Whichever of shot and save arrives second triggers resolution; the flags are cleared first
	 * so the next round starts empty, and the aim marker is hidden and restored to full opacity.
	 */
	private synchronized void checkForAction() {
		if (saveWasChoosen && shotWasChoosen) {
			saveWasChoosen = false;
			shotWasChoosen = false;
			press.setVisibility(View.GONE);
			press.setAlpha(1);
			makeShot(saveX, saveY, shotX, shotY, amIShoting);
		}
	}

	public void makeShot(int saveX, int saveY, int shotX, int shotY, boolean goolieAnimation) {
		// deflectionFactor comes from the last local spot call, so the scatter message only
		// appears for team 0's turn.
		if(currentPlayer == 0 && deflectionFactor > 0) {
			textView.setText(R.string.upss_penalties);
		}
		boolean pole = goalDetector.isPole(goal.getWidth(), goal.getHeight(), shotX, shotY);
		boolean postBar = goalDetector.isPostBar(goal.getWidth(), goal.getHeight(), shotX, shotY);
		boolean save = goalDetector.isSave(goal.getWidth(), goal.getHeight(), saveX, saveY, shotX, shotY);

		WCGoalDetector.getAngle(goal.getWidth(), goal.getHeight(), saveX, saveY);

		AnimatorSet animatorSet = new AnimatorSet();
		AnimatorSet ballAnimation = getBallAnimation(shotX, shotY);
		// The keeper dive is animated here only when the local side shot; on a local save the dive
		// was already started by the touch handler.
		if(goolieAnimation) {
			AnimatorSet goolieAnimation1 = getGoolieAnimation(saveX, saveY);
			animatorSet.playTogether(goolieAnimation1, ballAnimation);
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
				if (!isAdded() || isRemoving()) {
					return;
				}
				// True when the shot did not score (post, bar or save); it is passed to
				// changeScoreBall, so a failed kick gets the red ball.
				boolean goal = pole || postBar || save;

				boolean finished;
				boolean penaltyPhaseStarted = false;
				if (pole || postBar) {
					textView.setText(R.string.penalty_no_goal);
					finished = penaltyGame.miss(currentPlayer);
				} else if (save) {
					textView.setText(R.string.penalty_save);
					finished = penaltyGame.miss(currentPlayer);
				} else {
					textView.setText(R.string.penalty_goal);
					finished = penaltyGame.goal(currentPlayer, currentMinute, currentScorerCardId);
				}

				int round = penaltyGame.getRound(currentPlayer);

				int ballsCount = penaltyGame.getBallsCount();

				// Score balls are 1-based and only three exist, so rounds beyond the count reuse
				// the last ball; for example round 5 with 3 balls paints ball 3.
				changeScoreBall(currentPlayer, goal, round > ballsCount ? ballsCount : round);

				int firstRound = penaltyGame.getRound(0);
				int secondRound = penaltyGame.getRound(1);
				// In penalty phase, once both teams have taken at least three kicks and are level,
				// the ball row slides left to free the last slot for the next kick.
				if (penaltyPhase) {
					if (firstRound == secondRound && firstRound >= ballsCount
							&& penaltyGame.getGoals(0) == penaltyGame.getGoals(1)) {
						shiftBalls(round, ballsCount);
					}
				} else if (firstRound == ballsCount && secondRound == ballsCount) {
					if (!isKnockoutMatch() || penaltyGame.getGoals(0) != penaltyGame.getGoals(1)) {
						finished = true;
					} else {
						penaltyPhase = true;
						regularPenaltyGame = penaltyGame;
						startOver();
						minuteView.setText(R.string.penalties);
						penaltyPhaseStarted = true;
						finished = false;
					}
				} else {
					finished = false;
				}

				scoreTextView.setText(penaltyGame.getScore());
				if (finished) {
					if(penaltyGame.compareGoals() == 1) {
						textView.setText(R.string.you_win);
					} else if(penaltyGame.compareGoals() == -1) {
						textView.setText(R.string.not_this_time);
					} else {
						textView.setText(R.string.draw);
					}
					if(!penaltyPhase) {
						regularPenaltyGame = penaltyGame;
					}
					onMatchFinished();
				} else if (!penaltyPhaseStarted) {
					// The turn flips to the other team, and after one second the local side swaps
					// role: a local kicker now saves and a local saver now kicks.
					currentPlayer = currentPlayer == 0 ? 1 : 0;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(amIShoting) {
								setupMySave();
							} else {
								setupMyKick();
							}
						}
					}, 1000);
				} else {
					// When penalty phase has just begun, the subclass's start restarts the turn
					// sequence instead of the usual swap.
					start();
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
	 * 1 when the last local spot scattered beyond a third of its radius, otherwise 0.
	 */
	private int deflectionFactor;

	private void shiftBalls(int round, int old_balls_count) {
		List<Animator> animators = new ArrayList<>();

		for (int team = 0; team < 2; team++) {
			int difference = 0;
			// Each ball i+1 is moved left by its distance to ball i; ball 1 then reuses the last
			// gap measured, from ball n-1 to ball n.
			for (int i = 1; i < old_balls_count; i++) {
				View ballView1 = getBallView(team, i);
				View ballView2 = getBallView(team, i + 1);
				difference = (int) (ballView2.getX() - ballView1.getX());
				animators.add(ObjectAnimator.ofFloat(ballView2, "translationX", -difference));
			}
			View ballView = getBallView(team, 1);
			animators.add(ObjectAnimator.ofFloat(ballView, "translationX", -difference));
		}

		final AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);

		set.setDuration(1000);
		set.start();
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}


			@Override
			public void onAnimationEnd(Animator animator) {
				for (int team = 0; team < 2; team++) {
					for (int i = 1; i < old_balls_count; i++) {
						getBallView(team, i).setTranslationX(0);
						// After sliding, ball i shows history round round+i-n+1; with round 5 and
						// 3 balls, ball 1 shows round 3 and ball 2 shows round 4, and the last
						// ball turns grey. The history value is negated before it is passed to
						// changeScoreBall.
						int round_ = round + i - old_balls_count + 1;
						changeScoreBall(team, !penaltyGame.getHistoryShot(team, round_),
								i);
					}
					getBallView(team, old_balls_count).setTranslationX(0);
					changeToGrayBall(team, old_balls_count);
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

	// success == true paints the ball red, otherwise green
	private void changeScoreBall(int team, boolean success, int ball) {
		// A null lookup is skipped, so a layout without the view leaves the score unchanged.
		View currentViewBall = getBallView(team, ball);
		if (currentViewBall != null) {
			currentViewBall.setBackgroundResource(success ? R.drawable.red_ball : R.drawable.green_ball);
		}
	}

	private final int[] scoreBallViews0 = {R.id.goal0, R.id.goal1, R.id.goal2};
	private final int[] scoreBallViews1 = {R.id.goal10, R.id.goal11, R.id.goal12};

	/**
	 * ball is 1-based from 1 to 3; any team other than 0 uses the second array, and an index
	 * outside 1..3 throws ArrayIndexOutOfBoundsException.
	 */
	private View getBallView(int team, int ball) {
		return mainView.findViewById(team == 0 ? scoreBallViews0[ball - 1] : scoreBallViews1[ball - 1]);
	}

	/**
	 * The match counts as knockout once the group stage has finished, which decides whether a
	 * level regular score goes to penalties.
	 */
	private boolean isKnockoutMatch() {
		return mainActivity.worldCupManager.isGroupStageFinished();
	}

	abstract Card getPossibleScorerCardId(boolean myEvent);

	abstract Card getGoalkeeperCard(boolean myGoalkeeper);

	abstract int getNextMinute(boolean myEvent, int round);

	protected abstract void start();

	protected abstract void onMatchFinished();

	private boolean penaltyPhase = false;

	protected abstract Card getPenaltyScorer(boolean myEventShot, int round);

	protected WCPenaltyGame regularPenaltyGame;

	/**
	 * Resets only the game, the score balls, the pending flags, the score text and the shooter;
	 * penaltyPhase and regularPenaltyGame are left as they are.
	 */
	protected void startOver() {
		penaltyGame = new WCPenaltyGame(3);
		for (int team = 0; team < 2; team++) {
			for (int i = 1; i <= scoreBallViews0.length; i++) {
				changeToGrayBall(team, i);
			}
		}
		shotWasChoosen = false;
		saveWasChoosen = false;
		scoreTextView.setText("0:0");
		currentPlayer = 0;
	}

	@Override
	public void onStop() {
		// Releases the screen-on flag taken in onCreateView and detaches drawables from the whole
		// view tree.
		mainActivity.stopKeepingScreenOn();
		ActivityUtils.unbindDrawables(mainView);
		super.onStop();
	}

	private void changeToGrayBall(int team, int ball) {
		View currentViewBall1 = getBallView(team, ball);
		if (currentViewBall1 != null) {
			currentViewBall1.setBackgroundResource(R.drawable.grey_ball);
		}
	}

	/**
	 * Renders ball and keeper to bitmaps, rotates the keeper image by angle about the pivot, and
	 * tests pixel overlap with the keeper placed at its hit rectangle and the ball at its current
	 * position.
	 */
	private boolean checkForSave(float angle, float pivotX, float pivotY) {
		Bitmap bitmap = loadBitmapFromView(ball, ball.getWidth(), ball.getHeight());
		Bitmap bitmapgool = loadBitmapFromView(dogeView, dogeView.getWidth(), dogeView.getHeight());

		Matrix m = new Matrix();
		m.postRotate(angle, pivotX, pivotY);

		Rect rectF = new Rect();
		dogeView.getHitRect(rectF);
		Log.i("smok", "rectF bounds: " + rectF);

		Bitmap bitmapgool1 = Bitmap.createBitmap(bitmapgool, 0, 0, bitmapgool.getWidth(), bitmapgool.getHeight(), m, true);

		Log.i("smok", "bitmapgool:" + bitmapgool1.getWidth() + "," + bitmapgool1.getHeight());

		return WCGoalDetector.isCollisionDetected(bitmapgool1,
				rectF.left, rectF.top,
				bitmap,
				(int) ball.getX(), (int) ball.getY());
	}
	private int currentMinute;

	/**
	 * Draws the view into a new ARGB_8888 bitmap of the given size; laying it out at the origin
	 * with that size also resets the view's own left and top before drawing.
	 */
	public Bitmap loadBitmapFromView(View v, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, width, height);
		v.draw(c);
		return b;
	}

	/**
	 * Euclidean distance between two points; for example (0,0) to (3,4) gives 5.
	 */
	private double sectionLength(float x0, float y0, float x1, float y1) {
		return Math.sqrt(Math.pow((x0 - x1), 2) + Math.pow((y0 - y1), 2));
	}

	/**
	 * Builds a 200 by 200 pixel ImageView holding a red oval drawable.
	 */
	private ImageView drawImageView() {
		ImageView imageView = new ImageView(getActivity());

		int width = 200;
		int height = 200;

		imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

		ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
		mDrawable.setIntrinsicWidth(width);
		mDrawable.setIntrinsicHeight(height);
		mDrawable.getPaint().setColor(0xffff0000);

		imageView.setImageDrawable(mDrawable);
		return imageView;
	}

	/**
	 * The answer comes from ScoresSerializerImpl's isAborted for the application context.
	 */
	public boolean shouldConfirmExit() {
		return new ScoresSerializerImpl(mainActivity.getApplicationContext()).isAborted();
	}

}
