/*
 * Runs one question of a word puzzle: it shows the current star's picture, lays out empty slots
 * for the star's name across up to three rows, and fills twenty choice buttons with shuffled
 * letters. Tapping a choice letter moves it into the first empty slot, and tapping a slot sends
 * its letter back. Each move is checked by examineAnswer; a full wrong answer is undone after a
 * delay, and a right one shows a pass dialog and moves to the next star. The uncover, kill and
 * solve helpers first check with playerManager and ask for confirmation. They then drive the same
 * tap path through callOnClick, using the seed index array from playerManager together with the
 * shared clean and solve counters. The solve helper runs as a 300 ms Handler loop.
 */
package com.sollatix.app.auquizgame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sollatix.app.auquizgame.model.LetterVo;
import com.sollatix.app.auquizgame.model.StarVo;
import com.sollatix.app.auquizgame.ui.LetterButton;
import com.sollatix.app.auquizgame.ui.StdDialogCallback;
import com.sollatix.app.auquizgame.util.BizHelper;
import com.sollatix.app.auquizgame.util.StdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All clicks arrive in onClick and are told apart by view id; letter buttons have no case of their
 * own and are handled in the default branch.
 */
public class GameActivity extends StdActivity implements View.OnClickListener {

	// UI elements
	private ImageView mImgPicture;

	private TextView mTxtCoins;
	private TextView mTxtAnswer;

	private ImageButton mBtnBack;
	private ImageButton mBtnAds;
	private ImageButton mBtnUncoverLetter;
	private ImageButton mBtnKillLetter;
	private ImageButton mBtnSolveQuestion;

	/**
	 * Each answer row has twelve slots, and arrangeLettersInQuestion hides the slots past the
	 * length of that row's word.
	 */
	private LetterButton mBtnR1Q1;
	private LetterButton mBtnR1Q2;
	private LetterButton mBtnR1Q3;
	private LetterButton mBtnR1Q4;
	private LetterButton mBtnR1Q5;
	private LetterButton mBtnR1Q6;
	private LetterButton mBtnR1Q7;
	private LetterButton mBtnR1Q8;
	private LetterButton mBtnR1Q9;
	private LetterButton mBtnR1Q10;
	private LetterButton mBtnR1Q11;
	private LetterButton mBtnR1Q12;

	private LetterButton mBtnR2Q1;
	private LetterButton mBtnR2Q2;
	private LetterButton mBtnR2Q3;
	private LetterButton mBtnR2Q4;
	private LetterButton mBtnR2Q5;
	private LetterButton mBtnR2Q6;
	private LetterButton mBtnR2Q7;
	private LetterButton mBtnR2Q8;
	private LetterButton mBtnR2Q9;
	private LetterButton mBtnR2Q10;
	private LetterButton mBtnR2Q11;
	private LetterButton mBtnR2Q12;

	private LetterButton mBtnR3Q1;
	private LetterButton mBtnR3Q2;
	private LetterButton mBtnR3Q3;
	private LetterButton mBtnR3Q4;
	private LetterButton mBtnR3Q5;
	private LetterButton mBtnR3Q6;
	private LetterButton mBtnR3Q7;
	private LetterButton mBtnR3Q8;
	private LetterButton mBtnR3Q9;
	private LetterButton mBtnR3Q10;
	private LetterButton mBtnR3Q11;
	private LetterButton mBtnR3Q12;

	/**
	 * These are two rows of ten choice buttons. initView grays them and joins them into choiseRow,
	 * where the first row takes indices 0 to 9 and the second 10 to 19.
	 */
	private LetterButton mBtnCR1Q1;
	private LetterButton mBtnCR1Q2;
	private LetterButton mBtnCR1Q3;
	private LetterButton mBtnCR1Q4;
	private LetterButton mBtnCR1Q5;
	private LetterButton mBtnCR1Q6;
	private LetterButton mBtnCR1Q7;
	private LetterButton mBtnCR1Q8;
	private LetterButton mBtnCR1Q9;
	private LetterButton mBtnCR1Q10;

	private LetterButton mBtnCR2Q1;
	private LetterButton mBtnCR2Q2;
	private LetterButton mBtnCR2Q3;
	private LetterButton mBtnCR2Q4;
	private LetterButton mBtnCR2Q5;
	private LetterButton mBtnCR2Q6;
	private LetterButton mBtnCR2Q7;
	private LetterButton mBtnCR2Q8;
	private LetterButton mBtnCR2Q9;
	private LetterButton mBtnCR2Q10;

	private ViewGroup mQuestionR1;
	private ViewGroup mQuestionR2;
	private ViewGroup mQuestionR3;

	private ViewGroup boxQuestions;
	private ViewGroup boxButtons;
	private ViewGroup boxAnswer;

	private ViewGroup boxChoise;

	private ViewGroup boxCR1;
	private ViewGroup boxCR2;

	/**
	 * The star whose picture and name make up the current question; doExamine replaces it with the
	 * next star after a pass.
	 */
	private StarVo mStar;
	/**
	 * Holds the final slot of the last row laid out, because rows are arranged in order 0, 1, 2.
	 * After a wrong answer, doExamine taps it to take back the last letter.
	 */
	private LetterButton lastQuestionButton;
	/**
	 * Holds one entry per answer row, indices 0 to 2, taken from the name split on spaces, with
	 * the first two words merged when there are exactly four.
	 */
	private String[] starParts;
	private LetterButton[] questionRow1;
	private LetterButton[] questionRow2;
	private LetterButton[] questionRow3;

