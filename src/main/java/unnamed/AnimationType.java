/*
 * Four animation styles, with none first; their order fixes each constant's ordinal.
 */
package unnamed;

public enum AnimationType {
    none, curl, slide, shift
}
