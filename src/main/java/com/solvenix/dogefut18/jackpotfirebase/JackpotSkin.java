package com.solvenix.dogefut18.jackpotfirebase;

/**
 * One card put in a jackpot room. The client sends uid, itemId (card id, 0 ends a batch), id
 * (inventory id), photo and name; the server adds creationDateLong (server ms) when it accepts the
 * skin, and ends a round with an entry holding victor, seed and the winner's uid.
 */
public class JackpotSkin {
    private String uid;
    private int itemId;
    private int id;
    private String photo;
    private String name;
    private boolean victor;
    private long seed;
    /**
     * This is server time, so skins from different clients are compared on one clock.
     */
    private long creationDateLong;

    /**
     * Firebase needs this no-argument constructor to map stored data back through the setters.
     */
    public JackpotSkin() {
    }

    /**
     * Only uid and itemId are set here. id, photo and name stay unset until their setters run.
     */
    public JackpotSkin(String uid, int itemId) {
        this.uid = uid;
        this.itemId = itemId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVictor() {
        return victor;
    }

    public void setVictor(boolean victor) {
        this.victor = victor;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public long getCreationDateLong() {
        return creationDateLong;
    }

    public void setCreationDateLong(long creationDateLong) {
        this.creationDateLong = creationDateLong;
    }
}
