/*
 * Immutable pair of integer resource ids, a layout id and a formation image id, both fixed in the
 * constructor.
 */
package com.solvenix.dogefut18.squadbuilder;

public class FormationInfo {

    private int layoutId;
    private int formationPngId;

    public FormationInfo(int layoutId, int formationPngId) {
        this.layoutId = layoutId;
        this.formationPngId = formationPngId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getFormationPngId() {
        return formationPngId;
    }
}
