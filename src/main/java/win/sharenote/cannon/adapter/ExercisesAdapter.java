/*
 * Feeds a ViewPager with pre-inflated question pages, one for each ExercisesBean, and wires up a
 * page's controls each time the pager asks for that page. instantiateItem copies the page's
 * widgets into a fresh ViewHolder and fills the question, options and answer from the bean at the
 * same index. It also attaches listeners for favouriting, showing the answer, picking options and
 * moving between pages. Page moves go back through the activity's setCurrentView, and favouriting
 * runs on a worker thread that writes to the question database and the personal collection
 * database. The answer and option listeners share a gate built from static MainActivity fields and
 * isOverdue, which reads expiry data from the "canonInfo" preferences.
 */
package win.sharenote.cannon.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sharenote.db.DBController;
import com.sharenote.db.ExercisesDao;
import com.sharenote.db.ExerciseszhentiDao;
import com.sharenote.db.ExerciseszhentimoniDao;
import com.sharenote.db.personal.CollectionBean;
import com.sharenote.db.personal.CollectionDao;
import com.sharenote.db.personal.DBControllerPersonal;
import com.yuan.htmldemo.html.HtmlUtils;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import win.sharenote.cannon.DecodeUtil;
import win.sharenote.cannon.ExercisesActivity;
import win.sharenote.cannon.ImageViewDialog;
import win.sharenote.cannon.MainActivity;
import win.sharenote.cannon.MainApplication;
import win.sharenote.cannon.PersonalActivity;
import win.sharenote.cannon.R;
import win.sharenote.cannon.bean.ExercisesBean;

public class ExercisesAdapter extends PagerAdapter {

	String imgServerUrl = "";
	boolean isClick = false;
	boolean isNext = false;

	private ImageViewDialog mDialog;
	String subjectName;
	/**
	 * Turns an HTML img source into a drawable by opening the URL stream and sizing it to its
	 * intrinsic width and height; returns null when the URL is malformed or the stream cannot be
	 * opened.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	StringBuffer answer = new StringBuffer();
	StringBuffer answerLast = new StringBuffer();
	StringBuffer answer1 = new StringBuffer();

	String resultA = "", resultB = "", resultC = "", resultD = "", resultE = "";

	/**
	 * Single field shared by the seek bars of every page, so it holds whichever bar was touched
	 * last.
	 */
	private int currentPage = 0;

	ExercisesActivity mContext;
	List<View> viewItems;
	List<ExercisesBean> dataItems;
	View convertView;
	private SharedPreferences mSharedPreferences;

