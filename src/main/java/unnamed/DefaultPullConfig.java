package unnamed;

/**
 * The standard look of the pull-to-refresh header. The header is drawn by PullToRefreshLayout;
 * this class only marks that the default look is wanted.
 */
public class DefaultPullConfig {
}
