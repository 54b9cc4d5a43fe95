/*
 * Talks to the Firebase Realtime Database for the tournament feature. It signs the user in, loads
 * tournament definitions and overlays the user's saved room states, and queues a squad until a
 * room is assigned. It then streams that room's players and scores, and keeps per-tournament
 * trophy counts. State is shared through fields: login sets uid and loginName, which the other
 * paths use as database keys; retrieveTournamentsList fills activeTournaments; waitingForRoom or
 * setCurrentTournament sets currentTournament, which retrievePlayers, increaseCurrentRound and
 * increaseTrophyCounter dereference. Long-lived listeners are returned inside task objects whose
 * cancelWork detaches them.
 */
package com.solvenix.dogefut18.dogemaster;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solvenix.dogefut18.adapter.Trophy;
import com.solvenix.dogefut18.app.MainActivity;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.jackpotfirebase.QueuePlayer;
import com.solvenix.dogefut18.sbc.AnyPlayersRequirement;
import com.solvenix.dogefut18.sbc.DEVRequirement;
import com.solvenix.dogefut18.sbc.ExactlyBronzeRequirement;
import com.solvenix.dogefut18.sbc.ExactlyCountryRequirement;
import com.solvenix.dogefut18.sbc.ExactlyDifferentNationsRequirement;
import com.solvenix.dogefut18.sbc.ExactlyFOFRequirement;
import com.solvenix.dogefut18.sbc.ExactlyGoldRequirement;
import com.solvenix.dogefut18.sbc.ExactlyLeagueRequirement;
import com.solvenix.dogefut18.sbc.ExactlyLegendRequirement;
import com.solvenix.dogefut18.sbc.ExactlyNonRareRequirement;
import com.solvenix.dogefut18.sbc.ExactlyOTWPTGRequirement;
import com.solvenix.dogefut18.sbc.ExactlyOrangeRequirement;
import com.solvenix.dogefut18.sbc.ExactlyPRORequirement;
import com.solvenix.dogefut18.sbc.ExactlyRedRequirement;
import com.solvenix.dogefut18.sbc.ExactlySBCFutmasPOTMRequirement;
import com.solvenix.dogefut18.sbc.ExactlySilverRequirement;
import com.solvenix.dogefut18.sbc.ExactlyTOTSRequirement;
import com.solvenix.dogefut18.sbc.ExactlyTotwRequirement;
import com.solvenix.dogefut18.sbc.ExactlyWCRequirement;
import com.solvenix.dogefut18.sbc.MinScreamRequirement;
import com.solvenix.dogefut18.sbc.OneClubRequirement;
import com.solvenix.dogefut18.sbc.OneCountryRequirement;
import com.solvenix.dogefut18.squadbuilder.SquadBuilder;
import com.solvenix.dogefut18.utils.ActivityUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseTournamentDao {

    /**
     * Root node names. QUEUE holds pushed matchmaking entries. CURRENT_ROOMS holds room state per
     * uid, then per tournament number. TOURNAMENT_DEFINITION lists the tournaments. TOURNAMENT
     * holds room contents per tournament number, then per room key.
     */
    private static final String QUEUE = "x62";
    private static final String CURRENT_ROOMS = "y62";
    private static final String TOURNAMENT_DEFINITION = "z62";
    private static final String TOURNAMENT = "v62";
    /**
     * Milliseconds that waitingForRoom waits for a room before reporting TIMEOUT: 10 * 1000 = 10
     * seconds.
     */
    private static final int WAITING_FOR_ROOM_TIME = 10 * 1000;
    /**
     * Trophy counts, stored under the uid and then the tournament number.
     */
    private static final String TOURNAMENT_TROPHIES = "t";

    private MainActivity mainActivity;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    /**
     * Keyed by tournament number. LinkedHashMap keeps the order in which retrieveTournamentsList
     * put entries, which is the child order of the definition snapshot; the unsorted list given to
     * RetrieveTournamentsCallBack follows it.
     */
    private Map<Integer, ActiveTournament> activeTournaments = new LinkedHashMap<>();
    /**
     * Replaced by setPrizes, and reset to a new empty list each time waitingForRoom receives a
     * room.
     */
    private List<String> prizes = new ArrayList<>();

    /**
     * Null until a room is assigned or setCurrentTournament runs, and null again after disconnect.
     */
    private Tournament currentTournament;

    private String uid;
    private String loginName;

    public FirebaseTournamentDao(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * True once retrieveTournamentsList has stored at least one definition; clearTournaments and
     * disconnect make it false.
     */
    public boolean hasActiveTournaments() {
        return activeTournaments.size() > 0;
    }

    /**
     * Resolves the "s" child under this user's entry for the current tournament. It needs both uid
     * and currentTournament to be set.
     */
    private DatabaseReference getCurrentTournamentStatusRef() {
        return FirebaseDatabase.getInstance().getReference(CURRENT_ROOMS).child(uid).
                child(String.valueOf(currentTournament.getActiveTournament().num)).child("s");
    }

    /**
     * The round is advanced on the in-memory Tournament first so that currentRoundToStatus reads
     * the new round. The status is then stored locally and written as its ordinal.
     * retrieveTournamentsList and startTournament read that integer back by position in
     * TournamentStatus, so the order of the enum constants must stay fixed. The completion
     * listener only logs.
     */
    public void increaseCurrentRound() {
        currentTournament.increaseCurrentRound();
        TournamentStatus status = currentRoundToStatus();
        currentTournament.getActiveTournament().status = status;
        getCurrentTournamentStatusRef().setValue(status.ordinal(), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    Log.i("smok", "not complete listener!!!");
                }else {
                    Log.i("smok", "complete listener!!!");
                }
            }
        });
    }

    @NonNull
    private TournamentStatus currentRoundToStatus() {
        TournamentStatus status;
        if(!currentTournament.isCompleted()) {
            status = TournamentStatus.WAIT_FOR_PLAYERS;
        }else {
            switch (currentTournament.getCurrentRound()) {
                case 1:
                    status = TournamentStatus.WATCHED1;
                    break;
                case 2:
                    status = TournamentStatus.WATCHED2;
                    break;
                case 3:
                    status = TournamentStatus.WATCHED3;
                    break;
                case 4:
                    status = TournamentStatus.FINISHED;
                    break;
                default:
                    status = TournamentStatus.FINISHED;
                    break;
            }
        }
        return status;
    }

    public void setPrizes(List<String> prizes) {
        this.prizes = prizes;
    }

    public void clearTournaments() {
        activeTournaments.clear();
    }

    public Tournament getCurrentTournament() {
        return currentTournament;
    }

    public List<ActiveTournament> getActiveTournamentsList() {
        // Sorts a copy, so the map's order stays untouched.
        List<ActiveTournament> activeTournamentList = new ArrayList<>(activeTournaments.values());
        Collections.sort(activeTournamentList, new Comparator<ActiveTournament>() {
            @Override
            public int compare(ActiveTournament o1, ActiveTournament o2) {

                // Tournaments 29 and 30 are moved ahead of the rest, and the others sort ascending
                // by number. For example, numbers [5, 29, 2] come out as [29, 2, 5].
                if (o1.num == 29 || o1.num == 30) {
                    return -1;
                }
                if (o2.num == 29 || o2.num == 30) {
                    return 1;
                }

                return CardService.compareInts(o1.num, o2.num);
            }
        });
        return activeTournamentList;
    }

    public void setCurrentTournament(int currentTournamentNum, String room) {
        // An existing Tournament for the same number is kept with its players and round, and the
        // room argument is then ignored. Otherwise a new Tournament is built from the map entry
        // for that number.
        if(currentTournament == null ||
                currentTournament.getActiveTournament().num != currentTournamentNum) {
            Log.i("smok", "setCurrentTournament" + room);
            currentTournament = new Tournament(activeTournaments.get(currentTournamentNum), uid, room);
        }
    }

    /**
     * uid and loginName are stored before any auth check, because later database paths and queue
     * entries use them. An existing Firebase session reports success at once with no network call.
     * Otherwise an anonymous sign-in runs, and its task result becomes the callback value. Binding
     * the listener to mainActivity ties it to that activity's lifecycle.
     */
    public void login(String uid, String loginName, final LoginCallBack loginCallBack) {
        this.uid = uid;
        this.loginName = loginName;

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        if (mFirebaseUser == null) {
            // Not signed in, sign in anonymously

            mFirebaseAuth.signInAnonymously().addOnCompleteListener(mainActivity, new OnCompleteListener<AuthResult>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                                                            if (!task.isSuccessful()) {
                                                                                loginCallBack.onLogin(false);
                                                                            } else {
                                                                                loginCallBack.onLogin(true);
                                                                            }
                                                                        }
                                                                    }
            );
        } else {
            loginCallBack.onLogin(true);
        }
    }

    public void retrieveTrophies(final RetrieveTrophiesCallBack trophiesCallBack) {
        // A single read of this user's trophies. Each child key is a tournament number and its
        // value is a win count. For example, child "3" = 2 gives Trophy("t3", "MOTM Tournament",
        // 2). Nothing is reported if the read is cancelled.
        FirebaseDatabase.getInstance().getReference(TOURNAMENT_TROPHIES).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshotTrophies) {
                List<Trophy> trophies = new ArrayList<>();
                for (DataSnapshot trophySnapshot : dataSnapshotTrophies.getChildren()) {
                    String num = trophySnapshot.getKey();
                    int count = trophySnapshot.getValue(Integer.class);
                    trophies.add(new Trophy("t" + num, getTournamentName(num) , count));
                }
                trophiesCallBack.onRetrieveTrophies(trophies);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public static String getTournamentName(String tournamentNum) {
        // Matches the decimal string form of the number, as used in database keys. Any other
        // string, such as "0" or "32", falls through to the empty string.
        switch (tournamentNum) {
            case "1":return "Gold tournament";
            case "2":return "Open tournament";
            case "3":return "MOTM Tournament";
            case "4":return "Red Tournament";
            case "5":return "One Club Tournament";
            case "6":return "Legend Tournament";
            case "7":return "One Country Tournament";
            case "8":return "England Tournament";
            case "9":return "Germany Tournament";
            case "10":return "Spanish Tournament";
            case "11":return "Polish Tournament";
            case "12":return "Italy Tournament";
            case "13":return "Spanish League Tournament";
            case "14":return "PL Tournament";
            case "15":return "German League Tournament";
            case "16":return "TOTS Tournament";
            case "17":return "Italy League Tournament";
            case "18":return "Polish League Tournament";
            case "19":return "French League Tournament";
            case "20":return "DEV Tournament";
            case "21":return "FUTMAS Tournament";
            case "22":return "SILVER Tournament";
            case "23":return "BRONZE Tournament";
            case "24":return "TOTW Tournament";
            case "25":return "10 Nations Tournament";
            case "26":return "Helloween Tournament";
            case "27":return "Non rare Tournament";
            case "28":return "OTW/PTG Tournament";
            case "29":return "WorldCup Tournament";
            case "30":return "FOF Tournament";
            case "31":return "PRO Tournament";
        }
        return "";
    }

    public void retrieveTournamentsList(final RetrieveTournamentsCallBack retrieveTournamentsCallBack) {
        // Makes two chained single reads. The first turns definitions into ActiveTournament
        // entries; the second overlays the user's room states, and only then does the callback
        // run. Nothing is reported if either read is cancelled.
        FirebaseDatabase.getInstance().getReference(TOURNAMENT_DEFINITION).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot tournamentSnapshot : dataSnapshot.getChildren()) {
                    String tournamentId = tournamentSnapshot.getKey();
                    // A child keyed "0" ends the load: the callback gets null and the room read is
                    // skipped. Entries already put in the map during this loop remain there.
                    if ("0".equals(tournamentId)) {

                        retrieveTournamentsCallBack.onRetrieveTournaments(null);
                        return;
                    }
                    TournamentFirebaseBean tournamentBean = tournamentSnapshot.getValue(TournamentFirebaseBean.class);
                    ActiveTournament tournament = touranamentBeanToActiveTournament(tournamentId, tournamentBean);
                    // the DEV tournament is only listed once its code was used
                    if(tournament.num != 20 || mainActivity.getStateService().wasCodeUsed("DEVT")) {
                        // put replaces an entry with the same number, so calling this again
                        // refreshes entries instead of duplicating them.
                        activeTournaments.put(tournament.num, tournament);
                    }
                }

                // Overlays the saved room key and status onto the tournaments just loaded. Rooms
                // for tournaments that are not in the map are skipped.
                FirebaseDatabase.getInstance().getReference(CURRENT_ROOMS).child(uid).addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for(DataSnapshot roomDataSnapshot : dataSnapshot.getChildren()) {
                                    RoomStatus roomStatus = roomDataSnapshot.getValue(RoomStatus.class);

                                    // Keys under the user's node are tournament numbers. They are
                                    // parsed to Integer so they match the map keys.
                                    Integer num = Integer.valueOf(roomDataSnapshot.getKey());
                                    ActiveTournament tournament = activeTournaments.get(num);
                                    if(tournament != null) {
                                        tournament.room = roomStatus.room;
                                        // The stored status is an ordinal, turned back into the
                                        // constant at that position.
                                        tournament.status = TournamentStatus.values()[roomStatus.status];
                                    }
                                }
                                // The callback gets the map values in insertion order, not the
                                // order from getActiveTournamentsList.
                                retrieveTournamentsCallBack.onRetrieveTournaments(new ArrayList<>(activeTournaments.values()));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @NonNull
    private ActiveTournament touranamentBeanToActiveTournament(String tournamentId, TournamentFirebaseBean tournamentBean) {
        ActiveTournament tournament = new ActiveTournament();
        tournament.name = tournamentBean.name;
        tournament.num = Integer.valueOf(tournamentId);
        tournament.cardImg = "t"+tournament.num;
        NationDao nationDao = mainActivity.getAppManager().getNationDao();
        switch (tournamentBean.cardType) {
            case "POLISH_LEAGUE":
                // League and country requirements receive a numeric id passed as is; country
                // requirements also receive the NationDao.
                tournament.requirement = new ExactlyLeagueRequirement(16);
                break;
            case "POLAND":
                tournament.requirement = new ExactlyCountryRequirement(37, nationDao);
                break;
            case "ITALY_LEAGUE":
                tournament.requirement = new ExactlyLeagueRequirement(3);
                break;
            case "SPAIN_LEAGUE":
                tournament.requirement = new ExactlyLeagueRequirement(2);
                break;
            case "ITALY":
                tournament.requirement = new ExactlyCountryRequirement(27, nationDao);
                break;
            case "FUTMAS":
                tournament.allowedCards = Arrays.asList(CardType.SBC, CardType.FUTMAS, CardType.POTM);
                tournament.requirement = new ExactlySBCFutmasPOTMRequirement();
                break;
            case "ONECOUNTRY":
                tournament.requirement = new OneCountryRequirement();
                break;
            case "ONECLUB":
                tournament.requirement = new OneClubRequirement();
                break;
            case "OTWPTG":
                tournament.allowedCards = Arrays.asList(CardType.OTW, CardType.PTG, CardType.PTGS);
                tournament.requirement = new ExactlyOTWPTGRequirement();
                break;
            case "BRONZE":
                tournament.allowedCards = Arrays.asList(CardType.NONRARE_BRONZE, CardType.RARE_BRONZE);
                tournament.requirement = new ExactlyBronzeRequirement();
                break;
            case "SILVER":
                tournament.allowedCards = Arrays.asList(CardType.NONRARE_SILVER, CardType.RARE_SILVER);
                tournament.requirement = new ExactlySilverRequirement();
                break;
            case "GOLD":
                tournament.allowedCards = Arrays.asList(CardType.NONRARE_GOLD,
                        CardType.RARE_GOLD, CardType.TOTW_GOLD);
                tournament.requirement = new ExactlyGoldRequirement();
                break;
            case "LEGEND":
                tournament.allowedCards = Arrays.asList(CardType.LEGEND);
                tournament.requirement = new ExactlyLegendRequirement();
                break;
            case "RED":
                tournament.allowedCards = Arrays.asList(CardType.RED_BRONZE, CardType.RED_SILVER,
                        CardType.RED_GOLD);
                tournament.requirement = new ExactlyRedRequirement();
                break;
            case "ORANGE":
                tournament.allowedCards = Arrays.asList(CardType.MOTM, CardType.ORANGE);
                tournament.requirement = new ExactlyOrangeRequirement();
                break;
            case "NONRARE":
                tournament.allowedCards = Arrays.asList(CardType.NONRARE_BRONZE,
                        CardType.NONRARE_SILVER, CardType.NONRARE_GOLD);
                tournament.requirement = new ExactlyNonRareRequirement();
                break;
            case "TOTW":
                tournament.allowedCards = Arrays.asList(CardType.TOTW_BRONZE,
                        CardType.TOTW_SILVER, CardType.TOTW_GOLD);
                tournament.requirement = new ExactlyTotwRequirement(11);
                break;
            case "TOTS":
                tournament.allowedCards = Arrays.asList(CardType.TOTS_GOLD);
                tournament.requirement = new ExactlyTOTSRequirement();
                break;
            case "SPAIN":
                tournament.requirement = new ExactlyCountryRequirement(45, nationDao);
                break;
            case "FRENCH_LEAGUE":
                tournament.requirement = new ExactlyLeagueRequirement(5);
                break;
            case "GERMANY":
                tournament.requirement = new ExactlyCountryRequirement(21, nationDao);
                break;
            case "GERMAN_LEAGUE":
                tournament.requirement = new ExactlyLeagueRequirement(4);
                break;
            case "ENGLISH_LEAGUE":
                tournament.requirement = new ExactlyLeagueRequirement(1);
                break;
            case "ENGLAND":
                tournament.requirement = new ExactlyCountryRequirement(14, nationDao);
                break;
            case "WORLD_CUP":
                tournament.allowedCards = Arrays.asList(CardType.WC, CardType.WC_ICO);
                tournament.requirement = new ExactlyWCRequirement();
                break;
            case "HALLOWEEN":
                tournament.requirement = new MinScreamRequirement(6);
                break;
            case "FOF":
                tournament.allowedCards = Arrays.asList(CardType.FOF);
                tournament.requirement = new ExactlyFOFRequirement();
                break;
            case "PRO":
                tournament.allowedCards = Arrays.asList(CardType.PRO);
                tournament.requirement = new ExactlyPRORequirement();
                break;
            case "DEV":
                tournament.requirement = new DEVRequirement();
                break;
            case "TEN":
                tournament.requirement = new ExactlyDifferentNationsRequirement(10);
                break;
            default:
                // Any unrecognised cardType becomes an open tournament: any players are accepted
                // and allowedCards is set to null.
                tournament.requirement = new AnyPlayersRequirement();
                tournament.allowedCards = null;
                break;
        }
        return tournament;
    }


    /**
     * Returns right away. All further work happens in database callbacks, which fill in the
     * returned task so cancelWork can stop them. The squad is captured now into a QueuePlayer, so
     * later changes to the SquadBuilder do not affect the queued entry.
     */
    public StartTournamentTask startTournament(final int currentTournamentNum,
                                               final StartTournamentCallBack startTournamentCallBack,
                                               SquadBuilder squadBuilder,
                                               int playerFlag) {
        Log.i("smok", "start tournament");
        DatabaseReference bookingReference = FirebaseDatabase.getInstance().getReference(QUEUE);

        final QueuePlayer queuePlayer = new QueuePlayer();
        queuePlayer.formation = squadBuilder.getFormation().name;
        queuePlayer.teamName = loginName;
        queuePlayer.uid = uid;
        queuePlayer.players = squadBuilder.getMatchIds();
        queuePlayer.positions = new ArrayList<>();
        for(String pos:squadBuilder.getMatchPositions()) {
            // Positions are stored as indices from SquadBuilder.getIndexOfPos, and empty slots
            // become -1. retrievePlayers turns them back with getPosByIndex.
            queuePlayer.positions.add(pos != null ? SquadBuilder.getIndexOfPos(pos) : -1);
        }
        queuePlayer.tournamentNum = currentTournamentNum;
        queuePlayer.flag = playerFlag;

        final StartTournamentTask task = new StartTournamentTask();

        DatabaseReference statusRef = FirebaseDatabase.getInstance().getReference(CURRENT_ROOMS)
                .child(uid).child(String.valueOf(currentTournamentNum));
        task.statusRef = statusRef;
        final ValueEventListener startTournamentListener  = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("smok", "on data changed");
                // An existing room entry blocks a new start unless its status is FINISHED. With no
                // entry, the user is queued directly.
                if(dataSnapshot.exists()) {
                    RoomStatus roomStatus = dataSnapshot.getValue(RoomStatus.class);
                    if (roomStatus.status == TournamentStatus.FINISHED.ordinal()) {
                        // The finished entry is removed before queuing. Otherwise the child
                        // listener in waitingForRoom, which also reports children already present
                        // as added, would match that old entry as the new room.
                        statusRef.removeValue();
                        addToQueueAndWaitForRoom();
                    } else {
                        startTournamentCallBack.onFailedToStartTournament(StartTournamentCallBack.FailedReason.NOT_FINISHED);
                        return;
                    }
                } else {
                    addToQueueAndWaitForRoom();

                }
            }

            private void addToQueueAndWaitForRoom() {
                // push creates a unique child in the queue. Its reference is kept on the task so
                // the entry can be deleted when a room arrives, on timeout or on cancel.
                // onDisconnect removal clears it on the server if the connection drops first.
                DatabaseReference bookingRef = bookingReference.push();
                task.pushRef = bookingRef;
                bookingRef.setValue(queuePlayer);
                bookingRef.onDisconnect().removeValue();

                waitingForRoom(task, currentTournamentNum, startTournamentCallBack);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only logs, so neither callback method is called on this path.
                Log.i("smok", "Start tournament failed: " + databaseError.toString());
            }
        };
        statusRef.addListenerForSingleValueEvent(startTournamentListener);
        task.statusListener = startTournamentListener;
        return task;
    }

    private void waitingForRoom(final StartTournamentTask task, final int currentTournamentNum, final StartTournamentCallBack startTournamentCallBack) {
        // Watches this user's room entries. The first child whose key equals the tournament number
        // counts as the assigned room.
        final DatabaseReference currentRoomsRef = FirebaseDatabase.getInstance().getReference(CURRENT_ROOMS).child(uid);


        // new Handler() binds to the Looper of the calling thread, and the timeout runnable runs
        // on that thread.
        final Handler handler = new Handler();
        final ChildEventListener childEventListener = currentRoomsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if( String.valueOf(currentTournamentNum).equals(dataSnapshot.getKey()) ) {
                    // On a match, the queue entry is deleted and every pending timeout is
                    // cancelled, so TIMEOUT is not reported after a success.
                    task.pushRef.removeValue();
                    handler.removeCallbacksAndMessages(null);

                    final RoomStatus roomStatus = dataSnapshot.getValue(RoomStatus.class);
                    // Expects activeTournaments to hold this number, which retrievePlayersList
                    // loaded earlier. The new Tournament starts waiting for players, and prizes
                    // restart empty.
                    ActiveTournament activeTournament = activeTournaments.get(currentTournamentNum);
                    activeTournament.status = TournamentStatus.WAIT_FOR_PLAYERS;
                    Log.i("smok", "create new Tournament"+roomStatus.room);
                    currentTournament = new Tournament(activeTournament, uid, roomStatus.room);
                    activeTournaments.get(currentTournamentNum).room = roomStatus.room;
                    prizes = new ArrayList<>();
                    // The listener detaches itself before the callback, so a later room entry for
                    // any tournament is not handled again.
                    currentRoomsRef.removeEventListener(this);
                    startTournamentCallBack.onStartTournament(roomStatus.room);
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


        task.timeoutHandler = handler;
        task.childEventListener = childEventListener;
        task.currentRoomsRef = currentRoomsRef;

        // If no matching child arrives within WAITING_FOR_ROOM_TIME, the listener is detached, the
        // queue entry is removed and TIMEOUT is reported.
        handler.postDelayed(new Runnable() {
            public void run() {
                currentRoomsRef.removeEventListener(childEventListener);
                task.pushRef.removeValue();
                startTournamentCallBack.onFailedToStartTournament(StartTournamentCallBack.FailedReason.TIMEOUT);
            }
        }, WAITING_FOR_ROOM_TIME);
    }

    public RetrievePlayersTask retrievePlayers(final RetrievePlayersCallBack retrievePlayersCallBack) {
        // Listens on the TOURNAMENT node for the current tournament number and room key, so
        // currentTournament must be set. Only additions are handled. Each player reaches the
        // callback once, and scores arrive when the "s" child is present as the listener attaches
        // or first appears.
        final RetrievePlayersTask retrieved = new RetrievePlayersTask();
        Log.i("smok", "hook on "+CURRENT_ROOMS+"/" + currentTournament.getActiveTournament().num + "/" + currentTournament.getRoomKey());
        retrieved.roomReference = FirebaseDatabase.getInstance().getReference(TOURNAMENT).
                child(String.valueOf(currentTournament.getActiveTournament().num)).child(currentTournament.getRoomKey());
        retrieved.childEventListener = retrieved.roomReference.addChildEventListener(
                new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshotParent, String s) {
                String playerNumStr = dataSnapshotParent.getKey();
                Log.i("smok","key "+playerNumStr);
                if (!"s".equals(playerNumStr)) {
                    QueuePlayer queuePlayer = dataSnapshotParent.getValue(QueuePlayer.class);

                    ChampionPlayer player = new ChampionPlayer();
                    player.formation = queuePlayer.formation;
                    player.name = queuePlayer.teamName;
                    player.uid = queuePlayer.uid;
                    Log.i("smok","name "+player.name);
                    // Player keys must parse as integers, for example "3"; any key other than "s"
                    // is read as a player.
                    int playerNum = Integer.valueOf(playerNumStr);
                    // The flag value is kept both as a Drawable and as its string form.
                    Drawable d = new ActivityUtils(mainActivity).getPngBadgeOrFlag(queuePlayer.flag);
                    player.flagImg = String.valueOf(queuePlayer.flag);
                    player.logo = d;
                    player.players = new ArrayList<>();
                    player.positions = new ArrayList<>();
                    for (Integer id : queuePlayer.players) {
                        // Stored ids may be negative, and Math.abs drops the sign, so -123 becomes
                        // 123.
                        player.players.add(Math.abs(id));
                    }
                    Log.i("smok", "queuePlayer.positions: "+queuePlayer.positions);
                    for (Integer posIndex : queuePlayer.positions) {
                        player.positions.add(SquadBuilder.getPosByIndex(posIndex));
                    }
                    // The player is stored in currentTournament before the callback, so the
                    // callback sees a Tournament that already includes it.
                    currentTournament.addPlayer(playerNum, player);

                    retrievePlayersCallBack.onAddPlayer(playerNum, player);
                }else {
                    // the "s" child holds the scores as a flat list of pairs
                    List<Integer> scoreList = new ArrayList<>();
                    for(DataSnapshot dataSnapshot : dataSnapshotParent.getChildren()) {

                        scoreList.add(dataSnapshot.getValue(Integer.class));

                    }
                    List<Score> scores = new ArrayList<>();
                    // Consecutive values form pairs. For example, [2, 1, 0, 3] gives Score(2, 1)
                    // and Score(0, 3). Integer division drops an odd trailing value, so five
                    // values give two scores.
                    for(int i=0; i<scoreList.size()/2;i++) {
                        scores.add(new Score(scoreList.get(i*2), scoreList.get(i*2+1)));
                    }
                    retrievePlayersCallBack.onAddScores(scores);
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

        return retrieved;
    }

    public List<String> getPrizes() {
        return prizes;
    }

    public void increaseTrophyCounter() {
        // Reads the count for the current tournament once, then writes it plus one. A missing
        // count becomes 1, and 4 becomes 5. Nothing is written if the read is cancelled.
        final DatabaseReference trophyReference = FirebaseDatabase.getInstance().getReference(TOURNAMENT_TROPHIES).child(uid).child(String.valueOf(currentTournament.getActiveTournament().num));
        trophyReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int value = 1;
                if(dataSnapshot.exists()) {
                    value += dataSnapshot.getValue(Integer.class);
                }
                trophyReference.setValue(value);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Signs out only if login has run. The tournament map is replaced with a new instance and
     * currentTournament is cleared. uid, loginName and prizes keep their values until the next
     * login or room assignment.
     */
    public void disconnect() {
        if(mFirebaseAuth != null) {
            mFirebaseAuth.signOut();
        }
        activeTournaments = new LinkedHashMap<>();
        currentTournament = null;
    }


    /**
     * Collects every listener, handler and reference that startTournament and waitingForRoom
     * attach. They are filled in step by step as the flow advances, so cancelWork checks each one
     * for null. Deleting pushRef also takes the user out of the queue if they were queued.
     */
    public static class StartTournamentTask {
        public ValueEventListener statusListener;
        public DatabaseReference statusRef;
        public ChildEventListener childEventListener;
        public Handler timeoutHandler;
        public DatabaseReference pushRef;
        public DatabaseReference currentRoomsRef;

        public void cancelWork() {
            if(statusRef != null && statusListener != null) {
                statusRef.removeEventListener(statusListener);
            }
            if(currentRoomsRef != null && childEventListener != null) {
                currentRoomsRef.removeEventListener(childEventListener);
            }
            if(timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if(pushRef != null) {
                pushRef.removeValue();
            }
        }
    }

    /**
     * Holds the room listener from retrievePlayers. cancelWork detaches it once both fields are
     * set.
     */
    public static class RetrievePlayersTask {

        public ChildEventListener childEventListener;
        public DatabaseReference roomReference;

        public void cancelWork() {
            if(roomReference != null && childEventListener != null) {
                roomReference.removeEventListener(childEventListener);
            }
        }
    }

    /**
     * onAddPlayer is called after the player is stored in currentTournament. onAddScores receives
     * the full list decoded from the "s" child.
     */
    public interface RetrievePlayersCallBack {
        void onAddScores(List<Score> scores);
        void onAddPlayer(int playerNum, ChampionPlayer player);
    }

    /**
     * Success cancels the pending timeout, and the timeout detaches the room listener, so each
     * outcome shuts off the other.
     */
    public interface StartTournamentCallBack {
        void onStartTournament(String room);

        /**
         * TIMEOUT means no room arrived within WAITING_FOR_ROOM_TIME. NOT_FINISHED means the
         * existing room entry's status is not FINISHED.
         */
        enum FailedReason {
            TIMEOUT, NOT_FINISHED;
        }

        void onFailedToStartTournament(FailedReason reason);
    }

    public interface RetrieveTournamentsCallBack {
        /**
         * Receives null when the definitions contain the key "0".
         */
        void onRetrieveTournaments(List<ActiveTournament> activeTournaments);
    }

    public interface LoginCallBack {
        /**
         * true when a session already exists or anonymous sign-in succeeds.
         */
        void onLogin(boolean success);
    }

    public interface RetrieveTrophiesCallBack {
        /**
         * Receives one Trophy per stored tournament count, in snapshot child order.
         */
        void onRetrieveTrophies(List<Trophy> trophies);
    }
}
