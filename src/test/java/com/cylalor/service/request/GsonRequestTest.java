/*
 * Checks how GsonRequest.parseNetworkResponse unwraps a JSON body with a status object and a data
 * object. Bodies are handed to it directly as a NetworkResponse, so no request is ever sent. The
 * cases cover which key under data is read for a given class, the error a failed status gives, and
 * that parsing a profile writes nothing of its birthdate to the log.
 */
package com.cylalor.service.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.cylalor.models.Photo;
import com.cylalor.models.Profile;
import com.cylalor.models.Tag;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    /**
     * Builds a GET request with no-op listeners just to reach parseNetworkResponse; the URL is
     * never contacted, and the body is encoded as UTF-8.
     */
    private static <T> Response<T> parse(Class<T> clazz, String body) {
        GsonRequest<T> request = new GsonRequest<>(Request.Method.GET, "http://127.0.0.1/x", clazz, null, r -> { }, e -> { });
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void payloadKeysAreTriedInTheirFixedOrder() {
        // data holds both events and tags, with events first in the body; getting the single jazz
        // tag shows that the parser's own key order decides what a Tag[] reads, not the body's
        // order.
        Response<Tag[]> response = parse(Tag[].class, "{\"status\":{\"code\":200,\"message\":\"\"},"
                + "\"data\":{\"events\":[{\"id\":1},{\"id\":2}],\"tags\":[{\"id\":7,\"tag\":\"jazz\"}]}}");
        assertTrue(response.isSuccess());
        assertEquals(1, response.result.length);
        assertEquals("jazz", response.result[0].getTag());
    }

    @Test
    public void otherPayloadsAreReadUnderTheLowerCasedClassName() {
        Response<Photo> response = parse(Photo.class, "{\"status\":{\"code\":200},"
                + "\"data\":{\"photo\":{\"image\":{\"url\":\"/p.jpg\"}}}}");
        // The image URL is read through the nested image object of the photo under data.
        assertEquals("/p.jpg", response.result.getImage().getUrl());

        // With only an album key under data and no photo key, the result is an error rather than
        // an empty Photo.
        assertFalse(parse(Photo.class, "{\"status\":{\"code\":200},\"data\":{\"album\":{}}}").isSuccess());
    }

    @Test
    public void aProfileIsParsedWithoutWritingItToTheLog() {
        Response<Profile> response = parse(Profile.class, "{\"status\":{\"code\":200},"
                + "\"data\":{\"profile\":{\"name\":\"Anna\",\"birthdate\":\"1990-05-14\"}}}");
        assertEquals("Anna", response.result.getName());
        // Every log line from the run is scanned, so logging the raw body or the parsed profile
        // would fail here on the birthdate.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("1990-05-14"));
    }

    @Test
    public void aFailedStatusGivesItsMessageOrElseItsCode() {
        Response<Tag[]> withMessage = parse(Tag[].class, "{\"status\":{\"code\":403,\"message\":\"Bad token\"}}");
        assertFalse(withMessage.isSuccess());
        assertEquals("Bad token", withMessage.error.getMessage());

        // An empty message falls back to the status code as text, so code 404 gives the message
        // "404".
        Response<Tag[]> without = parse(Tag[].class, "{\"status\":{\"code\":404,\"message\":\"\"}}");
        assertEquals("404", without.error.getMessage());
    }
}
