/*
 * Draws each output frame of a lyrics video onto a shared Canvas: a picture scaled to the canvas
 * or a plain background colour, an optional dimming wash, up to three overlapping subtitle lines
 * with fades and outlines, and a logo watermark. drawFrame and drawEmptyFrame are the entry
 * points, also reachable through the drawThumbnail(Bitmap, …) and drawBackground wrappers; only
 * drawFrame holds the static lock. subIndex is a cursor into the subtitle list: findSubtitle moves
 * it and must run before prevSubtitle and nextSubtitle, which only look at its neighbours. In
 * sweepMode, shouldHoldFrame decides whether a frame is drawn at all, and hasDrawn reports the
 * outcome to the caller. The canvas field must be set before any draw call.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import app.soundtrack.SubtitleData;
import app.melrarel.util.VideoFileHelper;

import com.pellania.melrarel.EditorViewModel;
import com.pellania.melrarel.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LyricsFrameRenderer {
    /**
     * Loaded together with appName from string resources on the first drawLogo call, while
     * logoBitmap is still null.
     */
    public static String madeWithText;
    public static boolean legacyMode;

    /**
     * Starts at -1 so the first drawSubtitles call always builds the blur filters.
     */
    public int lastBlurRadius;

    public static boolean showLogo = true;

    /**
     * Overwritten on the first drawLogo call from that canvas's size; being static, the value then
     * holds for every later instance.
     */
    public static int logoSize = 16;
    public static int logoTextSize = 16;
    public static String appName;
    /**
     * Static and loaded only while null, so the icon and the sizes computed with it are shared by
     * all instances.
     */
    public static Bitmap logoBitmap = null;

    /**
     * Held for the whole of drawFrame; drawEmptyFrame draws without it.
     */
    public static final Object lock = new Object();
    /** The same lock, under the name MainFragmentCallback uses. */
    public static final Object LOCK = lock;

    public final RectF logoRect;

    public final Context context;

    /**
     * Indexed by the index passed to drawFrame; shouldHoldFrame reads the same list.
     */
    public final ArrayList<ThumbnailFrame> thumbnails;
    /**
     * Searched in list order; prevSubtitle and nextSubtitle assume that overlapping entries sit
     * next to each other.
     */
    public final ArrayList<SubtitleData> subtitles;
    public final SubtitleStyle subtitleFont;

    public final Rect src = new Rect();
    /**
     * Slot 0 blurs with radius r and slot 1 with 2r, where r is rebuilt in drawSubtitles whenever
     * the text size changes.
     */
    public final BlurMaskFilter[] blurFilters = new BlurMaskFilter[2];
    public final Paint paint;
    public final Paint shaderPaint; // For sweep gradient layer rendering

    /**
     * Created only while null, at the canvas size of that moment, for modes 2 and 6;
     * setCachedBitmap can replace it.
     */
    public Bitmap shaderLayerBitmap; // Bitmap for shader layer rendering
    public Canvas shaderLayerCanvas; // Canvas for shader layer rendering

    /**
     * Index of the thumbnail whose gradient is in sweepShader, or -1 before any; drawFrame
     * rebuilds the gradient only when the index changes.
     */
    public int currThumb = -1;
    
    /**
     * When set: subtitles are drawn 0.2s ahead, thumbnail offsets are ignored when cropping, and
     * frames that need no redraw are skipped.
     */
    public static boolean sweepMode = false;
    /**
     * Forces full alpha for pictures and subtitle text instead of fade ramps.
     */
    public static boolean skipFade = false;
    /** Set by the render worker while it draws decoded video frames instead of pictures. */
    public boolean drawingVideo;
    /** Cleared by the render worker when a render ends. */
    public static boolean rendering;
    // The names the render worker uses.
    public Rect getDstRect() { return dst; }
    public Rect getSrcRect() { return src; }
    public Bitmap getCachedBitmap() { return shaderLayerBitmap; }
    public void setCachedBitmap(Bitmap bitmap) { shaderLayerBitmap = bitmap; }
    public void drawWatermark(float currentTime, float onScreenLength) { drawLogo(currentTime, onScreenLength); }
    public void drawThumbnail(Bitmap bitmap, float time, int index) { drawFrame(bitmap, time, index); }
    public void drawBackground(float time, int bgColor) { drawEmptyFrame(time, bgColor); }
    /**
     * Gradient painted behind letterboxed pictures in modes 2 and 6.
     */
    public SweepGradient sweepShader = null;
    /**
     * Set by both entry points: false when a sweepMode frame was skipped, true otherwise;
     * drawFrame leaves it unchanged for an out-of-range index.
     */
    public boolean hasDrawn = false;

    /**
     * Also the centre for prevSubtitle and nextSubtitle, which check subIndex - 1 and subIndex +
     * 1.
     */
    public int subIndex = 0;     // First subtitle index to check

    /**
     * Countdown of extra frames that shouldHoldFrame still draws after the last subtitle near a
     * fade edge.
     */
    public int holdFrames = 0;

    public LyricsFrameRenderer(Context context, ArrayList<ThumbnailFrame> thumbnails, ArrayList<SubtitleData> subtitles, SubtitleStyle sub, Canvas canvas) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
        Intrinsics.checkNotNullParameter(subtitles, "subtitles");
        Intrinsics.checkNotNullParameter(sub, "subtitleFont");

        this.context = context;
        this.thumbnails = thumbnails;
        this.subtitles = subtitles;
        this.subtitleFont = sub;
        this.dst = new Rect();
        this.logoRect = new RectF();

        this.canvas = canvas;
        this.paint = new Paint();
        this.shaderPaint = new Paint();

        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);

        this.matrix = new Matrix();

        this.blurFilters[0] = null;
        this.blurFilters[1] = null;
        this.lastBlurRadius = -1;
    }

    /**
     * Returns true when currentTime is less than 0.25s past the end of the fade-in, or less than
     * 0.25s before the fade-out begins. Example: start 10, end 12 gives fade 0.3, fade-in end 10.3
     * and fade-out start 11.7, so the result is true for times below 10.55 or from 11.45 on, and
     * false between them.
     */
    public static boolean isSubtitleSettled(SubtitleData subtitle, float currentTime) {
        float duration = subtitle.endTime - subtitle.startTime;
        // Fades last 0.3s, or half the duration for subtitles of 0.6s or less, e.g. 0.2s for a
        // 0.4s subtitle, so fade-in and fade-out never overlap.
        float fadeDuration = duration > 0.6f ? 0.3f : duration / 2f;
        float fadeStartTime = subtitle.startTime + fadeDuration;
        float fadeEndTime = subtitle.endTime - fadeDuration;

        // True unless the subtitle stays fully faded in for 0.25s on both sides
        float settledWindow = 0.25f;
        return !(currentTime - settledWindow >= fadeStartTime) || !(currentTime + settledWindow < fadeEndTime);
    }

    public final Matrix matrix;
    public Canvas canvas;

    /**
     * Builds the src crop from the picture so it matches the canvas aspect ratio, stretches it
     * over the whole canvas with a fade-in alpha, optionally over a sweep-gradient layer, then
     * applies dimming.
     */
    public final void drawThumbnail(TrimmerConfig bitmapArea, ThumbnailFrame thumb, Bitmap thumbnail, float time) {
        matrix.reset();
        paint.setAlpha(255);

        int mode = thumb.mode;

        int originalOffsetX = 0;
        int originalOffsetY = 0;
        Intrinsics.checkNotNull(thumbnail);
        int offsetX = thumbnail.getWidth();
        int offsetY = thumbnail.getHeight();
        Intrinsics.checkNotNull(canvas);
        // Width-to-height ratio of the output, e.g. 1920x1080 gives 1.777.
        float ratio = canvas.getWidth() / (canvas.getHeight() * 1.0f);

        // Modes other than 0, 2, 4 and 6 crop to fill the canvas. Example: a 1000x1000 picture on
        // a 16:9 canvas keeps width 1000 and height 1000/1.777 = 562, centred at y 219, so without
        // offsets src is (0, 219, 1000, 781).
        if (mode != 0 && mode != 2 && mode != 4 && mode != 6) {
            int newHeight = (int) (thumbnail.getWidth() / ratio); 
            // A picture wider than the canvas ratio is cropped in width instead, to height times
            // ratio.
            if(newHeight > offsetY) {
                offsetX = (int) (offsetY * ratio);
                newHeight = offsetY;
            }

            if (LyricsFrameRenderer.sweepMode) {
                originalOffsetX = (int) ((thumbnail.getWidth() - offsetX)/2f);
                originalOffsetY = (int) ((thumbnail.getHeight() - newHeight)/2f);
            } else {
                // Outside sweepMode the crop window moves by offsetX and offsetY as fractions of
                // the picture's width and height.
                originalOffsetX = (int) ((thumbnail.getWidth() - offsetX)/2f + (thumbnail.getWidth() * thumb.offsetX));
                originalOffsetY = (int) ((thumbnail.getHeight() - newHeight)/2f + (thumbnail.getHeight() * thumb.offsetY));
            }
            offsetX = originalOffsetX + offsetX;
            offsetY = originalOffsetY + newHeight;
        } else {
            // Modes 0, 2, 4 and 6 fit the whole picture inside the canvas. Example: 1000x1000 on
            // 16:9 gives newHeight 562 < 1000, so the width grows to 1777 and originalOffsetX
            // becomes (1000 - 1777)/2 = -388; src (-388, 0, 1389, 1000) leaves empty margins left
            // and right.
            int newHeight = (int) (thumbnail.getWidth() / ratio); 
            if(newHeight < offsetY) {
                offsetX = (int) (offsetY * ratio);
                newHeight = offsetY;
            }

            originalOffsetX = (int) ((thumbnail.getWidth() - offsetX)/2f);
            originalOffsetY = (int) ((thumbnail.getHeight() - newHeight)/2f);
            offsetX = originalOffsetX + offsetX;
            offsetY = originalOffsetY + newHeight;
        }

        src.set(originalOffsetX, originalOffsetY, offsetX, offsetY);
        Intrinsics.checkNotNull(canvas);
        dst.set(0, 0, canvas.getWidth(), canvas.getHeight());

        try {
            // The image fades in over bitmapArea.scaleX seconds, so with scaleX 1.0 and time 0.25
            // alpha is 63. It is fully opaque while editing, with skipFade, or when left is 0.
            int alpha = (!EditorViewModel.editingVideo && !LyricsFrameRenderer.skipFade && bitmapArea.left != 0 && time < bitmapArea.scaleX) ? (int) (255 * (time / bitmapArea.scaleX)) : 255;
            paint.setAlpha(alpha);
            switch (mode) {
                case 0, 2, 4, 6 -> {
                    if (mode == 4 || mode == 0) {
                        // Mode 0 and 4 margins are cleared to black at the picture's alpha, e.g.
                        // alpha 63 gives 0x3F000000.
                        int bgColor = (alpha << 24) & 0xff000000;
                        Intrinsics.checkNotNull(canvas);
                        canvas.drawColor(bgColor);
                        Intrinsics.checkNotNull(canvas);
                        canvas.drawBitmap(thumbnail, src, dst, paint);
                    } else {
                        // Built once, so later frames reuse the same buffer.
                        if (shaderLayerBitmap == null) {
                            Intrinsics.checkNotNull(canvas);
                            int width = canvas.getWidth();
                            Intrinsics.checkNotNull(canvas);
                            shaderLayerBitmap = Bitmap.createBitmap(width, canvas.getHeight(), Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNull(shaderLayerBitmap);
                            shaderLayerCanvas = new Canvas(shaderLayerBitmap);
                        }

                        // Apply shader on top and draw the image to transparent layer
                        shaderPaint.setShader(sweepShader);
                        shaderPaint.setFilterBitmap(true);
                        shaderPaint.setAntiAlias(true);
                        shaderPaint.setAlpha(255);
                        Intrinsics.checkNotNull(shaderLayerCanvas);
                        Intrinsics.checkNotNull(shaderLayerCanvas);
                        float width = shaderLayerCanvas.getWidth();
                        Intrinsics.checkNotNull(shaderLayerCanvas);
                        // The gradient fills the whole layer first, so it shows in the letterbox
                        // margins; the picture drawn next at alpha 255 covers the rest, and the
                        // finished layer is drawn onto the main canvas with the fade alpha.
                        shaderLayerCanvas.drawRect(0f, 0f, width, shaderLayerCanvas.getHeight(), shaderPaint);

                        shaderPaint.setShader(null);
                        Intrinsics.checkNotNull(shaderLayerCanvas);
                        shaderLayerCanvas.drawBitmap(thumbnail, src, dst, shaderPaint);

                        // Draw the layer to the main canvas
                        Intrinsics.checkNotNull(canvas);
                        Intrinsics.checkNotNull(shaderLayerBitmap);
                        canvas.drawBitmap(shaderLayerBitmap, 0f, 0f, paint);
                    }
                }
                default -> {
                    Intrinsics.checkNotNull(canvas);
                    canvas.drawBitmap(thumbnail, src, dst, paint);
                }
            }

            // maxLines sets dimming in tenths and shadowRadius supplies the wash's RGB; both scale
            // with the picture's alpha. Example: maxLines 5 at alpha 255 gives dimAlpha 0.5, alpha
            // byte 127, colour 0x7F000000 combined with the RGB of shadowRadius.
            int dimAmount = this.subtitleFont.maxLines;
            if (dimAmount != 0) {
                float dimAlpha = (alpha / 255f) * (dimAmount / 10f);
                int dimmingAlpha = (int) (255 * dimAlpha) << 24;
                int dimColor = subtitleFont.shadowRadius & 0x00FFFFFF;
                int result = dimmingAlpha | dimColor;

                Intrinsics.checkNotNull(canvas);
                canvas.drawColor(result);
            }

        } catch (Exception e) {
            // A failure is printed and the frame simply stays partly drawn; the caller is not
            // told.
            e.printStackTrace();
        }
    }

    public final Rect dst;

    /**
     * Draws each wrapped line of one subtitle, outline passes first and fill last, with alpha
     * faded by the distance to the nearer end of the subtitle.
     */
    public final void drawSubtitle(SubtitleData subtitle, float time) {
        Intrinsics.checkNotNull(canvas);
        int width = canvas.getWidth();
        Intrinsics.checkNotNull(canvas);
        int height = canvas.getHeight();

        float duration = subtitle.endTime - subtitle.startTime;
        // Before the midpoint the fade counts from the start and after it toward the end. Example:
        // start 10, end 12, time 10.15 gives 0.15 / 0.3 = 0.5, so a text alpha byte of 255 becomes
        // 127.
        float fade = (time < (subtitle.endTime + subtitle.startTime) / 2 ? time - subtitle.startTime : subtitle.endTime - time) / (duration > 0.6f ? 0.3f : duration / 2);
        if (fade > 1.0f) {
            fade = 1.0f;
        }

        SubtitleStyle style = subtitleFont;
        int baseTextColor = style.textColor;
        int alphaMask = 0xff000000;
        int shiftBits = 24;
        
        // The arithmetic shift keeps the sign bit of an opaque colour, so & 0xFF is needed to get
        // 0..255.
        int textAlphaBase = (baseTextColor & alphaMask) >> shiftBits & 0xFF;
        int textAlpha = LyricsFrameRenderer.skipFade ? textAlphaBase : (int) (textAlphaBase * fade);
        
        int outlineColor = style.outlineColor;
        int outlineAlphaBase = (outlineColor & alphaMask) >> shiftBits & 0xFF;
        int outlineAlpha = LyricsFrameRenderer.skipFade ? outlineAlphaBase : (int) (fade * outlineAlphaBase);
        
        float dynamicTextSize = style.textSize * style.textScale;
        // lineCount picks the outline: 0 none; 1 to 9 a stroke 12.5% of the text size with the
        // small blur, drawn that many times; 10 or more a 30% stroke with the large blur, drawn
        // lineCount - 9 times, e.g. 12 gives 3 passes.
        int strokes = style.lineCount;
        int lineCount = subtitle.wrappedLines.length;
        
        Paint myPaint = this.paint;
        myPaint.setColor(baseTextColor);
        myPaint.setTextAlign(style.alignment);
        myPaint.setTextSize(dynamicTextSize);
        myPaint.setTypeface(style.typeface);

        float fontHeight = dynamicTextSize;
        int strokeWidth = 0;
        BlurMaskFilter mask = null;
        
        if (strokes == 0) {
           // no outline
        } else if (strokes < 10) {
            strokeWidth = (int)(0.125f * dynamicTextSize);
            mask = blurFilters[0];
        } else {
            strokeWidth = (int)(0.30f * dynamicTextSize);
            mask = blurFilters[1];
            strokes -= 9;
        }

        // Example of the vertical layout: text size 40, two lines, height 1000 and positionY 0.8
        // put the first baseline at 800 - 40 + 32 = 792 and the second at 836.
        int lineSpacing = (int)(1.1f * fontHeight);
        
        // Center the block of lines vertically around the style's position
        float textDrawY = (height * style.positionY) - (lineCount * fontHeight / 2.0f) + (0.80f * fontHeight);

        float textDrawX = width * style.positionX;
        switch (style.alignment) {
            // bottomMargin is treated as the text block width in fractions of the canvas. Example:
            // width 1000, positionX 0.5, bottomMargin 0.8 puts left-aligned text at x 100 and
            // right-aligned at x 900.
            case LEFT -> textDrawX = (width * style.positionX) - (int)(style.bottomMargin * width)/2f;
            case RIGHT -> textDrawX = (width * style.positionX) + (int)(style.bottomMargin * width)/2f;
        }

        if (style.italic) myPaint.setTextSkewX(-0.25f);
        if (style.underline) myPaint.setFakeBoldText(true);

        for (String text : subtitle.wrappedLines) {
            // Repeated stroke passes stack the blurred outline to make it darker; the fill drawn
            // afterwards sits on top.
            if (strokes > 0) {
                myPaint.setStyle(Paint.Style.STROKE);
                myPaint.setColor(outlineColor);
                myPaint.setAlpha(outlineAlpha);
                
                // With visible off there is one unblurred stroke whose width grows with lineCount,
                // e.g. lineCount 9 at size 40 gives (int) 10.0 = 10.
                if (style.visible) {
                    myPaint.setStrokeWidth(strokeWidth);
                    myPaint.setMaskFilter(mask);
                    for (int i1 = 0; i1 < strokes; i1++) {
                        Intrinsics.checkNotNull(canvas);
                        Intrinsics.checkNotNull(text);
                        canvas.drawText(text, textDrawX, textDrawY, myPaint);
                    }
                    myPaint.setMaskFilter(null);
                } else {
                    myPaint.setStrokeWidth((int)(style.lineCount / 18f * dynamicTextSize * .5f));
                    Intrinsics.checkNotNull(canvas);
                    Intrinsics.checkNotNull(text);
                    canvas.drawText(text, textDrawX, textDrawY, myPaint);
                }
            }

            // Switching back to FILL is needed because the outline pass left the shared paint in
            // STROKE.
            myPaint.setStyle(Paint.Style.FILL);
            myPaint.setColor(baseTextColor);
            myPaint.setAlpha(textAlpha);
            Intrinsics.checkNotNull(canvas);
            Intrinsics.checkNotNull(text);
            canvas.drawText(text, textDrawX, textDrawY, myPaint);
            textDrawY += lineSpacing;
        }

        // Reset paint properties
        myPaint.setTextSkewX(0f);
        // The paint is shared with the picture and logo drawing, so the style changes would leak
        // into them otherwise.
        myPaint.setFakeBoldText(false);
    }

    /**
     * Draws the subtitles active at the given time, after refreshing the blur filters if the text
     * size changed.
     */
    public final void drawSubtitles(float time) {
        if (LyricsFrameRenderer.sweepMode) time = time + 0.2f;

        // Radius is 10% of the scaled text size, e.g. 40 gives 4, and the filters use 4 and 8; 0
        // is raised to 1 because BlurMaskFilter rejects a radius of zero.
        int radius = (int) (subtitleFont.textSize * subtitleFont.textScale * .10f);

        if (lastBlurRadius != radius) {
            lastBlurRadius = radius;
            int blurRadius = (radius > 0) ? radius : 1;
            blurFilters[0] = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            blurFilters[1] = new BlurMaskFilter(blurRadius * 2, BlurMaskFilter.Blur.NORMAL);
        }
        
        // findSubtitle must come first, since it moves subIndex, which the prevSubtitle and
        // nextSubtitle calls depend on.
        SubtitleData currentSub = findSubtitle(time);
        SubtitleData previousSub = prevSubtitle(time);
        SubtitleData nextSub = nextSubtitle(time);

        // Render order: previous -> current -> next (back to front)
        if (previousSub != null) {
            drawSubtitle(previousSub, time);
        }
        if (currentSub != null) {
            drawSubtitle(currentSub, time);
        }
        if (nextSub != null) {
             drawSubtitle(nextSub, time);
        }
    }

    /**
     * On first use it loads the icon and sizes it from the canvas: for 1920x1080 the geometric
     * mean is 1440, the width-over-height factor is 1, so the logo is 158 px and the text 72 px;
     * portrait canvases use a factor of 0.8.
     */
    public final void drawLogo(float currentTime, float onScreenLength) {
        if(logoBitmap == null) {
            Resources res = context.getResources();
            Intrinsics.checkNotNullExpressionValue(res, "context.resources");
            Drawable icon = ResourcesCompat.getDrawable(res, R.drawable.ic_video_lyrics_48dp, null);
            Intrinsics.checkNotNull(icon);
            logoBitmap = VideoFileHelper.drawableToBitmap(icon);

            Intrinsics.checkNotNull(canvas);
            float scaleMult = (canvas.getWidth() > canvas.getHeight()) ? 1f : 0.8f;
            Intrinsics.checkNotNull(canvas);
            Intrinsics.checkNotNull(canvas);
            int res1 = (int) Math.sqrt(canvas.getWidth() * canvas.getHeight());
            logoSize = (int) (res1 * 0.11f * scaleMult);
            logoTextSize = (int) (res1 * 0.05f * scaleMult);

            appName = context.getResources().getString(R.string.app_name);
            madeWithText = context.getResources().getString(R.string.made_with);
        }
        if(logoBitmap != null) {
            // Opacity ramps up to 200 over onScreenLength, e.g. 0.5 of 1.0 gives 100; callers pass
            // (1, 1) for full opacity.
            int opacity = (currentTime / onScreenLength > 1) ? 200 : (int) (200 * (currentTime / onScreenLength));

            Intrinsics.checkNotNull(canvas);
            // The logo square sits flush in the bottom-right corner.
            int x = canvas.getWidth() - logoSize;
            Intrinsics.checkNotNull(canvas);
            int y = canvas.getHeight() - logoSize;

            Paint logoPaint = paint;
            logoPaint.setColor(Color.WHITE);
            logoPaint.setAlpha(opacity);

            RectF rectF = logoRect;
            rectF.set(x, y, x + logoSize, y + logoSize);

            Intrinsics.checkNotNull(canvas);
            Intrinsics.checkNotNull(logoBitmap);
            canvas.drawBitmap(logoBitmap, null, rectF, logoPaint);

            logoPaint.setTextAlign(Paint.Align.RIGHT);
            logoPaint.setTextSize(logoTextSize);
            logoPaint.setStyle(Paint.Style.FILL);
            Intrinsics.checkNotNull(appName);
            logoPaint.getTextBounds(appName, 0, appName.length(), dst);
            logoPaint.setTypeface(Typeface.DEFAULT_BOLD);
            Intrinsics.checkNotNull(canvas);
            Intrinsics.checkNotNull(appName);
            // Right alignment at x ends both texts at the icon's left edge: the app name just
            // below its vertical centre, the smaller made-with line above it.
            canvas.drawText(appName, x, y + (logoSize / 2f) + (logoTextSize * 0.60f), logoPaint);

            logoPaint.setTypeface(Typeface.DEFAULT);
            logoPaint.setTextSize(logoTextSize * 0.7f);
            Intrinsics.checkNotNull(canvas);
            Intrinsics.checkNotNull(madeWithText);
            canvas.drawText(madeWithText, x , y + (logoSize / 2f) - (logoTextSize / 4f), logoPaint);
        }
    }

    /**
     * Looks only at the entry right after subIndex and returns it when it is active at time, for
     * overlapping subtitles.
     */
    public final SubtitleData nextSubtitle(float time) {
        int nextIdx = subIndex + 1;
        if (nextIdx >= 0 && nextIdx < subtitles.size()) {
            Object obj = subtitles.get(nextIdx);
            Intrinsics.checkNotNullExpressionValue(obj, "subtitles[nextIdx]");
            SubtitleData sub = (SubtitleData) obj;
            if (time >= sub.startTime && time < sub.endTime) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Mirror of nextSubtitle for the entry just before subIndex.
     */
    public final SubtitleData prevSubtitle(float time) {
        int prevIdx = subIndex - 1;
        if (prevIdx >= 0 && prevIdx < subtitles.size()) {
            Object obj = subtitles.get(prevIdx);
            Intrinsics.checkNotNullExpressionValue(obj, "subtitles[prevIdx]");
            SubtitleData sub = (SubtitleData) obj;
            if (time >= sub.startTime && time < sub.endTime) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Scans forward from subIndex first, since playback usually moves forward, then from 0 for
     * jumps backward. With overlapping subtitles the earliest active entry at or after subIndex
     * wins. When nothing is active it returns null and leaves subIndex unchanged.
     */
    public final SubtitleData findSubtitle(float time) {
        int i2 = subIndex;
        int size = subtitles.size();
        while (i2 < size) {
            Object obj = subtitles.get(i2);
            Intrinsics.checkNotNullExpressionValue(obj, "subtitles[i]");
            SubtitleData subtitle = (SubtitleData) obj;
            if (time >= subtitle.startTime && time < subtitle.endTime) {
                subIndex = i2;
                return subtitles.get(subIndex);
            }
            i2++;
        }
        int size2 = subtitles.size();
        for (int i = 0; i < size2; i++) {
            Object obj2 = subtitles.get(i);
            Intrinsics.checkNotNullExpressionValue(obj2, "subtitles[i]");
            SubtitleData subtitle2 = (SubtitleData) obj2;
            if (time >= subtitle2.startTime && time < subtitle2.endTime) {
                subIndex = i;
                return subtitles.get(subIndex);
            }
        }
        return null;
    }

    // Decides whether this frame has to be drawn
    public final boolean shouldHoldFrame(float time, float relativeTime, int index) {
        // Returns true while relativeTime is within content.scaleX, the picture fade-in (1 when
        // content is null). After that it draws only while any subtitle near the cursor is close
        // to a fade edge at time + 0.2, and then for two more frames through holdFrames. Example:
        // once nothing is near an edge, the next two calls return true and the third returns
        // false.
        ThumbnailFrame currentThumb = thumbnails.get(index);
        float zoom = currentThumb.content != null ? currentThumb.content.scaleX : 1f;
        
        if (relativeTime > zoom) {
            // Keep drawing while a nearby subtitle is fading in or out, and for two frames after
            float futureTime = time + 0.2f;
            SubtitleData current = findSubtitle(futureTime);
            SubtitleData previous = prevSubtitle(futureTime);
            SubtitleData next = nextSubtitle(futureTime);
            
            if (previous != null && isSubtitleSettled(previous, futureTime)) {
                holdFrames = 2;
                return true;
            } else if (current != null && isSubtitleSettled(current, futureTime)) {
                holdFrames = 2;
                return true;
            } else if (next != null && isSubtitleSettled(next, futureTime)) {
                holdFrames = 2;
                return true;
            } else {
                if (holdFrames != 0) {
                    holdFrames = holdFrames - 1;
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Draws one picture frame under the static lock.
     */
    public final void drawFrame(Bitmap bitmap, float time, int index) {
        synchronized (lock) {
            paint.setAlpha(255);

            if(index < 0 || index >= thumbnails.size()) return;

            ThumbnailFrame thumbnail = thumbnails.get(index);
            int mode = thumbnail.mode;

            // Building a sweep gradient scans the bitmap, so it is done once per thumbnail change
            // rather than every frame.
            if((mode == 2 || mode == 6) && currThumb != index) {
                sweepShader = sweepMode
                        ? VideoFileHelper.createCroppedSweepGradient(bitmap, thumbnail.viewSize, (float) canvas.getWidth() / 2f, (float) canvas.getHeight() / 2f)
                        : VideoFileHelper.createSweepGradient(bitmap, (float) canvas.getWidth() / 2f, (float) canvas.getHeight() / 2f);
                currThumb = index;
            }

            // thumbnail.zoom is subtracted, so relativeTime is measured from that value and drives
            // the fade-in and hold decisions.
            float relativeTime = time - thumbnail.zoom;
            TrimmerConfig bitmapArea = thumbnail.content;

            // In sweep mode, frames that need no redraw are skipped and marked as not drawn
            if(sweepMode && !shouldHoldFrame(time, relativeTime, index)) {
                hasDrawn = false;
                return;
            }

            hasDrawn = true;

            // With null content nothing is drawn, yet hasDrawn stays true.
            if (bitmapArea != null) {
                try {
                    drawThumbnail(bitmapArea, thumbnail, bitmap, relativeTime);

                    if (subtitles.size() > 0) {

                        drawSubtitles(time);
                    }

                    if (LyricsFrameRenderer.showLogo) {
                        // The first thumbnail shows the logo at full opacity straight away; later
                        // ones fade it in over the picture's fade-in length.
                        if (index == 0) drawLogo(1f,1f);
                        else drawLogo(relativeTime, bitmapArea.scaleX);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void drawEmptyFrame(float time, int bgColor) {
        // Uses thumbnail 0 for the hold decision and passes time as relativeTime, because no
        // picture is on screen.
        if (sweepMode && !shouldHoldFrame(time, time, 0)) {
            hasDrawn = false;
            return;
        }
        hasDrawn = true;

        Intrinsics.checkNotNull(canvas);
        canvas.drawColor(bgColor);

        if (subtitles.size() > 0) {
             drawSubtitles(time);
        }

        if (LyricsFrameRenderer.showLogo) {
             drawLogo(1f, 1f);
        }
    }
}
