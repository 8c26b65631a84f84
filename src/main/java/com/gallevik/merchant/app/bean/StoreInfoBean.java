package com.gallevik.merchant.app.bean;

/**
 * The current store: id, name, certification status and default work time.
 */
public class StoreInfoBean {
    private long sid;
    private String name;
    private StoreConstant.StoreStatus status;
    private WorktimeBean worktime;

    public long getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public StoreConstant.StoreStatus getStatus() {
        return status;
    }

    public WorktimeBean getWorktime() {
        return worktime;
    }

    /**
     * Opening hours as epoch milliseconds.
     */
    public static class WorktimeBean {
        private long begin;
        private long end;

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }
    }
}
