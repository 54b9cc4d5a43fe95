package com.solvenix.dogefut18.utils;

/**
 * A long kept only in encoded form, XOR-ed with a key made from the user id, so the stored and
 * in-memory value differ from the true one and a value copied from another install decodes to
 * something else.
 */
public class AntiHackLong {

    private final long key;
    private long encrypted;

    public AntiHackLong(String userId) {
        // String.hashCode is fixed by the language, so one user id always gives the same key.
        this.key = userId.hashCode() * 0x9E3779B97F4A7C15L;
    }

    public void setValue(long value) {
        encrypted = value ^ key;
    }

    /**
     * Takes the stored encoded form, not the true value; non-numeric text makes parseLong throw.
     */
    public void setValue(String encryptedValue) {
        encrypted = Long.parseLong(encryptedValue);
    }

    public long getTrueValue() {
        return encrypted ^ key;
    }

    public String getEncryptedValue() {
        return String.valueOf(encrypted);
    }
}
