/*
 * Builds the working drawers: a DraftDrawerImpl over the card and formation DAOs with the given
 * seed and formation, and a FormationDrawerImpl over formationDao with the seed.
 */
package com.solvenix.dogefut18.squadbuilder;

import com.solvenix.dogefut18.game.CardDao;

public class DraftDrawersFactoryImpl implements DraftDrawersFactory {

    private CardDao cardDao;
    private FormationDao formationDao;

    public DraftDrawersFactoryImpl(CardDao cardDao, FormationDao formationDao) {
        this.cardDao = cardDao;
        this.formationDao = formationDao;
    }

    @Override
    public DraftDrawer createDrawDrawer(int seed, SBFormation formation) {
        return new DraftDrawerImpl(seed, cardDao, formation, formationDao);
    }

    @Override
    public FormationDrawer createFormationDrawer(int seed) {
        return new FormationDrawerImpl(formationDao, seed);
    }
}
