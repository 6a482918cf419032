/*
 * Global settings held in public static fields, which other code reads and writes directly with no
 * accessors or change notification. The fields fall into three groups: general editor and layout
 * values, the reader settings that are persisted, and page view settings kept only in memory. Each
 * value starts at its initializer, or at zero, false or null, and keeps whatever was last written
 * for the life of the process.
 */
package com.android.tools;

import java.util.List;

public class EditorSettings {

    // 设置数据
    public static String userName;
    /**
     * Both grid counts start at zero until something assigns them.
     */
    public static int columnCount;
    public static int rowCount;
    public static int pageAnimType;
    public static int textColor;
    public static int backgroundColor;
    public static int brightness;
    public static int animationType;
    public static int fontSize;
    public static int lineSpacing;
    public static int paragraphSpacing;
    /**
     * A three-entry array that starts as 30, 10, 10. It is one shared mutable array, so writing an
     * element changes it for every reader of this field.
     */
    public static int[] defaultPadding = {30, 10, 10};
    public static int indentWidth;
    public static int chapterTitleSize;
    /**
     * Starts from ReadInfoConfig.defaults(), so the five slots read 0, 1, 2, 3, 4 until replaced.
     * This is a single shared instance, so calling parse on it changes it for all code that reads
     * labelStyle.
     */
    public static ReadInfoConfig labelStyle = ReadInfoConfig.defaults();
    public static int infoBarHeight;
    public static int pageMarginTop;
    public static int pageMarginBottom;
    public static int pageMarginLeft;
    public static int pageMarginRight;
    /**
     * Both start null, and nothing in these fields ties currentBook to an element of bookList.
     */
    public static List<ReadConfigStore> bookList;
    public static ReadConfigStore currentBook;
    /**
     * From here the fields come in pairs: a boolean named with an On suffix, followed by an int
     * with the same base name.
     */
    public static boolean lineSpacingOn;
    public static int lineSpacingType;
    public static boolean charSpacingOn;
    public static int charSpacing;
    public static boolean paragraphSpacingOn;
    public static int paragraphSpacingValue;
    public static boolean topMarginOn;
    public static int topMargin;
    public static boolean bottomMarginOn;
    public static int bottomMargin;
    public static boolean leftMarginOn;
    public static int leftMargin;
    public static boolean rightMarginOn;
    public static int rightMargin;
    public static boolean textSizeOn;
    public static int textSize;
    public static boolean nightBrightnessOn;
    public static int nightBrightness;
    public static boolean shadowRadiusOn;
    public static int shadowRadius;
    public static boolean shadowOffsetXOn;
    public static int shadowOffsetX;
    public static boolean shadowOffsetYOn;
    public static int shadowOffsetY;
    public static boolean strokeWidthOn;
    public static int strokeWidth;
    public static boolean infoBarTopOn;
    public static int infoBarTop;
    public static boolean infoBarBottomOn;
    public static int infoBarBottom;
    public static boolean titleSizeOn;
    public static int titleSize;
    public static boolean titleSpacingOn;
    public static int titleSpacing;
    public static boolean iconSizeOn;
    public static int iconSize;
    public static boolean volumeKeyActionOn;
    public static int volumeKeyAction;
    public static boolean clickAreaWidthOn;
    public static int clickAreaWidth;
    public static boolean autoScrollSpeedOn;
    public static int autoScrollSpeed;
    public static boolean batteryLevelSizeOn;
    public static int batteryLevelSize;
    public static boolean timeFormatOn;
    public static int timeFormat;
    public static boolean brightnessLevelOn;
    public static int brightnessLevel;
    public static boolean refreshIntervalOn;
    public static int refreshInterval;
    /**
     * currentFontName and fontName further down are separate fields, so writing one leaves the
     * other unchanged.
     */
    public static String currentFontName;
    public static boolean pageAnimOn;
    public static String themeName;

