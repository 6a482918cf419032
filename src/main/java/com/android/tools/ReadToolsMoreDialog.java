/*
 * Bottom dialog of extra reading options. It has three segment rows, for page turning, typesetting
 * and font size, plus an online row with site, cache, simplified and web buttons for books of read
 * type 4. create builds it and stores the BookPageView in a static field that CacheChoiceListener
 * also reads. showAt then themes the dialog, selects each segment to match EditorSettings and
 * positions the window from the screen width and the anchor's y. Segment changes go through
 * onSegmentChanged to ReaderSettingsHelper and the page view, and button taps go through onClick.
 */
package com.android.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.mellevia.reader.activity.BookSitesActivity;
import com.mellevia.reader.activity.ReadTextActivity;
import com.mellevia.reader.activity.WebViewActivity;
import com.mellevia.reader.widget.SegmentButton;

public class ReadToolsMoreDialog extends Dialog implements View.OnClickListener, OnSegmentCheckedListener {

    /**
     * Package-visible so CacheChoiceListener can reach this context for its managers.
     */
    Context context;

    private View rootView;
    private View dividerOne;
    private View dividerTwo;
    private View dividerThree;

    private SegmentButton turnPageType;
    private SegmentButton typesettingType;
    private SegmentButton fontSizeType;
    /**
     * Static, so every instance and CacheChoiceListener read the page view stored by the latest
     * create; showAt needs it set before it is called.
     */
    static BookPageView settings;
    private View onlineWrapper;
    private ImageView booksiteButton;
    private ImageView cacheButton;
    private ImageView simplifiedButton;
    private ImageView webButton;

