package com.gallevik.merchant.app.bean;

import java.util.List;

/**
 * One order: biz is the sub-business code, name/pname the sub and main business names, payType
 * "Before"/"After"; vehicle and dynamicForms have the shape of a new-order notice.
 */
public class OrderDetailInfo {
    private String code;
    private String biz;
    private String name;
    private String pname;
    private OrderConstant.OrderState state;
    private String payType;
    private NoticeOrderInfoBean.VehicleInfoBean vehicle;
    private List<NoticeOrderInfoBean.DynamicForm> dynamicForms;

    public String getCode() {
        return code;
    }

    public String getBiz() {
        return biz;
    }

    public String getName() {
        return name;
    }

    public String getPname() {
        return pname;
    }

    public OrderConstant.OrderState getState() {
        return state;
    }

    public String getPayType() {
        return payType;
    }

    public NoticeOrderInfoBean.VehicleInfoBean getVehicle() {
        return vehicle;
    }

    public List<NoticeOrderInfoBean.DynamicForm> getDynamicForms() {
        return dynamicForms;
    }
}
