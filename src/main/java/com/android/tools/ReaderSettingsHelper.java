package com.android.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import java.util.List;

/**
 * Static helpers that write reader settings into ReaderConfig, mirror most of them into
 * ReaderConfig.currentTheme and push them to an EpubView.
 */
public class ReaderSettingsHelper
{
	/**
	 * Indexes 0 to 3 pick that entry of ReaderConfig.themes, and any other value picks entry 0.
	 * themeIndex still stores the raw value. themes must hold an entry at the chosen index, or
	 * get() throws.
	 */
	public static void applyTheme(int theme, final EpubView epubView) {
		final List<ThemeConfig> themes = ReaderConfig.themes;
		ThemeConfig themeConfig = null;
		switch (theme) {
		case 0: {
			themeConfig = themes.get(0);
			break;
		}
		case 1: {
			themeConfig = themes.get(1);
			break;
		}
		case 2: {
			themeConfig = themes.get(2);
			break;
		}
		case 3: {
			themeConfig = themes.get(3);
			break;
		}
		default: {
			themeConfig = themes.get(0);
			break;
		}
		}
		ReaderConfig.themeIndex = theme;
		ReaderConfig.currentTheme = themeConfig;
		ReaderConfig.fontType = ReaderConfig.currentTheme.fontType;
		ReaderConfig.margin = ReaderConfig.currentTheme.margin;
		ReaderConfig.lineSpace = ReaderConfig.currentTheme.lineSpace;
		ReaderConfig.paragraphSpace = ReaderConfig.currentTheme.paragraphSpace;
		ReaderConfig.letterSpace = ReaderConfig.currentTheme.letterSpace;
		ReaderConfig.layoutOffset = 0;
		epubView.setMargin(ReaderConfig.margin);
		// lineSpace is stored in tenths, so 15 becomes 1.5f.
		epubView.setLineSpace(ReaderConfig.lineSpace / 10.0f, false);
		epubView.setParagraphSpace(ReaderConfig.paragraphSpace, false);
		epubView.setLetterSpace(ReaderConfig.letterSpace, false);
		epubView.updateFont();
		// Re-applies the current position after the font and spacing changes, before styles are
		// reloaded and the view is redrawn.
		epubView.goToPosition(epubView.getPosition());
		epubView.reloadStyles();
		epubView.refresh();
	}
	
	/**
	 * A relative change is added to the current size and clamped to 8..140, so 136 + 10 gives 140.
	 * An absolute size is stored unclamped. epubView may be null, and the size is still saved.
	 */
	public static void setTextSize(final int textSize, final boolean relative, final EpubView epubView) {
		if (relative) {
			final int newSize = ReaderConfig.textSize + textSize;
			if (newSize < 8) {
				ReaderConfig.textSize = 8;
			}
			else if (newSize > 140) {
				ReaderConfig.textSize = 140;
			}
			else {
				ReaderConfig.textSize = newSize;
			}
		}
		else {
			ReaderConfig.textSize = textSize;
		}
		ReaderConfig.currentTheme.textSize = ReaderConfig.textSize;
		if (epubView != null) {
			epubView.setTextSize(ReaderConfig.textSize);
			epubView.goToPosition(epubView.getPosition());
			epubView.refresh();
		}
		ReaderPrefs.save();
	}
	
	/**
	 * Only stores the value; no view is updated.
	 */
	public static void setSpacing(final int spacing) {
		ReaderConfig.spacing = spacing;
	}
	
	/**
	 * A relative change is clamped to 4..60. A relative 0 resets an out-of-range margin to a
	 * density default: 120dpi gives 8, 160 gives 10, 240 gives 12, anything else gives 15. A
	 * relative 0 on an in-range margin changes nothing. An absolute margin is stored unclamped.
	 */
	public static void setMargin(final int margin, final boolean relative, final boolean needRefresh, final EpubView epubView) {
		if (relative) {
			if (margin == 0 && (ReaderConfig.margin < 4 || ReaderConfig.margin > 60)) {
				switch (ScreenMetrics.getDisplayMetrics().densityDpi) {
					case 160: {
						ReaderConfig.margin = 10;
						break;
					}
					case 240: {
						ReaderConfig.margin = 12;
						break;
					}
					case 120: {
						ReaderConfig.margin = 8;
						break;
					}
					default: {
						ReaderConfig.margin = 15;
						break;
					}
				}
			}
			else {
				final int newMargin = ReaderConfig.margin + margin;
				if (newMargin < 4) {
					ReaderConfig.margin = 4;
				}
				else if (newMargin > 60) {
					ReaderConfig.margin = 60;
				}
				else {
					ReaderConfig.margin = newMargin;
				}
			}
		}
		else {
			ReaderConfig.margin = margin;
		}
		ReaderConfig.currentTheme.margin = ReaderConfig.margin;
		if (epubView != null) {
			epubView.setMargin(ReaderConfig.margin);
			if (needRefresh) {
				epubView.refresh();
			}
		}
	}
	
