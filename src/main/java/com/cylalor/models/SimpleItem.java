package com.cylalor.models;

/**
 * A row of a search filter list: the text shown, an icon (a drawable id, the star count for
 * rating rows, or -1 for none), the value sent to the server, and whether the row is checked.
 */
public class SimpleItem {

    private String text;

    private int icon;

    private String value;

    private boolean checked;

    /**
     * checked starts false. Before using icon as a drawable id, check for -1 and for rating rows,
     * where icon is a count such as 4 for four stars.
     */
    public SimpleItem(String text, int icon, String value) {
        this.text = text;
        this.icon = icon;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
