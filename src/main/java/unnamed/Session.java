package unnamed;

/**
 * The user's session in this process: whether the user is signed in now. The stored flag
 * (user_logged_status/is_logged_in) outlives it; IntroActivity brings the two together.
 */
public final class Session {
    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
