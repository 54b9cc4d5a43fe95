/*
 * Supplies drawers that return hard-coded results rather than random ones. The draft drawer
 * resolves fixed card id lists through cardDao, and the formation drawer looks up five formations
 * by name through formationDao. Each getter call queries the DAO again and builds a new list.
 */
package com.solvenix.dogefut18.squadbuilder;

import com.solvenix.dogefut18.game.Card;
import com.solvenix.dogefut18.game.CardDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftDrawersFactoryDevImpl implements DraftDrawersFactory {

    private CardDao cardDao;
    private FormationDao formationDao;

    /**
     * The DAOs are kept so the anonymous drawers can query them on each getter call.
     */
    public DraftDrawersFactoryDevImpl(CardDao cardDao, FormationDao formationDao) {
        this.cardDao = cardDao;
        this.formationDao = formationDao;
    }

    @Override
    public DraftDrawer createDrawDrawer(int seed, SBFormation formation) {
        // draw() does nothing here, so the getters can be called right away.
        return new DraftDrawer() {
            @Override
            public void draw() {
            }

            @Override
            public List<Card> getCapitans() {
                // Five captain cards, one per id, in this order.
                return idsToCardList(20000, 30447, 24, 16197, 25);
            }

            @Override
            public List<Card> getDrawAtIndex(int drawIndex) {
                // Covers slots 0-22 with five ids each, the same slot count as DraftDrawerImpl;
                // any other index returns null.
                switch(drawIndex){
                    case 0:return idsToCardList(16743, 14599, 16617, 16162, 180);
                    case 1:return idsToCardList(16794, 30079, 30, 16188, 16018);
                    case 2:return idsToCardList(5797, 1623, 16920, 16257, 16041);
                    case 3:return idsToCardList(16926, 16333, 16402, 16514, 169);
                    case 4:return idsToCardList(30105, 20004, 16063, 16718, 30129);
                    case 5:return idsToCardList(16643, 30106, 16666, 14600, 30092);
                    case 6:return idsToCardList(70, 16398, 16469, 14895, 16711);
                    case 7:return idsToCardList(17588, 30080, 4557, 183, 412);
                    case 8:return idsToCardList(30063, 16415, 16760, 15952, 18151);
                    case 9:return idsToCardList(955, 1489, 994, 16355, 1352);
                    case 10:return idsToCardList(16102, 16061, 16877, 30514, 16613);
                    case 11:return idsToCardList(16184, 13483, 20008, 13508, 14857);
                    case 12:return idsToCardList(953, 967, 971, 985, 986);
                    case 13:return idsToCardList(4425, 16421, 17537, 4808, 14596);
                    case 14:return idsToCardList(16533, 30478, 16218, 18172, 86);
                    case 15:return idsToCardList(16122, 1075, 1188, 1563, 16843);
                    case 16:return idsToCardList(215, 16450, 30452, 30316, 185);
                    case 17:return idsToCardList(375, 131, 16591, 20002, 30108);
                    case 18:return idsToCardList(16029, 253, 231, 301, 30495);
                    case 19:return idsToCardList(30449, 14887, 16933, 220, 305);
                    case 20:return idsToCardList(16763, 18459, 203, 49, 20006);
                    case 21:return idsToCardList(194, 16731, 16831, 18464, 157);
                    case 22:return idsToCardList(538, 20001, 5211, 30282, 466);
                }
                return null;
            }

            // Looks up each id in order and adds whatever findById returns for it.
            private List<Card> idsToCardList(int... ids) {
                List<Card> list = new ArrayList<>();
                for(int id: ids){
                    list.add(cardDao.findById(id));
                }
                return list;
            }

            @Override
            public int getCaptainIndex(int captainIndex) {
                // Every captain maps to slot 3, whatever index is asked for.
                return 3;
            }
        };
    }

    @Override
    public FormationDrawer createFormationDrawer(int seed) {
        return new FormationDrawer(){
            @Override
            public List<SBFormation> drawFormations() {
                // Arrays.asList gives a fixed-size list, and the five formations come back in this
                // order on each call.
                return Arrays.asList(
                        formationDao.get("3-4-2-1"),
                        formationDao.get("3-5-2"),
                        formationDao.get("4-2-3-1"),
                        formationDao.get("4-4-2"),
                        formationDao.get("4-4-1-1"));
            }
        };
    }
}
