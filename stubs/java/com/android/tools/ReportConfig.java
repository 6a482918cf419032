package com.android.tools;

/**
 * Stand-in for the promoter ad SDK's report settings (an outside ad service, not rebuilt).
 */
public class ReportConfig {
}
