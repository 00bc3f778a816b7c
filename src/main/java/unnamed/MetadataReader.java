/*
 * Loads a comic's JSON metadata. readFile gives the file's UTF-8 text, and parse turns that text
 * into a Metadata holding the string fields, the cover image and the chapters. Each chapter is
 * filled with its pages in array order.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tiki.vn.ebook.entity.comic.Chapter;
import tiki.vn.ebook.entity.comic.ComicImage;
import tiki.vn.ebook.entity.comic.Metadata;
import tiki.vn.ebook.entity.comic.Pages;

/**
 * Reads a comic's meta.manga: a JSON object with title, author, description, coverPath, cover
 * and drm_public_key, and chapters, each with its pages (img: path, width, height; caption;
 * index).
 */
public final class MetadataReader {
    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Null when the text is not such an object. */
    public static Metadata parse(String json) {
        // A null text, which readFile gives on a read error, yields null, so the two calls can be
        // chained.
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            Metadata meta = new Metadata();
            // A missing string key gives null rather than an empty string.
            meta.setTitle(o.optString(Metadata.TITLE, null));
            meta.setAuthor(o.optString(Metadata.AUTHOR, null));
            meta.setDescription(o.optString(Metadata.DESCRIPTION, null));
            meta.setCoverPath(o.optString(Metadata.COVER_PATH, null));
            meta.setDrmPublicKey(o.optString(Metadata.DRM_PUBLIC_KEY, null));
            meta.setCover(image(o.optJSONObject(Metadata.COVER)));
            List<Chapter> chapters = new ArrayList<>();
            JSONArray cs = o.optJSONArray(Metadata.CHAPTERS);
            // A missing chapters array gives an empty chapter list, not null.
            for (int i = 0; cs != null && i < cs.length(); i++) {
                Chapter chapter = new Chapter();
                // getJSONObject throws when an entry is not an object, and the JSONException makes
                // the whole parse return null.
                JSONArray ps = cs.getJSONObject(i).optJSONArray(Chapter.PAGES);
                for (int j = 0; ps != null && j < ps.length(); j++) {
                    JSONObject p = ps.getJSONObject(j);
                    Pages page = new Pages();
                    page.setCaption(p.optString(Pages.CAPTION, null));
                    // Without an index key, a page takes its position in the array; for example,
                    // the third page gets 2.
                    page.setIndex(p.optInt(Pages.INDEX, j));
                    page.setComicImage(image(p.optJSONObject(Pages.COMIC_IMAGE)));
                    chapter.getPages().add(page);
                }
                chapters.add(chapter);
            }
            meta.setChapters(chapters);
            return meta;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ComicImage image(JSONObject o) {
        // A missing image object gives null. Inside an image object, a missing path gives an empty
        // string and a missing width or height gives 0.
        return o == null ? null : new ComicImage(o.optString(ComicImage.PATH), o.optInt(ComicImage.WIDTH), o.optInt(ComicImage.HEIGHT));
    }
}
