// Stand-in for the plist library's Dict: a plist <dict>, its values looked up by key. A missing
// key gives null.
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {
    private final Map<java.lang.String, PListObject> configMap = new HashMap<java.lang.String, PListObject>();

    public Dict() {
        super(PListObjectType.DICT);
    }

    public void putConfig(java.lang.String key, PListObject value) {
        configMap.put(key, value);
    }

    public String getConfiguration(java.lang.String key) {
        return (String) configMap.get(key);
    }

    public Integer getConfigurationInteger(java.lang.String key) {
        return (Integer) configMap.get(key);
    }

    public Array getConfigurationArray(java.lang.String key) {
        return (Array) configMap.get(key);
    }
}
