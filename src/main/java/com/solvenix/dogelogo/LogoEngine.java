/*
 * Tracks one letter-guessing puzzle: the answer, a pool of letters to pick from, and for each
 * answer position the placed letter plus the pool index it came from. Positions whose answer
 * character is a space, * or # are never filled and always count as correct. chooseLetter and
 * removeLetter move letters between pool and answer; hints reveal and lock one letter, clear wrong
 * letters and hide useless pool letters, or force a win.
 */
package com.solvenix.dogelogo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LogoEngine {

    private List<String> answerLetters = new ArrayList<>();
    private List<String> toChooseLetters = new ArrayList<>();
    /**
     * Pool index placed at each answer position, or -1; no pool index is placed twice, which
     * chooseLetter enforces with contains.
     */
    private List<Integer> usedIndexes = new ArrayList<>();

    /**
     * Answer positions revealed by a hint; removeLetter refuses them.
     */
    private Set<Integer> blockedIndexes = new HashSet<>();
    private String answer;
    boolean forceSolve = false ;


    /**
     * lowerIndexToShow is the pool index freed from the revealed position (-1 if empty); of
     * lowerIndexToClear (pool index used) and upperIndexToClear (answer position emptied), one is
     * set and the other is -1.
     */
    static class RandomLetterHintResult {
        int indexToSet;
        int lowerIndexToShow;
        int lowerIndexToClear;
        int upperIndexToClear;
        String properLetter;
    }

    static class BombHintResult {
        List<Integer> answerIndexesToClear = new ArrayList<>();
        List<Integer> toChooseLettersIndexesToHide = new ArrayList<>();
    }

    LogoEngine(String answer, List<String> toFillLetters) {
        this.answer = answer;
        this.toChooseLetters = toFillLetters;

        for (int i = 0; i < answer.length(); i++) {
            answerLetters.add("");
            usedIndexes.add(-1);
        }
    }

    public synchronized int removeLetter(int index) {
        if(isWin() || blockedIndexes.contains(index)) {
            return -1;
        }
        Integer usedLetterIndex = usedIndexes.get(index);
        if(usedLetterIndex == -1) {
            return -1;
        } else {
            usedIndexes.set(index, -1);
            answerLetters.set(index, "");
            return usedLetterIndex;
        }
    }

    /**
     * index is a pool index; its letter goes to the first empty non-special position, e.g. answer
     * "A B" fills 0 then 2. Returns that position, or -1 if won, already placed, or full.
     */
    public synchronized int chooseLetter(int index) {
        if (isWin()) {
            return -1;
        }
        if (usedIndexes.contains(index)) {
            return -1;
        }

        int i = findEmptyIndex();
        if (i != -1) {
            setAnswerLetter(index, i);
        }
        return i;
    }

    /**
     * Picks a random non-special position that is empty or wrong; the puzzle must not be solved,
     * or nextInt(0) throws.
     */
    public synchronized RandomLetterHintResult doRandomLetterHint() {
        RandomLetterHintResult result = new RandomLetterHintResult();
        List<Integer> indexesValid = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) {
            if (isAnswerLetterAtIndexNotOK(i)) {
                indexesValid.add(i);
            }
        }
        Random random = new Random();
        int i = indexesValid.get(random.nextInt(indexesValid.size()));

        result.indexToSet = i;
        result.lowerIndexToShow = usedIndexes.get(i);

        // Cleared before blocking, since removeLetter refuses blocked positions.
        removeLetter(i);
        blockedIndexes.add(result.indexToSet);


        String properLetter = String.valueOf(answer.charAt(i));
        result.properLetter = properLetter;
        // Writing the correct letter first makes position i count as correct, so the fallback
        // search cannot pick i.
        answerLetters.set(i, properLetter);

        int index = -1;
        for (int a = 0; a < LogoManager.LETTERS_COUNT; a++) {
            String s = toChooseLetters.get(a);
            if(s.equals(properLetter) && !usedIndexes.contains(a)) {
                index = a;
                break;
            }
        }

        if(index != -1) {
            setAnswerLetter(index, i);
            result.lowerIndexToClear = index;
            result.upperIndexToClear = -1;
        } else {
            // take the proper letter away from a wrong answer position
            index = -1;
            // The matching pool letter is already placed; the last wrong position holding it gives
            // it up to i.
            for (int a = 0; a < answer.length(); a++) {
                if(answerLetters.get(a).equals(properLetter) && isAnswerLetterAtIndexNotOK(a)) {
                    index = a;
                }
            }
            setAnswerLetter(removeLetter(index), i);
            result.lowerIndexToClear = -1;
            result.upperIndexToClear = index;
        }

        return result;
    }



    /**
     * answerLetters stay as they are, yet isWin becomes true, after which chooseLetter and
     * removeLetter refuse changes.
     */
    public synchronized void doSolveHint() {
        forceSolve = true;
    }

    /**
     * Matches letters as a multiset, ignoring position: placed letters still covering a needed
     * answer letter stay, the rest are cleared, then unused pool letters not covering a remaining
     * need are hidden. E.g. answer AAB with B, A, empty placed: B and one A stay, the empty slot
     * is listed as cleared, and one unused A survives in the pool.
     */
    public synchronized BombHintResult doBombHint() {
        BombHintResult result = new BombHintResult();
        List<String> listToSolve = new ArrayList<>();
        for (int i = 0; i < answer.length(); i++) {
            String letterFromAnswer = String.valueOf(answer.charAt(i));
            if(isSpecialChar(i)) {
                continue;
            }
            listToSolve.add(letterFromAnswer);
        }

        for (int i = 0; i < answerLetters.size(); i++) {
            String letter = answerLetters.get(i);
            if(isSpecialChar(i)) {
                continue;
            }
            if(listToSolve.contains(letter)) {
                int letterIndex = listToSolve.indexOf(letter);
                listToSolve.remove(letterIndex);
            } else {
                // Clearing here frees its pool index, so the pool pass below treats that letter as
                // unused.
                clearAnswerLetter(i);
                result.answerIndexesToClear.add(i);
            }
        }

        for (int i = 0; i < toChooseLetters.size(); i++) {
            if(usedIndexes.contains(i)) {
                continue;
            }
            String letter = toChooseLetters.get(i);

            if(listToSolve.contains(letter)) {
                int letterIndex = listToSolve.indexOf(letter);
                listToSolve.remove(letterIndex);
            } else {
                result.toChooseLettersIndexesToHide.add(i);
            }
        }


        return result;
    }


    public List<String> getAnswerLetters() {
        return answerLetters;
    }


    public boolean isFull() {
        return findEmptyIndex() == -1;
    }


    private void setAnswerLetter(int letterIndex, int i) {
        String letter = toChooseLetters.get(letterIndex);
        answerLetters.set(i, letter);
        usedIndexes.set(i, letterIndex);
    }

    private int findEmptyIndex() {
        for (int i = 0; i < answerLetters.size(); i++) {
            String result = answerLetters.get(i);
            if (result.isEmpty() && !isSpecialChar(i)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isWin() {
        if(forceSolve) {
            return true;
        }
        for (int i = 0; i < answerLetters.size(); i++) {
            if (isAnswerLetterAtIndexNotOK(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSpecialChar(String s) {
        return s.equals(" ") || s.equals("*") || s.equals("#");

    }

    private boolean isSpecialChar(int index) {
        String result = String.valueOf(answer.charAt(index));
        return isSpecialChar(result);
    }

    private boolean isAnswerLetterAtIndexNotOK(int i) {
        return !answerLetters.get(i).equals(String.valueOf(answer.charAt(i))) && !isSpecialChar(i);
    }

    private void clearAnswerLetter(int i) {
        answerLetters.set(i, "");
        usedIndexes.set(i, -1);
    }
}
