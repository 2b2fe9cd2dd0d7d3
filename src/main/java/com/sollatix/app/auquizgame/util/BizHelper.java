/*
 * Static helpers shared by the screens. There are two lookup tables, which initLetterMap and
 * initCategoriesMenu must fill before use, and a conversion of an answer string into LetterVo
 * entries. It also builds asset paths for the image loader and AlertDialogs. The one- and
 * two-button dialogs share okDialog, which wires OK to the callback; the pass dialog has no
 * buttons and is returned so its caller can dismiss it.
 */
package com.sollatix.app.auquizgame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatix.app.auquizgame.R;
import com.sollatix.app.auquizgame.model.CategoryVo;
import com.sollatix.app.auquizgame.model.LetterVo;
import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.ui.StdDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared game data (letters, category title images), picture paths and dialogs.
 */
public class BizHelper {
    private static final String ASSETS = "assets://";

    /** Keys "A" to "Z", each to the LetterVo of that letter. */
    public static HashMap<String, LetterVo> letterMap;
    /** Title image of each category, category id 1 at element 0. */
    public static int[] categoriesMenu;

    public static void initLetterMap() {
        // Keys are single capital letters only, so lowercase letters, digits and spaces miss.
        letterMap = new HashMap<String, LetterVo>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letterMap.put(String.valueOf(c), new LetterVo(String.valueOf(c)));
        }
    }

    public static void initCategoriesMenu() {
        // There are two entries, so categoriesMenu[id - 1] works only for category ids 1 and 2.
        categoriesMenu = new int[]{R.drawable.menu_category_1, R.drawable.menu_category_2};
    }

    /**
     * One entry per character of text: its LetterVo, or null where the map has none.
     */
    public static List<LetterVo> getLetterImages(String text) {
        if (text == null) {
            return null;
        }
        List<LetterVo> letters = new ArrayList<LetterVo>();
        for (int i = 0; i < text.length(); i++) {
            // Calling this before initLetterMap throws NullPointerException. Example: "AB C" gives
            // [A, B, null, C], where the null stands for the space.
            letters.add(letterMap.get(text.substring(i, i + 1)));
        }
        return letters;
    }

    public static String getCategoryCoverPath(CategoryVo category) {
        return ASSETS + category.getImage();
    }

    public static String getStarPicturePath(StarVo star) {
        return ASSETS + star.getImage();
    }

    public static void showOneButtonDialog(Context context, String text, StdDialogCallback callback) {
        okDialog(context, text, callback).show();
    }

    public static void showCustomeDialog(Context context, String text, final StdDialogCallback callback) {
        // Reuses okDialog so both dialogs wire OK the same way; this one only adds the No button.
        okDialog(context, text, callback)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.noClicked(dialog);
                    }
                })
                .show();
    }

    private static AlertDialog.Builder okDialog(Context context, String text, final StdDialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.okClicked(dialog);
                    }
                });
    }

    public static Dialog showPassQuestionDialog(Activity activity, boolean reward) {
        String text = activity.getString(R.string.show_pass_question);
        if (reward) {
            // PASS_QUESTION_REWARD, 10 coins, is formatted into the reward string.
            text += " " + activity.getString(R.string.show_pass_reward, QzPlayerManager.PASS_QUESTION_REWARD);
        }
        return new AlertDialog.Builder(activity).setMessage(text).show();
    }

    public static void showPicturePreviewDialog(Activity activity, StarVo star) {
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // displayImage loads in the background, so the dialog can appear before the picture does.
        ImageLoader.getInstance().displayImage(getStarPicturePath(star), image);
        new AlertDialog.Builder(activity).setView(image).show();
    }
}
