package com.gallevik.merchant.app.bean;

public class StoreConstant {
    public enum StoreStatus{
        /**
         * valueOf matches these names exactly, including Rigisted as written.
         */
        Rigisted, // 已注册 (营业执照)
        Authing, // 实名认证中
        UnAuthed, // 实名认证失败
        Actived; //已实名认证
    }
}
