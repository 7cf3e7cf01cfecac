/*
 * Shows the lesson selected through the stored course and lesson indexes, with its progress as a
 * bar and a percentage and tabs for its content. If the stored course index is negative, the
 * activity finishes at once. The menu shares a per-course message, opens settings, or, after
 * confirmation, cancels all queued downloads in DownloadIntentService. A RateMeMaybe prompt is set
 * up only while the stored rating is 0; a positive or negative answer saves 1 or -1, which stops
 * later prompts. The progress views live in static fields that onCreate fills, so
 * setLessonProgress relies on onCreate having reached them.
 */
package com.zenrivan.learnquran;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.analytics.tracking.android.EasyTracker;
import com.kopfgeldjaeger.ratememaybe.RateMeMaybe;
import com.belnorio.android.ui.Helper;
import com.belnorio.downlaodservice.DownloadIntentService;
import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.util.Log;
import com.zenrivan.learnquran.util.UQAUtil;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;

import java.util.ArrayList;

public class LessonActivity extends SherlockFragmentActivity implements LessonProgressListner, CONSTANT, RateMeMaybe.OnRMMUserChoiceListener{

	/**
	 * Points to the most recently created instance.
	 */
	private static LessonActivity self;

	public static final String VIDEO_FRAGMENT="VIDEO_FRAGMENT";
	private FragmentTabHost tabHost;

	private PrefrenceHelper prefrenceHelper;

	/**
	 * Static, so each onCreate replaces it and progress updates go to the latest instance's view.
	 */
	private static  TextView lessonProgressText;

	private static  ProgressBar lessonProgressBar;

	private Menu menu;
	/**
	 * shake animation
	 */
	private Animation shakeAnimation;


	public void vw2Clicked(View view) {
		Lesson lesson = (Lesson) view.getTag(R.string.TAG_LESSON);
		// The index tag must hold an Integer; the cast and unboxing fail on any other value or on
		// null.
		int vid = (Integer) view.getTag(R.string.TAG_LESSON_INDEX);
		
		UQAUtil.askAndPlayVideo(this, lesson, vid);
		// After playback is requested, the video pager is asked to refresh its status.
		updateStatus();
	}

	// intentionally does nothing
	public static void setProgress(Integer progress) {
	
	}
	
	
	public void updateStatus(){
		VideoPagerActivity.requestUpdate();
	}
	
	

	/*
	 * Prepares lesson tab setup and tab widgets
	 */
	private void setTabs() {
		addTab(getString(R.string.video), R.drawable.tab_vid, VideoPagerActivity.class);
		
		int cid = prefrenceHelper.getCurrentCourseIndex();
		// For example, a stored index of CRQ or C100 gives the video tab only; any other course
		// also gets vocabulary.
		if(!(cid==CRQ || cid==C100))
			addTab(getString(R.string.vocabulary), R.drawable.tab_vocab, VocabularyPagerActivity.class);

	}

	/**
	 * Adds a tab with a custom indicator view
	 * 
	 * @param labelId
	 */
	private void addTab(String labelId, int drawableId, Class<?> targetClass) {
		// Inflated without attaching, because the tab host attaches the indicator itself when the
		// tab is added.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		tabHost.addTab(tabHost.newTabSpec("tab" + labelId).setIndicator(tabIndicator), targetClass, null);
	}

	
	private Intent getShareIntent(int msg){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getString(msg));		
		
