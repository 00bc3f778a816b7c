/* Stand-in: the crash-reporting kit's module that IntroActivity hands to ComponentInstaller. */
package unnamed;

public final class AppModule {
}
