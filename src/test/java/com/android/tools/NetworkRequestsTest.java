/*
 * Sends the app's own request classes to the local stub server started once per class, with hosts
 * loaded from ConfigStore2 into ApiUrls before each test. Requests go through HttpQueue, or
 * through a Volley RequestTickle that runs synchronously. The listeners store the raw body or the
 * VolleyError in two atomic references. Each body is passed through StringCodec.decrypt and then
 * parsed with Gson into the models the screens use.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestTickle;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyTickle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import com.mellevia.reader.StartApp;

/**
 * The app's requests reach the replacement server (stubs/server) on 127.0.0.1 through the hosts
 * that ConfigStore2 gives ApiUrls, through the app's own queue (HttpQueue), and their bodies parse
 * into the app's models as the app's listeners parse them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestsTest {

    private Context context;
    /**
     * The listeners run on the main looper, and the test thread reads these references while it
     * polls.
     */
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ConfigStore2.getInstance().init(context);
        ApiUrls.loadHostUrls(context);
    }

    /**
     * Polls up to 1000 times, about ten seconds, idling the main looper so that queued deliveries
     * reach the listeners. It stops at the first body or error and returns whichever arrived.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 1000 && body.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return body.get() != null ? body.get() : error.get();
    }

    /**
     * Parameters come in key and value pairs: q, 林青岚 becomes the entry q to 林青岚. An odd count
     * would overrun the array.
     */
    private void get(String url, String... params) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        HttpQueue.addRequest(new HttpRequest(0, url, map, body::set, error::set, true), null);
        await();
    }

    @Test
    public void searchReturnsAPageOfBooks() throws Exception {
        get(ApiUrls.searchUrl, "q", "林青岚", "format", "json", "type", "0", "p", "1");
        BookListResponse page = new Gson().fromJson(StringCodec.decrypt(body.get()), BookListResponse.class);
        assertEquals(2, page.getCount());
        assertEquals("星河剑主", page.getResults().get(0).getTitle());
        assertEquals("青石镇旧事", page.getResults().get(1).getTitle());
    }

    @Test
    public void bookDetailCarriesSitesAndAnUnknownIdReachesTheErrorListener() throws Exception {
        get(ApiUrls.bookUrl + 1, "format", "json");
        BookInfo3 book = new Gson().fromJson(StringCodec.decrypt(body.get()), BookInfo3.class);
        assertEquals("星河剑主", book.getTitle());
        assertEquals(2, book.getBooksites().size());
        assertEquals("第四章 山中客栈", book.getBooksites().get(0).getLastChapterName());

        // await stops as soon as body is set, so the first response is cleared; otherwise the
        // second request would seem answered at once.
        body.set(null);
        get(ApiUrls.bookUrl + 99, "format", "json");
        assertNull(body.get());
        assertEquals(404, error.get().networkResponse.statusCode);
    }

    @Test
    public void chapterTextIsDeliveredBeforeTheTickleReturns() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("url", "http://site-a.example/b/1/2.html");
        RequestTickle tickle = VolleyTickle.newRequestTickle(context);
        tickle.add(new ReaderRequest(0, ApiUrls.parserUrl, params,
                reader -> body.set(new BufferedReader(reader).lines().collect(Collectors.joining("\n"))),
                error::set, true, true));
        // start runs the request on the calling thread and delivers the reader before returning,
        // so the body is checked with no wait.
        tickle.start();
        tickle.cancel();
        assertEquals("夜里，断剑在枕边微微发亮。\n七颗星点连成一线，指向北方的群山。", body.get());
    }

    @Test
    public void syncPostsItsJsonBodyAndGetsNewChapters() throws Exception {
        // The body sends the current chapter counts of books 1 and 3, and only book 1 comes back
        // with chapters.
        HttpQueue.addRequest(new HttpRequest(1, ApiUrls.checkSiteUpdateUrl, "[{\"id\":1,\"chapter_count\":2},{\"id\":3,\"chapter_count\":3}]",
                body::set, error::set, true), null);
        await();
        List<BookStatusItem> items = new Gson().fromJson(StringCodec.decrypt(body.get()),
                new TypeToken<List<BookStatusItem>>() { }.getType());
        assertEquals(1, items.size());
        assertEquals(1, items.get(0).getBookId());
        assertEquals("第三章 出城", items.get(0).getChapters().get(2).getTitle());
    }
}