		return share;
	}

	@Override
	public void handleNegative() {
		prefrenceHelper.setRate(-1);

	}

	@Override
	public void handleNeutral() {
		prefrenceHelper.setRate(0);

	}

	@Override
	public void handlePositive() {
		prefrenceHelper.setRate(1);

	}

	public void initRatemeMaybe(){
		Log.e(this, this.getClass().getName(),"initRatemeMaybe");
		// A neutral answer keeps 0, so the prompt can come back; -1 or 1 suppresses it for good.
		if(prefrenceHelper.getRate()==0){
			RateMeMaybe rmm = new RateMeMaybe(LessonActivity.this);
			
			rmm.setPromptMinimums(10, 8, 30, 15);
			rmm.setRunWithoutPlayStore(true);
			rmm.setAdditionalListener(this);
			
			// The %totalLaunchCount% token stays literal in the text so that RateMeMaybe can fill
			// in the count.
			rmm.setDialogMessage(getString(R.string.you_really_seem_to_like_learn_quran_)+ getString(R.string.since_you_have_already_used_it_)+"%totalLaunchCount%"+ getString(R.string._times_)+ getString(R.string.it_would_be_great_if_you_took_a_moment_to_rate_it_));
			rmm.setDialogTitle(getString(R.string.rate_this_app));
			rmm.setPositiveBtn(getString(R.string.yes));
			rmm.setIcon(R.drawable.ic_launcher);
			rmm.run();
			Log.e(this, this.getClass().getName(),"rmm run");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so that the slide-in animation replaces the default entry
		// transition; onBackPressed plays the mirror animation on exit.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		super.onCreate(savedInstanceState);
		self = this;

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		prefrenceHelper = PrefrenceHelper.getINSTANCE(this);
		int cc = prefrenceHelper.getCurrentCourseIndex();
		
		// A negative index means no course is selected, and the lesson lookups below would have
		// nothing to index.
		if(cc>-1){
			
			if(prefrenceHelper.getTutorial()){
				Helper.toast(this, getString(R.string.swipe_left_and_right_to_get_quick_access_to_course));
			}
			
			ActionBar act = getSupportActionBar();
			if (act != null)
				act.setDisplayHomeAsUpEnabled(true);
	
			setContentView(R.layout.activity_lesson);
	
			// setup tab host
			tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
	
			//LessonProgress bar
			lessonProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
			lessonProgressText = (TextView) findViewById(R.id.LessonProgress);
			
			// The course index also selects the title, so it must be within courseTitle.
			setTitle(courseTitle[cc]);	

			// The lessons are copied into an ArrayList so they can be looked up by the stored
			// lesson index; an index past the end throws.
			Lesson l = new ArrayList<Lesson>( LearnQuran.getCourses().get(prefrenceHelper.getCurrentCourseIndex()).getLessons()).get(prefrenceHelper.getCurrentLessonIndex());		
			Log.e(getApplicationContext(), LessonActivity.class.getName(), "Lesson Selected : "+l);
			
			//LessonProgress
			setLessonProgress(l.getLessonProgress());
		
			
			//commit tabs
			setTabs();
			
			
			initRatemeMaybe();
		}else {
			finish();
		}
	}


	/*
	 * Inflates the lesson menu and sets the share intent
	 * 
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.lesson, menu);
		this.menu=menu;
		
		MenuItem share_menu = menu.findItem(R.id.action_share);		
		ShareActionProvider mshareActionProvider = (ShareActionProvider) share_menu.getActionProvider();
		
		int cc = prefrenceHelper.getCurrentCourseIndex();
		//Set a share Intent
		if(cc>-1 && mshareActionProvider!=null)
		mshareActionProvider.setShareIntent(getShareIntent(msgs[cc]));
		
		return true;
	}

	private void updateMenu() {
		if(menu!=null){
			
			MenuItem stopdown = menu.findItem(R.id.download);
			// The download item is visible only while the service reports an active download.
			stopdown.setVisible(DownloadIntentService.isDownloading());
		}
	}

	@Override
	protected void onDestroy() {
		shakeAnimation = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Sharing is handled by the ShareActionProvider, so this branch has nothing to do.
		if (itemId == R.id.action_share) {
		
		} else if (itemId == R.id.action_sett) {
			Helper.switchActivity(this, AboutActivity.class, false, null);
		} else if(itemId == R.id.download){
			// With an empty queue there is nothing to cancel, so only a toast is shown; otherwise
			// the user must confirm first.
			if(DownloadIntentService.isEmptyQueue()){
				Helper.toast(this, getString(R.string.no_ongoing_download_found));
			}else{
				//ask before stopping all downloads
			
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("");
				b.setMessage(R.string.are_you_sure_to_cancel_all_ongoing_downloads_);
				b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadIntentService.requestStop();
						
						Helper.showAlertDialog(LessonActivity.this, "", getString(R.string.all_downloads_are_cancelled), true);
					}
				});
				
				b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				b.create().show();
			}
		}
		else {
			// Any other item, including home/up, behaves like back.
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	public void onStatusClick(View view) {
		// The tapped view's tag must be set, or toString throws.
		Helper.showAlertDialog(this, "", view.getTag().toString(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}


	//change LessonProgress
	@Override
	public void setLessonProgress(int progress) {
		// Uses the static views from onCreate; they stay unset if onCreate finished early, when no
		// course was chosen.
		lessonProgressBar.setProgress(progress);
		lessonProgressText.setText(progress+"%");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the saved default language on each resume, so a locale change made on another
		// screen shows up here.
		LearnQuran.updateLocale();
	}
	
	
}
