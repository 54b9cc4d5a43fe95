package com.solvenix.dogefut18.game;

import com.solvenix.dogefut18.utils.AbstractBean;

/**
 * Data bean for a nation, holding its name and cup.
 */
public class Nation extends AbstractBean{
    public String name;
    public String cup;
}
