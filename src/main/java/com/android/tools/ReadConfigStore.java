/*
 * Plain public-field holder with no behaviour, so nothing here checks ranges or null strings.
 */
package com.android.tools;

/**
 * One reading theme, an element of EditorSettings.themes: ReaderDataStore builds, loads and saves
 * these, and loadConfig copies the current one into EditorSettings.
 */
public class ReadConfigStore {
    public String name;
    public int type;
    /**
     * readBg, useImgBg, imgBgPath and bgColor describe the day background; the night fields below
     * mirror them one for one, and nothing in this class chooses between the two sets.
     */
    public String readBg;
    public int textColor;
    public int titleTextColor;
    public boolean useImgBg;
    public String imgBgPath;
    public int bgColor;
    public String nightReadBg;
    public int nightTextColor;
    public int nightTitleTextColor;
    public boolean nightUseImgBg;
    public String nightImgBgPath;
    public int nightBgColor;
    public String readFont;
    public String fontPath;
    public int textSize;
    public int readInfoTextSize;
    public int wordSpace;
    public int lineSpace;
    public int paraSpaceRate;
    public int topPadding;
    public int bottomPadding;
    public int leftPadding;
    public int rightPadding;
    public int underline;
    public int fontScaleX;
    /**
     * Shadow settings also come as a day group and a night group of the same shape: flag, color,
     * x, y and r.
     */
    public boolean fontShadow;
    public int fontShadowColor;
    public int fontShadowX;
    public int fontShadowY;
    public int fontShadowR;
    public boolean nightFontShadow;
    public int nightFontShadowColor;
    public int nightFontShadowX;
    public int nightFontShadowY;
    public int nightFontShadowR;
    public boolean fontBold;
    public boolean fontSmooth;
    public int fontType;
    /**
     * Day and night each get a scheme value plus four colour ints, in the same order.
     */
    public int dayColorScheme;
    public int dayPrimaryColor;
    public int daySecondaryColor;
    public int dayTitleColor;
    public int dayHintColor;
    public int nightColorScheme;
    public int nightPrimaryColor;
    public int nightSecondaryColor;
    public int nightTitleColor;
    public int nightHintColor;
}
