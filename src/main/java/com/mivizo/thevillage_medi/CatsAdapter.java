/*
 * Binds a list of CatsSearch categories to RecyclerView rows and draws each name in a selected or
 * normal color taken from a map the caller supplies. The selected position is remembered under the
 * key "selectedCat" in private SharedPreferences. setSelected moves the selection flag between
 * list items and redraws the rows. An optional separator image, enabled by a setting read once in
 * the constructor, is shown on every row.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CatsAdapter extends RecyclerView.Adapter<CatsAdapter.CatViewHolder> {

	private List<CatsSearch> catsList;
    private SharedPreferences mPref;
    private Editor mEditor;

	private Map<String, Integer> usefulColors;
    
	/**
	 * Built once and shared by all rows; stays null unless the setting is on.
	 */
	private Drawable Cat_Separator = null;
	private String Show_Separator = "False";
	
	static class CatViewHolder extends RecyclerView.ViewHolder {
	    TextView vtv_Cat_Name;
	    ImageView vimg_selected;
	    
	    CatViewHolder(View v) {
	        super(v);
	        vimg_selected = v.findViewById(R.id.img_Selected);
	        vtv_Cat_Name = v.findViewById(R.id.cat_nameTxt);
	    }
	}

	CatsAdapter(Context context, List<CatsSearch> catsList, Map<String, Integer> vUsefulColors) {

		this.usefulColors = vUsefulColors;
		this.catsList = catsList;
        //Set Selected Category
        mPref = context.getSharedPreferences("selectedCat", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        
    	DatabaseAdapter vDatabaseAdapter = new DatabaseAdapter(context);
    	vDatabaseAdapter.openForRead();
    	// Read only here, so a change to the setting takes effect only in a newly built adapter.
    	Show_Separator = vDatabaseAdapter.GetSettingValue("Show_Seprator");
    	vDatabaseAdapter.close();  
    	if(Show_Separator.equalsIgnoreCase("True"))
    		Cat_Separator = new GenerateBackGroundImage().CatSeparator(context);
	}   
	
    public int getItemCount() {
        return catsList.size();
    }
    
    String getCat_ID(int position) {
    	return  catsList.get(position).getCat_ID();
    }

	public String getCat_Image(int position) {
		return catsList.get(position).getCat_Image();
	}

	public String getShow_Image(int position) {
		return catsList.get(position).getShow_Image();
	}
    
	@Override
	public void onBindViewHolder(@NonNull CatViewHolder catViewHolder, final int i) {
		catViewHolder.vtv_Cat_Name.setText(catsList.get(i).getCat_Name());

		if(Show_Separator.equalsIgnoreCase("True")) {
			catViewHolder.vimg_selected.setImageDrawable(Cat_Separator);
			catViewHolder.vimg_selected.setVisibility(View.VISIBLE);
		}
		else
			catViewHolder.vimg_selected.setVisibility(View.GONE);
		
		// The map must hold both color keys, because setTextColor takes an int and a missing entry
		// would unbox null.
		if(catsList.get(i).isSelected())		
			catViewHolder.vtv_Cat_Name.setTextColor(usefulColors.get("Menu_Cat_Name_Selected_Text_Color"));
		else
			catViewHolder.vtv_Cat_Name.setTextColor(usefulColors.get("Menu_Cat_Name_Normal_Text_Color"));
	}

	@NonNull
	@Override
	public CatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
	    View v = LayoutInflater.from(viewGroup.getContext())
	            .inflate(R.layout.row_cat, viewGroup, false);
	    return new CatViewHolder(v);
	}

	/**
	 * Ignores -1. Example: with 3 stored and newPos 5 in a six-item list, row 3 is cleared and 5
	 * is stored and selected. A single-item list selects 0 whatever position is passed.
	 */
	void setSelected(int newPos) {
		try {
			if (newPos == -1) {
				Log.i("New Pos -1", String.valueOf(newPos));
				return;
			}
			//First deselect
			int oldPosition = mPref.getInt("selectedCat", 0);
			// A stored -1 is treated as the first row, and the size check skips deselecting a
			// position the current list no longer has.
			if (oldPosition == -1)
				oldPosition = 0;
			if (oldPosition < catsList.size())
				catsList.get(oldPosition).setSelected(false);
			//Then select
			if (catsList.size() == 1)
				newPos = 0;

			//put in Preferences. Overrides single value
			mEditor.putInt("selectedCat", newPos);
			// commit writes synchronously, so the new position is stored before the rows are
			// redrawn.
			mEditor.commit();

			catsList.get(newPos).setSelected(true);

			// Rebinds every row, since both the old and the new row change color.
			notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception, such as an index past the list end, is printed and swallowed, so the
			// caller sees no failure.
			e.printStackTrace();
		}
	}
}
