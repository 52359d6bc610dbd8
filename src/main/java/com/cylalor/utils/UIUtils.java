/*
 * Stateless helpers for screens: building dialogs, hiding the keyboard, loading images through the
 * ImageLoader singleton, reshaping date strings and computing display text such as age and
 * distance. The timestamp helpers all parse the same pattern with milliseconds and a numeric zone
 * offset. On a parse failure they fall back to the raw input, or to true for isBefore. Image
 * methods rely on ImageLoader having been initialised before they are called. getDistance reads
 * the current location from LikesApp at call time rather than taking it as an argument.
 */
package com.cylalor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.cylalor.R;
import com.cylalor.application.LikesApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UIUtils {

    /**
     * Prefix that getMovieTag searches for; the characters right after it are returned.
     */
    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    /**
     * The dialog is returned unshown. It cannot be cancelled by the back key or an outside touch,
     * so the caller must both show and dismiss it.
     */
    public ProgressDialog createProgressDialog(Context ctx) {
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(ctx.getString(R.string.dialog_loading));

        return pd;
    }

    /**
     * The focus and window token checks stop a call with no focused view; flag 0 asks for an
     * unconditional hide.
     */
    public void hideSoftKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText() && context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Not cancellable, so the single neutral OK button is the only way out and the listener, if
     * given, runs on that click.
     */
    public void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNeutralButton(context.getString(R.string.dialog_ok), listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void loadImage(String imagePath, ImageView iv) {
        ImageLoader.getInstance().displayImage(imagePath, iv);
    }

    /**
     * Computes whole years from a yyyy-MM-dd birth date to today and returns it as text via
     * getYear. One year is subtracted when this year's birthday has not yet come: for a year gap
     * of 30 with birth month equal to the current month and birth day 15 against today's 10, the
     * age becomes 29. An unparsable or null date returns an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public String getAge(Context context, String dateVal) {
        int age = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date convertedDate = dateFormat.parse(dateVal);
            Calendar cal = Calendar.getInstance();

            // Today's fields are read before cal is reset to the birth date, because setTime
            // overwrites the same Calendar.
            int currentYear = cal.get(Calendar.YEAR);
            int currentMonth = cal.get(Calendar.MONTH);
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(convertedDate);
            age = currentYear - cal.get(Calendar.YEAR);

            if (currentMonth >= cal.get(Calendar.MONTH)) {
                if (currentMonth == cal.get(Calendar.MONTH) && currentDay < cal.get(Calendar.DAY_OF_MONTH)) {
                    age--;
                }
            } else {
                age--;
            }
        } catch (Exception ignored) {
            // An unparsable date gives no age text, as a missing one does for the profile.
            return "";
        }
        // A birth date in the future gives a negative age; the throw sits outside the try, so it
        // reaches the caller instead of turning into an empty string.
        if (age < 0) {
            throw new IllegalArgumentException("Age < 0");
        }
        return getYear(context, age);
    }

    /**
     * Picks one of three string resources from the age: ages 5 to 20 always use R.string.year;
     * otherwise a last digit of 2, 3 or 4 uses years, and a last digit of 1 uses year_1. For
     * example 22 gives years, 21 and 111 give year_1, 11 and 25 give year.
     */
    private String getYear(Context context, int age) {
        String res = context.getString(R.string.year);
        if (!(age >= 5 && age <= 20)) {
            if ((age % 10) == 2 || (age % 10) == 3 || (age % 10) == 4)
                res = context.getString(R.string.years);
            if ((age % 10) == 1) res = context.getString(R.string.year_1);
        }
        return age + " " + res;
    }

    /**
     * The user placeholder shows while loading, on failure and for an empty path. The result is
     * cached in memory and on disk, and the view is cleared first so a recycled view does not show
     * an old image.
     */
    public void loadRoundImage(String imagePath, ImageView imageView) {
        int idUserRes = R.drawable.ic_user;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageOnLoading(idUserRes)
                .showImageOnFail(idUserRes)
                .showImageForEmptyUri(idUserRes)
                .displayer(new CustomRoundBitmapDisplayer(360))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(imagePath, imageView, options);
    }

    /**
     * Returns the 11 characters that follow the embed prefix. The string must contain the prefix
     * with at least 11 characters after it, otherwise substring throws.
     */
    public String getMovieTag(String str) {
        StringBuilder stringBuilder = new StringBuilder(str);
        int index = stringBuilder.indexOf(YOUTUBE_EMBED_URL) + YOUTUBE_EMBED_URL.length();
        return stringBuilder.substring(index, index + 11);
    }

    /**
     * Reformats a server timestamp such as one ending in .000+0300 to day.month, or day.month and
     * time with three spaces between them. The k pattern counts hours 1 to 24, so midnight prints
     * as 24. On a parse error the input string is returned unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    public String getFormattedDate(String dateVal, boolean isOnlyDate) {
        SimpleDateFormat dateFormatPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat dateSdf = new SimpleDateFormat(isOnlyDate ? "dd.MM" : "dd.MM   kk:mm");

        String s = dateVal;
        try {
            Date convertedDate = dateFormatPattern.parse(dateVal);
            s = dateSdf.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Turns day.month.year input into year-month-day; unparsable input is returned as it was.
     */
    @SuppressLint("SimpleDateFormat")
    public String getFormattedDate(String date) {
        SimpleDateFormat dateFormatPattern = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");

        String s = date;
        try {
            Date convertedDate = dateFormatPattern.parse(date);
            s = dateSdf.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * True when the timestamp is still in the future. An unparsable value also returns true, so it
     * is treated as not yet passed.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean isBefore(String dateVal) {
        SimpleDateFormat dateFormatPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date convertedDate;
        try {
            convertedDate = dateFormatPattern.parse(dateVal);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

        Date currentDate = new Date();
        return currentDate.before(convertedDate);
    }

    /**
     * Returns only the hour and minute, with the same 1 to 24 hour numbering as getFormattedDate.
     */
    @SuppressLint("SimpleDateFormat")
    public String getFormattedTime(String time) {
        SimpleDateFormat dateFormatPattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat dateSdf = new SimpleDateFormat("kk:mm");

        String s = time;
        try {
            Date convertedDate = dateFormatPattern.parse(time);
            s = dateSdf.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * distanceBetween writes metres into results[0]; dividing by 1000 gives kilometres with two
     * decimals in the default locale, for example 1534.6 m gives 1.53 or 1,53. With no current
     * location the array stays zero and the result is 0.00.
     */
    public String getDistance(double lat, double lon) {
        float results[] = new float[3];
        Location location = LikesApp.getCurrentLocation();
        if (location != null) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), lat, lon, results);
        }
        return String.format(Locale.getDefault(), "%.02f", results[0] / 1000);
    }

    /**
     * Builds a new list of the nine gradient drawables in a fixed order on every call.
     */
    public List<Integer> getBackgroundList() {
        List<Integer> background = new ArrayList<>();
        background.add(R.drawable.gradient_1);
        background.add(R.drawable.gradient_2);
        background.add(R.drawable.gradient_3);
        background.add(R.drawable.gradient_4);
        background.add(R.drawable.gradient_5);
        background.add(R.drawable.gradient_6);
        background.add(R.drawable.gradient_7);
        background.add(R.drawable.gradient_8);
        background.add(R.drawable.gradient_9);

        return background;
    }
}
