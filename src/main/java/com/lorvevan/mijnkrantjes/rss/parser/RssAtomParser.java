/*
 * Fetches the feed through RestClient.getFeedXml using the platform default charset and parses it
 * with a CDataHandler. The handler's collected messages become the new channel's messages. Apart
 * from the type passed in, this class fills no channel metadata, so title, link and date stay
 * unset on the result.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import android.util.Xml;

import com.lorvevan.mijnkrantjes.rest.RestClient;
import com.lorvevan.mijnkrantjes.rss.Channel;

import java.nio.charset.Charset;

public class RssAtomParser implements BaseParser {


    public static final String CHANNEL         = "channel";
    public static final String CHANNEL_TITLE   = "title";
    public static final String CHANNEL_LINK    = "link";
    public static final String CHANNEL_DESCRIPTION = "description";
    public static final String CHANNEL_LANGUAGE = "language";
    public static final String CHANNEL_PUB_DATE = "pubDate";

    public static final String ITEM             = "item";
    public static final String ITEM_TITLE       = "title";
    public static final String ITEM_LINK        = "link";
    public static final String ITEM_DESCRIPTION = "description";
    public static final String ITEM_PUB_DATE    = "pubDate";
    public static final String ITEM_ENCLOSURE   = "enclosure";
    public static final String ITEM_IMAGE       = "image";
    public static final String ITEM_GEOLOCATION = "geolocation";
    public static final String ITEM_CATEGORY    = "category";

    public static final String ITEM_MEDIARSS_CONTENT        = "content";
    public static final String ITEM_MEDIARSS_THUMBNAIL      = "thumbnail";
    public static final String ITEM_MEDIARSS_TITLE          = "title";
    public static final String ITEM_MEDIARSS_DESCRIPTION    = "description";

    public static final String FEED = "feed";
    public static final String FEED_TITLE = "title";
    public static final String FEED_SUBTITLE = "subtitle";
    public static final String FEED_UPDATED = "updated";
    public static final String FEED_ID = "id";
    public static final String FEED_LINK = "link";

    public static final String ENTRY = "entry";
    public static final String ENTRY_TITLE = "title";
    public static final String ENTRY_PUBLISHED = "published";
    public static final String ENTRY_UPDATED = "updated";
    public static final String ENTRY_ID = "id";
    public static final String ENTRY_LINK = "link";
    public static final String ENTRY_CONTENT = "content";
    public static final String ENTRY_AUTHOR = "author";
    public static final String ENTRY_AUTHOR_NAME = "name";
    public static final String ENTRY_AUTHOR_URI = "uri";

    public static final String NAMESPACE_MEDIA      = "http://search.yahoo.com/mrss/";
    public static final String NAMESPACE_ATOM = "http://www.w3.org/2005/Atom";
    public static final String NAMESPACE_MEDIARSS   = "http://search.yahoo.com/mrss/";
    public static final String NAMESPACE_CONTENT    = "http://purl.org/rss/1.0/modules/content/";
    public static final String NAMESPACE_FEEDBURNER = "http://rssnamespace.org/feedburner/ext/1.0";
    public static final String NAMESPACE_DC         = "http://purl.org/dc/elements/1.1/";

    /**
     * Replaced by a fresh handler on every parse call, so messages never carry over from one feed
     * to the next. After a parse it still holds that parse's handler.
     */
    private CDataHandler handler = null;

    @Override
    public Channel parse(String feedUrl, String channelType) {
        final Channel currentChannel = new Channel(channelType);
        handler = new CDataHandler();

        try {
            // Unlike AtomParser, the feed is not streamed with an explicit encoding here. It is
            // fetched with getFeedXml and the default charset. Any fetch or parse failure is
            // rethrown as a RuntimeException.
            Xml.parse(RestClient.getFeedXml(feedUrl, Charset.defaultCharset()), handler);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The handler's messages are read only after Xml.parse has returned normally.
        currentChannel.setMessages(handler.getMessages());

        return currentChannel;
    }
}
