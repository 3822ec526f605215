/*
 * Base class for managers: init stores the application context for subclasses and records that
 * initialization has happened.
 */
package com.brilevia.read.manager;

import android.content.Context;

/**
 * 管理类的基类,可以通过重载这个方法进行管理类的功能扩展
 */
public class BaseManager {
    protected Context appContext;

    /**
     * 是否已经init
     */
    protected boolean isInit = false;

    /**
     * 初始化
     */
    public void init(Context context){
        // Subclasses can read isInit to tell whether init has run before they use appContext.
        isInit = true;
        appContext = context;
    }
}
