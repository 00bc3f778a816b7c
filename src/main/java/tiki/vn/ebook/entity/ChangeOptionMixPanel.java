/*
 * Holds three optional string settings, each null until assigned.
 */
package tiki.vn.ebook.entity;

public class ChangeOptionMixPanel {
    //language
    public String language = null;
    public String turnPage = null;
    public String autoBrightness = null;
}
