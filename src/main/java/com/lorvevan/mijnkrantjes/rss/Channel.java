/*
 * Holds one feed channel: its metadata, the list of parsed messages, and the database id and Uri
 * it maps to. Parsers fill it through the setters. It moves between Android components as a
 * Parcelable, and the Parcel constructor and writeToParcel must keep the same field order.
 * parseValues turns it into ContentValues for storage. The date is kept as a GregorianCalendar but
 * is only given out as a formatted string, and channels sort by title through compareTo.
 */
package com.lorvevan.mijnkrantjes.rss;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvevan.mijnkrantjes.datastore.ChannelProvider;
import com.lorvevan.mijnkrantjes.utils.DateUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class Channel implements Parcelable, Comparable<Channel> {

    /**
     * KEY_CHANNEL_TYPE and KEY_CHANNEL_TITLE hold the same text as the keys parseValues writes for
     * the type and the title.
     */
    public final static String  KEY_CHANNEL_TYPE                = "KEY_CHANNEL_TYPE";
    public final static String  KEY_CHANNEL_URL                 = "KEY_CHANNEL_URL";
    public final static String  KEY_CHANNEL_TITLE               = "KEY_CHANNEL_TITLE";

    public final static String  KEY_CHANNEL_PARCEL              = "KEY_CHANNEL_PARCEL";

    public final static Parcelable.Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * Stays -1 until setId is called. parseUri builds the Uri from whatever id is set, so without
     * setId the Uri ends in /-1.
     */
    private long id = -1;                               // database id
    private String title;
    private String subtitle;
    private String copyright;
    private String link;
    private String language;
    private String description;
    private GregorianCalendar date;
    private String channelType;
    private boolean isFavorite;
    /**
     * Starts as an empty list so that readTypedList in the Parcel constructor has a list to fill.
     * setMessages swaps in the given list object instead of this one.
     */
    private ArrayList<Message> messages = new ArrayList<Message>();
    private Uri uri;                                    // default location where this object can be found in the DB

    private String newsPaperTitle;                      // newspaper title
    /**
     * Stays 0 if never set, and is parcelled and stored exactly as given.
     */
    private int logoDrawableId;                         // resource id of the logo to display

    public Channel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two methods would shift every later read.
     */
    public Channel(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.copyright = in.readString();
        this.link = in.readString();
        this.language = in.readString();
        this.description = in.readString();
        // date and uri were written with writeValue, so they are read back with readValue and
        // cast, and either may come back null.
        this.date = (GregorianCalendar) in.readValue(ClassLoader.getSystemClassLoader());
        this.channelType = in.readString();
        boolean[] fav = new boolean[1];
        in.readBooleanArray(fav);
        // The favorite flag was written as a one-element boolean array, so it is read back into
        // one and unpacked.
        this.isFavorite = fav[0];
        in.readTypedList(this.messages, Message.CREATOR);
        this.uri = (Uri) in.readValue(ClassLoader.getSystemClassLoader());
        this.newsPaperTitle = in.readString();
        this.logoDrawableId = in.readInt();
    }

    public Channel(String channelType) {
        this.channelType = channelType;
    }

    public Channel(String channelType, String title) {
        this.channelType = channelType;
        this.title = title;
    }

    public Channel(String channelType, String title, String link) {
        this.channelType = channelType;
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link ){
        this.link = link;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
    }

    /**
     * Formats with DateUtils.DATE_FORMATTER. A channel with no date gives an empty string, and
     * parseValues stores that string.
     */
    public String getDate() {
        return date != null ? DateUtils.DATE_FORMATTER.format(date.getTime()) : "";
    }

    /**
     * The string is parsed as an RFC 822 date, or as RFC 3339 as the Atom "updated" values that
     * AtomParser routes here are written.
     */
    public void setDate(String date) {
        this.date = DateUtils.parseRfc822DateStringToGregorianCalendar(date);
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public void setFavorite(boolean aFavorite)
    {
        this.isFavorite = aFavorite;
    }

    public boolean isFavorite()
    {
        return this.isFavorite;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLogoDrawableId(int logoDrawableId)
    {
        this.logoDrawableId = logoDrawableId;
    }

    public int getLogoDrawableId()
    {
        return this.logoDrawableId;
    }

    /**
     * Appends the current id to ChannelProvider.CONTENT_URI, so id 42 gives CONTENT_URI/42.
     */
    public void parseUri()
    {
        this.uri = Uri.parse(ChannelProvider.CONTENT_URI + "/" + this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.copyright);
        dest.writeString(this.link);
        dest.writeString(this.language);
        dest.writeString(this.description);
        dest.writeValue(this.date);
        dest.writeString(this.channelType);
        // Wraps the boolean in a one-element array, which readBooleanArray in the Parcel
        // constructor expects.
        dest.writeBooleanArray(new boolean[]{this.isFavorite});
        dest.writeTypedList(this.messages);
        dest.writeValue(this.uri);
        dest.writeString(this.newsPaperTitle);
        dest.writeInt(this.logoDrawableId);
    }

    public long getId()
    {
        return this.id;
    }

    public void setId(long aId)
    {
        this.id = aId;
    }

    /**
     * Builds the column values for storing this channel. The id, uri and messages are not
     * included. The date goes in as the formatted text from getDate, so an unset date is stored as
     * an empty string.
     */
    public ContentValues parseValues()
    {
        ContentValues values = new ContentValues();

        values.put("KEY_NEWSPAPER_TITLE", this.newsPaperTitle);
        values.put("KEY_CHANNEL_TITLE", this.getTitle());
        values.put("KEY_CHANNEL_SUBTITLE", this.getSubtitle());
        values.put("KEY_CHANNEL_COPYRIGHT", this.getCopyright());
        values.put("KEY_CHANNEL_LINK", this.getLink());
        values.put("KEY_CHANNEL_LANGUAGE", this.getLanguage());
        values.put("KEY_CHANNEL_DESCRIPTION", this.getDescription());
        values.put("KEY_CHANNEL_TYPE", this.getChannelType());
        values.put("KEY_CHANNEL_DATE", this.getDate());
        values.put("KEY_CHANNEL_ISFAVORITE", this.isFavorite());
        values.put("KEY_CHANNEL_LOGO", this.getLogoDrawableId());

        return values;
    }

    public void setUri(Uri aUri)
    {
        this.uri = aUri;
    }

    public Uri getUri()
    {
        return this.uri;
    }

    public void setNewsPaperTitle(String aNewsPaperTitle)
    {
        this.newsPaperTitle = aNewsPaperTitle;
    }

    public String getNewsPaperTitle()
    {
        return this.newsPaperTitle;
    }

    /**
     * Orders channels by title with the case-sensitive String.compareTo. A null other channel
     * makes this one compare greater.
     */
    @Override
    public int compareTo(Channel another) {
        return another != null ? this.title.compareTo(another.getTitle()) : 1;
    }
}
