package com.cylalor.models;

/**
 * One of the user's comments together with the article, event or place it was left on; at most
 * one of the three is set. Gson fills comment from the server's comment object, and the manager
 * sets the item from the entry's "item" part.
 */
public class CommentMain {

    /**
     * Filled by Gson. It has no setter, unlike the three items.
     */
    private Comment comment;

    private Article article;

    private Event event;

    private Place place;

    /**
     * All three items start null. Callers find what the comment belongs to by checking which one
     * is set, and none may be.
     */
    public CommentMain() {

    }

    public Comment getComment() {
        return comment;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    /**
     * The comment itself: its text and when it was written.
     */
    public static class Comment {

        private String comment;

        private String created_at;

        public Comment() {

        }

        public String getComment() {
            return comment;
        }

        public String getCreatedAt() {
            return created_at;
        }
    }
}
