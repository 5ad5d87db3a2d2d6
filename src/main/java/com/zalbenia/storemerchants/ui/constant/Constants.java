/*
 * Holds one shared string constant naming the app's core process.
 */
package com.zalbenia.storemerchants.ui.constant;

public class Constants {

    //包名:进程名称，用于区分运行在单独进程的组件
    public static final String CORE_PROCESS_NAME = "com.zalbenia.storemerchants:core";

}
