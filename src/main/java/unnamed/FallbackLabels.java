/*
 * A shared placeholder label: every lookup returns this same instance and text gives a fixed
 * placeholder, so lookup chains never end in null.
 */
package unnamed;

final class FallbackLabels extends LocalizedLabel {
    static final FallbackLabels INSTANCE = new FallbackLabels();
	
    private FallbackLabels() {
	super("????????");
    }
	
    @Override
    public final LocalizedLabel lookup(String name) {
	return this;
    }
	
    @Override
    public final String text() {
	return "????????";
    }
}