	public ExercisesAdapter(ExercisesActivity activity, List<View> viewItems,
			List<ExercisesBean> dataItems, String imgServerUrl) {
		this.mContext = activity;
		this.viewItems = viewItems;
		this.dataItems = dataItems;
		this.imgServerUrl = imgServerUrl;
		// This preference file holds the lookAnswer counter written by the show-answer button,
		// plus the label, userSubjectN and userVip values that isOverdue reads.
		mSharedPreferences = mContext.getSharedPreferences("canonInfo", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		// The count follows viewItems, but every position also indexes dataItems, so the two lists
		// must line up index for index.
		return viewItems == null ? 0 : viewItems.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in viewItems; if the pager brings the position back, instantiateItem
		// rebinds everything on the same view.
		container.removeView(viewItems.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new holder is built on every call and the listeners capture it, so option selection
		// flags start over each time the page is re-instantiated.
		final ViewHolder holder = new ViewHolder();
		convertView = viewItems.get(position);
		holder.collection = (TextView) convertView.findViewById(R.id.collection_text);
		// A fav of 0 means the question is not favourited; any other value shows the cancel label.
		if(dataItems.get(position).getFav() == 0){
			holder.collection.setText("收藏");
		}else{
			holder.collection.setText("取消收藏");
		}

		holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
		// The maximum is size minus one so progress maps straight onto zero-based positions; for
		// example, 50 questions give progress 0 to 49, and the label reads 1/50 to 50/50.
		holder.seekBar.setMax(dataItems.size() - 1);
		holder.seekBar.setProgress(position);
		holder.seekBar.setVisibility(View.GONE);

		holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The counter label follows the drag live, but the pager only jumps when the
				// finger lifts, in onStopTrackingTouch.
				currentPage = seekBar.getProgress();
				if (holder.totalText != null)
					holder.totalText.setText((currentPage+1) + "/"
							+ dataItems.size());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				currentPage = seekBar.getProgress();
				if (holder.totalText != null)
					holder.totalText.setText((currentPage+1) + "/"
							+ dataItems.size());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				currentPage = seekBar.getProgress();
				mContext.setCurrentView(currentPage);
			}
		});
		holder.seekBtn = (LinearLayout) convertView.findViewById(R.id.activity_prepare_test_totalLayout);
		// Tapping the page counter row toggles the seek bar between shown and hidden; it starts
		// hidden on every instantiation.
		holder.seekBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.seekBar.getVisibility() == View.GONE){
					holder.seekBar.setVisibility(View.VISIBLE);
				}else{
					holder.seekBar.setVisibility(View.GONE);
				}
			}
		});
		holder.questionType = (TextView) convertView
				.findViewById(R.id.activity_prepare_test_no);
		holder.question = (TextView) convertView.findViewById(R.id.question);
		holder.questionImageView = (ImageView) convertView.findViewById(R.id.question_image);
		holder.previousBtn = (LinearLayout) convertView
				.findViewById(R.id.activity_prepare_test_upLayout);
		holder.nextBtn = (LinearLayout) convertView
				.findViewById(R.id.activity_prepare_test_nextLayout);
		holder.nextText = (TextView) convertView.findViewById(R.id.menu_bottom_nextTV);
		holder.errorBtn = (LinearLayout) convertView
				.findViewById(R.id.activity_prepare_test_errorLayout);
		holder.totalText = (TextView) convertView
				.findViewById(R.id.activity_prepare_test_totalTv);
		holder.nextImage = (ImageView) convertView.findViewById(R.id.menu_bottom_nextIV);

		holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.answer_layout);
		holder.answerTextView = (TextView) convertView.findViewById(R.id.answer_text);
		holder.answerImageView = (ImageView) convertView.findViewById(R.id.answer_image);
		holder.showAnswerBtn = (Button) convertView.findViewById(R.id.show_answer_btn);

		holder.layoutA = (LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_a);
		holder.layoutB = (LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_b);
		holder.layoutC = (LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_c);
		holder.layoutD = (LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_d);
		holder.layoutE = (LinearLayout) convertView.findViewById(R.id.activity_prepare_test_layout_e);
		holder.tvA = (TextView) convertView.findViewById(R.id.vote_submit_select_text_a);
		holder.tvB = (TextView) convertView.findViewById(R.id.vote_submit_select_text_b);
		holder.tvC = (TextView) convertView.findViewById(R.id.vote_submit_select_text_c);
		holder.tvD = (TextView) convertView.findViewById(R.id.vote_submit_select_text_d);
		holder.tvE = (TextView) convertView.findViewById(R.id.vote_submit_select_text_e);

		holder.totalText.setText((position + 1) + "/" + dataItems.size());
		// toggles the favourite state of the current question
		holder.errorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Database work runs on a plain thread, and each label or toast change is posted
				// back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final ExercisesBean bean = dataItems.get(position);
						ExerciseszhentiDao exerciseszhentiDao = null;
						ExercisesDao exercisesDao = null;
						ExerciseszhentimoniDao exerciseszhentimoniDao = null;
						// The table name picks which question DAO to fetch; exactly one of the
						// three is non-null, and the same comparison below picks it again for the
						// update. Any name other than the two listed falls to exercisesDao.
						if("zhenti".equals(bean.getTablename())){
							exerciseszhentiDao = DBController.getDaoSession("yijian_canon.db")
									.getExerciseszhentiDao();
						}else if("zhentimoni".equals(bean.getTablename())){
							exerciseszhentimoniDao = DBController.getDaoSession("yijian_canon.db")
									.getExerciseszhentimoniDao();
						}else{
							exercisesDao = DBController.getDaoSession("yijian_canon.db")
									.getExercisesDao();
						}
						// The label and toast are posted before the database writes, so they
						// appear even if the collection write then fails.
						if(bean.getFav() == 0){
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.collection.setText("取消收藏");
									Toast.makeText(mContext, "收藏成功!", Toast.LENGTH_SHORT).show();
								}
							});
							bean.setFav(1L);
							try{
								CollectionDao collectionDao = DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db")
										.getCollectionDao();
								CollectionBean bean1 = new CollectionBean();
								// The collection row uses the question id both as its own id and
								// as the exercises reference, with the table name as name; the
								// delete branch builds an identical bean to remove it.
								bean1.setId(bean.getId());
								bean1.setExercises(bean.getId());
								bean1.setName(bean.getTablename());
								collectionDao.insert(bean1);
							}catch (Exception e){
								Log.e("插入收藏报错：",""+e);
							}
						}else{
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.collection.setText("收藏");
									Toast.makeText(mContext, "已经取消收藏!", Toast.LENGTH_SHORT).show();
								}
							});
							bean.setFav(0L);
							try{
								CollectionDao collectionDao = DBControllerPersonal.getDaoSessionPersonal("yijian_canon_personal.db")
										.getCollectionDao();
								CollectionBean bean1 = new CollectionBean();
								bean1.setId(bean.getId());
								bean1.setExercises(bean.getId());
								bean1.setName(bean.getTablename());
								collectionDao.delete(bean1);
							}catch (Exception e){
								Log.e("删除收藏报错：",""+e);
							}
						}
						// Persists the toggled fav value into the question's own table, picked by
						// the same table-name test as above.
						if("zhenti".equals(bean.getTablename())){
							exerciseszhentiDao.update(bean);
						}else if("zhentimoni".equals(bean.getTablename())){
							exerciseszhentimoniDao.update(bean);
						}else{
							exercisesDao.update(bean);
						}
					}
				}).start();
			}
		});

		holder.showAnswerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks only when all three hold: isPay equals "pay", isOverdue is true, and more
				// than 10 answers have been viewed. For example, lookAnswer 11 with an expired
				// date opens PersonalActivity, while lookAnswer 10 still lets the answer show.
				if("pay".equals(MainActivity.isPay) && isOverdue() && MainActivity.lookAnswer > 10){
					Toast.makeText(mContext,"试用期结束，请购买后再查看答案!",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else if(holder.showAnswerBtn.getText().toString().contains("显示答案")){
					holder.answerLayout.setVisibility(View.VISIBLE);
					holder.showAnswerBtn.setText("隐藏答案");
					MainActivity.lookAnswer++;
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putInt("lookAnswer", MainActivity.lookAnswer);
					// commit writes synchronously, so the counter is already stored when the click
					// returns and persists across restarts.
					editor.commit();
				}else if(holder.showAnswerBtn.getText().toString().contains("隐藏答案")){
					holder.answerLayout.setVisibility(View.GONE);
					holder.showAnswerBtn.setText("显示答案");
				}
			}
		});

		// An empty option hides its whole row layout, while the visibility of the option text
		// views is set separately by isGone below.
		if (TextUtils.isEmpty(dataItems.get(position).getQa())) {
			holder.layoutA.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(dataItems.get(position).getQb())) {
			holder.layoutB.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(dataItems.get(position).getQc())) {
			holder.layoutC.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(dataItems.get(position).getQd())) {
			holder.layoutD.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(dataItems.get(position).getQe())) {
			holder.layoutE.setVisibility(View.GONE);
		}
		holder.tvA.setText(HtmlUtils.getHtml(MainApplication.getIns(), holder.tvA,"A." + dataItems.get(position).getQa()));
		// Only option B passes through DecodeUtil.decode before rendering; the other options are
		// rendered as stored.
		holder.tvB.setText(HtmlUtils.getHtml(MainApplication.getIns(), holder.tvB,"B." + DecodeUtil.decode(dataItems.get(position).getQb())));
		holder.tvC.setText(HtmlUtils.getHtml(MainApplication.getIns(), holder.tvC,"C." + dataItems.get(position).getQc()));
		holder.tvD.setText(HtmlUtils.getHtml(MainApplication.getIns(), holder.tvD,"D." + dataItems.get(position).getQd()));
		holder.tvE.setText(HtmlUtils.getHtml(MainApplication.getIns(), holder.tvE,"E." + dataItems.get(position).getQe()));
		String quest = null;

		// Mode 1 shows options A to D, mode 3 shows A to E, and mode 5 hides every option and puts
		// the question id in the text.
		if(dataItems.get(position).getMode() == 1){
			quest = "(单选题)"+dataItems.get(position).getQuestion();
			isGone(holder,false);
			// tvE's visibility also tells the option listeners whether the question takes a single
			// choice.
			holder.tvE.setVisibility(View.GONE);
		}else if(dataItems.get(position).getMode() == 3){
			quest = "(多选题)"+dataItems.get(position).getQuestion();
			isGone(holder,false);
			holder.tvE.setVisibility(View.VISIBLE);
		}else if(dataItems.get(position).getMode() == 5){
			quest = "(简答题)" + "id:"+dataItems.get(position).getId()+dataItems.get(position).getQuestion();
			isGone(holder,true);
		}
		// Adds a line break before each image tag, so images begin on their own line in the
		// rendered text.
		quest = quest.replace("<img","<br /><img");
		holder.question.setText(HtmlUtils.getHtml(MainApplication.getIns(),holder.question, quest));

		// answers are stored as digits 1-5, shown as letters A-E
		String answerString = ("" + dataItems.get(position).getAnswer()).replace("1", "A").replace("2", "B").replace("3", "C")
				.replace("4", "D").replace("5", "E");
		// Digits become letters, e.g. an answer of 134 becomes "ACD"; the option listeners test
		// this string with contains to colour a pick.
		holder.biaozhuiAnswerString = answerString;
		String explain = null;
		// With no explanation, only the letters are shown; mode 5 shows the explanation as the
		// answer; any other mode shows the letters followed by the analysis.
		if(dataItems.get(position).getExplan() == null){
			explain = "答案：" + answerString;
		}else if(dataItems.get(position).getMode() == 5){
			explain = "答案：" + dataItems.get(position).getExplan();
		}else{
			explain = "答案：" + answerString + "\n" + "分析：" + dataItems.get(position).getExplan();
		}
		explain = explain.replace("<img","<br /><img");
		holder.answerTextView.setText(HtmlUtils.getHtml(MainApplication.getIns(),holder.answerTextView, explain));

		// The target can be -1 or viewItems.size(); LinearOnClickListener turns those edge values
		// into a toast instead of a page move.
		holder.previousBtn.setOnClickListener(new LinearOnClickListener(position
				- 1, false, position, holder));

		holder.nextBtn.setOnClickListener(new LinearOnClickListener(position + 1,
				true, position, holder));

		holder.tvA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("pay".equals(MainActivity.isPay) && isOverdue() && MainActivity.lookAnswer > 10){
					Toast.makeText(mContext,"试用期结束，请购买后再查看答案!",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else if (!holder.isA) {
					holder.isA = true;
					if (holder.biaozhuiAnswerString.contains("A")) {
						holder.tvA.setTextColor(Color.GREEN);
					} else {
						holder.tvA.setTextColor(Color.RED);
					}
					// With tvE hidden the question is single choice, so the colours of the other
					// three options are reset to black.
					if (holder.tvE.getVisibility() == View.GONE) {
						holder.tvB.setTextColor(Color.BLACK);
						holder.tvC.setTextColor(Color.BLACK);
						holder.tvD.setTextColor(Color.BLACK);
					}
				} else {
					holder.isA = false;
					holder.tvA.setTextColor(Color.BLACK);
				}
			}
		});
		holder.tvB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("pay".equals(MainActivity.isPay) && isOverdue() && MainActivity.lookAnswer > 10){
					Toast.makeText(mContext,"试用期结束，请购买后再查看答案!",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else if (!holder.isB) {
					holder.isB = true;
					if (holder.biaozhuiAnswerString.contains("B")) {
						holder.tvB.setTextColor(Color.GREEN);
					} else {
						holder.tvB.setTextColor(Color.RED);
					}
					if (holder.tvE.getVisibility() == View.GONE) {
						holder.tvA.setTextColor(Color.BLACK);
						holder.tvC.setTextColor(Color.BLACK);
						holder.tvD.setTextColor(Color.BLACK);
					}
				} else {
					holder.isB = false;
					holder.tvB.setTextColor(Color.BLACK);
				}
			}
		});
		holder.tvC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("pay".equals(MainActivity.isPay) && isOverdue() && MainActivity.lookAnswer > 10){
					Toast.makeText(mContext,"试用期结束，请购买后再查看答案!",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else if (!holder.isC) {
					holder.isC = true;
					if (holder.biaozhuiAnswerString.contains("C")) {
						holder.tvC.setTextColor(Color.GREEN);
					} else {
						holder.tvC.setTextColor(Color.RED);
					}
					if (holder.tvE.getVisibility() == View.GONE) {
						holder.tvA.setTextColor(Color.BLACK);
						holder.tvB.setTextColor(Color.BLACK);
						holder.tvD.setTextColor(Color.BLACK);
					}
				} else {
					holder.isC = false;
					holder.tvC.setTextColor(Color.BLACK);
				}
			}
		});
		holder.tvD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("pay".equals(MainActivity.isPay) && isOverdue() && MainActivity.lookAnswer > 10){
					Toast.makeText(mContext,"试用期结束，请购买后再查看答案!",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else if (!holder.isD) {
					holder.isD = true;
					if (holder.biaozhuiAnswerString.contains("D")) {
						holder.tvD.setTextColor(Color.GREEN);
					} else {
						holder.tvD.setTextColor(Color.RED);
					}
					if (holder.tvE.getVisibility() == View.GONE) {
						holder.tvA.setTextColor(Color.BLACK);
						holder.tvB.setTextColor(Color.BLACK);
						holder.tvC.setTextColor(Color.BLACK);
					}
				} else {
					holder.isD = false;
					holder.tvD.setTextColor(Color.BLACK);
				}
			}
		});
		// E is only visible for multiple choice, so picking it never resets the other options'
		// colours.
		holder.tvE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("pay".equals(MainActivity.isPay) && isOverdue() && MainActivity.lookAnswer > 10){
					Toast.makeText(mContext,"试用期结束，请购买后再查看答案!",Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, PersonalActivity.class);
					mContext.startActivity(intent);
				}else if (!holder.isE) {
					holder.isE = true;
					if (holder.biaozhuiAnswerString.contains("E")) {
						holder.tvE.setTextColor(Color.GREEN);
					} else {
						holder.tvE.setTextColor(Color.RED);
					}
				} else {
					holder.isE = false;
					holder.tvE.setTextColor(Color.BLACK);
				}
			}
		});
		// The view is added to the container and returned as the page key that isViewFromObject
		// matches against.
		container.addView(viewItems.get(position));
		return viewItems.get(position);
	}

	/**
	 * Makes all five option texts visible when isGone is false and hides all of them when it is
	 * true; callers then set tvE on its own for single choice.
	 */
	private void isGone(ViewHolder holder, boolean isGone) {
		if(isGone==true){
			holder.tvA.setVisibility(View.GONE);
			holder.tvB.setVisibility(View.GONE);
			holder.tvC.setVisibility(View.GONE);
			holder.tvD.setVisibility(View.GONE);
			holder.tvE.setVisibility(View.GONE);
		}else{
			holder.tvA.setVisibility(View.VISIBLE);
			holder.tvB.setVisibility(View.VISIBLE);
			holder.tvC.setVisibility(View.VISIBLE);
			holder.tvD.setVisibility(View.VISIBLE);
			holder.tvE.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Click handler for the previous and next rows, bound to one target position and direction; it
	 * either reports an edge of the list by toast or asks the activity to show the target page.
	 */
	class LinearOnClickListener implements View.OnClickListener {

		private int mPosition;
		private int mPosition1;
		private ViewHolder viewHolder;
		private boolean mIsNext;

		public LinearOnClickListener(int position, boolean isNext,
				int position1, ViewHolder viewHolder) {
			this.mPosition = position;
			this.mPosition1 = position1;
			this.viewHolder = viewHolder;
			this.mIsNext = isNext;
		}

		@Override
		public void onClick(View view) {
			// Only the two exact edge values are checked; the targets come from position plus or
			// minus one, so nothing else falls outside the list.
			if (mPosition == viewItems.size()) {
				Toast.makeText(mContext, "已经是最后一页", Toast.LENGTH_SHORT).show();
			} else if (mPosition == -1) {
				Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
			} else {
				// Records the direction of the last navigation in the adapter-wide isNext before
				// the page changes.
				isNext = mIsNext;
				mContext.setCurrentView(mPosition);
			}
		}

	}

	/**
	 * Uses the position itself as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the widget references for one page, the per-option selected flags, and the answer as
	 * letters; a fresh one is built on each instantiateItem, so all of it is scoped to that
	 * binding.
	 */
	public class ViewHolder {
		SeekBar seekBar;
		LinearLayout nextBtn;
		TextView question;
		TextView collection;
		TextView questionType;
		LinearLayout previousBtn;
		LinearLayout seekBtn;
		LinearLayout errorBtn;
		TextView totalText;
		TextView nextText;
		ImageView nextImage;
		ImageView questionImageView;
		ImageView answerImageView;

		LinearLayout answerLayout;
		TextView answerTextView;
		Button showAnswerBtn;

		boolean isA = false, isB = false, isC = false, isD = false, isE = false;
		LinearLayout layoutA, layoutB, layoutC, layoutD, layoutE;
		TextView tvA, tvB, tvC, tvD, tvE;
		String biaozhuiAnswerString = "";
	}

	/**
	 * Decides whether the trial has run out for the current subject. It returns true when no label
	 * is stored, or when the label has no matching date and the user is not a VIP (userVip other
	 * than 1). It also returns true when the stored date cannot be parsed or the current time is
	 * past it; otherwise it returns false.
	 */
	private boolean isOverdue(){
		long label = mSharedPreferences.getLong("label",0L);
		if(label==0L){
			return true;
		}
		String userSubjects = null;
		Date date2 = null;
		// The label-to-key mapping is not in numeric order; for example, label 13 reads
		// userSubject1 and label 1 reads userSubject3, and a label outside 1 to 13 leaves
		// userSubjects null.
		if(13L == label){
			userSubjects = mSharedPreferences.getString("userSubject1",null);
		}else if(2L == label){
			userSubjects = mSharedPreferences.getString("userSubject2",null);
		}else if(1L == label){
			userSubjects = mSharedPreferences.getString("userSubject3",null);
		}else if(3L == label){
			userSubjects = mSharedPreferences.getString("userSubject4",null);
		}else if(6L == label){
			userSubjects = mSharedPreferences.getString("userSubject5",null);
		}else if(7L == label){
			userSubjects = mSharedPreferences.getString("userSubject6",null);
		}else if(12L == label){
			userSubjects = mSharedPreferences.getString("userSubject7",null);
		}else if(4L == label){
			userSubjects = mSharedPreferences.getString("userSubject8",null);
		}else if(5L == label){
			userSubjects = mSharedPreferences.getString("userSubject9",null);
		}else if(8L == label){
			userSubjects = mSharedPreferences.getString("userSubject10",null);
		}else if(9L == label){
			userSubjects = mSharedPreferences.getString("userSubject11",null);
		}else if(10L == label){
			userSubjects = mSharedPreferences.getString("userSubject12",null);
		}else if(11L == label){
			userSubjects = mSharedPreferences.getString("userSubject13",null);
		}
		// This check comes after the label check, so a VIP with no stored label is still reported
		// as overdue.
		if(mSharedPreferences.getInt("userVip",0)==1){//会员
			return false;
		}else if(userSubjects==null){
			return true;
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// A parse failure leaves date2 null, which the check below counts as overdue.
				date2 = format.parse(userSubjects);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date date3 = new Date();
			// The parsed date is midnight at the start of that day in the default time zone, so
			// the stored day itself already counts as past once it begins.
			if (date2 == null || date3.getTime() > date2.getTime()) {//当前时间大于过期时间
				return true;
			}
			return false;
		}

	}
}
