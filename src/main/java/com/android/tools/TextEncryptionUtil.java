/*
 * Rewrites text by substituting dictionary entries, preferring the longest key that matches at
 * each position. getInstance returns one of two shared instances, selected by index 0 or 1; each
 * loads its properties resource once, under a class lock, and derives the set of every proper
 * prefix of its keys. convert reads the input one char at a time and keeps extending a candidate
 * while it is still such a prefix. When a char breaks that chain, convert hands the stuck
 * candidate to convertPrefix, which replaces the longest leading key or copies single chars
 * through unchanged.
 */
package com.android.tools;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TextEncryptionUtil {
    private Properties dictionary;
    private Set prefixes;
    /**
     * One lazily created instance per dictionary path, at the same index as in dictionaryPaths.
     */
    private static final TextEncryptionUtil[] instances;
    private static final String[] dictionaryPaths;

    static {
        instances = new TextEncryptionUtil[2];
        dictionaryPaths = new String[] {"/assets/zh2Hant.properties","/assets/zh2Hans.properties"};
    }

    private TextEncryptionUtil(String dictionaryPath) {
        this.dictionary = new Properties();
        this.prefixes = new HashSet();
        InputStream inputstream = this.getClass().getResourceAsStream(dictionaryPath);
        // A missing resource or a load failure leaves the dictionary empty, and convert then
        // returns the text unchanged.
        if (inputstream != null) {
            BufferedInputStream bufferedStream = null;

            try {
                bufferedStream = new BufferedInputStream(inputstream);
                this.dictionary.load(bufferedStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedStream != null) {
                        bufferedStream.close();
                    }

                    if (inputstream != null) {
                        inputstream.close();
                    }
                } catch (IOException ignored) {

                }
            }
        }
        buildPrefixSet();
    }

    public static TextEncryptionUtil getInstance(int index) {
        // The static convert dereferences the result, so its mode must be 0 or 1.
        if (index < 0 || index >= 2)
            return null;
        // The second null test inside the lock stops two threads from both loading the same
        // dictionary.
        if (instances[index] == null)
            synchronized (TextEncryptionUtil.class) {
                if (instances[index] == null)
                    instances[index] = new TextEncryptionUtil(dictionaryPaths[index]);
            }
        return instances[index];
    }

    public static String convert(String input, int mode) {
        return getInstance(mode).convert(input);
    }

    // Collects every proper prefix of a dictionary key
    private void buildPrefixSet() {
        // Keys "ab" and "abc" give counts a:2, ab:1, so prefixes become {a, ab}.
        Map prefixCounts = new HashMap();
        for (String key : (Set<String>) (Set) this.dictionary.keySet()) {
            // Empty keys are skipped, and a one-char key adds no prefixes because only its first
            // length - 1 chars are taken.
            if (key.length() < 1)
                continue;
            for (int i = 0; i < key.length() - 1; i++) {
                String prefix = key.substring(0, i + 1);
                if (prefixCounts.containsKey(prefix)) {
                    Integer count = (Integer) prefixCounts.get(prefix);
                    prefixCounts.put(prefix, new Integer(count.intValue() + 1));
                } else {
                    prefixCounts.put(prefix, new Integer(1));
                }
            }
        }
        // Every counted prefix has a count of at least 1, so all of them are kept.
        for (String prefix : (Set<String>) prefixCounts.keySet()) {
            if (((Integer) prefixCounts.get(prefix)).intValue() > 0)
                this.prefixes.add(prefix);
        }
    }

    /**
     * Converts the longest leading key of the buffer. If none matches, it emits the first char
     * and retries the rest.
     */
    private void convertPrefix(StringBuilder result, StringBuilder candidate) {
        while (candidate.length() > 0) {
            int length = candidate.length();
            // Shrinks from the whole buffer toward one char in search of a key; the loop stops at
            // length 1 without testing it, so the check below covers that case.
            while (length > 1 && !this.dictionary.containsKey(candidate.substring(0, length)))
                length--;
            String head = candidate.substring(0, length);
            if (this.dictionary.containsKey(head)) {
                result.append(this.dictionary.get(head));
                candidate.delete(0, length);
                continue;
            }
            // With the dictionary {"ab":"X"} and the buffer "cab", the tries "cab", "ca" and "c"
            // all miss, so 'c' is copied; the next round matches "ab" and appends X.
            result.append("" + candidate.charAt(0));
            candidate.delete(0, 1);
        }
    }

    public String convert(String input) {
        StringBuilder result = new StringBuilder();
        StringBuilder candidate = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            candidate.append("" + input.charAt(i));
            // While the buffer is still a proper prefix of some key, keep reading, because a
            // longer key may still match.
            if (!this.prefixes.contains(candidate.toString())) {
                // A buffer that is a whole key but no longer a prefix of a longer key is replaced
                // at once.
                if (this.dictionary.containsKey(candidate.toString())) {
                    result.append(this.dictionary.get(candidate.toString()));
                    candidate.setLength(0);
                    continue;
                }

                // Otherwise the last char broke the chain: everything before it goes through
                // convertPrefix, and that char starts the new buffer. With the keys {"ab"} and the
                // input "ac", "a" is a prefix but "ac" is not, so 'a' is emitted and "c" stays in
                // the buffer.
                CharSequence sequence = candidate.subSequence(0, candidate.length() - 1);
                candidate.delete(0, candidate.length() - 1);
                convertPrefix(result, new StringBuilder(sequence));
            }
        }
        // Flushes whatever remains, including a buffer that ended while still a prefix.
        convertPrefix(result, candidate);
        return result.toString();
    }
}
