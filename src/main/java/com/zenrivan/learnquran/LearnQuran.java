package com.zenrivan.learnquran;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.belnorio.android.ui.Helper;
import com.belnorio.android.util.LocalPersistence;
import com.belnorio.pref.PrefrenceHelper;
import com.zenrivan.learnquran.util.Log;
import com.zenrivan.learnquran.util.UQAUtil;
import com.zenrivan.lqbase.DDPlist;
import com.zenrivan.lqbase.XMLReader;
import com.zenrivan.learnquran.domain.Course;
import com.zenrivan.learnquran.domain.Lesson;
import com.zenrivan.learnquran.domain.User;

import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notice;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Main Application class Keep application scoped resources here. Implements
 * Constants to load static resources 
 * 
 * Gets called before any Android component created.
 */
public class LearnQuran extends Application  implements CONSTANT{

	/**
	 * The application instance, set in onCreate.
	 */
	public static LearnQuran appContext;
	
	/**
	 * PORT and dec_flag are public mutable statics. dec_flag is volatile so that a write from one
	 * thread is seen by others.
	 */
	public static int PORT=4031;
	public static volatile boolean dec_flag = false;

	/** Extra logging of the later screens; off in this build. */
	public static final boolean DEV_MODE = false;

	/**
	 * The signed-in user, read back from local storage at start; its course list is the loaded
	 * course list, so the course codes of VideoCourses index it.
	 */
	public static User user;
	private static final String USER_STORE_FILE_NAME = "UQA.USER";

	/** The course chosen on the home or course screens. */
	public static int getCurrentCourseIndex() {
		return PrefrenceHelper.getINSTANCE(appContext).getCurrentCourseIndex();
	}

	/** Saves the user, so that a later start reads it back. */
	public static void updateStorage(User user) {
		LocalPersistence.writeObjectToFile(appContext, user, USER_STORE_FILE_NAME);
	}

	/** Saves the user after a refused sign-in or a payment; the same store as updateStorage. */
	public static void updateStorage2(User user) {
		updateStorage(user);
	}
	
	/**
	 * The main list containing complete course data
	 * List of Course, which contains list of lessons, each lesson contains list of videos
	 */
	private static  CopyOnWriteArrayList<Course> courses;

	/**
	 * Lazily reloads the courses if they were cleared. If loading fails, the error is only printed
	 * and the result may still be null or partly filled.
	 */
	public static List<Course> getCourses(){
		
		if(courses==null){
			try {
				appContext.loadCoursesNew();
			} catch ( Exception e) {
				e.printStackTrace();
			}			
		}
		
		return courses;
	}

	
	
	/**
	 * Tries to relaunch (only) HomeActivity
	 * Done after a crash
	 * @param context Just the application context
	 */
	public static void restart(Context context){
		Helper.toast(appContext,  appContext.getString(R.string.memory_full_restarting_));
		Intent intent = new Intent(appContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launch is booked through AlarmManager one second ahead, because System.exit below
        // kills this process before it could start anything itself.
        PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, intent, 0 );

        AlarmManager mgr = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        mgr.set( AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent );

        System.exit(2);
	}
	
	/**
	 * Relaunches the app's launch activity without exiting the process.
	 * Takes app context, instead of incoming, just to keep the signature same. 
	 * 
	 * @param context just application context
	 * @param flag put whatever to call this method
	 */
	public static void restart(Context context, boolean flag){
		// The context argument is ignored. The static application instance is always used.
		Log.e(appContext, LearnQuran.class.getName(), "restart attempt");
		
	    Intent intent = appContext.getPackageManager()
	                             .getLaunchIntentForPackage( appContext.getPackageName() );
	    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
	    appContext.startActivity(intent);
		
	    System.gc();
	}

	public static void setCourses( CopyOnWriteArrayList<Course> courses) {
		LearnQuran.courses = courses;
	}
	
    /*
     * Remove any static resources
     */
    private void cleanup(){
    	courses=null;
    }
    
