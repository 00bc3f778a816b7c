/*
 * Renders a promotional purchase page onto a canvas and supplies bitmap helpers for scaling,
 * sample-size choice, decoding and a watermark. Both drawPurchaseAd variants follow one flow: size
 * a three-line footer box from the page layout's text sizes, let fitTextBlock shrink the font
 * until the text fits, draw it at the canvas bottom, draw the logo at the top, then fit and center
 * the book title in the space between. Widths and heights are measured with a new default Paint at
 * the given size, not with the typeface used for drawing. localizedRedrawBody translates the
 * caller's canvas and leaves it translated.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.mikiapp.R;

import java.io.IOException;
import java.io.InputStream;

import tiki.vn.ebook.entity.BitmapTextDimen;
import tiki.vn.reader.library.ui.android.library.CustomAndroidApplication;

public final class PurchaseImageRenderer {

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
                                     int wantedHeight) {
        try {
            // The output has exactly the wanted size; x and y scale separately, so the aspect
            // ratio is not kept. Example: 200x100 to 100x100 gives scaleX 0.5 and scaleY 1.0.
            Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
                    Bitmap.Config.ARGB_8888);

            float scaleX = (float) wantedWidth / bitmap.getWidth();
            float scaleY = (float) wantedHeight / bitmap.getHeight();

            Matrix m = new Matrix();
            // Scaling about the origin lets drawing at 0,0 fill the output from its top-left
            // corner.
            m.setScale(scaleX, scaleY, 0, 0);

            Canvas canvas = new Canvas(output);
            canvas.setMatrix(m);
            canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            return output;
        } catch (OutOfMemoryError e) {
            // On out-of-memory the method returns null instead of throwing.
            System.gc();
            System.gc();
            e.printStackTrace();
            return null;
        }
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Reads outWidth and outHeight, so options must come from a decode that filled in the
        // image bounds.
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means no subsampling, which is also the result when the image already fits the
        // request.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both half sides divided by the sample size stay above the request,
            // giving roughly the largest power of two that keeps each decoded side at least the
            // requested size. Example: 4000x3000 for 1000x1000: halves 2000 and 1500; at 1 both
            // pass, so 2; at 2 the height gives 750, so it stops at 2 and decodes 2000x1500.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static int drawWrappedText(String text, int offsetX, int offsetY, Paint textPaint, Canvas canvas, int fontSize, float wantedWidth) {
        // Splits on single spaces, so a run of spaces produces empty words.
        String[] splitLine = text.split(" ");
        String displayLine = "";

        // Line height is the bounding height of the whole text plus 20%, the same spacing used by
        // the other layout methods here.
        int lineHeight = (int) (measureTextHeight(text, fontSize) * 1.2); // make some offset between lines
        int offsetTextLine = 0, i = 0;

        // wrap the words into lines that fit the wanted width
        while (i < splitLine.length) {
            // A word joins the line while line plus space plus word fits wantedWidth, and a line
            // that is or ends with a newline is closed first. The footer strings put "\n " between
            // parts, so a word like "ebook\n" ends its line. Lines start with a leading space
            // because the first word is appended to an empty string.
            if (measureTextWidth(displayLine + " " + splitLine[i], fontSize) <= wantedWidth
                    && !displayLine.equals("\n") && !displayLine.endsWith("\n")) {
                displayLine += " " + splitLine[i];
                i++;
            } else {
                // Draws the line and starts the next one with the word that did not fit; a word
                // wider than wantedWidth still gets a line of its own, after an empty line if it
                // is the first word.
                canvas.drawText(displayLine, offsetX, offsetY + offsetTextLine, textPaint);
                displayLine = splitLine[i++];
                offsetTextLine += lineHeight;
            }
        }

        // The last line, which the loop leaves undrawn, goes one step below the final line break;
        // its baseline is returned.
        offsetY += offsetTextLine;
        canvas.drawText(displayLine, offsetX, offsetY, textPaint);
        return offsetY;
    }

    static void drawPurchaseAd(String bookTitle,
                               String purchaseTitle,
                               String authorsText,
                               int offsetX,
                               Paint textPaint,
                               Canvas canvas,
                               int wantedFontSize,
                               float wantedWidth,
                               float wantedHeight) {
        // The title words are only used later by localizedRedrawBody.
        String[] splitLine = bookTitle.split(" ");

        // prepare the layout for the purchase footer
        PageLayout pageLayoutConfig =
                AppComponents.getInstance().appConfig.pageLayout;
        // The footer font starts at the midpoint of the configured min and max text sizes; for
        // example 12 and 28 give 20.
        int bookTitleFontSize =
                (int) ((pageLayoutConfig.minTextSize + pageLayoutConfig.maxTextSize) * 0.5f);

        // The label, purchase title, authors and store line each end up on a separate line because
        // of the embedded newlines.
        final String buyNow = "Mua ebook" + "\n " + purchaseTitle + "\n ";
        int lineHeight = (int) (measureTextHeight(buyNow, bookTitleFontSize) * 1.2); // make some offset between lines
        // The footer box holds three lines at the starting size; fitTextBlock shrinks the font
        // until the wrapped text fits this height.
        int totalHeight = (lineHeight * 3);

        float halfWidth = canvas.getWidth() * 0.5f;
        // Leaves a margin of two "M" widths, one per side.
        int mWidth = measureTextWidth("M", bookTitleFontSize) * 2;
        int wantedTextWidth = canvas.getWidth() - mWidth;

        final String authorsLine = authorsText + "\n t\u1ea1i www.ebookstore.example";

        // draw text to fill area
        BitmapTextDimen dimen = fitTextBlock(buyNow + authorsLine, bookTitleFontSize,
                wantedTextWidth, totalHeight);

        // usedHeight holds the fitted font size, not a pixel height.
        int usedHeight = dimen.fontSize;
        // First baseline sits one line height below the top of the footer box, which ends at the
        // canvas bottom.
        float offsetTextLine = (float) canvas.getHeight() - totalHeight + dimen.lineHeight;

        float remain = (float) (totalHeight - dimen.totalHeight);
        if (remain < dimen.lineHeight) {
            remain += dimen.lineHeight;
            offsetTextLine -= remain;
        }

        // draw buy now...
        Paint textPaint1 = new Paint();
        textPaint1.setTextAlign(Paint.Align.CENTER);

        Typeface fontTypeface = Typeface.createFromAsset(
                CustomAndroidApplication.getAppContext().getAssets(),
                "fontfamily/" + "Roboto-Light.ttf");
        int fontStyle = Typeface.NORMAL;
        textPaint1.setTypeface(Typeface.create(fontTypeface, fontStyle));
        textPaint1.setTextSize(usedHeight);
        textPaint1.setColor(Color.WHITE);

        // The wrap width is recomputed with the fitted font, so the margin shrinks with it.
        mWidth = measureTextWidth("M", usedHeight) * 2;
        wantedTextWidth = canvas.getWidth() - mWidth;

        // Center alignment makes halfWidth the middle of every line.
        drawWrappedText(buyNow + authorsLine, (int) halfWidth, (int) offsetTextLine,
                textPaint1, canvas, usedHeight, wantedTextWidth);

        // draw logo
        dimen.remain = remain;
        // The logo's top edge goes at y = remain from the canvas top; the returned totalHeight is
        // remain plus the logo height.
        BitmapTextDimen logoDimen = drawLogo(canvas, dimen.remain);

        // draw body text
        int textHeight = (int) (measureTextHeight(bookTitle, wantedFontSize) * 1.2);
        // The body area leaves out the logo block plus two body lines at the top and the footer
        // plus one and a half body lines at the bottom.
        float logoBlockHeight = logoDimen.totalHeight + textHeight * 2;
        float footerHeight = dimen.totalHeight + textHeight * 1.5f;
        localizedRedrawBody(bookTitle, logoBlockHeight, footerHeight, offsetX, textPaint, canvas, splitLine,
                wantedFontSize, wantedWidth, wantedHeight);
    }

    /**
     * Same layout as drawPurchaseAd, but the second line is the entry's title and the author line
     * is built from the entry's author list.
     */
    static void drawPurchaseAdWithAuthors(String bookTitle,
                                          Book entry,
                                          int offsetX,
                                          Paint textPaint,
                                          Canvas canvas,
                                          int wantedFontSize,
                                          float wantedWidth,
                                          float wantedHeight) {
        String[] splitLine = bookTitle.split(" ");

        // prepare the layout for the purchase footer
        PageLayout pageLayoutConfig =
                AppComponents.getInstance().appConfig.pageLayout;
        int bookTitleFontSize =
                (int) ((pageLayoutConfig.minTextSize + pageLayoutConfig.maxTextSize) * 0.5f);

        final String buyNow = "Mua ebook" + "\n " + entry.getTitle() + "\n ";
        int lineHeight = (int) (measureTextHeight(buyNow, bookTitleFontSize) * 1.2); // make some offset between lines
        int totalHeight = (lineHeight * 3);

        float halfWidth = canvas.getWidth() * 0.5f;
        int mWidth = measureTextWidth("M", bookTitleFontSize) * 2;
        int wantedTextWidth = canvas.getWidth() - mWidth;

        String authors = "";

        // join the non-empty author names
        if (entry.authors.size() > 0) {
            StringBuilder authorsBuilder = new StringBuilder();
            for (AuthorTitleKey authorTitleKey : entry.authors) {
                String authorName = authorTitleKey.title;
                if (!TextUtils.isEmpty(authorName)) {
                    if (authorsBuilder.length() > 0)
                        authorsBuilder.append(", ");
                    authorsBuilder.append(authorName);
                }
            }
            authors = authorsBuilder.toString();
        }

        final String authorsLine = authors + "\n t\u1ea1i www.ebookstore.example";

        // draw text to fill area
        BitmapTextDimen dimen = fitTextBlock(buyNow + authorsLine, bookTitleFontSize,
                wantedTextWidth, totalHeight);

        int usedHeight = dimen.fontSize;
        // Positioning and slack handling match drawPurchaseAd.
        float offsetTextLine = (float) canvas.getHeight() - totalHeight + dimen.lineHeight;

        float remain = (float) (totalHeight - dimen.totalHeight);
        if (remain < dimen.lineHeight) {
            remain += dimen.lineHeight;
            offsetTextLine -= remain;
        }

        // draw buy now...
        Paint textPaint1 = new Paint();
        textPaint1.setTextAlign(Paint.Align.CENTER);

        Typeface fontTypeface = Typeface.createFromAsset(
                CustomAndroidApplication.getAppContext().getAssets(),
                "fontfamily/" + "Roboto-Light.ttf");
        int fontStyle = Typeface.NORMAL;
        textPaint1.setTypeface(Typeface.create(fontTypeface, fontStyle));
        textPaint1.setTextSize(usedHeight);
        textPaint1.setColor(Color.WHITE);

        mWidth = measureTextWidth("M", usedHeight) * 2;
        wantedTextWidth = canvas.getWidth() - mWidth;

        drawWrappedText(buyNow + authorsLine, (int) halfWidth, (int) offsetTextLine,
                textPaint1, canvas, usedHeight, wantedTextWidth);

        // draw logo
        dimen.remain = remain;
        BitmapTextDimen logoDimen = drawLogo(canvas, dimen.remain);

        // draw body text
        int textHeight = (int) (measureTextHeight(bookTitle, wantedFontSize) * 1.2);
        float logoBlockHeight = logoDimen.totalHeight + textHeight * 2;
        float footerHeight = dimen.totalHeight + textHeight * 1.5f;
        localizedRedrawBody(bookTitle, logoBlockHeight, footerHeight, offsetX, textPaint, canvas, splitLine,
                wantedFontSize, wantedWidth, wantedHeight);
    }

    // fits the body text into the space between logo and footer and draws it centered
    private static void localizedRedrawBody(String bookTitle,
                                            float logoBlockHeight,
                                            float footerHeight,
                                            int offsetX,
                                            Paint textPaint,
                                            Canvas canvas,
                                            String[] splitLine,
                                            int wantedFontSize,
                                            float wantedWidth,
                                            float wantedHeight) {
        // reduce the area by the margins, the logo block and the footer
        wantedWidth = wantedWidth - measureTextWidth("MM", wantedFontSize) * 2;
        // Height is clamped at zero so a tall logo block and footer cannot make it negative.
        wantedHeight = Math.max(0f, wantedHeight - logoBlockHeight - footerHeight);

        BitmapTextDimen dimen =
                fitTextBlock(bookTitle, wantedFontSize, wantedWidth, wantedHeight);
        wantedFontSize = dimen.fontSize;
        int lineHeight = dimen.lineHeight;

        // The caller's paint is changed in place to the fitted size and to center alignment.
        textPaint.setTextSize(wantedFontSize);

        // center the text vertically in the free space
        int offset = (int) (wantedHeight - dimen.totalHeight) / 2;
        if (offset >= footerHeight)
            offset -= lineHeight;

        // When there is no free space, the first baseline sits half a line above the translated
        // origin.
        int offsetTextLine = (int) (0.0f + (offset > 0 ? offset : lineHeight * -0.5f));

        textPaint.setTextAlign(Paint.Align.CENTER);
        String displayLine = "";
        int i = 0;

        // shift canvas below the logo
        canvas.translate(0.0f, logoBlockHeight);

        // wrap the words into lines that fit the wanted width
        while (i < splitLine.length) {
            // Same wrapping rule as drawWrappedText; baselines are measured from the origin that
            // was moved down by logoBlockHeight.
            if (measureTextWidth(displayLine + " " + splitLine[i], wantedFontSize) <= wantedWidth
                    && !displayLine.equals("\n") && !displayLine.endsWith("\n")) {
                displayLine += " " + splitLine[i];
                i++;
            } else {
                canvas.drawText(displayLine, offsetX, offsetTextLine, textPaint);
                displayLine = splitLine[i++];
                offsetTextLine += lineHeight;
            }
        }
        // Draws the last pending line, which the loop leaves undrawn.
        canvas.drawText(displayLine, offsetX, offsetTextLine, textPaint);
    }

    /**
     * Wraps the text to wantedWidth and returns its font size, line height, line count and total
     * height, shrinking the font by 10% each round until the height fits.
     */
    private static BitmapTextDimen fitTextBlock(String bookTitle, int wantedFontSize,
                                                float wantedWidth, float wantedHeight) {
        String[] splitLine = bookTitle.split(" ");
        String displayLine = "";

        BitmapTextDimen dimen = new BitmapTextDimen();
        int lineHeight = (int) (measureTextHeight(bookTitle, wantedFontSize) * 1.2); // make some offset between lines

        // shrink the font until the wrapped text fits the wanted height
        while (true) {
            // Height starts at one line and grows by one line per break. Example: three lines at
            // line height 24 give 72.
            int offsetTextLine = lineHeight;
            int totalLines = 1;
            int i = 0;

            while (i < splitLine.length) {
                if (measureTextWidth(displayLine + " " + splitLine[i], wantedFontSize) <= wantedWidth
                        && !displayLine.equals("\n") && !displayLine.endsWith("\n")) {
                    displayLine += " " + splitLine[i];
                    i++;
                } else {
                    offsetTextLine += lineHeight;
                    totalLines++;
                    displayLine = splitLine[i++];
                }
            }

            // The font size is multiplied by 0.9 and truncated to int, for example 20, 18, 16, 14.
            // If the height is zero, the font shrinks all the way to 0, where line height 0 ends
            // the loop.
            if (offsetTextLine > wantedHeight) {
                displayLine = "";
                wantedFontSize *= 0.9f;
                lineHeight = (int) (measureTextHeight(bookTitle, wantedFontSize) * 1.2);
                continue;
            }

            // Only these four fields are set here; the ad methods set remain themselves.
            dimen.totalHeight = offsetTextLine;
            dimen.totalLines = totalLines;
            dimen.fontSize = wantedFontSize;
            dimen.lineHeight = lineHeight;
            break;
        }

        return dimen;
    }

    /**
     * Width of the glyph bounds from a new Paint at the given size with the default typeface.
     */
    private static int measureTextWidth(String text, int fontSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * The height of the whole string's glyph bounds, so its tallest and lowest glyphs set the line
     * spacing wherever this is used.
     */
    private static int measureTextHeight(String text, int fontSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static Bitmap decodeImage(ImageResource pm, BitmapFactory.Options opts) {
        InputStream inputStream = pm.openStream();
        // A null stream yields null without decoding.
        if (inputStream == null) return null;

        Bitmap bm;

        try {
            // opts may carry a sample size such as one from calculateInSampleSize; out-of-memory
            // gives null.
            bm = BitmapFactory.decodeStream(inputStream, new Rect(), opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bm = null;
        }

        try {
            // The stream is closed whether decoding succeeded or ran out of memory.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bm;
    }

    private static BitmapTextDimen drawLogo(Canvas canvas, float offsetTextLine) {
        PageLayout pageLayoutConfig = AppComponents.getInstance().appConfig.pageLayout;
        // The logo font is 60% of min plus max text size, against 50% for the footer, and here it
        // only sets the logo height.
        final int wantedFontSize = (int) ((pageLayoutConfig.minTextSize +
                pageLayoutConfig.maxTextSize) * 0.6f);
        final int lineHeight = (int) (measureTextHeight("NN", wantedFontSize) * 1.2); // make some offset between lines
        // The logo is three line heights tall and its width follows the image's aspect ratio.
        // Example: line height 30 and a 400x200 image give 90 tall and 180 wide.
        final int wantedHeight = lineHeight * 3;
        final float halfWidth = canvas.getWidth() * 0.5f;

        Bitmap logo = BitmapFactory.decodeResource(CustomAndroidApplication
                .getAppContext().getResources(), R.drawable.miki_logo);
        int wantedWidth = (int) (wantedHeight *
                ((float) logo.getWidth() / logo.getHeight()));
        logo = scaleBitmap(logo, wantedWidth, wantedHeight);

        // draw the bitmap on the canvas
        float offsetTextLine1 = offsetTextLine;
        // Centered horizontally, with its top edge at the given y.
        canvas.drawBitmap(logo, halfWidth - wantedWidth * 0.5f, offsetTextLine1,
                new Paint(Paint.FILTER_BITMAP_FLAG));

        BitmapTextDimen dimen = new BitmapTextDimen();
        // totalHeight is the logo's bottom edge measured from the canvas top, not just the logo's
        // own height.
        dimen.totalHeight = (int) offsetTextLine + wantedHeight;
        dimen.lineHeight = lineHeight;
        return dimen;
    }

    /**
     * Draws a translucent light-gray strip with centered site text onto target, centered
     * horizontally, with its top edge two strip heights above the bottom.
     */
    static void drawWatermark(Bitmap target) {
        PageLayout pageLayoutConfig = AppComponents.getInstance().appConfig.pageLayout;
        final int wantedFontSize = (int) ((pageLayoutConfig.minTextSize +
                pageLayoutConfig.maxTextSize) * 0.5f);

        // The strip is 20% wider and taller than the text bounds.
        int wantedWidth = (int) (measureTextWidth("www.ebookstore.example", wantedFontSize) * 1.2);
        int wantedHeight = (int) (measureTextHeight("www.ebookstore.example", wantedFontSize) * 1.2);

        {
            Bitmap text = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
            // Alpha 180 of 255 lets the page show through the strip.
            text.eraseColor(Color.argb(180, 230, 230, 230));

            Paint textPaint2 = new Paint();
            textPaint2.setTextAlign(Paint.Align.CENTER);

            Typeface fontTypeface2 = Typeface.createFromAsset(
                    CustomAndroidApplication.getAppContext().getAssets(),
                    "fontfamily/" + "RobotoSlab-Bold.ttf");
            int fontStyle2 = Typeface.NORMAL;
            textPaint2.setTypeface(Typeface.create(fontTypeface2, fontStyle2));
            textPaint2.setTextSize(wantedFontSize);
            textPaint2.setColor(Color.WHITE);

            Canvas canvas2 = new Canvas(text);
            float halfWidth = text.getWidth() * 0.5f;
            // A baseline at 80% of the strip height leaves room below for descenders.
            canvas2.drawText("www.ebookstore.example", halfWidth, wantedHeight * 0.8f, textPaint2);

            // target must be a mutable bitmap because it is wrapped in a Canvas.
            Canvas canvas3 = new Canvas(target);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas3.drawBitmap(text, target.getWidth() * 0.5f - halfWidth,
                    target.getHeight() - wantedHeight * 2, paint);
        }
    }
}
