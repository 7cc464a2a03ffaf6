/*
 * Collects messages from a SAX stream. startDocument resets the message list and the text buffer.
 * startElement opens a Message at an item or entry and takes links and thumbnails from attributes.
 * characters buffers text only while a message is open. endElement gives the trimmed buffer to the
 * field named by the closing tag, and adds the message when its item or entry closes. getMessages
 * is null until a document has started.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import com.lorvevan.mijnkrantjes.rss.Message;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler for RSS items and Atom entries alike, text in CDATA sections included; elements
 * outside an item or entry are ignored.
 */
public class CDataHandler extends DefaultHandler2 {

    private StringBuilder builder;
    private Message currentMessage;
    private ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentMessage != null) {
            // Text outside any item or entry, such as the feed's own title, is never buffered.
            builder.append(ch, start, length);
        }
        super.characters(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        messages = new ArrayList<Message>();
        builder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(RssAtomParser.ITEM) || localName.equals(RssAtomParser.ENTRY)) {
            currentMessage = new Message();
        } else if (currentMessage != null) {
            // Read once and shared by the media and enclosure branches below.
            String url = attributes.getValue("url");
            if (localName.equals(RssAtomParser.ENTRY_LINK) && attributes.getValue("href") != null) {
                // An Atom link: the alternate one (rel left out means alternate) is the message's.
                String rel = attributes.getValue("rel");
                if (rel == null || rel.equals("alternate")) {
                    currentMessage.setLink(attributes.getValue("href"));
                }
            } else if (RssAtomParser.NAMESPACE_MEDIA.equals(uri) && url != null
                    && (localName.equals(RssAtomParser.ITEM_MEDIARSS_THUMBNAIL) || localName.equals(RssAtomParser.ITEM_MEDIARSS_CONTENT))) {
                // Only the first candidate counts. A media:thumbnail followed by an image
                // enclosure keeps the thumbnail's url.
                setThumbnailOnce(url);
            } else if (localName.equals(RssAtomParser.ITEM_ENCLOSURE) && url != null
                    && String.valueOf(attributes.getValue("type")).startsWith("image/")) {
                setThumbnailOnce(url);
            }
        }
        super.startElement(uri, localName, name, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (currentMessage != null) {
            // Holds all text since the previous closing tag inside this message. For example,
            // "<title>  Hello </title>" gives "Hello".
            String text = builder.toString().trim();
            if (RssAtomParser.NAMESPACE_MEDIA.equals(uri)) {
                // media:title and media:description describe the media, not the message
            } else if (localName.equals(RssAtomParser.ITEM_TITLE)) {
                currentMessage.setTitle(text);
            } else if (localName.equals(RssAtomParser.ITEM_LINK) && text.length() > 0) {
                // An empty link element is skipped so it does not clear a link that was already
                // set.
                currentMessage.setLink(text);
            } else if (localName.equals(RssAtomParser.ITEM_DESCRIPTION) || localName.equals("summary")
                    || localName.equals(RssAtomParser.ENTRY_CONTENT)
                    || (RssAtomParser.NAMESPACE_CONTENT.equals(uri) && localName.equals("encoded"))) {
                // Description, summary, content and content:encoded all fill the same field, so
                // the last of them to close wins.
                currentMessage.setDescription(text);
            } else if (localName.equals(RssAtomParser.ITEM_PUB_DATE) || localName.equals(RssAtomParser.ENTRY_UPDATED)) {
                currentMessage.setDate(text);
            } else if (localName.equals(RssAtomParser.ITEM) || localName.equals(RssAtomParser.ENTRY)) {
                // Stored as is: each item or entry got a fresh Message at its start, so no two
                // list entries share one object.
                messages.add(currentMessage);
                currentMessage = null;
            }
            // Emptied at every closing tag inside a message, media ones included, so the next
            // field starts with no leftover text.
            builder.setLength(0);
        }
        super.endElement(uri, localName, name);
    }

    /**
     * Only sets the thumbnail while none is set yet, so the earliest url found in the item is
     * kept.
     */
    private void setThumbnailOnce(String url) {
        if (currentMessage.getThumbnail() == null) {
            currentMessage.setThumbnail(url);
        }
    }
}
