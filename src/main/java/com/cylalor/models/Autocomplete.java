package com.cylalor.models;

/**
 * A search suggestion. description is the text shown; type, key and value are sent back as one
 * filter ("category", "key", "value") of the search request.
 */
public class Autocomplete {

    private String type;

    private String key;

    private String value;

    private String description;

    /**
     * No setters. Fields are only set from the suggestion data, and any key it lacks leaves its
     * field null.
     */
    public Autocomplete() {

    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
