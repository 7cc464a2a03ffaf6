/*
 * Carries a newspaper's title, logo resource id and channel list between screens. writeToParcel
 * writes a string, an int and a typed list, and the Parcel constructor must read them back in that
 * same order, or the values land in the wrong fields. Each channel is written and rebuilt through
 * Channel's own Parcelable code.
 */
package com.lorvevan.mijnkrantjes.rss;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A newspaper with its logo and channels, passed to the channel screen as a Parcelable.
 */
public class NewsPaper implements Parcelable {

    public final static Parcelable.Creator<NewsPaper> CREATOR = new Creator<NewsPaper>() {
        @Override
        public NewsPaper createFromParcel(Parcel source) {
            return new NewsPaper(source);
        }

        @Override
        public NewsPaper[] newArray(int size) {
            return new NewsPaper[size];
        }
    };

    private String title;
    private int logoDrawableId;                         // resource id of the logo to display
    /**
     * Created here so getChannels never returns null and so the Parcel constructor has a list to
     * fill. Callers add channels to the returned list directly.
     */
    private ArrayList<Channel> channels = new ArrayList<Channel>();

    public NewsPaper() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public NewsPaper(Parcel in) {
        this.title = in.readString();
        this.logoDrawableId = in.readInt();
        // readTypedList fills the existing list, using Channel.CREATOR to build each element.
        in.readTypedList(this.channels, Channel.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogoDrawableId(int logoDrawableId)
    {
        this.logoDrawableId = logoDrawableId;
    }

    public int getLogoDrawableId()
    {
        return this.logoDrawableId;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.logoDrawableId);
        dest.writeTypedList(this.channels);
    }
}
