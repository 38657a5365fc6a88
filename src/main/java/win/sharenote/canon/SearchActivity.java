/*
 * Shows a titled screen with a back icon and two buttons: one opens WebViewActivity, and the other
 * copies the string resource sharte_url to the clipboard. onCreate binds the views and registers
 * the activity as the click listener for all three. It also puts one shared touch listener on the
 * two buttons to play press and release animations.
 */
package win.sharenote.canon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import win.sharenote.cannon.R;

/**
 * 搜索界面<br>
 * 
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageView left;
	private Button open,copy;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		mContext=this;
		title = (TextView) findViewById(R.id.title);
		open = (Button) findViewById(R.id.button_open);
		copy=(Button) findViewById(R.id.button_copy);
		title.setText("资料分享");
		left = (ImageView) findViewById(R.id.left);
		left.setOnClickListener(this);
		open.setOnClickListener(this);
		copy.setOnClickListener(this);
		open.setOnTouchListener(listener);
		copy.setOnTouchListener(listener);
	}

	/**
	 * Returns false so the touch is not consumed and the button's onClick still fires after the
	 * animation starts. ACTION_MOVE replays the press animation, so dragging keeps the button
	 * looking pressed.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.rfid_item_down);
				v.startAnimation(animation);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.rfid_item_up);
				v.startAnimation(animation);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.rfid_item_down);
				v.startAnimation(animation);
			}
			return false;
		}

	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.button_open:
			Intent intent=new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.button_copy:
			copy(getResources().getString(R.string.sharte_url), mContext);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Static so it works with any Context. The content becomes a plain-text clip labelled "Label"
	 * and replaces the current primary clip.
	 */
	@SuppressLint("NewApi")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("Label", content);
		cm.setPrimaryClip(mClipData);
	}
	
}
