/*
 * Displays the scanned text passed under Intent.EXTRA_TEXT in a single TextView, with a back link
 * that acts like the system back key.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * QRResultActivity 功能描述 扫描结果界面
 */
@ContentView( R.layout.layout_scan_result )
public class QRResultActivity extends BaseActivity{
    @ViewInject( R.id.text_result )
    private TextView resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The param is cast to String; a null value shows empty text.
        String scanResult = (String)getParam( Intent.EXTRA_TEXT);
        resultText.setText( scanResult );

    }

    @Event( R.id.text_back )
    private void onClickBack(View view){
        onBackPressed();
    }
}
