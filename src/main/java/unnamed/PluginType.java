/*
 * Plugin kinds to choose from: any kind, native or Java.
 */
package unnamed;

public enum PluginType {
    ANY, NATIVE, JAVA
}
