/*
 * Keeps an in-memory cache of the owned inventory cards, sorted by price and keyed by inventory
 * id, plus the best pack ever opened and the set of player ids whose true names are revealed. The
 * constructor loads all three once from the DAOs and the state service. Opening a pack builds a
 * DrawCardService for the chosen case, then prices and sorts the drawn cards. When the pack is
 * saved, the cards go into the inventory, the stored best pack may be replaced, and the
 * opened-pack counter and mission count rise. Each add or remove updates both the cache and
 * InventoryDao, and adds rebuild the map order. Collection statistics by nation, rating and card
 * type compare the full card list with the set of owned card ids.
 */
package com.solvenix.dogefut18.game;

import android.util.Log;
import android.util.Pair;

import com.solvenix.dogefut18.app.StateService;
import com.solvenix.dogefut18.cards.CardPosModifiersDao;
import com.solvenix.dogefut18.cases.Case;
import com.solvenix.dogefut18.inventory.InventoryDao;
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

public class CardService {

    private static final int PACK_COUNT = 12;
    private CardDao cardDao;
    /**
     * Replaced by a fresh instance on every pack or llama draw, so it only reflects the most
     * recent case.
     */
    private DrawCardService drawCardService;
    private ClubDao clubDao;
    private NationDao nationDao;
    private InventoryDao inventoryDao;
    private StateService stateService;
    private PriceDao priceDao;

    /**
     * Keyed by inventory id, not card id; a LinkedHashMap, so iteration follows the order
     * sortPlayers produced when the map was last rebuilt.
     */
    private Map<Integer, CardInfo> myCards;
    /**
     * Stays null until a stored best pack is loaded or a saved pack scores above zero.
     */
    private PackInfo bestPack;
    /**
     * Player ids whose real names have been unlocked, loaded from the inventory database and grown
     * by updateShowTrueName.
     */
    private Set<Integer> trueNames;
    private Random random;


    public CardService(Random random, CardDao cardDao, StateService stateService,
                       NationDao nationDao, InventoryDao inventoryDao, PriceDao priceDao, ClubDao clubDao) {

        this.clubDao = clubDao;
        this.cardDao = cardDao;
        this.stateService = stateService;
        this.nationDao = nationDao;
        this.inventoryDao = inventoryDao;
        this.priceDao = priceDao;
        this.random = random;

        // Both loaders sort by price through priceDao, so the fields must be assigned before these
        // calls.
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
     * Returns a copy so callers cannot change the cached pack; only card, club and position-change
     * card are carried over, so the inventory links and the isBest flag are dropped. The price is
     * recomputed with current prices. An empty pack priced 0 is returned when no best pack exists.
     */
    public PackInfo getBestPack() {
        PackInfo packInfo = new PackInfo();
        List<CardInfo> playerInfoList = new ArrayList<>();
        if (bestPack != null) {
            for (CardInfo cardInfo : bestPack.cards) {
                CardInfo info2 = new CardInfo();
                info2.card = cardInfo.card;
                info2.club = cardInfo.club;
                info2.positionChangeCard = cardInfo.positionChangeCard;
                playerInfoList.add(info2);
            }
        }

        packInfo.cards = playerInfoList;
        packInfo.price = calcNewPackScore(packInfo.cards);

        return packInfo;
    }


    public int getOpenedPackCount() {
        return stateService.getOpenedPackCount();
    }

    /**
     * Groups every known card by nation, counting all cards and the distinct owned card ids among
     * them. Extra copies of one card count once because ownership is checked against a set.
     */
    public List<CountryInfo> getCountriesInfo() {

        Map<Integer, CountryInfo> countryInfoMap = new HashMap<>();
        Set<Integer> uniqueCardIds = getUniqueCardIds();
        List<Card> list = cardDao.getList();

        for (Card card : list) {
            CountryInfo countryInfo = countryInfoMap.get(card.nationId);
            if (countryInfo == null) {
                countryInfo = new CountryInfo();
                countryInfo.countryId = card.nationId;
                countryInfo.fileName = card.getFlagFileName();
                // Nations are looked up by the string form of the numeric id; the name is read
                // straight from the result.
                Nation nation = nationDao.findByKey(String.valueOf(card.nationId));
                countryInfo.name = nation.name;
                countryInfoMap.put(card.nationId, countryInfo);
            }

            if (uniqueCardIds.contains(card.id)) {
                countryInfo.have++;
            }

            countryInfo.all++;
        }

        ArrayList<CountryInfo> countryInfos = new ArrayList< >(countryInfoMap.values());
        // Orders nations with most owned cards first, then alphabetically; for example two nations
        // both with have = 3 fall back to comparing names.
        Collections.sort(countryInfos, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo lhs, CountryInfo rhs) {
                int res =  -CardService.compareInts(lhs.have, rhs.have);
                if (res == 0) {
                    res = lhs.name.compareTo(rhs.name);
                }
                return res;
            }
        });

