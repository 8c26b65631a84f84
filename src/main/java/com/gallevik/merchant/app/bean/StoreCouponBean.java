/*
 * Models one shop coupon with its reward, quantity, the businesses it applies to, rules for
 * receiving and using it, expiry and status. It implements Serializable along with its nested rule
 * classes, so a whole coupon can be passed between screens and the nested objects go with it.
 * Numbers such as prize, cnt and cost are kept as strings, so the "-1" no-limit marker and
 * formatting pass through unchanged. Only expand is transient, so list expansion is never carried
 * in the serialized form.
 */
package com.gallevik.merchant.app.bean;

import java.io.Serializable;

/**
 * A shop coupon. "-1" in cnt and the rule fields means no limit; expand is list UI state only.
 */
public class StoreCouponBean implements Serializable {
    /**
     * A primitive long, so a coupon with no id reads as 0, not null.
     */
    private long id;
    private String title;
    /**
     * The reward amount, held as a string.
     */
    private String prize;
    private String cnt;
    /**
     * A single BizInfo can name several businesses through its comma lists.
     */
    private BizInfo biz;
    private GetRule getRule;
    private UseRule useRule;
    /**
     * Decides how expireValue is read; the mode and value are set separately and nothing here
     * keeps them in step.
     */
    private CouponExpireMode expireMode;
    private String expireValue;
    private String outTime;
    private CouponStatus status;
    /**
     * Transient, so Java serialization drops it and a deserialized coupon always starts collapsed
     * (false).
     */
    private transient boolean expand;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public BizInfo getBiz() {
        return biz;
    }

    public void setBiz(BizInfo biz) {
        this.biz = biz;
    }

    public GetRule getGetRule() {
        return getRule;
    }

    public void setGetRule(GetRule getRule) {
        this.getRule = getRule;
    }

    public UseRule getUseRule() {
        return useRule;
    }

    public void setUseRule(UseRule useRule) {
        this.useRule = useRule;
    }

    public CouponExpireMode getExpireMode() {
        return expireMode;
    }

    public void setExpireMode(CouponExpireMode expireMode) {
        this.expireMode = expireMode;
    }

    public String getExpireValue() {
        return expireValue;
    }

    public void setExpireValue(String expireValue) {
        this.expireValue = expireValue;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public CouponStatus getStatus() {
        return status;
    }

    public void setStatus(CouponStatus status) {
        this.status = status;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * id and name are comma lists of business codes and names.
     */
    public static class BizInfo implements Serializable {
        private String id;
        private String name;

        /**
         * Sets only the code list; name stays null until filled from elsewhere.
         */
        public BizInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Receive rule: interval days or every (day/week/month), peak times, begin/end dates.
     */
    public static class GetRule implements Serializable {
        /**
         * A primitive int, so an unset interval reads as 0.
         */
        private int interval;
        /**
         * Holds the day, week or month period as text.
         */
        private String every;
        /**
         * Peak times as one string, kept apart from the begin/end date range.
         */
        private String peak;
        private String begin;
        private String end;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public String getEvery() {
            return every;
        }

        public void setEvery(String every) {
            this.every = every;
        }

        public String getPeak() {
            return peak;
        }

        public void setPeak(String peak) {
            this.peak = peak;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }

    /**
     * Use rule: minimum spend and begin/end dates.
     */
    public static class UseRule implements Serializable {
        /**
         * Minimum spend as a string, so the "-1" no-limit value is kept as written.
         */
        private String cost;
        private String begin;
        private String end;

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}
