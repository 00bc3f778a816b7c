package unnamed;

/** AppContext under the name IntroActivity and ChapterAdapter use. */
public final class AppDataManager extends AppContext {
}
