/*
 * Creates drawers that share one card list and FormationDao: each draft drawer gets its own seed
 * and formation, and each formation drawer gets its own seed.
 */
package com.solvenix.dogefut18.wcdraft;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.squadbuilder.DraftDrawer;
import com.solvenix.dogefut18.squadbuilder.DraftDrawersFactory;
import com.solvenix.dogefut18.squadbuilder.FormationDao;
import com.solvenix.dogefut18.squadbuilder.FormationDrawer;
import com.solvenix.dogefut18.squadbuilder.FormationDrawerImpl;
import com.solvenix.dogefut18.squadbuilder.SBFormation;

import java.util.List;

public class WCDraftDrawersFactoryImpl implements DraftDrawersFactory {
    private List<Card> cards;
    private FormationDao formationDao;

    public WCDraftDrawersFactoryImpl(List<Card> cards, FormationDao formationDao) {
        this.cards = cards;
        this.formationDao = formationDao;
    }
    /**
     * Each new drawer indexes the same card list but keeps its own used-card and used-player sets,
     * so separate drafts do not exclude each other's cards.
     */
    @Override
    public DraftDrawer createDrawDrawer(int seed, SBFormation formation) {
        return new WCDraftDrawerImpl(seed, cards, formation, formationDao);
    }

    @Override
    public FormationDrawer createFormationDrawer(int seed) {
        return new FormationDrawerImpl(formationDao, seed);
    }
}
