/*
 * Lists the chapters of the current subject and opens a chapter's sections on tap. onCreate shows
 * the loading view and starts a worker that reads the subject name and label from the "canonInfo"
 * preferences. The worker sets the title on the UI thread and queries PracticeDao for rows whose
 * SUBJECT equals the label. The result goes to mHandler, which swaps practiceList and refreshes
 * the adapter. A tap stores the chapter's name and label and passes isCollection on to
 * SectionActivity.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.db.DBController;
import com.fenrenix.db.PracticeDao;

import java.util.ArrayList;
import java.util.List;

import win.sharenote.cannon.R;
import win.sharenote.canon.bean.PracticeBean;

public class PracticeActivity extends Activity implements View.OnClickListener
{
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private TextView title;
	private ImageView left;
	private ListView mListView;
	private LinearLayout loading;
	private ListViewAdapter adapter;
	/**
	 * Starts empty so the adapter shows no rows before the query finishes; the handler replaces
	 * the list as a whole.
	 */
	private List<PracticeBean> practiceList = new ArrayList<PracticeBean>();
	private boolean isCollection = false;
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					// The swap and notifyDataSetChanged both run on the main thread, the same
					// thread on which the adapter reads practiceList.
					practiceList = (List<PracticeBean>) msg.obj;
					loading.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		// Defaults to false; here it only adds a title suffix and is passed on to SectionActivity.
		isCollection = mIntent.getBooleanExtra("isCollection", false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_practice);
		mContext = this;
		title = (TextView) findViewById(R.id.title);
		title.setText("章节练习");
		left = (ImageView) this.findViewById(R.id.left);
		left.setOnClickListener(this);
		mListView = (ListView) this.findViewById(R.id.practice_list);
		loading = (LinearLayout) this.findViewById(R.id.loading);
		adapter = new ListViewAdapter(mContext);
		mListView.setAdapter(adapter);
		loading.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// position indexes practiceList, the same list the adapter draws.
				String temporaryName = practiceList.get(position).getName();
				String temporaryLabel = practiceList.get(position).getPracticeLabel();
				saveTemporaryData(temporaryName, temporaryLabel);
			}

		});
		
		// Must be assigned before the worker thread starts, because getTemporaryData reads it
		// there.
		mSharedPreferences = mContext.getSharedPreferences("canonInfo", Context.MODE_PRIVATE);// 记住当前学科，点击下一层时，跳转页面时使用

		// 在子线程中读取章节数据
		Thread mThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				
				getTemporaryData();
			}
		});
		mThread.start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left:
				this.finish();
				break;
		}
	}

	private void getTemporaryData()
	{
		String temporaryLabel = mSharedPreferences.getString("label", null);

		final String temporaryName = mSharedPreferences.getString("name", null);
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// With no stored name the generic title stays; otherwise collection mode adds a
				// suffix, e.g. "建设工程经济" becomes "建设工程经济(收藏)".
				if(temporaryName == null)
				{
					title.setText("章节练习");
				}
				else
				{
					if(isCollection)
					{
						title.setText(temporaryName + "(收藏)");
					}
					else
					{
						title.setText(temporaryName);
					}
				}
			}
		});
		if (temporaryLabel == null)
		{
			// Same default label MainActivity stores on first run.
			temporaryLabel = "1001";
		}
		searchDBData(temporaryLabel);
	}

	private void saveTemporaryData(String nameString, String labelString)
	{
		SharedPreferences.Editor localEditor = mSharedPreferences.edit();// 获取编辑器
		// 存入当前点击的名称和标签
		localEditor.putString("practiceName", nameString);
		localEditor.putString("practiceLabel", labelString);
		// commit writes synchronously before SectionActivity starts, so the new values are in
		// place when it launches.
		localEditor.commit();// 提交修改
		Intent mIntent = new Intent(PracticeActivity.this, SectionActivity.class);
		mIntent.putExtra("isCollection", isCollection);
		startActivity(mIntent);
	}

	private void searchDBData(String practiceLabel)
	{
		// Runs on the worker thread; an empty result gives an empty list and an empty screen once
		// the loading view hides.
		PracticeDao mPracticeDao = DBController.getDaoSession("yjian_canon.db").getPracticeDao();
		Message msg = mHandler.obtainMessage();
		// 列表在主线程中替换，随后通知适配器
		msg.obj = mPracticeDao.queryBuilder().where(
				PracticeDao.Properties.SUBJECT.eq(practiceLabel)).list();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	public class ListViewAdapter extends BaseAdapter
	{
		LayoutInflater inflater;

		public ListViewAdapter(Context context)
		{
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return practiceList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return practiceList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs once per row
			// view.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.practice_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(practiceList.get(position).getName());
			return convertView;
		}

	}

	class ViewHolder
	{
		TextView nameText;
	}

}
