/*
 * Integer priorities handed to job Params by the workers, with HIGH above MID above LOW.
 */
package tiki.vn.ebook.webservice;

public class Priority {
    public static int HIGH = 1000;
    public static int MID = 500;
    public static int LOW = 0;
}
