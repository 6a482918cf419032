/*
 * Every method writes static fields of EditorSettings, most mirror the value into
 * EditorSettings.currentTheme, and most then push it to a BookPageView and redraw. Because all
 * state is static and shared, the methods build on each other: toggleNightMode picks the day or
 * night colour set from currentTheme and hands image backgrounds to setBackground, which may
 * overwrite the background and colour fields when an image can't be shown. applyTheme replaces
 * currentTheme, so values mirrored into the previous theme object by earlier calls stay with that
 * object. Only setTextSize and toggleNightMode call ReaderDataStore.saveConfig.
 */
package com.android.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import java.util.List;

/**
 * Static helpers that write reader settings into ReaderConfig, mirror most of them into
 * EditorSettings.currentTheme and push them to an EpubView.
 */
public class ReaderSettingsHelper
{
	/**
	 * Indexes 0 to 3 pick that entry of EditorSettings.themes, and any other value picks entry 0.
	 * themeIndex still stores the raw value. themes must hold an entry at the chosen index, or
	 * get() throws.
	 */
	public static void applyTheme(int theme, final BookPageView epubView) {
		final List<ReadConfigStore> themes = EditorSettings.themes;
		ReadConfigStore themeConfig = null;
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
		EditorSettings.themeStyleType = theme;
		EditorSettings.currentTheme = themeConfig;
		// Copies the chosen theme's font and spacing values into the static fields, resets
		// layoutOffset to 0, then pushes them to the view.
		EditorSettings.fontType = EditorSettings.currentTheme.fontType;
		EditorSettings.horizontalMargin = EditorSettings.currentTheme.leftPadding;
		EditorSettings.lineHeight = EditorSettings.currentTheme.lineSpace;
		EditorSettings.paraSpaceRate = EditorSettings.currentTheme.paraSpaceRate;
		EditorSettings.charDistance = EditorSettings.currentTheme.wordSpace;
		EditorSettings.layoutOffset = 0;
		epubView.setMargin(EditorSettings.horizontalMargin);
		// lineHeight is kept in tenths, so a stored 15 becomes a line spacing of 1.5f.
		epubView.setLineSpace(EditorSettings.lineHeight / 10.0f, false);
		epubView.setParagraphSpace(EditorSettings.paraSpaceRate, false);
		epubView.setLetterSpace(EditorSettings.charDistance, false);
		epubView.updateFont();
		// Repositions to the view's own current position after the spacing changes, then reloads
		// styles and redraws.
		epubView.goToPosition(epubView.getPosition());
		epubView.reloadStyles();
		epubView.refresh();
	}
	
	/**
	 * Relative mode adds textSize to the current fontHeight and clamps to 8..140, e.g. 136 + 10
	 * gives 140; absolute mode stores textSize unclamped. currentTheme must be non-null, and the
	 * config is saved even when epubView is null.
	 */
	public static void setTextSize(final int textSize, final boolean relative, final BookPageView epubView) {
		if (relative) {
			final int newSize = EditorSettings.fontHeight + textSize;
			if (newSize < 8) {
				EditorSettings.fontHeight = 8;
			}
			else if (newSize > 140) {
				EditorSettings.fontHeight = 140;
			}
			else {
				EditorSettings.fontHeight = newSize;
			}
		}
		else {
			EditorSettings.fontHeight = textSize;
		}
		EditorSettings.currentTheme.textSize = EditorSettings.fontHeight;
		if (epubView != null) {
			epubView.setFontSize2(EditorSettings.fontHeight);
			epubView.goToPosition(epubView.getPosition());
			epubView.refresh();
		}
		ReaderDataStore.saveConfig();
	}
	
	/**
	 * Only stores the value; no view is updated and nothing is saved.
	 */
	public static void setSpacing(final int spacing) {
		EditorSettings.spacing = spacing;
	}
	
