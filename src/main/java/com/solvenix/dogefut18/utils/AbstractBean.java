package com.solvenix.dogefut18.utils;

/**
 * A bean found by its code in an AbstractDao.
 */
public class AbstractBean {
    /**
     * The lookup key; public and not final, so any caller can change it.
     */
    public String code;
}
