/*
 * Shows a case's contents with their odds and lets the user open it. The user can open up to five
 * bought copies, or exactly one copy when MainActivity holds a case from the inventory. Opening a
 * case draws items with DrawGenerator, stores each item as an owned case, and renders bitmaps for
 * the drawn items. It then starts the spin view and either charges coins or removes the inventory
 * case. Seven seconds later the first result dialog appears, and each dialog offers Sell or
 * Continue before chaining to the next item. showDraw must run before draw, because it binds the
 * views, the case and the items that draw relies on.
 */
package com.solvenix.dogefut18.draw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AppManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.cases.CaseOfPacks;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.OpenCaseMission;
import com.solvenix.dogefut18.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawFragment extends Fragment {

	/**
	 * Upper limit applied to MainActivity.numberOfCases by refreshCaseCountButton.
	 */
	private static final int MAX_CASES = 5;
	private CaseOfPacks aCase;
	private List<Item> items;

	private AppManager appManager;
	private ViewGroup container;
	private Handler handler;
	private Handler handler2;
	/**
	 * True when MainActivity holds a myCaseId. In that case one case is opened for free, and the
	 * count and price controls are hidden.
	 */
	private boolean fromInventory;

	private View unlockTextView;
	private View unlockPanel;
	private GridView gridView;
	private Button unlockButtonView;
	/**
	 * Set to true only when a multi-case draw finishes. Callers read it through isInOpenState.
	 */
	private boolean inOpenState = false;
	private ViewGroup mainView;
	private MainActivity mainActivity;
	private Button caseCountButton;
	private View buttonMinus;
	private View buttonPlus;
	private ActivityUtils activityUtils;
	private View keyPanelCapsule;
    private LayoutInflater inflater;

    /**
     * Keeps the container and the inflater, because showDraw and the bitmap helpers look up views
     * through the container and build item layouts with the same inflater.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.container = container;
		this.inflater = inflater;
		mainActivity = (MainActivity) getActivity();
		activityUtils = new ActivityUtils(mainActivity);
		mainView = (ViewGroup) inflater.inflate(R.layout.draw_layout, container,false);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The screen is built only on a fresh creation, not when the fragment is restored from
		// saved state.
		if(savedInstanceState==null) {
			showDraw();
		}
	}

	public void showDraw() {
		Context context = this.container.getContext();
		appManager = ((OpenPackApplication) context.getApplicationContext()).getAppManager();
		fromInventory = ((MainActivity)getActivity()).myCaseId!=null;

		this.unlockButtonView = container.findViewById(R.id.unlock_button);
		this.unlockTextView = container.findViewById(R.id.unlock_text);
		this.unlockPanel = container.findViewById(R.id.unlock_panel);
		this.buttonMinus = container.findViewById(R.id.case_count_button_minus);
		this.buttonPlus = container.findViewById(R.id.case_count_button_plus);
		this.caseCountButton = container.findViewById(R.id.case_count_button);
		this.keyPanelCapsule = container.findViewById(R.id.key_panel_capsule);

		aCase = (CaseOfPacks) ((MainActivity) getActivity()).getCase();

		refreshUnlockButton();
		refreshCaseCountButton();

		gridView = container.findViewById(R.id.gridview);
		ViewGroup key_panel = container.findViewById(R.id.case_info_layout_capsule);
		key_panel.setVisibility(View.VISIBLE);

		showKeyPanel(true);
		TextView caseName = key_panel.findViewById(R.id.case_name);
		ImageView caseImage = key_panel.findViewById(R.id.case_image);

		caseName.setText(aCase.name);

		// The order of this list defines the item indices that DrawGenerator returns in
		// usedIndexes and imageIndexes. The bitmap array in draw must use the same indices.
		items = new ArrayList<>(aCase.getItemOdds().keySet());

		caseImage.setImageDrawable(activityUtils.getPngImageFromAsset("packs", aCase.fileName));

		ItemAdapter adapter = new ItemAdapter(getContext(), items, getActivity(), inflater);
		adapter.setOdds(aCase.getItemOdds());
		gridView.setAdapter(adapter);

		unlockButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draw();
			}
		});
		buttonMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count may briefly go to 0 or above MAX_CASES. refreshCaseCountButton runs
				// first and clamps it, so the price shown afterwards uses the clamped count. For
				// example, pressing plus at 5 gives 6, which is clamped back to 5.
				mainActivity.numberOfCases--;
				refreshCaseCountButton();
				refreshUnlockButton();
			}
		});

		buttonPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.numberOfCases++;
				refreshCaseCountButton();
				refreshUnlockButton();
			}
		});
	}


	/**
	 * An inventory case always forces the count to 1 and leaves the count text alone, because
	 * refreshUnlockButton hides that button. Otherwise the count is clamped to the range 1 to
	 * MAX_CASES and then shown.
	 */
	private void refreshCaseCountButton() {
		if(fromInventory) {
			mainActivity.numberOfCases = 1;
		} else {
			if(mainActivity.numberOfCases < 1) {
				mainActivity.numberOfCases=1;
			} else if(mainActivity.numberOfCases > MAX_CASES) {
				mainActivity.numberOfCases=MAX_CASES;
			}
			caseCountButton.setText(String.valueOf(mainActivity.numberOfCases));
		}
	}

	/**
	 * Total cost of the selected count; for example, a case price of 100 with 3 cases gives 300.
	 */
	private int getPrice() {
		return aCase.getPrice() * mainActivity.numberOfCases;
	}

	private void refreshUnlockButton() {
		if(fromInventory) {
			unlockButtonView.setText(R.string.open);
			buttonPlus.setVisibility(View.GONE);
			buttonMinus.setVisibility(View.GONE);
			caseCountButton.setVisibility(View.GONE);
		} else {
			int price = getPrice();
			unlockButtonView.setText(mainActivity.getString(R.string.open) + " (" + price + " SC)");
		}
	}

	/**
	 * True from the moment the spin starts until the first result dialog appears. It blocks a
	 * second draw from repeated taps and blocks back presses through getCanBeBackPressed.
	 */
	boolean inDrawState = false;

    public boolean isInOpenState() {
        return inOpenState;
    }

	public void draw() {
		if(inDrawState) {
			return;
		}
		// Only bought cases are checked against the coin balance; inventory cases cost nothing.
		if (!fromInventory && mainActivity.getCoins() < getPrice()) {
			Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
			return;
		}
		inDrawState = true;
		showHideUnlockViews(View.GONE);
		unlockTextView.setVisibility(View.VISIBLE);

		mainActivity.startPlaying();

		final GameViewMulti mainspinbox = container.findViewById(R.id.move_box);
		showKeyPanel(false);
		ViewGroup initView = getKeyPanel();

		// This must run before the bitmaps are made, because the multi-case item size comes from
		// the layout sizes it computes here.
		int itemWidth = setupCaseWidth(mainActivity.numberOfCases, mainspinbox);

		DrawGenerator generator = new DrawGenerator(mainActivity.rand);
		generator.drawCase(items, mainActivity.numberOfCases, aCase);
		Set<Integer> usedIndexes = generator.getUsedIndexes();
		int[][] imageIndexes = generator.getImageIndexes();
		final List<DrawItem> drawItems = generator.getDrawItems();

		// Each drawn item is saved as an owned case, and its row id is kept so that Sell in the
		// result dialog can remove that exact entry.
		for (DrawItem drawItem : drawItems) {
			drawItem.id = appManager.getMyPacksDao(mainActivity).insertCase(drawItem.item.aCase.code);
		}


		Bitmap[] itemBitmaps = new Bitmap[items.size()];
		Map<Integer, Bitmap> itemBitmapsMap = new HashMap<>();
		// Bitmaps are rendered only for the item indices the generator actually used. A single
		// case renders the inflated item layout at the fixed column size, while several cases
		// render a square built layout of itemWidth.
		for (int i = 0; i < items.size(); i++) {
			if(usedIndexes.contains(i)) {
				Item item = items.get(i);
				if (mainActivity.numberOfCases == 1) {
					itemBitmaps[i] = getItemBitmap(initView, item);
				} else {
					itemBitmaps[i] = getItemBitmapForMultiCase(itemWidth, item);
				}
				itemBitmapsMap.put(i, itemBitmaps[i]);
			}
		}

		mainspinbox.start(new GameViewMulti.TickerPlayer() {
			@Override
			public void startPlayingTick() {
				mainActivity.startPlayingTick();
			}
		}, itemBitmapsMap, imageIndexes, mainActivity.getStateService().isSoundOn(), mainActivity.rand);

        // Payment happens after the spin starts, either by removing the inventory case by its id
        // or by subtracting the total price.
        if(fromInventory) {
            appManager.getMyPacksDao(mainActivity).removeCase(mainActivity.myCaseId);
        } else {
            mainActivity.addCoins(-getPrice());
        }

        mainActivity.updateCoinsMenuItem();
		MissionManager.increaseMissionCount(mainActivity.getStateService(), OpenCaseMission.class);
		refreshUnlockButton();

		handler = new Handler();
		// After 7 seconds the spin text is hidden, inDrawState is cleared, sound stops, and the
		// result dialog for the first item opens. Later items are shown one after another from
		// inside showDialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				unlockTextView.setVisibility(View.GONE);
				if(mainActivity.numberOfCases != 1) {
					inOpenState = true;
				}
				inDrawState = false;
				mainActivity.stopPlaying();
				showDialog(0, drawItems);
			}
		}, 7000);

		// For bought cases only, the open and count controls return after 8 seconds, which is one
		// second after the first dialog. For inventory cases they stay hidden.
		if(!fromInventory) {
			handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					showHideUnlockViews(View.VISIBLE);
				}
			}, 8000);
		}
	}

	private void showHideUnlockViews(int visibility)
	{
		unlockButtonView.setVisibility(visibility);
		buttonMinus.setVisibility(visibility);
		buttonPlus.setVisibility(visibility);
		caseCountButton.setVisibility(visibility);
	}

	/**
	 * Sizes the spin area and returns the item width. For a single case it returns the fixed
	 * column width and leaves the layout unchanged. For several cases the rows fill 7/8 of the
	 * main view's height. For example, a height of 800 with 3 cases gives 700 / 3 = 233 per row.
	 * If 233 is more than the column dimension, the column dimension is used instead; otherwise
	 * all three rows get 233 px. The item width is the row size times 12/13, rounded down, so a
	 * 233 px row gives 215.
	 */
	private int setupCaseWidth(int numberOfCases, GameViewMulti mainspinbox) {
		View drawBoxContainer = container.findViewById(R.id.draw_box_container);
		View drawBox = container.findViewById(R.id.draw_box);
		View mainView = container.findViewById(R.id.main_view);
		drawBox.setVisibility(View.VISIBLE);

			// getHeight returns 0 until the view has been laid out, so this relies on the screen
			// having been laid out before draw is called.
			int drawBoxHeight = mainView.getHeight();

			float drawBoxTopMargin = getResources().getDimension(R.dimen.drawbox_top_margin);
			int drawColumnWidth = (int) getResources().getDimension(R.dimen.cases_draw_column_width);
			int itemWidth;
			if(numberOfCases == 1) {
				itemWidth = (int)getResources().getDimension(R.dimen.cases_column_width);
			} else {
				unlockPanel.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
				((LinearLayout.LayoutParams) drawBoxContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
				int casesWidth = drawBoxHeight * 7 / 8;

				int consideredColumnWidth = casesWidth / numberOfCases;
				if (consideredColumnWidth > drawColumnWidth) {
					// With the rows capped at the column width, the outer box is made 8/7 of the
					// spin height, which is the inverse of the 7/8 used above.
					int moveBoxSize = drawColumnWidth * numberOfCases;
					int drawBoxSize = moveBoxSize * 8/ 7;
					mainspinbox.getLayoutParams().height = moveBoxSize;
					drawBox.getLayoutParams().height = drawBoxSize;
					drawBoxContainer.getLayoutParams().height = drawBoxSize;
					drawBoxContainer.getLayoutParams().width = drawColumnWidth*3;
					itemWidth = drawColumnWidth * 12/13;
				} else {
					mainspinbox.getLayoutParams().height = numberOfCases * consideredColumnWidth;
					drawBox.getLayoutParams().height = drawBoxHeight;
					drawBoxContainer.getLayoutParams().height = drawBoxHeight;
					drawBoxContainer.getLayoutParams().width = consideredColumnWidth*3;
					itemWidth = consideredColumnWidth * 12/13;
				}
			}
		return itemWidth;
	}

	private Bitmap getItemBitmap(ViewGroup initView, Item item) {
		ViewGroup dialogView = (ViewGroup) inflater.inflate(R.layout.draw_item_layout, initView, false);

		initItemViews(dialogView, item, getActivity());
		return loadBitmapFromView(dialogView,(int) getResources().getDimension(R.dimen.cases_draw_column_width),(int) getResources().getDimension(R.dimen.cases_column_height));
	}

	/**
	 * Builds a square view in code. The image takes 66/93 of the width and the name fills the
	 * rest, with its text size set to a third of the 27/93 text band. For example, a width of 93
	 * gives a 66 px image and 9 px text.
	 */
	private Bitmap getItemBitmapForMultiCase(int itemWidth, Item item) {
		LinearLayout itemLayout = new LinearLayout(mainActivity);
		itemLayout.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
		itemLayout.setBackgroundResource(R.drawable.case_background);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(mainActivity);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth *66/93));
		imageView.setImageDrawable(item.getItemImageFromAsset(activityUtils));
		int textHeight = itemWidth*27/93;
		TextView inflatedTextView = new TextView(mainActivity);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(itemWidth,0);
		textViewParams.weight = 1;
		inflatedTextView.setLayoutParams(textViewParams);
		inflatedTextView.setId(R.id.name);

		inflatedTextView.setTextColor(Color.WHITE);
		inflatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textHeight/3);
		itemLayout.addView(imageView);
		itemLayout.addView(inflatedTextView);

		inflatedTextView.setText(item.aCase.name);
		inflatedTextView.setBackgroundResource(item.getTextBackgroundResource());
		inflatedTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));

		return loadBitmapFromView(itemLayout,itemWidth,itemWidth);
	}

	/**
	 * Shows the result for drawn item i. Sell credits that item's own case price, removes its
	 * saved entry by id, and updates the coin display. Both buttons dismiss the dialog and then
	 * open item i+1, but only while more items remain and the fragment is still attached.
	 */
	private void showDialog(int i, List<DrawItem> drawItem) {
		final int id = drawItem.get(i).id;
		final Item item = drawItem.get(i).item;
		View dialogView = ItemPresenter.createDialogView(item, mainActivity, inflater);

		final android.app.AlertDialog scoreDialog = new android.app.AlertDialog.Builder(mainActivity).create();
		scoreDialog.setView(dialogView);

		final Button sellButton = dialogView.findViewById(R.id.buttonSell);
		sellButton.setVisibility(View.VISIBLE);
		final int price = item.aCase.getPrice();
		sellButton.setText(mainActivity.getString(R.string.sell) + " (" + ActivityUtils.formatPrice(price) + " SC)");
		sellButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.addCoins(price);
				appManager.getMyPacksDao(mainActivity).removeCase(id);

				mainActivity.updateCoinsMenuItem();
				scoreDialog.dismiss();
				if(i + 1 < drawItem.size() && isAdded()) {
					showDialog(i+1, drawItem);
				}
			}
		});

		Button continueButton = dialogView.findViewById(R.id.buttonContinue);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scoreDialog.dismiss();
				if(i + 1 < drawItem.size() && isAdded()) {
					showDialog(i+1, drawItem);
				}
			}
		});

		ItemPresenter.showItemDialog(mainActivity, scoreDialog);
	}

	/**
	 * item_image, name and name_background are used without null checks, so the layout must
	 * contain them. case_backgroud is optional.
	 */
	public static void initItemViews(ViewGroup layout, Item item, Activity app) {

        ActivityUtils activityUtils = new ActivityUtils(app);
        View case_background = layout.findViewById(R.id.case_backgroud);
        if(case_background!=null) {
            case_background.setBackgroundResource(R.drawable.case_background);
        }
        ImageView caseImage = layout.findViewById(R.id.item_image);
        Drawable itemImageFromAssets = item.getItemImageFromAsset(activityUtils);
        caseImage.setImageDrawable(itemImageFromAssets);

        TextView caseName = layout.findViewById(R.id.name);
        caseName.setText(item.aCase.name);

        caseName.setTextColor(app.getResources().getColor(R.color.white));
        View name_background = layout.findViewById(R.id.name_background);
        name_background.setBackgroundResource(item.getTextBackgroundResource());
	}


	/**
	 * Restores the screen to its state before a draw: the controls and key panel are shown again
	 * and the spin box is hidden.
	 */
	public void nextPack() {
		showHideUnlockViews(View.VISIBLE);
		showKeyPanel(true);
		container.findViewById(R.id.draw_box).setVisibility(View.GONE);
	}

	/**
	 * Stops the spin rendering and clears both handlers, so the pending dialog and button
	 * callbacks cannot run after the fragment stops. It then frees the drawables, clears the title
	 * and stops sound.
	 */
	@Override
	public void onStop() {
		final GameViewMulti mainspinbox = container.findViewById(R.id.move_box);
		if(mainspinbox!=null) {
			mainspinbox.stopRendering();
		}
		if(handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
		if(handler2!=null) {
			handler2.removeCallbacksAndMessages(null);
		}

		ActivityUtils.unbindDrawables(mainView);

		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.setSupportActionBarTitle("");
		mainActivity.stopPlaying();
		super.onStop();
	}

	public static void initPrice(ViewGroup view, int price) {
		((TextView)view.findViewById(R.id.price_info)).setText(price + "SC");
	}

	private ViewGroup getKeyPanel() {
		return (ViewGroup) this.keyPanelCapsule;
	}

	private void showKeyPanel(boolean isShowed) {
		keyPanelCapsule.setVisibility(isShowed?View.VISIBLE:View.GONE);
	}

	/**
	 * Lays the view out at (0, 0) with the given size and draws it into a new ARGB_8888 bitmap, so
	 * the view never has to be attached to a window.
	 */
	private Bitmap loadBitmapFromView(View v, int width, int height){
		v.measure(width,height);
		ActivityUtils activityUtils = new ActivityUtils(getActivity());
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, width, height);
		v.draw(c);
		return b;
	}


	/**
	 * Back is allowed only when no spin is running.
	 */
	public boolean getCanBeBackPressed() {
		return !this.inDrawState;
	}
}
