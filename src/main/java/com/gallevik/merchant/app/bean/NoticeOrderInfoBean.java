/*
 * Serves both as the parsed notice and as a row of the xUtils table unhandle_order. Only fields
 * with @Column are stored, so dynamicForms and vehicle have to be written as JSON text into
 * strDynamicForms and strVehicleInfo before saving and parsed back after loading; setters on both
 * sides support that conversion. OrderInfoActivity reuses DynamicForm and VehicleInfoBean,
 * formatting each form by its dataType and showing the vehicle's icon, series and plate.
 */
package com.gallevik.merchant.app.bean;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A new-order notice, kept in table unhandle_order until the shop accepts or denies it. The
 * forms and vehicle are stored as JSON text (strDynamicForms, strVehicleInfo).
 */
@Table(name = "unhandle_order")
public class NoticeOrderInfoBean {
    /**
     * This local key is separate from orderCode; unlike AreaItem's id, autoGen is not set to false
     * here.
     */
    @Column(name = "ID", isId = true)
    private int id;
    @Column(name = "SID")
    private long sid;
    @Column(name = "ORDER_CODE")
    private String orderCode;
    @Column(name = "NAME")
    private String name;
    @Column(name = "PNAME")
    private String pname;
    @Column(name = "PCODE")
    private String pcode;
    @Column(name = "DYNAMIC_FORMS")
    private String strDynamicForms;
    @Column(name = "VEHICLE_INFO")
    private String strVehicleInfo;
    /**
     * type has no column, so it is lost after a database round trip.
     */
    private NoticeType type;
    private List<DynamicForm> dynamicForms;
    private VehicleInfoBean vehicle;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getName() {
        return name;
    }

    public String getPname() {
        return pname;
    }

    public String getPcode() {
        return pcode;
    }

    public String getStrDynamicForms() {
        return strDynamicForms;
    }

    public void setStrDynamicForms(String strDynamicForms) {
        this.strDynamicForms = strDynamicForms;
    }

    public String getStrVehicleInfo() {
        return strVehicleInfo;
    }

    public void setStrVehicleInfo(String strVehicleInfo) {
        this.strVehicleInfo = strVehicleInfo;
    }

    public NoticeType getType() {
        return type;
    }

    public List<DynamicForm> getDynamicForms() {
        return dynamicForms;
    }

    public void setDynamicForms(List<DynamicForm> dynamicForms) {
        this.dynamicForms = dynamicForms;
    }

    public VehicleInfoBean getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleInfoBean vehicle) {
        this.vehicle = vehicle;
    }

    public enum NoticeType {
        Accept, Cancel, Show
    }

    public static class DynamicForm {
        private String label;
        /**
         * May hold several parts joined by "|", which OrderInfoActivity splits according to
         * dataType.
         */
        private String value;
        /**
         * In OrderInfoActivity, position, helptype, servicetype and reservation get special
         * formatting, and every other type is shown as is.
         */
        private DynaactionformConstant.ViewType dataType;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public DynaactionformConstant.ViewType getDataType() {
            return dataType;
        }
    }

    public static class VehicleInfoBean {
        /**
         * Passed to ImageUtils.loader for the car icon on the order detail screen.
         */
        private String ico;
        private String seriesName;
        private String licenseplate;

        public String getIco() {
            return ico;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public String getLicenseplate() {
            return licenseplate;
        }
    }
}
