/*
 * Holds one owned pack row: its table id and case code.
 */
package com.solvenix.dogefut18.mycases;

public class MyPack {
    public int id;
    public String caseCode;

}
