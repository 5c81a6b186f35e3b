/*
 * Tests three shared pieces: DyStar's configuration store, HsGets' form post and MyData's video
 * lists. DyStar must keep values stored with save over the defaults that setApps loads, drop
 * values that were set but never saved, and apply fallbacks to missing keys in typed lookups. The
 * post must encode its pairs so the server reads them back unchanged, and on failure it must pass
 * a connection error text to the callback. Videos are grouped by type number, and the recommended
 * list comes back as a fresh copy.
 */
package com.lansanix.tools.xqjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansanix.common.ap.DyStar;
import com.lansanix.common.get.HsGets;
import com.lansanix.tools.xqjx.activity.MainActivity;
import com.lansanix.tools.xqjx.bean.VideoBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestSupport {

    @Test
    public void configKeepsSavedValuesOverDefaultsAndDropsUnsaved() {
        DyStar.get().set("is_show_xy", "1");
        DyStar.get().set("channel", "mi_test");
        DyStar.get().save(RuntimeEnvironment.getApplication());
        // adMain is set only after save, so the setApps reload brings it back as an empty string.
        DyStar.get().set("adMain", "1");
        DyStar.get().setApps(RuntimeEnvironment.getApplication());
        assertEquals("1", DyStar.get().gother("is_show_xy"));
        assertEquals("mi_test", DyStar.get().gother("channel"));
        assertEquals("", DyStar.get().gother("adMain"));
        assertEquals("appkey from conf.json", "xqjx", DyStar.get().gother("appkey"));
        // ins_sj has a configured value of 50, so its fallback of 0 is ignored, while the missing
        // key gets its fallback of 7.
        assertEquals(50, DyStar.get().gint("ins_sj", 0));
        assertEquals(7, DyStar.get().gint("missing", 7));
        assertTrue(DyStar.get().isad());
    }

    @Test
    public void formPostEncodesPairsAndHandsOnReply() {
        String[] reply = new String[1];
        // reply[0] is read right after post returns with no wait, so the callback must already
        // have run by then.
        HsGets.get(RuntimeEnvironment.getApplication()).post(MyData.get().getApi("feedBack"), result -> reply[0] = (String) result,
                "msg", "a=b&c 象棋+", "phone", "");
        assertEquals("{\"code\":0}", reply[0].trim());
        Map<String, String> form = server.feedbacks.get(0);
        assertEquals("a=b&c 象棋+", form.get("msg"));
        assertEquals("", form.get("phone"));

        // Nothing listens on port 1 of localhost. The callback receives a failure text containing
        // "refused" instead of a server reply.
        HsGets.get(RuntimeEnvironment.getApplication()).post("http://127.0.0.1:1/feedBack", result -> reply[0] = (String) result, "msg", "x");
        assertTrue(reply[0], reply[0].contains("refused"));
    }

    @Test
    public void videosGroupByTypeAndRecommendedAreCopies() throws Exception {
        MainActivity main = homeWithVideos();
        List<VideoBean> lessons = MyData.get().getListVideo("4");
        assertEquals(3, lessons.size());
        lessons.forEach(v -> assertEquals("4", v.getTypenum()));
        List<VideoBean> recommended = MyData.get().getListVideoByTj("4");
        assertEquals(2, recommended.size());
        recommended.forEach(v -> assertEquals("1", v.getIstj()));
        // Clearing the returned list leaves the stored entries intact, because getListVideoByTj
        // builds a new list on each call.
        recommended.clear();
        assertEquals(2, MyData.get().getListVideoByTj("4").size());
        // An unknown type gives null from getListVideo but an empty list from getListVideoByTj.
        assertNull(MyData.get().getListVideo("9"));
        assertTrue(MyData.get().getListVideoByTj("9").isEmpty());

        // A failed reload keeps what was loaded.
        DyStar.get().set("api_url", "http://127.0.0.1:1/");
        // With api_url pointing at the refused port the reload fails, yet the callback is still
        // called, so the wait ends.
        boolean[] answered = new boolean[1];
        MyData.get().loadVideo(main, result -> answered[0] = true);
        waitFor(() -> answered[0]);
        assertEquals(3, MyData.get().getListVideo("4").size());
    }
}
