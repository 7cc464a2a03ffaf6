/*
 * Tests the Message model and the text helpers beneath it, run under Robolectric, which supplies
 * Parcel off the device. One test copies a message, changes the original, and checks that the copy
 * and its parcel round trip keep the first values. Another checks that RFC 822 and ISO 8601 forms
 * of one instant parse alike, and that null or unreadable dates give null or an empty date. The
 * last checks that StringUtils.convertToUTF8 undoes UTF-8 bytes read as Latin-1.
 */
package com.lorvevan.mijnkrantjes.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.lorvevan.mijnkrantjes.utils.DateUtils;
import com.lorvevan.mijnkrantjes.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message model the parsers fill and the screens pass on, and the text rules under it. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndDatesTest {

    @Test
    public void messageSurvivesCopyAndParcelIndependently() {
        Message message = new Message();
        message.setTitle("Titel");
        message.setLink("http://n/1");
        message.setDescription("<p>Tekst</p>");
        message.setDate("Sat, 12 Dec 2026 08:00:00 GMT");
        message.setThumbnail("http://n/1.png");
        message.setImage("http://n/1-groot.png");

        Message copy = message.copy();
        // Changing the original after copying makes the test pass only if setters on one message
        // don't reach the other.
        message.setTitle("Volgende");
        message.setDate("Fri, 11 Dec 2026 08:00:00 GMT");
        Parcel parcel = Parcel.obtain();
        copy.writeToParcel(parcel, 0);
        // Rewinding is needed, or createFromParcel would start reading past the written data.
        parcel.setDataPosition(0);
        Message read = Message.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        for (Message m : new Message[] {copy, read}) {
            assertEquals("Titel", m.getTitle());
            assertEquals("http://n/1", m.getLink());
            assertEquals("<p>Tekst</p>", m.getDescription());
            // setDate stores the date reformatted, so the expected text goes through the same
            // parse and format instead of the raw header string.
            assertEquals(DateUtils.DATE_FORMATTER.format(
                    DateUtils.parseRfc822DateStringToGregorianCalendar("12 Dec 2026 08:00 GMT").getTime()), m.getDate());
            assertEquals("http://n/1.png", m.getThumbnail());
        }
        Parcel again = Parcel.obtain();
        read.writeToParcel(again, 0);
        again.setDataPosition(0);
        // Image has no getter check here, so the re-written parcel is read in order: five entries
        // are skipped, the fourth as a value, and the sixth must be the image.
        again.readString();
        again.readString();
        again.readString();
        again.readValue(null);
        again.readString();
        assertEquals("http://n/1-groot.png", again.readString());
        again.recycle();
    }

    @Test
    public void feedDatesParseToTheSameInstantWhateverTheLocale() {
        // A Dutch default locale would reject the English day and month names if parsing followed
        // the default locale.
        Locale.setDefault(new Locale("nl", "NL"));
        long instant = DateUtils.parseRfc822DateStringToGregorianCalendar("Sat, 12 Dec 2026 08:00:00 GMT").getTimeInMillis();
        // Each form names 08:00 UTC: 09:00 at +0100 minus one hour, 03:00 EST plus five hours.
        for (String form : new String[] {"Sat, 12 Dec 2026 09:00:00 +0100", "12 Dec 2026 03:00 EST",
                "Sat, 12 Dec 2026 08:00 GMT", "2026-12-12T09:00:00+01:00", "2026-12-12T08:00:00.000Z"}) {
            assertEquals(form, instant, DateUtils.parseRfc822DateStringToGregorianCalendar(form).getTimeInMillis());
        }
        assertNull(DateUtils.parseRfc822DateStringToGregorianCalendar(null));
        assertNull(DateUtils.parseRfc822DateStringToGregorianCalendar("gisteren"));
        Message message = new Message();
        message.setDate("gisteren");
        assertEquals("", message.getDate());
    }

    @Test
    public void misdecodedUtf8ComesBackAsMeant() {
        // é is two UTF-8 bytes; read as ISO-8859-1 they become two wrong characters, which
        // convertToUTF8 must turn back into one.
        String misread = new String("\u00e9".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        assertEquals("\u00e9", StringUtils.convertToUTF8(misread));
    }
}
