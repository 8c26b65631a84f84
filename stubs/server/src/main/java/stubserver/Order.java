// Stands in for the merchant backend, which can't be had: a customer's order at a shop (Gson names as the app reads them).
package stubserver;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Order {
    public long id;
    public String code;
    public long shopId;
    public String state = "CustPosted";
    /** sub business code, e.g. "A01"; pcode/pname: its main business */
    public String biz, pname, pcode;
    @SerializedName("name")
    public String bizName;
    /** "Before" (prepaid, prize known at placing) or "After" (priced by the shop at finishing) */
    public String payType;
    /** amount before discounts; price: amount the customer pays */
    public double prize, price;
    public Map<String, String> vehicle;
    public List<Map<String, String>> dynamicForms = new ArrayList<>();
    public String customer;
    public long finishTime;
}
