/*
 * Shows one quiz category as twenty star images, each opening GameActivity for that star, and
 * marks the ones already answered. onCreate binds the views, reads the category from the
 * I_CATEGORY extra, makes it the player's current level and loads its stars from the database into
 * mStars. onResume then reads the current level's answer state to set the check marks, the title
 * count and a completion dialog. Star taps go through onClick, which counts taps in shared
 * preferences and on every fifth tap may show an interstitial first; in that case the ad listener
 * starts the game from the selectedStar field.
 */
package com.sollatix.app.auquizgame;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sollatix.app.auquizgame.model.CategoryVo;
import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.ui.StdDialogCallback;
import com.sollatix.app.auquizgame.util.BizHelper;
import com.sollatix.app.auquizgame.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends StdActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTxtCoins;
    private TextView mTxtTitle;
    private ImageButton mBtnBack;

    private CategoryVo mCategory;
    /**
     * Stars in database order. Index i belongs to imgStar(i+1) and to checks[i], so initData,
     * onClick and onResume all need at least twenty entries here.
     */
    private List<StarVo> mStars = new ArrayList<StarVo>();

    private ImageView mImgStar1, mImgStar2, mImgStar3, mImgStar4, mImgStar5, mImgStar6, mImgStar7, mImgStar8, mImgStar9, mImgStar10, mImgStar11, mImgStar12, mImgStar13, mImgStar14, mImgStar15, mImgStar16, mImgStar17, mImgStar18, mImgStar19, mImgStar20;
    private ImageView mImgCheck1, mImgCheck2, mImgCheck3, mImgCheck4, mImgCheck5, mImgCheck6, mImgCheck7, mImgCheck8, mImgCheck9, mImgCheck10, mImgCheck11, mImgCheck12, mImgCheck13, mImgCheck14, mImgCheck15, mImgCheck16, mImgCheck17, mImgCheck18, mImgCheck19, mImgCheck20;
    /**
     * Check mark views in question order, built by initData. onResume uses its length, twenty, as
     * the total.
     */
    private ImageView[] checks;


    /**
     * One instance is reused for every tap, and a new ad is loaded into it after each close.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The game is started here, not in onClick, when an ad was shown. It reads selectedStar, so
        // selectedStar must be assigned before show() is called.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Load the next interstitial, then open the selected star.
                requestNewInterstitial();

                Intent intent = new Intent(CategoryActivity.this, GameActivity.class);
                intent.putExtra("I_STAR", selectedStar);
                startActivity(intent);
            }
        });
        // Preloads the first ad so that one can be ready before any star is tapped.
        requestNewInterstitial();


        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtCoins = (TextView) findViewById(R.id.txtCoins);

        mImgStar1 = (ImageView) findViewById(R.id.imgStar1);
        mImgStar2 = (ImageView) findViewById(R.id.imgStar2);
        mImgStar3 = (ImageView) findViewById(R.id.imgStar3);
        mImgStar4 = (ImageView) findViewById(R.id.imgStar4);
        mImgStar5 = (ImageView) findViewById(R.id.imgStar5);
        mImgStar6 = (ImageView) findViewById(R.id.imgStar6);
        mImgStar7 = (ImageView) findViewById(R.id.imgStar7);
        mImgStar8 = (ImageView) findViewById(R.id.imgStar8);
        mImgStar9 = (ImageView) findViewById(R.id.imgStar9);
        mImgStar10 = (ImageView) findViewById(R.id.imgStar10);
        mImgStar11 = (ImageView) findViewById(R.id.imgStar11);
        mImgStar12 = (ImageView) findViewById(R.id.imgStar12);
        mImgStar13 = (ImageView) findViewById(R.id.imgStar13);
        mImgStar14 = (ImageView) findViewById(R.id.imgStar14);
        mImgStar15 = (ImageView) findViewById(R.id.imgStar15);
        mImgStar16 = (ImageView) findViewById(R.id.imgStar16);
        mImgStar17 = (ImageView) findViewById(R.id.imgStar17);
        mImgStar18 = (ImageView) findViewById(R.id.imgStar18);
        mImgStar19 = (ImageView) findViewById(R.id.imgStar19);
        mImgStar20 = (ImageView) findViewById(R.id.imgStar20);

        mImgCheck1 = (ImageView) findViewById(R.id.imgCheck1);
        mImgCheck2 = (ImageView) findViewById(R.id.imgCheck2);
        mImgCheck3 = (ImageView) findViewById(R.id.imgCheck3);
        mImgCheck4 = (ImageView) findViewById(R.id.imgCheck4);
        mImgCheck5 = (ImageView) findViewById(R.id.imgCheck5);
        mImgCheck6 = (ImageView) findViewById(R.id.imgCheck6);
        mImgCheck7 = (ImageView) findViewById(R.id.imgCheck7);
        mImgCheck8 = (ImageView) findViewById(R.id.imgCheck8);
        mImgCheck9 = (ImageView) findViewById(R.id.imgCheck9);
        mImgCheck10 = (ImageView) findViewById(R.id.imgCheck10);
        mImgCheck11 = (ImageView) findViewById(R.id.imgCheck11);
        mImgCheck12 = (ImageView) findViewById(R.id.imgCheck12);
        mImgCheck13 = (ImageView) findViewById(R.id.imgCheck13);
        mImgCheck14 = (ImageView) findViewById(R.id.imgCheck14);
        mImgCheck15 = (ImageView) findViewById(R.id.imgCheck15);
        mImgCheck16 = (ImageView) findViewById(R.id.imgCheck16);
        mImgCheck17 = (ImageView) findViewById(R.id.imgCheck17);
        mImgCheck18 = (ImageView) findViewById(R.id.imgCheck18);
        mImgCheck19 = (ImageView) findViewById(R.id.imgCheck19);
        mImgCheck20 = (ImageView) findViewById(R.id.imgCheck20);

        // Order matters: initData reads the check fields found above to build checks. onResume
        // runs after onCreate and needs both checks and mStars filled.
        initView();
        initData();

    }

    /**
     * Loads a fresh ad with a default request. It is called once at creation and again after each
     * close, because a shown interstitial must be reloaded before it can show again.
     */
    private void requestNewInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        mInterstitialAd.loadAd(builder.build());
    }

    /**
     * Applies the title font and sends the back button and all twenty star images to onClick.
     */
    private void initView() {
        mTxtTitle.setTypeface(QzApplication.komikAxis);

        mBtnBack.setOnClickListener(this);
        mImgStar1.setOnClickListener(this);
        mImgStar2.setOnClickListener(this);
        mImgStar3.setOnClickListener(this);
        mImgStar4.setOnClickListener(this);
        mImgStar5.setOnClickListener(this);
        mImgStar6.setOnClickListener(this);
        mImgStar7.setOnClickListener(this);
        mImgStar8.setOnClickListener(this);
        mImgStar9.setOnClickListener(this);
        mImgStar10.setOnClickListener(this);
        mImgStar11.setOnClickListener(this);
        mImgStar12.setOnClickListener(this);
        mImgStar13.setOnClickListener(this);
        mImgStar14.setOnClickListener(this);
        mImgStar15.setOnClickListener(this);
        mImgStar16.setOnClickListener(this);
        mImgStar17.setOnClickListener(this);
        mImgStar18.setOnClickListener(this);
        mImgStar19.setOnClickListener(this);
        mImgStar20.setOnClickListener(this);
    }

    /**
     * Builds checks in question order and takes the category from the launching intent. When a
     * category is present, it becomes the current level before its stars load, so the state that
     * onResume reads belongs to this category.
     */
    private void initData() {
        checks = new ImageView[]{mImgCheck1, mImgCheck2, mImgCheck3, mImgCheck4, mImgCheck5, mImgCheck6, mImgCheck7, mImgCheck8, mImgCheck9, mImgCheck10, mImgCheck11, mImgCheck12, mImgCheck13, mImgCheck14, mImgCheck15, mImgCheck16, mImgCheck17, mImgCheck18, mImgCheck19, mImgCheck20};
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("I_CATEGORY")) {
            mCategory = (CategoryVo) args.get("I_CATEGORY");
        }

        if (mCategory != null) {
            playerManager.setCurLevel(mCategory.getId());

            mStars.clear();
            List<StarVo> list = mDb.queryStarListByCategoryId(mCategory.getId());

            mStars.addAll(list);

            // Each image view gets the picture of the star at the same index. Fewer than twenty
            // stars from the query makes get throw IndexOutOfBoundsException here.
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(0)), mImgStar1);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(1)), mImgStar2);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(2)), mImgStar3);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(3)), mImgStar4);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(4)), mImgStar5);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(5)), mImgStar6);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(6)), mImgStar7);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(7)), mImgStar8);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(8)), mImgStar9);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(9)), mImgStar10);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(10)), mImgStar11);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(11)), mImgStar12);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(12)), mImgStar13);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(13)), mImgStar14);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(14)), mImgStar15);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(15)), mImgStar16);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(16)), mImgStar17);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(17)), mImgStar18);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(18)), mImgStar19);
            mImageLoader.displayImage(BizHelper.getStarPicturePath(mStars.get(19)), mImgStar20);
        }
    }

    /**
     * Plays the press sound for every click, then either navigates away or picks the star whose
     * index matches the tapped image. Only a star choice continues past the switch.
     */
    @Override
    public void onClick(View v) {

        audioManager.playPressed();

        StarVo vo = null;

        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.txtCoins:
                startActivity(new Intent(this, StoreActivity.class));
                break;
            case R.id.imgStar1:
                vo = mStars.get(0);
                break;
            case R.id.imgStar2:
                vo = mStars.get(1);
                break;
            case R.id.imgStar3:
                vo = mStars.get(2);
                break;
            case R.id.imgStar4:
                vo = mStars.get(3);
                break;
            case R.id.imgStar5:
                vo = mStars.get(4);
                break;
            case R.id.imgStar6:
                vo = mStars.get(5);
                break;
            case R.id.imgStar7:
                vo = mStars.get(6);
                break;
            case R.id.imgStar8:
                vo = mStars.get(7);
                break;
            case R.id.imgStar9:
                vo = mStars.get(8);
                break;
            case R.id.imgStar10:
                vo = mStars.get(9);
                break;
            case R.id.imgStar11:
                vo = mStars.get(10);
                break;
            case R.id.imgStar12:
                vo = mStars.get(11);
                break;
            case R.id.imgStar13:
                vo = mStars.get(12);
                break;
            case R.id.imgStar14:
                vo = mStars.get(13);
                break;
            case R.id.imgStar15:
                vo = mStars.get(14);
                break;
            case R.id.imgStar16:
                vo = mStars.get(15);
                break;
            case R.id.imgStar17:
                vo = mStars.get(16);
                break;
            case R.id.imgStar18:
                vo = mStars.get(17);
                break;
            case R.id.imgStar19:
                vo = mStars.get(18);
                break;
            case R.id.imgStar20:
                vo = mStars.get(19);
                break;

        }

        if (vo != null) {

            // Kept in a field because, when the ad is shown, the game starts later from onAdClosed
            // rather than here.
            selectedStar = vo;

            // Every fifth star opened shows an interstitial first; the game starts when it is closed.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The tap counter is kept in default shared preferences, so it survives restarts, and
            // it rises on every star tap whether or not an ad appears. Example: a saved 4 becomes
            // 5, and 5 % 5 == 0, so the ad shows if ads are needed and one is loaded. If none is
            // loaded, 5 is still saved and the next chance is at 10.
            int count = sharedPreferences.getInt("countAD", 0);
            count++;
            // An ad that has not loaded yet (offline) opens the game at once.
            if (count % 5 == 0 && mQzAdsManager.isNeedShowAds() && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {

                 // Logs the star's fields to standard output and the app log, then starts the game
                 // directly.
                 String details = vo.getName() + vo.getAuthor() + vo.getImage() + vo.getCategory_id();
                 System.out.println("Result: " + details);
                 Log.e("Result" + details);

                 Intent intent = new Intent(this, GameActivity.class);
                 intent.putExtra("I_STAR", vo);
                 startActivity(intent);

            }
            // apply writes in the background, but the new count is readable from the preferences
            // at once for the next tap.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("countAD", count);
            editor.apply();

        }
    }

    /**
     * The star chosen last in onClick, which the ad listener in onCreate reads.
     */
    StarVo selectedStar = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StarVo vo = mStars.get(position);

    }

    /**
     * Runs after onCreate and again on return from GameActivity or the store, so the coins, check
     * marks and done count show the progress made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));

        String questionState = playerManager.getCurLevelQuestionState();
        // Padding lets each number match only as a whole token. For the state "11", the padded
        // text " 11 " contains " 11 " but not " 1 ", so question 1 stays unchecked.
        questionState = " " + questionState + " ";
        int doneCount = 0;
        for (int i = 0; i < checks.length; i++) {
            if (questionState.contains(" " + (i + 1) + " ")) {
                checks[i].setVisibility(View.VISIBLE);
                // Keeps the checked flag on the StarVo objects that onClick later passes to
                // GameActivity.
                mStars.get(i).setChecked(true);
                doneCount++;

            } else {
                checks[i].setVisibility(View.INVISIBLE);
                mStars.get(i).setChecked(false);
            }

        }

        // Shows answered over total, for example 7/20.
        mTxtTitle.setText(doneCount + "/" + checks.length);
        // Completion counts the tokens of the raw state rather than using doneCount. Exactly
        // twenty space-separated tokens open a dialog whose OK returns to the previous screen,
        // while an empty state trims to one empty token.
        if (questionState.trim().split(" ").length == 20) {
            BizHelper.showOneButtonDialog(this, "Congratulation, you completed this category! Please choose another category to continue.", new StdDialogCallback() {
                @Override
                public void okClicked(DialogInterface dialog) {
                    onBackPressed();
                }

                @Override
                public void noClicked(DialogInterface dialog) {

                }
            });
        }
    }
}
