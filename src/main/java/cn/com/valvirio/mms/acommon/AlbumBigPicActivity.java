/*
 * Full-screen preview of one album image inside the picker. It reads the image path, id, running
 * selection count, total selected size and the select and original flags from its launch
 * parameters. It lets the user toggle both flags and sends every value back in a result intent. On
 * each toggle the count and the byte sum change together, so the caller always gets a total that
 * matches the count. Tapping the image hides or shows the top and bottom bars together.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.File;
import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @describe 查看大图
 */
@ContentView(R.layout.layout_big_pic)
public class AlbumBigPicActivity extends BaseActivity {

    @ViewInject(R.id.img_big)
    private ImageView bigImage;                 // 大图布局

    @ViewInject(R.id.img_check)
    private ImageView checkImage;               // 选择图片

    @ViewInject(R.id.text_check)
    private TextView originalText;              // 原图大小

    @ViewInject(R.id.text_num)
    private TextView numberText;                // 显示选择多少张图

    @ViewInject(R.id.text_btn_done)
    private TextView doneText;                  // 发送图片按钮

    @ViewInject(R.id.layout_top)
    private FrameLayout topLayout;               // 顶部返回和标题按钮布局

    @ViewInject(R.id.layout_bottom)
    private RelativeLayout bottomLayout;          // 底部原图，号码，发送按钮布局

