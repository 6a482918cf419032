/*
 * Bottom-anchored dialog that sets reading-screen brightness through a seek bar and an
 * automatic-brightness check box, and shows a horizontal list of reading backgrounds. The
 * constructor inflates the layout, binds the widgets and fills the list, so showDialog can restyle
 * for day or night, resync the seek bar and place the window straight away. Every change is
 * written both to the shared EditorSettings statics and to the host Activity's window attributes,
 * so brightness applies to the reading screen rather than to the dialog's own window. Day and
 * night keep separate levels in EditorSettings.brightness and EditorSettings.nightBrightness.
 */
package com.android.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.abifong.mfzsxs.R;

import java.util.List;

public class BrightnessDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so each new dialog replaces the page view seen by every instance; setupList hands it
     * to the background adapter.
     */
    private static BookPageView brightnessSetting;
    private Context context;
    /**
     * Window of the hosting Activity, not of this dialog, so brightness set here changes the
     * reading screen; the constructor's cast means the context must be an Activity.
     */
    private Window window;
    private View rootView;
    private ImageView littleIcon;
    private ImageView largeIcon;
    private View lightWrapper;
    private SeekBar brightnessSeekBar;
    private View dividerOne;
    private View dividerTwo;
    private CheckBox autoBrightnessBox;
    private RecyclerView recyclerView;

    /**
     * Order matters: setContentView must come before findViews and setupList, which look up views
     * in the inflated layout, and the page view is stored before setupList passes it on.
     */
    public BrightnessDialog(Context context, int themeResId, BookPageView view) {
        super(context, themeResId);
        brightnessSetting = view;
        this.context = context;
        window = ((Activity) this.context).getWindow();
        setContentView(R.layout.dlg_read_tools_light);
        findViews();
        setupList();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Reports the brightSetting event and builds the dialog with the AppReadTheme style; callers
     * then use showDialog to display it.
     */
    public static BrightnessDialog create(Context context, BookPageView pageView) {
        Analytics.onEvent(context, "brightSetting");
        BrightnessDialog dialog = new BrightnessDialog(context, R.style.AppReadTheme, pageView);
        return dialog;
    }

    /**
     * Does nothing while automatic brightness is on. Otherwise it stores the level for the current
     * mode and maps it to the window's 0 to 1 brightness by dividing by 100, so a level of 40
     * becomes 0.4.
     */
    private void setScreenBrightness(int level) {
        if (!EditorSettings.autoBrightness) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (EditorSettings.nightMode) {
                EditorSettings.nightBrightness = level;
                float brightness = level / 100.0F;
                params.screenBrightness = brightness;
            } else {
                EditorSettings.brightness = level;
                params.screenBrightness = (level / 100.0F);
            }
            window.setAttributes(params);
        }
    }

    private void findViews() {
        rootView = findViewById(R.id.root_view);
        littleIcon = (ImageView) findViewById(R.id.light_little);
        largeIcon = (ImageView) findViewById(R.id.light_large);

        brightnessSeekBar = (SeekBar) findViewById(R.id.light_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        dividerOne = findViewById(R.id.divider_one);
        dividerTwo = findViewById(R.id.divider_two);
        lightWrapper = findViewById(R.id.light_wrapper);
        autoBrightnessBox = (CheckBox) findViewById(R.id.auto_brightness);
        autoBrightnessBox.setOnCheckedChangeListener(this);
        // The listener is attached first, so if this changes the box state, onCheckedChanged runs
        // and rewrites the Activity window's brightness.
        autoBrightnessBox.setChecked(EditorSettings.autoBrightness);
        //设置seekbar的位置值
        if (EditorSettings.nightMode) {
            // The seek bar listener is already set, so a progress change here goes through
            // onProgressChanged and setScreenBrightness as well.
            brightnessSeekBar.setProgress(EditorSettings.nightBrightness);
        } else {
            brightnessSeekBar.setProgress(EditorSettings.brightness);
        }
    }

    private void setupList() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Backgrounds scroll in one horizontal row, with over-scroll effects turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<ReadBg> bgs = BrightnessRepository.getInstance(context).loadAll();
        LightAdapter adapter = new LightAdapter(context, bgs, brightnessSetting);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Swaps background, icons, seek bar drawables and check box styling between night and day
     * sets. Night hides the second divider and the background list; day shows both, though
     * showDialog may hide the divider again when automatic brightness is on.
     */
    public void applyTheme() {
        if (EditorSettings.nightMode) {
            rootView.setBackgroundResource(R.color.night_bottom_bg);
            littleIcon.setImageResource(R.mipmap.readpage_light_little_night);
            largeIcon.setImageResource(R.mipmap.readpage_light_large_night);
            Drawable progressDrawable = context.getResources().getDrawable(R.drawable.light_seekbar_style_night);
            // The new progress drawable copies the old one's bounds so the track keeps its drawn
            // size after the swap.
            progressDrawable.setBounds(brightnessSeekBar.getProgressDrawable().getBounds());
            brightnessSeekBar.setProgressDrawable(progressDrawable);
            brightnessSeekBar.setThumb(context.getResources().getDrawable(R.drawable.light_seekbar_thumb_night));
            dividerOne.setBackgroundResource(R.color.read_toolbar_divider_night);
            dividerTwo.setBackgroundResource(R.color.read_toolbar_divider_night);
            dividerTwo.setVisibility(View.GONE);
            autoBrightnessBox.setTextColor(getContext().getResources().getColor(R.color.read_toolbar_divider_night));
            autoBrightnessBox.setButtonDrawable(R.drawable.check_box_selector_night);
            recyclerView.setVisibility(View.GONE);
        } else {
            rootView.setBackgroundResource(R.color.white);
            littleIcon.setImageResource(R.mipmap.readpage_light_little_day);
            largeIcon.setImageResource(R.mipmap.readpage_light_large_day);
            Drawable progressDrawable = context.getResources().getDrawable(R.drawable.light_seekbar_style);
            progressDrawable.setBounds(brightnessSeekBar.getProgressDrawable().getBounds());
            brightnessSeekBar.setProgressDrawable(progressDrawable);
            brightnessSeekBar.setThumb(context.getResources().getDrawable(R.drawable.light_seekbar_thumb));
            dividerOne.setBackgroundResource(R.color.read_toolbar_divider);
            dividerTwo.setBackgroundResource(R.color.read_toolbar_divider);
            dividerTwo.setVisibility(View.VISIBLE);
            autoBrightnessBox.setTextColor(getContext().getResources().getColor(R.color.text_color_default));
            autoBrightnessBox.setButtonDrawable(R.drawable.check_box_selector);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Restyles, resyncs the seek bar with the stored level for the current mode, hides the slider
     * row under automatic brightness, then positions and shows the window.
     */
    public void showDialog(View anchorView) {
        applyTheme();
        if (EditorSettings.nightMode) {
            //设置seekbar的位置值
            brightnessSeekBar.setProgress(EditorSettings.nightBrightness);
        } else {
            brightnessSeekBar.setProgress(EditorSettings.brightness);
        }
        // Runs after applyTheme so its divider visibility wins; in day mode with automatic
        // brightness on, the divider ends up hidden.
        if (EditorSettings.autoBrightness) {
            lightWrapper.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
        } else {
            lightWrapper.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
        }

        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // With left gravity, x is an offset from the left edge that centres a 200 dp wide window:
        // on a 1080 px screen at density 3, x = (1080 - 600) / 2 = 240.
        params.x = (int) ((ChannelUtils.getWidthPixels(context) - 200 * ChannelUtils.getDensity(context)) / 2);
        // Lifts the dialog 50 dp from the bottom edge, converted to pixels with the screen
        // density.
        params.y += 50 * ChannelUtils.getDensity(context);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.scalefrom_center_anim);
        show();
    }

    /**
     * Stores the choice globally. Checking hides the slider row and sets the Activity window's
     * brightness to -1, which means no override so the system brightness applies; unchecking shows
     * the row and reapplies the seek bar level divided by 100.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        EditorSettings.autoBrightness = checked;
        WindowManager.LayoutParams params = window.getAttributes();
        if (checked) {
            lightWrapper.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
            params.screenBrightness = -1;
        } else {
            lightWrapper.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            params.screenBrightness = (brightnessSeekBar.getProgress() / 100.0F);
        }
        window.setAttributes(params);
    }

    /**
     * Progress 0 is ignored, so the slider never sets the stored level or the window brightness to
     * zero; both user and programmatic changes pass through here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress > 0) {
            setScreenBrightness(progress);
        }
    }

    /**
     * Touch tracking needs no handling because brightness already follows each progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
