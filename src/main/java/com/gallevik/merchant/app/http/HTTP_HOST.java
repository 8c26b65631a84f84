/*
 * Builds every server endpoint URL from one base address chosen when the class is first loaded.
 * HOST comes from the merchant.host system property when it is set, otherwise from the host of
 * mHostType, and URI adds a trailing slash. Each nested group then appends its own path prefix and
 * endpoint names. The nested classes read URI in their own static initializers, so first touching
 * any endpoint constant initializes the outer class first, and all URLs share one base. Changing
 * mHostType or a HostType host after that point does not alter HOST, URI or any URL already built.
 */
package com.gallevik.merchant.app.http;

public class HTTP_HOST{
    private static final String TEST_HOST_ZHOU = "192.168.8.220:9090";
    private static final String TEST_HOST_DAI = "192.168.8.218:9090";
    private static final String TEST_HOST_WANG = "192.168.8.200:9090";
    private static final String TEST_HOST_XIAO = "192.168.8.118:9091";
    private static final String SHOP_TEST_HOST = "shop.test.merchant.example";
    private static final String SHOP_HOST = "shop.merchant.example";

    public static final String ERRORCODE_SUCCESS = "200";
    /**
     * Absolute addresses on an outside weather service over plain http; they ignore HOST and do
     * not follow mHostType.
     */
    public static class Weather{
        public static final String JUHE_PROVINCE = "http://v.juhe.cn/historyWeather/province"; //省
        public static final String JUHE_CITY = "http://v.juhe.cn/historyWeather/citys";         //城市
        public static final String JUHE_WEATHER = "http://v.juhe.cn/historyWeather/weather";   //天气
    }
    public static class Biz{
        /**
         * Every group follows the same URI + module + name pattern, so LIST resolves to URI +
         * biz/list.
         */
        private static final String MODULAR = URI + "biz/";
        public static final String LIST = MODULAR +"list"; // 业务列表

        public static final String SET = MODULAR +"set"; // 设置业务

        public static final String SWITCH = MODULAR +"switcher"; // 设置业务状态
    }
    public static class Discount{
        private static final String MODULAR = URI + "discount/";
        public static final String LIST = MODULAR +"list"; // 优惠券列表

        public static final String ADD = MODULAR +"add";   // 新增优惠券

        public static final String MODIFY = MODULAR +"modify"; // 修改优惠券

        public static final String CANCEL = MODULAR +"cancel"; // 作废优惠券

        public static final String INFO = MODULAR +"get"; // 得到优惠券信息
    }
    public static class Info{
        private static final String MODULAR = URI + "info/";
        public static final String STORE_INFO = MODULAR + "get"; // 得到门店信息
        public static final String SET_INFO = MODULAR + "set"; // 修改门店信息
    }
    public static class Vehicle{
        private static final String MODULAR = URI + "vehicle/";
        public static final String CAR_LIST = MODULAR + "cars"; // 车型列表

        public static final String ADD_CAR = MODULAR + "add"; // 增加车型
    }
    public static class Data{
        private static final String MODULAR = URI + "data/";
        public static final String BRAND_LIST = MODULAR + "brand";
        // 得到品牌列表 图片 名称 ID 类型

        public static final String DICTIONARY = MODULAR + "dictionary";// 数据字典查询

        /**
         * SERIES, BIZ_LIST and DICTIONARY all resolve to the same data/dictionary URL, so the URL
         * alone does not tell them apart.
         */
        public static final String SERIES = MODULAR + "dictionary";//车系列表
        public static final String BIZ_LIST = MODULAR + "dictionary"; // 业务列表
    }
    public static class Token{
        private static final String MODULAR = URI + "token/";
        public static final String REFRESH_TOKEN = MODULAR + "refresh"; //刷新Token
    }
    public static class Upload{
        private static final String MODULAR = URI + "upload/";
        public static final String UPLOAD_IMG = MODULAR + "image";//上传图片

    }
    public static class Order{
        /**
         * Order endpoints sit under desktop/order/, so ORDER_LIST resolves to URI +
         * desktop/order/list.
         */
        private static final String MODULAR = URI + "desktop/order/";
        public static final String ORDER_LIST = MODULAR + "list"; // 订单列表
        public static final String ORDER_ACCEPT = MODULAR + "accept"; // 订单接单

        public static final String ORDER_DENIED = MODULAR + "denied"; // 订单拒单

        public static final String ORDER_FINISH = MODULAR + "finish"; // 订单完成
        public static final String ORDER_SENTOUT = MODULAR + "sentout"; // 订单配送

        public static final String ORDER_INFO = MODULAR + "info"; // 订单详情

