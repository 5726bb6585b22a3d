package cn.com.valvirio.mms.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * 基于 xutils3 的图片加载工具
 */
@Deprecated
public class ImageLoadHelper {
    private static ImageOptions circleOptions;
    private static ImageOptions squareOptions;
    private static ImageOptions fullscreenOptions;
    private static ImageOptions messageImageOptions;
    private static ImageOptions circleIconOptions;
    private static ImageOptions roundedHeadOptions;

    /**
     * Avatar options are keyed by default phone because each phone maps to its own placeholder
     * resource; the map is created on the first avatar call and dropped by clearOptionsCache. A
     * null phone is a valid HashMap key, so it gets one shared entry.
     */
    private static HashMap<String, ImageOptions> optionsCache;

    public static void displayCachedAvatar(ImageView iv, String url, String defPhone) {
        if (optionsCache == null) {
            optionsCache = new HashMap<String, ImageOptions>();
        }
        ImageOptions options = optionsCache.get(defPhone);
        if (options == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setCircular(true)
                    .setFadeIn(true)
                    .setUseMemCache(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder and the failure image both come from the phone, so two phones can
            // show different default avatars while sharing every other setting.
            int defImgId = MmsUtils.getDefaultAvatarRes(defPhone);
            builder.setLoadingDrawableId(defImgId)
                    .setFailureDrawableId(defImgId);

            options = builder.build();
            optionsCache.put(defPhone, options);
        }
        // The key carries both url and phone, so an empty url with a phone still yields a key;
        // only when both are empty is the key null.
        org.xutils.x.image().bind(iv, buildImageKey(url, defPhone), options);
    }

    /**
     * 圆角正方形， r 单位dp
     * @param iv
     * @param url
     */
    public static void displayRoundedImage(ImageView iv, String url, int r) {
        // The radius is fixed when these options are first built: a first call with r = 8 stores
        // dip2px(8), and a later call with r = 12 still uses that radius until clearRoundedOptions
        // resets the field. The memory cache is off for this set.
        if (circleOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setRadius(DensityUtil.dip2px(r))
                    .setFailureDrawableId(R.drawable.icon_default_valvirio)
                    .setLoadingDrawableId(R.drawable.icon_default_valvirio)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCrop(true)
                    .setFadeIn(true)
                    .setUseMemCache(false);

            circleOptions = builder.build();
        }
        // Here url is a local path turned into a file URI, not a file id.
        org.xutils.x.image().bind(iv, buildFileUri(url), circleOptions);
    }

    /**
     * 圆角正方形头像，r单位dp
     * @param iv
     * @param url
     * @param r
     */
    public static void displayRoundedHead(ImageView iv, String url, int r) {
        // The same first-call radius rule applies, tracked in a separate field, but with the
        // memory cache on and a head placeholder.
        if (roundedHeadOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setRadius(DensityUtil.dip2px(r))
                    .setFailureDrawableId(R.drawable.circle_head_circle)
                    .setLoadingDrawableId(R.drawable.circle_head_circle)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCrop(true)
                    .setFadeIn(true)
                    .setUseMemCache(true);

            roundedHeadOptions = builder.build();
        }
        org.xutils.x.image().bind(iv, buildFileImageKey(url), roundedHeadOptions);
    }

    // 圈子图标
    public static void displayCircleIcon(ImageView iv, String url) {
        // preloadCircleIcon also builds this field with identical settings, so whichever method
        // runs first creates it.
        if (circleIconOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.circle_icon_default_valvirio)
                    .setLoadingDrawableId(R.drawable.circle_icon_default_valvirio)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setFadeIn(true)
                    .setCrop(true)
                    .setUseMemCache(true)
                    .setSquare(true);

            circleIconOptions = builder.build();
        }
        org.xutils.x.image().bind(iv, buildFileImageKey(url), circleIconOptions);
    }