	/**
	 * Holds the choice buttons in the same order as the shuffled letters. A slot stores the index
	 * of the choice it came from, so this order must match setChoise and getChoise.
	 */
	private LetterButton[] choiseRow;

	/**
	 * Lists the visible slots in reading order, blank ones included. uncoverLetter and the solve
	 * loop index into it, while seed positions count only non-blank slots.
	 */
	private List<LetterButton> questionButtons;
	/**
	 * Set when the solve helper is confirmed and cleared by startNewQuestion; its negation is
	 * passed to the pass dialog and to passQuestion.
	 */
	private boolean isSolveQuestion;

	StarVo nextStar = null;
	boolean flagForAd = false;
	/**
	 * Holds the pass dialog from doExamine so that the delayed step and onDestroy can dismiss it;
	 * it is null when showing the dialog threw.
	 */
	private Dialog dialog = null;
	
	/**
	 * Gates mTimerHandler: while this is true, each tick schedules the next, and once it is false
	 * the pending tick is removed.
	 */
	private boolean timerRunning = false;
	private int curQuestionIndex;
	/**
	 * In uncoverLetter this counts the leading non-blank slots that are already right. In the
	 * solve run it is the lowest questionButtons index to clear, and it becomes -1 when the run
	 * ends.
	 */
	private int cleanQuestionStartIndex;
	/**
	 * The questionButtons index that doCleanQuestion is currently clearing; the run moves it
	 * downward.
	 */
	private int cleanQuestionIndex;
	/**
	 * The next position in the seed array that doSolveQuestion will tap.
	 */
	private int solveQuestionIndex;
	private boolean runUncoverLetter;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game);

		// Create an interstitial ad.
		mInterstitialAd = new InterstitialAd(this);
		// Sets the ad unit id and the listener here, before requestNewInterstitial makes the first
		// loadAd call.
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Once an ad closes, a new one is loaded for the next tap on the ads button, and
		// playerManager.watchAds is called.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				requestNewInterstitial();
				playerManager.watchAds();
			}
		});

		// Load first interstitial ad.
		requestNewInterstitial();

		mImgPicture = (ImageView) this.findViewById(R.id.imgPicture);

		mBtnBack = (ImageButton) this.findViewById(R.id.btnBack);
		mBtnAds = (ImageButton) this.findViewById(R.id.btnAds);
		// Only the button's visibility depends on mQzAdsManager; initView still attaches the click
		// listener.
		if(!mQzAdsManager.isNeedShowAds())
			mBtnAds.setVisibility(View.GONE);

		mBtnUncoverLetter = (ImageButton) this.findViewById(R.id.btnUncoverLetter);
		mBtnKillLetter = (ImageButton) this.findViewById(R.id.btnKillLetter);
		mBtnSolveQuestion = (ImageButton) this.findViewById(R.id.btnSolveQuestion);

		mTxtCoins = (TextView) this.findViewById(R.id.txtCoins);
		mTxtAnswer = (TextView) this.findViewById(R.id.txtAnswer);

		// Every id below must be a LetterButton in activity_game, or the cast throws
		// ClassCastException.
		mBtnR1Q1 = (LetterButton) this.findViewById(R.id.btnR1Q1);
		mBtnR1Q2 = (LetterButton) this.findViewById(R.id.btnR1Q2);
		mBtnR1Q3 = (LetterButton) this.findViewById(R.id.btnR1Q3);
		mBtnR1Q4 = (LetterButton) this.findViewById(R.id.btnR1Q4);
		mBtnR1Q5 = (LetterButton) this.findViewById(R.id.btnR1Q5);
		mBtnR1Q6 = (LetterButton) this.findViewById(R.id.btnR1Q6);
		mBtnR1Q7 = (LetterButton) this.findViewById(R.id.btnR1Q7);
		mBtnR1Q8 = (LetterButton) this.findViewById(R.id.btnR1Q8);
		mBtnR1Q9 = (LetterButton) this.findViewById(R.id.btnR1Q9);
		mBtnR1Q10 = (LetterButton) this.findViewById(R.id.btnR1Q10);
		mBtnR1Q11 = (LetterButton) this.findViewById(R.id.btnR1Q11);
		mBtnR1Q12 = (LetterButton) this.findViewById(R.id.btnR1Q12);

		mBtnR2Q1 = (LetterButton) this.findViewById(R.id.btnR2Q1);
		mBtnR2Q2 = (LetterButton) this.findViewById(R.id.btnR2Q2);
		mBtnR2Q3 = (LetterButton) this.findViewById(R.id.btnR2Q3);
		mBtnR2Q4 = (LetterButton) this.findViewById(R.id.btnR2Q4);
		mBtnR2Q5 = (LetterButton) this.findViewById(R.id.btnR2Q5);
		mBtnR2Q6 = (LetterButton) this.findViewById(R.id.btnR2Q6);
		mBtnR2Q7 = (LetterButton) this.findViewById(R.id.btnR2Q7);
		mBtnR2Q8 = (LetterButton) this.findViewById(R.id.btnR2Q8);
		mBtnR2Q9 = (LetterButton) this.findViewById(R.id.btnR2Q9);
		mBtnR2Q10 = (LetterButton) this.findViewById(R.id.btnR2Q10);
		mBtnR2Q11 = (LetterButton) this.findViewById(R.id.btnR2Q11);
		mBtnR2Q12 = (LetterButton) this.findViewById(R.id.btnR2Q12);

		mBtnR3Q1 = (LetterButton) this.findViewById(R.id.btnR3Q1);
		mBtnR3Q2 = (LetterButton) this.findViewById(R.id.btnR3Q2);
		mBtnR3Q3 = (LetterButton) this.findViewById(R.id.btnR3Q3);
		mBtnR3Q4 = (LetterButton) this.findViewById(R.id.btnR3Q4);
		mBtnR3Q5 = (LetterButton) this.findViewById(R.id.btnR3Q5);
		mBtnR3Q6 = (LetterButton) this.findViewById(R.id.btnR3Q6);
		mBtnR3Q7 = (LetterButton) this.findViewById(R.id.btnR3Q7);
		mBtnR3Q8 = (LetterButton) this.findViewById(R.id.btnR3Q8);
		mBtnR3Q9 = (LetterButton) this.findViewById(R.id.btnR3Q9);
		mBtnR3Q10 = (LetterButton) this.findViewById(R.id.btnR3Q10);
		mBtnR3Q11 = (LetterButton) this.findViewById(R.id.btnR3Q11);
		mBtnR3Q12 = (LetterButton) this.findViewById(R.id.btnR3Q12);

		mBtnCR1Q1 = (LetterButton) this.findViewById(R.id.btnCR1Q1);
		mBtnCR1Q2 = (LetterButton) this.findViewById(R.id.btnCR1Q2);
		mBtnCR1Q3 = (LetterButton) this.findViewById(R.id.btnCR1Q3);
		mBtnCR1Q4 = (LetterButton) this.findViewById(R.id.btnCR1Q4);
		mBtnCR1Q5 = (LetterButton) this.findViewById(R.id.btnCR1Q5);
		mBtnCR1Q6 = (LetterButton) this.findViewById(R.id.btnCR1Q6);
		mBtnCR1Q7 = (LetterButton) this.findViewById(R.id.btnCR1Q7);
		mBtnCR1Q8 = (LetterButton) this.findViewById(R.id.btnCR1Q8);
		mBtnCR1Q9 = (LetterButton) this.findViewById(R.id.btnCR1Q9);
		mBtnCR1Q10 = (LetterButton) this.findViewById(R.id.btnCR1Q10);

		mBtnCR2Q1 = (LetterButton) this.findViewById(R.id.btnCR2Q1);
		mBtnCR2Q2 = (LetterButton) this.findViewById(R.id.btnCR2Q2);
		mBtnCR2Q3 = (LetterButton) this.findViewById(R.id.btnCR2Q3);
		mBtnCR2Q4 = (LetterButton) this.findViewById(R.id.btnCR2Q4);
		mBtnCR2Q5 = (LetterButton) this.findViewById(R.id.btnCR2Q5);
		mBtnCR2Q6 = (LetterButton) this.findViewById(R.id.btnCR2Q6);
		mBtnCR2Q7 = (LetterButton) this.findViewById(R.id.btnCR2Q7);
		mBtnCR2Q8 = (LetterButton) this.findViewById(R.id.btnCR2Q8);
		mBtnCR2Q9 = (LetterButton) this.findViewById(R.id.btnCR2Q9);
		mBtnCR2Q10 = (LetterButton) this.findViewById(R.id.btnCR2Q10);

		mQuestionR1 = (ViewGroup) this.findViewById(R.id.boxR1);
		mQuestionR2 = (ViewGroup) this.findViewById(R.id.boxR2);
		mQuestionR3 = (ViewGroup) this.findViewById(R.id.boxR3);

		boxQuestions = (ViewGroup) this.findViewById(R.id.boxQuestion);
		boxButtons = (ViewGroup) this.findViewById(R.id.boxButtons);
		boxAnswer = (ViewGroup) this.findViewById(R.id.boxAnswer);

		boxChoise = (ViewGroup) this.findViewById(R.id.boxChoise);

		boxCR1 = (ViewGroup) this.findViewById(R.id.boxCR1);
		boxCR2 = (ViewGroup) this.findViewById(R.id.boxCR2);

		// initView must run before initData, because laying out letters reads the row arrays that
		// initView builds.
		initView();
		initData();
	}

	/**
	 * Starts an asynchronous load. isLoaded stays false until the load completes, so the ads
	 * button does nothing before then.
	 */
	private void requestNewInterstitial() {
		AdRequest.Builder builder = new AdRequest.Builder();
		mInterstitialAd.loadAd(builder.build());
	}

	private void initView() {
		mBtnAds.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnUncoverLetter.setOnClickListener(this);
		mBtnKillLetter.setOnClickListener(this);
		mBtnSolveQuestion.setOnClickListener(this);

		mImgPicture.setOnClickListener(this);

		mBtnR1Q1.setOnClickListener(this);
		mBtnR1Q2.setOnClickListener(this);
		mBtnR1Q3.setOnClickListener(this);
		mBtnR1Q4.setOnClickListener(this);
		mBtnR1Q5.setOnClickListener(this);
		mBtnR1Q6.setOnClickListener(this);
		mBtnR1Q7.setOnClickListener(this);
		mBtnR1Q8.setOnClickListener(this);
		mBtnR1Q9.setOnClickListener(this);
		mBtnR1Q10.setOnClickListener(this);
		mBtnR1Q11.setOnClickListener(this);
		mBtnR1Q12.setOnClickListener(this);

		mBtnR2Q1.setOnClickListener(this);
		mBtnR2Q2.setOnClickListener(this);
		mBtnR2Q3.setOnClickListener(this);
		mBtnR2Q4.setOnClickListener(this);
		mBtnR2Q5.setOnClickListener(this);
		mBtnR2Q6.setOnClickListener(this);
		mBtnR2Q7.setOnClickListener(this);
		mBtnR2Q8.setOnClickListener(this);
		mBtnR2Q9.setOnClickListener(this);
		mBtnR2Q10.setOnClickListener(this);
		mBtnR2Q11.setOnClickListener(this);
		mBtnR2Q12.setOnClickListener(this);

		mBtnR3Q1.setOnClickListener(this);
		mBtnR3Q2.setOnClickListener(this);
		mBtnR3Q3.setOnClickListener(this);
		mBtnR3Q4.setOnClickListener(this);
		mBtnR3Q5.setOnClickListener(this);
		mBtnR3Q6.setOnClickListener(this);
		mBtnR3Q7.setOnClickListener(this);
		mBtnR3Q8.setOnClickListener(this);
		mBtnR3Q9.setOnClickListener(this);
		mBtnR3Q10.setOnClickListener(this);
		mBtnR3Q11.setOnClickListener(this);
		mBtnR3Q12.setOnClickListener(this);

		mBtnCR1Q1.setOnClickListener(this);
		mBtnCR1Q2.setOnClickListener(this);
		mBtnCR1Q3.setOnClickListener(this);
		mBtnCR1Q4.setOnClickListener(this);
		mBtnCR1Q5.setOnClickListener(this);
		mBtnCR1Q6.setOnClickListener(this);
		mBtnCR1Q7.setOnClickListener(this);
		mBtnCR1Q8.setOnClickListener(this);
		mBtnCR1Q9.setOnClickListener(this);
		mBtnCR1Q10.setOnClickListener(this);

		mBtnCR2Q1.setOnClickListener(this);
		mBtnCR2Q2.setOnClickListener(this);
		mBtnCR2Q3.setOnClickListener(this);
		mBtnCR2Q4.setOnClickListener(this);
		mBtnCR2Q5.setOnClickListener(this);
		mBtnCR2Q6.setOnClickListener(this);
		mBtnCR2Q7.setOnClickListener(this);
		mBtnCR2Q8.setOnClickListener(this);
		mBtnCR2Q9.setOnClickListener(this);
		mBtnCR2Q10.setOnClickListener(this);

		// Only the answer text shown for a solved star gets this typeface.
		mTxtAnswer.setTypeface(QzApplication.komikAxis);

		// Every choice button is grayed once here; the letters are assigned later by
		// arrangeLetters.
		mBtnCR1Q1.setGray(true);
		mBtnCR1Q2.setGray(true);
		mBtnCR1Q3.setGray(true);
		mBtnCR1Q4.setGray(true);
		mBtnCR1Q5.setGray(true);
		mBtnCR1Q6.setGray(true);
		mBtnCR1Q7.setGray(true);
		mBtnCR1Q8.setGray(true);
		mBtnCR1Q9.setGray(true);
		mBtnCR1Q10.setGray(true);

		mBtnCR2Q1.setGray(true);
		mBtnCR2Q2.setGray(true);
		mBtnCR2Q3.setGray(true);
		mBtnCR2Q4.setGray(true);
		mBtnCR2Q5.setGray(true);
		mBtnCR2Q6.setGray(true);
		mBtnCR2Q7.setGray(true);
		mBtnCR2Q8.setGray(true);
		mBtnCR2Q9.setGray(true);
		mBtnCR2Q10.setGray(true);

		// Array position equals column position. Seeds and stored choice indices refer to these
		// arrays, so reordering them would change which button a tap hits.
		questionRow1 = new LetterButton[] { mBtnR1Q1, mBtnR1Q2, mBtnR1Q3, mBtnR1Q4, mBtnR1Q5, 
				mBtnR1Q6, mBtnR1Q7, mBtnR1Q8, mBtnR1Q9, mBtnR1Q10, mBtnR1Q11, mBtnR1Q12, };

		questionRow2 = new LetterButton[] { mBtnR2Q1, mBtnR2Q2, mBtnR2Q3, mBtnR2Q4, mBtnR2Q5,
				mBtnR2Q6, mBtnR2Q7, mBtnR2Q8, mBtnR2Q9, mBtnR2Q10, mBtnR2Q11, mBtnR2Q12, };

		questionRow3 = new LetterButton[] { mBtnR3Q1, mBtnR3Q2, mBtnR3Q3, mBtnR3Q4, mBtnR3Q5,
				mBtnR3Q6, mBtnR3Q7, mBtnR3Q8, mBtnR3Q9, mBtnR3Q10, mBtnR3Q11, mBtnR3Q12, };

		choiseRow = new LetterButton[] { mBtnCR1Q1, mBtnCR1Q2, mBtnCR1Q3, mBtnCR1Q4, mBtnCR1Q5,
				mBtnCR1Q6, mBtnCR1Q7, mBtnCR1Q8, mBtnCR1Q9, mBtnCR1Q10, 
				mBtnCR2Q1, mBtnCR2Q2, mBtnCR2Q3, mBtnCR2Q4, mBtnCR2Q5,
				mBtnCR2Q6, mBtnCR2Q7, mBtnCR2Q8, mBtnCR2Q9, mBtnCR2Q10 };
	}

	/**
	 * Reads the star from the I_STAR extra. If the extra is absent, only a toast is shown and no
	 * letters are laid out.
	 */
	private void initData() {

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey("I_STAR"))
				mStar = (StarVo) bundle.get("I_STAR");
		}

		if (mStar != null) {
			startNewQuestion();
		} else {
			Toast.makeText(this, "redt", Toast.LENGTH_LONG).show();
		}

		// Sets the coin count on both paths, even when no star arrived.
		mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
	}

	/**
	 * Sets the screen up for mStar. A star already marked checked shows its name with the puzzle
	 * boxes hidden; any other star gets fresh slots and choices.
	 */
	private void startNewQuestion() {
		isSolveQuestion = false;
		mImageLoader.displayImage(BizHelper.getStarPicturePath(mStar), mImgPicture);

		if (mStar.isChecked()) {
			mTxtAnswer.setText(mStar.getName());

			boxQuestions.setVisibility(View.GONE);
			boxButtons.setVisibility(View.GONE);
			boxCR1.setVisibility(View.GONE);
			boxCR2.setVisibility(View.GONE);

			boxAnswer.setVisibility(View.VISIBLE);
		} else {

			// lay out the question rows and the choice letters
			arrangeLetters(mStar.getName());
			// Must follow arrangeLetters, because it collects slots by the visibility that
			// arrangeLetters has just set.
			resetQuestionButtons();

			boxQuestions.setVisibility(View.VISIBLE);
			boxButtons.setVisibility(View.VISIBLE);
			boxCR1.setVisibility(View.VISIBLE);
			boxCR2.setVisibility(View.VISIBLE);

			boxAnswer.setVisibility(View.GONE);
		}

		mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
	}

	/**
	 * Rebuilds questionButtons as row 1 slots, then row 2, then row 3, keeping only slots that are
	 * visible.
	 */
	private void resetQuestionButtons() {
		questionButtons=new ArrayList<LetterButton>();
		for (int i=0; i<questionRow1.length; i++)
			if (questionRow1[i].getVisibility()==View.VISIBLE)
				questionButtons.add(questionRow1[i]);
		// The row container is checked as well, because slots in a hidden row can still report
		// VISIBLE on their own.
		if (mQuestionR2.getVisibility()==View.VISIBLE)
			for (int i=0; i<questionRow2.length; i++)
				if(questionRow2[i].getVisibility()==View.VISIBLE)
					questionButtons.add(questionRow2[i]);
		if (mQuestionR3.getVisibility()==View.VISIBLE)
			for (int i=0; i<questionRow3.length; i++)
				if (questionRow3[i].getVisibility()==View.VISIBLE)
					questionButtons.add(questionRow3[i]);
	}

	/**
	 * Splits the name into row words and lays out each row. For example, "A B C D" becomes ["A B",
	 * "C", "D"], so row 1 shows A, a blank slot, and B.
	 */
	private void arrangeLetters(String name) {

		// Splits on single spaces, so each part must be 1 to 12 characters long:
		// arrangeLettersInQuestion reads index length - 1 of a 12-slot row.
		starParts = name.split(" ");
		// four words: the first two share the first row
		if (starParts.length == 4) {
			String[] newParts = new String[3];
			newParts[0] = starParts[0] + " " + starParts[1];
			newParts[1] = starParts[2];
			newParts[2] = starParts[3];
			starParts = newParts;
		}

		if (starParts.length > 0)
			arrangeLettersInQuestion(0, starParts[0]);

		// With a single word, both lower rows are hidden and only row 1 is used.
		if (starParts.length > 1) {
			mQuestionR2.setVisibility(View.VISIBLE);
			arrangeLettersInQuestion(1, starParts[1]);
		} else {
			mQuestionR2.setVisibility(View.GONE);
			mQuestionR3.setVisibility(View.GONE);
		}

		// Only parts 0 to 2 get a row; examineAnswer and getQuestionStarButton also look at those
		// three alone.
		if (starParts.length > 2) {
			mQuestionR3.setVisibility(View.VISIBLE);
			arrangeLettersInQuestion(2, starParts[2]);
		} else
			mQuestionR3.setVisibility(View.GONE);

		// Takes one letter per choice button, so the list must hold at least 20 entries or get
		// throws IndexOutOfBoundsException.
		List<String> shuffled = playerManager.getShuffledLetters(name).getShuffledLetters();
		for (int i = 0; i < choiseRow.length; i++) {
			choiseRow[i].setLetter(BizHelper.letterMap.get(shuffled.get(i)));
		}

	}

	/**
	 * Lays out one row. For "AB C" on row 0, lastQuestionButton becomes slot 3, slot 2 is marked
	 * blank, slots 0, 1 and 3 are emptied, and slots 4 to 11 are hidden.
	 */
	private void arrangeLettersInQuestion(int row, String word) {
		int startIndex = word.length();
		if (row == 0) {
			lastQuestionButton = questionRow1[startIndex - 1];
			for (int i = 0; i < startIndex; i++) {
				// Any character that StdUtil.isBlank accepts becomes a fixed blank slot. The
				// player never fills it, and examineAnswer reads it as a space.
				if (StdUtil.isBlank(word.substring(i, i + 1)))
					questionRow1[i].setBlank(true);
				else
					questionRow1[i].setLetter(null);
			}
			for (int i = startIndex; i < questionRow1.length; i++)
				questionRow1[i].setVisibility(View.GONE);
		} else if (row == 1) {
			lastQuestionButton = questionRow2[startIndex - 1];
			for (int i = 0; i < startIndex; i++) {
				if (StdUtil.isBlank(word.substring(i, i + 1)))
					questionRow2[i].setBlank(true);
				else
					questionRow2[i].setLetter(null);
			}
			for (int i = startIndex; i < questionRow2.length; i++)
				questionRow2[i].setVisibility(View.GONE);
		} else if (row == 2) {
			lastQuestionButton = questionRow3[startIndex - 1];
			for (int i = 0; i < startIndex; i++) {
				if (StdUtil.isBlank(word.substring(i, i + 1)))
					questionRow3[i].setBlank(true);
				else
					questionRow3[i].setLetter(null);
			}
			for (int i = startIndex; i < questionRow3.length; i++)
				questionRow3[i].setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		// play button pressed
		audioManager.playPressed();

		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.txtCoins:
			startActivity(new Intent(this,StoreActivity.class));
			break;
		case R.id.btnAds:
			// When no ad has finished loading yet, the tap does nothing.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			break;
		// There is no break here, so control falls into default. The picture is not a
		// LetterButton, so only the preview dialog is shown.
		case R.id.imgPicture:
			BizHelper.showPicturePreviewDialog(this, mStar);
		default:
			if (v instanceof LetterButton) {
				LetterButton button = (LetterButton) v;
				LetterVo letter = button.getLetter();
				// Buttons without a letter are ignored, which covers empty slots and choices whose
				// letter is already placed.
				if (letter != null) {
					int choiseIndex = -1;
					// Compares by identity to tell a choice button from a slot; the index it finds
					// is what the slot stores.
					for (int i = 0; i < choiseRow.length; i++) {
						if (choiseRow[i] == v) {
							choiseIndex = i;
							break;
						}
					}
					if (choiseIndex >= 0) {
						// choise row letter

						LetterButton questionButton = getQuestionStarButton();

						if (questionButton != null) {
							questionButton.setLetter(letter);
							questionButton.setChoise(choiseIndex);
							// The choice button gives up its letter and keeps a link to the slot
							// holding it, which uncoverLetter uses to pull the letter back.
							button.setLetter(null);
							button.setOtherButton(questionButton);
						}

						// Runs even when every slot was full and nothing moved; examineAnswer then
						// checks the complete answer again.
						doExamine();

					} else {
						// question row letter: return it to its choise button
						LetterButton choiseButton = getChoiseStarButton(button);
						if (choiseButton != null) {
							choiseButton.setOtherButton(null);
							choiseButton.setLetter(letter);
							button.setLetter(null);
						}
					}

				}
			}
			break;

		case R.id.btnUncoverLetter:
			// The confirmation dialog opens only when playerManager allows the action; coins are
			// updated and the letter is placed only after OK.
			if (!playerManager.canUncoverLetter()) {
				showStoreDialog();
			} else {
				BizHelper.showCustomeDialog(this, 
						getString(R.string.show_uncover_letter), 
						new StdDialogCallback() {
					public void okClicked(DialogInterface dialog) {
						playerManager.uncoverLetter();
						mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
						uncoverLetter();
					}

					public void noClicked(DialogInterface dialog) {

					}
				});
			}
			break;

		case R.id.btnKillLetter:
			// The no-letters dialog is checked before canKillLetter, so that case never reaches
			// the store dialog or the confirmation.
			if (!haveLetterToKill()) {
				BizHelper.showOneButtonDialog(GameActivity.this, 
						"you don't have any more letters to kill.", 
						new StdDialogCallback() {

					public void okClicked(DialogInterface dialog) {
					}

					public void noClicked(DialogInterface dialog) {
					}
				});

			} else {
				if (!playerManager.canKillLetter()) {
					showStoreDialog();
				} else {
					BizHelper.showCustomeDialog(this, 
							getString(R.string.show_kill_letter), 
							new StdDialogCallback() {
						public void okClicked(DialogInterface dialog) {
							playerManager.killLetter();
							mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
							killLetter();
						}

						public void noClicked(DialogInterface dialog) {
						}
					});
				}
			}
			break;

		case R.id.btnSolveQuestion:
			if (!playerManager.canSolveQuestion()) {
				showStoreDialog();
			} else {
				BizHelper.showCustomeDialog(this, 
						getString(R.string.show_solve_question), 
						new StdDialogCallback() {
					public void okClicked(DialogInterface dialog) {
						// Set before solveQuestions, so the pass recorded there and the pass
						// dialog shown when the last letter lands both receive false.
						isSolveQuestion = true;
						playerManager.solveQuestion();
						mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
						solveQuestions();
					}

					public void noClicked(DialogInterface dialog) {
					}
				});
			}
			break;
		}
	}

	/**
	 * A single-button notice whose callbacks do nothing; it only informs the player.
	 */
	private void showStoreDialog() {
		BizHelper.showOneButtonDialog(GameActivity.this, 
				getString(R.string.show_store_page_dialog), 
				new StdDialogCallback() {

			public void okClicked(DialogInterface dialog) {
			}

			public void noClicked(DialogInterface dialog) {
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Only the default view state is saved. The seeds, counters and slot links live in fields and
	 * are not written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Refreshes the coin count when the player returns, for example from the store.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mTxtCoins.setText(String.valueOf(playerManager.getTotalCoins()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the solve loop so that no tick taps buttons after destruction, and dismisses the
		// pass dialog so it is not left on a destroyed window.
		timerRunning = false;
		mTimerHandler.removeMessages(1);
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Result 1 does nothing. Result 2 waits 1 s, vibrates, then taps lastQuestionButton to return
	 * the final letter for another try. Result 3 shows the pass dialog, and 2 s later records the
	 * pass and, unless the screen was left, moves on.
	 */
	private void doExamine() {
		int result = examineAnswer();

		switch (result) {
		case 2:
			// The delayed tap goes through onClick, so it returns the last slot's letter to its
			// choice button only if that slot still holds a letter when the timer fires.
			if (lastQuestionButton != null)
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// make the device vibrate for 300 milliseconds
						vibrator.vibrate(300);
						lastQuestionButton.callOnClick();
					}
				}, 1000);
			break;
		case 3:
			try {
				// A failure to show the dialog is logged, and the delayed step below still runs
				// with dialog set to null.
				this.dialog = BizHelper.showPassQuestionDialog(GameActivity.this, 
						!isSolveQuestion);
			} catch (Exception e) {
				dialog = null;
				e.printStackTrace();
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// check to make sure object is not null
					if (dialog != null)
						dialog.dismiss();
					// The pass is recorded before the destroyed check, so it is stored even when
					// the screen was closed during the two-second wait.
					playerManager.passQuestion(mStar.getSeq(), !isSolveQuestion);
					// A screen left meanwhile only records the pass.
					if (isDestroyed())
						return;

					nextStar = QzApplication.instance.getNextStar(mStar);

					// With no next star, the screen is closed through onBackPressed.
					if (nextStar != null) {
						mStar = nextStar;
						startNewQuestion();
					} else {
						onBackPressed();
					}
				}
			}, 2000);
			break;
		}
	}

	// 1 = incomplete, 2 = wrong, 3 = correct
	private int examineAnswer() {
		// Starts at 3 and only moves down. Any empty non-blank slot returns 1 at once, even if an
		// earlier row was already wrong. For "TOM CAT" with row 1 holding TMO and one row 2 slot
		// empty, the result is 1, not 2.
		int result = 3;

		if (starParts.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < starParts[0].length(); i++)
				if (questionRow1[i].isBlank())
					sb.append(" ");
				else {
					if (questionRow1[i].getLetter() == null)
						return 1;
					sb.append(questionRow1[i].getLetter().getLetter());
				}
			// String.equals makes the comparison case-sensitive and exact.
			if (!starParts[0].equals(sb.toString()))
				result = 2;
		}

		if (starParts.length > 1) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < starParts[1].length(); i++)
				if (questionRow2[i].isBlank())
					sb.append(" ");
				else {
					if (questionRow2[i].getLetter() == null)
						return 1;
					sb.append(questionRow2[i].getLetter().getLetter());
				}
			// Later rows are still scanned for empty slots after a mismatch, but their comparison
			// is skipped because the result is already 2.
			if (result == 3)
				if (!starParts[1].equals(sb.toString()))
					result = 2;
		}

		if (starParts.length > 2) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < starParts[2].length(); i++)
				if (questionRow3[i].isBlank())
					sb.append(" ");
				else {
					if (questionRow3[i].getLetter() == null)
						return 1;
					sb.append(questionRow3[i].getLetter().getLetter());
				}
			if (result == 3)
				if (!starParts[2].equals(sb.toString()))
					result = 2;
		}

		return result;
	}

	/**
	 * Relies on the slot having received its choice index through setChoise when the letter was
	 * placed.
	 */
	private LetterButton getChoiseStarButton(LetterButton questionButton) {
		return choiseRow[questionButton.getChoise()];
	}

	/**
	 * Returns the first non-blank empty slot, scanning row 1, then row 2, then row 3 up to each
	 * part's length, or null when all are filled.
	 */
	private LetterButton getQuestionStarButton() {
		if (starParts.length > 0) {
			for (int i = 0; i < starParts[0].length(); i++) {
				LetterButton button = questionRow1[i];
				if (!button.isBlank()) {
					if (button.getLetter() == null)
						return button;
				}
			}
		}
		if (starParts.length > 1) {
			for (int i = 0; i < starParts[1].length(); i++) {
				LetterButton button = questionRow2[i];
				if (!button.isBlank())
					if (button.getLetter() == null)
						return button;
			}
		}
		if (starParts.length > 2) {
			for (int i = 0; i < starParts[2].length(); i++) {
				LetterButton button = questionRow3[i];
				if (!button.isBlank()) {
					if (button.getLetter() == null)
						return button;
				}
			}
		}
		return null;
	}

	/**
	 * The code treats each seed index as the choice position holding a letter of the answer. A
	 * letter can be killed only if it still sits on a choice button at a non-seed position.
	 */
	private boolean haveLetterToKill() {
		int[] seedsIndexs = playerManager.getGameLetters().getSeedIndexs();
		for (int i = 0; i < choiseRow.length; i++) {
			if (choiseRow[i].getLetter() != null) {
				boolean isSeed = false;
				for (int j = 0; j < seedsIndexs.length; j++) {
					if (i == seedsIndexs[j]) {
						isSeed = true;
						break;
					}
				}
				if (!isSeed)
					return true;
			}
		}
		return false;
	}

	/**
	 * Counts the leading question slots that already hold the right letter, stopping at the first
	 * empty slot; blank slots are passed over and not counted. A wrong letter is tapped so it goes
	 * back to the choice row. The result lands in cleanQuestionStartIndex.
	 */
	private void uncoverLetter() {
		// Counts from zero each time, because slots may have changed since the last uncover.
		cleanQuestionStartIndex = 0;

		int[] seedsIndexs = playerManager.getGameLetters().getSeedIndexs();
		List<String> choiseLetters = playerManager.getGameLetters().getShuffledLetters();
		LetterButton button;
		for (int i = 0; i < questionButtons.size(); i++) {
			button = questionButtons.get(i);
			if (!button.isBlank()) {
				if (button.getLetter() == null)
					break;
			} else
				continue;
			// Compares the slot's letter text with the shuffled letter at the seed for this
			// position; a mismatch sends the wrong letter back and makes this slot the first empty
			// one.
			if (!button.getLetter().getLetter().equals(
					choiseLetters.get(seedsIndexs[cleanQuestionStartIndex]))) {
				button.callOnClick();
				break;
			}
			// The same letter from a later seed's choice: the two seeds trade places.
			for (int j = cleanQuestionStartIndex + 1; j < seedsIndexs.length; j++)
				if (seedsIndexs[j] == button.getChoise()) {
					// This writes into the array that getSeedIndexs returned, so later reads of
					// the seeds see the swapped order.
					seedsIndexs[j] = seedsIndexs[cleanQuestionStartIndex];
					seedsIndexs[cleanQuestionStartIndex] = button.getChoise();
				}
			cleanQuestionStartIndex++;
		}

		// Example: for "CAT" with seeds [4, 9, 2], slot 0 holding C and slot 1 holding X, the
		// count reaches 1, X goes back, and tapping choice 9 puts A into slot 1. If that seed's
		// letter is already in a later slot, it is fetched back through the link first.
		LetterButton choiceButton = choiseRow[seedsIndexs[cleanQuestionStartIndex]];
		if (choiceButton.getLetter() == null) {
			if (choiceButton.getOtherButton() != null)
				choiceButton.getOtherButton().callOnClick();
		}
		choiceButton.callOnClick();
	}

	/**
	 * Clears the letter of the lowest-index choice button that still has one and is not a seed,
	 * leaving the answer letters in place; at most one letter is removed per call.
	 */
	private void killLetter() {
		int[] seedsIndexs = playerManager.getGameLetters().getSeedIndexs();
		for (int i = 0; i < choiseRow.length; i++) {
			if (choiseRow[i].getLetter() != null) {
				boolean isSeed = false;
				for (int j = 0; j < seedsIndexs.length; j++) {
					if (i == seedsIndexs[j]) {
						isSeed = true;
						break;
					}
				}
				if (!isSeed) {
					choiseRow[i].setLetter(null);
					return;
				}
			}
		}
	}

	/**
	 * Sets up the timed solve. It clears slots from the last index down to 0, then taps seeds from
	 * position 0. The pass is recorded here, before any letter moves.
	 */
	private void solveQuestions() {
		cleanQuestionStartIndex = 0;
		cleanQuestion();
		solveQuestionIndex = cleanQuestionStartIndex;
		timerRunning = true;
		playerManager.passQuestion(mStar.getSeq(), !isSolveQuestion);
		// The first tick fires after 300 ms, and each tick schedules the next while timerRunning
		// holds.
		mTimerHandler.sendEmptyMessageDelayed(1, 300);
	}

	private void cleanQuestion() {
		cleanQuestionIndex = questionButtons.size() - 1;
	}

	/**
	 * Removes at most one letter per tick. It taps the first filled slot found walking down and
	 * stops without moving the index. On the next tick that slot reads empty, so the walk
	 * continues past it.
	 */
	private void doCleanQuestion() {

		while (cleanQuestionIndex >= cleanQuestionStartIndex) {
			LetterButton button = questionButtons.get(cleanQuestionIndex);
			if (!button.isBlank()) {
				if (button.getLetter() != null) {
					button.callOnClick();
					break;
				}
			}
			cleanQuestionIndex = cleanQuestionIndex - 1;
		}
	}

	/**
	 * Acts only after clearing has gone below the start index, and places one seed letter per
	 * tick. Three filled slots and three seeds take seven ticks: three to clear, three to place,
	 * and one to stop.
	 */
	private void doSolveQuestion() {
		if (cleanQuestionIndex < cleanQuestionStartIndex) {
			int[] seedsIndexs = playerManager.getGameLetters().getSeedIndexs();
			if (solveQuestionIndex < seedsIndexs.length) {
				int buttonIndex = seedsIndexs[solveQuestionIndex];
				choiseRow[buttonIndex].callOnClick();
				solveQuestionIndex = solveQuestionIndex + 1;
			} else {
				// Resetting the counters and setting the start index to -1 ends the run, and the
				// -1 also keeps doUncoverLetter from acting.
				cleanQuestionIndex = 0;
				solveQuestionIndex = 0;
				cleanQuestionStartIndex = -1;
				timerRunning = false;
				mTimerHandler.removeMessages(1);
			}
		}
	}

	/**
	 * Acts only while runUncoverLetter is set and a start index exists. It taps that seed's choice
	 * once, then clears the flag and stops the timer.
	 */
	private void doUncoverLetter() {
		int[] seedsIndexs = playerManager.getGameLetters().getSeedIndexs();
		if (runUncoverLetter) {
			if (cleanQuestionStartIndex >= 0) {
				choiseRow[seedsIndexs[cleanQuestionStartIndex]].callOnClick();
				runUncoverLetter = false;
				timerRunning = false;
				mTimerHandler.removeMessages(1);
			}
		}
	}

	// steps the solve animation every 300 ms while the timer runs
	private Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with what 1 are handled; this class sends no other codes.
			switch (msg.what) {
			case 1:
				if (timerRunning) {
					try {
						doCleanQuestion();
						doSolveQuestion();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTimerHandler.sendEmptyMessageDelayed(1, 300);
				} else
					mTimerHandler.removeMessages(1);
				break;
			}
		}

	};

}