    /**
     * Not changed here; it is only echoed back so the caller knows which image the result
     * describes.
     */
    private int selectedId;                     // 当前选中图片id
    /**
     * Number of images selected, including those chosen before this screen; it is shown in the
     * badge and capped at nine by onClickCheck.
     */
    private int selectedCount;                  // 选中图片个数
    /**
     * Byte total of all selected images; it feeds the original-size label.
     */
    private long sizeSum;                       // 选中图片总大小
    private boolean selected;                    // 是否选中图片
    private boolean original;                   // 是否原图
    private String path;                        // 图片路径
    /**
     * Starts false, so both bars are shown at first.
     */
    private boolean barsHidden;                  // 顶部和底部操作是否隐藏
    private int disabledColor;                  // 不可用颜色
    private int blueColor;                      // 蓝色
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate so the window is already fullscreen
        // when the base class sets up the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        registerHandler();
        initData();
    }

    /**
     * 初始化数据操作
     */
    private void initData() {
        // 接收传入的数据
        path = (String) getParam("path");
        // The id, count and sizeSum parameters are unboxed with no default, so the caller must
        // always pass them; a missing one throws NullPointerException.
        selectedId = (Integer) getParam("id");
        selectedCount = (Integer) getParam("count");
        sizeSum = (long) getParam("sizeSum");
        // These two flags fall back to false when absent.
        selected = getParam("isSelect", false);
        original = getParam("isOriginal", false);
        disabledColor = ContextCompat.getColor(this, R.color.text_btn_disable);
        blueColor = ContextCompat.getColor(this, R.color.blue);
        int resId = selected ? R.drawable.ic_select_solid : R.drawable.ic_un_select_solid_t;
        checkImage.setImageResource(resId);

        int selectId = original ? R.drawable.select_normal : R.drawable.un_select_normal;
        MmsUtils.setLeftDrawableRes(originalText, selectId);

        com.android.ex.photo.util.ImageLoader.loadImageWithPlaceholdersFade(path, bigImage, R.drawable.ic_def_fullscreen, R.drawable.ic_def_fullscreen);

        // Both labels are drawn from the received values, so the screen opens in the state the
        // caller had.
        updateOriginalSize();
        updateDoneButton();
    }

    /**
     * 点击大图切换顶部和底部操作栏的显示
     */
    @Event(R.id.img_big)
    private void onClickBig(View v) {
        // The new visibility is the opposite of the current state: hidden bars become VISIBLE,
        // shown bars become GONE, and the flag is flipped afterwards.
        int topVisibility = barsHidden ? View.VISIBLE : View.GONE;
        topLayout.setVisibility(topVisibility);
        bottomLayout.setVisibility(topVisibility);
        barsHidden = !barsHidden;
    }

    /**
     * 返回事件
     */
    @Event(R.id.img_view_back)
    private void onClickBack(View v) {
        finishWithResult(false);
    }

    /**
     * 查看图片完成事件
     */
    @Event({R.id.text_btn_done, R.id.text_num})
    private void btnDone(View v) {
        finishWithResult(true);
    }

    /**
     * 是否选中
     */
    @Event(R.id.img_check)
    private void onClickCheck(View v) {
        // The file length is read on every tap and added to or taken from sizeSum. A missing file
        // has length 0, so it changes the count but not the size.
        File imageFile = new File(path);
        long fileSize = imageFile.length();
        // 选择状态，点击后改为反选状态
        if (selected) {
            selected = false;
            selectedCount--;
            sizeSum -= fileSize;
            checkImage.setImageResource(R.drawable.ic_un_select_solid_t);
            updateOriginalSize();
            updateDoneButton();
        } else {
            // At most nine images may be selected. With a count of 9, a further select only shows
            // a toast and changes nothing.
            if (selectedCount >= 9) {
                String tip = MmsUtils.getString(R.string.tip_nine_pic);
                ToastUtils.show(tip);
                return;
            }
            selected = true;
            selectedCount++;
            sizeSum += fileSize;
            checkImage.setImageResource(R.drawable.ic_select_solid);
            updateDoneButton();
            updateOriginalSize();
        }
    }

    /**
     * 选择原图操作
     */
    @Event(R.id.text_check)
    private void checkOriginal(View v) {
        // Toggling original changes only the icon and the size label; the count and the sum stay
        // as they are.
        if (original) {
            // 非原图
            MmsUtils.setLeftDrawableRes(originalText, R.drawable.un_select_normal);
            original = false;
        } else {
            // 是原图
            MmsUtils.setLeftDrawableRes(originalText, R.drawable.select_normal);
            original = true;
        }
        // 重新刷新原图大小
        updateOriginalSize();
    }

    /**
     * 更新发送按钮，改变数量值
     */
    private void updateDoneButton() {
        // The badge always shows the count, even 0; only its colour, enabled state and background
        // differ.
        numberText.setText(String.valueOf(selectedCount));
        if (selectedCount > 0) {
            doneText.setTextColor(blueColor);
            doneText.setEnabled(true);
            numberText.setEnabled(true);
            numberText.setBackgroundResource(R.drawable.xml_shape_number_select);
        } else {
            doneText.setTextColor(disabledColor);
            doneText.setEnabled(false);
            numberText.setEnabled(false);
            numberText.setBackgroundResource(R.drawable.xml_shape_number_un_select);
        }
    }

    /**更新原图文件大小
     */
    private void updateOriginalSize() {
        // With original off, the label shows the plain text and no size.
        if (!original) {
            originalText.setText(getString(R.string.text_pic_original));
            return;
        }
        StringBuilder sizeBuilder = new StringBuilder();
        // With no image selected the size shows as "0", whatever sizeSum holds.
        if (selectedCount == 0) {
            sizeBuilder.append("0");
        } else {
            // sizeSum / 1024.0 keeps the fraction, so kb holds kilobytes. For example, 1536000
            // bytes give kb 1500 and mb 1.46.
            double kb = sizeSum / 1024.0;
            // Under 1024 bytes the raw byte count is shown; for example, 800 gives "800B".
            if (kb < 1) {
                sizeBuilder.append(sizeSum).append("B");
            } else {
                double mb = kb / 1024;
                // Each larger unit divides by 1024 again; for example, 51200 bytes give kb 50 and
                // print "50.00KB".
                if (mb < 1) {
                    BigDecimal bigDecimalKB = new BigDecimal(Double.toString(kb));
                    // Rounding mode 4 is BigDecimal's half-up, giving two decimals. Going through
                    // Double.toString rounds the printed decimal rather than the exact binary
                    // double.
                    sizeBuilder.append(bigDecimalKB.setScale(2, 4).toPlainString()).append("KB");
                } else {
                    double gb = mb / 1024;
                    if (gb < 1) {
                        BigDecimal bigDecimalMb = new BigDecimal(Double.toString(mb));
                        sizeBuilder.append(bigDecimalMb.setScale(2, 4).toPlainString()).append("MB");
                    } else {
                        BigDecimal bigDecimalGb = new BigDecimal(Double.toString(gb));
                        sizeBuilder.append(bigDecimalGb.setScale(2, 4).toPlainString()).append("GB");
                    }
                }
            }
        }
        // The formatted size is placed into the localized original-size template.
        String size = StringUtils.format(getString(R.string.text_pic_original_size), sizeBuilder.toString());
        originalText.setText(size);
    }

    /**
     * 结束当前页面，并把选择结果返回给调用方
     * @param isSend true 发送 false 退出
     */
    private void finishWithResult(boolean isSend) {
        // Every state value goes back so the caller can restore its selection. isSend tells the
        // caller whether the user chose to send or just went back.
        Intent intent = new Intent();
        intent.putExtra("isSend", isSend);
        intent.putExtra("id", selectedId);
        intent.putExtra("count", selectedCount);
        intent.putExtra("isSelect", selected);
        intent.putExtra("sizeSum", sizeSum);
        intent.putExtra("path", path);
        intent.putExtra("isOriginal", original);
        // RESULT_OK is used both for send and for back, so callers must read isSend to tell them
        // apart.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // finishWithResult sets the result and calls finish before the default back handling runs,
        // so the result is in place when the activity closes.
        finishWithResult(false);
        super.onBackPressed();
    }
}
