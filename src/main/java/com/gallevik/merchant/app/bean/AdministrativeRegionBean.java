/*
 * Holds the three-level region dictionary as parsed data. Provinces, cities and areas sit in
 * separate flat lists, and each row finds its parent through refer. AreaItem serves both as a row
 * of the local "region" table and as a picker entry, and setChild can attach the rows below it.
 */
package com.gallevik.merchant.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Region dictionary: province, city and area levels, each a list of rows linked by refer.
 */
public class AdministrativeRegionBean {
    private Level province;
    private Level city;
    private Level area;

    public Level getProvince() {
        return province;
    }

    public Level getCity() {
        return city;
    }

    public Level getArea() {
        return area;
    }

    public static class Level {
        private List<AreaItem> data;

        public List<AreaItem> getData() {
            return data;
        }
    }

    /**
     * One region row; refer is the parent id ("0" for provinces). child is not stored.
     */
    @Table(name = "region")
    public static class AreaItem implements IPickerViewData {
        /**
         * autoGen = false makes the id carried in the data the primary key instead of a generated
         * one.
         */
        @Column(name = "ID", isId = true, autoGen = false)
        private String id;
        @Column(name = "REFER")
        private String refer;
        @Column(name = "NAME")
        private String name;
        private List<AreaItem> child;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRefer(String refer) {
            this.refer = refer;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setChild(List<AreaItem> child) {
            this.child = child;
        }

        /**
         * The picker shows the region name.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
