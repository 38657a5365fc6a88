/*
 * Home screen that keeps the local question data current, checks for an app update, and routes to
 * the other screens. onCreate starts two background threads. The first reads the stored data
 * version numbers from version.txt under yijianPath. It copies the bundled question database,
 * personal database and image archive where they are missing or older, then rewrites the file. The
 * second fetches update info and signals updateHandler on the main thread, which may lead to a
 * download, a signature check and an install prompt. The current subject name is kept in the
 * shared "canonInfo" preferences, which other screens also read.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appuadate.UpdateInfo;
import com.appuadate.UpdateInfoService;
import com.sharenote.utils.DBUtils;
import com.fenrenix.db.DBController;
import com.fenrenix.db.ExercisesDao;
import com.fenrenix.db.personal.CollectionBean;
import com.fenrenix.db.personal.CollectionDao;
import com.fenrenix.db.personal.DBControllerPersonal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import win.sharenote.cannon.R;
import win.sharenote.canon.bean.ExercisesBean;

/**
 * APP主界面
 * 
 */
public class MainActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Created in onCreate if absent; holds version.txt, the downloaded installer and files copied
	 * from raw resources.
	 */
	public static String yijianPath = Environment.getExternalStorageDirectory() + "/yijian";// 存放APP数据的文件夹
	public static String yijianUrl = "http://www.notesite.example/data";
	private Context mContext;
	private TextView title;
	private ImageView left;// 左上角按钮
	private LinearLayout loading;// 导入数据时显示
	private ImageView subject_image;// 首页图标，点击 -> 科目列表
	private ImageView practice_image;// 首页图标，点击 -> 分章练习列表
	private ImageView collection_image;// 首页图标，点击 -> 我收藏的
	private ImageView search_image;// 首页图标，点击 -> 查找
	private ImageView guide_image;// 首页图标，点击 -> 指南页面
	private ImageView personal_image;// 首页图标，点击 -> 我的首页
	private TextView aboutMeTextView;// 关于我们
	/**
	 * Shares keys such as "name" and "label" with other screens, so the subject chosen elsewhere
	 * shows up here in onResume.
	 */
	private SharedPreferences mSharedPreferences;// 用来保存所有临时变量

	/**
	 * Filled from version.txt by getDataVersion; stays 0 when the file is absent or unreadable, so
	 * copyRawDB treats the data as older than the bundled 13 and copies it again.
	 */
	private int version1 = 0;// 题库数据库版本号
	private int version2 = 0;
	/**
	 * Compared with the bundled value 10 in copyRawDB to decide whether to recopy the image
	 * archive.
	 */
	private int version3 = 0;// 图片文件夹版本号
	private int version4 = 0;

	/**
	 * Created on the main thread in downFile, advanced from the download thread, and cancelled in
	 * down once the file is written.
	 */
	private ProgressDialog pBar;// 软件升级更新进度条

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;
		left = (ImageView) this.findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		subject_image = (ImageView) this.findViewById(R.id.subject_image);
		practice_image = (ImageView) this.findViewById(R.id.practice_image);
		collection_image = (ImageView) this.findViewById(R.id.collection_image);
		search_image = (ImageView) this.findViewById(R.id.search_image);
		guide_image = (ImageView) this.findViewById(R.id.guide_image);
		personal_image = (ImageView) this.findViewById(R.id.personal_image);
		aboutMeTextView = (TextView) findViewById(R.id.about_me);
		aboutMeTextView.setOnClickListener(this);
		loading = (LinearLayout) this.findViewById(R.id.loading);
		subject_image.setOnClickListener(this);
		practice_image.setOnClickListener(this);
		collection_image.setOnClickListener(this);
		search_image.setOnClickListener(this);
		guide_image.setOnClickListener(this);
		personal_image.setOnClickListener(this);
		left.setOnClickListener(this);
		// The folder must exist before the worker thread writes version.txt or copies files into
		// it.
		File dirFile = new File(yijianPath);
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}
		mSharedPreferences = mContext.getSharedPreferences("canonInfo", Context.MODE_PRIVATE);// 记住当前学科，点击下一层时，跳转页面时使用

		// 将asset和raw中不是自定义的数据库和文件复制到缓存中
		Thread mThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Runs off the main thread because it reads files and copies databases; any view
				// change inside goes through runOnUiThread.
				getDataVersion();
			}
		});
		mThread.start();
		// 检查软件更新
		new Thread()
		{
			public void run()
			{
				try
				{
					UpdateInfoService service = new UpdateInfoService(MainActivity.this);
					// info is assigned before the message is sent, so the handler always sees it
					// set; if fetching throws, no message is sent and no dialog appears.
					info = service.getUpDateInfo();
					updateHandler.sendEmptyMessage(0);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage and the runnables
	 * posted to it by down run where dialogs and startActivity may be used.
	 */
	private Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (isNeedUpdate())
			{
				showUpdateDialog();
			}
		}
	};

	private UpdateInfo info;

	private boolean isNeedUpdate()
	{
		String version = info.getVersion();
		Log.i("update", version);
		// Any difference counts, not only a newer number: a server version "1.3" against an
		// installed "1.4" also returns true.
		return !version.equals(getVersion());
	}

	private String getVersion()
	{
		// Fallback when the package lookup fails; it never equals a server version, so an update
		// is offered.
		String version = "版本号未知";
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	private void showUpdateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请升级APP至版本" + info.getVersion());
		builder.setMessage(info.getDescription());
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The installer is saved under yijianPath on external storage, so the download
				// only starts while that storage is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					downFile(info.getUrl());
				}
				else
				{
					Toast.makeText(MainActivity.this,"SD卡不可用，请插入SD卡",Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	// 软件升级
	void downFile(final String url)
	{
		// The bar's maximum is the response's content length and its progress is the running byte
		// count. For example, reads of 10000 and 4200 bytes leave it at 14200.
		pBar = new ProgressDialog(this);// 进度条，在下载的时候实时更新进度，提高用户友好度
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgress(0);
		pBar.setCancelable(false);
		pBar.show();
		new Thread()
		{
			public void run()
			{
		        HttpClient client = new DefaultHttpClient();
		        HttpGet get = new HttpGet(url);  
		        HttpResponse response;
				try
				{
					FileOutputStream fout = null;
					response = client.execute(get);
			        HttpEntity entity = response.getEntity();  
			        int length = (int) entity.getContentLength();   //获取文件大小  
			        pBar.setMax(length);    //设置进度条的总长度  
			        InputStream is = entity.getContent();  
			        if(is != null) 
			        {   
			        	//在手机SD卡上创建文件  
			        	File file = new File(yijianPath,"yijianbaodian.apk");   
			        	fout = new FileOutputStream(file);  
			        	// A read may fill only part of the buffer, so exactly ch bytes are written
			        	// and added to the progress each time.
			        	byte[] buf = new byte[10000];    //buf用来临时存放下载的内容     
			        	int ch = 0;  
			        	int process = 0;
			        	//开始画进度条  
			        	while((ch = is.read(buf)) != -1) 
			        	{  
			        		fout.write(buf,0,ch);
			        		process += ch;  
			        		pBar.setProgress(process);    //实时更新进度了  
			        	}  
			        }
			        fout.flush();
			        if(fout != null)
			        {
			        	fout.close();
			        }
			        // Hands off to the main thread; the dialog and the install prompt must not be
			        // touched from this worker.
			        down();
				}
				catch(ClientProtocolException e) 
		        {                        
			        e.printStackTrace();  
			        // On a network or file error the dialog is closed and no install prompt
			        // follows.
			        pBar.dismiss();
		        } 
		        catch (IOException e)
		        {
					e.printStackTrace();
					pBar.dismiss();
				}  
			}
		}.start();
	}

	private void down()
	{
		// Posting to updateHandler runs the cancel and the install step on the main thread.
		updateHandler.post(new Runnable()
		{
			public void run()
			{
				pBar.cancel();
				update();
			}
		});
	}

	private void update()
	{
		File apkFile = new File(yijianPath,"yijianbaodian.apk");
		// If the downloaded package fails the check, nothing is shown and the file stays on disk.
		if (!isSignedAsThisApp(apkFile))
		{
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the package-archive MIME type hands the file to the system installer.
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 确认安装包与当前APP包名一致且签名相同
	private boolean isSignedAsThisApp(File apkFile)
	{
		PackageManager pm = getPackageManager();
		// Reads the package name and signatures from the file without installing it; a null result
		// or empty signatures means it cannot be matched.
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the count and order of signatures must
			// match those of the installed app.
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 显示当前学科名称
		getName();
	}

	// 返回键的弹窗
	private void showDialog(final boolean flag)
	{
		// The key listener returns flag; with true every key press is consumed while the dialog
		// shows. Back then does not dismiss it, leaving the buttons or a touch outside to close
		// it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.my_dialog);
		TextView me_title = (TextView) dialog.findViewById(R.id.dialog_content);
		me_title.setText("您要退出应用吗？");
		final Button confirm_btn, cancel_btn;
		confirm_btn = (Button) dialog.findViewById(R.id.dialog_sure);
		cancel_btn = (Button) dialog.findViewById(R.id.dialog_cancle);
		confirm_btn.setText("退出");
		cancel_btn.setText("继续");
		confirm_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				MainActivity.this.finish();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				return flag;
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here and only opens the exit dialog; the activity finishes only
		// through its exit button.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showDialog(true);
		}
		else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.subject_image:
				Intent subjectIntent = new Intent(MainActivity.this, SubjectActivity.class);
				// The same SubjectActivity opens in normal mode with false and in collection mode
				// with true, as the collection_image case shows.
				subjectIntent.putExtra("isCollection", false);
				startActivity(subjectIntent);
				break;
			case R.id.practice_image:
				Intent practiceIntent = new Intent(MainActivity.this, PracticeActivity.class);
				practiceIntent.putExtra("isCollection", false);
				startActivity(practiceIntent);
				break;
			case R.id.collection_image:
				Intent collectionIntent = new Intent(MainActivity.this, SubjectActivity.class);
				collectionIntent.putExtra("isCollection", true);
				startActivity(collectionIntent);
				break;
			case R.id.search_image:
				Intent searchIntent = new Intent(MainActivity.this,SearchActivity.class);
				startActivity(searchIntent);
				break;
			case R.id.guide_image:
				Intent guideIntent = new Intent(MainActivity.this,GuideActivity.class);
				startActivity(guideIntent);
				break;
			case R.id.personal_image:
				Intent personalIntent = new Intent(MainActivity.this,PersonalActivity.class);
				startActivity(personalIntent);
				break;
			case R.id.about_me:
				Intent aboutMeIntent = new Intent(MainActivity.this,AboutMeActivity.class);
				startActivity(aboutMeIntent);
				break;
			case R.id.left:
				showDialog(true);
				break;
		}
	}

	// 复制数据库到缓存中
	private void copyRawDB()
	{
		// 将asset和raw中不是自定义的数据库和文件复制到缓存中
		JSONObject mJsonObject = new JSONObject();
		try
		{
			// 复制个人数据库到缓存文件夹中
			if (!isExist(DBUtils.DB_PATH + "yijian_canon_personal.db"))
			{
				// The personal database is copied only when missing, so existing personal records
				// are never replaced.
				DBUtils.copyFilesFromRaw(this, R.raw.yijian_canon_personal, "yijian_canon_personal.db",yijianPath);
			}

			// The question database is recopied when the stored version1 is below 13 or the file
			// is missing. Then collection marks are re-applied from the personal database, because
			// the fresh copy replaces the old marks. On a first run version1 is 0, so it copies;
			// after version.txt holds 13, it skips.
			if (13 > version1
					|| !isExist(DBUtils.DB_PATH + "yjian_canon.db"))
			{
				// This method runs on the worker thread, so showing the loading view is posted to
				// the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						loading.setVisibility(View.VISIBLE);
					}
				});
				
				// 将APP中的数据库复制到手机中
				DBUtils.copyRawDBToApkDb(this, R.raw.yjian_canon,
						DBUtils.DB_PATH, "yjian_canon.db", true);// 复制中心题库到缓存中

				// 重新标记个人数据库中的收藏
				reWriteCollection();

			}

			// Hidden on every run, whether or not it was shown.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					loading.setVisibility(View.GONE);
				}
			});
			
			// 复制图片文件夹
			if (10 > version3
					|| !isExist(DBUtils.DB_PATH + "image"))
			{
				// The image archive is recopied when version3 is below 10 or the image folder is
				// missing.
				DBUtils.copyFilesFromRaw(this, R.raw.image, "image.zip",yijianPath);// 复制图片文件夹
			}

			// Records the bundled numbers so the next start skips copies already done; an
			// IOException above skips this write, so the copies repeat next time.
			mJsonObject.put("version1", 13);
			mJsonObject.put("version2", 10);
			mJsonObject.put("version3", 10);
			mJsonObject.put("version4", 10);

			String dbString = mJsonObject.toJSONString();
			writeSDFile(dbString);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 判断文件或文件夹是否存在
	private boolean isExist(String src)
	{
		File file = new File(src);
		return file.exists();
	}

	// 获取科目名称
	private void getName()
	{
		// On first run a default subject is stored; its label "1001" is the same fallback
		// PracticeActivity uses.
		String label = mSharedPreferences.getString("name", null);
		if (label == null)
		{
			title.setText("建设工程经济");
			SharedPreferences.Editor localEditor = mSharedPreferences.edit();// 获取编辑器
			localEditor.putString("name", "建设工程经济");
			localEditor.putString("label", "1001");
			localEditor.commit();// 提交修改
		}
		else
		{
			title.setText(label);
		}
	}

	/**
	 * Reads version.txt through a read-only memory map, decodes it as UTF-8 and parses it as JSON
	 * into the version fields. A missing file or a parse failure leaves them at 0. It always ends
	 * with copyRawDB, so the copy decision follows the read.
	 */
	public void getDataVersion()
	{
		int length;
		String json = "";
		MappedByteBuffer mbb = null;
		FileChannel fc;
		JSONObject mJsonObject;
		String fileName = yijianPath + "/version.txt";
		File file = new File(fileName);
		if (file.exists())
		{
			// 打开文件
			length = (int) file.length();
			try
			{
				fc = new RandomAccessFile(file, "r").getChannel();
				mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, length);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			byte[] buf = new byte[length];
			// get fills buf and leaves the buffer's position at length; flip then sets the limit
			// to length and the position to 0, so decode reads the whole content from the start.
			ByteBuffer bb = mbb.get(buf);
			Charset cs = Charset.forName("UTF-8");  
			bb.flip();  
			CharBuffer cb = cs.decode(bb);  
			json = cb.toString();
			try
			{
				mJsonObject = JSON.parseObject(json);
				if (mJsonObject != null)
				{
					// getIntValue yields 0 for a missing key, which again makes the data count as
					// older.
					version1 = mJsonObject.getIntValue("version1");
					version2 = mJsonObject.getIntValue("version2");
					version3 = mJsonObject.getIntValue("version3");
					version4 = mJsonObject.getIntValue("version4");
				}

			}
			catch (Exception e)
			{
			}
		}
		copyRawDB();
	}

	/**
	 * FileWriter without append replaces the whole file; errors are swallowed, so a failed write
	 * only means the copies run again next start.
	 */
	public void writeSDFile(String fileContent)
	{
		String fileName = yijianPath + "/version.txt";
		try
		{
			File file = new File(fileName);
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(fileName);
			fileWriter.write(fileContent);
			fileWriter.flush();
			fileWriter.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * For each collection record in the personal database, finds the exercise with the recorded id
	 * in the table the record names and sets its isCollection flag to 1. Records whose exercise no
	 * longer exists are skipped. Any exception stops the loop and is only logged.
	 */
	private void reWriteCollection()
	{
		try
		{
			CollectionDao mCollectionDao = DBControllerPersonal.getDaoSessionPersonal(
					"yijian_canon_personal.db").getCollectionDao();
			// 查询全部收藏数据
			List<CollectionBean> mCollectionList = mCollectionDao.queryBuilder().list();
			for (int i = 0; i < mCollectionList.size(); i++)
			{
				// The static TABLENAME is set from the record before the DAO is fetched and
				// queried, which is the order this loop relies on to reach the recorded table.
				ExercisesDao.TABLENAME = mCollectionList.get(i).getName();// 根据收藏记录中的表名切换要查询的表
				ExercisesDao mExercisesDao = DBController.getDaoSession("yjian_canon.db").getExercisesDao();
				List<ExercisesBean> mExercisesList = mExercisesDao.queryBuilder().where(
						ExercisesDao.Properties.id.eq(mCollectionList.get(i).getExercises())).list();
				// 新题库中已没有的题目跳过，其余收藏照常标记
				if (mExercisesList.size() > 0)
				{
					ExercisesBean mExercisesBean = mExercisesList.get(0);
					mExercisesBean.setIsCollection(1L);
					mExercisesDao.update(mExercisesBean);
				}
			}
		}
		catch(Exception e)
		{
			Log.e("重新更新收藏数据：", ""+e);
		}
	}
}
