/*
 * Exposes a fixed list of Case objects through the shared AbstractDao lookup.
 */
package com.solvenix.dogefut18.cases;

import com.solvenix.dogefut18.game.AbstractDao;

import java.util.List;

public class CaseDao extends AbstractDao<Case> {
    public CaseDao(List<Case> objectList) {
        super(objectList);
    }
}
