/*
 * Keeps a parent-linked set of AreaItem rows in one table: each row's REFER column holds its
 * parent's ID, and top-level rows hold "0". insert replaces the whole table with a flat list. The
 * three query methods rebuild the levels with one selector per parent, using each fetched row's
 * getId() as the REFER value for the next level down. query returns a tree linked through
 * setChild, while query2 and query3 return parallel, index-aligned lists and pad empty levels with
 * a blank item.
 */
package com.gallevik.merchant.app.database;

import com.gallevik.merchant.app.bean.AdministrativeRegionBean;
import com.gallevik.merchant.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RegionDBHelper   {

    public static final String TABLE_NAME="region";
    public static final String COL_NAME_ID = "ID";
    /**
     * Parent-link column, the only one the queries below filter on: it holds the parent row's ID,
     * or "0" for a top-level row.
     */
    public static final String COL_NAME_REF = "REFER";
    public static final String COL_NAME_NAME = "NAME";

    /**
     * Replaces rather than appends: the table is dropped first, so after save only itemList's rows
     * remain. A DbException from either step is printed and gives false.
     */
    public static boolean insert(List<AdministrativeRegionBean.AreaItem> itemList){
        DbManager db = DatabaseConfig.getDbManage();
        try {
            db.dropTable(AdministrativeRegionBean.AreaItem.class);//清空表中的数据
            db.save(itemList);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * One query per top-level row and one per second-level row: 30 top rows with 10 children each
     * cost 1 + 30 + 300 = 331 queries. A DbException or a missing table gives an empty list.
     */
    public static List<AdministrativeRegionBean.AreaItem> query(){
        DbManager db = DatabaseConfig.getDbManage();
        List<AdministrativeRegionBean.AreaItem> itemList=null;
        try {
            // Top level: rows whose parent link is "0".
            itemList = db.selector(AdministrativeRegionBean.AreaItem.class).where(COL_NAME_REF,"=","0")
                    .findAll();
            if (itemList == null) { // no region table yet
                return new ArrayList<>();
            }
            for (AdministrativeRegionBean.AreaItem item:itemList){
                // Second level: children of this top-level row, matched on its ID.
                List<AdministrativeRegionBean.AreaItem> cityList = db.selector(AdministrativeRegionBean.AreaItem.class)
                        .where(COL_NAME_REF,"=",item.getId())
                        .findAll();
                for (AdministrativeRegionBean.AreaItem cityItem:cityList){
                    // Third level: children of each second-level row. No further level is loaded,
                    // so the tree is at most three deep.
                    List<AdministrativeRegionBean.AreaItem> areaList = db.selector(AdministrativeRegionBean.AreaItem.class)
                            .where(COL_NAME_REF,"=",cityItem.getId())
                            .findAll();
                    cityItem.setChild(areaList);
                }
                // The children are attached only after their own children are filled, so each
                // returned top-level item carries its complete subtree.
                item.setChild(cityList);
            }

        } catch (DbException e) {
            e.printStackTrace();
            // The partly built list is replaced, so a DbException never hands the caller a
            // half-linked tree.
            itemList=new ArrayList<>();
        }

        return itemList;
    }

    /**
     * Returns {topLevel, childLists}, where childLists.get(i) belongs to topLevel.get(i). A
     * DbException or a missing table gives a zero-length array, so check its length before
     * indexing.
     */
    public static Object[] query2(){
        DbManager db = DatabaseConfig.getDbManage();
        List<AdministrativeRegionBean.AreaItem> itemList=null;
        // Holds one child list per top-level row, in the same order as itemList.
        List<List<AdministrativeRegionBean.AreaItem>> cityList= new ArrayList<>();
        try {
            itemList = db.selector(AdministrativeRegionBean.AreaItem.class).where(COL_NAME_REF,"=","0")
                    .findAll();
            if (itemList == null) { // no region table yet
                return new Object[0];
            }
            for (AdministrativeRegionBean.AreaItem item:itemList){
                List<AdministrativeRegionBean.AreaItem> childList = db.selector(AdministrativeRegionBean.AreaItem.class)
                        .where(COL_NAME_REF,"=",item.getId())
                        .findAll();

                // A null child list becomes empty and then gets the placeholder below, so every
                // entry holds at least one item. For example, a top-level row with no children
                // yields a one-element list holding a blank item whose name, id and refer are all
                // empty.
                if (childList == null) {
                    childList = new ArrayList<>();
                }
                if (childList.size() == 0) {
                    AdministrativeRegionBean.AreaItem nil = new AdministrativeRegionBean.AreaItem();
                    nil.setName("");
                    nil.setId("");
                    nil.setRefer("");
                    childList.add(nil);
                }
                // Logs the padded count, so a row with no children logs size:1.
                L.i(item.getName() + "  size:" + childList.size());
                cityList.add(childList);
            }

        } catch (DbException e) {
            e.printStackTrace();

            return new Object[0];
        }

        // Element 0 is the top-level list and element 1 the child lists; callers must cast both
        // back.
        return new Object[]{itemList, cityList};
    }

    /**
     * Three index-aligned lists: areaOptionList.get(i).get(j) holds the children of
     * cityOptionList.get(i).get(j), whose parent is itemList.get(i). A DbException or a missing
     * table gives a zero-length array.
     */
    public static Object[] query3(){
        DbManager db = DatabaseConfig.getDbManage();
        List<AdministrativeRegionBean.AreaItem> itemList=null;
        // Second level, one list per top-level row, aligned with itemList.
        List<List<AdministrativeRegionBean.AreaItem>> cityOptionList= new ArrayList<>();
        // Third level: per top-level row, one list per city, aligned with cityOptionList.
        List<List< List<AdministrativeRegionBean.AreaItem>>> areaOptionList = new ArrayList<>();
        try {
            itemList = db.selector(AdministrativeRegionBean.AreaItem.class).where(COL_NAME_REF,"=","0")
                    .findAll();
            if (itemList == null) { // no region table yet
                return new Object[0];
            }


            //遍历省
            for (AdministrativeRegionBean.AreaItem item:itemList){

                List<AdministrativeRegionBean.AreaItem> cityList = db.selector(AdministrativeRegionBean.AreaItem.class)
                        .where(COL_NAME_REF,"=",item.getId())
                        .findAll();
                // Filled in step with cityList, so areaList.size() equals cityList.size() by the
                // time both are added below.
                List<List <AdministrativeRegionBean.AreaItem>> areaList = new ArrayList<>();
                //创建一个占位用的空城市
                if (cityList == null) {
                    cityList = new ArrayList<>();
                }
                if (cityList.size() == 0) {

                    AdministrativeRegionBean.AreaItem nil = new AdministrativeRegionBean.AreaItem();
                    nil.setName("");
                    nil.setId("");
                    nil.setRefer("");
                    cityList.add(nil);
                    //为了防止数组越界，也要给后面的市分配区域
                    List<AdministrativeRegionBean.AreaItem> blankAreaList = new ArrayList<>();
                    // The same placeholder object serves as both the blank city and its only area.
                    blankAreaList.add(nil);
                    areaList.add(blankAreaList);
                }else {
                    //遍历市
                    for (AdministrativeRegionBean.AreaItem cityItem:cityList){
                        List<AdministrativeRegionBean.AreaItem> cityAreaList = db.selector(AdministrativeRegionBean.AreaItem.class)
                                .where(COL_NAME_REF,"=",cityItem.getId())
                                .findAll();
                        // Added as returned, one per city, which keeps index j of areaList matched
                        // to index j of cityList.
                        areaList.add(cityAreaList);

                    }

                }

                L.i(item.getName() + "  size:" + cityList.size());
                cityOptionList.add(cityList);
                areaOptionList.add(areaList);
            }

        } catch (DbException e) {
            e.printStackTrace();
            return new Object[0];
        }

        // Element 0 is the top level, element 1 the second level and element 2 the third; callers
        // cast each back.
        return new Object[]{itemList, cityOptionList,areaOptionList};
    }
}
