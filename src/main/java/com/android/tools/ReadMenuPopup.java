/*
 * Full-screen popup menu drawn over the reading page, with catalog and bookmark buttons, a bottom
 * bar of reader tools and a row showing the current chapter's source link. Each time it opens,
 * showAtLocation reloads the chapter record, bookmark state, link text and theme, then plays
 * slide-in animations. Taps go through onClick to the chapter list, bookmarks, browser, font,
 * brightness, night mode and the more dialog. Touches on the body view either swipe right to the
 * chapter list or, as a plain tap, close the popup with exit animations. Several actions cast the
 * context to Activity.
 */
package com.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.ChapterListActivity;

import java.util.List;

/**
 * 阅读界面底部的菜单
 */
public class ReadMenuPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = ReadMenuPopup.class.getName();

    /**
     * book supplies ids and reading position for every action; siteInfo and bookmarks are refilled
     * by loadSiteInfo and refreshBookmark and then read by the bookmark and link handlers.
     */
    private BookRecord book;
    private Context context;
    private BookChapter siteInfo;
    private List<Chapter> bookmarks;
    private BookPageView settings;

    private View topLine;
    private View rightLine;
    private View navBottom;

    private ImageView catalogImage;
    private ImageView bookmarkButton;

    private View readToolBack;
    private ImageView readToolBackImage;
    private View changeTextSize;
    private ImageView textSizeImage;
    private View changeBgColor;
    private ImageView bgColorImage;
    private View changeDayNight;
    private ImageView dayNightImage;
    private View readToolMore;
    private ImageView moreImage;

    private View oriUrlWrapper;
    private TextView oriUrlText;
    private TextView oriUrlDesc;

    public ReadMenuPopup(Context context, BookRecord book, BookPageView bookPageView) {
        super(context);
        this.book = book;
        this.context = context;
        this.settings = bookPageView;
        View contentView = View.inflate(context, R.layout.popwindow_read_tools, null);
        setContentView(contentView);
        // The window matches its parent in both directions, and touches on body_view go to
        // onTouch, which handles swipes and tap-to-close.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.body_view).setOnTouchListener(this);
        setBackgroundDrawable(null);
        // initViews must run before any applyTheme call, because applyTheme dereferences the views
        // it looks up.
        initViews();
        // This forces the day look over the mode initViews applied; showAtLocation applies
        // EditorSettings.nightMode again when the popup opens.
        applyTheme(false);
    }

    /**
     * Sets backgrounds, text colours and icons for one theme. The day/night button gets the day
     * image in night mode and the night image in day mode, so it shows the mode a tap switches to.
     */
    private void applyTheme(boolean nightMode) {
        if (nightMode) {
            topLine.setBackgroundResource(R.color.night_bottom_line);
            rightLine.setBackgroundResource(R.color.night_bottom_line);
            navBottom.setBackgroundResource(R.color.night_bottom_bg);
            oriUrlWrapper.setBackgroundResource(R.color.dialog_bg);

            int textColor = context.getResources().getColor(R.color.text_color_default);
            oriUrlText.setTextColor(textColor);
            oriUrlDesc.setTextColor(textColor);

            catalogImage.setImageResource(R.mipmap.readpage_catalogou_night);
            bookmarkButton.setImageResource(R.drawable.readpage_bookmark_selector_night);
            readToolBackImage.setImageResource(R.mipmap.readpage_back_night);
            textSizeImage.setImageResource(R.mipmap.readpage_font_size_night);
            bgColorImage.setImageResource(R.mipmap.readpage_screen_light_night);
            dayNightImage.setImageResource(R.mipmap.readpage_mode_day);
            moreImage.setImageResource(R.mipmap.readpage_more_night);
        } else {
            topLine.setBackgroundResource(R.color.read_toolbar_divider);
            rightLine.setBackgroundResource(R.color.read_toolbar_divider);
            navBottom.setBackgroundResource(R.color.day_bottom_bg);
            oriUrlWrapper.setBackgroundResource(R.color.activity_bg);

            int textColor = context.getResources().getColor(R.color.text_color_subtitle);
            oriUrlText.setTextColor(textColor);
            oriUrlDesc.setTextColor(textColor);

            bookmarkButton.setImageResource(R.drawable.readpage_bookmark_selector);
            catalogImage.setImageResource(R.mipmap.readpage_catalogou_day);
            readToolBackImage.setImageResource(R.mipmap.readpage_back_day);
            textSizeImage.setImageResource(R.mipmap.readpage_font_size_day);
            bgColorImage.setImageResource(R.mipmap.readpage_screen_light_day);
            dayNightImage.setImageResource(R.mipmap.readpage_mode_night);
            moreImage.setImageResource(R.mipmap.readpage_more_day);
        }
    }

    /**
     * Online books look up the chapter by book id, site id and current index, other books by book
     * id and current index only; the result can be null, which refreshBookmark and the bookmark
     * handler check.
     */
    private void loadSiteInfo() {
        if ((book != null && book.getIsOnline())) {
            siteInfo = ChapterManager.getInstance(context)
                    .getChapterByBookAndNumber(book.getId(),
                            book.getBookSiteId(),
                            book.getCurrentIndex());
        } else {
            siteInfo = ChapterManager.getInstance(context)
                    .getChapter(book.getId(), book.getCurrentIndex());
        }
    }

    /**
     * Looks up every view once and registers this popup as click listener for the catalog,
     * bookmark, five tool buttons and the link row; onClick tells them apart by id.
     */
    private void initViews() {
        View contentView = getContentView();

        topLine = contentView.findViewById(R.id.top_line);
        rightLine = contentView.findViewById(R.id.right_line);
        navBottom = contentView.findViewById(R.id.nav_bottom);
        catalogImage = (ImageView) contentView.findViewById(R.id.catalogou);
        catalogImage.setOnClickListener(this);
        bookmarkButton = (ImageView) contentView.findViewById(R.id.bookmark);
        bookmarkButton.setOnClickListener(this);

        readToolBack = contentView.findViewById(R.id.read_tool_back);
        readToolBack.setOnClickListener(this);
        readToolBackImage = (ImageView) contentView.findViewById(R.id.read_tool_back_img);
        changeTextSize = contentView.findViewById(R.id.change_text_size);
        changeTextSize.setOnClickListener(this);
        textSizeImage = (ImageView) contentView.findViewById(R.id.change_text_size_img);
        changeBgColor = contentView.findViewById(R.id.change_bg_color);
        changeBgColor.setOnClickListener(this);
        bgColorImage = (ImageView) contentView.findViewById(R.id.change_bg_color_img);
        changeDayNight = contentView.findViewById(R.id.change_day_night);
        changeDayNight.setOnClickListener(this);
        dayNightImage = (ImageView) contentView.findViewById(R.id.change_day_night_img);
        readToolMore = contentView.findViewById(R.id.read_tool_more);
        readToolMore.setOnClickListener(this);
        moreImage = (ImageView) contentView.findViewById(R.id.read_tool_more_img);

        oriUrlWrapper = contentView.findViewById(R.id.ori_url_wrapper);
        oriUrlWrapper.setOnClickListener(this);
        oriUrlText = (TextView) contentView.findViewById(R.id.ori_url);
        oriUrlDesc = (TextView) contentView.findViewById(R.id.ori_url_desc);

        applyTheme(EditorSettings.nightMode);
    }

    /**
     * Selects the bookmark button when any stored mark for the current position lies in the
     * visible window, which runs from the current offset to that offset plus the visible text
     * length. With offset 300 and 500 visible characters, the window is 300 to 800. Online books
     * are queried by site id, others by book id. A null chapter record unselects the button and
     * leaves bookmarks as it was.
     */
    private void refreshBookmark() {
        loadSiteInfo();
        if (siteInfo != null) {
            bookmarks = null;
            if (book.getIsOnline()) {
                bookmarks = BookMarkManager.getInstance(context)
                        .queryBookMarks(book.getBookSiteId(),
                                book.getCurrentPos(), book.getCurrentOffSet(),
                                (book.getCurrentOffSet() + settings.getVisibleText().length()));
            } else {
                bookmarks = BookMarkManager.getInstance(context)
                        .queryBookMarksByBookId(book.getId(),
                                book.getCurrentPos(), book.getCurrentOffSet(),
                                (book.getCurrentOffSet() + settings.getVisibleText().length()));
            }
            if (bookmarks != null && bookmarks.size() > 0) {
                bookmarkButton.setSelected(true);
            } else {
                bookmarkButton.setSelected(false);
            }
        } else {
            bookmarkButton.setSelected(false);
        }
    }

    /**
     * Starts the three exit animations, then posts DismissRunnable 200 ms later so they can play
     * before the window goes; System.gc only requests a collection.
     */
    public void dismissWithAnimation() {
        navBottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_to_bottom));
        catalogImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_fromright_anim));
        bookmarkButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_fromleft_anim));
        handler.postDelayed(new DismissRunnable(this), 200L);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These four extras and request code 100 are repeated for the right swipe in onTouch,
            // so a change to one must be mirrored in the other.
            case R.id.catalogou: {// 目录
                Intent intent = new Intent(context, ChapterListActivity.class);
                intent.putExtra("com.abifong.mfzsxs.bookid", book.getId());
                intent.putExtra("com.abifong.mfzsxs.booksite_id", book.getBookSiteId());
                intent.putExtra("com.abifong.mfzsxs.booksite_title", book.getBookSite());
                intent.putExtra("com.abifong.mfzsxs.chapter_index", book.getCurrentIndex());
                ((Activity) context).startActivityForResult(intent, 100);
                ((Activity) context).overridePendingTransition(R.anim.activity_translate_in_from_left,
                        R.anim.activity_open_exit_default);
                break;
            }
            case R.id.bookmark: {
                // Refreshing first makes siteInfo, bookmarks and the selected state match the text
                // now on screen before the toggle acts on them.
                refreshBookmark();
                if (siteInfo != null) {
                    // When marks already cover the visible window, the found list goes to
                    // saveBookMarks. Otherwise a new record is built from the position, offset,
                    // chapter title, visible text and current time. Either way the button state
                    // then flips.
                    if (bookmarkButton.isSelected()) {
                        BookMarkManager.getInstance(context).saveBookMarks(bookmarks);
                    } else {
                        Chapter bookMark = new Chapter(null,
                                book.getId(),
                                book.getBookSiteId(),
                                book.getCurrentPos(),
                                book.getCurrentOffSet(),
                                siteInfo.getChapterTitle(),
                                settings.getVisibleText(),
                                TimeUtil.currentUnixTime());
                        BookMarkManager.getInstance(context).saveBookMark(bookMark);
                    }
                    bookmarkButton.setSelected(!bookmarkButton.isSelected());
                }
                break;
            }
            case R.id.ori_url_wrapper:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Any failure here is caught and shown as a toast, including a null siteInfo
                    // or no activity that can open the link.
                    intent.setData(Uri.parse(siteInfo.getChapterLink()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.showToast(context, "源地址打开失败");
                }
                break;
            case R.id.read_tool_back:
                // The popup is dismissed before the activity finishes, so its window does not stay
                // attached to a closing activity.
                dismiss();
                ((Activity) context).finish();
                break;
            case R.id.change_text_size:
                FontSettingDialog f = FontSettingDialog.create(context, settings);
                f.showDialog(v);
                break;
            case R.id.change_bg_color:
                BrightnessDialog b = BrightnessDialog.create(context, settings);
                b.showDialog(v);
                break;
            case R.id.change_day_night:
                // After the toggle the popup reads the updated global flag to re-theme itself and
                // re-reads the bookmark state.
                ReaderSettingsHelper.toggleNightMode(true, true,
                        (Activity) context, settings);
                applyTheme(EditorSettings.nightMode);
                refreshBookmark();
                break;
            case R.id.read_tool_more:
                ReadToolsMoreDialog rtmd = ReadToolsMoreDialog.create(context, settings);
                rtmd.showAt(v);
                break;
        }
    }

    /**
     * Touch x positions in pixels from the last ACTION_DOWN and ACTION_UP, compared in onTouch.
     */
    int downX = 0;
    int upX = 0;
    /**
     * Built with the looper of the thread that constructs the popup; dismissWithAnimation posts
     * the delayed close through it.
     */
    private Handler handler = new Handler();

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        boolean result = false;
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) evt.getX();
                // Returning true for ACTION_DOWN keeps the gesture routed to this listener, so the
                // matching ACTION_UP arrives here.
                result = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = (int) evt.getX();
                // A move of more than 30 px to the right opens the chapter list. A move of more
                // than 30 px to the left does nothing and returns false. Anything else counts as a
                // tap and closes the popup. Down at 100 and up at 150 gives 50, a right swipe; up
                // at 120 gives 20, a tap.
                if (downX - upX > 30) {
                } else if (upX - downX > 30) {
                    Intent intent = new Intent(context, ChapterListActivity.class);
                    intent.putExtra("com.abifong.mfzsxs.bookid", book.getId());
                    intent.putExtra("com.abifong.mfzsxs.booksite_id", book.getBookSiteId());
                    intent.putExtra("com.abifong.mfzsxs.booksite_title", book.getBookSite());
                    intent.putExtra("com.abifong.mfzsxs.chapter_index", book.getCurrentIndex());
                    ((Activity) context).startActivityForResult(intent, 100);
                    ((Activity) context).overridePendingTransition(R.anim.activity_translate_in_from_left,
                            R.anim.activity_open_exit_default);
                    result = true;
                } else {
                    dismissWithAnimation();
                }
                break;
            }
        }
        return result;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        refreshBookmark();
        // refreshBookmark has already loaded siteInfo. Loading it again inside this try means a
        // null record only logs a stack trace instead of stopping the open.
        try {
            loadSiteInfo();
            oriUrlText.setText(siteInfo.getChapterLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applied on every open because the global night-mode flag may have changed while the
        // popup was hidden.
        applyTheme(EditorSettings.nightMode);
        navBottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_from_bottom));
        catalogImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_fromleft_anim));
        bookmarkButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_fromright_anim));

        if (!DeviceIdReader.markHelpRead2Shown(context)) {
            new HelpDialog(context, 11).show();
        }
    }
}
