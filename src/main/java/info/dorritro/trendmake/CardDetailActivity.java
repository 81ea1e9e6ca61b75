package info.dorritro.trendmake;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends Activity {
    LinearLayout cardLayout;
    LinearLayout cardMidashi;
    LinearLayout articleLayout;
    int layout_width;
    int layout_height;
    int card_width;
    int card_height;

	private Bitmap img;
	boolean imgZoomFlag = false;
	
	String card_id;
	String card_img_path;
	ImageView enlargedImg;
	private Bitmap enlarged_img;
	ImageView topAttachedImg;
	String name;
	String[] topicsTitleArray;
	String[] topicsPostDateArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.card_detail);
        TopicsInfoSetting();
		
		ImageButton btnHome = (ImageButton)findViewById(R.id.top_footer_btn_home);
		btnHome.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
				Intent intent = new Intent(CardDetailActivity.this, HomeTopActivity.class);
				startActivity(intent);
		    }
		});
		
		ImageButton btnTopics = (ImageButton)findViewById(R.id.top_footer_btn_topics);
		btnTopics.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
				Intent intent = new Intent(CardDetailActivity.this, TopicsListActivity.class);
				startActivity(intent);
		    }
		});

		ImageButton btnCard = (ImageButton)findViewById(R.id.top_footer_btn_card);
		btnCard.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
				Intent intent = new Intent(CardDetailActivity.this, CardListActivity.class);
				startActivity(intent);
		    }
		});
		
		ImageButton btnSite = (ImageButton)findViewById(R.id.top_footer_btn_site);
		btnSite.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
				Intent intent = new Intent(CardDetailActivity.this, HomePageActivity.class);
			    intent.putExtra("url","http://www.clinic.example/");
			    intent.putExtra("active","0");
				startActivity(intent);
		    }
		});

		topAttachedImg = (ImageView)findViewById(R.id.attached_img);
		enlargedImg = (ImageView)findViewById(R.id.enlarged_img);
		cardLayout = (LinearLayout)findViewById(R.id.card);
		cardMidashi = (LinearLayout)findViewById(R.id.card_midashi);
		articleLayout = (LinearLayout)findViewById(R.id.article_layout);
        
		// Reads only the bounds of card_default to learn the target card size without decoding
		// pixels. This must run before setResizeBitmap, which divides these sizes by the source
		// size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.card_default, options);
		card_width = options.outWidth;
		card_height = options.outHeight;
			
		Intent intent = getIntent();
		card_id = intent.getStringExtra("card_id");
		// Must run before the name and image path are used below. Both are set only by this query.
		getCardDetail(card_id);
		
		TextView name_text = (TextView)findViewById(R.id.card_name);
		name_text.setText(name);
		
		img = setResizeBitmap(card_img_path);
		if (img == null) img = BitmapFactory.decodeResource(getResources(), R.drawable.card_no_image);
		topAttachedImg.setImageBitmap(img);
		topAttachedImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The size is read at click time because the layout has no measured size yet
				// during onCreate.
				layout_width = articleLayout.getWidth();
				layout_height = articleLayout.getHeight();
				enlarged_img = setEnlargedBitmap(card_img_path, layout_width, layout_height);
				if (enlarged_img != null) {
					enlargedImg.setImageBitmap(enlarged_img);
					cardLayout.setVisibility(View.GONE);
					cardMidashi.setVisibility(View.GONE);
					articleLayout.setBackgroundColor(Color.parseColor("#333333"));
					enlargedImg.setVisibility(View.VISIBLE);
					imgZoomFlag = true;
				}
			}
		});
		enlargedImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cardLayout.setVisibility(View.VISIBLE);
				cardMidashi.setVisibility(View.VISIBLE);
				// Alpha 00 makes the background fully transparent, undoing the dark backdrop set
				// when zooming in.
				articleLayout.setBackgroundColor(Color.parseColor("#00333333"));
				enlargedImg.setVisibility(View.GONE);
				imgZoomFlag = false;
		    }
		});
		
		TextView backBtn = (TextView)findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
		    	// While the enlarged image is shown, Back first restores the card view instead of
		    	// closing the screen.
		    	if (imgZoomFlag) {
					cardLayout.setVisibility(View.VISIBLE);
					cardMidashi.setVisibility(View.VISIBLE);
					articleLayout.setBackgroundColor(Color.parseColor("#00333333"));
					enlargedImg.setVisibility(View.GONE);
					imgZoomFlag = false;
		    	} else {
		    		finish();
		    	}
		    }
		});
		
		TextView editBtn = (TextView)findViewById(R.id.edit);
		editBtn.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
				Intent intent = new Intent(CardDetailActivity.this, CardUpdateActivity.class);
				intent.putExtra("card_id", card_id);
				startActivity(intent);
		    }
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		// PERMISSION_GRANTED is 0 and a denial is negative, so the sum is non-zero when either
		// storage or camera permission is missing. The screen then closes on every resume until
		// both are granted.
		if ((result1 + result2) != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.main, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Intent intent;
		
		switch(item.getItemId()) {
		case R.id.hometop_settings:
			intent = new Intent(this, HomeTopActivity.class);
			startActivity(intent);
			break;
		case R.id.topics_settings:
			intent = new Intent(this, TopicsListActivity.class);
			startActivity(intent);
			break;
		case R.id.card_settings:
			intent = new Intent(this, CardListActivity.class);
			startActivity(intent);
			break;
		case R.id.homepage_settings:
			intent  = new Intent(this, HomePageActivity.class);
		    intent.putExtra("url","http://www.clinic.example/");
		    intent.putExtra("active","0");
			startActivity(intent);
			break;
		// As the last case, finish needs no break. Every item still falls through to the
		// superclass call.
		case R.id.end_settings:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the unread topic badge when returning to this screen, since topics may have
        // been read elsewhere in the meantime.
        TopicsInfoSetting();
    }
 
    private void setArticleArray(int type) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String[] condition_array = new String[1];
		try {
			SQLiteDBHelper hlpr = new SQLiteDBHelper(this);
			db = hlpr.getReadableDatabase();
			List<String> _title = new ArrayList<String>();
			List<String> _content = new ArrayList<String>();
			List<String> _use = new ArrayList<String>();
			List<String> _image = new ArrayList<String>();
			List<String> _datetime = new ArrayList<String>();
			List<String> _start = new ArrayList<String>();
			List<String> _end = new ArrayList<String>();
			condition_array[0] = String.valueOf(type);
			cursor = db.query(
					"tblKusumeAhp",
					SQLiteDBHelper.COLUMN_LIST,
					"type=?",
					condition_array,
					null,
					null,
					"_id Asc");
			// A null column makes new String throw. The catch below then leaves the topic arrays
			// as they were before this call, or null on first use.
			while (cursor.moveToNext()) {
				_title.add(new String(cursor.getString(3)));
				_content.add(new String(cursor.getString(4)));
				_use.add(new String(cursor.getString(5)));
				_image.add(new String(cursor.getString(6)));
				_datetime.add(new String(cursor.getString(7)));
				_start.add(new String(cursor.getString(8)));
				_end.add(new String(cursor.getString(9)));
			}
			String[] title = new String[0];
			String[] content = new String[0];
			String[] use = new String[0];
			String[] image = new String[0];
			String[] datetime = new String[0];
			String[] start = new String[0];
			String[] end = new String[0];
			title = _title.toArray(title);
			content = _content.toArray(content);
			use = _use.toArray(use);
			image = _image.toArray(image);
			datetime = _datetime.toArray(datetime);
			start = _start.toArray(start);
			end = _end.toArray(end);
			// Only titles and post dates are kept. Both come from the same rows, so the two arrays
			// always have equal length.
			topicsTitleArray = title;
			topicsPostDateArray = datetime;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
    }	

    private void TopicsInfoSetting() {
		setArticleArray(1);
		Integer topicsCnt = 0;
		// If no topics were loaded, the count stays 0 and the badge is hidden.
		if (topicsTitleArray != null) topicsCnt = topicsTitleArray.length;
		SharedPreferences read_info = getSharedPreferences("read_info", MODE_PRIVATE);
		ImageView topicsNewIcon = (ImageView)findViewById(R.id.footer_topics_newicon);
    	TextView topicsNewCntLabel = (TextView)findViewById(R.id.footer_topics_new_cnt_label);
    	Integer newCnt = 0;
		for(int i = 0; i < topicsCnt; i++) {
			// Read state is keyed by title plus post date joined with nothing between them. A
			// topic counts as unread until that key is set true.
			Boolean readed = read_info.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false);
			if (!readed) newCnt++;
		};
		if (newCnt > 0) {
			topicsNewIcon.setVisibility(View.VISIBLE);
			topicsNewCntLabel.setVisibility(View.VISIBLE);
			topicsNewCntLabel.setText(String.valueOf(newCnt));
		} else {
			topicsNewIcon.setVisibility(View.GONE);
			topicsNewCntLabel.setVisibility(View.GONE);
		}
    }

    private void telDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getString(R.string.app_name));
		alertDlg.setMessage(
				getString(R.string.tel_no_str) + "\n" + 
				getString(R.string.dialog_message_tell));
		String dlg_ok = getString(R.string.dialog_ok);
		String dlg_cancel = getString(R.string.dialog_ng);
		alertDlg.setPositiveButton(
			dlg_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK ボタンクリック処理
					Uri uri = Uri.parse("tel:" + getString(R.string.tel_no));
					// ACTION_DIAL only fills in the dialer and does not place the call, so no call
					// permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			});
		alertDlg.setNegativeButton(
			dlg_cancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel ボタンクリック処理
				}
			});
		// 表示
		alertDlg.create().show();
    }
	
    private void accessDialog() {
		// ダイアログ表示
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getString(R.string.app_name));
		alertDlg.setMessage(getString(R.string.dialog_message_map));
		String dlg_ok = getString(R.string.dialog_ok);
		String dlg_cancel = getString(R.string.dialog_ng);
		alertDlg.setPositiveButton(
			dlg_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK ボタンクリック処理
					try {
						String address = getString(R.string.address);
	                    // Throws NameNotFoundException when the Maps app is not installed. That
	                    // moves to the store page instead of the geo intent.
	                    getPackageManager().getApplicationInfo( "com.google.android.apps.maps", PackageManager.GET_META_DATA );
	                    // Intent 生成
	                    Intent intent = new Intent();
	                    intent.setAction(Intent.ACTION_VIEW);
	                    // Uri を生成
	                    intent.setData(Uri.parse("geo:0,0?q=" + address));
	                    // インテント発行 
	                    startActivity( intent );
					} catch (PackageManager.NameNotFoundException e) {
	                	try {
		                    // If no store app handles the market scheme, the same page is opened
		                    // as a web URL.
		                    startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.apps.maps")));  
	                	} catch (ActivityNotFoundException anfe) {
		                    startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.maps")));  
	                	}
						
					}
				}
			});
		alertDlg.setNegativeButton(
			dlg_cancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel ボタンクリック処理
				}
			});
		// 表示
		alertDlg.create().show();
    }

    private void openWeb(String url) {
		// ダイアログ表示
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setTitle(getString(R.string.app_name));
		alertDlg.setMessage(getString(R.string.dialog_message_web));
		String dlg_ok = getString(R.string.dialog_ok);
		String dlg_cancel = getString(R.string.dialog_ng);
		alertDlg.setPositiveButton(
			dlg_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK ボタンクリック処理
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		alertDlg.setNegativeButton(
			dlg_cancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel ボタンクリック処理
				}
			});
		// 表示
		alertDlg.create().show();
    }
    
	/* 添付画像のサイズを調整 */
	public Bitmap setResizeBitmap(String uri) {

		int orientation = 0;
		try {
			orientation = rotationForImage(this, Uri.parse(uri));
		} catch (Exception e) {
		}
		
		Matrix scale = new Matrix();
		scale.postRotate(orientation);
		
		InputStream in = null;
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		// First pass reads only the image size. The app's private file store is tried first; a
		// content URI through the resolver is the fallback.
		try {
			in = openFileInput(uri);
			BitmapFactory.decodeStream(in, null, option);
			
			try {
				in.close();
			} catch (IOException e) {
			}
		} catch (Exception e) {
			try {
				ContentResolver resolver = getContentResolver();
				in = resolver.openInputStream(Uri.parse(uri));
				BitmapFactory.decodeStream(in, null, option);
				
				try {
					in.close();
				} catch (IOException e1) {
				}
			} catch (FileNotFoundException e1) {
			}
		}
		int src_width = option.outWidth;
		int src_height = option.outHeight;
		
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Display disp = getWindowManager().getDefaultDisplay();
		int screen_width = 0;
		int screen_height = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screen_width = disp.getWidth();
			screen_height = disp.getHeight();
		} else {
			Point p = new Point();
			disp.getSize(p);
			screen_width = p.y;
			screen_height = p.x;
		}
		option.inJustDecodeBounds = false;
		// Decoded at the largest power-of-two fraction that is no smaller than the screen; the
		// scale below starts from the size so decoded.
		option.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(src_width / screen_width, src_height / screen_height)));
		src_width /= option.inSampleSize;
		src_height /= option.inSampleSize;
		
		// The bitmap currently on screen is recycled before the new decode, so this method must
		// not run while that bitmap is still needed elsewhere.
		if (img != null) {
			img.recycle();
			img = null;
		}
		
		try {
			in = openFileInput(uri);
			img = BitmapFactory.decodeStream(in, null, option);
			
			try {
				in.close();
			} catch (IOException e) {
			}		
		} catch (Exception e) {
			try {
				ContentResolver resolver = getContentResolver();
				in = resolver.openInputStream(Uri.parse(uri));
				img = BitmapFactory.decodeStream(in, null, option);
				
				try {
					in.close();
				} catch (IOException e2) {
				}		
			} catch (FileNotFoundException e1) {
			}
		}
		
		// 90度・270度回転している場合は縦横を入れ替えて倍率を求める
		float scaling_y = (float) (card_width) / src_width;
		float scaling_x = (float) (card_height) / src_height;
		if (orientation == 90 || orientation == 270) {
			scaling_x = (float) (card_height) / src_width;
			scaling_y = (float) (card_width) / src_height;
		}
		
		float scaling = scaling_y < scaling_x ? scaling_y : scaling_x;
		
		scale.postScale(scaling, scaling);
		
		// If no file or stream could be decoded, img is null and getWidth throws. The exception is
		// swallowed and null is returned, and onCreate then shows card_no_image.
		try {
			img = Bitmap.createBitmap(
				img,
				0,
				0,
				img.getWidth(),
				img.getHeight(),
				scale,
				true);
		} catch (Exception e) {
		}
		
		return img;
	}

	public static int rotationForImage(Context context, Uri uri) {
		// A URI with no scheme makes getScheme return null, and equals then throws. Both callers
		// catch this and keep orientation at 0.
		if (uri.getScheme().equals("content")) {
			String[] projection = { Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(uri, projection, null,
					null, null);
			// For a content URI, the MediaStore orientation column already holds degrees. An empty
			// result falls through to 0.
			try {
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				c.close();
			}
		} else if (uri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(uri.getPath());
				int rotation = exifOrientationToDegrees(exif
						.getAttributeInt(
								ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL));
				return rotation;
			} catch (IOException e) {
				Log.e("exif", "Error checking exif", e);
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Only the plain 90, 180 and 270 rotations are mapped. Mirrored, transposed and unknown EXIF
	 * values all give 0.
	 */
	private static int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	 
	/* 拡大表示用に添付画像のサイズを調整 */
	public Bitmap setEnlargedBitmap(String uri, int width, int height) {

		int orientation = 0;
		try {
			orientation = rotationForImage(this, Uri.parse(uri));
		} catch (Exception e) {
		}
		
		Matrix scale = new Matrix();
		// As in setResizeBitmap, the picture is first turned upright.
		scale.postRotate(orientation);
		
		InputStream in = null;
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		try {
			in = openFileInput(uri);
			BitmapFactory.decodeStream(in, null, option);
			
			try {
				in.close();
			} catch (IOException e) {
			}
		} catch (Exception e) {
			try {
				ContentResolver resolver = getContentResolver();
				in = resolver.openInputStream(Uri.parse(uri));
				BitmapFactory.decodeStream(in, null, option);
				
				try {
					in.close();
				} catch (IOException e1) {
				}
			} catch (FileNotFoundException e1) {
			}
		}
		int src_width = option.outWidth;
		int src_height = option.outHeight;
		
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Display disp = getWindowManager().getDefaultDisplay();
		int screen_width = 0;
		int screen_height = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screen_width = disp.getWidth();
			screen_height = disp.getHeight();
		} else {
			Point p = new Point();
			disp.getSize(p);
			screen_width= p.y;
			screen_height = p.x;
		}
		option.inJustDecodeBounds = false;
		// As in setResizeBitmap; upright, a picture turned by 90 or 270 degrees has its sides swapped.
		option.inSampleSize = Integer.highestOneBit(Math.max(1, Math.min(src_width / screen_width, src_height / screen_height)));
		src_width /= option.inSampleSize;
		src_height /= option.inSampleSize;
		if (orientation == 90 || orientation == 270) {
			int side = src_width;
			src_width = src_height;
			src_height = side;
		}
		
		if (enlarged_img != null) {
			enlarged_img.recycle();
			enlarged_img = null;
		}
		
		try {
			in = openFileInput(uri);
			enlarged_img = BitmapFactory.decodeStream(in, null, option);
			
			try {
				in.close();
			} catch (IOException e) {
			}		
		} catch (Exception e) {
			try {
				ContentResolver resolver = getContentResolver();
				in = resolver.openInputStream(Uri.parse(uri));
				enlarged_img = BitmapFactory.decodeStream(in, null, option);
				
				try {
					in.close();
				} catch (IOException e2) {
				}		
			} catch (FileNotFoundException e1) {
			}
		}
		
		// 横長の画像は90度回転して縦長で表示
		if (src_width < src_height) {
			// The portrait image is scaled so its height matches the layout height.
			float scaling = (float) (height) / src_height;
			scale.postScale(scaling, scaling);
		} else {
			float scaling = (float) (height) / src_width;
			scale.postScale(scaling, scaling);
			scale.postRotate(90);
		}
		
		try {
			enlarged_img = Bitmap.createBitmap(
				enlarged_img,
				0,
				0,
				enlarged_img.getWidth(),
				enlarged_img.getHeight(),
				scale,
				true);
		} catch (Exception e) {
		}

		return enlarged_img;
	}

	private void getCardDetail(String card_id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String cardDetailName = "";
		String cardDetailImgpath = "";
		String[] condition_array = new String[1];
		try {
			SQLiteDBHelper hlpr = new SQLiteDBHelper(this);
			db = hlpr.getReadableDatabase();
			condition_array[0] = card_id;
			cursor = db.query(
					"tblKusumeAhpCard",
					SQLiteDBHelper.COLUMN_LIST_CARD,
					"_id=?",
					condition_array,
					null,
					null,
					"_id Desc");
			// If several rows match, the last one read wins. If none match, name and path stay as
			// empty strings. An exception leaves both fields unchanged.
			while (cursor.moveToNext()) {
				@SuppressWarnings("unused")
				String _id = new String(cursor.getString(0));
				cardDetailName = new String(cursor.getString(1));
				cardDetailImgpath = cursor.isNull(2) ? "" : new String(cursor.getString(2));
			}
			name = cardDetailName;
			card_img_path = cardDetailImgpath;
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