    /**
     * 预下载圈子图标
     * @param url
     */
    public static void preloadCircleIcon(String url) {
        if (circleIconOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.circle_icon_default_valvirio)
                    .setLoadingDrawableId(R.drawable.circle_icon_default_valvirio)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setFadeIn(true)
                    .setCrop(true)
                    .setUseMemCache(true)
                    .setSquare(true);

            circleIconOptions = builder.build();
        }
        // No view is bound. The drawable is loaded with the icon options, and DrawableCallback
        // writes it as a JPEG to the url string itself, so one string serves both as the file id
        // in the key and as the output path.
        org.xutils.x.image().loadDrawable(buildFileImageKey(url), circleIconOptions, new DrawableCallback(url));
    }

    /**
     * 按照图片文件的原始尺寸显示
     * @param iv
     * @param url
     */
    public static void displaySquareSized(ImageView iv, String url) {
        // The size is measured from each file on every call.
        ImageOptions sizedOptions;
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the header dimensions are read and no pixels are
            // allocated, so the loader is asked for the file's own size: a 1080 by 1920 file
            // yields setSize(1080, 1920).
            BitmapFactory.decodeFile(url, opts);
            int[] widthAndHeight = {opts.outWidth, opts.outHeight};

            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.ic_def_fullscreen)
                    .setLoadingDrawableId(R.drawable.ic_def_fullscreen)
                    .setSize(widthAndHeight[0], widthAndHeight[1])
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setUseMemCache(true);

            sizedOptions = builder.build();
        }
        // The url is read as a local path for sizing but passed as a file id inside the image key.
        org.xutils.x.image().bind(iv, buildFileImageKey(url), sizedOptions);
    }

    /**
     * 缩略图，按 file:// 路径加载
     * @param iv
     * @param uri
     */
    public static void displaySquareThumb(ImageView iv, String uri) {
        // Thumbnails are requested at 220 by 220 and square; this set leaves the memory-cache flag
        // unset, so the builder default applies.
        if (squareOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.icon_default_valvirio)
                    .setLoadingDrawableId(R.drawable.icon_default_valvirio)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCrop(true)
                    .setSize(220, 220)  // 缩略图尺寸
                    .setSquare(true)
                    .setFadeIn(true);

            squareOptions = builder.build();
        }
        org.xutils.x.image().bind(iv, buildFileUri(uri), squareOptions);
    }

    //  全屏占位资源图
    public static void displayFullscreen(ImageView iv, String uri) {
        // 全屏占位资源图
        if (fullscreenOptions == null) {
            // Fullscreen options set no fade, crop or cache flags, leaving the builder defaults.
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.ic_def_fullscreen)
                    .setLoadingDrawableId(R.drawable.ic_def_fullscreen)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER);

            fullscreenOptions = builder.build();
        }
        org.xutils.x.image().bind(iv, buildFileUri(uri), fullscreenOptions);
    }

    /**
     * 普通图片消息
     * @param iv
     * @param url
     */
    public static void displayMessageImage(ImageView iv, String url) {
        // 聊天界面中的图片
        if (messageImageOptions == null) {
            // This field is shared with displayLocalMessageImage under identical settings;
            // whichever method runs first builds it.
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.ic_msg_def_img)
                    .setLoadingDrawableId(R.drawable.ic_msg_def_img)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setFadeIn(true)
                    .setCrop(true);

            messageImageOptions = builder.build();
        }
        // Remote message images go through the file-id key, while local ones use a file URI.
        org.xutils.x.image().bind(iv, buildFileImageKey(url), messageImageOptions);
    }

    /**
     * 本地图片消息
     * @param iv
     * @param uri
     */
    public static void displayLocalMessageImage(ImageView iv, String uri) {
        // 聊天界面中的图片
        if (messageImageOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.ic_msg_def_img)
                    .setLoadingDrawableId(R.drawable.ic_msg_def_img)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setFadeIn(true)
                    .setCrop(true);

            messageImageOptions = builder.build();
        }
        // Same options as displayMessageImage, but the argument is a local path wrapped as a file
        // URI.
        org.xutils.x.image().bind(iv, buildFileUri(uri), messageImageOptions);
    }

    /**
     * 加载讲话功能的群聊头像
     * @param url
     * @param receiver
     */
    public static void loadTalkieRoomHead(String url, BitmapReceiver receiver) {
        // These options are built on each call and never stored.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setFailureDrawableId(R.drawable.ic_talkie_room_def_head)
                .setLoadingDrawableId(R.drawable.ic_talkie_room_def_head)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFadeIn(true)
                .setCrop(true)
                .setUseMemCache(true)
                .setRadius(40);  // 直接指定px单位

        // The key has the same "ValvirioImg:" plus JSON shape as buildImageKey with a null phone,
        // but it is built inline, so an empty url still produces a non-null key here.
        JSONObject object = new JSONObject(2);
        object.put("file_id", url);
        object.put("avatar_phone", null);
        String imageKey = String.format("%s:%s", "ValvirioImg", object.toJSONString());

        // The result reaches the receiver as a Bitmap through BitmapCallback; on failure the
        // receiver is not called.
        org.xutils.x.image().loadDrawable(imageKey, builder.build(), new BitmapCallback(receiver));
    }

    public static void clearOptionsCache() {
        // The next avatar call then creates a fresh map and rebuilds options per phone.
        optionsCache = null;
    }

    public static void clearFullscreenOptions() {
        fullscreenOptions = null;
    }

    public static void clearSquareOptions() {
        squareOptions = null;
    }

    public static void clearRoundedOptions() {
        // Both rounded sets reset together, and this is the only way a new radius value takes
        // effect.
        circleOptions = null;
        roundedHeadOptions = null;
    }

    private static String buildFileImageKey(String fileId) {
        // With a null or empty fileId the phone is also null, so the key comes back null.
        return buildImageKey(fileId, null);
    }

    /**
     * Returns null when both values are empty, and the loader then receives a null key. Otherwise
     * the key is "ValvirioImg:" followed by the JSON of both fields.
     */
    private static String buildImageKey(String fileId, String defaultPhone) {
        // Either value alone is enough for a key: file id "a1" with no phone, or no file id with a
        // phone, both produce one.
        if (TextUtils.isEmpty(fileId) && TextUtils.isEmpty(defaultPhone)) {
            return null;
        }

        JSONObject object = new JSONObject(2);
        object.put("file_id", fileId);
        object.put("avatar_phone", defaultPhone);
        return String.format("%s:%s", "ValvirioImg", object.toJSONString());
    }

    public static String buildFileUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return String.format("file://%s", path);
    }

    /**
     * Receives the bitmap from loadTalkieRoomHead on success.
     */
    public interface BitmapReceiver {
        void onBitmap(Bitmap bitmap);
    }
}
