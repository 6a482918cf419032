/*
 * Checks the first and the next launch through SplashActivity, and the shelf grid of MainActivity,
 * using StartApp's server and settle. openShelf() fills the main, books and grid fields that the
 * shelf tests then use, and started() reports which activity a screen launched.
 */
package com.mellevia.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.abifong.mfzsxs.R;
import com.android.tools.BookManager;
import com.android.tools.BookRecord;
import com.android.tools.BookShelfAdapter;
import com.mellevia.reader.activity.BookSitesActivity;
import com.mellevia.reader.activity.MainActivity;
import com.mellevia.reader.activity.ReadTextActivity;
import com.mellevia.reader.activity.SplashActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start and the shelf against the replacement server: the first launch seeds the shelf from
 * assets/default_books.json; the grid's taps and long presses reach the book under the finger
 * (its first row is the header's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartShelfTest {
    private MainActivity main;
    private BookShelfAdapter books;
    private GridViewWithHeaderAndFooter grid;

    @BeforeClass
    public static void startServer() throws Exception {
        // StartApp's server setup is reused, so both classes point the app at the same local
        // server.
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    private void openShelf() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle(1000);
        // The adapter and grid are read after settling, once the shelf has had time to load its
        // books.
        books = MainActivity.getBookAdapter(main);
        grid = main.findViewById(R.id.gridview);
    }

    /**
     * Returns the class name of the next started activity, or null; reading it removes it, so each
     * check sees only the launches since the previous check.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsGuideThenSeededShelfAndNextLaunchGoesStraightToShelf() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.settle(1500);
        ViewPager pages = splash.findViewById(R.id.vp_list);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // The guide has five pages and starts nothing until the enter button on the last page,
        // index 4, is pressed.
        assertEquals(5, pages.getAdapter().getCount());
        assertNull(started(splash));
        ((View) SplashActivity.getPageViews(splash).get(4)).findViewById(R.id.enter_now).performClick();
        assertEquals(MainActivity.class.getName(), started(splash));

        openShelf();
        // The first launch seeded three books; the first book's title is checked.
        assertEquals(3, books.getCount());
        assertEquals("星河剑主", ((BookRecord) books.getItem(0)).getBookTitle());

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.settle(1500);
        // The next launch hides the guide and starts the shelf directly.
        assertEquals(View.GONE, next.findViewById(R.id.vp_list).getVisibility());
        assertEquals(MainActivity.class.getName(), started(next));
    }

    @Test
    public void tappedBookOpensItsNextScreenWithItsRowId() throws Exception {
        openShelf();
        BookRecord first = (BookRecord) books.getItem(0);
        // a seeded online book has no source site yet: the tap asks for one
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        Intent sites = shadowOf(main).getNextStartedActivity();
        assertEquals(BookSitesActivity.class.getName(), sites.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check.
        assertEquals(first.getId().longValue(), sites.getLongExtra("com.abifong.mfzsxs.bookid", -1));

        // with a site the cover opens over the screen, then the reader starts
        first.setBookSite("site-a.example");
        first.setBookSiteId(101);
        // update() stores the site before the next tap.
        first.update();
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        // Settling lets the cover open before the reader is started.
        StartApp.settle(1000);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadTextActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(first.getId().longValue(), reader.getLongExtra("com.abifong.mfzsxs.bookid", -1));
        assertEquals(101, reader.getIntExtra("com.abifong.mfzsxs.booksite_id", 0));
    }

    @Test
    public void longPressDeletesThatBook() throws Exception {
        openShelf();
        BookRecord second = (BookRecord) books.getItem(1);
        // The long-click listener is called directly; confirming with the positive button must
        // remove the book from both the adapter and the store.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(4), 4, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(100);
        assertEquals(2, books.getCount());
        assertNull(BookManager.getInstance(main).getBookById(second.getId()));
    }
}