        return countryInfos;
    }


    /**
     * Same counting as getCountriesInfo but grouped by overall rating, with the highest rating
     * first regardless of how many are owned.
     */
    public List<RankInfo> getRanksInfo() {

        Map<Integer, RankInfo> rankInfoMap = new HashMap<>();
        Set<Integer> uniqueCardIds = getUniqueCardIds();
        List<Card> list = cardDao.getList();

        for (Card card : list) {
            RankInfo countryInfo = rankInfoMap.get(card.overall);
            if (countryInfo == null) {
                countryInfo = new RankInfo();
                countryInfo.rank = card.overall;
                rankInfoMap.put(card.overall, countryInfo);
            }

            if (uniqueCardIds.contains(card.id)) {
                countryInfo.have++;
            }

            countryInfo.all++;
        }

        List<RankInfo> rankInfos = new ArrayList<>(rankInfoMap.values());

        Collections.sort(rankInfos, new Comparator<RankInfo>() {
            @Override
            public int compare(RankInfo lhs, RankInfo rhs) {
                return -CardService.compareInts(lhs.rank, rhs.rank);
            }
        });

        return rankInfos;
    }

    /**
     * Sums the price of every inventory entry, so duplicate copies each add their own price.
     */
    public long getScore() {
        return calcPackScorePlayersInfo(myCards.values()) ;
    }

    public List<CardTypeInfo> getCardTypesInfo() {

        // LinkedHashMap keeps the insertion order below, which becomes the display order of the
        // returned list; types missing from this list, such as MOVEMBER or WC, are skipped by the
        // null check later and never counted.
        Map<CardType, CardTypeInfo> cardTypeInfoMap = new LinkedHashMap<>();
        Set<Integer> uniqueCardIds = getUniqueCardIds();

        addCardType(cardTypeInfoMap, CardType.LEGEND);
        addCardType(cardTypeInfoMap, CardType.PRO);
        addCardType(cardTypeInfoMap, CardType.RB);
        addCardType(cardTypeInfoMap, CardType.TOTS_GOLD);
        addCardType(cardTypeInfoMap, CardType.TOTY);
        addCardType(cardTypeInfoMap, CardType.DOTS);
        addCardType(cardTypeInfoMap, CardType.TOTGS);
        addCardType(cardTypeInfoMap, CardType.OTW);
        addCardType(cardTypeInfoMap, CardType.CHAMP);
        addCardType(cardTypeInfoMap, CardType.FUTTIE2);
        addCardType(cardTypeInfoMap, CardType.FUTTIE);
        addCardType(cardTypeInfoMap, CardType.FOF);

        addCardType(cardTypeInfoMap, CardType.BIR);
        addCardType(cardTypeInfoMap, CardType.HERO);
        addCardType(cardTypeInfoMap, CardType.SBC_PREMIUM);
        addCardType(cardTypeInfoMap, CardType.PINK);
        addCardType(cardTypeInfoMap, CardType.GREEN);

        addCardType(cardTypeInfoMap, CardType.FUTMAS);


        addCardType(cardTypeInfoMap, CardType.SBC);

        addCardType(cardTypeInfoMap, CardType.POTM);
        addCardType(cardTypeInfoMap, CardType.RED_GOLD);
        addCardType(cardTypeInfoMap, CardType.PTG);
        addCardType(cardTypeInfoMap, CardType.PTGS);

        addCardType(cardTypeInfoMap, CardType.MOTM);
        addCardType(cardTypeInfoMap, CardType.ORANGE);
        addCardType(cardTypeInfoMap, CardType.SCREAM);

        addCardType(cardTypeInfoMap, CardType.TOTW_GOLD);
        addCardType(cardTypeInfoMap, CardType.RARE_GOLD);
        addCardType(cardTypeInfoMap, CardType.NONRARE_GOLD);

        addCardType(cardTypeInfoMap, CardType.RED_SILVER);
        addCardType(cardTypeInfoMap, CardType.TOTW_SILVER);
        addCardType(cardTypeInfoMap, CardType.RARE_SILVER);
        addCardType(cardTypeInfoMap, CardType.NONRARE_SILVER);

        addCardType(cardTypeInfoMap, CardType.RED_BRONZE);
        addCardType(cardTypeInfoMap, CardType.TOTW_BRONZE);
        addCardType(cardTypeInfoMap, CardType.RARE_BRONZE);
        addCardType(cardTypeInfoMap, CardType.NONRARE_BRONZE);

        List<Card> list = cardDao.getList();
        for (Card card : list) {
            CardTypeInfo cardTypeInfo = cardTypeInfoMap.get(card.cardType);
            if (cardTypeInfo != null) {
                if (uniqueCardIds.contains(card.id)) {
                    cardTypeInfo.have++;
                }

                cardTypeInfo.all++;
            }
        }


        // Types with no cards in the database still appear, with all = 0.
        return new ArrayList<>(cardTypeInfoMap.values());
    }


    private void addCardType(Map<CardType, CardTypeInfo> cardTypeInfoMap, CardType cardType) {
        cardTypeInfoMap.put(cardType, new CardTypeInfo(cardType, Card.getCardFileName(cardType)));
    }

    /**
     * Because myCards iterates from most to least valuable, this takes the first twelve distinct
     * card ids; extra copies of a card are skipped. The count > 11 check breaks right after the
     * twelfth card is added. Only the card is copied, so the result carries no inventory data.
     */
    public PackInfo getTop12Players() {
        PackInfo packInfo = new PackInfo();
        Set<Integer> playerIds = new HashSet<>();
        Collection<CardInfo> values = myCards.values();
        int count = 0;
        List<CardInfo> playerInfoList = new ArrayList<>();
        for (CardInfo cardInfo : values) {

            if (playerIds.contains(cardInfo.card.id)) {
                continue;
            }
            playerIds.add(cardInfo.card.id);
            CardInfo info2 = new CardInfo();
            info2.card = cardInfo.card;
            playerInfoList.add(info2);

            count++;
            if (count > 11) {
                break;
            }
        }

        packInfo.cards = playerInfoList;
        packInfo.price = calcNewPackScore(packInfo.cards);

        return packInfo;
    }

    /**
     * Adds up the current priceDao price of each card; an empty list gives 0.
     */
    public long getCardsPrice(List<InventoryCard> cards) {
        long price = 0;

        for (InventoryCard card : cards) {
            price += getCardPrice(card.card);
        }
        return price;
    }

    /**
     * Updates the in-memory set and the database together so hasTrueName agrees before and after a
     * restart; cardInfo.inventoryCard must be set.
     */
    public void updateShowTrueName(CardInfo cardInfo) {
        trueNames.add(cardInfo.card.playerId);
        inventoryDao.insertTrueNamePlayer(cardInfo.inventoryCard.card.playerId);
    }

    /**
     * Changes the cached object and the stored row together so the cache stays consistent without
     * a reload.
     */
    public void updateChangedPosition(InventoryCard inventoryCard, String newPos) {
        inventoryCard.changedPosition = newPos;
        inventoryDao.updateChangedPosition(inventoryCard.inventoryId, newPos);
    }

    /**
     * The global true-names setting overrides everything. Otherwise the result is true when the
     * player id was unlocked or is one of the fixed ids.
     */
    public boolean hasTrueName(int playerId) {

        if (stateService.isTrueNamesOn()) {
            return true;
        }
        // ids -1 to 7 always show their true name
        return !(!trueNames.contains(playerId) && playerId != -1
                &&  playerId != 0
                &&  playerId != 1
                &&  playerId != 2
                &&  playerId != 3
                &&  playerId != 4
                &&  playerId != 5
                &&  playerId != 6
                &&  playerId != 7)
                ;
    }

    /**
     * The id is an inventory id; null when it is not in the cache.
     */
    public InventoryCard getInventoryCard(int id) {
        CardInfo cardInfo = myCards.get(id);
        if (cardInfo != null) {
            return cardInfo.inventoryCard;
        }
        return null;
    }

    /**
     * Scans in sort order and returns the inventory id of the first copy of the card, so with
     * duplicates the most valuable copy wins; null when the card is not owned.
     */
    public Integer findCardByCardIdInInventory(int cardId) {

        for (CardInfo cardInfo : myCards.values()) {
            if (cardInfo.card.id == cardId) {
                return cardInfo.inventoryCard.inventoryId;
            }
        }

        return null;
    }

    public ClubDao getClubDao() {
        return clubDao;
    }

    /**
     * Returns the club code, or an empty string when the id matches no club.
     */
    public String getClubForCard(int clubId) {
            Club club = clubDao.findById(clubId);
            return club == null ? "" : club.code;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }

    public List<InventoryItem> getInventoryClubList() {
        return inventoryDao.getInventoryItemList(null, InventoryItem.InventoryItemKind.CLUB);
    }

    public List<InventoryItem> getInventoryCardPosList() {
        return inventoryDao.getInventoryItemList(null, InventoryItem.InventoryItemKind.CHANGE_POS);
    }

    public void removeInventoryItem(InventoryItem inventoryItem) {
        inventoryDao.removeInventoryItem(inventoryItem.inventoryItemId);
    }

    public void removeInventoryItem(int inventoryItem) {
        inventoryDao.removeInventoryItem(inventoryItem);
    }

    public Integer getIdForChangePosItem(String from, String to) {
        return inventoryDao.getIdForChangePosItem(from, to);
    }


    /**
     * Builds the draw service from the full card list and the clubs that have badges, then
     * delegates the draw; the new service replaces the previous one.
     */
    public LLamaDraw generateLlamaDraw(Case case1) {
        this.drawCardService = new DrawCardService(random, case1, cardDao.getList(), clubDao.getClubWithBadgesList());
        return drawCardService.generateLlamaDraw();
    }

    public int getBestPackScore() {
        return bestPack != null ? bestPack.price : 0;
    }

    /**
     * Uses CardInfo.getPrice, which works for any kind of pack entry, and returns an int; for
     * example three cards priced 100, 250 and 50 give 400.
     */
    public int calcNewPackScore(List<CardInfo> playerInfos) {
        int price = 0;

        for (CardInfo cardInfo : playerInfos) {
            price += cardInfo.getPrice(priceDao);
        }

        return price;
    }

    private int getCardImportance(CardType cardType) {
        return priceDao.getCardTypeMultiplier(cardType);
    }

    /**
     * Unlike calcNewPackScore this reads card prices only and sums into a long, so every entry
     * must hold a card.
     */
    public long calcPackScorePlayersInfo(Collection<CardInfo> players) {

        long sum = 0;
        for (CardInfo cardInfo : players) {
            sum += getCardPrice(cardInfo.card);
        }

        return sum;
    }

    public int getCardPrice(Card card) {
        return priceDao.getCardPrice(card);
    }



    /**
     * Returns -1, 0 or 1; callers negate it to sort in descending order.
     */
    public static int compareInts(final int a, final int b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    private PackInfo playerInfoListToPackInfo(List<CardInfo> cardInfoList) {
        PackInfo packInfo = new PackInfo();
        packInfo.cards = cardInfoList;
        // The price is taken before sorting; the sum does not depend on order.
        packInfo.price = calcNewPackScore(packInfo.cards);

        sortPlayers(packInfo.cards);

        return packInfo;
    }

    /**
     * Rebuilds a pack from stored ids, used when restoring the best pack at startup.
     */
    private PackInfo playerListToPackInfo(List<Integer> playerList) {
        PackInfo packInfo = new PackInfo();
        packInfo.cards = convertPlayerList(playerList);
        sortPlayers(packInfo.cards);
        packInfo.price = calcNewPackScore(packInfo.cards);

        return packInfo;
    }

    /**
     * An empty stored list leaves bestPack null, so getBestPackScore reports 0 and the first saved
     * pack with a positive price becomes best.
     */
    private void readPackInfoToCache() {
        List<Integer> idList = stateService.getBestPack();
        if (!idList.isEmpty()) {
            this.bestPack = playerListToPackInfo(idList);
            this.bestPack.isBest = true;
        }
    }

    // ids at or below -1000000 encode position change cards, other negative ids encode clubs
    private List<CardInfo> convertPlayerList(List<Integer> idList) {
        List<CardInfo> cardInfoList = new ArrayList<>();
        for (Integer playerId : idList) {
            if (playerId == null) {
                continue;
            }

            if (playerId <= -CardInfo.POSITION_SHIFT) {
                // Recovers the position-card number from the offset, e.g. an id of
                // -(POSITION_SHIFT + 5) gives num 5, which is looked up in the modifier table; an
                // unknown number adds nothing.
                int num = -playerId - CardInfo.POSITION_SHIFT;
                Pair<String, String> pair = CardPosModifiersDao.getCardByNum(num);
                if (pair != null) {
                    CardInfo cardInfo = new CardInfo();
                    PositionChangeCard positionChangeCard = new PositionChangeCard();
                    positionChangeCard.id = num;
                    positionChangeCard.positionFrom = pair.first;
                    positionChangeCard.positionTo = pair.second;

                    cardInfo.positionChangeCard = positionChangeCard;
                    cardInfoList.add(cardInfo);
                }

            }

            if (playerId < 0) {
                // A club entry is stored as the negated club id, e.g. -42 means club 42; unknown
                // clubs are dropped.
                int clubId = -playerId;
                Club club = clubDao.findById(clubId);
                if (club != null) {
                    CardInfo cardInfo = new CardInfo();

                    cardInfo.club = club;
                    cardInfoList.add(cardInfo);
                }

                continue;
            }

            // Non-negative ids are card ids; cards no longer in the database are silently skipped,
            // so the restored pack can hold fewer entries than were saved.
            Card card = cardDao.findById(playerId);
            if (card != null) {
                CardInfo cardInfo = new CardInfo();

                cardInfo.card = card;
                cardInfoList.add(cardInfo);
            }

        }

        return cardInfoList;
    }


    /**
     * Filters the cached inventory in its sorted order; each non-null filter must match exactly.
     * The cardIds are inventory ids, and every card of the same player as any of them is left out,
     * the listed cards included.
     */
    public List<CardInfo> getMyPlayers(boolean excludeTrueName, Integer nationId, Integer overall,
                                       CardType cardType, Integer leagueId, Integer clubId, String change,
                                       boolean onlyFavorites, boolean duplicatesOnly, List<Integer> cardIds) {
        List<CardInfo> cardInfos = new ArrayList<>();
        List<Integer> excludePlayerIds = new ArrayList<>();

        // Ids not present in the cache are ignored.
        for (Integer id : cardIds) {
            CardInfo cardInfo = myCards.get(id);
            if (cardInfo != null) {
                excludePlayerIds.add(cardInfo.card.playerId);
            }
        }

        CardInfo prevCard = null;
        for (CardInfo cardInfo : myCards.values()) {
            Card card = cardInfo.card;

            // When excludeTrueName is set, only players whose true name is still hidden are kept.
            if (excludeTrueName) {
                if (hasTrueName(card.playerId)) {
                    continue;
                }
            }

            if (nationId != null) {
                if (nationId != card.nationId) {
                    continue;
                }
            }

            if (overall != null) {
                if (overall != card.overall) {
                    continue;
                }
            }

            if (cardType != null) {
                if (!cardType.equals(card.cardType)) {
                    continue;
                }
            }

            if (leagueId != null) {
                if (card.leagueId != leagueId) {
                    continue;
                }
            }

            if (clubId != null) {
                if (card.clubId != clubId) {
                    continue;
                }
            }

            // Needs an inventory link on every cached entry, which readCardInfoToCache and
            // addToInventoryInner provide.
            if (change != null) {
                if (!change.equals(cardInfo.inventoryCard.getChangedPosition())) {
                    continue;
                }
            }

            if (onlyFavorites) {
                if (!cardInfo.isFavoirte()) {
                    continue;
                }
            }

            if (excludePlayerIds.contains(card.playerId)) {
                continue;
            }

            // Relies on copies of the same card sitting next to each other in myCards, which the
            // sort gives when they share a price and type. Every copy after the first is returned;
            // e.g. three copies of card 10 in a row yield the second and third. prevCard only
            // advances on cards that passed the other filters.
            if (duplicatesOnly) {
                if (prevCard != null && prevCard.card.id == cardInfo.card.id) {
                    cardInfos.add(cardInfo);
                }
                prevCard = cardInfo;
            } else {
                cardInfos.add(cardInfo);
            }
        }

        return cardInfos;
    }

    /**
     * Wraps each stored inventory card in a CardInfo, sorts them, and inserts them in that order
     * so the LinkedHashMap iteration follows the sort.
     */
    private void readCardInfoToCache() {
        List<InventoryCard> inventoryList = inventoryDao.getInventoryList();
        List<CardInfo> cardInfoList = new ArrayList<>();
        for (InventoryCard inventoryCard : inventoryList) {
            Card card1 = inventoryCard.card;
            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card1;
            cardInfo.inventoryCard = inventoryCard;
            cardInfoList.add(cardInfo);
        }
        sortPlayers(cardInfoList);
        myCards = new LinkedHashMap<>(cardInfoList.size());
        for (CardInfo cardInfo : cardInfoList) {
            myCards.put(cardInfo.inventoryCard.inventoryId, cardInfo);
        }

        this.trueNames = inventoryDao.getTrueNamesList();

    }

    /**
     * LinkedHashMap keeps insertion order, so newly put entries sit at the end until the map is
     * rebuilt from a freshly sorted list.
     */
    private void reSortCards() {
        List<CardInfo> cardInfoList = new ArrayList<>(myCards.values());
        sortPlayers(cardInfoList);
        myCards = new LinkedHashMap<>(cardInfoList.size());
        for (CardInfo cardInfo : cardInfoList) {
            myCards.put(cardInfo.inventoryCard.inventoryId, cardInfo);
        }
    }

    /**
     * Orders cards by price descending, then by the card type multiplier descending, then by card
     * id ascending. For example, two cards priced 500 with multipliers 3 and 2 put the
     * multiplier-3 card first. Club and position-change entries are pushed towards the end.
     */
    private void sortPlayers(List<CardInfo> cardInfoList) {
        Collections.sort(cardInfoList, new Comparator<CardInfo>() {
            @Override
            public int compare(CardInfo lhs, CardInfo rhs) {
                if (lhs.isPosCard() || lhs.isClub()) {
                    return 1;
                }
                if (rhs.isClub() || rhs.isPosCard()) {
                    return 0;
                }


                int pr1 = lhs.getPrice(priceDao);
                int pr2 = rhs.getPrice(priceDao);
                int res = -compareInts(pr1, pr2);

                if (res == 0) {
                    res = -compareInts(getCardImportance(lhs.card.cardType), getCardImportance(rhs.card.cardType));
                    if (res == 0) {
                        res = compareInts(lhs.card.id, rhs.card.id);
                    }
                }


                return res;
            }
        });
    }

    public PackInfo generatePack(Case case1, boolean save) {
        return generatePack(case1, save, random);
    }

    /**
     * Owned card and club ids, plus the number of packs opened so far, are handed to the draw
     * service.
     */
    public PackInfo generatePack(Case case1, boolean save, Random random) {
        Set<Integer> cardIds = getUniqueCardIds();
        Set<Integer> clubIds = getUniqueClubIds();

        this.drawCardService = new DrawCardService(random, case1, cardDao.getList(), clubDao.getClubWithBadgesList());

        List<CardInfo> cards = drawCardService.generatePack(cardIds, clubIds, stateService.getOpenedPackCount());
        sortPlayers(cards);

        PackInfo packInfo = playerInfoListToPackInfo(cards);

        // When save is false the pack is only generated and priced; the inventory, best pack and
        // counters stay untouched.
        if (save) {
            addPlayers(cards);

            int bestPackScore = getBestPackScore();
            // Only a strictly higher price replaces the best pack; e.g. with a best of 1200, a new
            // 1200 pack is not marked best.
            if (packInfo.price > bestPackScore) {
                packInfo.isBest = true;
                this.bestPack = packInfo;
                List<Integer> bestPackPlayerIds = new ArrayList<>();
                for (CardInfo cardInfo : cards) {
                    // Stores the encoded ids that convertPlayerList decodes on the next start.
                    bestPackPlayerIds.add(cardInfo.getCardInfoId());
                }

                this.stateService.setBestPack(bestPackPlayerIds);
            }

            this.stateService.increaseOpenedPackCount();
            MissionManager.increaseMissionCount(stateService, OpenPackMission.class);
        }

        return packInfo;
    }

    /**
     * Collects the ids of clubs already held as inventory items, passed to the draw service
     * alongside owned card ids.
     */
    private Set<Integer> getUniqueClubIds() {
        List<InventoryItem> clubList = inventoryDao.getInventoryItemList(null, InventoryItem.InventoryItemKind.CLUB);
        Set<Integer> clubIds = new HashSet<>(clubList.size());
        for (InventoryItem inventoryItem : clubList) {
            clubIds.add(inventoryItem.club.id);
        }
        return clubIds;
    }

    /**
     * Distinct card ids across the inventory; several copies of a card give one entry.
     */
    public Set<Integer> getUniqueCardIds() {
        Set<Integer> cardIds = new HashSet<>(myCards.size());
        for (CardInfo cardInfo : myCards.values()) {
            cardIds.add(cardInfo.card.id);
        }
        return cardIds;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public boolean cardExistsInInventroy(int cardId) {
        return myCards.containsKey(cardId);
    }

    public boolean itemExistsInInventroy(int itemId) {
        // Looks the item up by id with no kind filter; true when any row is returned.
        return !inventoryDao.getInventoryItemList(itemId, null).isEmpty();
    }

    /**
     * Returned in the cache's sorted order.
     */
    public List<InventoryCard> getInventoryList() {
        List<InventoryCard> list = new ArrayList<>(myCards.size());
        for (CardInfo cardInfo : myCards.values()) {
            list.add(cardInfo.inventoryCard);
        }

        return list;
    }

    /**
     * Keeps entries that pass every filter, in sorted order; excluding must not be null and holds
     * inventory ids.
     */
    public List<InventoryCard> getInventoryList(String changedPositionOnly,
                                                League league, Club club,
                                                Set<Integer> excluding, Integer minOverall,
                                                Integer maxOverall, boolean excludeOnSale,
                                                boolean excludeFavorites) {
        List<InventoryCard> list = new ArrayList<>();
        for (CardInfo cardInfo : myCards.values()) {
            Card card = cardInfo.inventoryCard.card;
            if (cardInfo.isFavoirte()) {
                if (excludeFavorites) {
                    continue;
                }
            }

            if (cardInfo.isOnSale() ) {
                if (excludeOnSale) {
                    continue;
                }
            }


            if (changedPositionOnly != null) {
                if (!cardInfo.inventoryCard.getChangedPosition().equals(changedPositionOnly)) {
                    continue;
                }
            }
            if (league != null) {
                if (card.leagueId != league.id) {
                    continue;
                }
            }
            if (club != null) {
                if (card.clubId != club.id) {
                    continue;
                }
            }
            if (excluding.contains(cardInfo.inventoryCard.inventoryId)) {
                continue;
            }

            // With no rating bounds, every entry left after the other filters is kept. Otherwise
            // both bounds must be set, since they are unboxed below.
            if (minOverall == null && maxOverall == null) {
                list.add(cardInfo.inventoryCard);
                continue;
            }

            // A 0–0 range selects inform cards, which are added even though their rating is
            // outside the range.
            if (minOverall == 0 && maxOverall == 0) {
                if (cardInfo.card.isInform()) {
                    list.add(cardInfo.inventoryCard);
                    continue;
                }
            }

            if (cardInfo.card.overall < minOverall ||
                    cardInfo.card.overall > maxOverall) {
                continue;
            }

            // The 75–99 range additionally requires a gold card, so non-gold cards in that range
            // are dropped.
            if (minOverall == 75 && maxOverall == 99) {
                if (!cardInfo.card.isGold()) {
                    continue;
                }
            }
            list.add(cardInfo.inventoryCard);

        }

        return list;
    }

    public void removeFromInventory(InventoryCard inventoryCard) {
        removeFromInventory(inventoryCard.inventoryId);
    }

    public void removeFromInventory(CardInfo cardInfo) {
        removeFromInventory(cardInfo.inventoryCard.inventoryId);
    }

    /**
     * Removing from a LinkedHashMap keeps the order of the rest, so no re-sort is needed.
     */
    public void removeFromInventory(int inventoryId) {
        myCards.remove(inventoryId);
        inventoryDao.removeItem(inventoryId);
    }

    public int addToInventory(Card card) {
        int id = addToInventoryInner(card).inventoryId;
        reSortCards();
        return id;
    }

    /**
     * The id is a card id looked up in the card database.
     */
    public int addToInventory(int cardId) {
        int id =  addToInventoryInner(cardDao.findById(cardId)).inventoryId;
        reSortCards();
        return id;
    }

    /**
     * Dispatches on the entry's kind: clubs and position cards become inventory items and return
     * the item id, while players become inventory cards and return the inventory id. The created
     * row is stored back on cardInfo.
     */
    private int addToInventoryInner(CardInfo cardInfo) {
        if (cardInfo.isClub()) {
            cardInfo.inventoryItem = addToInventoryItemInner(cardInfo.club);
            return cardInfo.inventoryItem.inventoryItemId;
        }
        if (cardInfo.isPosCard()) {
            cardInfo.inventoryItem = addToInventoryItemInner(cardInfo.positionChangeCard);
            return cardInfo.inventoryItem.inventoryItemId;
        }

        cardInfo.inventoryCard = addToInventoryInner(cardInfo.card);
        return cardInfo.inventoryCard.inventoryId;
    }

    public InventoryItem addToInventoryItemInner(Club club) {
        // The CardInfo built here serves only to hold the new item; only the item itself is
        // returned.
        CardInfo cardInfo = DrawCardService.createClubInfo(club, new HashSet<Integer>());
        cardInfo.inventoryItem = new InventoryItem();
        cardInfo.inventoryItem.club = club;
        inventoryDao.insertItemToInventory(cardInfo.inventoryItem);
        return cardInfo.inventoryItem;
    }

    public InventoryItem addToInventoryItemInner(PositionChangeCard positionChangeCard) {
        CardInfo cardInfo = DrawCardService.createPosCardInfo(positionChangeCard);
        cardInfo.inventoryItem = new InventoryItem();
        cardInfo.inventoryItem.positionChangeCard = positionChangeCard;
        inventoryDao.insertItemToInventory(cardInfo.inventoryItem);
        return cardInfo.inventoryItem;
    }

    /**
     * The card is stored in the database first; the id it returns is the cache key. The new entry
     * lands at the end of the map until a caller re-sorts.
     */
    private InventoryCard addToInventoryInner(Card card) {
        CardInfo cardInfo = DrawCardService.createPlayerInfo(card, new HashSet<Integer>());

        cardInfo.inventoryCard = new InventoryCard();
        cardInfo.inventoryCard.card = card;
        int id = inventoryDao.insertInventory(cardInfo.inventoryCard);
        myCards.put(id, cardInfo);
        return cardInfo.inventoryCard;
    }


    /**
     * Updates the cached object and the stored flag together.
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
     * All entries are inserted first and the map is re-sorted once at the end, not once per card.
     */
    public void addPlayers(List<CardInfo> cards) {
        for(CardInfo card : cards) {
            addToInventoryInner(card);
        }

        reSortCards();
    }

    /**
     * Re-adds each card as a new inventory entry with a new inventory id. A changed position is
     * carried over only when it differs from the card's own position; a null or unchanged position
     * leaves the default.
     */
    public void addInventoryCards(List<InventoryCard> inventoryCards) {
        for(InventoryCard inventoryCard : inventoryCards) {
            Card card = inventoryCard.card;
            String changedPosition = inventoryCard.getChangedPosition();
            Log.i("smok", "addToInventoryInner pos " + changedPosition+ " ? " +  card.position);
            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card;
            addToInventoryInner(cardInfo);

            if (changedPosition != null) {
                if (!card.position.equals(changedPosition)) {
                    Log.i("smok", "update");
                    updateChangedPosition(cardInfo.inventoryCard, changedPosition);
                }
            }
        }

        reSortCards();
    }
}
