/*
 * Keeps an in-memory copy of the player's owned cards in myCards, kept in price order, and keeps
 * it in step with WCInventoryDao. The constructor loads the stored best pack from StateService and
 * all inventory rows. The add methods insert through the DAO, put the new entry into myCards and
 * then call reSortCards to restore the order. The collection statistics compare the full catalogue
 * from CardDao against getUniqueCardIds. generatePack draws a new pack and, when asked, stores it
 * and advances the pack counters.
 */
package com.solvenix.dogefut18.wcdraft;

import android.util.Log;
import android.util.Pair;

import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.CardPosModifiersDao;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;
import com.solvenix.dogefut18.game.CardInfo;
import com.solvenix.dogefut18.game.CardType;
import com.solvenix.dogefut18.game.CardTypeInfo;
import com.solvenix.dogefut18.game.Club;
import com.solvenix.dogefut18.game.ClubDao;
import com.solvenix.dogefut18.game.CountryInfo;
import com.solvenix.dogefut18.game.DrawCardService;
import com.solvenix.dogefut18.game.InventoryCard;
import com.solvenix.dogefut18.game.InventoryItem;
import com.solvenix.dogefut18.game.League;
import com.solvenix.dogefut18.game.Nation;
import com.solvenix.dogefut18.game.NationDao;
import com.solvenix.dogefut18.game.PackInfo;
import com.solvenix.dogefut18.game.PositionChangeCard;
import com.solvenix.dogefut18.game.PriceDao;
import com.solvenix.dogefut18.game.RankInfo;
import com.solvenix.dogefut18.missions.MissionManager;
import com.solvenix.dogefut18.missions.missions.OpenPackMission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WCCardService {

    /**
     * Keyed by inventoryId. Iteration follows sortPlayers order because the LinkedHashMap is
     * rebuilt after each batch of inserts. getTop12Players and the duplicatesOnly filter depend on
     * this order.
     */
    private Map<Integer, CardInfo> myCards;
    /**
     * Stays null when StateService holds no best pack.
     */
    private PackInfo bestPack;

    private Random random;
    private ClubDao clubDao;
    private CardDao cardDao;
    private PriceDao priceDao;
    /**
     * Player ids whose real name is revealed. Loaded in readCardInfoToCache and extended by
     * updateShowTrueName.
     */
    private Set<Integer> trueNames;
    private StateService stateService;
    private NationDao nationDao;
    private WCInventoryDao inventoryDao;
    /**
     * Replaced by a fresh instance on every generatePack call.
     */
    private WCDrawCardService drawCardService;

    /**
     * Upper bound on entries returned by getTop12Players.
     */
    private static final int PACK_COUNT = 12;

    public WCCardService(Random random, CardDao cardDao, StateService stateService, NationDao nationDao, WCInventoryDao inventoryDao,
                         PriceDao priceDao, ClubDao clubDao) {
        this.clubDao = clubDao;
        this.cardDao = cardDao;
        this.stateService = stateService;
        this.nationDao = nationDao;
        this.inventoryDao = inventoryDao;
        this.priceDao = priceDao;
        this.random = random;

        // Must run after all fields are assigned, because converting and sorting the best pack
        // uses cardDao, clubDao and priceDao.
        readPackInfoToCache();

        readCardInfoToCache();
    }

    public int getPlayersCount() {
        return myCards.size();
    }

    public int getAllCardsCount() {
        return cardDao.getCount();
    }

    /**
     * Returns copies holding only card, club and positionChangeCard, so callers can change the
     * entries without touching the cached best pack. The price is recomputed, and with no best
     * pack the result is an empty pack with price 0.
     */
    public PackInfo getBestPack() {
        PackInfo packInfo = new PackInfo();

        List<CardInfo> bestPackPlayers = new ArrayList<>();
        if (this.bestPack != null) {
            for (CardInfo cp : this.bestPack.cards) {
                CardInfo cardCopy = new CardInfo();
                cardCopy.card = cp.card;
                cardCopy.club = cp.club;
                cardCopy.positionChangeCard = cp.positionChangeCard;
                bestPackPlayers.add(cardCopy);
            }
        }
        packInfo.cards = bestPackPlayers;
        packInfo.price = calcNewPackScore(packInfo.cards);

        return packInfo;
    }

    public int getOpenedPackCount() {
        return this.stateService.getOpenedPackCount();
    }

    /**
     * Groups the whole catalogue by nationId. "have" counts catalogue cards whose id is owned, so
     * several copies of one card count once. The sort puts the highest have first and breaks ties
     * by name. For example, C(have 5), A(3), B(3) sorts as C, A, B.
     */
    public List<CountryInfo> getCountriesInfo() {
        Map<Integer, CountryInfo> countriesInfo = new HashMap<>();
        Set<Integer> uniqueCardIds = getUniqueCardIds();

        for (Card c : cardDao.getList()) {
            CountryInfo countryInfo = countriesInfo.get(c.nationId);
            if(countryInfo == null) {
                countryInfo = new CountryInfo();
                countryInfo.countryId = c.nationId;
                countryInfo.fileName = c.getFlagFileName();
                // The nation is looked up by its id converted to a string.
                Nation nation = nationDao.findByKey(String.valueOf(c.nationId));
                countryInfo.name = nation.name;
                countriesInfo.put(c.nationId, countryInfo);
            }
            if(uniqueCardIds.contains(c.id)) {
                countryInfo.have ++;
            }
            countryInfo.all ++;
        }

        List<CountryInfo> countriesInfoList = new ArrayList<>(countriesInfo.values());
        Collections.sort(countriesInfoList, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo o1, CountryInfo o2) {
                // compareInts returns only -1, 0 or 1, so negating it safely gives descending
                // order.
                int ret = - compareInts(o1.have, o2.have);
                if(ret == 0) {
                    ret = o1.name.compareTo(o2.name);
                }
                return ret;
            }
        });

        return countriesInfoList;
    }

    /**
     * Same counting as getCountriesInfo, grouped by overall rating, with the highest rating first.
     */
    public List<RankInfo> getRanksInfo() {
        Map<Integer, RankInfo> ranksInfo = new HashMap<>();
        Set<Integer> uniqueCardIds = getUniqueCardIds();

        for (Card c : cardDao.getList()) {
            RankInfo rankInfo = ranksInfo.get(c.overall);
            if(rankInfo == null) {
                rankInfo = new RankInfo();
                rankInfo.rank = c.overall;
                ranksInfo.put(c.overall, rankInfo);
            }
            if(uniqueCardIds.contains(c.id)) {
                rankInfo.have ++;
            }
            rankInfo.all ++;
        }

        List<RankInfo> ranksInfoList = new ArrayList<>(ranksInfo.values());
        Collections.sort(ranksInfoList, new Comparator<RankInfo>() {
            @Override
            public int compare(RankInfo o1, RankInfo o2) {
                return - compareInts(o1.rank, o2.rank);
            }
        });

        return ranksInfoList;
    }


    /**
     * Sums the price of every inventory entry, so each duplicate copy adds its own price.
     */
    public long getScore() {
        return calcPackScorePlayersInfo(myCards.values());
    }

    /**
     * Only WC_ICO and WC are tracked. The LinkedHashMap keeps them in that order, and catalogue
     * cards of any other type find no map entry and are skipped.
     */
    public List<CardTypeInfo> getCardTypesInfo() {
        List<CardTypeInfo> cardsInfo;
        Map<CardType, CardTypeInfo> cardTiesInfoMap = new LinkedHashMap<>();
        Set<Integer> uniqueCardIds = getUniqueCardIds();

        addCardType(cardTiesInfoMap, CardType.WC_ICO);
        addCardType(cardTiesInfoMap, CardType.WC);

        for (Card card : cardDao.getList()) {
            CardTypeInfo cardTypeInfo = cardTiesInfoMap.get(card.cardType);

            if(cardTypeInfo != null) {
                if (uniqueCardIds.contains(card.id)) {
                    cardTypeInfo.have++;
                }
                cardTypeInfo.all++;
            }
        }

        cardsInfo = new ArrayList<>(cardTiesInfoMap.values());

        return cardsInfo;
    }

    private void addCardType(Map<CardType, CardTypeInfo> cardTiesInfoMap, CardType cardType) {
        cardTiesInfoMap.put(cardType, new CardTypeInfo(cardType, Card.getCardFileName(cardType)));
    }

    /**
     * Walks myCards in price order and keeps the first 12 distinct card ids, so the result is the
     * highest-priced distinct cards. The 12th added makes count 12, which is more than 11, so the
     * loop stops. With fewer distinct cards the pack is smaller.
     */
    public PackInfo getTop12Players() {

        PackInfo packInfo = new PackInfo();

        // This local is the same object as packInfo and does not touch the bestPack field.
        PackInfo bestPack = packInfo;

        Set<Integer> playersSet = new HashSet<>();


        List<CardInfo> tmpPack = new ArrayList<>();

        int count = 0;
        for(CardInfo cardInfo : myCards.values()) {
            if(playersSet.contains(cardInfo.card.id)) {
                continue;
            }
            playersSet.add(cardInfo.card.id);

            CardInfo cardCopy = new CardInfo();
            cardCopy.card = cardInfo.card;
            tmpPack.add(cardCopy);

            if(++count > (PACK_COUNT - 1)) {
                break;
            }

        }

        bestPack.cards = tmpPack;
        bestPack.price = calcNewPackScore(bestPack.cards);

        return bestPack;
    }

    public long getCardsPrice(List<InventoryCard> inventoryCards) {
        long ret = 0;

        for(InventoryCard inventoryCard : inventoryCards) {
            ret += getCardPrice(inventoryCard.card);
        }

        return ret;
    }

    /**
     * Updates the cached set and persists the id. inventoryCard must be set on info.
     */
    public void updateShowTrueName(CardInfo info) {
        trueNames.add(info.card.playerId);
        inventoryDao.insertTrueNamePlayer(info.inventoryCard.card.playerId);
    }

    public void updateChangedPosition(InventoryCard inventoryCard, String changedPosition) {
        inventoryCard.changedPosition = changedPosition;
        inventoryDao.updateChangedPosition(inventoryCard.inventoryId, changedPosition);
    }

    /**
     * Returns true when true names are switched on globally, when the id is in trueNames, or when
     * the id is -1 through 7. For example, 5 always gives true, while 8 gives true only once it
     * has been revealed.
     */
    public boolean hasTrueName(int playerId) {
        if (stateService.isTrueNamesOn()) {
            return true;
        }
        return !(!trueNames.contains(playerId) && playerId != -1 && playerId != 0 && playerId != 1 && playerId != 2 && playerId != 3 && playerId != 4 && playerId != 5 && playerId != 6 && playerId != 7);
    }

    public InventoryCard getInventoryCard(int inventoryId) {
        // Returns null when the inventory id is not cached.
        CardInfo cardInfo = myCards.get(inventoryId);
        if(cardInfo != null) {
            return cardInfo.inventoryCard;
        }
        return null;
    }

    /**
     * Scans in price order and returns the inventory id of the first copy found, or null when the
     * card is not owned.
     */
    public Integer findCardByCardIdInInventory(int cardId) {
        for(CardInfo cardInfo : myCards.values()) {
            if(cardInfo.card.id == cardId) {
                return cardInfo.inventoryCard.inventoryId;
            }
        }
        return null;
    }


    public ClubDao getClubDao() {
        return clubDao;
    }

    /**
     * Returns an empty string when the club id is unknown.
     */
    public String getClubForCard(int clubId) {
        Club club = clubDao.findById(clubId);
        if(club == null) {
            return "";
        }
        return club.code;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }

    public List<InventoryItem> getInventoryCardPosList() {
        return inventoryDao.getInventoryItemList(null, InventoryItem.InventoryItemKind.CHANGE_POS);
    }

    public void removeInventoryItem(InventoryItem inventoryItem) {
        inventoryDao.removeInventoryItem(inventoryItem.inventoryItemId);
    }

    public void removeInventoryItem(int inventoryItemId) {
        inventoryDao.removeInventoryItem(inventoryItemId);
    }

    public Integer getIdForChangePosItem(String positionFrom, String positionTo) {
        return inventoryDao.getIdForChangePosItem(positionFrom, positionTo);
    }

    /**
     * 0 when no best pack is loaded.
     */
    public int getBestPackScore() {
        if (bestPack != null) {
            return bestPack.price;
        }
        return 0;
    }

    /**
     * Sums CardInfo.getPrice for each entry, giving 0 for an empty list. calcPackScorePlayersInfo
     * instead prices through card and needs card to be set.
     */
    public int calcNewPackScore(List<CardInfo> cardInfos) {
        int ret = 0;

        for (CardInfo cardInfo : cardInfos) {
            ret += cardInfo.getPrice(priceDao);
        }

        return ret;
    }

    private int getCardImportance(CardType cardType) {
        return priceDao.getCardTypeMultiplier(cardType);
    }

    public long calcPackScorePlayersInfo(Collection<CardInfo> cardInfos) {
        long ret = 0;

        for (CardInfo p : cardInfos) {
            Card card = p.card;

            ret += getCardPrice(card);
        }

        return ret;
    }

    public int getCardPrice(Card card) {
        return priceDao.getCardPrice(card);
    }

    /**
     * Sorts the given list in place and uses it as the pack's card list without copying it.
     */
    private PackInfo playerInfoListToPackInfo(List<CardInfo> cards) {
        PackInfo packInfo = new PackInfo();
        packInfo.cards = cards;
        sortPlayers(packInfo.cards);
        packInfo.price = calcNewPackScore(packInfo.cards);
        return packInfo;
    }

    private PackInfo playerListToPackInfo(List<Integer> cardIds) {
        PackInfo packInfo = new PackInfo();
        packInfo.cards = convertPlayerList(cardIds);
        sortPlayers(packInfo.cards);
        packInfo.price = calcNewPackScore(packInfo.cards);
        return packInfo;
    }

    /**
     * An empty stored list leaves bestPack null. Otherwise the pack is rebuilt from ids and
     * flagged as best.
     */
    private void readPackInfoToCache() {
        List<Integer> cardIds = stateService.getBestPack();
        if (!cardIds.isEmpty()) {
            bestPack = playerListToPackInfo(cardIds);
            bestPack.isBest = true;
        }
    }

    /**
     * Decodes stored ids. A value at or below -POSITION_SHIFT is a position-change card numbered
     * -cardId - POSITION_SHIFT; for example -(POSITION_SHIFT + 3) gives 3. Any other negative
     * value is a club with id -cardId, and a value of zero or more is a catalogue card. Nulls and
     * ids with no match are dropped.
     */
    private List<CardInfo> convertPlayerList(List<Integer> cardIdsAll) {
        List<CardInfo> infos = new ArrayList<CardInfo>();
        for (Integer cardId : cardIdsAll) {
            if(cardId != null) {
                if(cardId <= -CardInfo.POSITION_SHIFT) {
                    int posCardId = -cardId - CardInfo.POSITION_SHIFT;
                    Pair<String, String> posChangePair = CardPosModifiersDao.getCardByNum(posCardId);

                    if(posChangePair != null) {
                        CardInfo cardInfo = new CardInfo();
                        PositionChangeCard positionChangeCard = new PositionChangeCard();
                        positionChangeCard.id = posCardId;
                        positionChangeCard.positionFrom = posChangePair.first;
                        positionChangeCard.positionTo = posChangePair.second;
                        cardInfo.positionChangeCard = positionChangeCard;
                        infos.add(cardInfo);
                    }
                }
                // Position-change values are also negative, so they also reach this branch and are
                // looked up as a club with id -cardId.
                if(cardId < 0) {
                    int clubId = -cardId;
                    Club club = clubDao.findById(clubId);
                    if(club != null) {
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.club = club;
                        infos.add(cardInfo);
                    }
                } else {
                    Card card = cardDao.findById(cardId);

                    if (card != null) {
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.card = card;
                        infos.add(cardInfo);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * All criteria must pass, and null or false arguments switch a criterion off.
     * excludeInventoryIds hides every version of the same player, not only those inventory rows.
     * position is compared with the entry's changed position.
     */
    public List<CardInfo> getMyPlayers(boolean excludeTrueName, Integer country,
                                                   Integer overall, CardType version, Integer league, Integer club, String position, boolean showOnlyFavorites, boolean duplicatesOnly, List<Integer> excludeInventoryIds) {
        List<CardInfo> filteredPlayers = new ArrayList<>();
        CardInfo prevItem = null;

        List<Integer> myCardIds = new ArrayList<>();

        // Turns the excluded inventory ids into player ids and ignores ids not in the cache.
        for(Integer cardId : excludeInventoryIds) {
            CardInfo cardInfo = this.myCards.get(cardId);
            if(cardInfo != null) {
                myCardIds.add(cardInfo.card.playerId);
            }
        }


        for (CardInfo cardInfo : myCards.values()) {
            Card card =  cardInfo.card;
            if((excludeTrueName && hasTrueName(card.playerId)) ||
                    (country != null && country != card.nationId) ||
                    (overall != null && overall != card.overall) ||
                    (version != null && !version.equals(card.cardType)) ||
                    (league != null && card.leagueId != league) ||
                    (club != null && card.clubId != club) ||
                    (position != null && !position.equals(cardInfo.inventoryCard.getChangedPosition())) ||
                    (showOnlyFavorites && !cardInfo.isFavoirte()) ||
                    myCardIds.contains(card.playerId)) {
                continue;
            }
            // With duplicatesOnly set, only the spare copies are kept. Relies on myCards order
            // placing copies of the same card next to each other. A card is added only when it
            // repeats the one before it, so only the second and later copies are kept.
            if(duplicatesOnly) {
                // prevItem moves only over entries that passed the filters above.
                if(prevItem != null && prevItem.card.id == cardInfo.card.id) {
                    filteredPlayers.add(cardInfo);
                }
                prevItem = cardInfo;
            } else {
                filteredPlayers.add(cardInfo);
            }
        }

        return filteredPlayers;
    }

    /**
     * Builds one entry per inventory row, sorts them, and inserts them in that order so the
     * LinkedHashMap keeps it.
     */
    private void readCardInfoToCache() {


        List<CardInfo> cardIds = new ArrayList<CardInfo>();

        for (InventoryCard inventoryCard : inventoryDao.getInventoryList()) {

            Card card = inventoryCard.card;

            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card;
            cardInfo.inventoryCard = inventoryCard;

            cardIds.add(cardInfo);
        }
        sortPlayers(cardIds);

        myCards = new LinkedHashMap<>(cardIds.size());

        for (CardInfo cardInfo : cardIds) {
            myCards.put(cardInfo.inventoryCard.inventoryId, cardInfo);
        }

        trueNames = inventoryDao.getTrueNamesList();
    }

    /**
     * put appends new keys at the end of a LinkedHashMap, so after inserts the map is rebuilt from
     * a sorted copy to put new cards in price position.
     */
    private void reSortCards() {
        List<CardInfo> allCards = new ArrayList<>(myCards.values());
        sortPlayers(allCards);

        myCards = new LinkedHashMap<>(allCards.size());

        for (CardInfo cardInfo : allCards) {
            myCards.put(cardInfo.inventoryCard.inventoryId, cardInfo);
        }
    }

    /**
     * Orders by price with the highest first, then by card type multiplier with the highest first,
     * then by lower card id. For example, equal prices of 400 with multipliers 2 and 1 put the
     * multiplier-2 card first. When either side is a club or position-change entry, the comparator
     * returns 1 if the first is one, or else 0.
     */
    private void sortPlayers(List<CardInfo> allCards) {
        Collections.sort(allCards, new Comparator<CardInfo>() {

            @Override
            public int compare(CardInfo cardInfo, CardInfo cardInfo2) {

                if(cardInfo.isClub() || cardInfo.isPosCard()) {
                    return 1;
                }
                if(cardInfo2.isClub() || cardInfo2.isPosCard()) {
                    return 0;
                }

                int p1 = cardInfo.getPrice(priceDao);
                int p2 = cardInfo2.getPrice(priceDao);
                int ret = - compareInts(p1, p2);

                if(ret == 0) {
                    p1 = getCardImportance(cardInfo.card.cardType);
                    p2 = getCardImportance(cardInfo2.card.cardType);
                    ret = - compareInts(p1, p2);

                    if(ret == 0) {
                        ret = compareInts(cardInfo.card.id, cardInfo2.card.id);
                    }
                }

                return ret;
            }
        });
    }

    public PackInfo generatePack(Case packCase, boolean countScore) {
        // Uses the Random passed to the constructor.
        return generatePack(packCase, countScore, random);
    }

    /**
     * The draw service receives the ids already owned. The drawn list is sorted and becomes the
     * returned pack's card list. With countScore false nothing is stored.
     */
    public PackInfo generatePack(Case packCase, boolean countScore, Random random) {
        Set<Integer> uniqueCardIds = getUniqueCardIds();
        this.drawCardService = new WCDrawCardService(random, packCase, this.cardDao.getList());
        List<CardInfo> newPlayers = this.drawCardService.generatePack(uniqueCardIds);
        sortPlayers(newPlayers);
        PackInfo packInfo = playerInfoListToPackInfo(newPlayers);
        if (countScore) {
            // Adds the same CardInfo objects held by the returned pack, so its entries gain their
            // inventory records.
            addPlayers(newPlayers);

            stateService.increaseOpenedPackCount();

            MissionManager.increaseMissionCount(stateService, OpenPackMission.class);
        }
        return packInfo;
    }

    /**
     * Collects the ids of clubs held as CLUB inventory items; duplicates collapse in the set.
     */
    private Set<Integer> getUniqueClubIds() {
        List<InventoryItem> inventoryItemList = inventoryDao.getInventoryItemList(null, InventoryItem.InventoryItemKind.CLUB);

        Set<Integer> uniqueClubs = new HashSet<>(inventoryItemList.size());
        for (InventoryItem inventoryItem : inventoryItemList) {
            uniqueClubs.add(inventoryItem.club.id);
        }
        return uniqueClubs;
    }

    /**
     * Distinct catalogue card ids across all owned copies.
     */
    public Set<Integer> getUniqueCardIds() {
        Set<Integer> ret = new HashSet<>(myCards.size());

        for (CardInfo cardInfo : myCards.values()) {
            ret.add(cardInfo.card.id);
        }

        return ret;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    /**
     * myCards is keyed by inventoryId, so cardKey is treated as an inventory id.
     */
    public boolean cardExistsInInventroy(int cardKey) {
        return myCards.containsKey(cardKey);
    }

    public boolean itemExistsInInventroy(int inventoryItemKey) {
        return !inventoryDao.getInventoryItemList(inventoryItemKey, null).isEmpty();
    }

    /**
     * Returned in the current price order.
     */
    public List<InventoryCard> getInventoryList() {
        List<InventoryCard> list = new ArrayList<>(myCards.size());
        for (CardInfo cardInfo : myCards.values()) {
            list.add(cardInfo.inventoryCard);
        }
        return list;
    }

    /**
     * Skips favorites when notFavorite is set, on-sale cards when checkOnSale is set, and entries
     * that fail the position, league, club or disabledIds checks. A null min and max accept all
     * cards. Min and max both 0 accept only isInform cards, and exactly 75 and 99 also require
     * isGold. Otherwise the range is inclusive, so 80 to 85 accepts 83.
     */
    public List<InventoryCard> getInventoryList(String changePosition, League league, Club club, Set<Integer> disabledIds, Integer minOverall, Integer maxOverall, boolean checkOnSale, boolean notFavorite) {
        List<InventoryCard> list = new ArrayList<>();
        for (CardInfo cardInfo : myCards.values()) {
            Card card = cardInfo.inventoryCard.card;

            if( (cardInfo.isFavoirte() && notFavorite) ||
                    (cardInfo.isOnSale() && checkOnSale) ||
                    (changePosition != null && !cardInfo.inventoryCard.getChangedPosition().equals(changePosition)) ||
                    (league != null && card.leagueId != league.id) || (club != null && card.clubId != club.id) || disabledIds.contains(cardInfo.inventoryCard.inventoryId)) {
                continue;
            }

            boolean addCard = false;
            if(minOverall == null && maxOverall == null) {
                addCard = true;
            } else {
                if(minOverall == 0 && maxOverall == 0) {
                    if(cardInfo.card.isInform()) {
                        addCard = true;
                    }
                } else {
                    if(cardInfo.card.overall >= minOverall && cardInfo.card.overall <= maxOverall) {
                        if(minOverall == 75 && maxOverall == 99) {
                            if(cardInfo.card.isGold()) {
                                addCard = true;
                            }
                        } else {
                            addCard = true;
                        }
                    }
                }
            }

            if (addCard) {
                list.add(cardInfo.inventoryCard);
            }
        }
        return list;
    }

    public void removeFromInventory(InventoryCard selectedInventoryCard) {
        removeFromInventory(selectedInventoryCard.inventoryId);
    }

    public void removeFromInventory(CardInfo cardInfo) {
        removeFromInventory(cardInfo.inventoryCard.inventoryId);
    }

    /**
     * Removing an entry keeps the remaining order, so no re-sort is needed.
     */
    public void removeFromInventory(int inventoryId) {
        myCards.remove(inventoryId);
        inventoryDao.removeItem(inventoryId);
    }

    /**
     * Re-sorts after the single insert so myCards stays ordered.
     */
    public int addToInventory(Card card) {
        int value = addToInventoryInner(card).inventoryId;
        reSortCards();
        return value;
    }

    public int addToInventory(int cardId) {
        Card card = cardDao.findById(cardId);
        int value = addToInventoryInner(card).inventoryId;
        reSortCards();
        return value;
    }

    /**
     * Position-change cards go to the inventory items and never enter myCards. Other entries
     * become inventory cards. The created record is stored back on the caller's CardInfo.
     */
    private int addToInventoryInner(CardInfo cardInfo) {
        if(cardInfo.isPosCard()) {
            cardInfo.inventoryItem = addToInventoryItemInner(cardInfo.positionChangeCard);
            return cardInfo.inventoryItem.inventoryItemId;
        } else {
            cardInfo.inventoryCard = addToInventoryInner(cardInfo.card);

            return cardInfo.inventoryCard.inventoryId;
        }
    }

    /**
     * Only the new InventoryItem is kept. The CardInfo built here just carries it during the
     * insert.
     */
    public InventoryItem addToInventoryItemInner(PositionChangeCard positionChangeCard) {
        CardInfo cardInfo = DrawCardService.createPosCardInfo(positionChangeCard);

        cardInfo.inventoryItem = new InventoryItem();
        cardInfo.inventoryItem.positionChangeCard = positionChangeCard;
        inventoryDao.insertItemToInventory(cardInfo.inventoryItem);

        return cardInfo.inventoryItem;
    }

    /**
     * Caches a new CardInfo under the id that insertInventory returns, without re-sorting. The
     * returned InventoryCard is shared with that cached entry, so later updates through either
     * affect both.
     */
    private InventoryCard addToInventoryInner(Card card) {
        CardInfo cardInfo = DrawCardService.createPlayerInfo(card, new HashSet<Integer>());

        cardInfo.inventoryCard = new InventoryCard();

        cardInfo.inventoryCard.card = card;
        int inventoryId = inventoryDao.insertInventory(cardInfo.inventoryCard);
        myCards.put(inventoryId, cardInfo);

        return cardInfo.inventoryCard;
    }

    /**
     * Changes the object and the stored row together, so the cache and the database agree.
     */
    public void updateFavorities(InventoryCard inventoryCard, boolean favorite) {
        inventoryCard.favorite = favorite;
        inventoryDao.updateFavorite(inventoryCard.inventoryId, favorite);
    }

    public void updateOnSale(InventoryCard inventoryCard, boolean onSale) {
        inventoryCard.onSale = onSale;
        inventoryDao.updateOnSale(inventoryCard.inventoryId, onSale);
    }

    /**
     * Re-sorts once after the whole batch instead of after each card.
     */
    public void addPlayers(List<CardInfo> cardInfos) {
        for (CardInfo cardInfo : cardInfos) {
            addToInventoryInner(cardInfo);
        }
        reSortCards();
    }

    /**
     * Creates a new inventory row for each card. The insert must come first, because
     * updateChangedPosition needs the new inventoryId. A changed position is carried over only
     * when it differs from the card's own position.
     */
    public void addInventoryCards(List<InventoryCard> inventoryCards) {
        for (InventoryCard inventoryCard : inventoryCards) {
            Card card = inventoryCard.card;
            String changedPosition = inventoryCard.getChangedPosition();
            Log.i("smok", "addToInventoryInner pos " + changedPosition + " ? " + card.position);
            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card;
            addToInventoryInner(cardInfo);

            if (changedPosition != null && !card.position.equals(changedPosition)) {
                Log.i("smok", "update");
                updateChangedPosition(cardInfo.inventoryCard, changedPosition);
            }
        }
        reSortCards();
    }

    /**
     * Returns -1, 0 or 1 without subtracting, so it cannot overflow; for example compareInts(3, 7)
     * is -1.
     */
    public static int compareInts(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }
}
