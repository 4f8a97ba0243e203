/*
 * Binds favourite items to list rows and turns each row's delete, increment and decrement buttons
 * into database changes. Rows reuse views through a ViewHolder, and each row's values are read
 * from the item list by position. After a database change, the adapter asks its FavActivity
 * context to rebuild, and that rebuild replaces this adapter with one built from fresh database
 * rows. The item list is a static field, so the list given most recently to any instance is the
 * one every instance reads.
 */
package com.mivizo.thevillage_medi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class FavAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context ctx;
    /**
     * Because the field is static, every FavAdapter shares it; each constructor call replaces it
     * with the list passed in.
     */
    private static ArrayList<FavSearch> searchArrayList;

    private Map<String, Integer> usefulColors;

    /**
     * Keeps the caller's list and colour map as given. The map must contain
     * "Basket_List_Item_Text_Color", because getView unboxes that value.
     */
    FavAdapter(Context context, ArrayList<FavSearch> results, Map<String, Integer> colorsMap){
        ctx = context;
        usefulColors = colorsMap;
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return searchArrayList.size();
    }

    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    /**
     * Database row id of the item at a position; it is the key for delete, increment and
     * decrement.
     */
    private long getFavRec_ID(int position){
        return searchArrayList.get(position).getRec_ID();
    }

    /**
     * Returns the list position, not the database id; getFavRec_ID supplies the id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated, and its views found and coloured, only when no recycled view is passed
     * in; recycled rows take the holder from their tag. Text and click listeners are reset on
     * every call, so a recycled row acts on the position it now shows.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_fav, parent, false);
            holder = new ViewHolder();

            holder.nameTxt_en = convertView.findViewById(R.id.item_nameTxt_en);
            holder.nameTxt_en.setTextColor(usefulColors.get("Basket_List_Item_Text_Color"));

            holder.nameTxt_ar = convertView.findViewById(R.id.item_nameTxt_ar);
            holder.nameTxt_ar.setTextColor(usefulColors.get("Basket_List_Item_Text_Color"));

            holder.priceTxt = convertView.findViewById(R.id.item_priceTxt);
            holder.priceTxt.setTextColor(usefulColors.get("Basket_List_Item_Text_Color"));

            holder.qtyTxt = convertView.findViewById(R.id.item_qtyTxt);
            holder.qtyTxt.setTextColor(usefulColors.get("Basket_List_Item_Text_Color"));

            holder.totalTxt = convertView.findViewById(R.id.item_totalTxt);
            holder.totalTxt.setTextColor(usefulColors.get("Basket_List_Item_Text_Color"));

            holder.btn_Delete = convertView.findViewById(R.id.btn_Fav_Delete);

            holder.btn_Inc = convertView.findViewById(R.id.btn_Fav_Inc);

            holder.btn_Dec = convertView.findViewById(R.id.btn_Fav_Dec);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTxt_en.setText(searchArrayList.get(position).getItem_Name_en());
        holder.nameTxt_ar.setText(searchArrayList.get(position).getItem_Name_ar());
        holder.priceTxt.setText(searchArrayList.get(position).getItem_Price());
        holder.qtyTxt.setText(String.valueOf(searchArrayList.get(position).getItem_Qty()));
        // FavSearch derives the total from the stored price text and the quantity.
        holder.totalTxt.setText(String.valueOf(searchArrayList.get(position).getItem_Total()));

        //On Delete Button Click
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveFavRow(position);
            }
        });
        //On Inc Button Click
        holder.btn_Inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncFavRow(position);
            }
        });
        //On Dec Button Click
        holder.btn_Dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecFavRow(position);
            }
        });
        return convertView;
    }

    private void RemoveFavRow(int position) {
        DatabaseAdapter db;
        db = new DatabaseAdapter(ctx);
        db.open();
        db.dbDeleteFavRecord(String.valueOf(getFavRec_ID(position)));
        db.close();
        // The item is removed locally and the list notified; FillListsWithFav then replaces this
        // adapter with one built from the database.
        searchArrayList.remove(position);
        this.notifyDataSetChanged();
        if(ctx instanceof FavActivity){((FavActivity) ctx).FillListsWithFav();}
    }

    private void IncFavRow(int position) {
        DatabaseAdapter db;
        db = new DatabaseAdapter(ctx);
        db.open();
        db.dbIncFavRecord(String.valueOf(getFavRec_ID(position)));
        db.close();

        // The local item's quantity is not changed here; the new value appears once
        // FillListsWithFav reloads from the database.
        this.notifyDataSetChanged();
        if(ctx instanceof FavActivity){((FavActivity) ctx).FillListsWithFav();}
    }

    private void DecFavRow(int position) {
        // A quantity of 1 deletes the row instead of decrementing it; for example, quantity 3 is
        // sent to the database as a decrement and shows as 2 after the reload.
        if (searchArrayList.get(position).getItem_Qty() == 1) {
            RemoveFavRow(position);
        } else {
            DatabaseAdapter db;
            db = new DatabaseAdapter(ctx);
            db.open();
            db.dbDecFavRecord(String.valueOf(getFavRec_ID(position)));
            db.close();

            this.notifyDataSetChanged();
            if(ctx instanceof FavActivity){((FavActivity) ctx).FillListsWithFav();}
        }
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    static class ViewHolder {
        TextView nameTxt_en;
        TextView nameTxt_ar;
        TextView priceTxt;
        TextView qtyTxt;
        TextView totalTxt;
        ImageButton btn_Delete;
        ImageButton btn_Inc;
        ImageButton btn_Dec;
    }
}
