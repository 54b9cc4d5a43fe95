/*
 * Holds one battleship board of 11 fields, three of which carry a card id and an inventory id;
 * shots mark fields, and the game ends once three occupied fields are shot.
 */
package com.solvenix.dogefut18.ships;

import java.util.ArrayList;
import java.util.List;

public class Battleships {
    static final int FIELD_COUNT = 11;

    private List<GameField> pitch = new ArrayList<GameField>();

    public Battleships(int field1, int field2, int field3,
                       int card1, int card2, int card3,
                       Integer inventoryId1, Integer inventoryId2, Integer inventoryId3) {

        // Every field starts unshot and empty; the field indices passed in must be 0 to 10, or
        // List.get throws.
        for(int i=0;i<FIELD_COUNT;i++){
            GameField gameField = new GameField();
            gameField.isShot = false;
            gameField.cardId = null;
            pitch.add(gameField);
        }

        pitch.get(field1).cardId = card1;
        pitch.get(field2).cardId = card2;
        pitch.get(field3).cardId = card3;

        pitch.get(field1).inventoryId = inventoryId1;
        pitch.get(field2).inventoryId = inventoryId2;
        pitch.get(field3).inventoryId = inventoryId3;

    }

    /**
     * Marks the field shot and reports a hit when it holds a card; shooting an occupied field
     * twice reports a hit again, but howManyShot counts it once.
     */
    public boolean shot(int field) {
        pitch.get(field).isShot = true;

        return pitch.get(field).cardId != null;
    }

    public GameField getCardAtPosition(int i){
        return pitch.get(i);
    }

    public int howManyShot(){
        int sum = 0;

        for(GameField gameField:pitch){
            if(gameField.isShot && gameField.cardId!=null){
                sum++;
            }
        }

        return sum;
    }

    public boolean isGameOver(){
        return howManyShot()==3;
    }

}
