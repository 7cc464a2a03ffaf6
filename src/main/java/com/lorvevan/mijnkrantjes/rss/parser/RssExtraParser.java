/*
 * Parses an RSS feed with RssExtraHandler, replacing RssParser's parse entirely. The stream from
 * RestClient is decoded as ISO-8859-1. Only the item messages end up on the returned channel,
 * whose type is the one passed in. RssExtraHandler matches item names against the constants
 * declared here.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import android.util.Xml;

import com.lorvevan.mijnkrantjes.rest.RestClient;
import com.lorvevan.mijnkrantjes.rss.Channel;

public class RssExtraParser extends RssParser {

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
    public static final String ITEM_GEO_LAT     = "lat";
    public static final String ITEM_GEO_LNG     = "long";

    public static final String ITEM_MEDIARSS_CONTENT        = "content";
    public static final String ITEM_MEDIARSS_THUMBNAIL      = "thumbnail";
    public static final String ITEM_MEDIARSS_TITLE          = "title";
    public static final String ITEM_MEDIARSS_DESCRIPTION    = "description";

    public static final String NAMESPACE_MEDIARSS   = "http://search.yahoo.com/mrss/";
    public static final String NAMESPACE_GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    /**
     * A new handler is created on each parse call, and this field keeps the most recent one.
     */
    private RssExtraHandler handler = null;

    @Override
    public Channel parse(String feedUrl, String channelType) {
        final Channel currentChannel = new Channel(channelType);
        handler = new RssExtraHandler();

        try {
            // Every fetch or parse failure is rethrown as an unchecked RuntimeException, so no
            // channel is returned for a failed feed.
            Xml.parse(RestClient.getFeedInputStream(feedUrl), Xml.Encoding.ISO_8859_1, handler);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The handler creates its list in startDocument, so the list is in place once Xml.parse
        // has finished.
        currentChannel.setMessages(handler.getMessages());

        return currentChannel;
    }
}
