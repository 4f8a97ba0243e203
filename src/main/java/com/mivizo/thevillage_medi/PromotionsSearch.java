/*
 * Plain holder for one promotions row, with its record id and image file name, filled by
 * PromotionsActivity and read by PromotionsAdapter.
 */
package com.mivizo.thevillage_medi;

public class PromotionsSearch {
    private int Rec_ID;
    private String Promo_Image;

    public PromotionsSearch (){}

    public int getRec_ID() {
        return Rec_ID;
    }

    public void setRec_ID(int _Rec_ID) {
        this.Rec_ID = _Rec_ID;
    }

    public String getPromo_Image() {
        return Promo_Image;
    }

    public void setPromo_Image(String _Promo_Image) {
        this.Promo_Image = _Promo_Image;
    }
}
