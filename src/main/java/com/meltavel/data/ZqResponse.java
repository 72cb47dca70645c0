/*
 * Groups two lists: ZqResponseEntity items under quota, and Attachments under attachements. Both
 * stay null until set.
 */
package com.meltavel.data;

import java.util.List;

public class ZqResponse {

    private List<ZqResponseEntity> quota;

    private List<Attachments> attachements;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getAttachements.
     */
    public void setAttachements(List<Attachments> attachements) {
        this.attachements = attachements;
    }

    public List<Attachments> getAttachements() {
        return attachements;
    }

    public void setQuota(List<ZqResponseEntity> quota) {
        this.quota = quota;
    }

    public List<ZqResponseEntity> getQuota() {
        return quota;
    }

}
