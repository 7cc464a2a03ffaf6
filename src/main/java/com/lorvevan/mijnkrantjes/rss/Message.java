package com.lorvevan.mijnkrantjes.rss;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvevan.mijnkrantjes.utils.DateUtils;

import java.util.GregorianCalendar;

/**
 * One feed message, filled by the parsers and passed between screens as a Parcelable.
 */
public class Message implements Parcelable {

    public final static Parcelable.Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    private String title;
    private String link;
    private String description;
    private GregorianCalendar date;
    private String thumbnail;
    private String image;

    public Message() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Message(Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
        this.description = in.readString();
        // writeValue stored the calendar as a Serializable, or a null marker, so a null date comes
        // back null.
        this.date = (GregorianCalendar) in.readValue(ClassLoader.getSystemClassLoader());
        this.thumbnail = in.readString();
        this.image = in.readString();
    }

    /**
     * The parsers reuse one Message per feed, so each finished item is stored as a copy.
     */
    public Message copy() {
        Message copy = new Message();
        copy.title = this.title;
        copy.link = this.link;
        copy.description = this.description;
        // The calendar is mutable and so cloned; the strings are immutable and shared.
        copy.date = this.date != null ? (GregorianCalendar) this.date.clone() : null;
        copy.thumbnail = this.thumbnail;
        copy.image = this.image;
        return copy;
    }

    /**
     * Empties every field, so a parser that reuses one Message starts each entry without the last
     * one's values.
     */
    public void clear() {
        title = link = description = thumbnail = image = null;
        date = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns an empty string, never null, when no date is set.
     */
    public String getDate() {
        // Example: 5 March 2014 at 14:07 in the device's time zone gives "05-03-2014 14:07".
        return date != null ? DateUtils.DATE_FORMATTER.format(date.getTime()) : "";
    }

    /**
     * The string is parsed as an RFC 822 date, or as RFC 3339 as Atom "updated" values are written.
     */
    public void setDate(String date) {
        // Text in none of the date forms sets the date to null, clearing an earlier one.
        this.date = DateUtils.parseRfc822DateStringToGregorianCalendar(date);
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; a field added here must be read there at
        // the same place.
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.description);
        // writeValue accepts null, so a message without a date can still be parcelled.
        dest.writeValue(this.date);
        dest.writeString(this.thumbnail);
        dest.writeString(this.image);
    }
}
