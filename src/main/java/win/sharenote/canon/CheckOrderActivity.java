/*
 * Confirms and pays an order. The price and description come from the starting intent and are
 * shown on the screen. The pay button calls Billing.pay; only a true result sets RESULT_OK and
 * closes the screen. A failed payment keeps the screen open with a toast. The back button closes
 * without setting a result, so the caller sees RESULT_CANCELED.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sharenote.billing.Billing;

import win.sharenote.cannon.R;

/**
 * Shows the order of PersonalActivity.buy (extras money and buyInfo) and pays it; a paid order
 * returns RESULT_OK, so PersonalActivity records the purchase.
 */
public class CheckOrderActivity extends Activity implements View.OnClickListener {
    private int money;
    private String buyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_order);
        // Without these extras money is 0 and buyInfo is null, and string concatenation then shows
        // the word null in the order line.
        money = getIntent().getIntExtra("money", 0);
        buyInfo = getIntent().getStringExtra("buyInfo");
        ((TextView) findViewById(R.id.title)).setText("确认订单");
        ((TextView) findViewById(R.id.order_info)).setText(buyInfo + "\n金额：" + money + "元");
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_button:
                // Billing.pay returns its boolean directly on the main thread, so the result is
                // known before this handler goes on.
                if (Billing.pay(money, buyInfo)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, "支付未完成!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.left:
                finish();
                break;
        }
    }
}
