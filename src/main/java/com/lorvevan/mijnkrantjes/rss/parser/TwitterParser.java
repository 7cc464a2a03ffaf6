/*
 * Parses an Atom feed from a URL into a Channel holding one Message per entry, by building an
 * android.sax element tree and attaching listeners that fill shared state. The channel, the
 * message list and a single reusable Message are captured by those listeners: entry fields land in
 * that message, and closing an entry stores a copy of it and then clears it. The list is attached
 * to the channel only when the root feed element closes, after which parse returns the channel.
 * Any failure while fetching or parsing surfaces as a RuntimeException.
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

/**
 * 
 * Feed parser for Twitter Atom feeds
 *
 */
public class TwitterParser extends AtomParser {

	/** The namespace twitter. */
	final static String NAMESPACE_TWITTER = "http://api.twitter.com";
	
	/** The namespace georss. */
	final static String NAMESPACE_GEORSS = "http://www.georss.org/georss";
	
	/** The entry twitter place. */
	protected final static String ENTRY_TWITTER_PLACE = "place";
	
	/** The entry twitter source. */
	protected final static String ENTRY_TWITTER_SOURCE = "source";
	
	/**
	 * Parses the feed.
	 *
	 * @param feedUrl the feed url
	 * @param channelType the channel type
	 * @return the channel
	 */
	public Channel parse(final String feedUrl, String channelType) {
		final Channel currentChannel = new Channel(channelType);
		final ArrayList<Message> messages = new ArrayList<Message>();
		// This single Message collects the fields of whichever entry is open, so each finished
		// entry is copied out and the message cleared before the next one.
		final Message currentMessage = new Message();
		// Only a document whose root is feed in the Atom namespace reaches these listeners.
		// Because android.sax matches by element path, feed/title and feed/entry/title go to
		// different listeners below.
		RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");
		
		root.setEndElementListener(new EndElementListener(){
			public void end() {
				// Runs after the whole feed has been read, so the channel receives the list only
				// once every entry has been appended.
				currentChannel.setMessages(messages);
		}});

		Element channelTitle = root.getChild("http://www.w3.org/2005/Atom", "title");
		channelTitle.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentChannel.setTitle(body);
		}});

		Element channelLink = root.getChild("http://www.w3.org/2005/Atom", "link");
		channelLink.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				// The first attribute whose local name is type and whose value is exactly
				// text/html selects the link, and its href is read by qualified name. A link
				// without that type leaves the channel link unchanged, while a later matching link
				// overwrites an earlier one.
				if(attributes != null && attributes.getLength() > 0){
					for(int i = 0; i < attributes.getLength(); i++){
						if(attributes.getLocalName(i).equals("type")){
							if(attributes.getValue(i).equals("text/html")){
								currentChannel.setLink(attributes.getValue("href"));
								break;
							}
						}
					}
				}
		}});
		
		Element channelUpdated = root.getChild("http://www.w3.org/2005/Atom", "updated");
		channelUpdated.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentChannel.setDate(body);
		}});

		Element channelSubTitle = root.getChild("http://www.w3.org/2005/Atom", "subtitle");
		channelSubTitle.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentChannel.setSubtitle(body);
		}});
		
		Element itemEntry = root.getChild("http://www.w3.org/2005/Atom", "entry");
		itemEntry.setEndElementListener(new EndElementListener(){
			public void end() {
				// Copying before clearing matters because the one message object is reused.
				// Storing that object itself would leave every list slot pointing at a single
				// instance that is cleared after each entry.
				messages.add(currentMessage.copy());
				currentMessage.clear();
		}});
		
		Element messageTitle = itemEntry.getChild("http://www.w3.org/2005/Atom", "title");
		messageTitle.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentMessage.setTitle(body);
		}});

		Element messageDescription = itemEntry.getChild("http://www.w3.org/2005/Atom", "content");
		messageDescription.setEndTextElementListener(new EndTextElementListener (){
			public void end (String body) {
				currentMessage.setDescription(body);
		}});

		Element messageId = itemEntry.getChild("http://www.w3.org/2005/Atom", "id");
		messageId.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
		}});

		Element messagePublished = itemEntry.getChild("http://www.w3.org/2005/Atom", "published");
		messagePublished.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
		}});

		// Inside an entry, updated supplies the message date; the feed-level updated above goes to
		// the channel instead.
		Element messageDate = itemEntry.getChild("http://www.w3.org/2005/Atom", "updated");
		messageDate.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				currentMessage.setDate(body);
		}});
		
		Element messageLink = itemEntry.getChild("http://www.w3.org/2005/Atom", "link");
		// As with the channel link, the URL is taken from the href of the link whose type matches.
		messageLink.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				if(attributes != null && attributes.getLength() > 0){
					for(int i = 0; i < attributes.getLength(); i++){
						if(attributes.getLocalName(i).equals("type")){
							if(attributes.getValue(i).equals("text/html")){
								currentMessage.setLink(attributes.getValue("href"));
								break;
							} else if(attributes.getValue(i).contains("image/")){
								// Any type containing image/, for example image/png, stores the
								// same href as both the image and the thumbnail. Other types, such
								// as application/atom+xml, are ignored.
								currentMessage.setImage(attributes.getValue("href"));
								currentMessage.setThumbnail(attributes.getValue("href"));
								break;
							}
						}
					}
				}
		}});
		
		Element messageAuthor = itemEntry.getChild("author");
		Element messageAuthorName = messageAuthor.getChild("http://www.w3.org/2005/Atom", "name");
		messageAuthorName.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
		}});

		Element messageAuthorURI = messageAuthor.getChild("http://www.w3.org/2005/Atom", "uri");
		messageAuthorURI.setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
		}});

		Element twitterSource = itemEntry.getChild(NAMESPACE_TWITTER, ENTRY_TWITTER_SOURCE);
		twitterSource.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
		}});
		
		Element twitterPlace = itemEntry.getChild(NAMESPACE_TWITTER, ENTRY_TWITTER_PLACE);
		twitterPlace.setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
		}});
		
		
		try {
			// The feed is fetched and decoded as UTF-8, and the root's content handler drives
			// every listener set up above. Parsing runs before this call returns, so the channel
			// is filled in by the time it is returned.
			Xml.parse(RestClient.getFeedInputStream(feedUrl), Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (Exception e) {
			// Network and SAX errors are wrapped unchecked, so callers see a RuntimeException
			// whose cause is the original exception.
			throw new RuntimeException(e);
		}
		return currentChannel;

	}

}
