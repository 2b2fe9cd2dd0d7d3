/*
 * Lists every quiz category from the database with its cover, its title image and either a lock or
 * an answered count. A locked category can be unlocked, and an unlocked one opens in
 * CategoryActivity. The private ImageAdapter reads mCategories and playerManager directly, so rows
 * are refreshed by notifying it after the list or the unlock state changes. The store and no-ads
 * buttons open StoreActivity, and onResume refreshes the rows and the coin total on return.
 */
package com.sollatix.app.auquizgame;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatix.app.auquizgame.model.CategoryVo;
import com.sollatix.app.auquizgame.model.LetterVo;
import com.sollatix.app.auquizgame.ui.StdDialogCallback;
import com.sollatix.app.auquizgame.util.BizHelper;
import com.sollatix.app.auquizgame.util.StdUtil;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends StdActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView mTxtTitle, mTxtCoins;
    private ListView mListView;
    private ImageButton mBtnVolume;
    private ImageButton mBtnNoAds, mBtnStore;

    /**
     * Backs ImageAdapter. A row's list position is also the level index passed to playerManager.
     */
    private List<CategoryVo> mCategories = new ArrayList<CategoryVo>();

    private ImageAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        mBtnNoAds = (ImageButton) findViewById(R.id.btnNoAds);
        mBtnStore = (ImageButton) findViewById(R.id.btnStore);
        mTxtCoins = (TextView) findViewById(R.id.txtCoins);
        mListView = (ListView) findViewById(R.id.listView);
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mAdapter = new ImageAdapter(this);
        mListView.setAdapter(mAdapter);
        initView();
        initData();
    }

    private void initView() {
        mTxtTitle.setTypeface(QzApplication.komikAxis);
        mListView.setOnItemClickListener(this);
        mBtnStore.setOnClickListener(this);
        mBtnNoAds.setOnClickListener(this);
    }

    /**
     * Loads categories in database order, then notifies the adapter so the list view shows them,
     * and sets the coin total.
     */
    private void initData() {
        mCategories.clear();
        List<CategoryVo> list = mDb.queryAllCategories();
        mCategories.addAll(list);
        mAdapter.notifyDataSetChanged();
        mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
    }

    private void setLettersInTextView(TextView tv, String text) {
        List<LetterVo> letters = BizHelper.getLetterImages(text);
        if (letters != null) {
            SpannableString ss = new SpannableString(text);
            int i = 0;
            while (letters.size() > 0) {
                LetterVo vo = letters.remove(0);
                BackgroundColorSpan spn = new BackgroundColorSpan(R.color.quiz_black);
                ss.setSpan(spn, i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                i++;
            }

            tv.append(ss);
        }
    }

    /**
     * Every handled button opens the same StoreActivity. Each case block is closed before its
     * break.
     */
    @Override
    public void onClick(View v) {
        audioManager.playPressed();
        switch (v.getId()) {
            case R.id.txtCoins: {
                Intent in = new Intent(this, StoreActivity.class);
                startActivity(in);
            }
            break;
            case R.id.btnNoAds: {
                Intent in = new Intent(this, StoreActivity.class);
                startActivity(in);
            }
            break;
            case R.id.btnStore: {
                Intent in = new Intent(this, StoreActivity.class);
                startActivity(in);
            }
            break;
        }
    }

    /**
     * The position is the zero-based level index. A locked level that cannot be unlocked shows a
     * one-button notice. Otherwise a confirm dialog unlocks it on OK, then refreshes the coin text
     * and the rows so the lock turns into a count. Only an unlocked level opens CategoryActivity,
     * with the category as the I_CATEGORY extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int position, long id) {
        if (!playerManager.isLevelUnlocked(position)) {
            if (!playerManager.canUnlockLevel()) {
                BizHelper.showOneButtonDialog(this, getString(R.string.show_no_money_to_unlock_level),
                        new StdDialogCallback() {
                            @Override
                            public void okClicked(DialogInterface dialog) {

                            }

                            @Override
                            public void noClicked(DialogInterface dialog) {

                            }
                        });
            } else {
                BizHelper.showCustomeDialog(this, getString(R.string.show_confirm_unlock_level), new StdDialogCallback() {
                    @Override
                    public void okClicked(DialogInterface dialog) {
                        playerManager.unlockLevel(position);
                        mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void noClicked(DialogInterface dialog) {

                    }
                });
            }
        } else {
            CategoryVo vo = mCategories.get(position);
            if (vo != null) {

                Intent intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("I_CATEGORY", vo);
                startActivity(intent);
            }
        }
    }

    /**
     * Refreshes rows and coins, since answers in a category or purchases in the store change them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
        mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
    }

    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public ImageAdapter(Context c) {
            mContext = c;
            this.mInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return mCategories.size();
        }

        public Object getItem(int position) {
            return mCategories.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row when one is given, reading its child views from the ViewHolder tag
         * instead of looking them up again. It then fills the row for the category at position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryVo item = mCategories.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_menu_button, null);

                holder = new ViewHolder();
                holder.imgTitle = (ImageView) convertView.findViewById(R.id.textView);
                holder.imgView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.imgLock = (ImageView) convertView.findViewById(R.id.imgLock);
                holder.txtPassCount = (TextView) convertView.findViewById(R.id.txtPassCount);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            mImageLoader.displayImage(BizHelper.getCategoryCoverPath(item), holder.imgView);
            // Category ids start at 1, so id 1 picks the first entry of categoriesMenu.
            holder.imgTitle.setImageResource(BizHelper.categoriesMenu[item.getId() - 1]);

            if (playerManager.isLevelUnlocked(position)) {
                // Count the answered questions stored as a space-separated list.
                String state = playerManager.getLevelQuestionState(position + 1);
                int count = 0;
                if (state != null) {
                    // Empty tokens from repeated spaces are skipped. "3  7 12" splits into four
                    // pieces, one of them empty, and gives a count of 3. A null state gives 0.
                    String[] temp = state.split(" ");
                    for (int i = 0; i < temp.length; i++) {
                        if (StdUtil.isNotBlank(temp[i])) {
                            count++;
                        }
                    }
                }

                holder.imgLock.setVisibility(View.GONE);
                holder.txtPassCount.setVisibility(View.VISIBLE);
                holder.txtPassCount.setTypeface(QzApplication.komikAxis);
                // The total is fixed at twenty, matching the twenty stars CategoryActivity shows
                // per category.
                holder.txtPassCount.setText(count + "/20");
            } else {
                holder.imgLock.setVisibility(View.VISIBLE);
                holder.txtPassCount.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds one row's child views and is stored as the row's tag by getView.
         */
        class ViewHolder {
            private ImageView imgTitle;
            private ImageView imgView;
            private ImageView imgLock;
            private TextView txtPassCount;


        }
    }
}
