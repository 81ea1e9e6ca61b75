package info.dorritro.trendmake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeTopActivity extends Activity {
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static, so it is shared by every instance of this activity, and each InitSetting call points
	 * it at the newest one. The slider Runnable always moves whichever pager this currently holds.
	 */
	static ViewPager mViewPager;
	private Handler mHandler = new Handler();
	/**
	 * Also the delay before the first automatic advance.
	 */
	final int sliderInterval = 5000; // ミリ秒
	ImageView topMain;
	private Runnable updateSlider;
	Bitmap[] imageBitmapArray;
	String[] topicsTitleArray,topicsPostDateArray,
			 imageIdArray,imageTitleArray,imageContentArray,imageImageArray,imagePostDateArray,imageStartArray,imageEndArray,
			 customerTitleArray,customerContentArray,customerImageArray,customerPostDateArray,customerStartArray,customerEndArray;
	private LayoutInflater inflater = null;
	/**
	 * The length of this array is the page count. Each value picks both the page's top_main
	 * drawable (1 to 3) and its position in the indicator dots.
	 */
	int[] intImageArray = {1,2,3};
	/**
	 * Kept as text; the value is whatever column 1 of the stamp table holds.
	 */
	String stampActivePoint = "0";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_top);														//レイアウト画面のセット
    	InitSetting();
	    ImageButton btn_01 = (ImageButton) findViewById(R.id.top_middle_btn_topics);			//お知らせボタン
	    btn_01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeTopActivity.this, TopicsListActivity.class);
				startActivity(intent);
			}
	    });
	    ImageButton btn_02 = (ImageButton) findViewById(R.id.top_middle_btn_card);				//カード登録ボタン
	    btn_02.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeTopActivity.this, CardListActivity.class);
				startActivity(intent);
			}    	
	    });
	    ImageButton btn_05 = (ImageButton) findViewById(R.id.top_middle_btn_facebook);			//facebookボタン
	    btn_05.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		//アプリを起動せず、webで表示します。
	    		Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", "https://m.facebook.com/example-page/");
				intent.putExtra("active", "1");
				startActivity(intent);
	    	}
	    });
	    ImageButton btn_06 = (ImageButton) findViewById(R.id.top_middle_btn_site);				//ホームページボタン
	    btn_06.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", "http://www.clinic.example/");
				intent.putExtra("active", "0");
				startActivity(intent);
	    	}
	    });	    
	    ImageButton btn_03 = (ImageButton) findViewById(R.id.top_middle_btn_tel);				//電話ボタン
	    btn_03.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		telDialog();
	    	}
	    });
		//プライバシーポリシーボタンのクリックイベント定義
		final TextView privacy_button = (TextView)findViewById(R.id.privacy_link);
		privacy_button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// The shop id from resources is appended as the id query parameter, so each build
				// points to its own shop's policy.
				String privacy_url = "http://app.vendor.example/privacy/?team=3&id=" + getString(R.string.shop_id);
				openWeb(privacy_url);
			}
		});
		//line
	    ImageButton btn_line = (ImageButton) findViewById(R.id.friend_bn_line);					//LINE紹介ボタン
	    btn_line.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
	    		// The confirmation dialog is shown only when the app is installed; otherwise a
	    		// toast appears and nothing else happens.
	    		if(!appInstalledOrNot("jp.naver.line.android")){
	    			Toast.makeText(getApplicationContext(), getString(R.string.not_install_package),                
                            Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(HomeTopActivity.this);
	    		dialog.setTitle(getString(R.string.app_name));
	    		dialog.setMessage(getString(R.string.dialog_message_line));
	    		String btn_ok = getString(R.string.dialog_ok);
	    		String btn_ng = getString(R.string.dialog_ng);
	    		//OKボタンのクリックイベント
	    		dialog.setPositiveButton(btn_ok, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){
	    	        	try {
	    	    			// Message layout: intro line, Android line and URL, then a new line
	    	    			// with the iOS line and URL.
	    	    			String body = getString(R.string.introduction_str) + "\r\n" + getString(R.string.introduction_str_android);
	    	    			body = body + getString(R.string.introduction_url);
		    	        	body = body + "\r\n" + getString(R.string.introduction_str_ios);
		    	        	body = body + getString(R.string.introduction_url_ios);
		    	        	try {
		    	        		// The text becomes part of the URI path below, so it must be
		    	        		// percent-encoded. The "\r\n" breaks are encoded along with the
		    	        		// rest.
		    	        		body = URLEncoder.encode(body, "utf-8"); 
		    	        	} catch (UnsupportedEncodingException e) {}
							// Only used as an installation check. NameNotFoundException jumps to
							// the store fallback without building the message intent.
							getPackageManager().getApplicationInfo("jp.naver.line.android", PackageManager.GET_META_DATA);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							// The share URI is fixed text followed by the encoded message body.
							intent.setData(Uri.parse("line://msg/text/" + body));
		                    startActivity(intent);
						} catch (NameNotFoundException e2) {
							try {
					            // Tries the store app's market: scheme first. If nothing handles
					            // that scheme, the web store page is opened instead.
					            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "jp.naver.line.android")));
						    } catch (android.content.ActivityNotFoundException anfe) {
						        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + "jp.naver.line.android")));
						    }
						}
	    			}
	    		});
	    		//NGボタンのクリックイベント
	    		dialog.setNegativeButton(btn_ng, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){}
	    		});
	    		//ダイアログの作成、表示
	    		AlertDialog alert = dialog.create();
	    		alert.show();
	    	}
	    });
	    ImageButton btn_fb = (ImageButton) findViewById(R.id.friend_bn_facebook);					//facebook紹介ボタン
	    btn_fb.setOnClickListener(new OnClickListener(){
	    	@Override														        
	    	public void onClick(View v) {
	    		if(!appInstalledOrNot("com.facebook.katana")){
	    			Toast.makeText(getApplicationContext(), getString(R.string.not_install_package),                
                            Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(HomeTopActivity.this);
	    		dialog.setTitle(getString(R.string.app_name));
				dialog.setMessage(getString(R.string.dialog_message_facebook));
				String btn_ok = getString(R.string.dialog_ok);
				String btn_ng = getString(R.string.dialog_ng);
				//OKボタンのクリックイベント
				dialog.setPositiveButton(btn_ok, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){
	    	        	String body;
	    	            String packageName = "com.facebook.katana";
	    	        	// Only the introduction URL is sent here, not the intro text lines used by
	    	        	// the other share buttons.
	    	        	body = getString(R.string.introduction_url);
	    	            Intent fb_intent = new Intent(Intent.ACTION_SEND);
	    	            fb_intent.setType("text/plain");
	    	            fb_intent.putExtra(Intent.EXTRA_TEXT, body );
	    	            // setPackage limits ACTION_SEND to that one app. If it cannot receive the
	    	            // intent, startActivity throws ActivityNotFoundException and the store
	    	            // fallback runs.
	    	            fb_intent.setPackage(packageName);
	    	            try {
	    	                //facebookアプリを起動
	    	                startActivity(fb_intent);
	    	            } catch (ActivityNotFoundException e) {
	    	    	        //facebookアプリが入っていない時はマーケットから取得
	    	            	try {
	    	    	            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName)));
	    	    		    } catch (android.content.ActivityNotFoundException anfe) {
	    	    		        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
	    	    		    }
	    	            }
	    			}
	    		});
	    		//NGボタンのクリックイベント
	    		dialog.setNegativeButton(btn_ng, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){}
	    		});
	    		//ダイアログの作成、表示
	    		AlertDialog alert = dialog.create();
	    		alert.show();
	    	}
	    });
	    ImageButton btn_tw = (ImageButton) findViewById(R.id.friend_bn_twitter);					//Twitter紹介ボタン
	    btn_tw.setOnClickListener(new OnClickListener(){
	    	@Override														        
	    	public void onClick(View v) {
	    		if(!appInstalledOrNot("com.twitter.android")){
	    			Toast.makeText(getApplicationContext(), getString(R.string.not_install_package),                
                            Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(HomeTopActivity.this);
	    		dialog.setTitle(getString(R.string.app_name));
				dialog.setMessage(getString(R.string.dialog_message_twitter));
				String btn_ok = getString(R.string.dialog_ok);
				String btn_ng = getString(R.string.dialog_ng);
				//OKボタンのクリックイベント
				dialog.setPositiveButton(btn_ok, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){
				        String body = getString(R.string.introduction_str) + "\r\n" + getString(R.string.introduction_str_android);
						body = body + getString(R.string.introduction_url);
						body = body + "\r\n" + getString(R.string.introduction_str_ios);
						body = body + getString(R.string.introduction_url_ios);
	    	            Intent intent = new Intent(Intent.ACTION_SEND);
				        intent.setType("text/plain");
				        intent.putExtra(Intent.EXTRA_TEXT, body);
				        PackageManager pm = getPackageManager();
				        // Lists every activity that accepts plain-text ACTION_SEND. The first one
				        // whose class name contains "twitter" (case-sensitive) is launched
				        // directly. If none match, the loop ends and nothing is shown to the user.
				        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
				        for (ResolveInfo resolveInfo : activities) {
				            ActivityInfo activityInfo = resolveInfo.activityInfo;
				            //resolveInfo.activityInfo.nameにはアプリ毎の識別名が格納されており、
				            //それをactivity毎に別々に判定することでアプリを特定する事が出来る。
				            if (activityInfo.name.contains("twitter")) {
				                // An explicit component skips the system chooser, so only that
				                // activity receives the text.
				                intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
				                startActivity(intent);
				                break;
				            }
				        }
	    			}
	    		});
	    		//NGボタンのクリックイベント
	    		dialog.setNegativeButton(btn_ng, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){}
	    		});
	    		//ダイアログの作成、表示
	    		AlertDialog alert = dialog.create();
	    		alert.show();
			}
	    });
	    ImageButton btn_mail = (ImageButton) findViewById(R.id.friend_bn_mail);					//メール紹介ボタン
	    btn_mail.setOnClickListener(new OnClickListener(){
	    	@Override														        
	    	public void onClick(View v) {
	    		AlertDialog.Builder dialog = new AlertDialog.Builder(HomeTopActivity.this);
	    		dialog.setTitle(getString(R.string.app_name));
	    		dialog.setMessage(getString(R.string.dialog_message_mail));
	    		String btn_ok = getString(R.string.dialog_ok);
	    		String btn_ng = getString(R.string.dialog_ng);
	    		//OKボタンのクリックイベント
	    		dialog.setPositiveButton(btn_ok, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){
	    	        	String address = "";
	    	        	String subject = getString(R.string.mail_title);
	    	        	String body = getString(R.string.introduction_str) + "\r\n" + getString(R.string.introduction_str_android);
	    	        	body = body + getString(R.string.introduction_url);
	    	        	body = body + "\r\n" + getString(R.string.introduction_str_ios);
	    	        	body = body + getString(R.string.introduction_url_ios);
	    	        	// ACTION_SENDTO with a mailto: URI matches only mail apps. The address is
	    	        	// empty, so the user picks the recipient.
	    	        	Uri uri = Uri.parse("mailto:" + address);
	    	        	Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
	    	        	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    	        	intent.putExtra(Intent.EXTRA_TEXT, body);
	    	        	startActivity(intent);  
	    			}
	    		});
	    		//NGボタンのクリックイベント
	    		dialog.setNegativeButton(btn_ng, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int arg1){}
	    		});
	    		//ダイアログの作成、表示
	    		AlertDialog alert = dialog.create();
	    		alert.show();
	    	}
	    });
	    ImageButton btn_top_tp = (ImageButton) findViewById(R.id.top_footer_btn_topics);			//お知らせボタン
	    btn_top_tp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeTopActivity.this, TopicsListActivity.class);
				startActivity(intent);								
			}
	    });
	    ImageButton btn_top_cd = (ImageButton) findViewById(R.id.top_footer_btn_card);				//カード登録ボタン
	    btn_top_cd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HomeTopActivity.this, CardListActivity.class);
				startActivity(intent);
			}
	    });
	    ImageButton btn_top_sc = (ImageButton) findViewById(R.id.top_footer_btn_site);				//ホームページボタン
	    btn_top_sc.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", "http://www.clinic.example/");
				intent.putExtra("active", "0");
				startActivity(intent);
	    	}
	    });	
    }
    /**
     * Takes a package name. It returns true only when the package manager knows that package.
     * NameNotFoundException is the sole "not installed" signal.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch(PackageManager.NameNotFoundException e )
        {
            app_installed = false;
        }
    return app_installed ;
   }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
        switch (item.getItemId()) {
            case R.id.topics_settings: //Topics
            	intent = new Intent(this, TopicsListActivity.class);
            	startActivity(intent);
                break;
            // Starts a new instance of this same activity on top of the current one, with no
            // intent flags. Back returns to the previous instance.
            case R.id.hometop_settings: //HomeTop
            	intent = new Intent(this, HomeTopActivity.class);
            	startActivity(intent);
                break;
            case R.id.homepage_settings: //HomePage
				intent = new Intent(this, HomePageActivity.class);
				intent.putExtra("url", "http://www.clinic.example/");
				intent.putExtra("active", "0");
				startActivity(intent);
                break;
            case R.id.end_settings: //アプリ終了
        		finish();
                break;
            case R.id.card_settings: //カード一覧
            	intent = new Intent(this, CardListActivity.class);
            	startActivity(intent);
                break;
            default:
                break;
        }
        // The items above are handled, but the superclass result is still returned, so the base
        // class can also react to the selection.
        return super.onOptionsItemSelected(item);
	}
    /**
     * Loads every tblKusumeAhp row of the given type into parallel arrays, oldest _id first. The
     * fields are assigned only after all rows are read. Any exception, including a NULL in one of
     * the read columns (new String(null) throws), leaves the previous arrays untouched.
     */
    private void setArticleArray(int type) {
    		SQLiteDatabase db = null;
    		Cursor cur = null;
    		try {
    			SQLiteDBHelper helper = new SQLiteDBHelper(this);
    			db = helper.getReadableDatabase();
    			List<String> idArrayList = new ArrayList<String>();
    			List<String> titleArrayList = new ArrayList<String>();
    			List<String> contentArrayList = new ArrayList<String>();
    			List<String> urlArrayList = new ArrayList<String>();
    			List<String> imageArrayList = new ArrayList<String>();
    			List<String> postDateArrayList = new ArrayList<String>();
    			List<String> startArrayList = new ArrayList<String>();
    			List<String> endArrayList = new ArrayList<String>();
    			String[] selectionArgs = { String.valueOf(type) };
    			String selection = "type=?";
				cur = db.query("tblKusumeAhp", SQLiteDBHelper.COLUMN_LIST,selection, selectionArgs, null, null,"_id Asc");
    			while (cur.moveToNext()) {
    				// Indexes 2 to 9 refer to positions in SQLiteDBHelper.COLUMN_LIST, not to
    				// table column order. Reordering that list shifts every field read here.
    				idArrayList.add(new String(cur.getString(2)));
    				titleArrayList.add(new String(cur.getString(3)));
    				contentArrayList.add(new String(cur.getString(4)));
    				urlArrayList.add(new String(cur.getString(5)));
    				imageArrayList.add(new String(cur.getString(6)));
    				postDateArrayList.add(new String(cur.getString(7)));
    				startArrayList.add(new String(cur.getString(8)));
    				endArrayList.add(new String(cur.getString(9)));
    			}
    			String[] idArray = idArrayList.toArray(new String[0]);      			
    			String[] titleArray = titleArrayList.toArray(new String[0]);      			
    			String[] contentArray = contentArrayList.toArray(new String[0]);      			
    			String[] urlArray = urlArrayList.toArray(new String[0]);      			
    			String[] imageArray = imageArrayList.toArray(new String[0]);      			
    			String[] postDateArray = postDateArrayList.toArray(new String[0]);      			
    			String[] startArray = startArrayList.toArray(new String[0]);      			
    			String[] endArray = endArrayList.toArray(new String[0]);      			
    			// Type 1 fills only the topics title and date arrays, and the other columns read
    			// for it are dropped. Every other type value writes the image arrays.
    			if(type == 1){
    				topicsTitleArray = titleArray;
    				topicsPostDateArray = postDateArray;
        		}else{
    				imageIdArray = idArray;
        			imageTitleArray = titleArray;
    				imageContentArray = contentArray;
    				imageImageArray = imageArray;
    				imagePostDateArray = postDateArray;
    				imageStartArray = startArray;
    				imageEndArray = endArray;
        		}
    		} catch (Exception error) {
    		} finally {
    			// cur and db are still null if opening or querying failed. The empty catches
    			// absorb that so the finally block never throws.
    			try {
    				cur.close();
    			} catch (Exception e) {
    			}
    			try {
    				db.close();
    			} catch (Exception e) {
    			}
    		}
    }
    /**
     * Same read as setArticleArray, but into the customer arrays for any type. The id and url
     * columns are not kept.
     */
    private void setArticleCustomerArray(int type) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			List<String> titleArrayList = new ArrayList<String>();
			List<String> contentArrayList = new ArrayList<String>();
			List<String> imageArrayList = new ArrayList<String>();
			List<String> postDateArrayList = new ArrayList<String>();
			List<String> startArrayList = new ArrayList<String>();
			List<String> endArrayList = new ArrayList<String>();
			String[] selectionArgs = { String.valueOf(type) };
			String selection = "type=?";
			// No ORDER BY here, so row order is whatever SQLite returns, unlike the "_id Asc" used
			// in setArticleArray.
			cur = db.query("tblKusumeAhp", SQLiteDBHelper.COLUMN_LIST,selection, selectionArgs, null, null, null);
			while (cur.moveToNext()) {
				titleArrayList.add(new String(cur.getString(3)));
				contentArrayList.add(new String(cur.getString(4)));
				imageArrayList.add(new String(cur.getString(6)));
				postDateArrayList.add(new String(cur.getString(7)));
				startArrayList.add(new String(cur.getString(8)));
				endArrayList.add(new String(cur.getString(9)));
			}
			String[] titleArray = titleArrayList.toArray(new String[0]);      			
			String[] contentArray = contentArrayList.toArray(new String[0]);      			
			String[] imageArray = imageArrayList.toArray(new String[0]);      			
			String[] postDateArray = postDateArrayList.toArray(new String[0]);      			
			String[] startArray = startArrayList.toArray(new String[0]);      			
			String[] endArray = endArrayList.toArray(new String[0]);      		
			customerTitleArray = titleArray;
			customerContentArray = contentArray;
			customerImageArray = imageArray;
			customerPostDateArray = postDateArray;
			customerStartArray = startArray;
			customerEndArray = endArray;
		} catch (Exception error) {
		} finally {
			try {
				cur.close();
			} catch (Exception e) {
			}
			try {
				db.close();
			} catch (Exception e) {
			}
		}
    }
    /**
     * Decodes a bitmap from a file in the app's private storage. The name is passed to
     * openFileInput, so it must be a bare file name with no path separators.
     */
    public final static Bitmap loadBitmapLocalStorage(String file, Context con) throws IOException, FileNotFoundException {
	    BufferedInputStream bis = null;
	    try {
	        bis = new BufferedInputStream(con.openFileInput(file));
	        return BitmapFactory.decodeStream(bis);
	    } finally {
	        // If openFileInput threw, bis is still null. Swallowing the close failure lets the
	        // original exception reach the caller.
	        try {
	            bis.close();
	        } catch (Exception e) {
	        }
	    }
	}    
	/**
	 * Starts the auto-advance loop. The first page change comes one sliderInterval after this
	 * call. After that the Runnable reposts itself, so the loop only stops when updateSlider is
	 * removed from mHandler, as onStop does.
	 */
	private void setAutoSlider() {
		//オートスライダー
		updateSlider = new Runnable() {
			public void run() {
				int page = intImageArray.length;
				int nextPage = mViewPager.getCurrentItem() + 1;
				// Wraps past the last page back to the first. For example, with 3 pages and
				// current item 2, nextPage is 3, which is >= 3, so it becomes 0.
				if (nextPage >= page) nextPage = 0;
				mViewPager.setCurrentItem(nextPage,true);
				// Reposting from inside run() keeps exactly one pending callback per loop. Calling
				// setAutoSlider a second time without removeCallbacks would start a second,
				// independent loop.
				mHandler.postDelayed(this, sliderInterval);
		    }
		};
		//スライダーの動きと間隔を設定
		mHandler.postDelayed(updateSlider,sliderInterval);
		// The pager has no public way to change its scroller, so the private field "mScroller" is
		// replaced through reflection. If the field is missing or cannot be set, the exception is
		// swallowed and the pager keeps its default scroller and animation speed. The slider
		// itself was already posted above, so it still runs.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			AccelerateInterpolator interpolator = new AccelerateInterpolator();
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(),interpolator);
			field.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	/**
	 * Releases the slider state when the screen leaves view. The last instantiated page's image is
	 * cleared, every loaded bitmap is recycled, and the slider callback is removed. A recycled
	 * bitmap must not be drawn again, so the array is nulled straight afterwards.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacks(updateSlider);
		try{
			topMain.setImageDrawable(null);
			topMain = null;
			if(imageBitmapArray.length > 0){
				for(int i=0;i<imageBitmapArray.length;i++){
					imageBitmapArray[i].recycle();
				}
			}
			imageBitmapArray = null;
		}catch(Exception e){}
	}
	/**
	 * Reads tblKusumeAhpStampPoint into stampActivePoint. With no rows, or on any error, the field
	 * keeps its current value, initially "0".
	 */
	private void setStampActivePoint(){
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			String selection = "";
			String[] selectionArgs = null;
			// An empty selection with null arguments adds no WHERE clause, so every row is read.
			cur = db.query("tblKusumeAhpStampPoint", SQLiteDBHelper.COLUMN_LIST_STAMP_POINT, selection, selectionArgs, null, null, null);
			while (cur.moveToNext()) {
				// Each row overwrites the last, so only the final row's column 1 is kept.
				stampActivePoint = new String(cur.getString(1));
			}
		} catch (Exception error) {
		} finally {
			try {
				cur.close();
			} catch (Exception e) {
			}
			try {
				db.close();
			} catch (Exception e) {
			}
		}		
	}
	/**
	 * onCreate does not run again when returning from another screen, so the arrays, bitmaps and
	 * adapter released or left stale by onStop are rebuilt here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
    	InitSetting();
	}
    /**
     * Refreshes the unread badge in the footer. Type 1 rows are loaded, then every topic without a
     * read flag is counted. The icon and count label are shown only when the count is above zero.
     * If loading failed and topicsTitleArray is null, the count is 0 and both are hidden.
     */
    private void TopicsInfoSetting () { 
    	//ローカルDBからデータを取得 type=1:お知らせ、type=2:その他
		this.setArticleArray(1);
		Integer infoNum = 0;
		if(topicsTitleArray != null){
			infoNum = topicsTitleArray.length;							//データ件数
		}
		SharedPreferences sp = getSharedPreferences("read_info", MODE_PRIVATE);
		ImageView newIcon = (ImageView) findViewById(R.id.footer_topics_newicon);
		TextView topics_new_cnt_label = (TextView) findViewById(R.id.footer_topics_new_cnt_label);
		int	infoNoRead = 0;
		for(int i = 0;i < infoNum;i++){
			// A topic counts as read when "read_info" holds true under its title and post date
			// joined with no separator. The key changes if either field changes, so an edited
			// title or date shows as unread again. A missing key defaults to false, meaning
			// unread.
			if(!sp.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false)){ 
				infoNoRead++;
			}
		}
		if(infoNoRead > 0){
			newIcon.setVisibility(View.VISIBLE);
	    	topics_new_cnt_label.setVisibility(View.VISIBLE);
	    	topics_new_cnt_label.setText(String.valueOf(infoNoRead));
		}else{
			newIcon.setVisibility(View.GONE);
	    	topics_new_cnt_label.setVisibility(View.GONE);
		}
    }
    /**
     * Rebuilds the whole screen state: the topics badge, the type-2 arrays, their bitmaps, and a
     * brand-new pager adapter, whose auto slider it starts. It runs from onCreate and again from
     * onRestart, so the slider images and the slider come back after onStop has released them.
     */
    private void InitSetting () {
    	this.TopicsInfoSetting();
    	
    	//ローカルDBからデータを取得 type=1:お知らせ、type=2:その他
		this.setArticleArray(2);
		Integer topNum = 0;
		// The arrays are null only when no type-2 read has ever succeeded. Zero matching rows give
		// an empty array, so no toast appears and topNum stays 0.
		if(imageTitleArray == null){
			Toast.makeText(this, getString(R.string.no_topics_message),Toast.LENGTH_LONG).show(); 
		}else{
			topNum = imageTitleArray.length;							//データ件数
		}
		try{
			List<Bitmap> arrayList = new ArrayList<Bitmap>();
			for(int i = 0;i < topNum;i++){
				// Rows whose image column is empty or holds the literal text "null" get no bitmap.
				// So imageBitmapArray can be shorter than imageTitleArray, and its indexes do not
				// line up with the other image arrays.
				if(!imageImageArray[i].equals("null") && imageImageArray[i].length() != 0){
					// Bitmaps are read from the app's private files directory under the row id
					// plus ".png". The first failure in this loop abandons the rest, and
					// imageBitmapArray keeps its previous value.
					arrayList.add(loadBitmapLocalStorage(imageIdArray[i] + ".png", this));				//アプリの既定フォルダーから画像を取得します。
				}
			}
			imageBitmapArray = arrayList.toArray(new Bitmap[0]);
		}catch(Exception e){}
		// A new adapter on every call replaces the old pages. This is what re-creates topMain
		// after onStop set it to null.
		mSectionsPagerAdapter = new SectionsPagerAdapter(this);
		mSectionsPagerAdapter.setPagerTotal(intImageArray.length);
		mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        setAutoSlider();
    }
    /**
     * Adapter for the top slider. Each page is a freshly inflated home_top_page layout, and that
     * layout object is also the key returned to the pager.
     */
    public class SectionsPagerAdapter extends PagerAdapter {				//pager設定用クラス
    	/**
    	 * Default count before setPagerTotal. InitSetting always overwrites it with
    	 * intImageArray.length. A count larger than intImageArray would index past it in
    	 * instantiateItem.
    	 */
    	private Integer pagerTotal = 10;
    	public SectionsPagerAdapter(Context context) {						//pagerコンテキストの設定
			// Stores the inflater in the outer activity's field, not in the adapter. Every adapter
			// created by InitSetting replaces it.
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	public void setPagerTotal(Integer num) {
    		pagerTotal = num;
    	}
		@Override
		public int getCount() {											//pager件数
			return pagerTotal;
		}		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as the key object.
			return view.equals(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			//画像の配置を行います。インフレータを使って各ページを生成します。
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.home_top_page, null);
			container.addView(layout);
			// The page's value comes from intImageArray, not from position itself. So position
			// must stay below intImageArray.length, which holds only while getCount returns that
			// length (see setPagerTotal in InitSetting).
			Integer pagerMatrix = intImageArray[position];
			Integer pagerSize = intImageArray.length;
			// topMain is a single activity field, so it ends up holding the ImageView of whichever
			// page was instantiated last. The pager also builds neighbouring pages, so this is not
			// necessarily the visible one. onStop clears only this view.
			topMain = (ImageView)layout.findViewById(R.id.top_main);
			if(intImageArray != null){
				// Only values 1 to 3 have a drawable. Any other value leaves whatever image
				// home_top_page defines.
				if(pagerMatrix == 1){
					topMain.setImageResource(R.drawable.top_main_01);
				}else if(pagerMatrix == 2){
					topMain.setImageResource(R.drawable.top_main_02);
				}else if(pagerMatrix == 3){
					topMain.setImageResource(R.drawable.top_main_03);
				}
			}
			ImageView pager_ctl_01 = (ImageView)layout.findViewById(R.id.top_main_ctl_01);
			ImageView pager_ctl_02 = (ImageView)layout.findViewById(R.id.top_main_ctl_02);
			ImageView pager_ctl_03 = (ImageView)layout.findViewById(R.id.top_main_ctl_03);
			ImageView pager_ctl_04 = (ImageView)layout.findViewById(R.id.top_main_ctl_04);
			ImageView pager_ctl_05 = (ImageView)layout.findViewById(R.id.top_main_ctl_05);
			ImageView pager_ctl_06 = (ImageView)layout.findViewById(R.id.top_main_ctl_06);
			ImageView pager_ctl_07 = (ImageView)layout.findViewById(R.id.top_main_ctl_07);
			ImageView pager_ctl_08 = (ImageView)layout.findViewById(R.id.top_main_ctl_08);
			ImageView pager_ctl_09 = (ImageView)layout.findViewById(R.id.top_main_ctl_09);
			ImageView pager_ctl_10 = (ImageView)layout.findViewById(R.id.top_main_ctl_10);
			// Indicator dots use ten fixed slots, centred on slot 6. For N pages the first used
			// slot is 6 - N/2 (integer division), and the active slot is that plus pagerMatrix -
			// 1. Example: 3 pages starts at slot 5; page value 2 marks slot 6 active and slots 5
			// and 7 passive. Slots outside the used range keep their layout image. With one page
			// no slot is touched. The final else in each size marks the last used slot active.
			if(pagerSize == 1){
			}else if(pagerSize == 2){
				if(pagerMatrix == 1){
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 3){
				if(pagerMatrix == 1){
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 4){
				if(pagerMatrix == 1){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 5){
				if(pagerMatrix == 1){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 4){
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 6){
				if(pagerMatrix == 1){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 4){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 5){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 7){
				if(pagerMatrix == 1){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 4){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 5){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 6){
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 8){
				if(pagerMatrix == 1){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 4){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 5){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 6){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 7){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 9){
				if(pagerMatrix == 1){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 4){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 5){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 6){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 7){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 8){
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_active);
				}
			}else if(pagerSize == 10){
				if(pagerMatrix == 1){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 2){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 3){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 4){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 5){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 6){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 7){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 8){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else if(pagerMatrix == 9){
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_active);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_passive);
				}else{
					pager_ctl_01.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_02.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_03.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_04.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_05.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_06.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_07.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_08.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_09.setImageResource(R.drawable.top_ctl_passive);
					pager_ctl_10.setImageResource(R.drawable.top_ctl_active);
				}
			}
			return layout;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);	
		}
    }
	/**
	 * Shows the phone number and a prompt. OK opens the dialer; the negative button only closes
	 * the dialog.
	 */
	private void telDialog() {																//ダイアログ
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getString(R.string.app_name));
		alertDlg.setMessage(getString(R.string.tel_no_str) + "\n" + getString(R.string.dialog_message_tell));
		String btn_ok = getString(R.string.dialog_ok);
		String btn_ng = getString(R.string.dialog_ng);
		//OKボタンのクリックイベント
		alertDlg.setPositiveButton(btn_ok,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				Uri uri = Uri.parse("tel:" + getString(R.string.tel_no));
				// ACTION_DIAL only opens the dialer with the number filled in. The user still has
				// to place the call, so no call permission is involved.
				Intent intent = new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);
			}
		});
		//NGボタンのクリックイベント
		alertDlg.setNegativeButton(btn_ng,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){}
		});
		AlertDialog alert = alertDlg.create();
		alert.show();
	}
	/**
	 * Confirms, then shows the address from R.string.address in a map app. If the maps package is
	 * not installed, its store page opens instead.
	 */
	private void accessDialog() {															//ダイアログ
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getString(R.string.app_name));
		alertDlg.setMessage(getString(R.string.dialog_message_map));
			String btn_ok = getString(R.string.dialog_ok);
			String btn_ng = getString(R.string.dialog_ng);
			//OKボタンのクリックイベント
			alertDlg.setPositiveButton(btn_ok,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					try {
			            String address = getString(R.string.address);
						getPackageManager().getApplicationInfo("com.google.android.apps.maps", PackageManager.GET_META_DATA);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// A 0,0 centre with a q= parameter asks the map app to search for the
						// query text rather than show a coordinate.
						intent.setData(Uri.parse("geo:0,0?q="+address));
			            startActivity(intent);
			        } catch (NameNotFoundException e) {
			            try {
				            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.google.android.apps.maps")));
					    } catch (android.content.ActivityNotFoundException anfe) {
					        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.maps")));
					    }
			        }
				}
			});
			//NGボタンのクリックイベント
			alertDlg.setNegativeButton(btn_ng,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){}
			});
			AlertDialog alert = alertDlg.create();
			alert.show();
	}
	/**
	 * Asks for confirmation, then hands the URL to whatever app handles ACTION_VIEW, outside this
	 * app. The parameter is final so the click listener can capture it.
	 */
	private void openWeb(final String url) {															//ダイアログ
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getString(R.string.app_name));
		alertDlg.setMessage(getString(R.string.dialog_message_web));
			String btn_ok = getString(R.string.dialog_ok);
			String btn_ng = getString(R.string.dialog_ng);
			//OKボタンのクリックイベント
			alertDlg.setPositiveButton(btn_ok,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
			});
			//NGボタンのクリックイベント
			alertDlg.setNegativeButton(btn_ng,new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){}
			});
			AlertDialog alert = alertDlg.create();
			alert.show();
	}
	/**
	 * Scroller that forces one fixed scroll duration. It only takes effect once setAutoSlider has
	 * placed it into the pager's private "mScroller" field.
	 */
	private class FixedSpeedScroller extends Scroller {
		private static final int mDuration = 300;
		public FixedSpeedScroller(Context context) {
			super(context);
		}
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		/**
		 * The duration argument is ignored. Every page change, whether from a swipe settle or from
		 * setCurrentItem(…, true), animates in mDuration (300 ms), so the auto slider's transition
		 * does not depend on distance.
		 */
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}
