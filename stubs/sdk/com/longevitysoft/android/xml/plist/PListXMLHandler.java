// Stand-in for the plist library's PListXMLHandler: the SAX handler that builds a PList from
// Apple plist XML. It reads <array>, <dict>, <key>, <string> and <integer>; other elements are
// skipped. The DTD a plist names is not fetched.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
    private final PList plist = new PList();
    private final Deque<PListObject> containers = new ArrayDeque<PListObject>();
    private final StringBuilder text = new StringBuilder();
    private String key;

    public PList getPlist() {
        return plist;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("array".equals(qName)) {
            Array array = new Array();
            attach(array);
            containers.push(array);
        } else if ("dict".equals(qName)) {
            Dict dict = new Dict();
            attach(dict);
            containers.push(dict);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("array".equals(qName) || "dict".equals(qName)) {
            containers.pop();
        } else if ("key".equals(qName)) {
            key = text.toString();
        } else if ("string".equals(qName)) {
            attach(new com.longevitysoft.android.xml.plist.domain.String(text.toString()));
        } else if ("integer".equals(qName)) {
            attach(new com.longevitysoft.android.xml.plist.domain.Integer(Integer.valueOf(text.toString().trim())));
        }
    }

    /**
     * The first value becomes the root; later ones go into the innermost open array or dict,
     * a dict's under the last key read.
     */
    private void attach(PListObject value) {
        PListObject container = containers.peek();
        if (container == null) {
            plist.setRootElement(value);
        } else if (container instanceof Array) {
            ((Array) container).add(value);
        } else {
            ((Dict) container).putConfig(key, value);
        }
    }
}
