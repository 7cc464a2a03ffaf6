/*
 * Parses an Atom feed into a Channel. It registers android.sax listeners on the Atom-namespaced
 * element tree, then streams the feed from RestClient as UTF-8. Feed-level title, subtitle,
 * updated date and text/html link go onto the channel. Each entry's title, content, updated date
 * and links fill one shared Message, which is copied into a list when the entry ends. The list is
 * handed to the channel only when the root feed element closes, and all listeners must be
 * registered before Xml.parse runs.
 */
package com.lorvevan.mijnkrantjes.rss.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorvevan.mijnkrantjes.rest.RestClient;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.rss.Message;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class AtomParser implements BaseParser {

    protected static final String FEED = "feed";
    protected static final String FEED_TITLE = "title";
    protected static final String FEED_SUBTITLE = "subtitle";
    protected static final String FEED_UPDATED = "updated";
    protected static final String FEED_ID = "id";
    protected static final String FEED_LINK = "link";

    protected static final String ENTRY = "entry";
    protected static final String ENTRY_TITLE = "title";
    protected static final String ENTRY_PUBLISHED = "published";
    protected static final String ENTRY_UPDATED = "updated";
    protected static final String ENTRY_ID = "id";
    protected static final String ENTRY_LINK = "link";
    protected static final String ENTRY_CONTENT = "content";
    protected static final String ENTRY_AUTHOR = "author";
    protected static final String ENTRY_AUTHOR_NAME = "name";
    protected static final String ENTRY_AUTHOR_URI = "uri";

    protected static final String NAMESPACE_ATOM = "http://www.w3.org/2005/Atom";

    @Override
    public Channel parse(final String feedUrl, final String channelType) {
        // The type passed in becomes the channel's type, and every other field starts unset.
        final Channel currentChannel = new Channel(channelType);
        final ArrayList<Message> messages = new ArrayList<Message>();
        // One mutable message is reused for every entry; a copy is added at each entry end and the
        // message is then cleared, so a later entry keeps none of the previous entry's values.
        final Message currentMessage = new Message();

        RootElement root = new RootElement(NAMESPACE_ATOM, FEED);
        // Attaches the collected list when the feed element closes, after every entry's end
        // listener has already run.
        root.setEndElementListener(new EndElementListener() {
            public void end() {
                currentChannel.setMessages(messages);
            }
        });

        root.getChild(NAMESPACE_ATOM, FEED_TITLE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setTitle(body);
            }
        });

        // Only a link whose type attribute is text/html sets the channel link. A link with no
        // attributes, or with no type of text/html, leaves it unset. The href is looked up by
        // name, not by the index i.
        root.getChild(NAMESPACE_ATOM, FEED_LINK).setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                if(attributes == null || attributes.getLength() <= 0) {
                    return;
                }
                for(int i=0; i<attributes.getLength(); i++) {
                    if(attributes.getLocalName(i).equals("type") && attributes.getValue(i).equals("text/html")) {
                        currentChannel.setLink(attributes.getValue("href"));
                        break;
                    }
                }
            }
        });

        // The feed's updated text goes through Channel.setDate(String); if several appear, the
        // last one read wins.
        root.getChild(NAMESPACE_ATOM, FEED_UPDATED).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentChannel.setDate(body);
            }
        });

        root.getChild(NAMESPACE_ATOM, FEED_SUBTITLE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                currentChannel.setSubtitle(body);
            }
        });

        Element entry = root.getChild(NAMESPACE_ATOM, ENTRY);
        // Copying before clearing matters: adding currentMessage itself would put the same object
        // in the list for every entry, and the clear would then blank them all.
        entry.setEndElementListener(new EndElementListener() {
            public void end() {
                messages.add(currentMessage.copy());
                currentMessage.clear();
            }
        });

        entry.getChild(NAMESPACE_ATOM, ENTRY_TITLE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentMessage.setTitle(body);
            }
        });

        // The content text becomes the message description. An entry without content keeps the
        // value left by the previous clear.
        entry.getChild(NAMESPACE_ATOM, ENTRY_CONTENT).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentMessage.setDescription(body);
            }
        });

        entry.getChild(NAMESPACE_ATOM, ENTRY_ID).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // not used in the model at the moment
            }
        });

        // Published dates are read but dropped, so a message's date comes only from its updated
        // element.
        entry.getChild(NAMESPACE_ATOM, ENTRY_PUBLISHED).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // not used in the model at the moment
            }
        });

        entry.getChild(NAMESPACE_ATOM, ENTRY_UPDATED).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                currentMessage.setDate(body);
            }
        });

        // Picks the HTML link or a "text/jpeg" thumbnail from the link's href.
        entry.getChild(NAMESPACE_ATOM, ENTRY_LINK).setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                if(attributes == null || attributes.getLength() <= 0) {
                    return;
                }
                // Only type attributes are checked, and the loop stops at the first one that is
                // text/html or text/jpeg. Any other type, or a link with no type, sets nothing.
                // For example, type="text/html" href="a" sets the message link to a.
                for(int i=0; i<attributes.getLength(); i++) {
                    if(attributes.getLocalName(i).equals("type")) {
                        if(attributes.getValue(i).equals("text/html")) {
                            currentMessage.setLink(attributes.getValue("href"));
                            break;
                        } else if(attributes.getValue(i).equals("text/jpeg")) {
                            currentMessage.setThumbnail(attributes.getValue("href"));
                            break;
                        }
                    }
                }
            }
        });

        Element author = entry.getChild(ENTRY_AUTHOR);
        author.getChild(NAMESPACE_ATOM, ENTRY_AUTHOR_NAME).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // not handled at the moment
            }
        });
        author.getChild(NAMESPACE_ATOM, ENTRY_AUTHOR_URI).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // not handled at the moment
            }
        });

        // Fetch and parse failures are both rethrown unchecked, so a failed parse never returns a
        // partly filled channel.
        try {
            Xml.parse(RestClient.getFeedInputStream(feedUrl), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return currentChannel;
    }
}
