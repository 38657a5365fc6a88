/*
 * Feeds a ViewPager of exercise pages; each page View comes prebuilt in viewItems and is paired by
 * index with an ExercisesBean in dataItems, so the two lists must line up. instantiateItem fills a
 * page from its bean (prefixed question text, options, question and answer images under
 * MainActivity.yijianPath/image) and wires its controls. The navigation buttons and the seek bar
 * call back into ExercisesActivity.setCurrentView, while the collect button toggles the bean's
 * flag on a worker thread and writes both the exercises database and a personal collection
 * database. Revealing the answer is gated by isOverdue, which reads purchase state from the
 * "canonInfo" preferences.
 */
package win.sharenote.canon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.db.DBController;
import com.fenrenix.db.ExercisesDao;
import com.fenrenix.db.personal.CollectionBean;
import com.fenrenix.db.personal.CollectionDao;
import com.fenrenix.db.personal.DBControllerPersonal;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import win.sharenote.cannon.R;
import win.sharenote.canon.ExercisesActivity;
import win.sharenote.canon.ImageViewDialog;
import win.sharenote.canon.MainActivity;
import win.sharenote.canon.PersonalActivity;
import win.sharenote.canon.bean.ExercisesBean;

/**
 * 做题适配器<br>
 * 
 */
public class ExercisesAdapter extends PagerAdapter {
	List<View> viewItems;
	List<ExercisesBean> dataItems;
	
	
	ExercisesActivity mContext;
	View convertView;
	// 服务器地址
	String imgServerUrl = "";
	String subjectName;
	// 是否点击
	boolean isClick = false;
	// 向前还是向后滑动
	boolean isNext = false;
	
	StringBuffer answer = new StringBuffer();
	StringBuffer answerLast = new StringBuffer();
	StringBuffer answer1 = new StringBuffer();
	String resultA = "";
	String resultB = "";
	String resultC = "";
	String resultD = "";
	String resultE = "";
	
	//当前页码
	private int currentPage=0;
	
	private ImageViewDialog mDialog;

	private SharedPreferences mSharedPreferences;
	
	/**
	 * Both lists are kept by reference. getCount uses viewItems while the page content reads
	 * dataItems, so dataItems needs at least as many entries. The preferences are opened once here
	 * for isOverdue.
	 */
	public ExercisesAdapter(ExercisesActivity context, List<View> viewItems,
			List<ExercisesBean> dataItems, String imgServerUrl) {
		this.mContext = context;
		this.viewItems = viewItems;
		this.dataItems = dataItems;
		this.imgServerUrl=imgServerUrl;
		mSharedPreferences=mContext.getSharedPreferences("canonInfo", Activity.MODE_PRIVATE);
		
	}
	
	
    public long getItemId(int position) {
        return position;
    }
	
