/*
 * Choices for what tapping a word does; the default is startSelecting.
 */
package unnamed;

public enum WordTapAction {
    doNothing, selectSingleWord, startSelecting, openDictionary;

}
