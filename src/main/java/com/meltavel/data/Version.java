/*
 * Pairs an older version code and name with a newer one, plus free text in contextInfo. hasUpdate
 * decides from the two codes alone, so the names and text never affect that result.
 */
package com.meltavel.data;

public class Version {
    private int oldVerCode;
    private int newVerCode;
    private String oldVerName;
    private String newVerName;
    private String contextInfo;

    /**
     * Leaves both codes at 0 and the strings null, so hasUpdate returns false until both codes are
     * set to positive values.
     */
    public Version() {
    }

    /**
     * Fills only the old side; the new code must come later through setNewVerCode before hasUpdate
     * can return true.
     */
    public Version(int oldVerCode, String oldVerName) {
        this.oldVerCode = oldVerCode;
        this.oldVerName = oldVerName;
    }

    public int getOldVerCode() {
        return oldVerCode;
    }

    public void setOldVerCode(int oldVerCode) {
        this.oldVerCode = oldVerCode;
    }

    public int getNewVerCode() {
        return newVerCode;
    }

    public void setNewVerCode(int newVerCode) {
        this.newVerCode = newVerCode;
    }

    public String getOldVerName() {
        return oldVerName;
    }

    public void setOldVerName(String oldVerName) {
        this.oldVerName = oldVerName;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public String getContextInfo() {
        return contextInfo;
    }

    public void setContextInfo(String contextInfo) {
        this.contextInfo = contextInfo;
    }

    /**
     * A zero or negative code counts as unknown. For example, old 3 and new 5 gives true, old 5
     * and new 5 gives false, and old 0 and new 5 gives false.
     */
    public boolean hasUpdate() {
        return oldVerCode > 0 && newVerCode > 0 && newVerCode > oldVerCode;
    }
}
