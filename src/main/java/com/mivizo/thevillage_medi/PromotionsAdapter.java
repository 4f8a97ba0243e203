/*
 * Binds promotion file names to image rows in a RecyclerView. Each row decodes its image from the
 * app's files folder, and tapping the image opens a full-screen dialog showing the same file. The
 * dialog closes when either its image or its second image view is tapped.
 */
package com.mivizo.thevillage_medi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.PromotionViewHolder> {
    private Context ctx;
    private List<PromotionsSearch> promotionsList;

    public PromotionsAdapter(Context ctx, List<PromotionsSearch> promotionsList) {
        this.ctx = ctx;
        this.promotionsList = promotionsList;
    }

    @Override
    public int getItemCount() {
        return promotionsList.size();
    }


    @Override
    public void onBindViewHolder(PromotionViewHolder holder, int position) {
        // ImagePath is a file name relative to getFilesDir. The click listener below captures it,
        // so each row opens its own image.
        String ImagePath = promotionsList.get(position).getPromo_Image();

        File f = new File(ctx.getFilesDir().toString() + "/" + ImagePath);
        // decodeFile returns null for a missing or unreadable file, and setting a null bitmap
        // leaves the row's image empty.
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        holder.vItemImage.setImageBitmap(bitmap);
        holder.vItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowImageDialog(ImagePath);
            }
        });
    }

    /**
     * Builds a new dialog on each tap and sizes its window to fill the screen.
     * requestWindowFeature must come before setContentView.
     */
    public void ShowImageDialog(String PromoImage) {
        final Dialog cDialog = new Dialog(ctx);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cDialog.setContentView(R.layout.ad_dialog);
        ImageView ad_img = cDialog.findViewById(R.id.img_New_Meal);
        ad_img.setImageBitmap(BitmapFactory.decodeFile(ctx.getFilesDir().toString() + "/" + PromoImage));
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View view) {
                cDialog.dismiss();
            }
        };
        ad_img.setOnClickListener(close);
        cDialog.findViewById(R.id.imageView2).setOnClickListener(close);
        cDialog.show();
    }

    @Override
    public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_promotion, parent, false);
        PromotionViewHolder holder = new PromotionViewHolder(view);
        return holder;
    }

    /**
     * Holds the row's image view, so binding does not repeat findViewById.
     */
    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        protected ImageView vItemImage;

        public PromotionViewHolder(View v) {
            super(v);
            vItemImage = v.findViewById(R.id.item_iconImg);
        }
    }
}