	/**
	 * In relative mode, a zero step with the current margin outside 4..60 resets it by screen
	 * density: 120 dpi gives 8, 160 gives 10, 240 gives 12, any other density 15. Other steps add
	 * to the margin and clamp to 4..60, e.g. 58 + 5 gives 60. Absolute mode stores margin
	 * unclamped.
	 */
	public static void setMargin(final int margin, final boolean relative, final boolean needRefresh, final BookPageView epubView) {
		if (relative) {
			if (margin == 0 && (EditorSettings.horizontalMargin < 4 || EditorSettings.horizontalMargin > 60)) {
				switch (LayoutSettings.getDisplayMetrics2().densityDpi) {
					case 160: {
						EditorSettings.horizontalMargin = 10;
						break;
					}
					case 240: {
						EditorSettings.horizontalMargin = 12;
						break;
					}
					case 120: {
						EditorSettings.horizontalMargin = 8;
						break;
					}
					default: {
						EditorSettings.horizontalMargin = 15;
						break;
					}
				}
			}
			else {
				final int newMargin = EditorSettings.horizontalMargin + margin;
				if (newMargin < 4) {
					EditorSettings.horizontalMargin = 4;
				}
				else if (newMargin > 60) {
					EditorSettings.horizontalMargin = 60;
				}
				else {
					EditorSettings.horizontalMargin = newMargin;
				}
			}
		}
		else {
			EditorSettings.horizontalMargin = margin;
		}
		// needRefresh only controls the redraw; the margin reaches the view whenever one is
		// passed.
		EditorSettings.currentTheme.leftPadding = EditorSettings.horizontalMargin;
		if (epubView != null) {
			epubView.setMargin(EditorSettings.horizontalMargin);
			if (needRefresh) {
				epubView.refresh();
			}
		}
	}
	
