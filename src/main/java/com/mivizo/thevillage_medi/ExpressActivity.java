/*
 * A three-question survey screen that loads its texts, colors and fonts from the settings
 * database. Send reads the three radio groups into answer codes and shows a self-closing notice if
 * any is unanswered. Otherwise a comment dialog collects phone, comments and urgency, and a
 * background task posts everything. The comment dialog is also posted automatically after a
 * timeout, through a shared Handler and Runnable that test the cDialog field. The language toggle
 * rebuilds the layout under the new locale and repeats the loading steps, and a long press on the
 * title saves a numeric value under Express_TableNumber.
 */
package com.mivizo.thevillage_medi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class ExpressActivity extends Activity
{
	/**
	 * "en" selects the English texts, and any other value takes the Arabic branches. onCreate
	 * replaces this default with the intent extra, so callers are expected to pass it.
	 */
	private String Current_Language = "en";

	/**
	 * These view references are re-fetched in several methods because ChangeDirection calls
	 * setContentView, which replaces every view in the screen.
	 */
	private TextView tv_Title, tv_Q1Txt, tv_Q2Txt, tv_Q3Txt;
	private Button btn_Send;
	
	/**
	 * End, not-complete and comment dialogs. Each button handler sets its field to null, which
	 * tells the delayed dismiss runners there is nothing left to close.
	 */
	private Dialog eDialog;
	private Dialog nDialog;
	private Dialog cDialog;
	
	// Settings
	private String Q1_en="How 1 en?", Q2_en="How 2 en?", Q3_en="How 3 en?";
	/**
	 * LoadSettings overwrites these and the English defaults from the settings table before
	 * LoadQuestions first shows them.
	 */
	private String Q1_ar="How 1 ar?", Q2_ar="How 2 ar?", Q3_ar="How 3 ar?";
	private String tv_Title_en="Help us improve", tv_Title_ar="ساعدنا كي نتحسن";
	/**
	 * Set to true only when the stored setting is exactly "True". The comparison is
	 * case-sensitive, so "true" hides the toggle.
	 */
	private boolean Show_LanguageFlipper;
	
	/**
	 * Each answer holds "0", "2" or "1" by radio position, or "-1" when unanswered. The last three
	 * are cleared each time the comment dialog opens.
	 */
	private String Q1_Value="0", Q2_Value="0", Q3_Value="0", Phone_No="", Comments="";
	private Boolean isUrgent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView installs the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.express);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Prevent keyboard from popping out automatically
		getWindow()
		.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Current_Language = getIntent().getStringExtra("Current_Language");

		tv_Title = findViewById(R.id.tv_CustomerSatisfactionSurvey);
		// Returning false leaves the long click unconsumed after the location prompt opens.
		tv_Title.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				ChangeTableNumber();
				return false;
			}
		});

		// LoadSettings must run first, because it fills the question texts LoadQuestions shows and
		// the Show_LanguageFlipper flag ManageFontsAndColors reads.
		LoadSettings();
		LoadQuestions();
		ManageFontsAndColors();
		LoadImages();
		
	}
	
	public void Go_Home(View view)
	{
		finish();
	}

	/**
	 * Any language other than "en" switches to "en". ChangeDirection runs first because it
	 * replaces the layout, and the later calls bind to the new views. Any radio selections are
	 * lost in the rebuild.
	 */
	public void Go_LanguageFlipper(View view)
	{
		if (Current_Language.equals("en"))
		{
			this.Current_Language = "ar";
		} else
		{
			this.Current_Language = "en";
		}
		ChangeDirection();
		LoadQuestions();
		ManageFontsAndColors();
		LoadImages();
	}

	public void LoadQuestions()
	{
		tv_Q1Txt = findViewById(R.id.tv_Q1Txt);
		tv_Q2Txt = findViewById(R.id.tv_Q2Txt);
		tv_Q3Txt = findViewById(R.id.tv_Q3Txt);
		tv_Title = findViewById(R.id.tv_CustomerSatisfactionSurvey);

		if (Current_Language.equals("en"))
		{
			tv_Q1Txt.setText(Q1_en);
			tv_Q2Txt.setText(Q2_en);
			tv_Q3Txt.setText(Q3_en);
			tv_Title.setText(tv_Title_en);
		} else
		{
			tv_Q1Txt.setText(Q1_ar);
			tv_Q2Txt.setText(Q2_ar);
			tv_Q3Txt.setText(Q3_ar);
			tv_Title.setText(tv_Title_ar);

		}
	}

	/**
	 * When an answer is missing, GetUpDown leaves the selections in place so the user can complete
	 * them. When all are answered, it has already cleared them before the comment dialog opens.
	 */
	public void Send_Request(View view)
	{
		GetUpDown();
		
				
		if(Q1_Value.equals("-1") || Q2_Value.equals("-1") || Q3_Value.equals("-1"))
		{
			ShowNotCompleteDialog();
		}
		else
		{
			LoadQuestions();
			ShowCommentDialog();
		}
		
	}
	
	/**
	 * Each call starts a new PostIt task. The task reads the answer and comment fields when it
	 * runs, not when it is created.
	 */
	public void PostData()
	{
		new PostIt().execute();
	}
	
	/**
	 * Maps each group's checked position to a code. For example, the second button (index 1) gives
	 * "2", the third gives "1" and the first gives "0". With nothing checked, the index falls
	 * outside 0–2 and the default stores "-1".
	 */
	public void GetUpDown() {
		RadioGroup RG1 = findViewById(R.id.rg1_UpDown);
		int checkedID = RG1.getCheckedRadioButtonId();
		View radioButton = RG1.findViewById(checkedID);
		int idx = RG1.indexOfChild(radioButton);

		switch (idx) {
		case 0:

			Q1_Value = "0";
			break;
		case 1:

			Q1_Value = "2";
			break;
		case 2:

			Q1_Value = "1";
			break;
		default:
			Q1_Value = "-1";
			break;
		}

		RadioGroup RG2 = findViewById(R.id.rg2_UpDown);
		checkedID = RG2.getCheckedRadioButtonId();
		radioButton = RG2.findViewById(checkedID);
		idx = RG2.indexOfChild(radioButton);

		switch (idx) {
		case 0:

			Q2_Value = "0";
			break;
		case 1:

			Q2_Value = "2";
			break;
		case 2:

			Q2_Value = "1";
			break;
		default:
			Q2_Value = "-1";
			break;

		}

		RadioGroup RG3 = findViewById(R.id.rg3_UpDown);
		checkedID = RG3.getCheckedRadioButtonId();
		radioButton = RG3.findViewById(checkedID);
		idx = RG3.indexOfChild(radioButton);

		switch (idx) {
		case 0:

			Q3_Value = "0";
			break;
		case 1:

			Q3_Value = "2";
			break;
		case 2:

			Q3_Value = "1";
			break;
		default:
			Q3_Value = "-1";
			break;
		}
		
		// Clearing happens only when all three are answered, so a partial set stays visible behind
		// the not-complete dialog.
		if(!(Q1_Value.equals("-1") || Q2_Value.equals("-1") || Q3_Value.equals("-1")))
		{
			RG1.clearCheck();
			RG2.clearCheck();
			RG3.clearCheck();
		}

	}
	
	/**
	 * Every color is a database string passed to Color.parseColor, which throws
	 * IllegalArgumentException for text it cannot parse. The database is opened for reading and
	 * closed at the end.
	 */
	public void ManageFontsAndColors()
	{
		DatabaseAdapter db = new DatabaseAdapter(this);

		// Open database
		db.openForRead();

		LinearLayout lButtons = findViewById(R.id.ButtonsBar);
		RelativeLayout lTitle = findViewById(R.id.ly_ExpressTitleContainer);
		RelativeLayout lQ1 = findViewById(R.id.ly_ExpressQ1Container);
		RelativeLayout lQ2 = findViewById(R.id.ly_ExpressQ2Container);
		RelativeLayout lQ3 = findViewById(R.id.ly_ExpressQ3Container);
		RelativeLayout lSend = findViewById(R.id.ly_ExpressSendBtnContainer);
		
		tv_Title = findViewById(R.id.tv_CustomerSatisfactionSurvey);
		 tv_Q1Txt = findViewById(R.id.tv_Q1Txt);
		 tv_Q2Txt = findViewById(R.id.tv_Q2Txt);
		 tv_Q3Txt = findViewById(R.id.tv_Q3Txt);
		 btn_Send = findViewById(R.id.btn_Send);
		GenerateTypeFace G_font = new GenerateTypeFace();

		Typeface important = G_font.ImportantText(this, Current_Language);
		Typeface normal = G_font.NormalText(this, Current_Language);
		
		int ButtonBar_Tint_Color;

		ButtonBar_Tint_Color = Color.parseColor(db
				.GetColorValue("Menu_Button_Bar_Tint_Color"));

		ImageButton btn_Back = findViewById(R.id.btn_GoBack);
		btn_Back.setColorFilter(ButtonBar_Tint_Color,
				PorterDuff.Mode.SRC_ATOP);
		Button btn_LangFlipper = findViewById(R.id.btn_LanguageFlipper);
		btn_LangFlipper.setText(getString(R.string.btn_LanguageFlipper));
		btn_LangFlipper.setTextColor(ButtonBar_Tint_Color);
		
		// The toggle button gets the font of the language it switches to, not the current one.
		if(Current_Language.equals("en"))
			btn_LangFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "ar"));
		else
			btn_LangFlipper.setTypeface(new GenerateTypeFace().ImportantText(this, "en"));
			
		if(this.Show_LanguageFlipper)
			btn_LangFlipper.setVisibility(View.VISIBLE);
		else
			btn_LangFlipper.setVisibility(View.GONE);
		
		lButtons.setBackgroundColor(Color.parseColor(db.GetColorValue("Menu_Button_Bar_Background_Color")));
		lTitle.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Title_Background_Color")));
		lQ1.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Question_Background_Color")));
		lQ2.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Question_Background_Color")));
		lQ3.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Question_Background_Color")));
		lSend.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Background_Color")));
		
		tv_Title.setTypeface(important);
		tv_Title.setTextColor(Color.parseColor(db.GetColorValue("Express_Title_Text_Color")));
		tv_Q1Txt.setTypeface(normal);
		tv_Q1Txt.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		tv_Q2Txt.setTypeface(normal);
		tv_Q2Txt.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		tv_Q3Txt.setTypeface(normal);
		tv_Q3Txt.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		btn_Send.setTypeface(important);
		btn_Send.setTextColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Text_Color")));
		btn_Send.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Background_Color")));
		
		
		db.close();

	}
	
	// Set Inner_BG_Tiled as a Main_Layout background
	protected void LoadImages()
	{
		// Background
		RelativeLayout Main_Layout = findViewById(R.id.Main_Layout);
		GenerateBackGroundImage background = new GenerateBackGroundImage();
		Main_Layout.setBackground(background.Inner_BG_Tiled(ExpressActivity.this));
		
	}

	/**
	 * Reads all question and title texts for both languages in one database session.
	 */
	protected void LoadSettings()
	{
		DatabaseAdapter db = new DatabaseAdapter(this);

		// Open database
		db.openForRead();

		// Load Questions
		Q1_en = db.GetSettingValue("Q1_en");
		Q2_en = db.GetSettingValue("Q2_en");
		Q3_en = db.GetSettingValue("Q3_en");

		Q1_ar = db.GetSettingValue("Q1_ar");
		Q2_ar = db.GetSettingValue("Q2_ar");
		Q3_ar = db.GetSettingValue("Q3_ar");

		tv_Title_en = db.GetSettingValue("Express_Title_en");
		tv_Title_ar = db.GetSettingValue("Express_Title_ar");

		// Load General Settings
		String languageFlipperShow = db.GetSettingValue("Show_LanguageFlipper");
		if (languageFlipperShow.equals("True"))
			this.Show_LanguageFlipper = true;
		else
			this.Show_LanguageFlipper = false;
		db.close();
	}

	/**
	 * Sets the default locale and the resource configuration so resources such as the toggle label
	 * resolve in the new language. It then reloads the layout, which discards the long-press
	 * listener set in onCreate, so the listener is attached again here.
	 */
	public void ChangeDirection()
	{
		Locale locale = new Locale(Current_Language);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// Reload the layout with the new locale
		setContentView(R.layout.express);
		tv_Title = findViewById(R.id.tv_CustomerSatisfactionSurvey);
		tv_Title.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				ChangeTableNumber();
				return false;
			}
		});

	}

	/**
	 * Uses the application context and centers a long-duration toast.
	 */
	public void ShowMessage(String text)
	{
		Context context = getApplicationContext();
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Clearing the fields first keeps an earlier submission's phone, comments or urgency from
	 * going out with this one.
	 */
	public void ShowCommentDialog()
	{
		// Show the comment dialog, auto-posted after a timeout
		this.Phone_No="";
		this.Comments="";
		this.isUrgent=false;
		
		final DatabaseAdapter db = new DatabaseAdapter(this);
		db.openForRead();
		cDialog = new Dialog(this);
		cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cDialog.setContentView(R.layout.comment_dialog);
		
		// Set Fonts

				GenerateTypeFace G_Font = new GenerateTypeFace();
				Typeface normal = G_Font.NormalText(ExpressActivity.this, "en");

				
				
				if (Current_Language.equals("ar"))
					normal = G_Font.NormalText(ExpressActivity.this, "ar");
		
		// Keeps the keyboard hidden when the dialog opens, even though it contains text fields.
		cDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);				
		
		LinearLayout rl = cDialog.findViewById(R.id.ly_Comments_Dialog);
		
		rl.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Question_Background_Color")));
		
		final Button btn_Send = cDialog.findViewById(R.id.btn_Send);
		
		final TextView Dialog_Line_en = cDialog.findViewById(R.id.Dialog_Line_en);
		final TextView Dialog_Line_ar = cDialog.findViewById(R.id.Dialog_Line_ar);
						
		final EditText edt_Phone = cDialog.findViewById(R.id.edt_Phone_No);
		final EditText edt_Comments = cDialog.findViewById(R.id.edt_Comments);
		
		final CheckBox chc_Urgent = cDialog.findViewById(R.id.chc_isUrgent);
			
		// set type face
		btn_Send.setTypeface(normal);
		
		
		//Set Color
		btn_Send.setTextColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Text_Color")));
		btn_Send.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Background_Color")));
		
		chc_Urgent.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));		
		Dialog_Line_en.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		Dialog_Line_ar.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		edt_Phone.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		edt_Comments.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		db.close();
		
		// The dialog is nulled before resetCommentsTimeout(0). The timeout runner then fires
		// almost at once, finds null and posts nothing, so this click is the only post. The fields
		// are read before PostData because the task reads them.
		btn_Send.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				cDialog.dismiss();
				cDialog = null;
				
				resetCommentsTimeout(0);
				
				Phone_No = edt_Phone.getText().toString();
				Comments = edt_Comments.getText().toString();
				isUrgent = chc_Urgent.isChecked();
				
				PostData();
				
				ShowEndDialog();
				
			}
		});
		
		cDialog.show();

		// A value of 2 gives 60 * 2 * 1000 = 120000 ms, so an unanswered dialog is posted after
		// two minutes.
		resetCommentsTimeout(2);
		
	}
	
	// Post the answers and close the comment dialog if it is not dismissed in time
	Handler CommentHandler = new Handler();
	/**
	 * On timeout the answers go out with the Phone_No, Comments and isUrgent cleared when the dialog
	 * opened, because the fields are read only on a Send click.
	 */
	Runnable CommentsdismissRunner = new Runnable()
	{

		@Override
		public void run()
		{
			// Posts without showing the end dialog, and leaves cDialog set until the next
			// ShowCommentDialog replaces it.
			if (cDialog != null)
			{
				PostData();
				cDialog.dismiss();
				
			}
		}
	};

	/**
	 * Removing the runner first means at most one timeout is pending. TimeOut is in minutes, and 0
	 * schedules the runner for the next pass of the message queue.
	 */
	private void resetCommentsTimeout(int TimeOut)
	{
		CommentHandler.removeCallbacks(CommentsdismissRunner);
		CommentHandler.postDelayed(CommentsdismissRunner, 60 * TimeOut * 1000);
	}

	/**
	 * Shows the two thanks texts from settings, and closes itself after 7500 ms unless the button
	 * closed it first. The runner tests eDialog for null for that reason.
	 */
	public void ShowEndDialog()
	{
		// Task to show a timed end dialog
		DatabaseAdapter db = new DatabaseAdapter(this);
		// Open database
		db.openForRead();
		eDialog = new Dialog(this);
		eDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		eDialog.setContentView(R.layout.end_dialog);
		
		RelativeLayout rl = eDialog.findViewById(R.id.ly_Express_End_Dialog);		
		rl.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Question_Background_Color")));
		
		Button btn_Close = eDialog.findViewById(R.id.button1);
		btn_Close.setTextColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Text_Color")));
		btn_Close.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Background_Color")));
		
		TextView Dialog_Line_en = eDialog.findViewById(R.id.Dialog_Line_en);
		TextView Dialog_Line_ar = eDialog.findViewById(R.id.Dialog_Line_ar);
		
		Dialog_Line_en.setText(db.GetSettingValue("Express_Thanks_en"));
		Dialog_Line_ar.setText(db.GetSettingValue("Express_Thanks_ar"));
		
		Dialog_Line_en.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		Dialog_Line_ar.setTextColor(Color.parseColor(db.GetColorValue("Express_Question_Text_Color")));
		
		db.close();
		
		btn_Close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				eDialog.dismiss();
				eDialog = null;
			}
		});
		
		eDialog.show();

		Runnable mRunner = new Runnable()
		{
			public void run()
			{
				if (eDialog != null)
				{
					eDialog.dismiss();
				}
			}
		};

		Handler mHandler = new Handler();
		mHandler.postDelayed(mRunner, 7500);
		
	}
	
	/**
	 * Accepts numeric input only, trims it and saves it only when non-empty. The database is
	 * opened with open() rather than openForRead() because this writes a setting. Empty input
	 * shows a toast, and Cancel does nothing.
	 */
	private void ChangeTableNumber()
	{
		// Get Service Location
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.LocationDialog_Title);
		alert.setMessage(R.string.LocationDialog_Mes);

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);

		alert.setPositiveButton(R.string.btn_OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (input.getText().toString().trim().length() > 0)
				{
					// Update Settings
					DatabaseAdapter db = new DatabaseAdapter(ExpressActivity.this);
					db.open();

					db.dbUpdateSettingRecord("Express_TableNumber", input.getText().toString().trim());
					db.close();
				}
				else
					ShowMessage("Location is Empty");

			}
		});

		alert.setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Canceled.
			}
		});

		alert.show();
	}
	
	/**
	 * Same timed pattern as ShowEndDialog, with colors only and no texts from settings.
	 */
	public void ShowNotCompleteDialog()
	{
		// Task to show a timed not-complete dialog
		DatabaseAdapter db = new DatabaseAdapter(this);
		// Open database
		db.openForRead();
		nDialog = new Dialog(this);
		nDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nDialog.setContentView(R.layout.not_complete_dialog);
		
		RelativeLayout rl = nDialog.findViewById(R.id.ly_Express_Not_Complete_Dialog);
		rl.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Question_Background_Color")));
		Button btn_Close = nDialog.findViewById(R.id.button1);
		btn_Close.setTextColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Text_Color")));
		btn_Close.setBackgroundColor(Color.parseColor(db.GetColorValue("Express_Button_Send_Background_Color")));
		db.close();
		
		btn_Close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				nDialog.dismiss();
				nDialog = null;
			}
		});
		
		nDialog.show();

		Runnable mRunner = new Runnable()
		{
			public void run()
			{
				if (nDialog != null)
				{
					nDialog.dismiss();
				}
			}
		};

		Handler mHandler = new Handler();
		mHandler.postDelayed(mRunner, 7500);
		
	}

	/**
	 * Sends the three codes, phone, comments and urgency off the main thread with the application
	 * context. It reads the activity fields at run time, so a change made before it starts would
	 * be posted.
	 */
	private class PostIt extends AsyncTask<Void, Void, Void>
	{
		// Post on background
		@Override
		protected Void doInBackground(Void... arg0)
		{
			
			RegAnswers post = new RegAnswers();
			post.RegAnswersValues(getApplicationContext(), Q1_Value, Q2_Value, Q3_Value, Phone_No, Comments, isUrgent);
			return null;
		}
	}

}
