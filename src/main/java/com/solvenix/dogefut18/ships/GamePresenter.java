/*
 * Runs one side of a two-player card battleship match, sitting between a GameModel that carries
 * messages and a GameView that draws the screen. setView and setModel must be called before the
 * game methods, because those methods use both. startGame sends this player's card positions and a
 * random seed, and receiveCards stores the opponent's. Once both have happened, showCardsIfAllInfo
 * decides who shoots first. After that, myShot and receiveOpponentShot pass the shared myTurn flag
 * back and forth, mark fields on the two Battleships boards and count hits until one side reaches
 * three, which blocks all further shots.
 */
package com.solvenix.dogefut18.ships;

import android.util.Log;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.PriceDao;
import com.solvenix.dogefut18.jackpot.SimpleParticipant;
import com.solvenix.dogefut18.squadbuilder.SBCard;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GamePresenter {

    private GameModel gameModel;
    private Battleships myBattleShips;
    private Battleships opponentBattleShips;
    private GameView gameView;
    private boolean gameFinished;
    private boolean opponentLeft;
    private final Random random;
    private long mySeed;
    private long opponentSeed;
    private int myScore;
    private int opponentScore;
    private Map<Integer, SBCard> myCards;
    /**
     * Opponent's board as received: position 0 to 10 mapped to card id.
     */
    private Map<Integer, Integer> opponentCards;
    private boolean myTurn;
    private CardDao cardDao;
    /**
     * Together with wasMessageSend, lets the first-turn decision run once; neither flag is ever
     * reset.
     */
    private boolean wasMessageReceived;
    private boolean wasMessageSend;
    private PriceDao priceDao;
    private boolean equalCards;

    /**
     * Seeds and scores start at zero; myCards is kept as given and read again when the first turn
     * is decided.
     */
    public GamePresenter(Random random, Map<Integer, SBCard> myCards, CardDao cardDao, PriceDao priceDao) {
        this.mySeed = 0;
        this.opponentSeed = 0;
        this.gameFinished = false;
        this.opponentLeft = false;
        this.myScore = 0;
        this.opponentScore = 0;
        this.random = random;
        this.myCards = myCards;
        this.cardDao = cardDao;
        this.priceDao = priceDao;
    }

    public void startGame(SimpleParticipant mySimpleParticipant, SimpleParticipant opponentSimpleParticipant) {
        // If the screen is no longer active, the room is left instead of sending cards.
        if(!gameView.isActive()) {
            gameModel.leaveRoom();
            return;
        }
        gameView.showParticipants(mySimpleParticipant, opponentSimpleParticipant);
        mySeed = generateRandomSeed();
        Map<Integer, Integer> data = new HashMap<>();
        List<Integer> positions = new ArrayList<>();
        List<SBCard> sbCards = new ArrayList<>();
        // Keys are board positions. The whole map is sent, but only the first three entries in the
        // map's iteration order build myBattleShips, so myCards needs at least three entries or
        // get(2) throws.
        for (Map.Entry<Integer, SBCard> entry : myCards.entrySet()) {
            SBCard card = entry.getValue();
            data.put(entry.getKey(), card.getCardId());
            positions.add(entry.getKey());
            sbCards.add(card);
        }
        gameModel.sendCards(data, mySeed);
        myBattleShips = new Battleships(positions.get(0), positions.get(1), positions.get(2),
                sbCards.get(0).getCardId(), sbCards.get(1).getCardId(), sbCards.get(2).getCardId(),
                sbCards.get(0).getInventoryId(), sbCards.get(1).getInventoryId(), sbCards.get(2).getInventoryId()
        );
        // Marks this side as sent; the first-turn decision still waits for receiveCards.
        showCardsIfAllInfo(true);
    }

    public boolean myShot(int position) {
        // A shot is accepted only on this player's turn, before game over, and on a field not shot
        // yet; a repeated tap returns false and sends nothing.
        if(!isGameOver() && myTurn && !opponentBattleShips.getCardAtPosition(position).isShot) {
            myTurn = false;
            opponentBattleShips.shot(position);
            gameModel.sendShot(position);
            GameField card = opponentBattleShips.getCardAtPosition(position);
            Integer cardId = card.cardId;
            gameView.showOpponentCard(position, cardId);
            // A null cardId is a miss; each hit adds one, and three hits end the game.
            if(cardId != null) {
                myScore++;
            }
            return true;
        }
        return false;
    }

    void receiveCards(Map<Integer, Integer> data, long seed) {
        if(!gameView.isActive()) {
            gameModel.leaveRoom();
            return;
        }
        if(!isValidCardMap(data)) {
            gameModel.leaveRoom();
            return;
        }
        // A duplicate delivery is ignored, so the seed and board from the first message stay in
        // force.
        if(opponentBattleShips != null) {
            return;
        }
        opponentCards = data;
        opponentSeed = seed;
        List<Integer> positions = new ArrayList<>();
        List<Integer> cards = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
            positions.add(entry.getKey());
            cards.add(entry.getValue());
        }
        // Opponent fields carry no inventory ids, so the view gets none for them.
        opponentBattleShips = new Battleships(positions.get(0), positions.get(1), positions.get(2),
                cards.get(0), cards.get(1), cards.get(2), null, null, null);
        showCardsIfAllInfo(false);
    }

    private static boolean isValidPosition(int position) {
        return position >= 0 && position < 11;
    }

    private static boolean isValidCardMap(Map<Integer, Integer> data) {
        // Needs 3 to 11 entries with keys 0 to 10 and non-null ids; for example, a 2-entry map or
        // a key of 11 is rejected.
        if(data == null || data.size() < 3 || data.size() > 11) {
            return false;
        }
        for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
            if(entry.getKey() == null || !isValidPosition(entry.getKey()) || entry.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called once from each side. The call that completes both flags makes the decision, and the
     * early return makes any later call do nothing. Synchronized so that checking and setting the
     * flags happen as one step.
     */
    private synchronized void showCardsIfAllInfo(boolean isMy) {
        if(wasMessageSend && wasMessageReceived) {
            return;
        }
        if(isMy) {
            wasMessageSend = true;
        } else {
            wasMessageReceived = true;
        }
        if(wasMessageSend && wasMessageReceived) {
            Log.i("smok", "seeds:"+mySeed + "," + opponentSeed);
            Card myCard = null;
            Card opCard = null;

            for (Integer cardId : opponentCards.values()) {
                Card card = cardDao.findById(cardId);
                // An opponent card id missing from the local data stops the decision. The flags
                // stay set, so no turn is chosen later and myTurn stays false.
                if(card == null) {
                    gameView.showNeedsUpdate();
                    return;
                }
                // Keeps a running best, starting from null, which isSecondCardBetter treats as
                // worse than any card.
                if(isSecondCardBetter(opCard, card)) {
                    opCard = card;
                }
            }

            for (SBCard cardS : myCards.values()) {

                Card card = cardDao.findById(cardS.getCardId());
                if(isSecondCardBetter(myCard, card)) {
                    myCard = card;
                }
            }

            // The player with the better best card starts; on a tie the higher seed starts
            boolean startTurn = false;
            // Example: my best overall is 85 and the opponent's is 86, so this test is true and
            // the opponent starts.
            if(isSecondCardBetter(myCard, opCard)) {
                startTurn = false;
                equalCards = false;
            } else if(isSecondCardBetter(opCard, myCard)) {
                startTurn = true;
                equalCards = false;
            } else if(mySeed > opponentSeed) {
                startTurn = true;
                equalCards = true;
            } else {
                startTurn = false;
                equalCards = true;
            }

            gameView.showCards(opponentCards, startTurn);
            myTurn = startTurn;
        }
    }

    public boolean isEqualCards() {
        return equalCards;
    }

    private boolean isSecondCardBetter(Card firstCard, Card secondCard) {
        return isSecondCardBetter(firstCard, secondCard, priceDao);
    }

    public static boolean isSecondCardBetter(Card firstCard, Card secondCard, PriceDao priceDao) {
        // Overall decides first and price breaks ties. With 85 against 85 and prices 1000 against
        // 2000, the result is true. With equal overall and equal price, it is false both ways,
        // which counts as a tie.
        return firstCard  == null || firstCard.overall < secondCard.overall  ||
                firstCard.overall == secondCard.overall && priceDao.getCardPrice(firstCard)< priceDao.getCardPrice(secondCard);
    }

    void receiveOpponentShot(int position) {
        if(!isGameOver() && !myTurn) {
            // -1 is the timeout marker sent by sendTimeOutShot; it only passes the turn.
            if(position == -1) {
                myTurn = true;
                gameView.opponentShot(position, null, null);
            } else if(isValidPosition(position) && !myBattleShips.getCardAtPosition(position).isShot) {
                myBattleShips.shot(position);
                myTurn = true;
                Integer cardId = myBattleShips.getCardAtPosition(position).cardId;
                if(cardId != null) {
                    opponentScore++;
                }
                gameView.opponentShot(position, cardId, myBattleShips.getCardAtPosition(position).inventoryId);
            }
        }
    }

    public void setView(GameView gameView) {
        this.gameView = gameView;
    }

    public void setModel(GameModel gameModel) {
        this.gameModel = gameModel;
    }


    private long generateRandomSeed() {
        return random.nextLong();
    }

    public void onOpponentLeft() {
        if(!isGameOver()) {
            opponentLeft = true;
            gameView.showOpponentLeft();
        }
    }

    public void showWaitingRoom(Room room) {
        gameView.showWaitingRoom(room);
    }

    public void leaveGame() {
        gameModel.leaveRoom();
    }

    public boolean isGameFinished() {
        return gameFinished;
    }

    public void connectionError() {
        gameView.onConnectionError();
    }

    /**
     * Gives the view the opponent's board to shoot at, or this player's board to watch.
     */
    public void sendReadyToPlay() {
        if(!isGameOver()) {
            if(myTurn) {
                gameView.makeTurn(opponentBattleShips);
            } else {
                gameView.waitForOpponentTurn(myBattleShips);
            }
        }

    }

    public int getOpponentScore() {
        return opponentScore;
    }

    public int getMyScore() {
        return myScore;
    }

    public boolean isMyTurn() {
        return myTurn;
    }

    private boolean isGameOver() {
        // Each board holds three cards, so three hits on either side ends the game.
        return myScore == 3 || opponentScore == 3;
    }

    public Map<Integer, Integer> getOpponentCards() {
        return opponentCards;
    }

    public List<Integer> getRemovedOpponentCards() {
        List<Integer> result = new ArrayList<>();
        if(opponentBattleShips != null) {
            // Scans all eleven fields and returns the ids of hit cards in position order; the list
            // is empty before the opponent's board exists.
            for (int i = 0; i < 11 ; i++) {
                GameField gameField = opponentBattleShips.getCardAtPosition(i);
                if(gameField.isShot && gameField.cardId != null) {
                    result.add(gameField.cardId);
                }
            }
        }
        return result;
    }

    public List<Integer> getMyRemovedCards() {
        List<Integer> result = new ArrayList<>();
        if(myBattleShips != null) {
            // Same scan on this player's board; the list is empty before startGame builds it.
            for (int i = 0; i < 11 ; i++) {
                GameField gameField = myBattleShips.getCardAtPosition(i);
                if(gameField.isShot && gameField.cardId != null) {
                    result.add(gameField.cardId);
                }
            }
        }

        return result;
    }

    public void sendTimeOutShot() {
        myTurn = false;
        // Sends -1 so the opponent's receiveOpponentShot only hands the turn back.
        gameModel.sendShot(-1);
    }

    public void sendOpponentShotTimeOut() {
        // Local counterpart for when the opponent's time runs out; no message is sent.
        myTurn = true;
    }

    public void onGameError() {

    }
}
