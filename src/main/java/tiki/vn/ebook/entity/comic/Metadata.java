/*
 * Mutable description of a comic book: title, author, description, chapter list, cover image and
 * cover path, a workspace path and a DRM public key. The string constants name keys for seven of
 * the eight fields; workSpace has no key, and COVER and COVER_PATH name the image and its path
 * separately.
 */
package tiki.vn.ebook.entity.comic;

import java.util.List;

public class Metadata {
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String DESCRIPTION = "description";
    public static final String COVER = "cover";
    public static final String CHAPTERS = "chapters";
    public static final String COVER_PATH = "coverPath";
    public static final String DRM_PUBLIC_KEY = "drm_public_key";

    /**
     * Every field starts null and no getter supplies a default, so callers must handle a missing
     * title, chapter list or cover.
     */
    private String title;
    private String author;
    private String description;

    /**
     * Held by reference: setChapters stores the caller's list and getChapters returns that same
     * list, so changes made on either side are shared.
     */
    private List<Chapter> chapters;

    private String workSpace;

    private String coverPath;

    /**
     * The cover as a ComicImage, kept apart from coverPath, which holds its location as a string;
     * either can be set without the other.
     */
    private ComicImage cover;

    private String drmPublicKey;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public String getWorkSpace() {
        return workSpace;
    }

    public void setWorkSpace(String workSpace) {
        this.workSpace = workSpace;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getDrmPublicKey() {
        return drmPublicKey;
    }

    public void setDrmPublicKey(String drmPublicKey) {
        this.drmPublicKey = drmPublicKey;
    }

    public ComicImage getCover() {
        return cover;
    }

    public void setCover(ComicImage cover) {
        this.cover = cover;
    }
}
