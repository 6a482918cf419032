package com.android.tools;

/**
 * Renaming or reordering constants changes name() and ordinal(), so values stored under either
 * would no longer be found. Add new keys at the end.
 */
public enum ReaderPrefKey {
    srdpref_reserveline,     //行高预留值
    srdpref_charpternewbegin, //章节从新一页开始显示
    srdpref_newprginded,  //换新段自动缩进
    srdpref_removeerrbreak_v2, //去除错误换行
    srdpref_onelinebreak, //每行都强行换行
    srdpref_infobarclickable, //信息条是否可点击
    srdpref_pageanimon,   //翻页动画
    srdpref_filterspline, //过滤章节中的分隔符
    srdpref_topreadinfo,  //顶部信息条
    srdpref_perfectcover, //显示完整图片
    srdpref_chaptertitlecenter, //章节标题显示在中间
    srdpref_chaptertitleunderline, //章节标题加入下划线
    srdpref_bottomreadinfo, //底部信息条
    srdpref_keepscreenon, //保持屏幕常亮
    srdpref_directtoread, //直接进入阅读界面
    srdpref_keyboardlighton, //按键灯光
    srdpref_gravity, //重力感应
    srdpref_layoutorientation, //特殊布局
    srdpref_layoutrotation, //布局旋转
    srdpref_rotationorientation, //手动变换屏幕方向
    srdpref_respfirststep, //第一次使用引导配置
    srdpref_lastbookshelfindex, //上次书架位置
    srdpref_resttime, //定时休息时间
    srdpref_resttimeselected,
    srdpref_layoutpanelastindex,//布局版本选择历史
    srdpref_autoreaddelay,  //自动阅读模式时间
    srdpref_autoreadtype,   //自动阅读方式
    srdpref_idleexitmode2,  //自动关闭阅读模式
    srdpref_idleexitmodeselected,//自动关闭阅读模式时长选择
    srdpref_readmode2,           //阅读器阅读方式
    srdpref_gesturetype,         //手势区块配置
    srdpref_pageedgeon,
    srdpref_movepageaction,
    srdpref_volumepageaction,
    srdpref_booknamestyle,
    srdpref_booknamescope,
    srdpref_bookpercentstyle,
    srdpref_bookdefaultcoverstyle,
    srdpref_pageanimtime,
    srdpref_readinfoconfig,
}