    public ReadToolsMoreDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dlg_read_tools_more);
        initViews();

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Logs an analytics event on each call, builds the dialog with the reading theme, then stores
     * the page view in the static field.
     */
    public static ReadToolsMoreDialog create(Context context, BookPageView bookPageView) {
        Analytics.onEvent(context, "themeMode");
        ReadToolsMoreDialog dialog = new ReadToolsMoreDialog(context, R.style.AppReadTheme);
        setSettings(bookPageView);
        return dialog;
    }

    public static void setSettings(BookPageView settings) {
        ReadToolsMoreDialog.settings = settings;
    }

    /**
     * Each SegmentButton reports changes to onSegmentChanged and each image button reports taps to
     * onClick, both on this dialog.
     */
    private void initViews() {
        // divider
        rootView = findViewById(R.id.root_view);
        dividerOne = findViewById(R.id.divider_one);
        dividerTwo = findViewById(R.id.divider_two);
        dividerThree = findViewById(R.id.divider_three);

        // turn page type
        turnPageType = (SegmentButton) findViewById(R.id.turn_page_type);
        turnPageType.setOnCheckedChangeListener(this);

        // typesetting type
        typesettingType = (SegmentButton) findViewById(R.id.typesetting_type);
        typesettingType.setOnCheckedChangeListener(this);

        // font size type
        fontSizeType = (SegmentButton) findViewById(R.id.font_size_type);
        fontSizeType.setOnCheckedChangeListener(this);

        onlineWrapper = findViewById(R.id.online_wrapper);
        booksiteButton = (ImageView) findViewById(R.id.readpage_booksite);
        booksiteButton.setOnClickListener(this);
        cacheButton = (ImageView) findViewById(R.id.readpage_cache);
        cacheButton.setOnClickListener(this);
        simplifiedButton = (ImageView) findViewById(R.id.readpage_simplified);
        simplifiedButton.setOnClickListener(this);
        webButton = (ImageView) findViewById(R.id.readpage_web);
        webButton.setOnClickListener(this);
    }

    /**
     * Reads the global night-mode flag each time it runs; showAt calls it before showing so the
     * dialog matches the page.
     */
    public void applyTheme() {
        if (EditorSettings.nightMode) {
            rootView.setBackgroundResource(R.color.night_bottom_bg);
            booksiteButton.setImageResource(R.drawable.readpage_booksite_selector_night);
            cacheButton.setImageResource(R.drawable.readpage_cache_selector_night);
            simplifiedButton.setImageResource(R.drawable.readpage_simplified_selector_night);
            webButton.setImageResource(R.drawable.readpage_web_selector_night);
            dividerOne.setBackgroundResource(R.color.read_toolbar_divider_night);
            dividerTwo.setBackgroundResource(R.color.read_toolbar_divider_night);
            dividerThree.setBackgroundResource(R.color.read_toolbar_divider_night);
        } else {
            rootView.setBackgroundResource(R.color.white);
            booksiteButton.setImageResource(R.drawable.readpage_booksite_selector);
            cacheButton.setImageResource(R.drawable.readpage_cache_selector);
            simplifiedButton.setImageResource(R.drawable.readpage_simplified_selector);
            webButton.setImageResource(R.drawable.readpage_web_selector);
            dividerOne.setBackgroundResource(R.color.read_toolbar_divider);
            dividerTwo.setBackgroundResource(R.color.read_toolbar_divider);
            dividerThree.setBackgroundResource(R.color.read_toolbar_divider);
        }
    }

    public void showAt(View anchorView) {
        applyTheme();

        // The online row and its divider show only for read type 4 and are hidden for any other
        // type.
        if (settings.getvReadType() != 4) {
            onlineWrapper.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
        } else {
            onlineWrapper.setVisibility(View.VISIBLE);
            dividerThree.setVisibility(View.VISIBLE);
        }

        // Each segment is brought in line with current settings by clicking its matching child;
        // for font size that is child 1 when fontCustom is set, otherwise child 0.
        fontSizeType.onClick(fontSizeType.getTextView(EditorSettings.fontCustom ? 1 : 0));

        // Page turning is read back from settings: readMode 0 with pageAnim 1 selects child 2,
        // readMode 0 otherwise selects 0, and any other readMode selects 1, matching the cases in
        // onSegmentChanged.
        if (EditorSettings.readMode == 0) {
            if (EditorSettings.pageAnim == 1) {
                turnPageType.onClick(turnPageType.getTextView(2));
            } else {
                turnPageType.onClick(turnPageType.getTextView(0));
            }
        } else {
            turnPageType.onClick(turnPageType.getTextView(1));
        }

        // themeStyleType is used directly as the child index, and onSegmentChanged handles indexes
        // 0 to 3.
        typesettingType.onClick(typesettingType.getTextView(EditorSettings.themeStyleType));

        // 设置dialog的大小和位置
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Centres a 220 dp wide window: at 1080 px and density 3, x is (1080 - 660) / 2 = 210 px.
        // With bottom gravity, y counts up from the screen bottom, so an anchor at y 100 gives 100
        // + 150 = 250 px.
        lp.x = (int) ((ChannelUtils.getWidthPixels(context) - 220f * ChannelUtils.getDensity(context)) / 2);
        lp.y = (int) (anchorView.getY() + 50f * ChannelUtils.getDensity(context));
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.scalefrom_center_anim); //添加进来的动画
        show();
    }

    @Override
    public void onSegmentChanged(View parent, int index, TextView childView) {
        // The parent's id picks the segment row, and index is the position of the tapped child
        // within it.
        switch (parent.getId()) {
            case R.id.turn_page_type:
                switch (index) {
                    // Index 1 locks the screen and sets scroll mode 0 with spacing 2 and no page
                    // animation. Indexes 0 and 2 unlock it and differ in scroll mode, 2 versus 1,
                    // and in turning the page animation off or on.
                    case 0:
                        ReaderSettingsHelper.setScreenLock(0, settings);
                        ReaderSettingsHelper.setScrollMode(2);
                        settings.setTurnPageAnim(false);
                        break;
                    case 1:
                        ReaderSettingsHelper.setScreenLock(1, settings);
                        ReaderSettingsHelper.setScrollMode(0);
                        ReaderSettingsHelper.setSpacing(2);
                        settings.setTurnPageAnim(false);
                        break;
                    case 2:
                        ReaderSettingsHelper.setScreenLock(0, settings);
                        ReaderSettingsHelper.setScrollMode(1);
                        settings.setTurnPageAnim(true);
                        break;
                }
                break;
            case R.id.typesetting_type:
                switch (index) {
                    case 0:
                        // Typesetting indexes pass straight through as theme numbers; any other
                        // index changes nothing.
                        ReaderSettingsHelper.applyTheme(0, settings);
                        break;
                    case 1:
                        ReaderSettingsHelper.applyTheme(1, settings);
                        break;
                    case 2:
                        ReaderSettingsHelper.applyTheme(2, settings);
                        break;
                    case 3:
                        ReaderSettingsHelper.applyTheme(3, settings);
                        break;
                }
                break;
            case R.id.font_size_type:
                switch (index) {
                    case 0:
                        // Every branch clears fontCustom. Only when the font size matches none of
                        // 16, 20 or 24dp (truncated to px) is the text size reset to 20dp. At
                        // density 2.75 those values are 44, 55 and 66px.
                        if (EditorSettings.fontHeight == (int) (16 * ChannelUtils.getDensity(context))) {
                            EditorSettings.fontCustom = false;
                        } else if (EditorSettings.fontHeight == (int) (20 * ChannelUtils.getDensity(context))) {
                            EditorSettings.fontCustom = false;
                        } else if (EditorSettings.fontHeight == (int) (24 * ChannelUtils.getDensity(context))) {
                            EditorSettings.fontCustom = false;
                        } else {
                            EditorSettings.fontCustom = false;
                            ReaderSettingsHelper.setTextSize((int) (20 * ChannelUtils.getDensity(context)), false, settings);
                        }
                        break;
                    case 1:
                        // Only the flag is set here; the current text size is left as it is.
                        EditorSettings.fontCustom = true;
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The intent variable declared in the first case stays in scope for the whole switch, and
        // the web case assigns it again before use.
        switch (v.getId()) {
            case R.id.readpage_booksite:
                Intent intent = new Intent(context, BookSitesActivity.class);
                intent.putExtra("com.abifong.mfzsxs.bookid", settings.getvCurBookInfo().bookId);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.readpage_cache:
                // The three list items become indexes 0, 1 and 2 in CacheChoiceListener, which
                // dismisses this dialog after starting the cache.
                final String[] mCacheStartChoices = {"缓存全本", "缓存后面50章", "缓存剩余章节"};
                new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("缓存章节")
                        .setItems(mCacheStartChoices, new CacheChoiceListener(this))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.readpage_simplified: {
                // Flips isSimplified between 0 and 1, with any value other than 1 becoming 1, and
                // saves the record. It then sets the activity's crypt mode, resets scrolling and
                // jumps to the saved position and offset. context must be a ReadTextActivity, and
                // the dialog stays open.
                BookRecord bookRecord = BookManager.getInstance(context).getBookById(settings.getvCurBookInfo().bookId);
                if (bookRecord.getIsSimplified() == 1) {
                    bookRecord.setIsSimplified(0);
                } else {
                    bookRecord.setIsSimplified(1);
                }
                bookRecord.update();
                ((ReadTextActivity) context).setCryptMode(bookRecord.getIsSimplified());
                settings.resetScrollY();
                ((ReadTextActivity) context).jumpTo(bookRecord.getCurrentPos(), bookRecord.getCurrentOffSet());
                break;
            }

            case R.id.readpage_web: {
                // Looks up the current chapter by book id, site id and current index, opens its
                // link in WebViewActivity with the book title, then closes the dialog.
                BookRecord bookRecord = BookManager.getInstance(context).getBookById(settings.getvCurBookInfo().bookId);
                BookChapter bookLoad = ChapterManager.getInstance(context)
                        .getChapterByBookAndNumber(bookRecord.getId(),
                                bookRecord.getBookSiteId(), bookRecord.getCurrentIndex());
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("link", bookLoad.getChapterLink());
                intent.putExtra("title", bookRecord.getBookTitle());
                context.startActivity(intent);
                dismiss();
                break;
            }
        }
    }
}
