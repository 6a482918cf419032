/*
 * Works the menu, touch handling, bookmarks, remarks and settings of the reading screen on a TXT
 * book from ReadTextActivityTest, opened afresh before every test through that class's static
 * helpers. Touches are built as MotionEvents and passed straight to the page view's onTouch, and
 * settle runs the looper so the popups and dialogs they open can be found through the shadows.
 * Each dialog's controls are clicked by id, and the outcome is read back from the page view, the
 * database or the stored settings.
 */
package com.android.tools;

import static com.android.tools.ReadTextActivityTest.controller;
import static com.android.tools.ReadTextActivityTest.open;
import static com.android.tools.ReadTextActivityTest.settle;
import static com.android.tools.ReadTextActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.StartApp;
import com.mellevia.reader.activity.ReadTextActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * What a reader does on an open TXT book: the menu, a jump by the chapter list, bookmarks, remarks
 * on selected text, settings that are found again after a restart, and traditional characters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderToolsTest {
    /**
     * Set by reading: the open screen, its page view and the book record it shows.
     */
    ReadTextActivity activity;
    BookPageView page;
    BookRecord book;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartApp.stopServer();
    }

    @Before
    public void openTxt() throws Exception {
        // Each test starts from a newly written TXT file opened through ACTION_VIEW.
        reading(new Intent(Intent.ACTION_VIEW, Uri.fromFile(ReadTextActivityTest.txt())));
    }

    void reading(Intent intent) throws Exception {
        // Calling reading again, as after a restart, replaces all three fields.
        activity = open(intent);
        page = ReadTextActivity.getPageView(activity);
        book = ReadTextActivity.getBook(activity);
    }

    void touch(int action, float x, float y, long down) {
        // The event time is now and the down time the one given, so a down and its up belong to
        // one gesture; only action and position vary.
        page.onTouch(page, MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A tap in the middle third of the page opens the menu. */
    View menu() throws Exception {
        // 360, 640 is the centre of the 720 by 1280 page surface, inside its middle third.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 360, 640, down);
        touch(MotionEvent.ACTION_UP, 360, 640, down);
        settle(300);
        // The menu is a PopupWindow, found as the application's latest one.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void chapterListJumpsAndTheMenuCloses() throws Exception {
        menu().findViewById(R.id.catalogou).performClick();
        // The catalog starts the chapter list for a result under request code 100; the result is
        // then handed back as that list would send it.
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, list.requestCode);
        // Index 2 of the sorted chapters is the third chapter, whose heading must lead the page
        // after the jump.
        BookChapter third = ChapterManager.getInstance(activity).loadChaptersSorted(book.getId()).get(2);
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.abifong.mfzsxs.chapter_pos", third.getPos().intValue())
                .putExtra("com.abifong.mfzsxs.chapter_offset", third.getOffset().intValue()));
        settle(300);
        assertTrue(visible().startsWith("第3章 标题\n"));
        // Returning from the list also closes the menu.
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void bookmarkIsAddedAndRemoved() throws Exception {
        // One turn first, so the bookmark is taken on the second page rather than the book's
        // opening.
        page.turnPage(false);
        View bookmark = menu().findViewById(R.id.bookmark);
        // The same button adds a bookmark holding the visible text, and a second press removes it.
        bookmark.performClick();
        List<Chapter> marks = BookMarkManager.getInstance(activity).queryBookMarksByBookIdSorted(book.getId());
        assertEquals(1, marks.size());
        assertEquals(page.getVisibleText(), marks.get(0).getContent());
        bookmark.performClick();
        assertEquals(0, BookMarkManager.getInstance(activity).queryBookMarksByBookIdSorted(book.getId()).size());
    }

    void tap(float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
        settle(300);
    }

    /** A long press at x, y: the toolbar of the selection shows when the finger is lifted. */
    GridView select(float x, float y) throws Exception {
        // The finger stays down for 1500 ms of looper time, long enough to count as a long press,
        // before it is lifted.
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        settle(1500);
        touch(MotionEvent.ACTION_UP, x, y, down);
        settle(300);
        ViewGroup frame = activity.findViewById(R.id.frame_layout);
        // The toolbar is found as a GridView child of the frame layout; null comes back when none
        // was added.
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof GridView) return (GridView) frame.getChildAt(i);
        return null;
    }

    @Test
    public void selectedTextIsCopiedRemarkedEditedAndUnderlined() throws Exception {
        String shown = page.getVisibleText();
        GridView toolbar = select(200, 300);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The end handle, under the end of the selected character, is dragged four lines down:
        // the page stays.
        long down = SystemClock.uptimeMillis();
        // 10 pixels below the selection's end, where the end handle sits, at the right edge of the
        // selected character.
        float y = page.cursorRect.bottom + 10;
        touch(MotionEvent.ACTION_DOWN, page.cursorRect.right, y, down);
        // A 160-pixel drag down stretches the selection over several lines while the page text
        // stays the same.
        touch(MotionEvent.ACTION_MOVE, 500, y + 160, down);
        touch(MotionEvent.ACTION_UP, 500, y + 160, down);
        settle(300);
        String chosen = page.getSelectedText();
        assertEquals(shown, page.getVisibleText());
        assertTrue(chosen.contains("\n") && shown.contains(chosen));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Toolbar items by position: 0 copies, 1 adds a remark with a note, 2 underlines.
        toolbar.performItemClick(null, 0, 0);
        assertEquals(chosen, ((ClipboardManager) activity.getSystemService("clipboard")).getText().toString());
        // The new remark opens its note editor; the note is saved with the remark.
        toolbar.performItemClick(null, 1, 1);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.remark_content)).setText("一条笔记");
        editor.findViewById(R.id.save_tv).performClick();
        // Offsets 0 to Integer.MAX_VALUE take in all of the book's remarks; with none left
        // queryRemarks returns null, as checked after the delete.
        BookRemark remark = ReaderDataStore.queryRemarks(book.getId(), 0, Integer.MAX_VALUE).get(0);
        assertEquals("一条笔记", remark.iComment);
        assertEquals(chosen, remark.iContent);
        assertEquals(EditorSettings.defaultRemarkColor, remark.iColor);
        // A tap elsewhere leaves selection mode; the remark keeps the lines where they were and
        // draws none of them in the title colour.
        tap(360, 1200);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(shown, page.getVisibleText());
        int[] centers = new int[2];
        // getItemBounds also fills centers with the middle of the remark's first line; that x, 20
        // pixels below the area's top, is tapped to open the remark's panel.
        Rect bounds = page.getItemBounds(remark.iId, centers);
        Bitmap shot = page.getCurrentBitmap();
        for (int x = bounds.left; x < bounds.right; x++)
            for (int j = bounds.top; j < bounds.bottom; j++)
                assertNotEquals(page.getiTitleTextColor(), shot.getPixel(x, j));
        // A tap on the remark's first line opens its panel: another colour, the note edited, then
        // delete.
        tap(centers[0], bounds.top + 20);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.remark_color_three_ll).performClick();
        // The third colour option stores colour 2, counted from zero.
        assertEquals(2, ReaderDataStore.queryRemarks(book.getId(), 0, Integer.MAX_VALUE).get(0).iColor);
        panel.findViewById(R.id.remark_content_tv).performClick();
        editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.remark_content)).setText("改过的笔记");
        editor.findViewById(R.id.save_tv).performClick();
        assertEquals("改过的笔记", ReaderDataStore.queryRemarks(book.getId(), 0, Integer.MAX_VALUE).get(0).iComment);
        tap(centers[0], bounds.top + 20);
        ShadowDialog.getLatestDialog().findViewById(R.id.remark_del_iv).performClick();
        // Deleting the only remark leaves the book with none.
        assertNull(ReaderDataStore.queryRemarks(book.getId(), 0, Integer.MAX_VALUE));
        // Underline: the chosen text is stored as a remark without a note and marked where it was
        // chosen.
        toolbar = select(200, 300);
        chosen = page.getSelectedText();
        // Underlining stores the chosen text with an empty note; its area must span from the left
        // to the right of the selection cursor over the remark's lines.
        toolbar.performItemClick(null, 2, 2);
        remark = ReaderDataStore.queryRemarks(book.getId(), 0, Integer.MAX_VALUE).get(0);
        assertEquals(chosen, remark.iContent);
        assertEquals("", remark.iComment);
        bounds = page.getItemBounds(remark.iId, centers);
        assertEquals(new Rect((int) page.cursorRect.left, bounds.top, (int) page.cursorRect.right, bounds.bottom), bounds);
        assertEquals(shown, page.getVisibleText());
    }

    @Test
    public void fontSizeAndNightModeAreFoundAfterARestart() throws Exception {
        int shown = visible().length();
        View menu = menu();
        menu.findViewById(R.id.change_text_size).performClick();
        // The third size option, which after loading gives a font height of 48.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_classics_3).performClick();
        menu.findViewById(R.id.change_day_night).performClick();
        controller.pause().stop().destroy();
        // The next start of the app reads the settings back.
        EditorSettings.fontHeight = 20;
        EditorSettings.nightMode = false;
        ReaderDataStore.loadConfig();
        reading(ReadTextActivityTest.shelf(book));
        assertEquals(48, EditorSettings.fontHeight);
        assertTrue(EditorSettings.nightMode);
        // The larger font fits fewer characters on the first page.
        assertTrue(visible().length() < shown);
    }

    @Test
    public void onlineTextTurnsToTraditionalCharacters() throws Exception {
        // The TXT opened before the test is closed first, so only the online book's screen is
        // live.
        controller.pause().stop().destroy();
        reading(ReadTextActivityTest.shelf(ReadTextActivityTest.online()));
        // More looper time for the chapters to come from the server.
        settle(1500);
        menu().findViewById(R.id.read_tool_more).performClick();
        // This option switches the page to traditional characters, and the book's record then
        // stores isSimplified as 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.readpage_simplified).performClick();
        assertTrue(visible().startsWith("第一章 河灘斷劍\n傍晚的河灘上"));
        assertEquals(0, BookManager.getInstance(activity).getBookById(book.getId()).getIsSimplified().intValue());
    }
}
