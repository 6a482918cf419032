package com.android.tools;

/**
 * Renaming or reordering constants changes name() and ordinal(), so any value stored under either
 * would no longer match. Keep the existing order and add new keys at the end.
 */
public enum ReadSettingKey {
    readerSec,
    rd_version,
    rd_nightmode,        // 是否为夜间模式
    rd_remarkable,       // 阅读时是否允许加入笔记
    rd_fontunderline,    // 字体是否加下划线
    rd_fontitalic,       // 字体是否要斜体
    rd_fontantialias,    // 字体是否抗锯齿
    rd_fontshadow,       // 是否显示阴影
    rd_fontshadowxoffset,// X水平阴影偏移
    rd_fontshadowyoffset,// Y垂直阴影偏移
    rd_fontshadowradius, // 阴影半径
    rd_fontbold,         // 字体是否要加黑
    rd_fontheight,       // 字体的大小
    rd_fontcustom,       // 字体自定义
    rd_readinfofontheight, // 阅读信息字体的大小
    rd_lineheight,       // 行间距
    rd_paraspacerate,    // 段落间距
    rd_chardistance,     // 字符间距
    rd_pagetopmargin,    // 页面上边距
    rd_pagebottommargin, // 页面下边距
    rd_pageanim,         // 翻页动画效果
    rd_pagegesture,      // 页面手势事件配置
    rd_fontshadowcolor,  // 阴影的颜色
    rd_textcolor,        // 字体的颜色
    rd_bgcolor,          // 背景的颜色
    rd_nighttextcolor,   // 夜间的字体颜色
    rd_nightbgcolor,     // 夜间的背景颜色
    rd_brightness2,      // 亮度
    rd_autobrightness,   // 是否自动调整亮度
    rd_ttsidlequit,
    rd_ttsidlequitalways,
    rd_ttsidleexitmode,
    rd_ttsidleexittype,
    rd_ttsidleexittime,
    rd_ttsautostop,
    rd_ttsautoresume,
    rd_ttsfloatbtnhide,
    rd_defaultremarkcolor,// 默认笔记颜色
    rd_ttsfilterenable,
    rd_ttsfilterchars,
    rd_ttsspeakrate,     // TTS 播报人语速
    rd_xunfeittsspeakrate,// TTS 讯飞 播报人语速
    rd_ttsfloatbtnpos,   // TTS 浮动播放球位置
    rd_nightbrightness2,
    rd_fontscalex,
    rd_horizontalmargin, // 页面水平边距
    rd_useimgbg,         // 是否使用图片作为背景
    rd_fullscreen,       // 是否全屏显示
    rd_readbgimg,        // 阅读界面背景图
    rd_nightuseimgbg,    // 夜间是否使用图片作为背景
    rd_nightreadbgimg,   // 夜间阅读背景图
    rd_fontname,         // 字体名称
    rd_themestyletype,   // 当前主题皮肤样式
}
