/*
 * Drives the app's book store, search, detail, source-site and chapter-list screens through
 * Robolectric activities that talk to a local BookServer started once for the whole class.
 * startServer copies the server's book data into a temporary directory, adds nine copies of the
 * first book and points both online-config host properties at that server before any test runs.
 * noteShelf and removeAddedBooks bracket each test, so only books a test itself inserts are
 * deleted afterwards. Tests move between screens by reading the intent a click started and opening
 * that class with it, using await to pump the main looper until asynchronous answers arrive.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellevia.reader.activity.BookDetailActivity;
import com.mellevia.reader.activity.BookListWithRankActivity;
import com.mellevia.reader.activity.BookSitesActivity;
import com.mellevia.reader.activity.BookStoreActivity;
import com.mellevia.reader.activity.ChapterListActivity;
import com.mellevia.reader.activity.ReadTextActivity;
import com.mellevia.reader.activity.SearchBookByKeywordActivity;
import com.mellevia.reader.activity.SearchViewActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.BookServer;

/**
 * The book store, search, detail, source sites and chapter list against the replacement server,
 * from each screen's activity. The server's books get nine more by the first one's author, so
 * that her search has two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {
    /**
     * Ids of the books already on the shelf when the test began, filled by noteShelf and read by
     * removeAddedBooks to decide which rows to delete.
     */
    private Set<Long> shelf;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same temporary directory is passed to BookServer.start as both of its directory
        // arguments.
        File dir = Files.createTempDirectory("books").toFile();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/data/books.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each copy is a deep copy of book 0 with a new id (100 to 108) and a numbered title, so
        // the copies don't share one JsonObject and don't clash with existing ids.
        JsonArray books = data.getAsJsonArray("books");
        for (int i = 0; i < 9; i++) {
            JsonObject book = books.get(0).getAsJsonObject().deepCopy();
            book.addProperty("id", 100 + i);
            book.addProperty("title", "星河剑主外传" + i);
            books.add(book);
        }
        // The edited data replaces books.json only in the temporary copy; the file under stubs is
        // just read.
        Files.write(new File(dir, "books.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The value BookServer.start returns is appended after the loopback address and colon as
        // the port of the host URL.
        String host = "http://127.0.0.1:" + BookServer.start(0, dir, dir);
        // Both keys get the same host, so requests made under either setting reach this one
        // server.
        System.setProperty("online_config.hostURL", host);
        System.setProperty("online_config.otherURL", host);
    }

    @AfterClass
    public static void stopServer() {
        // Stopping is delegated to the static stopServer of NetworkRequestsTest.
        NetworkRequestsTest.stopServer();
    }

    /** The app keeps its database open across tests: what a test adds to the shelf goes again. */
    @After
    public void removeAddedBooks() {
        Context context = RuntimeEnvironment.getApplication();
        // Only books whose id was not recorded by noteShelf are removed, and their chapters and
        // bookmarks go with them so none outlive the book record.
        for (BookRecord book : BookManager.getInstance(context).loadBooksSorted()) {
            if (!shelf.contains(book.getId())) {
                ChapterManager.getInstance(context).deleteChaptersByBook(book.getId());
                BookMarkManager.getInstance(context).deleteBookMarksByBookId(book.getId());
                BookManager.getInstance(context).deleteBook(book.getId());
            }
        }
    }

    @Before
    public void noteShelf() {
        // Runs before every test, so each test's cleanup compares against the shelf as that test
        // found it.
        shelf = BookManager.getInstance(RuntimeEnvironment.getApplication()).loadBooksSorted().stream()
                .map(BookRecord::getId).collect(Collectors.toSet());
    }

    /**
     * Runs the main looper, while the HTTP threads answer, until done holds (10 s at most). Tasks
     * run one by one as the clock moves, since the pull-to-refresh scroller posts itself again
     * until the time has passed.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // With 500 rounds of 20 ms of simulated time, the clock moves 10 s before the final
        // assertion fails the test; the real 10 ms sleep each round gives the HTTP threads time to
        // post their answers.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // At most 50 tasks run per round, so a task that keeps posting itself can't block the
            // clock from advancing.
            for (int k = 0; k < 50 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false after 500 rounds fails the
        // test here rather than letting later assertions run on unloaded data.
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through its lifecycle up to a resumed, visible state before
        // the test touches its views.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Takes the next queued start intent off the activity's shadow; with none queued the
        // intent is null and the assertion's getComponent call throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Long shelfBook(int bookId, Integer siteId) {
        // Inserts a shelf record for the given server book id and site id (null for no site yet)
        // and returns the local id insertBook gives it, which the tests pass as the bookid extra.
        return BookManager.getInstance(RuntimeEnvironment.getApplication()).insertBook(new BookRecord(null, bookId,
                "星河剑主", "林青岚", "", "玄幻", "在线", null, siteId, null, null, true, 0, 0, 1, 0, 0, 0.0,
                0, 0, 0, false, 1, 0L, 0, 0));
    }

    @Test
    public void rankingOpensItsBooksAndABookIsAddedToTheShelf() throws Exception {
        // A store recreated from its saved state keeps one fragment a tab.
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().recreate().get();
        // recreate() rebuilds the activity from its saved state, so three fragments here means the
        // rebuilt store did not add fragments on top of the restored ones.
        assertEquals(3, store.getSupportFragmentManager().getFragments().size());
        RankFragment rank = (RankFragment) store.getSupportFragmentManager().getFragments().get(0);
        // Clicks the third of the three ranking rows; the started intent must carry "done" as its
        // rank id.
        await(() -> rank.adapter.getCount() == 3);
        rank.adapter.getView(2, null, rank.listView).performClick();
        Intent intent = started(store, BookListWithRankActivity.class);
        assertEquals("done", intent.getStringExtra("com.abifong.mfzsxs.rankId"));

        BookListWithRankActivity list = open(BookListWithRankActivity.class, intent);
        BookAdAdapter books = BookListWithRankActivity.getAdapter(list);
        await(() -> books.getCount() == 2);
        View row = books.getView(1, null, list.findViewById(R.id.listview));
        assertEquals("青石镇旧事", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();

        BookDetailActivity detail = open(BookDetailActivity.class, started(list, BookDetailActivity.class));
        TextView add = detail.findViewById(R.id.add_book_btn);
        // A non-empty author field means the detail request has answered, so the add button is
        // clicked only after the book data has loaded.
        await(() -> ((TextView) detail.findViewById(R.id.author)).length() > 0);
        add.performClick();
        // After a click the add button is disabled and hasBooks(4) must be true, so a second click
        // can't insert the book twice.
        assertFalse(add.isEnabled());
        assertTrue(BookManager.getInstance(detail).hasBooks(4));
    }

    @Test
    public void categoryTagSearchesItsBooks() throws Exception {
        BookStoreActivity store = open(BookStoreActivity.class, null);
        // After the btn_tab_bookshelf click the fragment at index 1 is expected to be the
        // CategoryFragment.
        store.findViewById(R.id.btn_tab_bookshelf).performClick();
        CategoryFragment category = (CategoryFragment) store.getSupportFragmentManager().getFragments().get(1);
        await(() -> category.adapter.getCount() == 4);
        View card = category.adapter.getView(0, null, category.listView);
        ((GridLayout) card.findViewById(R.id.cate_group)).getChildAt(0).performClick();
        Intent intent = started(store, SearchBookByKeywordActivity.class);
        assertEquals("东方玄幻", intent.getStringExtra("com.abifong.mfzsxs.book_keyword"));

        SearchBookByKeywordActivity search = open(SearchBookByKeywordActivity.class, intent);
        await(() -> SearchBookByKeywordActivity.getResultAdapter(search).getCount() == 10);
    }

    @Test
    public void categoriesThatFailToParseStopTheRefresh() throws Exception {
        // Pointing categories at the hot-word path gives the fragment an answer it can't parse as
        // categories.
        ApiUrls.categorysUrl = ApiUrls.searchHotWordUrl;
        BookStoreActivity store = open(BookStoreActivity.class, null);
        store.findViewById(R.id.btn_tab_bookshelf).performClick();
        CategoryFragment category = (CategoryFragment) store.getSupportFragmentManager().getFragments().get(1);
        // Waiting first for the refresh to start and then for it to end ensures the end seen is
        // that of this request, not a state before it began.
        await(() -> category.ptrFrame.isRefreshing());
        await(() -> !category.ptrFrame.isRefreshing());
        assertEquals(0, category.adapter.getCount());
    }

    /** A refresh of what a tab shows, from a server path that answers 404, once the last one has closed. */
    private static void refreshFails(PtrFrameLayout frame) throws InterruptedException {
        // A refresh still open from the first load must finish first, or the failing refresh below
        // would not be the one observed.
        await(() -> !frame.isRefreshing());
        // Both ranking and category URLs move to the 404 path, so this helper serves either tab.
        ApiUrls.rankingsUrl = ApiUrls.categorysUrl = ApiUrls.baseUrl + "/t/none/";
        // autoRefresh is called again each round until the frame reports refreshing, since one
        // call is not relied on to start it.
        await(() -> {
            frame.autoRefresh();
            return frame.isRefreshing();
        });
        await(() -> !frame.isRefreshing());
    }

    @Test
    public void listsShownStayWhenTheirRefreshFails() throws Exception {
        BookStoreActivity store = open(BookStoreActivity.class, null);
        RankFragment rank = (RankFragment) store.getSupportFragmentManager().getFragments().get(0);
        await(() -> rank.adapter.getCount() == 3);
        refreshFails(rank.ptrFrame);
        assertEquals(3, rank.adapter.getCount());
        // loadHostUrls is called after refreshFails left both URLs at the 404 path, so the
        // category tab's first load can still show its four categories.
        ApiUrls.loadHostUrls(store);
        store.findViewById(R.id.btn_tab_bookshelf).performClick();
        CategoryFragment category = (CategoryFragment) store.getSupportFragmentManager().getFragments().get(1);
        await(() -> category.adapter.getCount() == 4);
        refreshFails(category.ptrFrame);
        assertEquals(4, category.adapter.getCount());
    }

    @Test
    public void suggestionSearchesTwoPagesAndIsKeptAsRecentSearch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The recent list starts full with ten entries, so the search below shows whether the
        // oldest is dropped.
        DeviceIdReader.setBookSearchRecentList(context, new Gson().toJson(
                Arrays.asList("k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9")));
        SearchViewActivity suggest = open(SearchViewActivity.class, null);
        ((EditText) suggest.findViewById(R.id.search_edit)).setText("林");
        SearchSuggestAdapter suggestions = SearchViewActivity.getResultAdapter(suggest);
        // Typing one character must yield exactly one suggestion, whose text becomes the keyword
        // extra.
        await(() -> suggestions.getCount() == 1);
        suggestions.getView(0, null, suggest.findViewById(R.id.listview)).performClick();
        Intent intent = started(suggest, SearchBookByKeywordActivity.class);
        assertEquals("林青岚", intent.getStringExtra("com.abifong.mfzsxs.book_keyword"));

        SearchBookByKeywordActivity search = open(SearchBookByKeywordActivity.class, intent);
        BookListAdapter results = SearchBookByKeywordActivity.getResultAdapter(search);
        await(() -> results.getCount() == 10);
        ListView list = search.findViewById(R.id.listview);
        // Selecting the tenth row reaches the end of the first page, which loads the second page
        // and brings the count from 10 to 11.
        list.setSelection(9);
        await(() -> results.getCount() == 11);
        List<String> recent = DeviceIdReader.getBookSearchRecentList(context);
        // The new keyword goes first and "k9" falls off, keeping the list at ten entries.
        assertEquals(Arrays.asList("林青岚", "k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8"), recent);

        // Opening the same search again must leave the recent list unchanged, so a repeated
        // keyword is not added twice.
        open(SearchBookByKeywordActivity.class, intent);
        assertEquals(recent, DeviceIdReader.getBookSearchRecentList(context));
        BookStoreActivity store = open(BookStoreActivity.class, null);
        store.findViewById(R.id.btn_tab_setting).performClick();
        ViewGroup hot = store.findViewById(R.id.favorite_tags);
        // The settings tab's hot tags come from the server, so their arrival marks the tab as
        // loaded before the recent tags are read.
        await(() -> hot.getChildCount() > 0);
        ViewGroup recentTags = store.findViewById(R.id.recent_tags);
        assertEquals("林青岚", ((TextView) recentTags.getChildAt(0).findViewById(R.id.tag_text)).getText().toString());
    }

    @Test
    public void choosingASiteStoresItOnTheShelfBook() throws Exception {
        // The shelf book starts with no site, so the stored site can only come from the click
        // below.
        Long id = shelfBook(1, null);
        Intent intent = new Intent().putExtra("com.abifong.mfzsxs.bookid", id);
        BookSitesActivity sites = open(BookSitesActivity.class, intent);
        BookSiteAdapter adapter = BookSitesActivity.getAdapter(sites);
        await(() -> adapter.getCount() == 2);
        View row = adapter.getView(1, null, sites.findViewById(R.id.listview));
        String domain = ((TextView) row.findViewById(R.id.name)).getText().toString();
        // Clicking the second site writes that row's domain into the book record, starts the
        // reader with the book's new site id and book id, and finishes the site list.
        row.performClick();

        BookRecord book = BookManager.getInstance(sites).getBookById(id);
        assertEquals(domain, book.getBookSite());
        intent = started(sites, ReadTextActivity.class);
        assertEquals(book.getBookSiteId().intValue(), intent.getIntExtra("com.abifong.mfzsxs.booksite_id", 0));
        assertEquals(id.longValue(), intent.getLongExtra("com.abifong.mfzsxs.bookid", 0));
        assertTrue(sites.isFinishing());
    }

    @Test
    public void chapterListAndBookmarksReturnTheChosenPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Long id = shelfBook(1, 7);
        // Three chapters with positions 0 to 2 on site 7, plus one bookmark on the chapter at
        // position 1 with offset 120.
        ChapterManager.getInstance(context).saveChapters(Arrays.asList(
                new BookChapter(id, 7, "a", "第一章", "l1", null, "m1", 0, 0, 0, true, 0, 0),
                new BookChapter(id, 7, "a", "第二章", "l2", null, "m2", 1, 1, 0, true, 0, 0),
                new BookChapter(id, 7, "a", "第三章", "l3", null, "m3", 2, 2, 0, true, 0, 0)));
        BookMarkManager.getInstance(context).saveBookMark(new Chapter(null, id, 7, 1, 120, "第二章", "书签", 0));
        Intent intent = new Intent().putExtra("com.abifong.mfzsxs.bookid", id)
                .putExtra("com.abifong.mfzsxs.booksite_id", 7);

        ChapterListActivity chapters = open(ChapterListActivity.class, intent);
        ViewPager pager = chapters.findViewById(R.id.view_pager);
        ListView list = ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.listview);
        // The chapter page lists four rows for three chapters; row 3 returns chapter position 2,
        // one less than the row index.
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(3, null, list).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chapters).getResultCode());
        assertEquals(2, shadowOf(chapters).getResultIntent().getIntExtra("com.abifong.mfzsxs.chapter_pos", -1));

        chapters = open(ChapterListActivity.class, intent);
        pager = chapters.findViewById(R.id.view_pager);
        // The pager's second page holds the bookmarks; its first row returns both the bookmark's
        // chapter position and its saved offset.
        list = ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).performClick();
        Intent result = shadowOf(chapters).getResultIntent();
        assertEquals(1, result.getIntExtra("com.abifong.mfzsxs.chapter_pos", -1));
        assertEquals(120, result.getIntExtra("com.abifong.mfzsxs.chapter_offset", -1));
    }

    @Test
    public void aFailedRequestClosesTheLoadingDialog() throws Exception {
        // ReadStats.dismissDialog is called before the screen opens, so the latest dialog read
        // below belongs to this activity.
        ReadStats.dismissDialog();
        // Book id 99 is passed as an int extra; the test expects its detail request to fail and
        // the loading dialog shown for it to close.
        open(BookDetailActivity.class, new Intent().putExtra("com.abifong.mfzsxs.bookid", 99));
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
    }
}
