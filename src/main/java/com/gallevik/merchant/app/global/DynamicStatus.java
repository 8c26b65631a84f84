package com.gallevik.merchant.app.global;

public enum DynamicStatus {
    UnKnow, Quit/*已退出*/, SignUp/*报名*/, Join/*已加入*/, ApplyQuit/*申请退出*/,ForceQuit/*强制退出*/,RejectJoin/*拒绝加入*/
}
