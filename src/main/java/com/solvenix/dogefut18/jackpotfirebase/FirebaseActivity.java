/*
 * Runs an online jackpot game on Firebase Realtime Database: it lists rooms, registers the player
 * in a lobby node and waits for the server's reply, then inside a room waits for a collection
 * value, listens to the room's skin list, runs a countdown and finally a draw. Control goes
 * refreshRooms → tryToEnterRoom → waitForRoom → onRoomEntered (resetGame, then hookOnCollection) →
 * startNewGame → setupSkinsListener → startDraw, and the next round starts again through
 * hookOnCollection. The round state is shared in fields: jackpotRoom, jackpotSkinBag,
 * firstTimeStamp, serverOffset and the finished, canAddSkins and drawingInProgress flags. Every
 * Firebase listener goes through firebaseListenerManager and every delay through a Handler field,
 * so removeListeners can cancel them together. showScreen switches the visible screen, and the
 * remembered activeScreen decides what onBackPressed does.
 */
package com.solvenix.dogefut18.jackpotfirebase;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvenix.dogefut18.R;
import com.solvenix.dogefut18.app.AdvertisementActivity;
import com.solvenix.dogefut18.app.FilterManager;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.app.OpenPackApplication;
import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.trades.ItemSelector;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FirebaseActivity extends AdvertisementActivity {

    /**
     * Seconds waitForRoom waits for the lobby reply before showing the timeout dialog; it is
     * multiplied by 1000, giving 12000 ms.
     */
    private static final int WAIT_TIMEOUT = 12;
    /**
     * Database keys. ROOMS_REF and LOBBY are top-level nodes, and LOBBY gets one child per player
     * uid. COLLECTION, SKINS_TRANSACTION_CHILD and SKINS_CHILD are appended to
     * getRoomNumberPrefix, so they live under the current room's name.
     */
    public static final String ROOMS_REF = "r2";
    public static final String COLLECTION = "c2";
    public static final String SKINS_TRANSACTION_CHILD = "t2";
    public static final String SKINS_CHILD = "s2";
    public static final String LOBBY = "p2";
    private static final String TAG = "Jackpot";

    private CardDao cardDao ;
    private CardService cardService ;

    private String displayName;
    private String photoUrl;
    private String uid;

    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth mFirebaseAuth;

    public MainActivity.MyCardsFilters filters = new MainActivity.MyCardsFilters();
    private FilterManager filterManager;

    private ProgressBar mProgressBar;
    /**
     * Creation time of the first non-victor skin of the current round. It is null until that skin
     * arrives and is set back to null by resetGame, so the countdown starts once per round.
     */
    private Long firstTimeStamp;
    /**
     * Offset in milliseconds read from .info/serverTimeOffset and added to the local clock in
     * startTimer. It stays null until requestServerTimeOffset's listener fires.
     */
    private Long serverOffset;
    private Handler countDownHandler;

    private JackpotSkinBag jackpotSkinBag;
    private FirebaseUser mFirebaseUser;

    /**
     * Holds each registered Firebase listener so removeListeners can detach them all. One-shot
     * callbacks also remove themselves through it after their first useful value.
     */
    private FirebaseListenerManager firebaseListenerManager = new FirebaseListenerManager();

    /**
     * Draw of the last round. It is null until the first draw with two or more players, and
     * leaveRoom is called on it from onBackPressed and removeListeners.
     */
    private JackpotOnlineGame jackpot = null;

    private TextView countDownView;
    private TextView skinsCountView;

    private TextView playersCountView;

    private TextView myItemsInfoView;

    private TextView chanceViewText;
    private TextView totalSCView;
    private TextView chanceViewBackground;
    private TextView chanceView;

    /**
     * Seconds left that the countdown runnable shows and decrements. The victor branch sets it to
     * 0 so the next tick stops reposting.
     */
    private int remainingSecond;

    private Button mSendButton;

    private View jackpotCircleView;

    private ProgressBar progressBarItems;
    /**
     * Filled by ItemSelector through the getTradeItems connector in refreshGrid. showItemSelection
     * starts a new list each time the selection screen opens.
     */
    private List<InventoryCard> selectedItems;

    /**
     * The room entered. It is null until onRoomEntered, so getRoomNumberPrefix, getMaxItems and
     * refreshJackpotInfoViews may only run after entry.
     */
    private JackpotRoom jackpotRoom;

    /**
     * Id of the screen last passed to showScreen. onBackPressed branches on it.
     */
    private int activeScreen = R.id.screen_rooms;


    private GridView roomsGridView;

    private View roomProgressBarLayout;
    private ImageView refreshButton;

    /**
     * Set once a victor record arrives and cleared by resetGame. While it is true, startTimer
     * starts no countdown and an expiring countdown does not overwrite the text.
     */
    private boolean finished = false;
    /**
     * True from startNewGame until the victor record arrives. setupSendButton shows the add button
     * only while it holds.
     */
    private boolean canAddSkins = false;

    /**
     * Container ids toggled by showScreen; the one asked for becomes visible and all others are
     * set to GONE.
     */
    private int[] screens = {
        R.id.jackpot_main, R.id.screen_jackpot_view_items, R.id.screen_item_selection, R.id.screen_winning_skins, R.id.screen_rooms
    };

    private Handler refreshHandler;

    /**
     * Set by startDraw and cleared by hookOnCollection. While it is true, the view-items and
     * add-items buttons ignore clicks.
     */
    boolean drawingInProgress = false;

    private Handler waitForRoomHandler = null;
    private Handler delayEnterRoomHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot);

        // A recreated activity with saved state does not rebuild room state. It goes back to
        // MainActivity and returns before any setup.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        Log.i(TAG, "on create");

        setupAdv();

        OpenPackApplication openPackApplication = (OpenPackApplication) getApplicationContext();

        cardDao = openPackApplication.getAppManager().getCardDao();
        cardService = openPackApplication.getAppManager().getCardService();

        mFirebaseAuth = FirebaseAuth.getInstance();
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mFirebaseUser = mFirebaseAuth.getCurrentUser();

        // Without a Firebase user, the activity sends the player to anonymous sign-in and returns
        // before any database use or view setup.
        if (mFirebaseUser == null) {
            startActivity(new Intent(this, SignInActivityAnonymous.class));
            finish();
            return;
        }

        filterManager = new FilterManager(this,
                (ViewGroup) findViewById(R.id.main_view),
                filters, true, ((OpenPackApplication)getApplicationContext()).getAppManager());

        // The filters are built from the player's inventory. Each filter change rebuilds the item
        // selector through refreshGrid, which reads jackpotSkinBag and jackpotRoom.
        filterManager.initWithInventoryCards(cardService.getInventoryList());

        filterManager.setupFilters(new FilterManager.OnChangeFilterListener() {
            @Override
            public void onChangeFilters() {
                refreshGrid();
            }
        });

        filterManager.refreshFilters();

        mProgressBar.setVisibility(ProgressBar.GONE);

        // Name, photo URL and uid of the local player. They are stamped on every skin record this
        // activity pushes, and uid keys the lobby entry and marks the player's own skins.
        StateService playerService = openPackApplication.getAppManager().getStateService();

        displayName = playerService.getDisplayPlayerName();
        photoUrl = playerService.getImageIconUrl();

        Log.i(TAG, "Photo url " + photoUrl);

        uid = playerService.getPlayerId();

        // The client is auto-managed by the activity lifecycle and uses the Google Sign-In API. A
        // connection failure is only logged and shown as a toast.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed:" + connectionResult);
                        Toast.makeText(FirebaseActivity.this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();


        // Must run before the listener setup below, because refreshButton, mSendButton and the
        // rooms views used next are assigned here.
        createViewVars();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshRooms(500);
            }
        });

        // The first room load runs without delay; manual refreshes wait 500 ms.
        refreshRooms(0);

        setupViewItem();
        setupAddItemButton();
    }

    /**
     * Opens the list of skins in the current round. A new adapter over the bag is set each time,
     * and onBackPressed or startDraw clear it again.
     */
    private void setupViewItem() {
        findViewById(R.id.view_items).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GridView gridView = (GridView) findViewById(R.id.jackpot_items);

                if (!drawingInProgress) {
                    gridView.setAdapter(new JackpotPlayerAdapter(FirebaseActivity.this,
                            jackpotSkinBag, cardService));

                    showScreen(R.id.screen_jackpot_view_items);
                }
            }
        });
    }

    /**
     * Opens item selection unless a draw is running. showItemSelection may close it again at once
     * when no more items can be added.
     */
    private void setupAddItemButton() {
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!drawingInProgress) {
                    showScreen(R.id.screen_item_selection);

                    showItemSelection();
                }
            }
        });
    }

    /**
     * Path prefix of the current room. For a room named "a", the skins path becomes "a/" +
     * SKINS_CHILD.
     */
    private String getRoomNumberPrefix() {
        return jackpotRoom.name + "/";
    }

    /**
     * The room is stored first because every later call builds paths from it. resetGame runs
     * before hookOnCollection so the bag and flags are fresh before the collection listener can
     * call startNewGame.
     */
    private void onRoomEntered(JackpotRoom jackpotRoom) {
        this.jackpotRoom = jackpotRoom;
        showMainScreen();
        hideDraw();

        //TODO: jesli czlonek skrzynki opusci trakcie kreci to potem co?
        resetGame();
        hookOnCollection();
    }

    /**
     * Called once the room's collection value appears. It shows the first-skin prompt and the info
     * panel, enables adding, and starts listening for skins.
     */
    private void startNewGame() {
        TextView downCounter = (TextView) findViewById(R.id.down_counter);
        downCounter.setText(R.string.first_skin);
        refreshJackpotInfoViews();

        mSendButton.setVisibility(View.VISIBLE);
        canAddSkins = true;

        showJackpotInfo();
        setupSkinsListener();
    }

    /**
     * Prepares a new round. It makes an empty bag for the local uid, clears the timestamp and
     * flags, fetches the server time offset again, shows the waiting panel with the empty circle
     * image, and hides the add button and its progress bar.
     */
    private void resetGame() {
        OpenPackApplication openPackApplication = (OpenPackApplication) getApplication();
        CardService cardService = openPackApplication.getAppManager().getCardService();

        jackpotSkinBag = new JackpotSkinBag(cardService, uid);
        firstTimeStamp = null;
        finished = false;
        canAddSkins = false;

        requestServerTimeOffset();
        findViewById(R.id.jackpot_info).setVisibility(View.GONE);
        findViewById(R.id.jackpot_ok_button).setVisibility(View.GONE);
        findViewById(R.id.jackpot_view_won_skins).setVisibility(View.GONE);

        findViewById(R.id.jackpot_info_waiting).setVisibility(View.VISIBLE);

        jackpotCircleView.setBackgroundDrawable(activityUtils.getPngImageFromAsset("jackpot", "jackpot_0"));

        mSendButton.setVisibility(View.GONE);
        progressBarItems.setVisibility(View.GONE);
    }

    /**
     * The seed and winner uid come from the victor record. With fewer than two players, the round
     * is reset and the collection listener is hooked again right away. Otherwise the draw gets the
     * current bag, and resetGame then puts a new bag in the field, so the next round never fills
     * the bag being drawn.
     */
    private void startDraw(long seed, final String winnerUid) {
        drawingInProgress = true;
        findViewById(R.id.view_items).setVisibility(View.GONE);
        GridView gridView = (GridView) findViewById(R.id.jackpot_items);
        gridView.setAdapter(null);

        showMainScreen();

        if (jackpotSkinBag.getPlayersCount() < 2) {
            Toast.makeText(getApplicationContext(), R.string.not_enough_players, Toast.LENGTH_LONG).show();
            resetGame();
            hookOnCollection();
        } else {
            TextView textWinner = (TextView) findViewById(R.id.who_won);
            textWinner.setText(R.string.case_simulator_unlocking);

            jackpot = new JackpotOnlineGame(this, jackpotSkinBag, uid, winnerUid);
            showDraw();

            jackpot.startDraw(seed);

            resetGame();
        }
    }

    private void showJackpotInfo() {
        findViewById(R.id.jackpot_info).setVisibility(View.VISIBLE);
        findViewById(R.id.jackpot_info_waiting).setVisibility(View.GONE);
    }

    private void setupSkinsListener() {
        final DatabaseReference skins = FirebaseDatabase.getInstance().getReference()
                .child(getRoomNumberPrefix() + SKINS_CHILD);

        final ChildEventListener listener = skins.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                JackpotSkin jackpotSkin = dataSnapshot.getValue(JackpotSkin.class);

                // A victor record ends the round. Its listener is removed first so no later child
                // of this round is handled, and adding stops before the draw begins.
                if (jackpotSkin.isVictor()) {
                    Log.i(TAG, "victor");
                    firebaseListenerManager.removeChildEventListener(skins, this);
                    findViewById(R.id.add_items).setVisibility(View.GONE);
                    canAddSkins = false;
                    finished = true;
                    // With finished true and the seconds at 0, the next countdown tick neither
                    // reposts nor changes the text.
                    remainingSecond = 0;

                    // This local uid is the winner's and shadows the field holding the player's
                    // own uid.
                    String uid = jackpotSkin.getUid();

                    startDraw(jackpotSkin.getSeed(), uid);

                } else {

                    addJackpotSkin(jackpotSkin);

                    // When one of the player's own skins shows up in the room list, the pending
                    // add is taken as done: the progress bar is hidden and the add button is
                    // re-evaluated.
                    if (uid.equals(jackpotSkin.getUid())) {
                        handleAddingSkinsComplete();
                    }

                    GridView gridView = (GridView) findViewById(R.id.jackpot_items);

                    // The items grid is refreshed only while it has an adapter, which happens only
                    // while the view-items screen is in use.
                    if (gridView.getAdapter() != null) {
                        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
                    }

                    refreshJackpotInfoViews();

                    // The first skin of the round starts the countdown from its server creation
                    // time and makes the view-items button visible.
                    if (firstTimeStamp == null) {
                        findViewById(R.id.view_items).setVisibility(View.VISIBLE);
                        firstTimeStamp = jackpotSkin.getCreationDateLong();
                        startTimer(serverOffset, firstTimeStamp);
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        firebaseListenerManager.addChildEventListener(skins, listener);
    }

    /**
     * An item id missing from the local card data leads to a toast and MainActivity. Only when
     * jackpotSkinBag.add returns true is an avatar loaded. Bitmaps are square at the draw column
     * width and stored per owner uid.
     */
    private void addJackpotSkin(final JackpotSkin jackpotSkin) {
        Log.i(TAG, "new jackpot skin");

        if (cardDao.findById(jackpotSkin.getItemId()) == null) {
            Toast.makeText(FirebaseActivity.this,
                    R.string.unknown_skin_upgrade, Toast.LENGTH_LONG).show();
            gotoMainActivity();
        }

        if (jackpotSkinBag.add(jackpotSkin)) {

            int columnWidth = (int) getResources().getDimension(R.dimen.cases_draw_column_width);

            // Records with no photo URL use the bundled drawable as the owner's avatar.
            if (jackpotSkin.getPhoto() == null) {
                Glide.with(getApplicationContext())
                        .load(R.drawable.doge)
                        .asBitmap()
                        .fitCenter()
                        .into(new SimpleTarget<Bitmap>(columnWidth, columnWidth) {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {

                                jackpotSkinBag.setBitmap(jackpotSkin.getUid(), resource);
                            }
                        });

            } else {

                Glide.with(getApplicationContext()).load(jackpotSkin.getPhoto())
                        .asBitmap().fitCenter()
                        .into(new SimpleTarget<Bitmap>(columnWidth, columnWidth) {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                Log.i(TAG, "Bitmap size: " + resource.getByteCount());
                                jackpotSkinBag.setBitmap(jackpotSkin.getUid(), resource);
                            }
                        });
            }
        }
    }

    /**
     * Waits for the room's collection node to hold a Long. Absent values (null) keep it waiting.
     * It also clears drawingInProgress, which makes the room buttons usable again after a draw.
     */
    private void hookOnCollection() {
        drawingInProgress = false;
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference(getRoomNumberPrefix() + COLLECTION);

        ValueEventListener valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long value = dataSnapshot.getValue(Long.class);
                Log.i(TAG, "collection: " + value);

                Log.i(TAG, "Collection change!!!");
                if (value != null) {
                    // The listener is removed before startNewGame, so later changes to the
                    // collection value in the same round start no second game.
                    firebaseListenerManager.removeValueListener(reference, this);
                    startNewGame();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "Listener was cancelled");
            }
        });

        firebaseListenerManager.addListener(reference, valueEventListener);
    }

    /**
     * Redraws the round summary. The chance bar is the background width scaled by the chance
     * percent: 400 px at 30% gives 120 px and an orange bar. Under 25% the bar is red, 25 to 50%
     * orange, and above 50% green.
     */
    private void refreshJackpotInfoViews() {
        skinsCountView.setText(jackpotSkinBag.getSkinsCount() + "/" + jackpotRoom.maxSkins);
        playersCountView.setText(getString(R.string.players_count, jackpotSkinBag.getPlayersCount()));

        myItemsInfoView.setText(getString(R.string.you_have_items_jackpot, jackpotSkinBag.getMyItemsCount(),
                ActivityUtils.formatPrice(jackpotSkinBag.getMyItemsPrices())));
        totalSCView.setText(getString(R.string.total, ActivityUtils.formatPrice(jackpotSkinBag.getTotalSC())));

        double myChance = jackpotSkinBag.getMyChance();

        int width = (int) ((chanceViewBackground.getWidth() * myChance) / 100);

        if (myChance < 25) {
            chanceView.setBackgroundResource(R.drawable.custom_button_red_roulette);
        } else if (myChance <= 50) {
            chanceView.setBackgroundResource(R.drawable.custom_button_orange);
        } else {
            chanceView.setBackgroundResource(R.drawable.custom_button_green);
        }

        chanceView.getLayoutParams().width = width;
        chanceView.setLayoutParams(chanceView.getLayoutParams());

        chanceViewText.setText(formatPercent(jackpotSkinBag.getMyChance()));

        ActivityUtils activityUtils = new ActivityUtils(this);

        // The circle image index is 50 × skins / maxSkins, with skins clamped to maxSkins. For
        // example, 6 of 20 gives 15 and loads "jackpot_15", and a full room gives "jackpot_50", so
        // indexes run from 0 to 50.
        int skinsCount = jackpotSkinBag.getSkinsCount();
        if (skinsCount > jackpotRoom.maxSkins) {
            skinsCount = jackpotRoom.maxSkins;
        }

        double score = 50.0 * skinsCount / jackpotRoom.maxSkins;

        jackpotCircleView.setBackgroundDrawable(activityUtils.getPngImageFromAsset("jackpot",
                "jackpot_" + (int)score));
    }

    /**
     * Values in (0, 0.5] show as "<1%", so 0.3 gives "<1%" while 0 gives "0%". Others are rounded,
     * but a value that rounds to 100 without being exactly 100 is capped: 99.6 gives "99%", and
     * only 100 gives "100%".
     */
    public static String formatPercent(double rawPercent) {
        if (rawPercent <= 0.5 && rawPercent != 0) {
            return "<1%";
        }
        String percent = String.valueOf((int) Math.round(rawPercent));

        if (rawPercent != 100 && ("100".equals(percent) || "100%".equals(percent)) ) {
            percent = "99";
        }

        return percent + "%";
    }

    /**
     * When no item can be added, the player gets a toast and the add button is hidden. The
     * selection screen stays shown without a rebuilt grid.
     */
    private void showItemSelection() {
        selectedItems = new ArrayList<InventoryCard>();

        int max = getMaxItems();
        if (max == 0) {
            Toast.makeText(FirebaseActivity.this,
                    R.string.cant_add_items, Toast.LENGTH_SHORT).show();
            mSendButton.setVisibility(View.GONE);
            return;
        }

        refreshGrid();
    }

    /**
     * The smaller of the player's remaining allowance and the room's free slots. With
     * maxSkinsPerUser 5 and 2 own items, the allowance is 3. With maxSkins 20 and 19 items already
     * in, only 1 slot is free, so the result is 1.
     */
    private int getMaxItems() {
        int maxSkins = jackpotRoom.maxSkinsPerUser - jackpotSkinBag.getMyItemsCount();
        return Math.min(jackpotRoom.maxSkins - jackpotSkinBag.getSkinsCount(), maxSkins);
    }

    /**
     * The limit is computed again at send time, because skins from other players may have arrived
     * while the selector was open. An empty or null selection sends nothing, and every path
     * returns to the main screen.
     */
    public void addSelectedSkins(View view) {
        if (selectedItems != null && !selectedItems.isEmpty()) {
            int max = getMaxItems();
            if (selectedItems.size() <= max) {
                addMySkins();
            } else {
                Toast.makeText(FirebaseActivity.this,
                        getString(R.string.cant_add_items_max_items, max), Toast.LENGTH_SHORT).show();
            }
        }

        showMainScreen();
    }


    /**
     * Pushes one record per selected card under the room's transaction child, carrying uid, card
     * id, inventory id, photo and name. A final record with card id 0 follows. Only failures are
     * reported here; success is seen when an own skin appears in the skins child.
     */
    private void addMySkins() {
        mSendButton.setVisibility(View.GONE);
        progressBarItems.setVisibility(View.VISIBLE);

        DatabaseReference pushRef =
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child(getRoomNumberPrefix() + SKINS_TRANSACTION_CHILD);

        for (InventoryCard inventoryCard : selectedItems) {
            final JackpotSkin jackpotSkin = new JackpotSkin(uid, inventoryCard.card.id);
            jackpotSkin.setId(inventoryCard.inventoryId);
            jackpotSkin.setPhoto(photoUrl);
            jackpotSkin.setName(displayName);

            pushRef.push().setValue(jackpotSkin, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Log.i(TAG, "error adding skins: " + databaseError);

                        handleErrorAddingSkins();
                    }
                }
            });
        }

        // This trailing record carries only the uid and card id 0. It is pushed after all item
        // records.
        final JackpotSkin jackpotSkin = new JackpotSkin(uid, 0);

        pushRef.push().setValue(jackpotSkin, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.i(TAG, "error adding skins: " + databaseError);

                    handleErrorAddingSkins();
                }
            }
        });
    }

    /**
     * A failed push re-enables adding. With several pushes, each failure repeats the toast.
     */
    private void handleErrorAddingSkins() {
        Toast.makeText(FirebaseActivity.this,
                R.string.cant_add_items, Toast.LENGTH_LONG).show();
        progressBarItems.setVisibility(View.GONE);
        setupSendButton();
    }

    private void handleAddingSkinsComplete() {
        progressBarItems.setVisibility(View.GONE);
        setupSendButton();
    }

    /**
     * The add button is shown only while adding is open and the player has not reached
     * maxSkinsPerUser items.
     */
    private void setupSendButton() {
        Log.i(TAG, "my items:" + jackpotSkinBag.getMyItemsCount());
        Log.i(TAG, "max:" + jackpotRoom.maxSkinsPerUser);
        mSendButton.setVisibility(canAddSkins && jackpotSkinBag.getMyItemsCount() != jackpotRoom.maxSkinsPerUser ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Seconds left equal countDownSec minus the seconds since the first skin on the server clock,
     * minus one. For example, a local time of 100000 ms, an offset of 2000 and a first timestamp
     * of 90000 give a delta of 12, so a 60-second room waits 47 s.
     */
    public void startTimer(Long serverTimeAdj, Long firstTimeStamp) {
        long currentTime = System.currentTimeMillis();
        long delta = (currentTime + serverTimeAdj - firstTimeStamp) / 1000;
        long waitFor = jackpotRoom.countDownSec - delta - 1;

        if (!finished) {
            int remainingSecond = (int) waitFor;

            runCountDownTimer(remainingSecond);
        }
    }

    /**
     * Shows the value after one second, then counts down once a second. Starting at 3, it shows 3,
     * 2 and 1 at 1, 2 and 3 s, then "waiting" at 4 s. Each call makes a new handler, and
     * removeListeners cancels only the latest.
     */
    private void runCountDownTimer(int remainingSecond) {
        this.remainingSecond = remainingSecond;
        countDownHandler = new Handler();
        countDownHandler.postDelayed(new Runnable() {
            public void run() {
                if (FirebaseActivity.this.remainingSecond > 0) {
                    countDownView.setText(getString(R.string.seconds, FirebaseActivity.this.remainingSecond));
                    countDownHandler.postDelayed(this, 1000);
                    FirebaseActivity.this.remainingSecond--;
                } else {
                    if (!finished) {
                        countDownView.setText(R.string.waiting);
                    }
                }
            }
        }, 1000);
    }


    public void startPlayingTick() {
    }

    public void startPlaying() {
    }

    /**
     * Returns from the winning-skins screen to the room. The info is redrawn from the bag
     * resetGame already replaced, and the collection listener is hooked again for the next round.
     */
    public void backToGameInRoom() {
        showMainScreen();
        hideDraw();
        refreshJackpotInfoViews();
        hookOnCollection();
    }

    /**
     * What back does depends on activeScreen. On the room screen it deletes the lobby entry,
     * detaches everything and shows the room list. On the room list it leaves for MainActivity. On
     * the winning-skins screen it resumes the room, and on any other screen it returns to the main
     * room screen.
     */
    @Override
    public void onBackPressed() {
        if (activeScreen == R.id.screen_jackpot_view_items) {
            GridView gridView = (GridView) findViewById(R.id.jackpot_items);
            gridView.setAdapter(null);
        }

        // Every back press calls leaveRoom on the last draw, if there has been one.
        if (jackpot != null) jackpot.leaveRoom();


        if (activeScreen == R.id.screen_winning_skins) {
            backToGameInRoom();
        } else if (activeScreen == R.id.jackpot_main) {
            FirebaseDatabase.getInstance().getReference(LOBBY + "/" + uid).removeValue();

            removeListeners();

            showScreen(R.id.screen_rooms);
            hideProgressBarRooms();
        } else if (activeScreen == R.id.screen_rooms) {
            gotoMainActivity();
        } else {
            showMainScreen();
        }
    }

    private void gotoMainActivity() {
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    /**
     * The jackpot_draw view is looked up with a null check before use, and the circle is hidden
     * while the draw is shown.
     */
    private void showDraw() {
        if (findViewById(R.id.jackpot_draw) != null) {
            findViewById(R.id.jackpot_draw).setVisibility(View.VISIBLE);
        }
        jackpotCircleView.setVisibility(View.GONE);
    }

    private void hideDraw() {
        if (findViewById(R.id.jackpot_draw) != null) {
            findViewById(R.id.jackpot_draw).setVisibility(View.GONE);
        }
        jackpotCircleView.setVisibility(View.VISIBLE);
    }

    private void showProgressBarRooms() {
        refreshButton.setVisibility(View.INVISIBLE);
        roomsGridView.setVisibility(View.GONE);
        roomProgressBarLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBarRooms() {
        refreshButton.setVisibility(View.VISIBLE);
        roomsGridView.setVisibility(View.VISIBLE);
        roomProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * After a 500 ms delay, the room name is written to the lobby entry keyed by this uid. A
     * failed write shows a toast and goes back to the list; a successful one waits for the reply.
     * onDisconnect removes the entry if the connection drops.
     */
    public void tryToEnterRoom(final JackpotRoom jackpotRoom) {
        showProgressBarRooms();

        delayEnterRoomHandler = new Handler();
        delayEnterRoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final DatabaseReference reference = FirebaseDatabase.getInstance().getReference(LOBBY + "/" + uid);

                reference.setValue(jackpotRoom.name, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Toast.makeText(getApplicationContext(), R.string.error_joining_room, Toast.LENGTH_SHORT).show();
                            hideProgressBarRooms();
                        } else {
                            waitForRoom(jackpotRoom);
                        }
                    }
                });

                reference.onDisconnect().removeValue();
            }
        }, 500);

    }

    /**
     * Listens on the same lobby entry for the reply that replaces the room name written earlier.
     * That name matches neither prefix and is ignored. The timeout dialog appears after
     * WAIT_TIMEOUT seconds unless an "ok-" or "ko-" reply cancels it first.
     */
    private void waitForRoom(final JackpotRoom jackpotRoom) {
        waitForRoomHandler = new Handler();
        waitForRoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAlertTimeoutDialog(R.string.server_timeout);
            }
        }, WAIT_TIMEOUT * 1000);

        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference(LOBBY + "/" + uid);

        final ValueEventListener valueEventListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                if (value != null) {
                    Log.i(TAG, "value: " + value);
                    if (value.startsWith("ok-")) {
                        waitForRoomHandler.removeCallbacksAndMessages(null);
                        firebaseListenerManager.removeValueListener(reference, this);

                        // Strips the three-character "ok-" prefix. "ok-" followed by the room name
                        // enters that room.
                        String roomName = value.substring(3);

                        if (roomName.equals(jackpotRoom.name)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.joined_room, roomName), Toast.LENGTH_SHORT).show();
                            onRoomEntered(jackpotRoom);
                        }
                    } else if (value.startsWith("ko-")) { //ko
                        waitForRoomHandler.removeCallbacksAndMessages(null);
                        firebaseListenerManager.removeValueListener(reference, this);

                        String number = value.substring(3);

                        Toast.makeText(getApplicationContext(), R.string.to_many_players_in_room, Toast.LENGTH_SHORT).show();
                        hideProgressBarRooms();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        firebaseListenerManager.addListener(reference, valueEventListener);
    }

    /**
     * Reads the room list once: the listener removes itself on the first data. No rooms at all
     * shows the update-app dialog, exactly one shows the server-down dialog, and two or more fill
     * the grid. The progress view is hidden in every case.
     */
    private void refreshRooms(int delay) {
        showProgressBarRooms();
        refreshHandler = new Handler();

        refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final DatabaseReference reference = FirebaseDatabase.getInstance().getReference(ROOMS_REF);

                    final ValueEventListener valueEventListener = reference.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            firebaseListenerManager.removeValueListener(reference, this);

                            List<JackpotRoom> rooms = new ArrayList<JackpotRoom>();
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                JackpotRoom jackpotRoom = snapshot.getValue(JackpotRoom.class);

                                rooms.add(jackpotRoom);
                            }

                            if (rooms.size() == 0) {
                                showAlertTimeoutDialog(R.string.please_update_app);
                            } else if (rooms.size() == 1) {
                                showAlertTimeoutDialog(R.string.server_down);
                            } else {
                                roomsGridView.setAdapter(new JackpotRoomAdapter(FirebaseActivity.this, rooms));
                            }

                            hideProgressBarRooms();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    firebaseListenerManager.addListener(reference, valueEventListener);
                }
            }, delay);
    }

    /**
     * The OK button only dismisses. Any exception from show is ignored, so a dialog that cannot be
     * shown is just skipped.
     */
    private void showAlertTimeoutDialog(int message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FirebaseActivity.this);
        alertDialog.setTitle(R.string.error);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertD = alertDialog.create();
        try {
            alertD.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Every pause detaches all listeners and signs out of Firebase. The following onResume then
     * finds no current user and routes through the anonymous sign-in screen.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "on pause");
        removeListeners();

        mFirebaseAuth.signOut();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityUtils.unbindDrawables(findViewById(R.id.main_view));

    }

    /**
     * Cancels the pending runnables of all four handlers, detaches every Firebase listener and
     * leaves the draw. The lobby entry is not deleted here.
     */
    private void removeListeners() {
        if (delayEnterRoomHandler != null) {
            delayEnterRoomHandler.removeCallbacksAndMessages(null);
        }

        if (waitForRoomHandler != null) {
            waitForRoomHandler.removeCallbacksAndMessages(null);
        }

        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }

        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

        firebaseListenerManager.removeFirebaseListeners();

        if (jackpot != null) {
            jackpot.leaveRoom();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "on resume");
        super.onResume();

        // Without a current user after resuming, the player is sent to anonymous sign-in.
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser == null) {
            startActivity(new Intent(this, SignInActivityAnonymous.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the id for onBackPressed and shows only that screen. Ids whose view is not found are
     * skipped.
     */
    private void showScreen(int screenId) {
        this.activeScreen = screenId;

        for (int i : screens) {
            View view = findViewById(i);

            if (view != null) {
                view.setVisibility(i == screenId ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void showMainScreen() {
        showScreen(R.id.jackpot_main);
    }

    public void gotoWinningSkins() {
        showScreen(R.id.screen_winning_skins);
    }

    /**
     * Reads the offset once per call, since the listener removes itself on its first value, and
     * stores it as whole milliseconds. It is called from every resetGame.
     */
    private void requestServerTimeOffset() {
        final DatabaseReference offsetRef = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");

        ValueEventListener listener = offsetRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                firebaseListenerManager.removeValueListener(offsetRef, this);
                double offset = snapshot.getValue(Double.class);
                FirebaseActivity.this.serverOffset = (long) offset;

                Log.i(TAG, "Server offset" + offset);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "Listener was cancelled");
            }
        });

        firebaseListenerManager.addListener(offsetRef, listener);
    }


    /**
     * Looks up the views used throughout the round. The lookups read ids from the activity_jackpot
     * layout set in onCreate.
     */
    private void createViewVars() {
        countDownView = (TextView) findViewById(R.id.down_counter);
        skinsCountView = (TextView) findViewById(R.id.skins_count);
        playersCountView = (TextView) findViewById(R.id.players_count);
        totalSCView = (TextView) findViewById(R.id.total_sc);
        myItemsInfoView = (TextView) findViewById(R.id.my_items);

        chanceViewBackground = (TextView) findViewById(R.id.my_chance_view_background);
        chanceViewText = (TextView) findViewById(R.id.my_chance_view_text);
        chanceView = (TextView) findViewById(R.id.my_chance_view);

        jackpotCircleView = findViewById(R.id.jackpot_circle);

        progressBarItems = (ProgressBar) findViewById(R.id.progress_bar_add_items);
        mSendButton = (Button) findViewById(R.id.add_items);

        roomProgressBarLayout = findViewById(R.id.progress_bar_rooms_layout);
        refreshButton = (ImageView) findViewById(R.id.rooms_refresh);
        roomsGridView = (GridView) findViewById(R.id.rooms_gridview);
    }


    /**
     * Collects the inventory ids the player already has in the bag and passes them to a new
     * ItemSelector over the selection screen. The selector also gets the current max, the filters
     * and the room's minSc and maxSc. The connector returns selectedItems, so picks made there are
     * what addSelectedSkins sends.
     */
    private void refreshGrid() {
        Set<Integer> inventoryIdSet = new HashSet<>();

        for (InventoryCard card : jackpotSkinBag.getMyItems()) {
            inventoryIdSet.add(card.inventoryId);
        }

        int max = getMaxItems();

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ItemSelector itemSelector = new ItemSelector(new ItemSelector.ItemSelectorConnector() {
            @Override
            public List<InventoryCard> getTradeItems() {
                return selectedItems;
            }
        }, this, (ViewGroup) findViewById(R.id.screen_item_selection),
                layoutInflater, filters.positionFilter, filters.leagueFilter, filters.clubFilter,
                max, inventoryIdSet, jackpotRoom.minSc, jackpotRoom.maxSc, false);

        itemSelector.setDuplicatesOnly(filters.duplicatesOnlyFilterOn);
        itemSelector.showItemSelection();
    }
}