	/**
	 * Removes the view that instantiateItem added. Views stay in viewItems, so a revisited page is
	 * filled again from scratch by instantiateItem.
	 */
	@Override//用于回收
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewItems.get(position));
	}

	/**
	 * Each call makes a fresh ViewHolder that this page's listeners capture, so listeners on
	 * different pages never touch each other's views. convertView is an adapter field overwritten
	 * on every call and is used only during this setup.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ViewHolder holder = new ViewHolder();
		convertView = viewItems.get(position);
		
		//收藏
		holder.collection = (TextView) convertView.findViewById(R.id.collection_text);
		// A stored flag of 0 shows the collect text, and any other value shows the cancel text.
		if (dataItems.get(position).getIsCollection()==0) {
			holder.collection.setText("收藏");
		}else{
			holder.collection.setText("取消收藏");
		}
		
		
		//滑动条
		holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
		// Max is size-1, so progress maps directly to a zero-based page. With 20 questions,
		// dragging to 4 shows "5/20" and releasing jumps to page 4. The bar starts hidden, and
		// tapping the total layout toggles it.
		holder.seekBar.setMax(dataItems.size()-1);
		holder.seekBar.setProgress(position);
		holder.seekBar.setVisibility(View.GONE);
		holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only releasing the thumb navigates; the start and change events just update the
				// counter. currentPage is a single adapter field shared by every page's seek bar.
				currentPage=seekBar.getProgress();
				mContext.setCurrentView(currentPage);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				currentPage=seekBar.getProgress();
				if(holder.totalText != null){
					holder.totalText.setText((currentPage+1)+"/"+dataItems.size());
				}
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currentPage=seekBar.getProgress();
				if(holder.totalText != null){
					holder.totalText.setText((currentPage+1)+"/"+dataItems.size());
				}
					
			}
		});
		
		holder.seekBtn=(LinearLayout) convertView.findViewById(R.id.activity_prepare_test_totalLayout);
		holder.seekBtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if (holder.seekBar.getVisibility()==View.GONE) {
					holder.seekBar.setVisibility(View.VISIBLE);
				}else {
					holder.seekBar.setVisibility(View.GONE);
				}
				
			}
		});
		holder.questionType = (TextView) convertView
				.findViewById(R.id.activity_prepare_test_no);//题目类型
		holder.question = (TextView) convertView.findViewById(R.id.question);//题目
		holder.questionImageView=(ImageView) convertView.findViewById(R.id.question_image);//题目图片
		holder.previousBtn = (LinearLayout) convertView
				.findViewById(R.id.activity_prepare_test_upLayout);
		holder.nextBtn = (LinearLayout) convertView
				.findViewById(R.id.activity_prepare_test_nextLayout);
		holder.nextText = (TextView) convertView.findViewById(R.id.menu_bottom_nextTV);
		holder.collectionBtn = (LinearLayout) convertView
				.findViewById(R.id.activity_prepare_test_errorLayout);
		holder.totalText = (TextView) convertView
				.findViewById(R.id.activity_prepare_test_totalTv);
		holder.nextImage = (ImageView) convertView.findViewById(R.id.menu_bottom_nextIV);//向前
		holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.answer_layout);//答案布局
		holder.answerTextView = (TextView) convertView.findViewById(R.id.answer_text);//文字答案
		holder.answerImageView = (ImageView) convertView.findViewById(R.id.answer_image);//图片答案
		holder.showAnswerBtn = (Button) convertView.findViewById(R.id.show_answer_btn);//显示答案
		//选项布局
		holder.layoutA=(LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_a);
		holder.layoutB=(LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_b);
		holder.layoutC=(LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_c);
		holder.layoutD=(LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_d);
		holder.layoutE=(LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_e);
		
		//选项
		holder.tvA = (TextView) convertView.findViewById(R.id.vote_submit_select_text_a);
		holder.tvB = (TextView) convertView.findViewById(R.id.vote_submit_select_text_b);
		holder.tvC = (TextView) convertView.findViewById(R.id.vote_submit_select_text_c);
		holder.tvD = (TextView) convertView.findViewById(R.id.vote_submit_select_text_d);
		holder.tvE = (TextView) convertView.findViewById(R.id.vote_submit_select_text_e);
		
		
		holder.totalText.setText((position + 1) + "/" + dataItems.size());

		// 收藏或取消收藏
		holder.collectionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs on a worker thread to keep database work off the UI thread. The label and
				// toast go back through runOnUiThread and are posted before the database writes,
				// so they appear even if those writes fail.
				Thread mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						
						ExercisesDao exercisesDao = DBController.getDaoSession("yjian_canon.db")
								.getExercisesDao();
						ExercisesBean mExercisesBean = dataItems.get(position);
						if (mExercisesBean.getIsCollection()==0) {
							//收藏
							mContext.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									holder.collection.setText("取消收藏");
									Toast.makeText(mContext, "收藏成功!", Toast.LENGTH_SHORT).show();
									
								}
							});
					
							// The flag is changed in memory first. The exercises row is updated at
							// the end of run even if the collection insert threw, since that
							// failure is only logged.
							mExercisesBean.setIsCollection(1L);
							try {
								//收藏一份离线数据
								CollectionDao collectionDao=DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db")
										.getCollectionDao();
								
								CollectionBean mCollectionBean=new CollectionBean();
								// The collection id is the table name joined with the question id,
								// with every "exercises" substring removed, and it must parse as a
								// long. A non-numeric result throws, the catch logs it, and no
								// collection row is written.
								mCollectionBean.setId(Long.parseLong((ExercisesDao.TABLENAME+mExercisesBean.getId()).replace("exercises", "")));
								mCollectionBean.setExercises(mExercisesBean.getId());
								mCollectionBean.setName(ExercisesDao.TABLENAME);
								collectionDao.insert(mCollectionBean);
							} catch (Exception e) {
								Log.e("插入收藏报错：", ""+e);
							}
							
						}else {
							//取消收藏
							mContext.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									holder.collection.setText("收藏");
									Toast.makeText(mContext, "已经取消收藏!", Toast.LENGTH_SHORT).show();
									
								}
							});
							mExercisesBean.setIsCollection(0L);
							try {
								CollectionDao collectionDao=DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db")
										.getCollectionDao();
								
								CollectionBean mCollectionBean=new CollectionBean();
								// The cancel path strips "exercises" from the table name before
								// appending the id, then deletes by that key to match the row
								// written on collect.
								String mString=ExercisesDao.TABLENAME;
								mString=mString.replace("exercises", "");
								mCollectionBean.setId(Long.parseLong(mString+mExercisesBean.getId()));
								mCollectionBean.setExercises(mExercisesBean.getId());
								mCollectionBean.setName(ExercisesDao.TABLENAME);
								collectionDao.delete(mCollectionBean);
							} catch (Exception e) {
								Log.e("删除收藏报错：", ""+e);
							}
						}
						exercisesDao.update(mExercisesBean);
					}
				});
				mThread.start();

			}
		});

		holder.showAnswerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When access has lapsed, the answer is never revealed and the user is sent to
				// PersonalActivity instead. Otherwise the button's own text holds the toggle state
				// and is checked by substring.
				if (isOverdue()) {
					Toast.makeText(mContext, "请购买后再查看答案!", Toast.LENGTH_LONG).show();
					//去购买
					Intent intent=new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else {
					if (holder.showAnswerBtn.getText().toString().contains("显示答案")) {
						holder.answerLayout.setVisibility(View.VISIBLE);
						holder.showAnswerBtn.setText("隐藏答案");
					}else if (holder.showAnswerBtn.getText().toString().contains("隐藏答案")) {
						holder.answerLayout.setVisibility(View.GONE);
						holder.showAnswerBtn.setText("显示答案");
					}
				}
				
			}
		});
		
		holder.answerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Images are read from the folder MainActivity unpacks them into, using the file name stored on the bean.
				String path = MainActivity.yijianPath + "/image/"
						+ dataItems.get(position).getAnswerImage();
				mDialog = new ImageViewDialog(mContext, path);
				mDialog.show();
			}
		});
		holder.questionImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String path = MainActivity.yijianPath + "/image/"
						+ dataItems.get(position).getQuestionImage();
				mDialog = new ImageViewDialog(mContext, path);
				mDialog.show();
			}
		});
		
		// An option with empty text hides its whole row. The TextViews below are still filled with
		// their letter prefix.
		if (dataItems.get(position).getOptionA().equals("")) {
			holder.layoutA.setVisibility(View.GONE);
		}
		if (dataItems.get(position).getOptionB().equals("")) {
			holder.layoutB.setVisibility(View.GONE);
		}
		if (dataItems.get(position).getOptionC().equals("")) {
			holder.layoutC.setVisibility(View.GONE);
		}
		if (dataItems.get(position).getOptionD().equals("")) {
			holder.layoutD.setVisibility(View.GONE);
		}
		if (dataItems.get(position).getOptionE().equals("")) {
			holder.layoutE.setVisibility(View.GONE);
		}
		
		holder.tvA.setText("A."+dataItems.get(position).getOptionA());
		holder.tvB.setText("B."+dataItems.get(position).getOptionB());
		holder.tvC.setText("C."+dataItems.get(position).getOptionC());
		holder.tvD.setText("D."+dataItems.get(position).getOptionD());
		holder.tvE.setText("E."+dataItems.get(position).getOptionE());
		
		String filepath="";
		File file ;
		filepath=MainActivity.yijianPath + "/image/"+dataItems.get(position).getQuestionImage();
		file = new File(filepath);
		// An image is decoded only if the file exists and its name contains "jpg" or "png";
		// otherwise the ImageView keeps what the layout gives it. decodeFile loads the full-size
		// bitmap on the UI thread.
		if (file.exists() && ((dataItems.get(position).getQuestionImage().contains("jpg")||dataItems.get(position).getQuestionImage().contains("png")))) {
			Bitmap bm = BitmapFactory.decodeFile(filepath);
			
	    	holder.questionImageView.setImageBitmap(bm);
		}
		filepath=MainActivity.yijianPath + "/image/"+dataItems.get(position).getAnswerImage();
		file = new File(filepath);
		if (file.exists() && ((dataItems.get(position).getAnswerImage().contains("jpg")||dataItems.get(position).getAnswerImage().contains("png")))) {
			Bitmap bm = BitmapFactory.decodeFile(filepath);
	    	holder.answerImageView.setImageBitmap(bm);
		}
		// Types 1 and 2 show the option texts, with type 1 hiding E and type 2 showing it. Types 3
		// to 5 hide all option texts. Any other type gets no prefix and leaves visibility as the
		// layout set it.
		if (dataItems.get(position).getQuestionTypes()==1) {
			holder.question.setText("(单选题)" + dataItems.get(position).getQuestion());
			isGone(holder,false);
			holder.tvE.setVisibility(View.GONE);
		}else if (dataItems.get(position).getQuestionTypes()==2){
			holder.question.setText("(多选题)" + dataItems.get(position).getQuestion());
			isGone(holder,false);
			holder.tvE.setVisibility(View.VISIBLE);
		}else if (dataItems.get(position).getQuestionTypes()==3){
			holder.question.setText("(简答题)" + dataItems.get(position).getQuestion());
			isGone(holder,true);
		}else if (dataItems.get(position).getQuestionTypes()==4){
			holder.question.setText("(单选题)" + dataItems.get(position).getQuestion());
			isGone(holder,true);
		}else if (dataItems.get(position).getQuestionTypes()==5){
			holder.question.setText("(多选题)" + dataItems.get(position).getQuestion());
			isGone(holder,true);
		}
		
		holder.answerTextView.setText(""+dataItems.get(position).getAnswer());
		
		// The span from 0 to 5 covers the five-character bracketed prefix; for example, "(单选题)" is
		// 1 + 3 + 1 characters.
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#2b89e9"));
		SpannableStringBuilder builder=new SpannableStringBuilder(holder.question.getText().toString());
		builder.setSpan(blueSpan, 0, 5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//题型前缀标为蓝色
		holder.question.setText(builder);
		// 点击上一题
		holder.previousBtn
				.setOnClickListener(new LinearOnClickListener(position - 1,
						false, position, holder));

		// 点击下一题
		holder.nextBtn.setOnClickListener(new LinearOnClickListener(
				position + 1, true, position, holder));

		// The added view is also the returned object, which isViewFromObject matches by identity.
		container.addView(viewItems.get(position));
		return viewItems.get(position);

	}
	
	/**
	 * true hides all five option TextViews and false shows all five; callers then adjust E on its
	 * own.
	 */
	private void isGone(ViewHolder holder,boolean isGone){
		if (isGone) {
			holder.tvA.setVisibility(View.GONE);
			holder.tvB.setVisibility(View.GONE);
			holder.tvC.setVisibility(View.GONE);
			holder.tvD.setVisibility(View.GONE);
			holder.tvE.setVisibility(View.GONE);
			
		}else {
			holder.tvA.setVisibility(View.VISIBLE);
			holder.tvB.setVisibility(View.VISIBLE);
			holder.tvC.setVisibility(View.VISIBLE);
			holder.tvD.setVisibility(View.VISIBLE);
			holder.tvE.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public int getCount() {
		return (viewItems == null) ? 0 : viewItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}
	
	/**
	 * Starts as overdue and turns false only for a userVip of 1 or an end date not yet passed. The
	 * label selects which of four userSubject keys holds the end date. A missing label means
	 * overdue, and an unrecognised label leaves endTime null, so only VIP unlocks.
	 */
	private boolean isOverdue(){
		boolean isOverdue=true;
		String label=mSharedPreferences.getString("label", null);
		if (label!=null) {
			String endTime=null;
			if ("1001".equals(label)) {
				endTime=mSharedPreferences.getString("userSubject1", null);
			}else if ("1002".equals(label)) {
				endTime=mSharedPreferences.getString("userSubject2", null);
			}else if ("1003".equals(label)) {
				endTime=mSharedPreferences.getString("userSubject3", null);
			}else if ("1004".equals(label)) {
				endTime=mSharedPreferences.getString("userSubject4", null);
			}
			
			int userVIP=mSharedPreferences.getInt("userVip", 0);
			if (userVIP==1) {
				isOverdue=false;
			}else {
				if (endTime!=null) {
					// The pattern parses to midnight at the start of that day in the default time
					// zone. Access holds while now is at or before that instant, so on the end day
					// itself the result is already overdue. A parse failure leaves endDate null,
					// and the result stays overdue.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					Date endDate=null;
					try {
						endDate = sdf.parse(endTime);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					
					//当前系统时间
					Date currentDate=new Date();
	
					if (endDate!=null) {
						if (currentDate.getTime()<=endDate.getTime()) {
							isOverdue=false;
						}
					}
				}
			}
			
		}
		return isOverdue;
	}

	/**
	 * Holds one page's views, looked up in instantiateItem. A new instance is made per page and
	 * captured by that page's listeners.
	 */
	public class ViewHolder {
		// 题目类型
		TextView questionType;
		// 题目
		TextView question;
		// 话题的图片
		ImageView questionImageView;
		// 上一道题目
		LinearLayout previousBtn;
		// 下一道题目
		LinearLayout nextBtn;
		// 下一道题,提交
		TextView nextText;
		// 收藏按钮
		LinearLayout collectionBtn;
		// 页数
		TextView totalText;
		// 下一试题显示
		ImageView nextImage;
		
		//收藏
		TextView collection;
		
		LinearLayout answerLayout;//答案布局
		TextView answerTextView;//文字答案
		ImageView answerImageView;//图片答案
		Button showAnswerBtn;//显示答案
		//选项布局
		LinearLayout layoutA,layoutB,layoutC,layoutD,layoutE;
		//选项
		TextView tvA,tvB,tvC,tvD,tvE;
		//进度条
		SeekBar seekBar;
		LinearLayout seekBtn;

	}

	/**
	 * Bound to a target index: previous gets position-1 and next gets position+1. With 10 pages,
	 * next on page 9 targets 10, which equals viewItems.size(), so only a toast appears; previous
	 * on page 0 targets -1 in the same way. Otherwise it records the direction in the adapter's
	 * isNext and asks the activity to show the target page.
	 */
	class LinearOnClickListener implements View.OnClickListener {
		private int mPosition;
		private int mCurrentPosition;
		private ViewHolder viewHolder;
		private boolean mIsNext;

		public LinearOnClickListener(int position,boolean isNext, int currentPosition,
				ViewHolder viewHolder) {
			this.mPosition = position;
			this.mCurrentPosition = currentPosition;
			this.viewHolder = viewHolder;
			this.mIsNext=isNext;
		}
		
		@Override
		public void onClick(View arg0) {
			
			if (mPosition == viewItems.size()) {
				// 已是最后一道题目
				Toast.makeText(mContext, "已经是最后一页", Toast.LENGTH_SHORT).show();
				
			} else if (mPosition == -1) {
				// 已是第一道题目
				Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
			} else {
				isNext=mIsNext;
				mContext.setCurrentView(mPosition);
			}
			
			
		}
	}
}
