package com.android.tools;

import java.util.List;

/**
 * Process-wide settings held in static fields. All readers share one copy, and no access is
 * synchronized.
 */
public class EditorSettings {

    // 设置数据
    public static String userName;
    /**
     * Until they are assigned, int fields are 0, booleans are false and strings are null.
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
     * Shared mutable array, so writing an element changes it for every user.
     */
    public static int[] defaultPadding = {30, 10, 10};
    public static int indentWidth;
    public static int chapterTitleSize;
    /**
     * Starts from ReadInfoConfig.defaults(), which holds 0 to 4 in field order.
     */
    public static ReadInfoConfig defaultIndexes = ReadInfoConfig.defaults();
    public static int infoBarHeight;
    public static int pageMarginTop;
    public static int pageMarginBottom;
    public static int pageMarginLeft;
    public static int pageMarginRight;
    public static List<ReadConfigStore> bookList;
    public static ReadConfigStore currentBook;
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
    public static String currentFontName;
    public static boolean pageAnimOn;
    public static String themeName;
}
