/*
 * Shared contract for the feed parsers: fetch a URL and return a Channel tagged with the given
 * type.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import com.lorvevan.mijnkrantjes.rss.Channel;

public interface BaseParser {
    public Channel parse(String feedUrl, String channelType);
}
