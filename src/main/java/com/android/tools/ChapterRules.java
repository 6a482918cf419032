/*
 * Holds compiled regular expressions for titles, chapter headings, a prefix rule and a
 * trailing-punctuation rule, and applies them to lines of text. One shared instance comes from
 * getInstance, and callers must run setChapterPatterns, setPrefixPattern or setPunctuationPattern
 * before the matching methods, because each matcher stays null until its setter runs. A setter
 * recompiles only when the regex text changes and keeps one reusable Matcher that is reset on
 * every call; matchTitle, matchesTail and extractMatch are synchronized around that shared matcher
 * state. Static helpers strip blanks, including U+3000, from either end of a string.
 */
package com.android.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterRules {
    /**
     * Created lazily, without locking, on the first getInstance call.
     */
    private static ChapterRules instance;
    private Pattern titlePattern;
    private Matcher titleMatcher;
    private Pattern chapterPattern;
    private Matcher chapterMatcher;
    private Pattern secondaryPattern;
    private Matcher secondaryMatcher;
    private Matcher simpleMatcher;
    private int lastMatchIndex = -1;
    /**
     * Each regex matches a file name ending in .txt, .umd, either of those, or either plus .epub;
     * the inline (?i) flag makes only the extension case-insensitive.
     */
    public static final String[] textFilePatterns = new String[] { "(.+(\\.(?i)(txt))$)",
            "(.+(\\.(?i)(umd))$)", "(.+(\\.(?i)(txt|umd))$)", "(.+(\\.(?i)(txt|umd|epub))$)" };

    private ChapterRules() {
    }

    public static ChapterRules getInstance() {
        if (instance == null)
            instance = new ChapterRules();
        return instance;
    }

    // Like String.trim(), but also strips the ideographic space U+3000
    public static String normalizeTitle(String input) {
        int start = 0;
        int end;
        // A char counts as blank when it is 32 or below (ASCII controls and space) or is U+3000.
        for (int len = end = input.length(); start < len; ++start) {
            char ch = input.charAt(start);
            if (ch > 32 && ch != 12288) {
                break;
            }
        }
        while (start < end) {
            char ch = input.charAt(end - 1);
            if (ch > 32 && ch != 12288) {
                break;
            }
            --end;
        }
        // Returns the same string when nothing was trimmed; an all-blank string becomes empty.
        return start > 0 || end < input.length() ? input.substring(start, end) : input;
    }

    /**
     * Removes only trailing blanks, using the same blank rule as normalizeTitle.
     */
    public static String trimEnd(String input) {
        int end = input.length();
        while (0 < end) {
            char ch = input.charAt(end - 1);
            if (ch > 32 && ch != 12288) {
                break;
            }
            --end;
        }
        return end < input.length() ? input.substring(0, end) : input;
    }

    /**
     * Removes only leading blanks; an all-blank string becomes empty.
     */
    public static String trimStart(String input) {
        int start = 0;
        int end = input.length();
        for (; start < end; ++start) {
            char ch = input.charAt(start);
            if (ch > 32 && ch != 12288) {
                break;
            }
        }
        return start > 0 ? input.substring(start, end) : input;
    }

    public void setPrefixPattern(String pattern) {
        // Flag 2 is Pattern.CASE_INSENSITIVE.
        this.simpleMatcher = Pattern.compile(pattern, 2).matcher("");
    }

    /**
     * Both patterns take the same case flag, but a pattern whose text is unchanged is not
     * recompiled, so it keeps its earlier flag even if caseSensitive differs.
     */
    public void setChapterPatterns(String titleRegex, String matchRegex, boolean caseSensitive) {
        if (this.titlePattern == null || !this.titlePattern.pattern().equals(titleRegex)) {
            if (caseSensitive)
                this.titlePattern = Pattern.compile(titleRegex);
            else
                this.titlePattern = Pattern.compile(titleRegex, 2);
            this.titleMatcher = this.titlePattern.matcher("");
        }

        if (this.chapterPattern == null || !this.chapterPattern.pattern().equals(matchRegex)) {
            if (caseSensitive)
                this.chapterPattern = Pattern.compile(matchRegex);
            else
                this.chapterPattern = Pattern.compile(matchRegex, 2);
            this.chapterMatcher = this.chapterPattern.matcher("");
        }
    }

    /**
     * Writes the title span into outBounds[0] and outBounds[1], or -1 and -1 when no acceptable
     * match starts at or before textLength. A nonzero titleLength appends a carriage return to the
     * text, and the reported end is then one less than the matcher's end.
     */
    public synchronized void matchTitle(String text, int[] outBounds, int textLength, int titleLength) {
        if (titleLength != 0) {
            text = text + "\r";
        }

        if (this.titleMatcher.reset(text).find()) {
            int start = this.titleMatcher.start();
            if (start <= textLength) {
                int end = this.titleMatcher.end();
                // With titleLength 0, a match that does not start the text is replaced by the next
                // match if there is one; otherwise the existing separator check decides whether it
                // is kept.
                if (titleLength == 0 && start > 0) {
                    if (this.titleMatcher.find()) {
                        outBounds[0] = this.titleMatcher.start();
                        outBounds[1] = this.titleMatcher.end();
                        return;
                    }

                    // Accept a match that is not at the line start only after a separator character
                    char previous = text.charAt(start - 1);
                    if (previous == 32 || previous == 12288 || previous == 124 || previous == 12289
                            || previous == 12305 || previous == 65289 || previous == 93
                            || previous == 41) {
                        outBounds[0] = start;
                        outBounds[1] = end;
                        return;
                    }

                    outBounds[0] = -1;
                    outBounds[1] = -1;
                    return;
                }

                outBounds[0] = start;
                if (titleLength != 0) {
                    outBounds[1] = end - 1;
                } else {
                    outBounds[1] = end;
                }
                return;
            }
        }

        outBounds[0] = -1;
        outBounds[1] = -1;
    }

    /**
     * Needs setPrefixPattern first, and find() accepts a match anywhere in the text, not only at
     * its start.
     */
    public boolean isSpecialTitle(String text) {
        return this.simpleMatcher.reset(text).find();
    }

    public void setPunctuationPattern(String pattern) {
        if (this.secondaryPattern == null || !this.secondaryPattern.pattern().equals(pattern)) {
            this.secondaryPattern = Pattern.compile(pattern, 2);
            this.secondaryMatcher = this.secondaryPattern.matcher("");
        }
    }

    /**
     * True when the punctuation pattern matches and either the first match begins with character
     * 8221 or 8217, or a second match exists later in data.
     */
    public synchronized boolean matchesTail(String data) {
        if (this.secondaryMatcher.reset(data).find()) {
            char quote = data.charAt(this.secondaryMatcher.start());
            return quote == 8221 || quote == 8217 || this.secondaryMatcher.find();
        }

        return false;
    }

    /**
     * Returns the first chapter-pattern match in text, or an empty string when text is null or
     * nothing matches.
     */
    public synchronized String extractMatch(String text) {
        if (text == null) {
            return "";
        }

        if (this.chapterMatcher.reset(text).find()) {
            return this.chapterMatcher.group();
        }

        return "";
    }
}