        public static final String DISCOUNT = MODULAR + "discount";
    }
    public static class StoreAuthInfo{
        /**
         * MODULAR is not final here, but it is read only once, when this class initializes INFO,
         * so reassigning it later leaves INFO unchanged; the same holds for the other non-final
         * MODULAR fields below.
         */
        private static  String MODULAR = URI + "shopmember/";
        public static final String INFO =MODULAR + "details";
    }
    public static class Shop{
        private static final String MODULAR = URI + "shop/";
        public static final String SHOP_LIST = MODULAR + "list"; // 得到门店信息
        public static final String SHOP_INFO = MODULAR + "info"; // 得到门店信息
        public static final String ACCOUNT_BIND = MODULAR + "account/bind";//绑定当前店铺
        /**
         * Built on URI rather than on the shop/ prefix, so it resolves to URI + set/baseinfo.
         */
        public static final String SET_SHOP_BASIC_INFO = URI + "set/baseinfo";//修改店铺基本信息
        public static final String ACCOUNT_CERT= MODULAR + "account/sms/mobile";
        public static class Settlement{
            /**
             * Nested inside Shop, so it reuses Shop's MODULAR: ORDER resolves to URI +
             * shop/settlement/order.
             */
            private static final String MODULAR_SETTLEMENT = MODULAR + "settlement/";
            public static final String ORDER = MODULAR_SETTLEMENT +"order";
            public static final String COUPON = MODULAR_SETTLEMENT + "coupon";
            public static final String OFFLINE = MODULAR_SETTLEMENT + "offline";
        }
        public static class Dynamic{
            /**
             * LIST resolves to URI + shop/promotion/info/list, and the other promotion endpoints
             * differ only in the last segment.
             */
            private static final String MODULAR_DYNAMIC = MODULAR + "promotion/info/";
            public static final String LIST = MODULAR_DYNAMIC +"list";      //动态列表
            public static final String DETAIL = MODULAR_DYNAMIC +"detail";  //动态详情
            public static final String JOIN = MODULAR_DYNAMIC +"apply";     //报名
            public static final String QUIT = MODULAR_DYNAMIC +"quit";      //退出
        }
        public static class Coupon{
            private static final String MODULAR_COUPON = MODULAR + "coupon/";
            public static final String LIST = MODULAR_COUPON + "list"; // 优惠券列表

            public static final String ENABLE = MODULAR_COUPON + "active"; // 优惠券使用与停用

            public static final String PUBLISH = MODULAR_COUPON + "save"; // 发布优惠券

            public static final String RECEIVE_RECORD = MODULAR_COUPON + "cert/list";// 帅选券领取记录
        }
    }
    public static class SMS{
        private static final String MODULAR = URI + "sms/";
        public static final String SMS_CODE = MODULAR + "mobile";//获取短信验证码
    }
    public static class Verify{
        private static final String MODULAR = URI + "verify/";
        /**
         * Points at the module root itself, so the URL ends with verify/ and has no endpoint name.
         */
        public static final String IMG_CODE = MODULAR;//获取图片验证码
    }
    public static class Config{
        private static  String MODULAR = URI + "config/";
        public static final String CONFIG_ORDER =MODULAR + "order";
    }
    public static class Message{
        private static final String MODULAR = URI + "message/";
        public static final String UNREAD = MODULAR +"unread";
        public static final String LIST = MODULAR + "list";

    }
    public static class Auth{
        /**
         * Concatenating with an empty string leaves URI as it is, so these endpoints sit directly
         * under the root; UPDATE_INFO is URI + auth.
         */
        private static  String MODULAR = ""+ URI ;
        public static final String UPDATE_INFO = MODULAR + "auth";
    }
    public static class DeskTop{
        private static  String MODULAR = URI + "desktop/";
        public static final String INDEX =MODULAR + "index";
    }
    public static class User{
        /**
         * Same root-level layout: LOGIN is URI + login.
         */
        private static  String MODULAR = ""+ URI ;
        public static final String LOGIN = MODULAR + "login";
        public static final String REGIST = MODULAR + "regist";
    }
    public static class Version{
        private static  String MODULAR = URI + "version/";
        public static final String CLIENT =MODULAR + "client";
    }
    public static class Test{
        private static final String MODULAR_ = URI +"test/";
        public static final String ALI_PAY = MODULAR_ + "alipay";
        public static final String WECHAT_PAY= MODULAR_ + "wechatpay";
    }
    /**
     * 生产
     */
    public static HostType mHostType = HostType.PRODUCT;

    // 生产环境与生产-测试环境走https，其余走http
    // A setting (system property merchant.host, host:port over plain http) points the app at another server.
    public static String HOST = System.getProperty("merchant.host") != null ? "http://" + System.getProperty("merchant.host") : (mHostType == HostType.PRODUCT || mHostType == HostType.PRODUCT_TEST) ? "https://"+mHostType.getHost() : "http://"+mHostType.getHost();
    public static String URI = HOST+"/";
    /**
     * Each constant carries the host or host:port used when it is selected in mHostType; PRODUCT
     * and PRODUCT_TEST are reached over https, the rest over plain http.
     */
    public enum HostType{
        PRODUCT(SHOP_HOST), //生产
        PRODUCT_TEST(SHOP_TEST_HOST), //生产-测试
        DAI(TEST_HOST_DAI),
        ZHOU(TEST_HOST_ZHOU),
        XIAO(TEST_HOST_XIAO);
        private String host;
        HostType(String host){
            this.host = host;
        }
        public String getHost() {
            return host;
        }
        /**
         * Replaces the host on the shared enum constant only; HOST and URI were already computed
         * at class load and do not pick up the change.
         */
        public void setHost(String host) {
            this.host = host;
        }
    }
}
