/*
 * Shows the signed-in user's contact card: display name, mobile number, a QR code for that number,
 * and the avatar. All data is read from UserSession in initViews; the dialog has no setters.
 */
package cn.com.valvirio.mms.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.helper.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_qr_code)
public class QrCodeDialog extends BaseDialog {
    @ViewInject(R.id.img_qr_code)
    private ImageView qrImage;
    @ViewInject(R.id.text_qr_user_name)
    private TextView nameText;
    @ViewInject(R.id.text_qr_user_phone)
    private TextView phoneText;
    @ViewInject(R.id.img_qr_user_head)
    private ImageView avatarImage;

    @Override
    protected void initViews() {
        String mobileNum = String.valueOf(UserSession.getMobile());
        String nickname = UserSession.getNicknameWithDefault();
        // An empty nickname falls back to the mobile number as the display name.
        nameText.setText(TextUtils.isEmpty(nickname) ? mobileNum : nickname);
        phoneText.setText(mobileNum);
        // qr
        Bitmap qrImg = QrCodeHelper.encodeQrCode(QrCodeHelper.buildContactUri(mobileNum));
        qrImage.setImageBitmap(qrImg);

        // The mobile string is passed to the image loader together with the avatar id and size.
        com.android.ex.photo.util.ImageLoader.loadImage(UserSession.getCurrentUser().getAvatarId(),
                com.android.ex.photo.util.ImageLoader.SIZE_35, avatarImage, mobileNum);
    }
}
