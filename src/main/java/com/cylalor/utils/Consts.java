/*
 * String constants shared across the app: server base addresses, names and keys for the
 * preferences file, API paths, query-string fragments, map keys, request codes, HTTP header values
 * and status codes. The API paths and fragments are joined by plain string concatenation, so each
 * constant's leading and trailing characters (slash, question mark, ampersand, equals sign) decide
 * where it can go in a URL. A value placed after an equals sign is appended directly with no
 * separator of its own. Renaming a preference key or changing a literal changes the behaviour of
 * every caller that builds or parses with it.
 */
package com.cylalor.utils;

public class Consts {

    /**
     * Ends with a slash while the profile paths below have none, so BASE_URL + LOGIN_URL gives
     * exactly one slash between them.
     */
    public static final String BASE_URL = "https://app.example/api/mobile/v1/";
    /**
     * Has no trailing slash, while paths such as SEARCH_RESULTS_URL and EVENTS_URL begin with one.
     */
    public static final String MAIN_URL = "https://app.example";

    /**
     * SHARED_PREF_MANAGER names the private preferences file itself; the other SHARED_PREF_ values
     * are keys inside it, so changing any of them makes previously saved data unreachable.
     */
    public static final String SHARED_PREF_MANAGER = "SharedPrefManager";
    public static final String SHARED_PREF_IS_FIRST_TIME = "SharedPrefFirstTime";
    public static final String SHARED_PREF_CURRENT_PROFILE = "SharedPrefProfile";
    public static final String SHARED_PREF_CURRENT_CITY = "SharedPrefCity";
    public static final String SHARED_PREF_CITY_LIST = "SharedPrefCities";
    public static final String SHARED_PREF_CURRENT_LOCATION = "SharedPrefLocation";
    public static final String SHARED_PREF_EVENT_CATEGORIES = "SharedPrefEventCategories";
    public static final String SHARED_PREF_PLACE_CATEGORIES = "SharedPrefPlaceCategories";

    public static final String LOGIN_URL = "profile/login_via_social_networks.json";
    public static final String COMMENTS_URL = "profile/comments.json";
    public static final String EVENTS_MEMBER_URL = "profile/events_member.json";
    /**
     * Ends in a query start with the token parameter open, so the token value is appended
     * directly; TOKEN_URL is the form for a URL that already has a query.
     */
    public static final String GET_PROFILE_URL = "profile/?token=";

    public static final String SEARCH_RESULTS_URL = "/others/get_search_results.json";
    public static final String MOVIES_URL = "/movies.json";
    public static final String EVENTS_URL = "/events.json";
    public static final String PLACES_URL = "/places.json";
    public static final String ALBUMS_URL = "/albums.json";
    public static final String BENEFITS_URL = "/benefits.json";
    public static final String TIMETABLES_URL = "/timetables.json";
    public static final String ARTICLES_URL = "/articles.json";
    /**
     * These two end with a slash, so whatever is appended becomes a further path segment; the
     * .json variants are complete resource paths.
     */
    public static final String FILMS_URL = "/films/";
    public static final String FILMS_JSON_URL = "/films.json";
    public static final String MULTIPLEXES_URL = "/films/multiplexes/";
    public static final String MULTIPLEXES_JSON_URL = "/films/multiplexes.json";

    public static final String GET_AUTOCOMPLETE_URL = "/others/get_autocomplete.json?search_query=";
    /**
     * Already carries its own query with page 1 and limit 1000, so any further parameter must use
     * one of the ampersand fragments below.
     */
    public static final String GET_TAGS_URL = "others/tags.json?page=1&limit=1000";
    public static final String EXTRA_DATA_URL = "/others/extra_data.json";
    public static final String ALL_DATA_URL = "/others/all_data.json";

    /**
     * The 20 here matches the literal inside LIMIT_URL; changing one without the other makes the
     * requested page size differ from the count used in code.
     */
    public static final int LIMIT_COUNT = 20;
    /**
     * Every fragment from here to TOKEN_URL starts with an ampersand, so it is valid only after a
     * query has been opened, for example by PAGE_URL; e.g. "?page=" + 2 + "&limit=20" +
     * "&search_query=" + text.
     */
    public static final String LIMIT_URL = "&limit=20";
    public static final String SEARCH_TAG_URL = "&search_query=";
    public static final String EVENT_CATEGORY_ID_URL = "&event_category_id=";
    public static final String PLACES_CATEGORY_ID_URL = "&place_category_id=";
    public static final String LATITUDE_URL = "&latitude=";
    public static final String LONGITUDE_URL = "&longitude=";
    public static final String TOKEN_URL = "&token=";
    /**
     * Starts with a question mark, so it must be the first query fragment appended to a path.
     */
    public static final String PAGE_URL = "?page=";