	/**
	 * Stores bg in the night or day slot and reads it back, so background equals bg. When the
	 * image can't be shown, night mode falls back to a plain dark page with grey text, and day
	 * mode falls back to the read_bg1 mipmap with dark text. epubView must be non-null because the
	 * method ends in refresh on every path.
	 */
	public static void setBackground(final String bg, final int textColor, final int linkColor, final boolean isNightMode, final BookPageView epubView) {
		if (isNightMode) {
			EditorSettings.nightReadBgImg = bg;
		}
		else {
			EditorSettings.readBgImg = bg;
		}
		String background = "";
		if (isNightMode) {
			background = EditorSettings.nightReadBgImg;
		}
		else {
			background = EditorSettings.readBgImg;
		}
		// a '/' means an image file path, otherwise a mipmap resource name
		if (background.indexOf(47) != -1) {
			// File backgrounds are decoded scaled to the screen's width and height; a null result
			// takes the fallbacks below.
			Bitmap bit = null;
			if (isNightMode) {
				bit = UiHelper.decodeSampledBitmap(EditorSettings.nightReadBgImg, LayoutSettings.getDisplayMetrics2().widthPixels,LayoutSettings.getDisplayMetrics2().heightPixels);
			}
			else {
				bit = UiHelper.decodeSampledBitmap(EditorSettings.readBgImg, LayoutSettings.getDisplayMetrics2().widthPixels,LayoutSettings.getDisplayMetrics2().heightPixels);
			}
			if (bit != null) {
				epubView.setBackgroundBitmap(bit);
			}
			else if (isNightMode) {
				// Night fallback switches to a solid colour page and overwrites the text and title
				// colours, so textColor and linkColor are ignored on this path.
				EditorSettings.currentTheme.nightUseImgBg = (EditorSettings.nightUseImgBg = false);
				EditorSettings.nightBgColor = Color.argb(255, 11, 12, 16);
				EditorSettings.currentTheme.nightBgColor = EditorSettings.nightBgColor;
				EditorSettings.nightTitleTextColor = (EditorSettings.nightTextColor = Color.argb(255, 127, 127, 127));
				EditorSettings.currentTheme.nightTextColor = EditorSettings.nightTextColor;
				EditorSettings.currentTheme.nightTextColor = EditorSettings.nightTitleTextColor;
				epubView.setTextColors(EditorSettings.nightTextColor, EditorSettings.nightTitleTextColor);
				epubView.setPageBackgroundColor(EditorSettings.nightBgColor);
			}
			else {
				// Day fallback rewrites readBgImg to read_bg1, so later calls use that resource
				// name instead of the path that gave no bitmap; the view only changes if that
				// resource exists.
				EditorSettings.useImgBg = (EditorSettings.currentTheme.useImgBg = true);
				EditorSettings.currentTheme.imgBgPath = (EditorSettings.readBgImg = "read_bg1");
				EditorSettings.textColor = Color.rgb(26, 26, 26);
				EditorSettings.currentTheme.textColor = EditorSettings.textColor;
				EditorSettings.titleTextColor = Color.rgb(26, 26, 26);
				EditorSettings.currentTheme.titleTextColor = EditorSettings.titleTextColor;
				// getIdentifier returns 0 when no mipmap of that name exists in the app package.
				final int bgId = AppContextHolder.getContext().getResources().getIdentifier(EditorSettings.readBgImg, "mipmap", AppContextHolder.getContext().getPackageName());
				if (bgId != 0) {
					// The cast requires the resource to be a BitmapDrawable, or a
					// ClassCastException follows.
					final BitmapDrawable textWid = (BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(bgId);
					epubView.setTextColors(EditorSettings.textColor, EditorSettings.titleTextColor);
					epubView.setBackgroundBitmap(textWid.getBitmap());
				}
			}
		}
		else {
			// Names without '/' are looked up as mipmap resources; when found, textColor and
			// linkColor become the text and title colours of the current mode.
			final int bgId = AppContextHolder.getContext().getResources().getIdentifier(background, "mipmap", AppContextHolder.getContext().getPackageName());
			if (bgId != 0) {
				final BitmapDrawable textWid = (BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(bgId);
				if (isNightMode) {
					EditorSettings.nightUseImgBg = (EditorSettings.currentTheme.nightUseImgBg = true);
					EditorSettings.nightTextColor = textColor;
					EditorSettings.currentTheme.nightTextColor = EditorSettings.nightTextColor;
					EditorSettings.nightTitleTextColor = linkColor;
					epubView.setTextColors(EditorSettings.nightTextColor, EditorSettings.nightTitleTextColor);
				}
				else {
				EditorSettings.useImgBg = (EditorSettings.currentTheme.useImgBg = true);
				EditorSettings.currentTheme.imgBgPath = EditorSettings.readBgImg;
				EditorSettings.textColor = textColor;
				EditorSettings.currentTheme.textColor = EditorSettings.textColor;
				EditorSettings.titleTextColor = linkColor;
				EditorSettings.currentTheme.titleTextColor = EditorSettings.titleTextColor;
				epubView.setTextColors(EditorSettings.textColor, EditorSettings.titleTextColor);
				}
				// Both modes then show the resource bitmap as the page background.
				epubView.setBackgroundBitmap(textWid.getBitmap());
			}
			else if (isNightMode) {
				EditorSettings.currentTheme.nightUseImgBg = (EditorSettings.nightUseImgBg = false);
				EditorSettings.nightBgColor = Color.argb(255, 11, 12, 16);
				EditorSettings.currentTheme.nightBgColor = EditorSettings.nightBgColor;
				EditorSettings.nightTitleTextColor = (EditorSettings.nightTextColor = Color.argb(255, 127, 127, 127));
				EditorSettings.currentTheme.nightTextColor = EditorSettings.nightTextColor;
				EditorSettings.currentTheme.nightTextColor = EditorSettings.nightTitleTextColor;
				epubView.setTextColors(EditorSettings.nightTextColor, EditorSettings.nightTitleTextColor);
				epubView.setPageBackgroundColor(EditorSettings.nightBgColor);
			}
			else {
				EditorSettings.useImgBg = (EditorSettings.currentTheme.useImgBg = true);
				EditorSettings.currentTheme.imgBgPath = (EditorSettings.readBgImg = "read_bg1");
				EditorSettings.textColor = Color.rgb(26, 26, 26);
				EditorSettings.currentTheme.textColor = EditorSettings.textColor;
				EditorSettings.titleTextColor = Color.rgb(26, 26, 26);
				EditorSettings.currentTheme.titleTextColor = EditorSettings.titleTextColor;
				final int bgId2 = AppContextHolder.getContext().getResources().getIdentifier(EditorSettings.readBgImg, "mipmap", AppContextHolder.getContext().getPackageName());
				if (bgId2 != 0) {
					final BitmapDrawable textWid = (BitmapDrawable) AppContextHolder.getContext().getResources().getDrawable(bgId2);
					epubView.setTextColors(EditorSettings.textColor, EditorSettings.titleTextColor);
					epubView.setBackgroundBitmap(textWid.getBitmap());
				}
			}
		}
		// The redraw happens whichever path ran, including the day fallback when read_bg1 wasn't
		// found and nothing else reached the view.
		epubView.refresh();
	}
	
	/**
	 * chapterIndex goes into currentTheme.readFont and chapterName into both fontName and
	 * currentTheme.fontPath; a given view shows chapterName as its chapter title, returns to its
	 * current position and redraws.
	 */
	public static void setChapter(final String chapterIndex, final String chapterName, final BookPageView epubView) {
		EditorSettings.currentTheme.readFont = chapterIndex;
		EditorSettings.fontName = (EditorSettings.currentTheme.fontPath = chapterName);
		if (epubView != null) {
			epubView.setChapterTitle(chapterName, true);
			epubView.goToPosition(epubView.getPosition());
			epubView.refresh();
		}
	}
	
	/**
	 * Flips nightMode only when needToggle is true, so passing false reapplies the current mode's
	 * colours. act is only used when autoBrightness is off, while epubView must always be
	 * non-null.
	 */
	public static void toggleNightMode(final boolean needToggle, final boolean needRefresh, final Activity act, final BookPageView epubView) {
		if (needToggle) {
			EditorSettings.nightMode = !EditorSettings.nightMode;
		}
		if (!EditorSettings.autoBrightness) {
			// Brightness settings are percentages, so a stored 40 becomes a window brightness of
			// 0.4f.
			final WindowManager.LayoutParams lp = act.getWindow().getAttributes();
			if (EditorSettings.nightMode) {
				lp.screenBrightness = EditorSettings.nightBrightness / 100.0f;
			}
			else {
				lp.screenBrightness = EditorSettings.brightness / 100.0f;
			}
			act.getWindow().setAttributes(lp);
		}
		// Copies the night colour set from currentTheme into the static colour fields that
		// applyColorScheme uses below.
		if (EditorSettings.nightMode) {
			EditorSettings.colorScheme = EditorSettings.currentTheme.nightColorScheme;
			EditorSettings.primaryColor = EditorSettings.currentTheme.nightPrimaryColor;
			EditorSettings.secondaryColor = EditorSettings.currentTheme.nightSecondaryColor;
			EditorSettings.titleColor = EditorSettings.currentTheme.nightTitleColor;
			EditorSettings.hintColor = EditorSettings.currentTheme.nightHintColor;
			// An image background goes through setBackground, which refreshes the view itself and
			// can swap the image for the fallback colours before the text colours are set.
			if (EditorSettings.nightUseImgBg) {
				setBackground(EditorSettings.nightReadBgImg, EditorSettings.nightTextColor, EditorSettings.nightTitleTextColor, true, epubView);
			}
			else {
				epubView.setPageBackgroundColor(EditorSettings.nightBgColor);
			}
			// Text colours are set again after setBackground, using the static fields that
			// setBackground may have just updated.
			epubView.setTextColors(EditorSettings.nightTextColor, EditorSettings.nightTitleTextColor);
		}
		else {
			EditorSettings.colorScheme = EditorSettings.currentTheme.dayColorScheme;
			EditorSettings.primaryColor = EditorSettings.currentTheme.dayPrimaryColor;
			EditorSettings.secondaryColor = EditorSettings.currentTheme.daySecondaryColor;
			EditorSettings.titleColor = EditorSettings.currentTheme.dayTitleColor;
			EditorSettings.hintColor = EditorSettings.currentTheme.dayHintColor;
			if (EditorSettings.useImgBg) {
				setBackground(EditorSettings.readBgImg, EditorSettings.textColor, EditorSettings.titleTextColor, false, epubView);
			}
			else {
				epubView.setPageBackgroundColor(EditorSettings.bgColor);
			}
			epubView.setTextColors(EditorSettings.textColor, EditorSettings.titleTextColor);
		}
		// The scheme and primary colour chosen above reach the view in both modes; needRefresh
		// only adds a full redraw, and the config is saved either way.
		epubView.applyColorScheme(EditorSettings.colorScheme, EditorSettings.primaryColor);
		epubView.refreshColors();
		if (needRefresh) {
			epubView.refresh();
		}
		ReaderDataStore.saveConfig();
	}
	
	/**
	 * Only stores the mode in pageAnim; no view is updated here.
	 */
	public static void setScrollMode(final int mode) {
		EditorSettings.pageAnim = mode;
	}
	
	/**
	 * readMode 1 turns the view's screen lock on and any other value turns it off; the value is
	 * stored even when no view is passed.
	 */
	public static void setScreenLock(final int sl, final BookPageView epubView) {
		EditorSettings.readMode = sl;
		if (epubView != null) {
			epubView.setScreenLock(EditorSettings.readMode == 1);
		}
	}
}
