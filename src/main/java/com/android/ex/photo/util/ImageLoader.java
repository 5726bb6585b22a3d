/*
 * Builds Glide image requests for avatars, notification icons, rounded pictures and local files,
 * choosing per method the source, the fallback drawable and the transformation. Most methods start
 * from defaultOptions, add placeholder, error, override and crop or corner settings, wrap them in
 * an ImageRequestConfig and hand view, source and config to the vdk loader; loadBitmap and
 * loadIntoNotification drive Glide directly instead. Remote sources take three forms: toGlideUrl
 * with the gateway host and a fixed 480 width, toSizedGlideUrl with the caller's width and height,
 * or the raw URL, wrapped in ImageUrl only when Endpoint2.debugEnabled is set. Where a method
 * checks for an empty URL or an unusable file, it passes the fallback resource id itself as the
 * source instead of making a remote request.
 */
package com.android.ex.photo.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.Endpoint2;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.valvirio.vdk.image.RoundedCornersTransformation;
import com.valvirio.vdk.image.ImageRequestConfig;
import com.valvirio.vdk.support.location.NetworkFileModel;
import com.valvirio.vdk.support.third.glide.ImageUrl;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers that each build fresh request options and a source, then pass both to
 * the vdk ImageLoader.loadWithConfig. Apart from the size constants, the class keeps no state between
 * calls.
 */
public class ImageLoader {

    /**
     * Pixel sizes computed once, when the class is first initialised, by DensityUtil.dp2px from
     * the given dp values; within this class only SIZE_35 is used, as the notification avatar
     * size.
     */
    public static final int SIZE_47 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(47.0F);
    public static final int SIZE_40 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(40.0F);
    public static final int SIZE_35 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(35.0F);
    public static final int SIZE_50 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(50.0F);
    public static final int SIZE_53 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(53.0F);
    public static final int SIZE_73 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(73.0F);
    public static final int SIZE_67 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(67.0F);
    public static final int SIZE_65 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(65.0F);
    public static final int SIZE_150 = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(150.0F);

    /**
     * Passes the endpoint, Endpoint2.gatewayHost and a fixed width of 480 to
     * NetworkFileModel.widthUrl and wraps the returned string in ImageUrl, so every caller of this
     * method gets the 480 width whatever size it later displays.
     */
    public static ImageUrl toGlideUrl(String urlString) {
        String url = NetworkFileModel.widthUrl(Endpoint2.gatewayHost, urlString, 480);
        return new ImageUrl(url);
    }

    /**
     * Unlike toGlideUrl, forwards the caller's width and height instead of 480, and
     * NetworkFileModel.loadImageSized builds the ImageUrl itself; used by loadRoundedImage,
     * loadSizedImage and loadSizedImageWithAlpha.
     */
    private static ImageUrl toSizedGlideUrl(String urlString, int widthInPixels,
                                            int heightInPixels) {
        return NetworkFileModel.loadImageSized(Endpoint2.gatewayHost, urlString, widthInPixels, heightInPixels);
    }

    /**
     * Synchronous load: submit() starts the request and get() blocks the calling thread until the
     * bitmap is decoded, so this must not run on the main thread. A failed load is rethrown as
     * ExecutionException and an interrupted wait as InterruptedException; no placeholder or
     * default avatar applies here.
     */
    public static Bitmap loadBitmap(String urlString, Context context)
            throws ExecutionException, InterruptedException {

        return Glide.with(context)
                .asBitmap()
                .load(toGlideUrl(urlString))
                .submit()
                .get();
    }

