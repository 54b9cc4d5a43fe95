package com.solvenix.dogefut18.jackpotfirebase;

import android.graphics.Bitmap;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardService;
import com.solvenix.dogefut18.game.InventoryCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The skins of one jackpot round, in arrival order, with their owners and the owners' pictures.
 * Prices are the local card prices.
 */
public class JackpotSkinBag {

    private CardService cardService;
    private String uid;

    private List<JackpotSkin> skins = new ArrayList<>();
    private List<InventoryCard> items = new ArrayList<>();
    private List<String> players = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    public JackpotSkinBag(CardService cardService, String uid) {
        this.cardService = cardService;
        this.uid = uid;
    }

    /**
     * Keeps the skin unless it is a batch terminator (item 0), a card unknown here or already in
     * the bag. Returns true only for the first skin of a player, whose picture is then loaded.
     */
    public boolean add(JackpotSkin skin) {
        // A card not known locally is dropped, so clients with different card data can end up
        // holding different bags.
        Card card = cardService.getCardDao().findById(skin.getItemId());
        if (skin.getItemId() == 0 || card == null) {
            return false;
        }
        // Duplicates match on both inventory id and owner, since two players can share an
        // inventory id. A skin delivered twice is kept once.
        for (JackpotSkin s : skins) {
            if (s.getId() == skin.getId() && s.getUid().equals(skin.getUid())) {
                return false;
            }
        }
        InventoryCard item = new InventoryCard();
        item.card = card;
        item.inventoryId = skin.getId();
        // skins and items always grow together, so index i matches across both lists.
        // getItems(String) relies on this.
        skins.add(skin);
        items.add(item);

        // A player's later skins add cards but never a second player entry.
        if (players.contains(skin.getUid())) {
            return false;
        }
        players.add(skin.getUid());
        return true;
    }

    public void setBitmap(String uid, Bitmap bitmap) {
        bitmaps.put(uid, bitmap);
    }

    public Bitmap getBitmap(String uid) {
        return bitmaps.get(uid);
    }

    /**
     * Owners in the order their first skin arrived.
     */
    public List<String> getPlayers() {
        // This is the live list, not a copy, so its order fixes the indices used for bets and
        // images.
        return players;
    }

    /**
     * Returns the name on the player's first skin, or null if the player has no skin.
     */
    public String getName(String playerUid) {
        for (JackpotSkin skin : skins) {
            if (skin.getUid().equals(playerUid)) {
                return skin.getName();
            }
        }
        return null;
    }

    public int getPlayersCount() {
        return players.size();
    }

    public int getSkinsCount() {
        return skins.size();
    }

    /**
     * All cards in the bag; the list is live, so adapters see new skins.
     */
    public List<InventoryCard> getItems() {
        return items;
    }

    public List<InventoryCard> getItems(String playerUid) {
        List<InventoryCard> result = new ArrayList<>();
        for (int i = 0; i < skins.size(); i++) {
            if (skins.get(i).getUid().equals(playerUid)) {
                result.add(items.get(i));
            }
        }
        return result;
    }

    public List<InventoryCard> getMyItems() {
        return getItems(uid);
    }

    public int getMyItemsCount() {
        return getMyItems().size();
    }

    public long getMyItemsPrices() {
        return cardService.getCardsPrice(getMyItems());
    }

    public long getTotalSC() {
        return cardService.getCardsPrice(items);
    }

    /**
     * This player's share of the total price, 0 to 100.
     */
    public double getMyChance() {
        long total = getTotalSC();
        // An empty or priceless bag gives 0 instead of dividing by zero. For example, 300 out of
        // 1200 gives 25.0.
        return total == 0 ? 0 : getMyItemsPrices() * 100.0 / total;
    }
}
