/*
 * Bottom-anchored dialog for choosing the reading font size and typeface. The constructor only
 * inflates the layout; create stores the page view in a static field and then runs setupDialog,
 * which binds the views, measures the cursor and fills the font list, so showDialog needs create
 * to have run first. In custom mode, plus and minus buttons step the size; otherwise three preset
 * sizes of 16, 20 and 24 dp are offered, with an animated cursor under the selected one. Every
 * size change goes to ReaderSettingsHelper.setTextSize together with the stored page view.
 */
package com.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.abifong.mfzsxs.R;

import java.util.ArrayList;
import java.util.List;

public class FontSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Static and shared by all instances; create overwrites it before each dialog is set up, and
     * the font adapter and every size change use it.
     */
    private static BookPageView fontSetting;
    private Context context;

    private View rootView;
    private View customSizeView;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private View classicsView;
    private ImageView cursor;
    private ImageView smallFontView;
    private ImageView middleFontView;
    private ImageView largeFontView;

    /**
     * Blank space in pixels on each side of the cursor within one preset slot, computed in
     * setupCursor.
     */
    private int cursorOffset = 0;
    /**
     * Preset slot the cursor sits in, 0 to 2; it is also the start point of the next cursor
     * animation.
     */
    private int selectedIndex = 0;
    private int cursorWidth;
    /**
     * The three preset views in slot order, so a list index equals the matching cursor index.
     */
    private List<ImageView> sizeViews;

    public FontSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.dlg_read_tools_font);
    }

    public static FontSettingDialog create(Context context, BookPageView pageView) {
        Analytics.onEvent(context, "fontSetting");
        FontSettingDialog dialog = new FontSettingDialog(context, R.style.AppReadTheme);
        setFontSetting(pageView);
        dialog.setupDialog();
        return dialog;
    }

    /**
     * Animates the cursor from the current slot to index and keeps it there with fill-after. With
     * a 30 px cursor and a 10 px offset, step is 50, so moving from slot 0 to slot 2 slides from 0
     * to 100 px. The chosen preset is then disabled and the others enabled, so tapping the current
     * size fires no click.
     */
    private void moveCursor(int index) {
        // 每档的宽度：光标宽度加两侧留白
        int step = cursorOffset * 2 + cursorWidth;
        Animation animation = new TranslateAnimation(
                selectedIndex * step, index * step, 0, 0);
        // Updated only after the animation has taken its start point from the old value.
        selectedIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);

        for (int i = 0; i < sizeViews.size(); i++) {
            if (i == selectedIndex) {
                sizeViews.get(i).setEnabled(false);
            } else {
                sizeViews.get(i).setEnabled(true);
            }
        }
    }

    /**
     * Public and static, so it changes the page view used by every instance, including a dialog
     * already showing.
     */
    public static void setFontSetting(BookPageView fontSetting) {
        FontSettingDialog.fontSetting = fontSetting;
    }

    /**
     * Binds views, sizes the cursor and fills the font list; showDialog, moveCursor and onClick
     * rely on the fields these steps set, and the dialog closes on back or an outside tap.
     */
    private void setupDialog() {
        findViews();
        setupCursor();
        setupFontList();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void findViews() {
        sizeViews = new ArrayList<>();
        rootView = findViewById(R.id.root_view);

        customSizeView = findViewById(R.id.font_size_custom);
        increaseButton = (ImageView) findViewById(R.id.font_size_increase);
        increaseButton.setOnClickListener(this);
        decreaseButton = (ImageView) findViewById(R.id.font_size_decrease);
        decreaseButton.setOnClickListener(this);

        classicsView = findViewById(R.id.font_size_classics);
        smallFontView = (ImageView) findViewById(R.id.text_classics_1);
        smallFontView.setOnClickListener(this);
        middleFontView = (ImageView) findViewById(R.id.text_classics_2);
        middleFontView.setOnClickListener(this);
        largeFontView = (ImageView) findViewById(R.id.text_classics_3);
        largeFontView.setOnClickListener(this);

        sizeViews.add(smallFontView);
        sizeViews.add(middleFontView);
        sizeViews.add(largeFontView);
    }

    /**
     * Builds the list as the default-font entry, then the downloaded fonts, then an add-font entry
     * last; both extra entries carry an empty path.
     */
    private void setupFontList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        List<Resource> fonts = new ArrayList<>();
        Resource defaultFont = new Resource();
        defaultFont.setResName("默认字体");
        defaultFont.setPath("");

        Resource addFont = new Resource();
        addFont.setResName("添加字体");
        addFont.setPath("");

        fonts.add(defaultFont);
        // The downloaded fonts: type 0 with status 8, which the download receivers set when done.
        fonts.addAll(FontRepository.getInstance(context).findByTypeAndStatus(0, 8));
        fonts.add(addFont);

        FontAdapter adapter = new FontAdapter(context, this, fonts, fontSetting);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Treats the preset row as 200 dp split into three slots and centres the cursor image in one
     * slot. At density 2 with a 40 px cursor: 400 / 3 = 133 in integer division, and (133 - 40) /
     * 2 = 46 px on each side. The image matrix shifts by that offset, so slot 0 needs no
     * animation.
     */
    private void setupCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        cursorWidth = BitmapFactory.decodeResource(context.getResources(), R.mipmap.cusor).getWidth();
        ChannelUtils.getWidthPixels(context);
        cursorOffset = ((int) (200 * ChannelUtils.getDensity(context)) / 3 - cursorWidth) / 2;

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * Switches the background and the five button selectors between night and day sets; the font
     * list and the cursor image stay as they are.
     */
    public void applyTheme() {
        if (EditorSettings.nightMode) {
            rootView.setBackgroundResource(R.color.night_bottom_bg);
            increaseButton.setImageResource(R.drawable.readpage_fontsize_increase_selector_night);
            decreaseButton.setImageResource(R.drawable.readpage_fontsize_decrease_selector_night);
            smallFontView.setImageResource(R.drawable.readpage_setting_font_small_selector_night);
            middleFontView.setImageResource(R.drawable.readpage_setting_font_middle_selector_night);
            largeFontView.setImageResource(R.drawable.readpage_setting_font_large_selector_night);
        } else {
            rootView.setBackgroundResource(R.color.white);
            increaseButton.setImageResource(R.drawable.readpage_fontsize_increase_selector);
            decreaseButton.setImageResource(R.drawable.readpage_fontsize_decrease_selector);
            smallFontView.setImageResource(R.drawable.readpage_setting_font_small_selector);
            middleFontView.setImageResource(R.drawable.readpage_setting_font_middle_selector);
            largeFontView.setImageResource(R.drawable.readpage_setting_font_large_selector);
        }
    }

    /**
     * Custom mode shows the step buttons and hides the presets and cursor; otherwise the stored
     * font height is matched against the three presets converted to pixels.
     */
    public void showDialog(View anchorView) {
        applyTheme();
        if (EditorSettings.fontCustom) {
            customSizeView.setVisibility(View.VISIBLE);
            classicsView.setVisibility(View.GONE);
            cursor.setVisibility(View.GONE);
        } else {
            customSizeView.setVisibility(View.GONE);
            classicsView.setVisibility(View.VISIBLE);
            cursor.setVisibility(View.VISIBLE);
            int fontSize = EditorSettings.fontHeight;
            // Presets are compared in whole pixels truncated the same way onClick computes them,
            // so at density 2.625 the 16 dp preset is 42 px in both places.
            if (fontSize == (int) (16 * ChannelUtils.getDensity(context))) {
                moveCursor(0);
            } else if (fontSize == (int) (20 * ChannelUtils.getDensity(context))) {
                moveCursor(1);
            } else if (fontSize == (int) (24 * ChannelUtils.getDensity(context))) {
                moveCursor(2);
            } else {
                moveCursor(1);
                ReaderSettingsHelper.setTextSize((int) (20 * ChannelUtils.getDensity(context)), false, fontSetting);
            }
        }

        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // Same placement as the brightness dialog: a 200 dp wide window centred horizontally and
        // lifted 50 dp from the bottom.
        params.x = (int) ((ChannelUtils.getWidthPixels(context) - 200 * ChannelUtils.getDensity(context)) / 2);
        params.y += 50 * ChannelUtils.getDensity(context);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.scalefrom_center_anim);
        show();
    }

    /**
     * The step buttons pass -1 or 1 with the flag true; each preset moves the cursor first and
     * then passes its size in pixels with the flag false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_size_decrease:
                ReaderSettingsHelper.setTextSize(-1, true, fontSetting);
                break;
            case R.id.font_size_increase:
                ReaderSettingsHelper.setTextSize(1, true, fontSetting);
                break;
            case R.id.text_classics_1:
                moveCursor(0);
                ReaderSettingsHelper.setTextSize((int) (16 * ChannelUtils.getDensity(context)), false, fontSetting);
                break;
            case R.id.text_classics_2:
                moveCursor(1);
                ReaderSettingsHelper.setTextSize((int) (20 * ChannelUtils.getDensity(context)), false, fontSetting);
                break;
            case R.id.text_classics_3:
                moveCursor(2);
                ReaderSettingsHelper.setTextSize((int) (24 * ChannelUtils.getDensity(context)), false, fontSetting);
                break;
        }
    }
}
