/*
 * Fills the order-management header from a business code by mapping it to an icon, background and
 * label resource. Three static arrays hold the resource ids. A static block pairs the entries at
 * one index into a HeadViewResource and keys it by a single character. setHeadView looks up the
 * four public view fields, so it must run before setServiceItemTxt, which uses one of them.
 */
package com.gallevik.merchant.app.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevik.merchant.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单管理页的业务头公用部分
 */
public abstract class OrderHeaderViewActivity extends BaseOrderManageActivity{
	/**
	 * The three arrays are parallel: index i in each holds the background, text and icon of the
	 * same service type. They must keep the same length and order.
	 */
	private static  int[] serviceTypeBg = new int[] {
			R.drawable.bg_service_maintenance,
			R.drawable.bg_service_annual_inspection,
			R.drawable.bg_service_repair,
			R.drawable.bg_service_hairdressing,
			R.drawable.bg_service_car_wash,
			R.drawable.bg_service_help,
			R.drawable.bg_service_illegal,
			R.drawable.bg_service_insurance,
			R.drawable.bg_self_store};
	private static int[] serviceTypeTxt = new int[] { 
			R.string.txt_maintain,
			R.string.txt_limited, R.string.txt_repair, R.string.txt_cosmetology,
			R.string.txt_car_wash, R.string.txt_car_help, R.string.txt_break_rule,
			R.string.txt_insurance, R.string.txt_self_store };
	private static int[] serviceTypeImg = new int[] {
			R.drawable.upkeep, R.drawable.icon_trafficcharge,
			R.drawable.maintain, R.drawable.hairdressing, R.drawable.carwash,
			R.drawable.rescue, R.drawable.breakrulesandregulations,
			R.drawable.insurance,R.drawable.self_store};
	// keyed by the first character of the business code
	private static  Map<String,HeadViewResource> resouceMap = new HashMap<String, HeadViewResource>();
	static {
		// Each resource takes one index across all three arrays. Letters do not follow array
		// order: A uses index 2 and B uses index 0.
		HeadViewResource a = new HeadViewResource(
				serviceTypeImg[2],serviceTypeBg[2],serviceTypeTxt[2]);
		HeadViewResource b = new HeadViewResource(
				serviceTypeImg[0],serviceTypeBg[0],serviceTypeTxt[0]);
		HeadViewResource c = new HeadViewResource(
				serviceTypeImg[5],serviceTypeBg[5],serviceTypeTxt[5]);
		HeadViewResource d = new HeadViewResource(
				serviceTypeImg[4],serviceTypeBg[4],serviceTypeTxt[4]);
		HeadViewResource e = new HeadViewResource(
				serviceTypeImg[1],serviceTypeBg[1],serviceTypeTxt[1]);
		HeadViewResource f = new HeadViewResource(
				serviceTypeImg[6],serviceTypeBg[6],serviceTypeTxt[6]);
		HeadViewResource g = new HeadViewResource(
				serviceTypeImg[3],serviceTypeBg[3],serviceTypeTxt[3]);
		HeadViewResource h = new HeadViewResource(
				serviceTypeImg[7],serviceTypeBg[7],serviceTypeTxt[7]);
		HeadViewResource self = new HeadViewResource(
				serviceTypeImg[8],serviceTypeBg[8],serviceTypeTxt[8]);
		
		resouceMap.put("A", a);
		resouceMap.put("B", b);
		resouceMap.put("C", c);
		resouceMap.put("D", d);
		resouceMap.put("E", e);
		resouceMap.put("F", f);
		resouceMap.put("G", g);
		resouceMap.put("H", h);
		resouceMap.put("H", h);
		
		// The digit key "1" gets the last index, 8, while the letters cover indices 0 to 7.
		resouceMap.put("1", self);
	}
	public void setHeadView(String biz ,String bizName,String pName){
		mOrderHeadGroup = (ViewGroup) findViewById(R.id.order_head_group);
		mOrderHeadTxt = (TextView) findViewById(R.id.order_head_txt);
		mOrderHeadImage = (ImageView) findViewById(R.id.order_head_img);
		mServiceItemName = (TextView) findViewById(R.id.service_item_txt);
		// Only the first character of biz is the key, so "B12" selects entry b (index 0). biz must
		// be non-null and non-empty, or substring throws.
		HeadViewResource resouce = resouceMap.get(biz.substring(0, 1));
		// An unknown key leaves the background and icon unchanged, but both texts below are still
		// set.
		if(resouce!=null){
			mOrderHeadGroup.setBackgroundResource(resouce.getBg());
			mOrderHeadImage.setImageResource(resouce.getIcon());
		}
		mOrderHeadTxt.setText(pName);
		mServiceItemName.setText(bizName);
		
		
	}
	/**
	 * Needs setHeadView to have run first, since mServiceItemName is assigned only there.
	 */
	public void setServiceItemTxt(String str){
		mServiceItemName.setText(str);
	}
	
	/**
	 * Bundles the icon, background and text resource ids of one service type.
	 */
	static class   HeadViewResource {
		private int icon;
		private int bg;
		private int txt;
		public HeadViewResource(int icon,int bg,int txt){
			this.icon=icon;
			this.bg=bg;
			this.txt=txt;
		}
		public int getIcon() {
			return icon;
		}
		public void setIcon(int icon) {
			this.icon = icon;
		}
		public int getBg() {
			return bg;
		}
		public void setBg(int bg) {
			this.bg = bg;
		}
		public int getTxt() {
			return txt;
		}
		public void setTxt(int txt) {
			this.txt = txt;
		}
	}



	/**
	 * Assigned by findViewById on every setHeadView call.
	 */
	public ViewGroup mOrderHeadGroup;
	public TextView mOrderHeadTxt;
	public ImageView mOrderHeadImage;
	public TextView mServiceItemName;
	
}
