// Stand-in for the DangBei pay SDK's payment activity, a billing service that is not rebuilt here.
// It logs, under the tag "DangBeiPay", the order it was started with and always answers unpaid.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DangBeiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle order = getIntent().getExtras();
        for (String key : order.keySet()) {
            Log.i("DangBeiPay", key + "=" + order.get(key));
        }
        setResult(RESULT_OK, new Intent().putExtra("back", 0));
        finish();
    }
}
