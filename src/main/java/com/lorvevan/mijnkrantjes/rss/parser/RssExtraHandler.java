/*
 * SAX handler that turns each item element into a Message, filling title, link, description and
 * pubDate from the element text. Element names are matched on the local name, ignoring case and
 * namespace, against RssExtraParser's constants. Text is gathered only while an item is open, so
 * channel-level elements outside items are ignored. startDocument creates the list and the
 * builder, so it must run before any other callback.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import com.lorvevan.mijnkrantjes.rss.Message;
import com.lorvevan.mijnkrantjes.utils.StringUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class RssExtraHandler extends DefaultHandler2 {

    private StringBuilder builder;
    private Message currentMessage;
    private ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text for one element can arrive in several chunks, so it is appended until the element's
        // end tag.
        if(currentMessage != null) {
            builder.append(ch, start, length);
            builder.trimToSize();
        }
        super.characters(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // Every end tag inside an item empties the builder, even for elements other than the four
        // fields, so each field holds only the text since the previous end tag. For example, a
        // title of " Hi " is trimmed to "Hi" and then passed through StringUtils.convertToUTF8.
        if(currentMessage != null) {
            if (localName.equalsIgnoreCase(RssExtraParser.ITEM_TITLE)) {
                currentMessage.setTitle(StringUtils.convertToUTF8(builder.toString().trim()));
            } else if (localName.equalsIgnoreCase(RssExtraParser.ITEM_LINK)) {
                currentMessage.setLink(StringUtils.convertToUTF8(builder.toString().trim()));
            } else if (localName.equalsIgnoreCase(RssExtraParser.ITEM_DESCRIPTION)) {
                currentMessage.setDescription(StringUtils.convertToUTF8(builder.toString().trim()));
            } else if (localName.equalsIgnoreCase(RssExtraParser.ITEM_PUB_DATE)) {
                currentMessage.setDate(StringUtils.convertToUTF8(builder.toString().trim()));
            } else if (localName.equalsIgnoreCase(RssExtraParser.ITEM)) {
                // A copy is stored and currentMessage is set to null, which stops text collection
                // until the next item starts.
                messages.add(currentMessage.copy());
                currentMessage = null;
            }
            builder.setLength(0);
        }
        super.endElement(uri, localName, name);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        messages = new ArrayList<Message>();
        builder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(RssExtraParser.ITEM)) {
            currentMessage = new Message();
        }
        super.startElement(uri, localName, name, attributes);
    }
}
