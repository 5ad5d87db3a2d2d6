/*
 * Immutable message carrying a Bugly UpgradeInfo together with two flags, isManual and isSilence.
 * All three are fixed at construction and exposed only through getters.
 */
package com.zalbenia.storemerchants.event;

import com.tencent.bugly.beta.UpgradeInfo;

public class BuglyUpgradeEvent {
    private UpgradeInfo upgradeInfo;
    private boolean isManual;
    private boolean isSilence;

    public BuglyUpgradeEvent(UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
        this.upgradeInfo = upgradeInfo;
        this.isManual = isManual;
        this.isSilence = isSilence;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isSilence() {
        return isSilence;
    }
}
