/*
 * Keeps one process-wide BlurUtil that holds an application context and a cached blurred wallpaper
 * bitmap. drawBackground builds the cache on first use. getWallpaper copies the wallpaper bitmap
 * and shrinks it relative to the real display size. blurBitmapByRenderScript then blurs it with a
 * RenderScript intrinsic and darkens it with a translucent fill. Later calls only stretch the
 * cached bitmap over the view's measured bounds. updateBlurBitmap recycles the cache so the next
 * drawBackground call rebuilds it from the current wallpaper.
 */
package cn.com.valvirio.mms.widget.BlurBackground;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class BlurUtil
{
    /**
     * Created on the first getBlur call and then shared by every caller; the context passed on
     * later calls is ignored.
     */
    private static BlurUtil blurUtil;
    private Context context;
    private Bitmap blurBitmap;
    /**
     * Used as a right-shift count, so each display dimension is divided by 4: a 1080x1920 display
     * gives a 270x480 bitmap to blur.
     */
    private static final int SCALE = 2; // 缩放比例

    public static BlurUtil getBlur(Context context)
    {
        if (blurUtil == null)
            blurUtil = new BlurUtil(context);
        return blurUtil;
    }

    private BlurUtil(Context context)
    {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
    }

    public void updateBlurBitmap()
    {
        // After recycling, the field is set to null, which is what makes drawBackground rebuild
        // the bitmap.
        if (blurBitmap != null && !blurBitmap.isRecycled())
        {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    private Bitmap getWallpaper()
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include system decorations, so the size is that of the whole screen.
        display.getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        Drawable drawable = wallpaperManager.getDrawable();
        Bitmap wallpaperBmp = ((BitmapDrawable) drawable).getBitmap();
        // The copy is mutable and ARGB_8888, matching the four-byte-per-pixel element the blur
        // uses.
        Bitmap realWallpaper = wallpaperBmp.copy(Bitmap.Config.ARGB_8888, true);

        // The filter flag is false, so the downscale samples pixels without smoothing; the blur
        // later softens the result.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(realWallpaper, width >> SCALE, height >> SCALE, false);
        realWallpaper.recycle();

        return scaledBitmap;
    }

    public void drawBackground(Canvas canvas, View view, int radius)
    {
        if (blurBitmap == null)
        {
            Bitmap wallpaper = getWallpaper();
            if (wallpaper == null)
            {
                return;
            }

            blurBitmap = blurBitmapByRenderScript(wallpaper, radius);
            wallpaper.recycle();

            // The cached bitmap is stretched to the view's measured size whatever its own aspect
            // ratio.
            Rect src = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.drawBitmap(blurBitmap, null, src, null);
        } else
        {
            Rect src = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.drawBitmap(blurBitmap, null, src, null);
        }
    }

    /**
     * 获取模糊Bitmap
     *
     * @param bitmap
     * @return
     */
    public Bitmap blurBitmapByRenderScript(Bitmap bitmap, int radius)
    {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);

        RenderScript rs = RenderScript.create(context);

        // The input allocation takes the bitmap's type, and the output allocation is created with
        // the same type so both match pixel for pixel.
        Allocation inAlloc = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        Allocation outAlloc = Allocation.createTyped(rs, inAlloc.getType());

        // U8_4 is four unsigned bytes per pixel, the layout of an ARGB_8888 bitmap.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // The intrinsic accepts radii above 0 and up to 25; drawBackground passes its own radius
        // through unchanged.
        blur.setRadius(radius);
        blur.setInput(inAlloc);

        blur.forEach(outAlloc);
        outAlloc.copyTo(outBitmap);

        inAlloc.destroy();
        outAlloc.destroy();
        rs.destroy();

        // The input bitmap is recycled here, so callers must not use it after this call.
        bitmap.recycle();

        // 设置颜色
        Paint paint = new Paint();
        Canvas canvas = new Canvas(outBitmap);

        paint.setStyle(Paint.Style.FILL);
        // The alpha byte 0xAA (170 of 255) lets about a third of the blurred image show through
        // the dark fill.
        paint.setColor(0xAA433D3D);
        Rect rect = new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight());
        canvas.drawRect(rect, paint);

        return outBitmap;
    }
}
