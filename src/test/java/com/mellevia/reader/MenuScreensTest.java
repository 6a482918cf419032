/*
 * Drives five screens of the app in Robolectric against a local BookServer that serves
 * stubs/server/data and writes its records to a temporary directory. The font test finishes the
 * platform downloads itself through the shadowed DownloadManager. The import test posts files to
 * the import screen's own HTTP server, and the feedback test reads what the server recorded.
 */
package com.mellevia.reader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.ApiUrls;
import com.android.tools.BookManager;
import com.android.tools.BookRecord;
import com.android.tools.DeviceIdReader;
import com.android.tools.FontListAdapter;
import com.android.tools.FontRepository;
import com.android.tools.Resource;
import com.mellevia.reader.activity.AboutActivity;
import com.mellevia.reader.activity.BookImoprtActivity;
import com.mellevia.reader.activity.FeedbackSuggestActivity;
import com.mellevia.reader.activity.FontListActivity;
import com.mellevia.reader.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import server.BookServer;

/**
 * The screens of the shelf's menu against the replacement server: fonts, Wi-Fi import, settings,
 * about and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * Directory the server writes its records into; the feedback test reads user_report.jsonl from
     * it.
     */
    private static File log;

    @BeforeClass
    public static void startServer() throws Exception {
        log = Files.createTempDirectory("server-log").toFile();
        String host = "http://127.0.0.1:" + BookServer.start(0, new File("stubs/server/data"), log);
        // Both host properties name the local server, and they are set before any screen is built.
        System.setProperty("online_config.hostURL", host);
        System.setProperty("online_config.otherURL", host);
    }

    @AfterClass
    public static void stopServer() {
        BookServer.stop();
    }

    /**
     * Builds the activity through its whole start-up, then gives its background threads about 500
     * ms of looper time before the test looks at it.
     */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        ApiUrls.loadHostUrls(RuntimeEnvironment.getApplication()); // as the splash screen does
        T activity = Robolectric.buildActivity(type).setup().get();
        StartApp.settle(500);
        return activity;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Completes the font's download as the platform would: the file at the request's destination, the status, the broadcast. */
    private static void completeDownload(Activity screen, Resource font, int status) throws Exception {
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager only records the request, keyed by the id the font holds, and
        // fetches nothing until this helper does it.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(font.getDownloadId()));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // If the retry reuses the failed attempt's destination, the copy overwrites that file
            // instead of throwing.
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setStatus(status);
        // The broadcast names the same download id as the request; settle then lets the app's
        // receiver react to it.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, font.getDownloadId()));
        StartApp.settle(100);
    }

    @Test
    public void failedFontDownloadIsOfferedAgainAndADownloadedFontIsGivenToTheReadersFontDialog() throws Exception {
        FontListActivity screen = open(FontListActivity.class);
        FontListAdapter fonts = FontListActivity.getAdapter(screen);
        assertEquals(1, fonts.getCount());
        // First a failed download, then a successful one. Before each click the row must again
        // offer the download label and the dialog's query must find no font, so a failure leaves
        // nothing usable behind.
        for (int status : new int[] {DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL}) {
            // The row is rebuilt from the adapter each time, so it shows the item's current state.
            TextView button = fonts.getView(0, null, null).findViewById(R.id.button);
            assertEquals("下载", text(button));
            assertEquals(0, FontRepository.getInstance(screen).findByTypeAndStatus(0, 8).size());
            button.performClick();
            completeDownload(screen, (Resource) fonts.getItem(0), status);
        }
        assertEquals("已下载", text(fonts.getView(0, null, null).findViewById(R.id.button)));
        List<Resource> dialogFonts = FontRepository.getInstance(screen).findByTypeAndStatus(0, 8);
        assertEquals(1, dialogFonts.size());
        // The stored font has the same size as the file the server sent.
        assertEquals(new File("stubs/server/data/fonts/DejaVuSansMono-Oblique.ttf").length(),
                new File(dialogFonts.get(0).getPath()).length());
    }

    /**
     * Posts one file as multipart form data to the import screen's server on port 20000 and
     * returns the response body as text. The body is written by hand: a boundary line, the part
     * headers with the file name, a blank line, the content, then the closing boundary.
     */
    private static String upload(String name, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:20000/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n--b0undary--\r\n").getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    public void uploadedTxtGoesOnTheShelfOtherFilesAreRefusedAndTheServerStopsWithTheScreen() throws Exception {
        ActivityController<BookImoprtActivity> screen = Robolectric.buildActivity(BookImoprtActivity.class).setup();
        Context context = screen.get();
        String book = "第一章 入山\n山路很长。\n";
        // A .txt upload gets the success answer and a .pdf gets the refusal; settle then gives the
        // shelf time to reload.
        assertTrue(upload("山居笔记.txt", book).contains("上传成功"));
        assertTrue(upload("山居笔记.pdf", "%PDF").contains("不支持"));
        StartApp.settle(100);

        // the shelf loads its books newest first, and reloads on the broadcast
        BookRecord record = BookManager.getInstance(context).loadBooksSorted().get(0);
        assertEquals("山居笔记", record.getBookTitle());
        assertEquals("txt", record.getBookFormat());
        assertEquals(book, new String(Files.readAllBytes(new File(record.getBookPath()).toPath()), UTF_8));
        assertEquals(record.getId(), BookManager.getInstance(context).getLocalBookByName("山居笔记").getId());
        assertTrue(shadowOf(screen.get().getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "book.update.status.changed".equals(i.getAction())));

        // Destroying the screen must stop its server, so the next upload cannot connect; the empty
        // catch is the passing path.
        screen.destroy();
        try {
            upload("x.txt", "");
            fail("the server still answers after the screen closed");
        } catch (ConnectException stopped) {
        }
    }

    @Test
    public void keepScreenOnIsStoredWhereTheReaderReadsIt() throws Exception {
        SettingActivity screen = open(SettingActivity.class);
        CheckBox box = screen.findViewById(R.id.btn_keep_screen_on);
        // Keep-screen-on starts checked, and one click must store false where DeviceIdReader reads
        // it.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(DeviceIdReader.isKeepScreenOn(screen));
    }

    @Test
    public void updateCheckAnswersNoNewVersion() throws Exception {
        AboutActivity screen = open(AboutActivity.class);
        // The screen shows the version name. Pressing update then waits for the server's answer,
        // which must be the no-new-version dialog, with the progress dialog closed.
        assertEquals("1.0", text(screen.findViewById(R.id.version)));
        screen.onUpdateClick(null);
        StartApp.settle(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
        assertFalse(AboutActivity.getProgressDialog(screen).isShowing());
    }

    @Test
    public void feedbackIsRecordedByTheServerAndEmptyFeedbackIsRefused() throws Exception {
        FeedbackSuggestActivity screen = open(FeedbackSuggestActivity.class);
        TextView send = screen.findViewById(R.id.btn_send);
        EditText suggest = screen.findViewById(R.id.suggest);
        ((EditText) screen.findViewById(R.id.email)).setText("reader@example.com");
        assertFalse(send.isEnabled());
        suggest.setText("目录加载太慢");
        assertTrue(send.isEnabled());
        send.performClick();
        StartApp.settle(500);

        // The server appended the suggestion followed by the address in an [EMAIL:...] tag. The
        // records are passed as the assertion message, so a failure shows them.
        String records = new String(Files.readAllBytes(new File(log, "user_report.jsonl").toPath()), UTF_8);
        assertTrue(records, records.contains("目录加载太慢 [EMAIL:reader@example.com]"));
        // After sending, the suggestion is cleared, which disables the button again.
        assertEquals("", text(suggest));
        assertFalse(send.isEnabled());
    }
}
