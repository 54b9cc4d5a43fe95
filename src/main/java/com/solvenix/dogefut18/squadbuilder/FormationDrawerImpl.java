/*
 * Picks five different formations at random from a fixed list of 25 names and resolves each one to
 * an SBFormation through FormationDao. The Random is seeded from the constructor argument, so the
 * same seed and the same list give the same five formations in the same order.
 */
package com.solvenix.dogefut18.squadbuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class FormationDrawerImpl implements FormationDrawer {
    private Random random;
    private FormationDao formationDao;

    public FormationDrawerImpl(FormationDao formationDao, int seed) {
        this.formationDao = formationDao;
        random = new Random(seed);
    }

    @Override
    public List<SBFormation> drawFormations() {
        Set<String> drawnFormationsNames = new HashSet<>();
        List<SBFormation> drawnFormations = new ArrayList<>();
        List<String> formations = getFormations();

        // Draws names with replacement and drops repeats through the name set, looping until five
        // distinct names are found. The loop ends because the list holds 25 distinct names.
        while (drawnFormations.size() != 5) {
            String formation = formations.get(random.nextInt(formations.size()));

            if (drawnFormationsNames.add(formation)) {
                // The DAO result is added as returned, and the list order follows the order in
                // which names were first drawn.
                drawnFormations.add(formationDao.get(formation));
            }
        }

        return drawnFormations;
    }

    /**
     * Builds a new list on every call, so a caller may change the result without affecting later
     * draws.
     */
    public static List<String> getFormations() {
        List<String> formations = new ArrayList<>();

        formations.add("3-4-1-2");
        formations.add("3-4-2-1");
        formations.add("3-4-3");
        formations.add("3-5-2");
        formations.add("4-1-2-1-2");
        formations.add("4-1-2-1-2 (2)");
        formations.add("4-1-4-1");
        formations.add("4-2-2-2");
        formations.add("4-2-3-1");
        formations.add("4-2-3-1 (2)");
        formations.add("4-3-1-2");
        formations.add("4-3-2-1");
        formations.add("4-3-3");
        formations.add("4-3-3 (2)");
        formations.add("4-3-3 (3)");
        formations.add("4-3-3 (4)");
        formations.add("4-3-3 (5)");
        formations.add("4-4-1-1");
        formations.add("4-4-2");
        formations.add("4-4-2 (2)");
        formations.add("4-5-1");
        formations.add("4-5-1 (2)");
        formations.add("5-2-1-2");
        formations.add("5-2-2-1");
        formations.add("5-3-2");
        return formations;
    }
}
