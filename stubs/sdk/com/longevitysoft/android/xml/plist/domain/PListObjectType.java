// Stand-in for the plist library's PListObjectType: the kinds of plist value the parser builds.
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
    ARRAY,
    DICT,
    STRING,
    INTEGER
}
