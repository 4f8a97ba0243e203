/*
 * Holds one menu item as a plain record: a numeric id, display texts, media file names and display
 * flags kept as strings rather than booleans. ItemsAdapter fills each card from the getters and
 * treats a flag as on only when it equals exactly "True", so the stored text decides visibility.
 * Setters are package-private, so only classes in this package can fill an item.
 */
package com.mivizo.thevillage_medi;

public class ItemsSearch {
    /**
     * Passed to the quantity dialog and written with the chosen quantity through DatabaseAdapter.
     */
    private int Rec_ID;
    private String Cat_Kind;
    private String Item_Name;
    /**
     * Trimmed by ItemsAdapter, so it must be non-null; blank text hides the description line.
     */
    private String Item_About;
    /**
     * ItemsAdapter shows this as text without parsing it as a number.
     */
    private String Item_Price;
    private String Item_Currency;
    /**
     * File name under the app files directory, played as video when both Show_Image and Show_GIF
     * equal "True".
     */
    private String Item_GIF;
    private String Show_GIF;
    /**
     * File name relative to getFilesDir(), decoded to a bitmap for the card when Show_Image equals
     * "True".
     */
    private String Item_Image;
    /**
     * Every flag the adapter reads must be non-null, because it calls equals on the returned
     * value.
     */
    private String Show_Image;
    /**
     * Also controls the price and currency texts, which ItemsAdapter hides along with the add
     * button.
     */
    private String Show_Basket;
    private String Show_New_Meal;
    private String Show_Special;
    private String Show_Chili;
    private String Show_Light;
    private String Show_Vege;
    private String Show_Wine;
    private String Show_Nut;
    private String Show_HousePouring;
    /**
     * Drives the sign view bound to the sign_Dairy layout id.
     */
    private String Show_Diary;
    private String Show_ShellFish;


    int getRec_ID() {
        return Rec_ID;
    }

    void setRec_ID(int rec_Id) {
        this.Rec_ID = rec_Id;
    }

    public String getCat_Kind() {
        return this.Cat_Kind;
    }

    void setCat_Kind(String cat_Kind) {
        this.Cat_Kind = cat_Kind;
    }

    String getItem_Name() {
        return Item_Name;
    }

    void setItem_Name(String item_Name) {
        this.Item_Name = item_Name;
    }

    String getItem_About() {
        return Item_About;
    }

    void setItem_About(String item_About) {
        this.Item_About = item_About;
    }

    String getItem_Price() {
        return Item_Price;
    }

    void setItem_Price(String item_Price) {
        this.Item_Price = item_Price;
    }

    String getItem_Currency() {
        return Item_Currency;
    }

    void setItem_Currency(String item_Currency) {
        this.Item_Currency = item_Currency;
    }

    String getItem_GIF() {
        return Item_GIF;
    }

    void setItem_GIF(String item_GIF) {
        this.Item_GIF = item_GIF;
    }

    String getShow_GIF() {
        return Show_GIF;
    }

    void setShow_GIF(String show_GIF) {
        this.Show_GIF = show_GIF;
    }

    String getItem_Image() {
        return Item_Image;
    }

    void setItem_Image(String item_Image) {
        this.Item_Image = item_Image;
    }

    String getShow_Image() {
        return Show_Image;
    }

    void setShow_Image(String show_Image) {
        this.Show_Image = show_Image;
    }

    String getShow_Basket() {
        return Show_Basket;
    }

    void setShow_Basket(String show_Basket) {
        this.Show_Basket = show_Basket;
    }

    String getShow_New_Meal() {
        return Show_New_Meal;
    }

    void setShow_New_Meal(String show_New_Meal) {
        this.Show_New_Meal = show_New_Meal;
    }


    String getShow_Special() {
        return Show_Special;
    }

    void setShow_Special(String show_Special) {
        this.Show_Special = show_Special;
    }

    String getShow_Chili() {
        return Show_Chili;
    }

    void setShow_Chili(String show_Chili) {
        this.Show_Chili = show_Chili;
    }

    public String getShow_Light() {
        return Show_Light;
    }

    void setShow_Light(String show_Light) {
        this.Show_Light = show_Light;
    }

    String getShow_Vege() {
        return Show_Vege;
    }

    void setShow_Vege(String show_Vege) {
        this.Show_Vege = show_Vege;
    }

    public String getShow_Wine() {
        return Show_Wine;
    }

    void setShow_Wine(String show_Wine) {
        this.Show_Wine = show_Wine;
    }

    String getShow_Nut() {
        return Show_Nut;
    }

    void setShow_Nut(String show_Nut) {
        this.Show_Nut = show_Nut;
    }

    String getShow_Diary() {
        return Show_Diary;
    }

    void setShow_Diary(String show_Diary) {
        this.Show_Diary = show_Diary;
    }

    public String getShow_HousePouring() {
        return Show_HousePouring;
    }

    void setShow_HousePouring(String show_HousePouring) {
        this.Show_HousePouring = show_HousePouring;
    }

    String getShow_ShellFish() {
        return Show_ShellFish;
    }

    void setShow_ShellFish(String show_ShellFish) {
        this.Show_ShellFish = show_ShellFish;
    }
}
