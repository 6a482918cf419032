/*
 * Turns a byte count into a readable string with a B, KB, MB, GB or TB suffix, stepping by powers
 * of 1024 and showing exactly two decimals above plain bytes.
 */
package com.android.tools;

import java.text.NumberFormat;

/**
 * 格式化文件大小
 */
public class FileSizeFormatter {

	public static String formatFileSize(long size) {
        String fileSizeString = "";
        NumberFormat decimalFormat = NumberFormat.getInstance(); 
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        // Negative sizes print as 0B.
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            fileSizeString = size + "B";
        }
        else if (size / 1024f < 1024) {
            fileSizeString = decimalFormat.format(size / 1024.) + "KB";
        }
        else if (size / 1024f / 1024f < 1024) {
            fileSizeString = decimalFormat.format(size / 1024. / 1024.) + "MB";
        }
        else if (size / 1024f / 1024f / 1024f < 1024) {
            fileSizeString = decimalFormat.format(size / 1024. / 1024. / 1024.) + "GB";
        }
        else if (size / 1024f / 1024f / 1024f / 1024f < 1024) {
            fileSizeString = decimalFormat.format(size / 1024. / 1024. / 1024. / 1024.) + "TB";
        }
        // Sizes of 1024 TB or more match no branch and come back as an empty string.
        return fileSizeString;
    }
	
}
