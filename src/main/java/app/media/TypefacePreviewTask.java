/*
 * Renders a preview image of each font's name and writes it as a WebP file into a typefaces folder
 * under the app's files directory. One 320 by 64 bitmap, one canvas and one white anti-aliased
 * paint are reused across all fonts. For each FontItem the typeface is loaded, and the name
 * without its extension is shrunk from text size 64 until it fits. The name is then drawn with its
 * first letter upper-cased and compressed to typefaces/<name>.webp. invoke runs the body
 * synchronously on a copy made by create.
 */
package app.media;

import kotlin.ResultKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;

import com.pellania.melrarel.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import adapters.FontItem;

import app.melrarel.util.VideoFileHelper;

public final class TypefacePreviewTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    /**
     * Elements are cast to FontItem as they are read. Each name is used both to load the typeface
     * and to name the output file.
     */
    public final List typefaces;

    @Override
    public final Object invoke(Object object, Object continuation) {
        TypefacePreviewTask task = (TypefacePreviewTask) create((CoroutineScope) object, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(-1);
        Bitmap bitmap = Bitmap.createBitmap(320, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect2 = new Rect();
        Context context = activity;
        Intrinsics.checkNotNullParameter(context, "context");
        File file = new File(context.getFilesDir(), "typefaces");

        String substring;
        if (!file.exists()) {
            file.mkdir();
        }
        // Called before the loop writes anything, so it only affects files left from earlier runs.
        VideoFileHelper.deleteRecursively(file);
        Iterator iterator = typefaces.iterator();
        Bitmap.CompressFormat mode;
        // Shared text size that starts at 64 and is reset to 64 after each font is written, so
        // every font starts fitting from the same size.
        float f = 64f;
        while (iterator.hasNext()) {
            FontItem font = (FontItem) iterator.next();
            paint.setTypeface(VideoFileHelper.loadTypeface(context, VideoFileHelper.ensureTtfExtension(font.name)));

            substring = VideoFileHelper.stripExtension(font.name, false);
            while (true) {
                paint.setTextSize(f);
                paint.getTextBounds(substring, 0, substring.length(), rect2);

                // Shrink the text until it fits the preview bitmap
                if (rect2.height() > 56 || rect2.width() > 310) {
                    f += -1f;
                    paint.setTextSize(f);
                } else {
                    // The bitmap is shared, so the previous font's text must be cleared to
                    // transparent before drawing.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // Needs a non-empty stripped name, since substring(0, 1) throws otherwise. For
                    // example, mono is drawn as Mono while the file keeps the lower-case name.
                    String substring2 = substring.substring(0, 1);
                    Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    Locale ROOT = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(ROOT, "ROOT");
                    String upperCase = substring2.toUpperCase(ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
                    String rest = substring.substring(1);
                    Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                    // CENTER alignment centres the text on x 160. The baseline is 32 plus 0.34 of
                    // the text height, so a name 40 px tall sits at (int) 13.6 + 32 = 45.
                    canvas.drawText(upperCase.concat(rest), 160.0f, (int) (rect2.height() * 0.34f) + 32, paint);
                    String s = substring.concat(".webp");
                    File outFile = new File(file, s);

                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                    int n2 = MainActivity.iconPaddingPx;
                    String string = outFile.getName();
                    Intrinsics.checkNotNullExpressionValue(string, "name");
                    // The format follows the output name's extension. With the .webp name built
                    // above, WEBP_LOSSY is used from API 30 and the older WEBP constant before
                    // that.
                    String substringAfterLast = StringsKt.substringAfterLast(string, '.', "");
                    try {
                        FileOutputStream fileOutputStream;
                        if (Intrinsics.areEqual(substringAfterLast, "png")) {
                            fileOutputStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                        } else if (Intrinsics.areEqual(substringAfterLast, "webp")) {
                            fileOutputStream = new FileOutputStream(outFile);
                            if (Build.VERSION.SDK_INT >= 30) {
                                mode = Bitmap.CompressFormat.WEBP_LOSSY;
                            } else {
                                mode = Bitmap.CompressFormat.WEBP;
                            }
                            bitmap.compress(mode, 90, fileOutputStream);
                        } else {
                            fileOutputStream = new FileOutputStream(outFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception ex) {
                        // A failed write is only logged; the loop still resets the size and moves
                        // on to the next font.
                        ex.printStackTrace();
                    }
                    f = 64f;
                    break;
                }
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new TypefacePreviewTask(activity, typefaces, continuation);
    }

    public TypefacePreviewTask(MainActivity mainActivity, List list, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.typefaces = list;
    }
}
