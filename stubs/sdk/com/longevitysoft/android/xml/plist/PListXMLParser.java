// Stand-in for the plist library's PListXMLParser: parses Apple plist XML with the platform's SAX
// parser into the PList of its PListXMLHandler.
package com.longevitysoft.android.xml.plist;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {
    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    /**
     * Malformed XML throws IllegalStateException.
     */
    public void parse(InputStream is) throws IllegalStateException, IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