    /**
     * Returns a new RequestOptions on every call, so the placeholder, override and transform
     * settings one helper chains onto it never reach another helper. AUTOMATIC lets Glide pick the
     * disk cache strategy per source, and dontAnimate turns off the transition so the image
     * replaces the placeholder at once.
     */
    public static RequestOptions defaultOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate();
    }

    /**
     * Loads the image and inserts into the RemoteViews.
     *
     * @param viewId id of the view in the RemoteViews to insert the image into
     * @param endpointUrl the endpoint URL of the image
     * @param contactDisplayName display name of the contact, used to pick the placeholder
     */
    public static void loadIntoNotification(Context context, final int viewId,
                                            RemoteViews remoteViews,
                                            final Notification notification,
                                            final int notificationId,
                                            String endpointUrl, String contactDisplayName) {
        // NotificationTarget writes the loaded bitmap into viewId of remoteViews and then re-posts
        // notification under notificationId, so the shown notification changes only once the image
        // has arrived.
        NotificationTarget target = new NotificationTarget(context, viewId, remoteViews, notification,
                notificationId);
        // Avatar cropped to a circle at the fixed SIZE_35 pixel size in both directions; the
        // contact's default avatar shows while loading and again on failure.
        RequestOptions options = defaultOptions()
                .circleCrop()
                .override(SIZE_35, SIZE_35)
                .error(MmsUtils.getDefaultAvatarRes(contactDisplayName))
                .placeholder(MmsUtils.getDefaultAvatarRes(contactDisplayName));

        // Loaded as a bitmap because NotificationTarget is a bitmap target; the endpoint always
        // goes through toGlideUrl, with no empty-URL branch here.
        Glide.with(context)
                .asBitmap()
                .load(toGlideUrl(endpointUrl))
                .apply(options)
                .into(target);
    }

    public static void loadImage(String urlString, int sizeInDp, ImageView imageView,
                                 final String name) {
        // Default path for contact avatars: passes fadeEnabled as true, so the default avatar is
        // always kept as placeholder.
        loadImageMaybeFade(urlString, sizeInDp, imageView, name, true);
    }

    /**
     * Loads an image, using the contact's default avatar as placeholder.
     *
     * @param urlString the endpoint location of the image; if empty, the default avatar is shown
     * @param sizeInDp how big the displayed image is
     * @param imageView the view to contain the image
     * @param contactDisplayName the display name of the contact, used to pick the default avatar
     * @param fadeEnabled whether the default avatar is also applied as the second placeholder option
     */
    public static void loadImageMaybeFade(String urlString, int sizeInDp, ImageView imageView,
                                                 final String contactDisplayName,
                                                 boolean fadeEnabled) {
        ImageRequestConfig config;
        // The error drawable is always the contact's default avatar, and sizeInDp goes to override
        // unchanged for both sides, e.g. 40 gives a 40 by 40 request.
        RequestOptions options = defaultOptions()
                .circleCrop()
                .override(sizeInDp, sizeInDp)
                .error(MmsUtils.getDefaultAvatarRes(contactDisplayName));
        // With fadeEnabled false no placeholder is set; only the error avatar is configured.
        if (fadeEnabled) {
            options = options.placeholder(MmsUtils.getDefaultAvatarRes(contactDisplayName));
        }
        config = ImageRequestConfig.create(options);

        // TextUtils.isEmpty is true for both null and "", so either case loads the default avatar
        // resource id through the same config instead of a network request.
        if (TextUtils.isEmpty(urlString)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView,
                    MmsUtils.getDefaultAvatarRes(contactDisplayName), config, imageView);
        } else {
            // Non-empty URLs always go through toGlideUrl, so the 480 width variant is requested
            // whatever sizeInDp is.
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, toGlideUrl(urlString), config, imageView);
        }
    }

    public static void loadImageWithResPlaceholder(String urlString, int sizeInDp,
                                                   ImageView imageView, int drawableResId) {
        // Same flow as loadImageMaybeFade, but the caller's drawable is used unconditionally as
        // placeholder, as error and as the source for an empty URL.
        RequestOptions options = defaultOptions()
                .placeholder(drawableResId)
                .circleCrop()
                .override(sizeInDp, sizeInDp)
                .error(drawableResId);
        ImageRequestConfig config = ImageRequestConfig.create(options);

        if (TextUtils.isEmpty(urlString)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, drawableResId, config,
                    imageView);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, toGlideUrl(urlString),
                    config, imageView);
        }
    }

    /**
     * Loads the given image into the given image view, with a resource as placeholder.
     *
     * @param urlString image endpoint
     * @param sizeInDp size used to scale image
     * @param imageView image container
     * @param resId resource to use as placeholder and when the URL is empty
     * @param fadeEnabled whether the resource is also applied as the second placeholder option
     */
    public static void loadImageResource(String urlString, int sizeInDp, ImageView imageView,
                                                int resId, boolean fadeEnabled) {
        // Clears the view's plain tag before issuing the load; the avatar helpers above this
        // method do not.
        imageView.setTag(null);
        RequestOptions options = defaultOptions()
                .circleCrop()
                .override(sizeInDp, sizeInDp)
                .error(resId);
        if (fadeEnabled) {
            options = options.placeholder(resId);
        }
        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (TextUtils.isEmpty(urlString)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, resId, config, imageView);
        } else {
            // The raw URL is used, not toGlideUrl, so no 480 width is requested.
            // Endpoint2.debugEnabled only decides whether it is wrapped in ImageUrl or passed as a
            // plain String.
            Object url = Endpoint2.debugEnabled
                    ? new ImageUrl(urlString) : urlString;
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, url, config, imageView);
        }
    }

    /**
     * Shortcut that passes fadeEnabled as true, so resId is always kept as placeholder.
     */
    public static void loadImageWithFade(String urlString, int sizeInDp, ImageView imageView,
                                                int resId) {
        loadImageResource(urlString, sizeInDp, imageView, resId, true);
    }

    public static void loadImageWithPlaceholderFade(String urlString, int sizeInDp,
                                                         ImageView imageView,
                                                         final String displayName) {
        imageView.setTag(null);
        // Like loadImageMaybeFade with fadeEnabled true, except that the tag is cleared first and
        // the raw URL, not toGlideUrl, is requested.
        RequestOptions options = defaultOptions()
                .placeholder(MmsUtils.getDefaultAvatarRes(displayName))
                .circleCrop()
                .override(sizeInDp, sizeInDp)
                .error(MmsUtils.getDefaultAvatarRes(displayName));
        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (TextUtils.isEmpty(urlString)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, MmsUtils
                    .getDefaultAvatarRes(displayName), config, imageView);
        } else {

            // Same raw URL choice as loadImageResource: wrapped in ImageUrl only when
            // Endpoint2.debugEnabled is set.
            Object url = Endpoint2.debugEnabled
                    ? new ImageUrl(urlString) : urlString;
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, url, config, imageView);
        }
    }

    /**
     * Loads a drawable resource rather than a URL, so there is no empty check; dpSize is the
     * override for both sides, and ic_msg_notice shows while loading and if resId cannot be
     * loaded.
     */
    public static void loadNoticeImage(int resId, int dpSize, ImageView imageView) {
        imageView.setTag(null);
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_msg_notice)
                .circleCrop()
                .override(dpSize, dpSize)
                .error(R.mipmap.ic_msg_notice);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, resId, config, imageView);
    }

    /**
     * The transformation follows the view's scale type. CENTER_CROP views get
     * RoundedCornersTransformation; any other scale type gets RoundedCorners with the same radius.
     */
    public static void loadRoundedImage(String urlString, int widthInPx, int heightInPx,
                                               ImageView imageView, int radiusInPx) {
        imageView.setTag(null);
        BitmapTransformation transform;
        // The scale type is read when the load is issued, so it must be set on the view before
        // calling; radius 12 on a CENTER_CROP view gives RoundedCornersTransformation(12), on
        // FIT_CENTER RoundedCorners(12).
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            transform = new RoundedCornersTransformation(radiusInPx);
        } else {
            transform = new RoundedCorners(radiusInPx);
        }
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .error(R.mipmap.ic_small_size_red_head)
                .override(widthInPx, heightInPx)
                .transform(transform);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        // The same width and height go to both override and toSizedGlideUrl; there is no empty-URL
        // branch in this method.
        com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView,
                toSizedGlideUrl(urlString, widthInPx, heightInPx), config, imageView);
    }

    public static void loadCroppedImage(String urlString, ImageView imageView,
                                               int radiusInPx) {
        imageView.setTag(null);
        BitmapTransformation transform;
        // Same corner rule as loadRoundedImage, but with no override, so Glide sizes the result
        // from the view, and the URL takes the fixed 480 width of toGlideUrl.
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            transform = new RoundedCornersTransformation(radiusInPx);
        } else {
            transform = new RoundedCorners(radiusInPx);
        }
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .error(R.mipmap.ic_small_size_red_head)
                .transform(transform);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, toGlideUrl(urlString), config, imageView);
    }

    /**
     * File variant of loadRoundedImage with the same corner rule and pixel override; the File goes
     * to the loader as is, with no existence check, unlike loadFileWithPlaceholders.
     */
    public static void loadFileRounded(File file, int widthInPx, int heightInPx,
                                               ImageView imageView, int radiusInPx) {
        imageView.setTag(null);
        BitmapTransformation transform;
        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            transform = new RoundedCornersTransformation(radiusInPx);
        } else {
            transform = new RoundedCorners(radiusInPx);
        }
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .override(widthInPx, heightInPx)
                .transform(transform)
                .error(R.mipmap.ic_small_size_red_head);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, file, config, imageView);
    }

    /**
     * Always uses RoundedCorners, whatever the scale type, unlike loadRoundedImage.
     */
    public static void loadRoundedImageFade(String urlString, int sizeInPx, ImageView imageView,
                                                   int radiusInPx) {
        imageView.setTag(null);
        // Square pixel override; placeholder, error and the empty-URL source all use
        // ic_small_size_red_head.
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .override(sizeInPx, sizeInPx)
                .transform(new RoundedCorners(radiusInPx))
                .error(R.mipmap.ic_small_size_red_head);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (TextUtils.isEmpty(urlString)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView,
                    R.mipmap.ic_small_size_red_head, config, imageView);
        } else {
            // Raw URL, wrapped in ImageUrl only when Endpoint2.debugEnabled is set, as in
            // loadImageResource.
            Object url = Endpoint2.debugEnabled
                    ? new ImageUrl(urlString) : urlString;
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, url, config, imageView);
        }
    }

    public static void loadCircleImage(String urlString,
                                              ImageView imageView) {
        imageView.setTag(null);
        // The options add no crop, transform or override; the default circle icon serves as
        // placeholder, as error and as the source for an empty URL.
        RequestOptions options = defaultOptions()
                .placeholder(R.drawable.circle_icon_default_valvirio)
                .error(R.drawable.circle_icon_default_valvirio);
        // Only this method and the two alpha methods set a thumbnail multiplier; here it is fixed
        // at 0.3f.
        ImageRequestConfig config = ImageRequestConfig.create(options)
                .setThumbnailMultiplier(0.3f);
        if (TextUtils.isEmpty(urlString)) {
            com.valvirio.vdk.image.ImageLoader
                    .loadWithConfig(imageView, R.drawable.circle_icon_default_valvirio, config, imageView);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, toGlideUrl(urlString), config, imageView);
        }
    }

    /**
     * Loads the image at {@code endpointUrl} into {@code imageView}.
     *
     * @param endpointUrl the endpoint URL for the image. If empty, the
     *                            {@code animatePlaceholderResId} resource is shown.
     * @param imageView the image view to load the photo into
     * @param personPlaceholderResId the first placeholder resource of the request
     * @param animatePlaceholderResId the second placeholder resource, also shown when the URL is empty
     */
    public static void loadImageWithPlaceholders(String endpointUrl, ImageView imageView,
                                                        int personPlaceholderResId,
                                                        int animatePlaceholderResId) {
        imageView.setTag(null);
        // personPlaceholderResId shows while loading and animatePlaceholderResId on failure, so
        // the two may differ; an empty URL loads animatePlaceholderResId directly as the source.
        RequestOptions options = defaultOptions()
                .placeholder(personPlaceholderResId)
                .error(animatePlaceholderResId);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (TextUtils.isEmpty(endpointUrl)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, animatePlaceholderResId,
                    config, imageView);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, toGlideUrl(endpointUrl), config, imageView);
        }
    }

    /**
     * Same as loadImageWithPlaceholders except for the URL. It is not given the 480 width and is
     * wrapped only when Endpoint2.debugEnabled is set.
     */
    public static void loadImageWithPlaceholdersFade(String endpointUrl, ImageView imageView,
                                                            int personPlaceholderResId,
                                                            int animatePlaceholderResId) {
        imageView.setTag(null);
        RequestOptions options = defaultOptions()
                .placeholder(personPlaceholderResId)
                .error(animatePlaceholderResId);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (TextUtils.isEmpty(endpointUrl)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, animatePlaceholderResId,
                    config, imageView);
        } else {
            Object url = Endpoint2.debugEnabled
                    ? new ImageUrl(endpointUrl) : endpointUrl;
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, url, config, imageView);
        }
    }

    /**
     * Loads a local file, falling back to {@code animatePlaceholderResId} when the file
     * is missing or not a regular file.
     */
    public static void loadFileWithPlaceholders(File file, ImageView imageView,
                                                int personPlaceholderResId,
                                                int animatePlaceholderResId) {
        imageView.setTag(null);
        RequestOptions options = defaultOptions()
                .placeholder(personPlaceholderResId)
                .error(animatePlaceholderResId);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        // The null test short-circuits before exists() and isFile(), so a null file, a missing
        // path and a directory all load animatePlaceholderResId instead.
        if (file != null && file.exists() && file.isFile()) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, file, config, imageView);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, animatePlaceholderResId,
                    config, imageView);
        }
    }

    public static void loadFileWithDefault(File file, ImageView imageView) {
        imageView.setTag(null);
        // Same file checks as loadFileWithPlaceholders, with ic_small_size_red_head as
        // placeholder, as error and as the fallback source.
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .error(R.mipmap.ic_small_size_red_head);

        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (file != null && file.exists() && file.isFile()) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, file, config, imageView);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, R.mipmap.ic_small_size_red_head,
                    config, imageView);
        }
    }

    /**
     * Loads an image for a {@link android.view.View}, use
     * {@link #loadIntoNotification}
     * for a notification. If the URL is empty, the default circle icon is shown.
     *
     * @param endpointUrl the endpoint URL of the image
     * @param imageView the image view to load into
     */
    public static void loadCircleImageFade(String endpointUrl, ImageView imageView) {
        imageView.setTag(null);
        RequestOptions options = defaultOptions()
                .placeholder(R.drawable.circle_icon_default_valvirio)
                .error(R.drawable.circle_icon_default_valvirio);
        ImageRequestConfig config = ImageRequestConfig.create(options);

        if (TextUtils.isEmpty(endpointUrl)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView,
                    R.drawable.circle_icon_default_valvirio, config, imageView);
        } else {
            // Raw URL handling of loadImageResource applied to the circle icon; unlike
            // loadCircleImage there is no thumbnail multiplier and the URL skips toGlideUrl.
            Object url = Endpoint2.debugEnabled
                    ? new ImageUrl(endpointUrl) : endpointUrl;
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(imageView, url, config, imageView);
        }
    }

    public static void loadSizedImage(String endpointUrl, int widthInPx, int heightInPx,
                                      ImageView into) {
        into.setTag(null);
        // The same width and height feed override and toSizedGlideUrl, e.g. 200 by 120 asks for a
        // 200 by 120 image, while an empty URL loads ic_small_size_red_head instead.
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .override(widthInPx, heightInPx)
                .error(R.mipmap.ic_small_size_red_head);
        ImageRequestConfig config = ImageRequestConfig.create(options);
        if (TextUtils.isEmpty(endpointUrl)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(into, R.mipmap.ic_small_size_red_head, config,
                    into);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(into,
                    toSizedGlideUrl(endpointUrl, widthInPx, heightInPx), config, into);
        }
    }

    public static void loadImageWithAlpha(String endpointUrl, float alpha,
                                          ImageView into) {
        into.setTag(null);
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .error(R.mipmap.ic_small_size_red_head);
        // alpha is never applied to the view; it only becomes the thumbnail multiplier, e.g. 0.5f
        // in place of the 0.3f that loadCircleImage uses.
        ImageRequestConfig config = ImageRequestConfig.create(options)
                .setThumbnailMultiplier(alpha);
        if (TextUtils.isEmpty(endpointUrl)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(into, R.mipmap.ic_small_size_red_head, config,
                    into);
        } else {
            // The URL gets the fixed 480 width from toGlideUrl and no override is set, unlike
            // loadSizedImageWithAlpha.
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(into, toGlideUrl(endpointUrl),
                    config, into);
        }
    }

    public static void loadSizedImageWithAlpha(String endpointUrl, int widthInPx, int heightInPx,
                                               float alpha, ImageView into) {
        into.setTag(null);
        RequestOptions options = defaultOptions()
                .placeholder(R.mipmap.ic_small_size_red_head)
                .override(widthInPx, heightInPx)
                .error(R.mipmap.ic_small_size_red_head);
        // Combines loadSizedImage with loadImageWithAlpha: pixel override and sized URL from the
        // same width and height, with alpha as the thumbnail multiplier.
        ImageRequestConfig config = ImageRequestConfig
                .create(options)
                .setThumbnailMultiplier(alpha);
        if (TextUtils.isEmpty(endpointUrl)) {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(into, R.mipmap.ic_small_size_red_head, config,
                    into);
        } else {
            com.valvirio.vdk.image.ImageLoader.loadWithConfig(into,
                    toSizedGlideUrl(endpointUrl, widthInPx, heightInPx), config, into);
        }
    }
}
