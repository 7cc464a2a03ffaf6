/*
 * Picks a parser from the feed type, compared without regard to case, so "RSS" and "rss" both
 * choose RssParser. It runs that parser on the URL and passes the type on as the channel type. An
 * unknown type returns null and fetches nothing. The static parser field keeps the last parser
 * chosen.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import com.lorvevan.mijnkrantjes.rss.Channel;

public class AndroidSaxFeedParser {

    static BaseParser parser;

    public static Channel parse(String feedUrl, String aType) {
        if(aType.toLowerCase().equals("rss")) {
            parser = new RssParser();
            return parser.parse(feedUrl, aType);
        } else if (aType.toLowerCase().equals("atom")) {
            parser = new AtomParser();
            return parser.parse(feedUrl, aType);
        } else if(aType.toLowerCase().equals("rssatom")) {
            parser = new RssAtomParser();
            return parser.parse(feedUrl, aType);
        } else if(aType.toLowerCase().equals("twitter")){
            parser = new TwitterParser();
            return parser.parse(feedUrl, aType);
        } else if(aType.toLowerCase().equals("rssextra")) {
            parser = new RssExtraParser();
            return parser.parse(feedUrl, aType);
        }
        return null;
    }
}