    // The reader settings that ReaderDataStore.loadConfig and saveConfig read and write.
    public static int version;
    public static boolean nightMode;
    public static boolean remarkable;
    public static int fontUnderline;
    public static boolean fontItalic;
    /**
     * Unlike the other font flags, this one starts true, so it reads true before any config has
     * been loaded.
     */
    public static boolean fontAntiAlias = true;
    public static boolean fontShadow;
    public static int fontShadowXOffset;
    public static int fontShadowYOffset;
    public static int fontShadowRadius;
    public static int fontShadowColor;
    public static boolean fontBold;
    public static int fontHeight;
    public static boolean fontCustom;
    public static int readInfoFontHeight;
    public static int paraSpaceRate;
    public static int charDistance;
    public static int pageTopMargin;
    public static int pageBottomMargin;
    public static int pageAnim;
    public static int bgColor;
    public static int nightTextColor;
    public static int nightBgColor;
    public static int titleTextColor;
    public static int nightTitleTextColor;
    public static boolean autoBrightness;
    public static int defaultRemarkColor;
    /**
     * Starts at 100 rather than zero, so code that never loads config still sees a non-zero value.
     */
    public static int fontScaleX = 100;
    /**
     * Defaults to 12 until the stored config overwrites it.
     */
    public static int horizontalMargin = 12;
    public static int lineHeight;
    public static boolean useImgBg;
    public static boolean fullScreen;
    /**
     * Both background image paths start null and stay null until a config load or other code sets
     * them.
     */
    public static String readBgImg;
    public static boolean nightUseImgBg;
    public static String nightReadBgImg;
    public static String fontName;
    public static int themeStyleType;
    /**
     * The theme list and the current theme both start null.
     */
    public static List<ReadConfigStore> themes;
    public static ReadConfigStore currentTheme;
    public static boolean filterSpline;
    public static boolean topReadInfo;
    public static boolean chapterTitleCenter;
    public static boolean chapterTitleUnderline;
    public static boolean perfectCover;
    public static boolean bottomReadInfo;
    public static boolean reserveLine;
    public static boolean chapterNewBegin;
    public static int newParagraphIndent;
    public static boolean infoBarClickable;
    public static boolean keepScreenOn;
    public static boolean directToRead;
    public static boolean keyboardLightOn;
    public static boolean gravity;
    public static int layoutOrientation;
    public static int layoutRotation;
    public static int rotationOrientation;
    public static int readMode;
    public static int gestureType;
    public static boolean pageEdgeOn;
    public static int movePageAction;
    public static int volumePageAction;
    public static int bookNameStyle;
    public static boolean bookNameScope;
    public static int bookPercentStyle;
    public static int bookDefaultCoverStyle;
    /**
     * Defaults to 800 rather than zero.
     */
    public static int pageAnimTime = 800;
    public static int autoReadType;
    public static int restTime;
    public static int readError;
    public static int layoutPanelLastIndex;
    /**
     * Fixed at three slots, all zero at start. Any index outside 0 to 2 throws.
     */
    public static int[] autoReadDelay = new int[3];

    // Page view settings that are not stored.
    public static int clockMode;
    public static int defaultTurnType;
    public static int overrideType;
    public static int renderMode;
    public static int footerAlignMode;
    public static int footerPosition;
    public static int footerGap;
    public static int handleWidth;
    /**
     * touchSlop defaults to 8 and scrollDuration to 400. Neither value is persisted.
     */
    public static int touchSlop = 8;
    public static int scrollDuration = 400;
    public static boolean edgeShadow;
    public static boolean showSideBar;
    public static boolean twoPage;
    public static boolean pageOverlap;
    public static boolean titleOverlap;
    public static boolean keepChapterEndLine;
    public static boolean alignPageStart;
    public static boolean remarkLocked;
    public static boolean showNoteSeparator;
    /**
     * Starts true, unlike the other flags in this group.
     */
    public static boolean touchEnabled = true;
    public static boolean headerMarkers;
    public static boolean wrapByWidth;
    public static int seekOffset;
    public static int savedPosition;
    public static int spacing;
    public static int layoutOffset;
    public static int fontType;
    public static int colorScheme;
    public static int primaryColor;
    public static int secondaryColor;
    public static int titleColor;
    public static int hintColor;
}
