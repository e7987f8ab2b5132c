/*
 * Holds one candidate package and the five numbers describing its match, exactly as given to the
 * constructor.
 */
package com.huawei.appgallery.serviceverifykit.model;

/** A trusted package that provides the component, with what ranks it. */
public final class VerifyResult {
    public final String packageName;
    public final int level;
    public final int matchedFlag;
    public final int manufacturerMatch;
    public final int preferredMatch;
    public final int ruleMatchCount;

    /**
     * No value is checked: a null name or any int is kept as passed, and the final fields never
     * change afterwards.
     */
    public VerifyResult(String packageName, int level, int matchedFlag, int manufacturerMatch,
                        int preferredMatch, int ruleMatchCount) {
        this.packageName = packageName;
        this.level = level;
        this.matchedFlag = matchedFlag;
        this.manufacturerMatch = manufacturerMatch;
        this.preferredMatch = preferredMatch;
        this.ruleMatchCount = ruleMatchCount;
    }
}
