package com.gallevik.merchant.app.bean;

public class DynaactionformConstant  {


    /**
     * Names are lowercase, so valueOf only accepts lowercase text that matches exactly.
     */
    public enum ViewType {
        text,
        select ,// 单选
        position ,//地点选择
        number ,//数字
        mobile ,//电话
        date ,// 日期
        time ,// 时间
        datetime ,//日期时间
        duration ,// 时间段
        image ,//单图
        images , //多图
        file,//文件
        textarea,//多行输入
        licenseplate,// 车牌
        reservation,// 预约下单
        helptype,// 救援类型
        servicetype,// 服务类型

    }
}
