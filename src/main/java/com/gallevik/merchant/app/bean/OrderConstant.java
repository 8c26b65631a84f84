package com.gallevik.merchant.app.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单静态变量
 */
public class OrderConstant {


    public static final String ORDER_TYPE_BEFORE="Before";//施救单
    public static final String ORDER_TYPE_AFTER="After";//维修单

    /**
     * Display label for each state. UnKnown and SysPlatformForceDone have no entry, so get returns
     * null for them.
     */
    public static final Map<OrderState,String> ORDER_STATE_MAP=new HashMap<>();

    static {
        //待指派
        ORDER_STATE_MAP.put(OrderState.CustPosted,"已下单");
        //维修站拒绝
        ORDER_STATE_MAP.put(OrderState.ShopRefused,"已拒单");
        //取消
        ORDER_STATE_MAP.put(OrderState.CustRejected,"已取消");
        //维修站接单
        ORDER_STATE_MAP.put(OrderState.ShopAccepted,"已接单");
        //维修完成
        ORDER_STATE_MAP.put(OrderState.ShopFinished,"服务完成");
        //用户评论
        ORDER_STATE_MAP.put(OrderState.CustEvaluated,"已评价");
        // 线上支付完成
        ORDER_STATE_MAP.put(OrderState.SysOnlinePayComplete,"已付款");
        //维修站接单
        ORDER_STATE_MAP.put(OrderState.ShopAccepted,"已接单");
        //现金支付
        ORDER_STATE_MAP.put(OrderState.ConfirmOfflinePayment,"现金支付");
        // Shares the label of CustRejected, so the two states cannot be told apart by label.
        ORDER_STATE_MAP.put(OrderState.SysRejectRefundComplete,"已取消");
        //客户确认
        ORDER_STATE_MAP.put(OrderState.CustConfirmed,"客户确认");
        // 支付中
        ORDER_STATE_MAP.put(OrderState.CustOnlinePay,"支付中");
        //支付异常-客户超时未支付
        ORDER_STATE_MAP.put(OrderState.CustPaymentTimeout,"未支付");
        ORDER_STATE_MAP.put(OrderState.SysRefuseRefundComplete,"已拒接");
        ORDER_STATE_MAP.put(OrderState.SysShopUnDoAcceptTimeout,"接单超时");
        // Both accept-timeout states show the same label.
        ORDER_STATE_MAP.put(OrderState.SysShopUnDoAcceptTimeoutDone,"接单超时");

        // 完成
        ORDER_STATE_MAP.put(OrderState.AdminAgentCompleted,"已完成");

        ORDER_STATE_MAP.put(OrderState.VehicleSentOut,"已出车");

    }


    /**
     * Reordering constants changes ordinal(), and renaming one breaks valueOf on text that used
     * the old name.
     */
    public enum  OrderState {
        UnKnown,
        //待指派
        CustPosted,
        //维修站拒绝
        ShopRefused,
        //取消
        CustRejected,
        //维修站接单
        ShopAccepted,
        //维修完成
        ShopFinished,
        //客户确认
        CustConfirmed,
        //现金支付
        ConfirmOfflinePayment,
        //用户评论
        CustEvaluated,

        SysPlatformForceDone,

        // 支付中
        CustOnlinePay,
        //支付异常-客户超时未支付
        CustPaymentTimeout,
        // 线上支付完成
        SysOnlinePayComplete,

        //驳回取消申请
        SysRejectRefundComplete,

        SysRefuseRefundComplete,

        SysShopUnDoAcceptTimeout,

        SysShopUnDoAcceptTimeoutDone,//接单超时状态修改

        VehicleSentOut,

        // 完成
        AdminAgentCompleted,

    }

    public enum WorkDay{
        All, FiveDay, SixDay
    }

}
