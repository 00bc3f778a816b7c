package tiki.vn.ebook.entity.comic;

/** A page thumbnail of the comic reader's list: the image's URI. */
public class ObItemListView {
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
