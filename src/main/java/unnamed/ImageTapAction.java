/*
 * Choices for what tapping an image does; the default is openImageView.
 */
package unnamed;

public enum ImageTapAction {
    doNothing, selectImage, openImageView;

}
