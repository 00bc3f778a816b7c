/*
 * Plain JUnit checks of two static helpers. BitmapUtils.getCoverSize turns a screen width and a
 * wanted width into a width-x-height string. CoverUrlResizer.resize adds that string to a URL as a
 * size query parameter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules by which cover URLs ask the image server for a size. */
public class CoverSizeTest {

    @Test
    public void coverSizeIsTheWantedWidthAtMostTheScreenWithTheCoverRatio() {
        // With COVER's 2:3 ratio, 200 wide gives 300 high. A wanted width of 0, or one above the
        // screen width 720, falls back to 720, which gives 720x1080.
        assertEquals("200x300", BitmapUtils.getCoverSize(1080, ImageSizes.COVER, 200));
        assertEquals("720x1080", BitmapUtils.getCoverSize(720, ImageSizes.COVER, 0));
        assertEquals("720x1080", BitmapUtils.getCoverSize(720, ImageSizes.COVER, 900));
    }

    @Test
    public void resizeAddsTheSizeOnceAsAQueryParameter() {
        // The size opens a query with ? when the URL has none and is joined with & otherwise. A
        // URL that already carries the size comes back unchanged, and null gives null.
        assertEquals("http://h/c.jpg?size=200x300", CoverUrlResizer.resize("http://h/c.jpg", "200x300"));
        assertEquals("http://h/c?id=1&size=200x300", CoverUrlResizer.resize("http://h/c?id=1", "200x300"));
        String once = CoverUrlResizer.resize("http://h/c.jpg", "200x300");
        assertEquals(once, CoverUrlResizer.resize(once, "200x300"));
        assertNull(CoverUrlResizer.resize(null, "200x300"));
    }
}
