/*
 * Turns a list of ItemsSearch menu entries into RecyclerView cards, colouring each card from the
 * usefulColors map and showing or hiding its image, price, add button and diet signs by string
 * flags equal to "True". Tapping the add button opens a quantity dialog; confirming writes the
 * item id and quantity through DatabaseAdapter, adds the quantity to the caller's basket count
 * text and animates the caller's basket button. Tapping the camera icon plays the item's Item_GIF
 * file as video in a dialog when the clickOnImageEnabled resource is true. Media names are file
 * names resolved under the app's internal files directory. The cDialog field holds only the open
 * quantity dialog, shared by ShowQtyDialog and its two button listeners.
 */
package com.mivizo.thevillage_medi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemsViewHolder> {
    private Context ctx;
    private Typeface typeFace;
    /**
     * Set by ShowQtyDialog and set back to null by its OK and Cancel listeners; the other dialog
     * methods use a local variable of the same name instead.
     */
    private Dialog cDialog;
    private List<ItemsSearch> itemsList;
    /**
     * Built and tinted once in the constructor, then the same drawable is placed on every row's
     * add button.
     */
    private Drawable basketImage;
    private Map<String, Integer> usefulColors;
    /**
     * Basket button and count view belong to the calling screen; this class animates the button
     * and rewrites the count text after each confirmed add.
     */
    private ImageButton btn_basket;
    private TextView tv_basketCount;

    /**
     * Current_Language picks the typeface: "ar" selects the Arabic one and any other value keeps
     * "en". usefulColors must hold every key read in this class, because a missing key gives null
     * and unboxing it to int throws.
     */
    ItemsAdapter(Context con, List<ItemsSearch> _itemsList, String Current_Language, ImageButton btnBkt, TextView tvBkCount, Map<String, Integer> UsfulColors) {
        this.ctx = con;
        this.usefulColors = UsfulColors;
        this.btn_basket = btnBkt;
        this.tv_basketCount = tvBkCount;


        GenerateTypeFace cTypeFace = new GenerateTypeFace();
        typeFace = cTypeFace.ImportantText(ctx, "en");
        // A null Current_Language throws here, since equals is called on it.
        if (Current_Language.equals("ar")) {
            typeFace = cTypeFace.ImportantText(ctx, "ar");
        }

        basketImage = ContextCompat.getDrawable(ctx, R.drawable.ic_dish_for_add);
        basketImage.setColorFilter(usefulColors.get("Menu_Add_Button_Tint_Color"), PorterDuff.Mode.SRC_ATOP);

        this.itemsList = _itemsList;
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Reads the id at the position captured when the row was bound, so the id is whatever the list
     * holds at that index when the click happens.
     */
    private int getItemRec_ID(int position) {
        return itemsList.get(position).getRec_ID();
    }


    /**
     * Every visibility is set in both branches because holders are recycled: a view hidden for one
     * item would otherwise stay hidden when the holder is reused for another item.
     */
    @Override
    public void onBindViewHolder(ItemsViewHolder itemHolder, final int pos) {
        itemHolder.itemCard.setCardBackgroundColor(usefulColors.get("Menu_Item_Card_Background_Color"));
        itemHolder.nameTxt.setText(itemsList.get(pos).getItem_Name());
        itemHolder.nameTxt.setTextColor(usefulColors.get("Menu_Item_Name_Text_Color"));
        itemHolder.aboutTxt.setText(itemsList.get(pos).getItem_About());
        itemHolder.aboutTxt.setTextColor(usefulColors.get("Menu_Item_About_Text_Color"));
        // Item_About must not be null, since trim() is called on it; text that is blank after
        // trimming, such as "   ", hides the description.
        if (itemsList.get(pos).getItem_About().trim() == null || itemsList.get(pos).getItem_About().trim().isEmpty()) {
            itemHolder.aboutTxt.setVisibility(View.GONE);
        } else {
            itemHolder.aboutTxt.setVisibility(View.VISIBLE);
        }
        itemHolder.priceTxt.setText(itemsList.get(pos).getItem_Price());
        itemHolder.priceTxt.setTextColor(usefulColors.get("Menu_Item_Price_Text_Color"));
        itemHolder.currencyTxt.setText(itemsList.get(pos).getItem_Currency());
        itemHolder.currencyTxt.setTextColor(usefulColors.get("Menu_Item_Currency_Text_Color"));
        //load Image
        final String item_Image = itemsList.get(pos).getItem_Image();
        final String GIFPath = itemsList.get(pos).getItem_GIF();

        // Flags are compared with exact, case-sensitive equals on the returned value, so only
        // "True" shows the view; "true" hides it, and a null flag throws.
        if ((itemsList.get(pos).getShow_Image()).equals("True")) {
            // Item_Image is a file name relative to getFilesDir(), so "dish.png" becomes the files
            // directory plus "/dish.png". If decoding fails, decodeFile returns null and the image
            // view shows nothing.
            File ImgFile = new File(ctx.getFilesDir().toString() + "/" + item_Image);
            Bitmap myBitmap = BitmapFactory.decodeFile(ImgFile.getAbsolutePath());
            itemHolder.item_iconImg.setImageBitmap(myBitmap);
            itemHolder.item_iconImg.setVisibility(View.VISIBLE);
        } else {
            itemHolder.item_iconImg.setVisibility(View.GONE);
        }

        itemHolder.btn_AddToBasket.setTypeface(typeFace);
        itemHolder.btn_AddToBasket.setBackgroundColor(usefulColors.get("Menu_Add_Button_Background_Color"));
        itemHolder.btn_AddToBasket.setTextColor(usefulColors.get("Menu_Add_Button_Text_Color"));
        itemHolder.btn_AddToBasket.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, basketImage, null);
        // pos is fixed when this row is bound; getItemRec_ID turns it into the record id at click
        // time.
        itemHolder.btn_AddToBasket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShowQtyDialog(getItemRec_ID(pos));
            }
        });


        // The camera icon needs both flags; for example Show_Image "False" with Show_GIF "True"
        // hides it. Its tap plays the Item_GIF file as video through ShowMP4Dialog.
        if ((itemsList.get(pos).getShow_Image()).equals("True") && (itemsList.get(pos).getShow_GIF()).equals("True")) {
            itemHolder.img_Camera.setVisibility(View.VISIBLE);
            itemHolder.img_Camera.setBackgroundColor(usefulColors.get("Menu_Add_Button_Background_Color"));
            itemHolder.img_Camera.setColorFilter(usefulColors.get("Menu_Add_Button_Tint_Color"), PorterDuff.Mode.SRC_ATOP);

            itemHolder.img_Camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The resource is read on each tap, so when it is false the icon is still
                    // shown but a tap does nothing.
                    boolean visibleCameras = ctx.getResources().getBoolean(R.bool.clickOnImageEnabled);
                    if (visibleCameras) {
                        ShowMP4Dialog(GIFPath);

                    }
                }
            });
        } else {
            itemHolder.img_Camera.setVisibility(View.GONE);
        }

        // Price and currency are hidden together with the add button, so a row without the basket
        // flag shows no price.
        if (itemsList.get(pos).getShow_Basket().equals("True")) {
            itemHolder.btn_AddToBasket.setVisibility(View.VISIBLE);
            itemHolder.priceTxt.setVisibility(View.VISIBLE);
            itemHolder.currencyTxt.setVisibility(View.VISIBLE);
        } else {
            itemHolder.btn_AddToBasket.setVisibility(View.GONE);
            itemHolder.priceTxt.setVisibility(View.GONE);
            itemHolder.currencyTxt.setVisibility(View.GONE);
        }

        // Each diet sign below follows its own flag in the same way, visible only for "True".
        if (itemsList.get(pos).getShow_Nut().equals("True")) {
            itemHolder.sign_Nut.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_Nut.setVisibility(View.GONE);
        }

        if (itemsList.get(pos).getShow_ShellFish().equals("True")) {
            itemHolder.sign_ShellFish.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_ShellFish.setVisibility(View.GONE);
        }

        if (itemsList.get(pos).getShow_Chili().equals("True")) {
            itemHolder.sign_Chili.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_Chili.setVisibility(View.GONE);
        }

        if (itemsList.get(pos).getShow_New_Meal().equals("True")) {
            itemHolder.sign_New_Mele.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_New_Mele.setVisibility(View.GONE);
        }

        if (itemsList.get(pos).getShow_Vege().equals("True")) {
            itemHolder.sign_Vege.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_Vege.setVisibility(View.GONE);
        }

        if (itemsList.get(pos).getShow_Special().equals("True")) {
            itemHolder.sign_Special.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_Special.setVisibility(View.GONE);
        }

        if (itemsList.get(pos).getShow_Diary().equals("True")) {
            itemHolder.sign_Diary.setVisibility(View.VISIBLE);
        } else {
            itemHolder.sign_Diary.setVisibility(View.GONE);
        }


    }

    @Override
    public ItemsAdapter.ItemsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout parameters
        // while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item, viewGroup, false);
        return new ItemsViewHolder(v);
    }

    /**
     * Sizes the dialog to 80% of each screen dimension; when the window is taller than wide the
     * bitmap is turned 90 degrees. For a 1080 by 1920 screen, wid is 864 and hit is 1536, so the
     * image is rotated.
     */
    private void ShowImageDialog(String ImgPath) {

        int wid = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.8);
        int hit = (int) (ctx.getResources().getDisplayMetrics().heightPixels * 0.8);

        final Dialog cDialog = new Dialog(ctx);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cDialog.getWindow().setLayout(wid, hit);

        cDialog.setContentView(R.layout.ad_dialog);

        ImageView ad_img = cDialog.findViewById(R.id.img_New_Meal);
        ImageView img_Close = cDialog.findViewById(R.id.imageView2);

        File ImgFile = new File(ctx.getFilesDir().toString() + "/" + ImgPath);
        Bitmap myBitmap = BitmapFactory.decodeFile(ImgFile.getAbsolutePath());
        if (hit > wid) {
            ad_img.setImageBitmap(RotateBitmap(myBitmap, 90));
        } else {
            ad_img.setImageBitmap(myBitmap);
        }

        // A tap on the image or on the close icon dismisses the dialog.
        ad_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                cDialog.dismiss();
            }
        });

        img_Close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                cDialog.dismiss();
            }
        });
        cDialog.show();
    }


    /**
     * When the file does not exist the dialog is built but never shown, and no message appears.
     */
    private void ShowGIFDialog(String GIFPath) {

        final Dialog cDialog = new Dialog(ctx);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cDialog.setContentView(R.layout.gif_dialog);

        GifImageView img_Preview = cDialog.findViewById(R.id.gif_Preview);
        ImageView img_Close = cDialog.findViewById(R.id.img_Close);


        File mFile = new File(ctx.getFilesDir().toString() + "/" + GIFPath);
        if (mFile.exists()) {
            img_Preview.setGifImageUri(Uri.fromFile(mFile), true);

            img_Close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    cDialog.dismiss();
                }
            });
            cDialog.show();

        }
    }


    /**
     * Width is 96% of the screen width and height keeps a 16:9 ratio with integer division; for a
     * 1080 pixel wide screen, wid is 1036 and hit is 1036 * 9 / 16 = 582.
     */
    private void ShowMP4Dialog(String MP4Path) {

        int wid = (int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.96);
        int hit = wid * 9 / 16;

        final Dialog cDialog = new Dialog(ctx);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cDialog.setContentView(R.layout.mp4_dialog);

        final VideoView videoView = cDialog.findViewById(R.id.mp4_Preview);
        ImageView img_Close = cDialog.findViewById(R.id.img_Close);

        File mFile = new File(ctx.getFilesDir().toString() + "/" + MP4Path);
        // A missing file shows a toast instead of the dialog.
        if (mFile.exists()) {

            img_Close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    cDialog.dismiss();
                }
            });

            videoView.setVideoURI(Uri.fromFile(mFile));
            // Playback starts only once the VideoView has prepared the file.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Plays once, after which the completion listener closes the dialog.
                    mp.setLooping(false);
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    cDialog.dismiss();
                }
            });

            cDialog.show();
            // The window size is applied after show(), once the dialog window is displayed.
            cDialog.getWindow().setLayout(wid, hit);
        } else {
            ShowToast("Sorry, We did not find the needed file!");
        }
    }


    /**
     * Returns a new bitmap; createBitmap sizes the result to the rotated bounds and smooths pixels
     * when filter is true, so a 400 by 300 source turned 90 degrees gives 300 by 400.
     */
    private static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Stores the dialog in the cDialog field so the listeners below can dismiss it; rec_Id is
     * final so the OK listener can capture it. Hidden soft input keeps the keyboard closed while
     * the spinner is shown.
     */
    private void ShowQtyDialog(final int rec_Id) {

        cDialog = new Dialog(ctx);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.setContentView(R.layout.qty_dialog);
        cDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        final Spinner qtySpinner = cDialog.findViewById(R.id.sp_Qty);

        TextView title = cDialog.findViewById(R.id.tv_Choose_Qty);
        Button btn_OK = cDialog.findViewById(R.id.btn_OK);
        Button btn_Cancel = cDialog.findViewById(R.id.btn_Cancel);

        title.setTypeface(typeFace);
        title.setTextColor(usefulColors.get("Menu_Item_Name_Text_Color"));

        btn_OK.setTypeface(typeFace);
        btn_OK.setBackgroundColor(usefulColors.get("Menu_Add_Button_Background_Color"));
        btn_OK.setTextColor(usefulColors.get("Menu_Add_Button_Text_Color"));

        btn_Cancel.setTypeface(typeFace);
        btn_Cancel.setBackgroundColor(usefulColors.get("Menu_Add_Button_Background_Color"));
        btn_Cancel.setTextColor(usefulColors.get("Menu_Add_Button_Text_Color"));


        btn_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The dialog is dismissed and the field cleared first; the spinner is still read
                // afterwards through the final local reference.
                cDialog.dismiss();
                cDialog = null;

                // The spinner must have a selected item, whose text is taken as the quantity.
                String qty = qtySpinner.getSelectedItem().toString();

                // An empty selection closes the dialog without writing, counting or animating.
                if (!qty.equals("")) {

                    // Opens, writes and closes the database on each confirmed add. Non-empty
                    // quantity text must be an integer, because the parse on the next lines sits
                    // outside the try below.
                    DatabaseAdapter mDb = new DatabaseAdapter(ctx);
                    mDb.open();
                    mDb.dbCreateFavoriteRecord(rec_Id, Integer.parseInt(qty));
                    mDb.close();

                    try {
                        // The count text is padded with spaces, so it is trimmed before parsing;
                        // with " 3 " and a quantity of 2 the int sum 5 is formed first, giving " 5
                        // ". If the text is not an integer the count stays as it was, while the
                        // database record is already written and the animation still runs.
                        final int txt_Cnt = Integer.parseInt(tv_basketCount.getText().toString().trim());
                        tv_basketCount.setText(" " + (String.valueOf(txt_Cnt + Integer.parseInt(qty) + " ")));
                    } catch (NumberFormatException e) {
                        System.out.println("Could not parse " + e);
                    }

                    AnimateButton();
                }
            }
        });

        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                cDialog.dismiss();
                cDialog = null;
            }
        });

        cDialog.show();
    }

    /**
     * Loads grow_from_bottom on each call and plays it on the basket button passed to the
     * constructor.
     */
    private void AnimateButton() {
        Animation growAnimation;
        growAnimation = AnimationUtils.loadAnimation(ctx, R.anim.grow_from_bottom);
        this.btn_basket.startAnimation(growAnimation);
    }

    /**
     * Long toast centred on screen; ShowMP4Dialog uses it when the video file is missing.
     */
    public void ShowToast(String txt) {
        Toast toast = Toast.makeText(ctx, txt, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Finds each row's views once when a row layout is inflated, so onBindViewHolder only sets
     * values on cached references.
     */
    static class ItemsViewHolder extends RecyclerView.ViewHolder {

        CardView itemCard;
        TextView nameTxt;
        TextView aboutTxt;
        TextView priceTxt;
        TextView currencyTxt;
        ImageView item_iconImg;
        ImageView img_Camera;
        Button btn_AddToBasket;
        TextView sign_ShellFish;
        TextView sign_Nut;
        TextView sign_Chili;
        TextView sign_New_Mele;
        TextView sign_Vege;
        TextView sign_Special;
        TextView sign_Diary;

        ItemsViewHolder(View view) {
            super(view);
            this.itemCard = view.findViewById(R.id.item_Card);
            this.nameTxt = view.findViewById(R.id.item_nameTxt);
            this.aboutTxt = view.findViewById(R.id.item_aboutTxt);
            this.priceTxt = view.findViewById(R.id.item_priceTxt);
            this.currencyTxt = view.findViewById(R.id.item_currencyTxt);
            this.item_iconImg = view.findViewById(R.id.item_iconImg);
            this.img_Camera = view.findViewById(R.id.img_Camera);
            this.btn_AddToBasket = view.findViewById(R.id.btn_AddToBasket);
            this.sign_ShellFish = view.findViewById(R.id.sign_ShellFish);
            this.sign_Nut = view.findViewById(R.id.sign_Nut);
            this.sign_Chili = view.findViewById(R.id.sign_Chili);
            this.sign_New_Mele = view.findViewById(R.id.sign_New);
            this.sign_Vege = view.findViewById(R.id.sign_Vege);
            this.sign_Special = view.findViewById(R.id.sign_Special);
            this.sign_Diary = view.findViewById(R.id.sign_Dairy);
        }
    }

}
