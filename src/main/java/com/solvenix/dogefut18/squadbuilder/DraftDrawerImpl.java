/*
 * Generates a random draft from the card catalogue. The constructor indexes every card by position
 * and then by overall, and draw() fills five captain choices plus 23 pools of five cards, which
 * the getters read afterwards, so draw() must run first. Each card comes from drawCard, which
 * samples an overall near a requested range, asks getRandomCardWithOverall for a match at the
 * position or its alternates, and retries until both the card and its player are new. The seeded
 * Random and the used-id sets are shared by every draw, so reordering any nextInt call changes the
 * results for a given seed.
 */
package com.solvenix.dogefut18.squadbuilder;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DraftDrawerImpl implements DraftDrawer {

    /**
     * Slot layout filled by draw(): slots 0-10 follow the formation's positions in order, 11 is a
     * goalkeeper, 12-13 are defenders, 14-15 midfielders and 16-17 forwards, and 18-22 may be any
     * formation position.
     */
    private List<Card> draft[] = new List[23];
    private List<Card> capitans = new ArrayList<>();
    /**
     * Parallel to capitans: entry k is the formation slot (0-10) that captain k was drawn for.
     */
    private List<Integer> capitansIndexex = new ArrayList<>();

    /**
     * Maps position name to overall to cards; built once in the constructor from
     * cardDao.getList().
     */
    private Map<String, Map<Integer, List<Card>>> cards = new HashMap<>();
    /**
     * Card ids and player ids already handed out. They are never cleared, so no card or player
     * repeats across captains and pools, even over repeated draw() calls.
     */
    private Set<Integer> usedCards = new HashSet<>();
    private Set<Integer> usedPlayers = new HashSet<>();
    private final CardDao cardDao;

    private Random random;
    private int seed;
    private SBFormation formation;
    private FormationDao formationDao;

    public DraftDrawerImpl(int seed, CardDao cardDao, SBFormation formation, FormationDao formationDao) {
        this.cardDao = cardDao;
        this.formationDao = formationDao;
        this.seed = seed;

        this.formation = formation;

        // Seeded, so a given seed with the same card data produces the same sequence of draws.
        this.random = new Random(seed);


        for (Card card : cardDao.getList()) {

            Map<Integer, List<Card>>  overallMap = cards.get(card.position);
            if(overallMap == null){
                overallMap = new HashMap<>();
                cards.put(card.position, overallMap);
            }

            List<Card> cardList = overallMap.get(card.overall);
            if(cardList == null){
                cardList = new ArrayList<>();
                overallMap.put(card.overall, cardList);
            }
            cardList.add(card);
        }
    }

    /**
     * Captains are drawn first and consume random numbers before the pools. Each captain is drawn
     * for a random slot 0-10 at overall 85-102, with legends excluded.
     */
    public void draw() {

        capitansIndexex = new ArrayList<>();
        capitans = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            int captainIndex = random.nextInt(11);
            Card captain = drawCard(85, 102, formation.positions.get(captainIndex).positionName, false);
            capitans.add(captain);
            capitansIndexex.add(captainIndex);
        }

        for(int i = 0; i<draft.length; i++ ){
            // Slots 0-10 roll among 20 groups and slots 11-22 among 21, so only slots 11-22 can
            // reach the 70-74 band. For slots 0-10 the odds are 4/20 each for 80-86, 82-88 and
            // 78-82, 3/20 each for 75-80 and 83-102, and 2/20 for 85-101; for example,
            // overallGroup 13 gives 75-80.
            int overallGroup = random.nextInt(i > 10 ? 21 : 20);
            int minOverall, maxOverall;
            if(overallGroup < 4){
                minOverall = 80;
                maxOverall = 86;
            } else if(overallGroup < 8) {
                minOverall = 82;
                maxOverall = 88;
            } else if(overallGroup < 12){
                minOverall = 78;
                maxOverall = 82;
            } else if(overallGroup < 15){
                minOverall = 75;
                maxOverall = 80;
            } else if(overallGroup < 18){
                minOverall = 83;
                maxOverall = 102;
            }else if(overallGroup < 20){
                minOverall = 85;
                maxOverall = 101;
            }else {
                minOverall = 70;
                maxOverall = 74;
            }

            List<Card> draftPool;
            if(i <= 11){
                String pos;
                if(i == 11){
                    pos = "GK";
                }else{
                    pos = formation.positions.get(i).positionName;
                }
                draftPool = createOneDraw(minOverall, maxOverall, pos);
            }else{
                // Slots 12-17 pick each card's position at random from the formation's positions
                // filtered by the SquadBuilder role checks, and slots 18-22 pick from all of them;
                // a name listed twice is twice as likely to be chosen.
                if(i == 12 || i == 13){
                    draftPool = createOneDraw(minOverall, maxOverall, getDefenders(formation.positionsNames));
                }else if(i == 14 || i == 15){
                    draftPool = createOneDraw(minOverall, maxOverall, getMidfielders(formation.positionsNames));
                }else if(i == 16 || i == 17){
                    draftPool = createOneDraw(minOverall, maxOverall, getForwards(formation.positionsNames));
                }else{
                    draftPool = createOneDraw(minOverall, maxOverall, formation.positionsNames);
                }
            }
            draft[i] = draftPool;
        }
    }

    private List<String> getDefenders(List<String> positionsNames) {
        List<String> list = new ArrayList<>();
        for(String s: positionsNames ){
            if(SquadBuilder.isDefender(s)){
                list.add(s);
            }
        }
        return list;
    }

    private List<String> getMidfielders(List<String> positionsNames) {
        List<String> list = new ArrayList<>();
        for(String s: positionsNames ){
            if(SquadBuilder.isMidfielder(s)){
                list.add(s);
            }
        }
        return list;
    }

    private List<String> getForwards(List<String> positionsNames) {
        List<String> list = new ArrayList<>();
        for(String s: positionsNames ){
            if(SquadBuilder.isForward(s)){
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Builds five cards, choosing a fresh random position from the list for each one. Each card
     * independently allows legends with probability 1/5.
     */
    private List<Card> createOneDraw(int minOverall, int maxOverall, List<String> positions) {
        List<Card> list = new ArrayList<>();
        for(int i = 0; i<5; i++){
            boolean allowLegend = random.nextInt(5) == 0;
            String randomPosition = positions.get(random.nextInt(positions.size()));
            list.add(drawCard(minOverall, maxOverall, randomPosition, allowLegend));
        }
        return list;
    }

    private List<Card> createOneDraw(int minOverall, int maxOverall, String position) {
        List<Card> list = new ArrayList<>();
        for(int i = 0; i<5; i++){
            boolean allowLegend = random.nextInt(5) == 0;
            list.add(drawCard(minOverall, maxOverall, position, allowLegend));
        }
        return list;
    }

    /**
     * Attempts 0-200 sample an overall. From attempt 201 on, the overall and legend limits are
     * dropped and any card at the position or its alternates is taken. The loop repeats until a
     * non-null card with an unused id and an unused player comes up, then records both.
     */
    private Card drawCard(int minOverall, int maxOverall, String position, boolean allowLegend) {
        Card candidate;
        int attempty = 0;
        do{
            if(attempty > 200){
                candidate = getRandomCardWithPosition(position);
            }else{
                int randomOverall;
                // With probability 8/9 the overall is uniform in [min, max]; otherwise it lands
                // 1-5 above max. For example, with min 80 and max 86, nextInt(7) gives 80-86 and
                // the other branch gives 87-91.
                if (random.nextInt(9) != 0) {
                    randomOverall = minOverall + random.nextInt(maxOverall - minOverall + 1);
                }else{
                    randomOverall = maxOverall + 1 + random.nextInt(5);
                }
                candidate = getRandomCardWithOverall(randomOverall, position, allowLegend);
            }
            attempty++;
        }while(candidate == null || usedCards.contains(candidate.id)
                || usedPlayers.contains(candidate.playerId));
        usedCards.add(candidate.id);
        usedPlayers.add(candidate.playerId);
        return candidate;
    }

    /**
     * Pools every card at the position regardless of overall or legend status. If that pool has
     * fewer than 10 cards, cards from the alternate positions are added before one is picked
     * uniformly.
     */
    private Card getRandomCardWithPosition(String position) {
        List<Card> list = new ArrayList<>();
        Map<Integer, List<Card>> positionCards = cards.get(position);
        for(List<Card> overallCardList: positionCards.values()){
            list.addAll(overallCardList);
        }
        if(list.size() < 10){
            List<String> altPositions = SquadBuilder.getAlternatePositions(position);
            for(String altPos: altPositions){
                Map<Integer, List<Card>> altPosCardMap = cards.get(altPos);
                if(altPosCardMap != null) {
                    for (List<Card> overallCardList : altPosCardMap.values()) {
                        list.addAll(overallCardList);
                    }
                }
            }
        }
        return list.get(random.nextInt(list.size()));
    }

    /**
     * Collects cards at exactly this overall for the position, filtered by legend status, then
     * returns one at random, or null when none match so that drawCard retries.
     */
    private Card getRandomCardWithOverall(int overall, String position, boolean allowLegend) {
        List<Card> list = new ArrayList<>();
        Map<Integer, List<Card>> positionCards = cards.get(position);
        if(positionCards!=null){
            List<Card> overallCardList = positionCards.get(overall);
            if(overallCardList != null){
                for(Card card: overallCardList){
                    if(allowLegend || !card.isLegend()){
                        list.add(card);
                    }
                }
            }
        }

        // The || short-circuits, so the 1-in-5 roll consumes a random number only when exact
        // matches exist; both pools are then merged before the pick.
        if(list.isEmpty() || random.nextInt(5) == 0) {//alternate positions are also used now and then when exact matches exist
            List<String> altPositions = SquadBuilder.getAlternatePositions(position);
            for (String altPos : altPositions) {
                Map<Integer, List<Card>> altPosMap = cards.get(altPos);
                if (altPosMap != null) {
                    List<Card> overallCardList = altPosMap.get(overall);
                    if (overallCardList != null) {
                        for (Card card : overallCardList) {
                            if (allowLegend || !card.isLegend()) {
                                list.add(card);
                            }
                        }
                    }
                }
            }
        }

        if(list.isEmpty()){
            return null;
        }
        return list.get(random.nextInt(list.size()));
    }

    public List<Card> getCapitans() {
        return capitans;
    }

    /**
     * Returns the pool for slot 0-22 from the latest draw(); the slot is null before any draw.
     */
    public List<Card> getDrawAtIndex(int i) {
        return draft[i];
    }

    public int getCaptainIndex(int i) {
        return capitansIndexex.get(i);
    }

}
