// Stand-in for the plist library's Array: a plist <array>, iterated in file order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array extends PListObject implements Iterable<PListObject> {
    private final List<PListObject> items = new ArrayList<PListObject>();

    public Array() {
        super(PListObjectType.ARRAY);
    }

    public void add(PListObject item) {
        items.add(item);
    }

    @Override
    public Iterator<PListObject> iterator() {
        return items.iterator();
    }
}