	/**
	 * call it from main entry
	 */
	@SuppressWarnings("unused")
	private void handleUncaughtException() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {

				Log.e(LearnQuran.this.getApplicationContext(), this.getClass().getName(), "Caught " + e
						+ " in " + thread);

				// Only these four error types cause a restart. Anything else is rethrown wrapped
				// in a RuntimeException.
				if (e instanceof OutOfMemoryError || e instanceof StackOverflowError
						|| e instanceof IllegalStateException || e instanceof NullPointerException) {
					Log.e(LearnQuran.this.getApplicationContext(), this.getClass().getName(),
							"Restart signal");

					Helper.toast(LearnQuran.this.getBaseContext(),  getString(R.string.memory_full_restarting_));
					GoogleAnalytics.getInstance(LearnQuran.this.getApplicationContext()).getTracker("UA-00000000-0");
				    GoogleAnalytics.getInstance(LearnQuran.this.getApplicationContext()).getDefaultTracker()
				    .send(MapBuilder.createException(e.toString(),true).build());
				 
					restart(LearnQuran.this.getApplicationContext());
				} else {
					throw new RuntimeException(e);
				}

			}
		});
	}

	 
	
	/**
	 * Loads courses from the XML assets and links each lesson to its course.
	 */
	private void loadCoursesNew() throws  Exception{
		Log.e(appContext, LearnQuran.class.getName(), "MAKEUP NEW COURSE");
		
		// The field is assigned before parsing, so a failure partway leaves a partial list that
		// getCourses will not reload.
		courses = new CopyOnWriteArrayList<Course>();
		String [] xmls = {"c1.xml", "c2.xml", "c3.xml"};
		for(int i=0; i<xmls.length;i++ ){
			Course c = XMLReader.readXML(this.getAssets().open(xmls[i]));
			// The title comes from courseTitle at the same index, so xmls and courseTitle must
			// stay in the same order.
			c.setTitle(CONSTANT.courseTitle[i]);
			courses.add(c);
		}
		CopyOnWriteArrayList<Course> list = new CopyOnWriteArrayList<Course>();
		Log.e(appContext, "NL", "loaded "+ courses.size() + " courses");
		
		// A second pass sets each lesson's back-reference to its course and copies the lessons
		// into a new ArrayList.
		for(Iterator<Course> itc = courses.iterator(); itc.hasNext();){
			Course c = itc.next();
			List<Lesson> lessons = new ArrayList<Lesson>();
			Log.e(appContext, "NL", "loaded "+ c.getLessons().size() + " lessons");
			
			for(Iterator<Lesson> itl = c.getLessons().iterator(); itl.hasNext();){
				Lesson l = itl.next();
				l.setCourse(c);
				lessons.add(l);
			}
			c.setLessons(lessons);
			list.add(c);
		}		
		courses=list;
		
	}
	/**
	 * Loads courses from property list @see {@link CONSTANT} for list of files
	 * 
	 */
	private void loadCourses() throws IOException {
		Log.e(appContext, LearnQuran.class.getName(), "MAKEUP COURSE");
		new DDPlist();

		courses = new CopyOnWriteArrayList<Course>();

		// Older plist loader, kept as an alternative. onCreate and getCourses use loadCoursesNew.
		for (String fn : plistFiles) {
			Log.e(appContext, LearnQuran.class.getName(), "Opening " + fn);
			courses.add(DDPlist.buildCourse(new Course(), appContext.getAssets().open(fn)));
			Log.e(appContext, LearnQuran.class.getName(), "ADDED : " + courses.size());
		}
		
		//makup LessonProgress
		courses = makeupCourses(courses);
		
		Log.e(appContext, LearnQuran.class.getName(), "DONE");
	}
	
	
	/**
	 * Runs the course makeup in UQAUtil and logs the time it took
	 */
	private CopyOnWriteArrayList<Course> makeupCourses(CopyOnWriteArrayList<Course> courses) {
		long time = System.currentTimeMillis();
		CopyOnWriteArrayList<Course> val = UQAUtil.makeupCourses(courses);
		
		Log.e(this, this.getClass().getName(), "Course makeup : "+(System.currentTimeMillis()-time));
		return val;
	}
	
	
	@Override
	public void onCreate() {
		Log.e(null, "Splash", System.currentTimeMillis() + " oncreate LQ" );
		
		long time = System.currentTimeMillis();
		super.onCreate();
		
		// appContext must be set before init(), because the loaders and getCourses reach resources
		// through it.
		appContext = this;

		PrefrenceHelper prefs = PrefrenceHelper.getINSTANCE(appContext);
		
		Log.e(this, this.getClass().getName(), "App launched");
		
		//piracy check
		if(prefs.getCurrentDateStamp() < System.currentTimeMillis()){
			prefs.setCurrentDateStamp(System.currentTimeMillis());
		}else{
			Log.e(appContext, LearnQuran.class.getName(), "User changed the date, piracy");
		}
		init();
		user = (User) LocalPersistence.readObjectFromFile(appContext, USER_STORE_FILE_NAME);
		if (user == null) {
			user = new User();
		}
		user.setCourses(getCourses());
		// the libraries the app ships, as the notices file names them, for the about screen's licenses
		if (licesnses.isEmpty()) {
			try {
				for (Notice n : NoticesXmlParser.parse(getResources().openRawResource(R.raw.mynotices)).getNotices())
					licesnses.add(new BasicNameValuePair(n.getName(), n.getLicense().getName()));
			} catch (Exception e) {
				Log.ex(this, LearnQuran.class.getName(), "Unable to read the notices", e);
			}
		}

	
		Log.e(this, this.getClass().getName(), "App load sequence complete in " + (System.currentTimeMillis() - time));

		Log.e(null, "Splash", System.currentTimeMillis() + " oncreate LQ end" );
	}

	@Override
	public void onTerminate() {
		cleanup();
		super.onTerminate();
	}

	/**
	 * Change app locale to the given language.
	 * 
	 * @param force
	 *            if true will fetch system default
	 */
	public static void refreshLocale(boolean force, String lang) {

		// When force is true, lang is ignored and the system locale is used. A null lang would
		// throw before force is checked.
		Locale locale = new Locale(lang);
		if (force) {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		updateLocale(locale);
	}

	public static void updateLocale(Locale locale) {
		if (locale != null) {
			Locale.setDefault(locale);
			// Changing the shared Configuration in place affects resources for the whole app, not
			// just one activity.
			Configuration config = appContext.getResources().getConfiguration();
			config.locale = locale;
			appContext.getResources().updateConfiguration(config, appContext.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Called in onResume
	 */
	public static void updateLocale() {
		updateLocale(new Locale(PrefrenceHelper.getINSTANCE(appContext).getDefaultLang()));
	}
	

	/*
	 * load all the static content.
	 */
	public static void init(){
		try {
			appContext.loadCoursesNew();
			Log.e(appContext, LearnQuran.class.getName(),"Load Courses Complete");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(appContext, LearnQuran.class.getName(),"Load Courses failed "+ e.toString());
		}
	}

}
