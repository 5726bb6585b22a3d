/*
 * Shows the signed-in user's card, built once in onCreate from UserSession. It holds a display
 * name, the number, a QR code of a contact URI made from the number, and the avatar.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.helper.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_qr_code)
public class QRCodeActivity extends BaseActivity {

    @ViewInject(R.id.text_qr_user_name)
    private TextView userNameText;
    @ViewInject(R.id.text_qr_user_phone)
    private TextView userPhoneText;
    @ViewInject(R.id.img_qr_code)
    private ImageView qrCodeImage;
    @ViewInject(R.id.img_qr_user_head)
    private ImageView userHeadImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        String mobile = String.valueOf(UserSession.getMobile());
        String nickname = UserSession.getNicknameWithDefault();
        // An empty or null nickname falls back to the number, so a user without a nickname sees
        // the number in both text views.
        userNameText.setText(TextUtils.isEmpty(nickname) ? mobile : nickname);
        userPhoneText.setText(mobile);
        // QrCodeHelper builds a contact URI from the number and encodes it into the bitmap shown
        // here. The avatar loader below also receives the number as its last argument.
        qrCodeImage.setImageBitmap(QrCodeHelper.encodeQrCode(QrCodeHelper.buildContactUri(mobile)));
        String avatarId = UserSession.getCurrentUser().getAvatarId();
        com.android.ex.photo.util.ImageLoader.loadImage(avatarId, com.android.ex.photo.util.ImageLoader.SIZE_35, userHeadImage, mobile);
    }

    @Event(2131361872)
    private void back(View v) {
        finish();
    }

}