	/**
	 * A bg containing '/' is decoded as an image file sized to the screen; otherwise it is looked
	 * up as a mipmap name. textColor and linkColor are only used when that mipmap is found.
	 * epubView must be non-null, because refresh() runs on every path.
	 */
	public static void setBackground(final String bg, final int textColor, final int linkColor, final boolean isNightMode, final EpubView epubView) {
		if (isNightMode) {
			ReaderConfig.nightBackground = bg;
		}
		else {
			ReaderConfig.dayBackground = bg;
		}
		String background = "";
		if (isNightMode) {
			background = ReaderConfig.nightBackground;
		}
		else {
			background = ReaderConfig.dayBackground;
		}
		// a '/' means an image file path, otherwise a mipmap resource name
		if (background.indexOf(47) != -1) {
			Bitmap bit = null;
			if (isNightMode) {
				bit = DisplayUtil.decodeSampledBitmap(ReaderConfig.nightBackground, ScreenMetrics.getDisplayMetrics().widthPixels,ScreenMetrics.getDisplayMetrics().heightPixels);
			}
			else {
				bit = DisplayUtil.decodeSampledBitmap(ReaderConfig.dayBackground, ScreenMetrics.getDisplayMetrics().widthPixels,ScreenMetrics.getDisplayMetrics().heightPixels);
			}
			// If the file fails to decode, night mode falls back to a solid dark colour with grey
			// text. Day mode falls back to the "read_bg1" mipmap with rgb(26,26,26) text.
			if (bit != null) {
				epubView.setBackgroundBitmap(bit);
			}
			else if (isNightMode) {
				ReaderConfig.currentTheme.nightUseImage = (ReaderConfig.nightUseImage = false);
				ReaderConfig.nightBgColor = Color.argb(255, 11, 12, 16);
				ReaderConfig.currentTheme.nightBgColor = ReaderConfig.nightBgColor;
				ReaderConfig.nightLinkColor = (ReaderConfig.nightTextColor = Color.argb(255, 127, 127, 127));
				ReaderConfig.currentTheme.nightTextColor = ReaderConfig.nightTextColor;
				ReaderConfig.currentTheme.nightTextColor = ReaderConfig.nightLinkColor;
				epubView.setTextColors(ReaderConfig.nightTextColor, ReaderConfig.nightLinkColor);
				epubView.setBackgroundColor(ReaderConfig.nightBgColor);
			}
			else {
				ReaderConfig.dayUseImage = (ReaderConfig.currentTheme.dayUseImage = true);
				ReaderConfig.currentTheme.dayBackground = (ReaderConfig.dayBackground = "read_bg1");
				ReaderConfig.dayTextColor = Color.rgb(26, 26, 26);
				ReaderConfig.currentTheme.dayTextColor = ReaderConfig.dayTextColor;
				ReaderConfig.dayLinkColor = Color.rgb(26, 26, 26);
				ReaderConfig.currentTheme.dayLinkColor = ReaderConfig.dayLinkColor;
				final int bgId = AppContextHolder.getContext().getResources().getIdentifier(ReaderConfig.dayBackground, "mipmap", AppContextHolder.getContext().getPackageName());
				// If "read_bg1" is not found either, ReaderConfig is updated but the view keeps
				// its current colours.
				if (bgId != 0) {
					final BitmapDrawable textWid = (BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(bgId);
					epubView.setTextColors(ReaderConfig.dayTextColor, ReaderConfig.dayLinkColor);
					epubView.setBackgroundBitmap(textWid.getBitmap());
				}
			}
		}
		else {
			final int bgId = AppContextHolder.getContext().getResources().getIdentifier(background, "mipmap", AppContextHolder.getContext().getPackageName());
			if (bgId != 0) {
				final BitmapDrawable textWid = (BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(bgId);
				ReaderConfig.dayUseImage = (ReaderConfig.currentTheme.dayUseImage = true);
				ReaderConfig.currentTheme.dayBackground = ReaderConfig.dayBackground;
				ReaderConfig.dayTextColor = textColor;
				ReaderConfig.currentTheme.dayTextColor = ReaderConfig.dayTextColor;
				ReaderConfig.dayLinkColor = linkColor;
				ReaderConfig.currentTheme.dayLinkColor = ReaderConfig.dayLinkColor;
				epubView.setTextColors(ReaderConfig.dayTextColor, ReaderConfig.dayLinkColor);
				epubView.setBackgroundBitmap(textWid.getBitmap());
			}
			else if (isNightMode) {
				ReaderConfig.currentTheme.nightUseImage = (ReaderConfig.nightUseImage = false);
				ReaderConfig.nightBgColor = Color.argb(255, 11, 12, 16);
				ReaderConfig.currentTheme.nightBgColor = ReaderConfig.nightBgColor;
				ReaderConfig.nightLinkColor = (ReaderConfig.nightTextColor = Color.argb(255, 127, 127, 127));
				ReaderConfig.currentTheme.nightTextColor = ReaderConfig.nightTextColor;
				ReaderConfig.currentTheme.nightTextColor = ReaderConfig.nightLinkColor;
				epubView.setTextColors(ReaderConfig.nightTextColor, ReaderConfig.nightLinkColor);
				epubView.setBackgroundColor(ReaderConfig.nightBgColor);
			}
			else {
				ReaderConfig.dayUseImage = (ReaderConfig.currentTheme.dayUseImage = true);
				ReaderConfig.currentTheme.dayBackground = (ReaderConfig.dayBackground = "read_bg1");
				ReaderConfig.dayTextColor = Color.rgb(26, 26, 26);
				ReaderConfig.currentTheme.dayTextColor = ReaderConfig.dayTextColor;
				ReaderConfig.dayLinkColor = Color.rgb(26, 26, 26);
				ReaderConfig.currentTheme.dayLinkColor = ReaderConfig.dayLinkColor;
				final int bgId2 = AppContextHolder.getContext().getResources().getIdentifier(ReaderConfig.dayBackground, "mipmap", AppContextHolder.getContext().getPackageName());
				if (bgId2 != 0) {
					final BitmapDrawable textWid = (BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(bgId2);
					epubView.setTextColors(ReaderConfig.dayTextColor, ReaderConfig.dayLinkColor);
					epubView.setBackgroundBitmap(textWid.getBitmap());
				}
			}
		}
		epubView.refresh();
	}
	
	/**
	 * Sets the title, then re-applies the current position so the layout change keeps the reading
	 * place.
	 */
	public static void setChapter(final String chapterIndex, final String chapterName, final EpubView epubView) {
		ReaderConfig.currentTheme.chapterIndex = chapterIndex;
		ReaderConfig.chapterName = (ReaderConfig.currentTheme.chapterName = chapterName);
		if (epubView != null) {
			epubView.setChapterTitle(chapterName, true);
			epubView.goToPosition(epubView.getPosition());
			epubView.refresh();
		}
	}
	
	/**
	 * Screen brightness is set from a percentage, so 40 becomes 0.4f, unless
	 * followSystemBrightness is set. The settings are saved on every call.
	 */
	public static void toggleNightMode(final boolean needToggle, final boolean needRefresh, final Activity act, final EpubView epubView) {
		if (needToggle) {
			ReaderConfig.nightMode = !ReaderConfig.nightMode;
		}
		if (!ReaderConfig.followSystemBrightness) {
			final WindowManager.LayoutParams lp = act.getWindow().getAttributes();
			if (ReaderConfig.nightMode) {
				lp.screenBrightness = ReaderConfig.nightBrightness / 100.0f;
			}
			else {
				lp.screenBrightness = ReaderConfig.dayBrightness / 100.0f;
			}
			act.getWindow().setAttributes(lp);
		}
		if (ReaderConfig.nightMode) {
			ReaderConfig.colorScheme = ReaderConfig.currentTheme.nightColorScheme;
			ReaderConfig.primaryColor = ReaderConfig.currentTheme.nightPrimaryColor;
			ReaderConfig.secondaryColor = ReaderConfig.currentTheme.nightSecondaryColor;
			ReaderConfig.titleColor = ReaderConfig.currentTheme.nightTitleColor;
			ReaderConfig.hintColor = ReaderConfig.currentTheme.nightHintColor;
			if (ReaderConfig.nightUseImage) {
				setBackground(ReaderConfig.nightBackground, ReaderConfig.nightTextColor, ReaderConfig.nightLinkColor, true, epubView);
			}
			else {
				epubView.setBackgroundColor(ReaderConfig.nightBgColor);
			}
			// This runs after setBackground, which may have replaced these fields with fallback
			// colours, so the view gets the final values.
			epubView.setTextColors(ReaderConfig.nightTextColor, ReaderConfig.nightLinkColor);
		}
		else {
			ReaderConfig.colorScheme = ReaderConfig.currentTheme.dayColorScheme;
			ReaderConfig.primaryColor = ReaderConfig.currentTheme.dayPrimaryColor;
			ReaderConfig.secondaryColor = ReaderConfig.currentTheme.daySecondaryColor;
			ReaderConfig.titleColor = ReaderConfig.currentTheme.dayTitleColor;
			ReaderConfig.hintColor = ReaderConfig.currentTheme.dayHintColor;
			if (ReaderConfig.dayUseImage) {
				setBackground(ReaderConfig.dayBackground, ReaderConfig.dayTextColor, ReaderConfig.dayLinkColor, false, epubView);
			}
			else {
				epubView.setBackgroundColor(ReaderConfig.dayBgColor);
			}
			epubView.setTextColors(ReaderConfig.dayTextColor, ReaderConfig.dayLinkColor);
		}
		epubView.applyColorScheme(ReaderConfig.colorScheme, ReaderConfig.primaryColor);
		epubView.refreshColors();
		if (needRefresh) {
			epubView.refresh();
		}
		ReaderPrefs.save();
	}
	
	public static void setScrollMode(final int mode) {
		ReaderConfig.scrollMode = mode;
	}
	
	/**
	 * Only the value 1 turns the view's screen lock on; every other value turns it off.
	 */
	public static void setScreenLock(final int sl, final EpubView epubView) {
		ReaderConfig.screenLock = sl;
		if (epubView != null) {
			epubView.setScreenLock(ReaderConfig.screenLock == 1);
		}
	}
}
