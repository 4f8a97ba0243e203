/*
 * Holds one category's ID, name, image and image-display value as strings, plus a selection flag
 * that CatsAdapter sets and reads to color the row.
 */
package com.mivizo.thevillage_medi;

public class CatsSearch  {

	private String Cat_ID;
	private String Cat_Name;
	/**
	 * Package-private, unlike the other fields, though CatsAdapter changes it only through
	 * setSelected.
	 */
	boolean selected;
    private String Cat_Image;
    private String Show_Image;


    public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    public String getCat_ID() {
        return Cat_ID;
    }

    public void setCat_ID(String cat_id) {
        this.Cat_ID = cat_id;
    }

    public String getCat_Name() {
		return Cat_Name;
	}
	public void setCat_Name(String cat_name) {
		this.Cat_Name = cat_name;
	}


    public String getCat_Image() {
        return Cat_Image;
    }

    public void setCat_Image(String cat_image) {
        this.Cat_Image = cat_image;
    }

    public String getShow_Image() {
        return Show_Image;
    }

    public void setShow_Image(String show_image) {
        this.Show_Image = show_image;
    }
}
