// Stand-in for the plist library's PListObject: a value of a parsed plist, with its type.
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
    private final PListObjectType type;

    protected PListObject(PListObjectType type) {
        this.type = type;
    }

    public PListObjectType getType() {
        return type;
    }
}
