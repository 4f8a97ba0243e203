/*
 * Holds one favourite row: its database id, English and Arabic names, price kept as text, and
 * quantity, and derives the line total from price and quantity.
 */
package com.mivizo.thevillage_medi;

import android.util.Log;

public class FavSearch {

    private String Item_Name_en;
    private String Item_Name_ar;
    private String Item_Price;
    private int Item_Qty;

    private int Rec_ID;

    public int getRec_ID() {
        return Rec_ID;
    }

    public void setRec_ID(int recId) {
        this.Rec_ID = recId;
    }

    public String getItem_Name_en() {
        return Item_Name_en;
    }

    public void setItem_Name_en(String itemName) {
        this.Item_Name_en = itemName;
    }

    public String getItem_Name_ar() {
        return Item_Name_ar;
    }

    public void setItem_Name_ar(String itemName) {
        this.Item_Name_ar = itemName;
    }

    public String getItem_Price() {
        return Item_Price;
    }

    public void setItem_Price(String itemPrice) {
        this.Item_Price = itemPrice;
    }

    public int getItem_Qty() {
        return Item_Qty;
    }

    public void setItem_Qty(int itemQty) {
        this.Item_Qty = itemQty;
    }

    /**
     * Parses the price as an integer and multiplies it by the quantity; a price that cannot be
     * parsed, null included, is logged and counts as 0. Example: "15" with quantity 2 gives 30,
     * and "15.5" gives 0.
     */
    public int getItem_Total() {
        int Item_Total=0;
        try {
            Item_Total = Integer.parseInt(Item_Price);
        }catch (Exception e){
            Log.e("FavSearch",e.toString());
        }
        Item_Total = Item_Total*Item_Qty;
        return Item_Total;
    }

}