    /**
     * The #0# marker sits where the user id belongs in the Graph API picture path and has to be
     * replaced before the URL is requested.
     */
    public static final String PICTURE_FB_URL = "https://graph.facebook.com/#0#/picture?type=normal";
    /**
     * The map centre value is appended between this prefix and GOOGLE_MAP_PREVIEW_PART_2_URL,
     * which fixes zoom 15 and a 1000x1000 image.
     */
    public static final String GOOGLE_MAP_PREVIEW_URL = "http://maps.google.com/maps/api/staticmap?center=";
    public static final String GOOGLE_MAP_PREVIEW_PART_2_URL = "&zoom=15&size=1000x1000";

    /**
     * The two request codes must stay distinct so that results for search and profile can be told
     * apart.
     */
    public static final int REQUEST_SEARCH = 2016;
    public static final int REQUEST_PROFILE = 2017;
    public static final int SPLASH_TIME = 2000;

    public static final int DEFAULT_CITY_ID = 10;

    /**
     * Plain string keys. Since one constant serves every place that writes or reads under a name,
     * the spelling must stay the same on both sides.
     */
    public static final String ID = "id";
    public static final String ITEM = "item";
    public static final String WHERE = "where";
    public static final String WHAT = "what";
    public static final String WHEN = "when";
    public static final String AUTOCOMPLETE = "autocomplete";
    public static final String SEARCH_QUERY = "search_query";
    public static final String FOR_KIDS = "for_kids";
    public static final String CATEGORY = "category";
    public static final String EVENT_CATEGORIES = "event_categories";
    public static final String PLACE_CATEGORIES = "place_categories";
    public static final String EVENTS = "events";
    public static final String PLACES = "places";
    public static final String ALBUMS = "albums";
    public static final String ARTICLES = "articles";
    public static final String COMMENT = "comment";
    public static final String MESSAGE = "message";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String VALUE = "value";
    public static final String STATUS = "status";
    public static final String PATTERN = "pattern";
    public static final String TIMETABLES = "timetables";
    public static final String MOVIES = "movies";
    public static final String TAGS = "tags";
    public static final String TAG_ID = "tag_id";
    public static final String PLACE_CATEGORY_ID = "place_category_id";
    public static final String DATA = "data";
    public static final String KEY = "key";
    public static final String CODE = "code";
    public static final String ACCOUNT_ID = "account_id";
    public static final String RATES = "rates";
    public static final String PUBLIC_PROFILE = "public_profile";
    public static final String PROFILE = "profile";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String SURNAME = "surname";
    public static final String BIRTHDATE = "birthdate";
    public static final String GENDER = "gender";
    public static final String FIELDS = "fields";
    public static final String EXTRA = "extra";
    public static final String BIRTHDAY = "birthday";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String MONTH = "month";
    public static final String DATE = "date";
    public static final String SORT_BY = "sort_by";
    public static final String FREE = "free";
    public static final String BENEFITS = "benefits";
    public static final String COMMENTS = "comments";
    /**
     * Gender is kept both as numeric strings ("1" male, "2" female) and as the word held in
     * MALE_GENDER; which form applies depends on the caller.
     */
    public static final String FEMALE = "2";
    public static final String MALE = "1";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String PRICE = "price";
    public static final String RECOMMEND = "recommend";
    public static final String VAL_500 = "500";
    public static final String VAL_1000 = "1000";
    public static final String VAL_2000 = "2000";
    public static final String VAL_5000 = "5000";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    public static final String MAX = "max";
    public static final String PHOTO = "photo";
    public static final String ALL_DATA = "all_data";
    public static final String CITIES = "cities";
    public static final String COMMON = "common";
    public static final String CITY_ID = "city_id";
    public static final String CITY_AREA_ID = "city_area_id";
    public static final String TYPE = "type";
    public static final String BDATE = "bdate";
    public static final String SEX = "sex";
    public static final String EVENT_CATEGORY_ID = "event_category_id";
    public static final String TODAY = "today";
    public static final String TOMORROW = "tomorrow";
    public static final String WEEKEND = "weekend";
    public static final String NEXT_MONTH = "next_month";
    public static final String PAST = "past";
    public static final String MODULE = "module";

    /**
     * CONTENT_TYPE and APPLICATION_JSON form a header name and value pair; UTF is a charset name
     * in the form expected by the standard encoding APIs.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String APPLICATION_JSON = "application/json";
    public static final String UTF = "UTF-8";
    /**
     * HTTP status codes compared against responses.
     */
    public static final int CODE_200 = 200;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;

    /**
     * A comma-separated field list with a space after each comma, passed as one string.
     */
    public static final String FB_FIELDS = "id, name, about, birthday, email, gender, middle_name, last_name, first_name";
    public static final String VK_FIELDS = "status, email";
    public static final String FILMS = "films";
    public static final String MULTIPLEXES = "multiplexes";
    public static final String MALE_GENDER = "male";
}
