/*
 * Checks that ApplicationSettings evaluates "${...}" templates when a value is read, resolving R
 * references through AndroidResources, arithmetic and references to other settings. It also checks
 * that a key with a bracketed condition overrides the plain key only for a request object that
 * meets the condition.
 */
package dk.weldabex.android.mb1.settings;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ApplicationSettingsTest {

    public static class Request {
        private final int x;

        public Request(int x) {
            this.x = x;
        }

        public int getX() {
            return x;
        }
    }

    /**
     * Gson parses the JSON into a map, so numbers arrive as Double and minutes reads back as 15.0;
     * R is set before the map is added, giving ${R.raw.cert} the FakeR class to read.
     */
    private ApplicationSettings load(String json) {
        Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        ApplicationSettings settings = new ApplicationSettings();
        settings.set("R", new AndroidResources(FakeR.class));
        settings.putAll(map);
        return settings;
    }

    public static final class FakeR {
        public static final class raw {
            public static final int cert = 0x7f050001;
        }
    }

    @Test
    public void templatesAreEvaluatedOnReadAndConditionalsWinOnlyWhenTheyHold() {
        ApplicationSettings settings = load("{\"cert\":\"${R.raw.cert}\",\"minutes\":15,"
                + "\"root\":\"http://127.0.0.1:${port}\",\"port\":\"${8000 + 80}\","
                + "\"logo\":\"plain\",\"logo[request.x == 1]\":\"special\"}");

        assertEquals(Integer.valueOf(0x7f050001), settings.get("cert"));
        assertEquals(15.0, settings.get("minutes"));
        assertEquals("http://127.0.0.1:8080", settings.get("root"));
        // getX exposes x as request.x, so logo is special for x = 1 and plain for x = 2 or when no
        // request is given.
        assertEquals("special", settings.getSetting("logo", new Request(1)));
        assertEquals("plain", settings.getSetting("logo", new Request(2)));
        assertEquals("plain", settings.get("logo"));
    }
}
