/*
 * Looks up Case definitions held by a CaseDao, by code or by fileName.
 */
package com.solvenix.dogefut18.cases;

import java.util.List;

public class CaseService {
    private CaseDao caseDao;


    public CaseService(CaseDao caseDao) {
        this.caseDao = caseDao;
    }

    public List<Case> getCases() {
        return caseDao.getList();
    }

    public Case getCaseByCode(String caseCode) {
        return caseDao.findByKey(caseCode);
    }

    /**
     * Linear scan that returns the first case whose fileName equals the argument, or null; a null
     * argument throws.
     */
    public Case getCaseByDirName(String fileDirName) {
        for (Case c : caseDao.getList()) {
            if (fileDirName.equals(c.fileName)) {
                return c;
            }
        }
        return null;
    }
}
