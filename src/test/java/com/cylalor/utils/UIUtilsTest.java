/*
 * Robolectric tests that pin down the date and text helpers of UIUtils: the age text for a
 * yyyy-MM-dd birth date, the reformatting of ISO timestamps and dotted dates, the past-or-future
 * check, and taking a video id out of an embed snippet. Every date is built from the current
 * clock, so each case holds on whatever day the suite runs.
 */
package com.cylalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {
    private final UIUtils mUtils = new UIUtils();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Today's date moved back by whole years and then by dayShift days, written as yyyy-MM-dd with
     * Locale.US so the digits stay ASCII.
     */
    private static String yearsAgo(int years, int dayShift) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -years);
        cal.add(Calendar.DAY_OF_MONTH, dayShift);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    @Test
    public void ageCountsABirthdayOnlyOnceItHasCome() {
        assertEquals("30 years", mUtils.getAge(mContext, yearsAgo(30, 0)));
        // yearsAgo(30, 1) gives a birth date one day later than 30 years ago, so the 30th birthday
        // is tomorrow and the age is still 29.
        assertEquals("29 years", mUtils.getAge(mContext, yearsAgo(30, 1)));
    }

    @Test
    public void ageWordFollowsThePluralRule() {
        // A shift of -1 day puts each birthday just past. 21 takes the singular word, while 23 and
        // 11 take "years".
        assertEquals("21 year", mUtils.getAge(mContext, yearsAgo(21, -1)));
        assertEquals("23 years", mUtils.getAge(mContext, yearsAgo(23, -1)));
        assertEquals("11 years", mUtils.getAge(mContext, yearsAgo(11, -1)));
        assertEquals("year", mContext.getString(com.cylalor.R.string.year_1));
    }

    @Test
    public void formattedDatesInBothFormsAndUnparsableInput() {
        String iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(0));
        String local = new SimpleDateFormat("dd.MM   kk:mm", Locale.US).format(new Date(0));
        // Both sides format the epoch in the JVM's default zone, so the expected text matches in
        // any zone. The short form is the first five characters, the day and month.
        assertEquals(local.substring(0, 5), mUtils.getFormattedDate(iso, true));
        assertEquals(local, mUtils.getFormattedDate(iso, false));
        assertEquals("not a date", mUtils.getFormattedDate("not a date", true));

        // The one-argument overload turns dd.MM.yyyy into yyyy-MM-dd and returns a slash-separated
        // date unchanged.
        assertEquals("1990-04-07", mUtils.getFormattedDate("07.04.1990"));
        assertEquals("1990/04/07", mUtils.getFormattedDate("1990/04/07"));
    }

    @Test
    public void isBeforeTellsFutureDatesAndTakesBadInputAsFuture() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        // A margin of one hour either side keeps each case clear of the time that passes between
        // formatting and the call.
        assertTrue(mUtils.isBefore(iso.format(new Date(System.currentTimeMillis() + 3_600_000))));
        assertFalse(mUtils.isBefore(iso.format(new Date(System.currentTimeMillis() - 3_600_000))));
        assertTrue(mUtils.isBefore("garbage"));
    }

    @Test
    public void movieTagIsTheElevenCharactersAfterTheEmbedPath() {
        // The expected id is the eleven characters after /embed/, ending before the ?rel query.
        assertEquals("dQw4w9WgXcQ", mUtils.getMovieTag(
                "<iframe src=\"https://www.youtube.com/embed/dQw4w9WgXcQ?rel=0\"></iframe>"));
    }
}
