/*
 * These tests fetch feeds from a LocalServer and read them with AndroidSaxFeedParser.parse(url,
 * type), one test per feed type. They check the channel's title, link and date, and each message's
 * title, link, description, date and thumbnail. Dates are compared as strings produced by
 * DateUtils.DATE_FORMATTER, a missing date reads as "" and a missing thumbnail as null. The last
 * test covers an unknown type and a server that can no longer be reached.
 */
package com.lorvevan.mijnkrantjes.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lorvevan.mijnkrantjes.AppDriver.LocalServer;
import com.lorvevan.mijnkrantjes.rss.parser.AndroidSaxFeedParser;
import com.lorvevan.mijnkrantjes.utils.DateUtils;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each feed kind, served from 127.0.0.1, read through AndroidSaxFeedParser as the feed screen does. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

    private LocalServer server;

    @Before
    public void serve() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Each call replaces the body at /feed, so a test can serve several feeds one after another.
     */
    private String serve(String feed) {
        server.pages.put("/feed", feed.getBytes(StandardCharsets.UTF_8));
        return server.url("/feed");
    }

    private List<Message> parse(String type, String feed) {
        return AndroidSaxFeedParser.parse(serve(feed), type).getMessages();
    }

    /**
     * Formats an ISO instant the way the parser does, so expected dates follow the same formatter
     * and time zone.
     */
    private static String shown(String instant) {
        return DateUtils.DATE_FORMATTER.format(Date.from(Instant.parse(instant)));
    }

    private static void assertMessage(Message m, String title, String link, String date, String thumbnail) {
        assertEquals(title, m.getTitle());
        assertEquals(link, m.getLink());
        assertEquals(date, m.getDate());
        assertEquals(thumbnail, m.getThumbnail());
    }

    @Test
    public void rssItemsWithMediaThumbnailOrImageEnclosure() {
        // The three items carry a media:thumbnail, an image enclosure and an audio enclosure; only
        // the first two may give a thumbnail.
        Channel channel = AndroidSaxFeedParser.parse(serve("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Lokaal</title>"
                + "<item><title>Eerste</title><link>http://n/1</link><description>Een</description>"
                + "<pubDate>Sat, 12 Dec 2026 08:00:00 GMT</pubDate><media:thumbnail url=\"http://n/1.png\"/></item>"
                + "<item><title>Tweede</title><link>http://n/2</link><pubDate>11 Dec 2026 07:30 +0100</pubDate>"
                + "<enclosure url=\"http://n/2.jpg\" type=\"image/jpeg\" length=\"1\"/></item>"
                + "<item><title>Derde</title><link>http://n/3</link><enclosure url=\"http://n/3.mp3\" type=\"audio/mpeg\"/></item>"
                + "</channel></rss>"), "rss");
        assertEquals("Lokaal", channel.getTitle());
        List<Message> messages = channel.getMessages();
        assertEquals(3, messages.size());
        assertMessage(messages.get(0), "Eerste", "http://n/1", shown("2026-12-12T08:00:00Z"), "http://n/1.png");
        assertEquals("Een", messages.get(0).getDescription());
        // "11 Dec 2026 07:30 +0100", with no weekday and no seconds, is 06:30 UTC.
        assertMessage(messages.get(1), "Tweede", "http://n/2", shown("2026-12-11T06:30:00Z"), "http://n/2.jpg");
        // neither a date nor a thumbnail carries over from the item before
        assertMessage(messages.get(2), "Derde", "http://n/3", "", null);
    }

    @Test
    public void atomEntriesTakeLinkAndThumbnailFromTypedLinks() {
        // The feed's own alternate link and updated date become the channel's link and date. The
        // first entry's enclosure link typed text/jpeg gives its thumbnail, the second entry's
        // link has no rel, and the third has neither an updated date nor content.
        Channel channel = AndroidSaxFeedParser.parse(serve("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>A</title>"
                + "<link href=\"http://a/\" rel=\"alternate\" type=\"text/html\"/><updated>2026-12-12T10:00:00Z</updated>"
                + "<entry><title>Een</title><updated>2026-12-12T09:15:00+01:00</updated><content>Tekst</content>"
                + "<link rel=\"alternate\" type=\"text/html\" href=\"http://a/1\"/>"
                + "<link rel=\"enclosure\" type=\"text/jpeg\" href=\"http://a/1.jpg\"/></entry>"
                + "<entry><title>Twee</title><updated>2026-12-10T10:00:00Z</updated>"
                + "<link type=\"text/html\" href=\"http://a/2\"/></entry>"
                + "<entry><title>Drie</title><link href=\"http://a/3\" rel=\"alternate\" type=\"text/html\"/></entry></feed>"), "atom");
        assertEquals("http://a/", channel.getLink());
        assertEquals(shown("2026-12-12T10:00:00Z"), channel.getDate());
        List<Message> messages = channel.getMessages();
        assertEquals(3, messages.size());
        // an href before its type is read all the same, and nothing carries over from the entry before
        assertMessage(messages.get(2), "Drie", "http://a/3", "", null);
        assertNull(messages.get(2).getDescription());
        // "2026-12-12T09:15:00+01:00" is 08:15 UTC.
        assertMessage(messages.get(0), "Een", "http://a/1", shown("2026-12-12T08:15:00Z"), "http://a/1.jpg");
        assertEquals("Tekst", messages.get(0).getDescription());
        assertEquals("Twee", messages.get(1).getTitle());
        assertEquals("http://a/2", messages.get(1).getLink());
        assertEquals(shown("2026-12-10T10:00:00Z"), messages.get(1).getDate());
    }

    @Test
    public void rssAtomKeepsCDataWholeForItemsAndEntries() {
        // In the rssatom type, a CDATA title keeps its markup as plain text, and content:encoded
        // gives the description. A media:content url, even with a nested media:title, gives the
        // thumbnail. The second item's image enclosure lists type before url.
        List<Message> items = parse("rssatom", "<rss xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Buiten</title>"
                + "<item><title><![CDATA[Kop & <b>staart</b>]]></title><link>http://c/1</link>"
                + "<content:encoded><![CDATA[<p>Heel <i>verhaal</i></p>]]></content:encoded>"
                + "<pubDate>Sat, 12 Dec 2026 08:00:00 GMT</pubDate>"
                + "<media:content url=\"http://c/1.jpg\"><media:title>Foto</media:title></media:content></item>"
                + "<item><title>Tweede</title><link>http://c/2</link><description><![CDATA[kort]]></description>"
                + "<enclosure type=\"image/png\" url=\"http://c/2.png\"/></item></channel></rss>");
        assertEquals(2, items.size());
        assertMessage(items.get(0), "Kop & <b>staart</b>", "http://c/1", shown("2026-12-12T08:00:00Z"), "http://c/1.jpg");
        assertEquals("<p>Heel <i>verhaal</i></p>", items.get(0).getDescription());
        assertMessage(items.get(1), "Tweede", "http://c/2", "", "http://c/2.png");
        assertEquals("kort", items.get(1).getDescription());

        // The same type also reads Atom entries: the rel="self" link is skipped in favour of the
        // link without rel, and a CDATA summary becomes the description.
        List<Message> entries = parse("rssatom", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Feed</title>"
                + "<entry><title>Een</title><link rel=\"self\" href=\"http://c/self\"/><link href=\"http://c/e1\"/>"
                + "<summary><![CDATA[Samen <vatting>]]></summary><updated>2026-12-12T08:00:00Z</updated></entry>"
                + "<entry><title>Twee</title><link rel=\"alternate\" href=\"http://c/e2\"/></entry></feed>");
        assertEquals(2, entries.size());
        assertMessage(entries.get(0), "Een", "http://c/e1", shown("2026-12-12T08:00:00Z"), null);
        assertEquals("Samen <vatting>", entries.get(0).getDescription());
        assertEquals("http://c/e2", entries.get(1).getLink());
    }

    @Test
    public void twitterEntriesTakeImagesFromImageLinks() {
        // Twitter entries take their link from the text/html link and their thumbnail from an
        // image/png link; the third has its href before its type and has no date.
        List<Message> messages = parse("twitter", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>T</title>"
                + "<entry><title>tweet 1</title><updated>2026-12-12T08:00:00Z</updated>"
                + "<link type=\"text/html\" href=\"http://t/1\"/><link type=\"image/png\" href=\"http://t/1.png\"/></entry>"
                + "<entry><title>tweet 2</title><updated>2026-12-12T09:00:00Z</updated><content>twee</content>"
                + "<link type=\"text/html\" href=\"http://t/2\"/></entry>"
                + "<entry><title>tweet 3</title><link href=\"http://t/3\" type=\"text/html\"/></entry></feed>");
        assertEquals(3, messages.size());
        assertMessage(messages.get(2), "tweet 3", "http://t/3", "", null);
        assertNull(messages.get(2).getDescription());
        assertMessage(messages.get(0), "tweet 1", "http://t/1", shown("2026-12-12T08:00:00Z"), "http://t/1.png");
        assertEquals("http://t/2", messages.get(1).getLink());
        assertEquals(shown("2026-12-12T09:00:00Z"), messages.get(1).getDate());
    }

    @Test
    public void rssExtraReadsUtf8TextRight() {
        List<Message> messages = parse("rssextra", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>"
                + "<title>buiten item</title>"
                + "<item><title>Caf\u00e9 \u20ac5</title><link>http://e/1</link><description>Pr\u00eat</description>"
                + "<pubDate>Sat, 12 Dec 2026 08:00:00 GMT</pubDate></item>"
                + "<item><title>Tweede</title><link>http://e/2</link></item></channel></rss>");
        assertEquals(2, messages.size());
        assertMessage(messages.get(0), "Caf\u00e9 \u20ac5", "http://e/1", shown("2026-12-12T08:00:00Z"), null);
        assertEquals("Pr\u00eat", messages.get(0).getDescription());
        assertEquals("Tweede", messages.get(1).getTitle());
    }

    @Test
    public void unknownTypeGivesNullAndUnreachableFeedThrows() {
        // An unknown type gives null.
        assertNull(AndroidSaxFeedParser.parse(server.url("/feed"), "podcast"));
        // Once the server is stopped the address is unreachable, and every known type must throw
        // an unchecked exception instead of returning.
        server.stop();
        for (String type : new String[] {"rss", "atom", "rssatom", "twitter", "rssextra"}) {
            try {
                AndroidSaxFeedParser.parse(server.url("/feed"), type);
                fail(type + " should fail on an unreachable address");
            } catch (RuntimeException expected) {
            }
        }
    }
}
