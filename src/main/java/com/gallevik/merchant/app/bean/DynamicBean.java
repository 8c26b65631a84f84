/*
 * Wraps one platform promotion as read-only parsed data: its id, description, content text and
 * image.
 */
package com.gallevik.merchant.app.bean;

/**
 * A platform promotion the shop can join.
 */
public class DynamicBean {
    private PlatPromotionBean platPromotion;

    public PlatPromotionBean getPlatPromotion() {
        return platPromotion;
    }

    public static class PlatPromotionBean {
        private long prmtId;
        private String desc;
        private String content;
        private String img;

        public long getPrmtId() {
            return prmtId;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }
    }
}
