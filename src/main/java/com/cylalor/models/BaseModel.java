package com.cylalor.models;

/**
 * Common base of the items shown in the mixed feed. The no-arg constructor stores the subclass's
 * own type, so items Gson builds through it carry their type without any JSON key for it.
 */
public abstract class BaseModel {

    protected int id;

    protected String title;

    /**
     * The Parcel constructors overwrite this with the value read back.
     */
    protected Type type;

    /**
     * Drawable resource id of the card background, picked by the managers after parsing.
     */
    protected int backgroundId;

    /**
     * Item types. The names match the "type" values the server sends with feed items.
     */
    public enum Type {
        /**
         * Enums serialize by name. Renaming a constant breaks the match with the server and with
         * parcels already written.
         */
        event, place, article, album, movie, benefit, film, multiplex
    }

    public BaseModel() {
        // This runs before the subclass's fields are initialized, so getModelType must return a
        // constant and never read instance fields.
        type = getModelType();
    }

    /**
     * Returns the type of the concrete model; called once from the constructor.
     */
    public abstract Type getModelType();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }
}
