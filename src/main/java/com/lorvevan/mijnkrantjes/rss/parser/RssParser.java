/*
 * Builds a Channel from an RSS 2.0 feed. Listeners are registered on an android.sax element tree
 * rooted at rss. The stream from RestClient is then parsed as UTF-8, and each listener fires as
 * its element opens or closes. Channel-level text goes straight into the Channel. Each item start
 * appends a Message, and the item listeners write into the last one added. The messages are
 * attached only after a complete parse; any failure is thrown before the return, so no partial
 * channel comes back.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorvevan.mijnkrantjes.rest.RestClient;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.rss.Message;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Parses an RSS 2.0 feed (rss/channel/item) with the android.sax element tree.
 */
public class RssParser implements BaseParser {

    /**
     * These names match only elements with no namespace. The one exception is the thumbnail, which
     * is looked up under NAMESPACE_MEDIA.
     */
    protected static final String RSS = "rss";
    protected static final String CHANNEL = "channel";
    protected static final String TITLE = "title";
    protected static final String LINK = "link";
    protected static final String DESCRIPTION = "description";
    protected static final String LANGUAGE = "language";
    protected static final String PUB_DATE = "pubDate";

    protected static final String ITEM = "item";
    protected static final String ITEM_ENCLOSURE = "enclosure";
    protected static final String ITEM_MEDIA_THUMBNAIL = "thumbnail";

    /**
     * A media:thumbnail matches only when its namespace URI is exactly this string.
     */
    protected static final String NAMESPACE_MEDIA = "http://search.yahoo.com/mrss/";

    @Override
    public Channel parse(final String feedUrl, final String channelType) {
        final Channel currentChannel = new Channel(channelType);
        // Every item starts a new message, so a field an item lacks stays empty instead of
        // repeating the previous item's value.
        final ArrayList<Message> messages = new ArrayList<Message>();

        RootElement root = new RootElement(RSS);
        // Only direct children are matched. Item elements that are not directly under rss/channel,
        // or deeper nested titles, get no listener.
        Element channel = root.getChild(CHANNEL);

        // An end-text listener gets the element's whole body once, when the element closes.
        channel.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setTitle(body);
            }
        });
        channel.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setLink(body);
            }
        });
        channel.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setDescription(body);
            }
        });
        channel.getChild(LANGUAGE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setLanguage(body);
            }
        });
        channel.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setDate(body);
            }
        });

        Element item = channel.getChild(ITEM);
        item.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // Every child listener below fires inside an item and so after this start, which
                // means last(messages) always has a target.
                messages.add(new Message());
            }
        });
        item.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // If an item repeats a child element, each later value overwrites the earlier one.
                last(messages).setTitle(body);
            }
        });
        item.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                last(messages).setLink(body);
            }
        });
        item.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                last(messages).setDescription(body);
            }
        });
        item.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                last(messages).setDate(body);
            }
        });
        item.getChild(NAMESPACE_MEDIA, ITEM_MEDIA_THUMBNAIL).setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // When the url attribute is missing, this sets the thumbnail to null, clearing any
                // earlier value.
                last(messages).setThumbnail(attributes.getValue("url"));
            }
        });
        // An enclosure that is an image is both the message's image and its thumbnail.
        item.getChild(ITEM_ENCLOSURE).setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                String type = attributes.getValue("type");
                if (type != null && type.startsWith("image/")) {
                    // Both fields take the same url. Between a media:thumbnail and an image
                    // enclosure in one item, whichever comes later sets the thumbnail.
                    last(messages).setImage(attributes.getValue("url"));
                    last(messages).setThumbnail(attributes.getValue("url"));
                }
            }
        });

        // Any network or parse failure is rethrown unchecked, like the other parsers.
        try {
            Xml.parse(RestClient.getFeedInputStream(feedUrl), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Messages stay in document order, the order in which their items started.
        currentChannel.setMessages(messages);
        return currentChannel;
    }

    /**
     * Precondition: the list is not empty, which holds because the item start listener adds an
     * entry before any child listener runs.
     */
    private static Message last(ArrayList<Message> messages) {
        return messages.get(messages.size() - 1);
    }
}
