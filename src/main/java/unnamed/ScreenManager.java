/*
 * Holds the registries a screen host works with: screens and overlays keyed by id, and named
 * Conditions that act as actions. At most one screen and one overlay are current at a time, and
 * switching to one deactivates or hides the previous. Errors, confirmations, session storage,
 * retries and stop go through the delegate when one is set, and fall back to no-ops, null or 0
 * otherwise. Repeating timer tasks are tracked per Runnable, and posting and cancelling them are
 * guarded by a shared lock.
 */
package unnamed;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ScreenManager {
    /**
     * Points at the most recently constructed manager.
     */
    public static ScreenManager instance;

    protected ScreenManager() {
        instance = this;
    }

    public abstract void initialize();

    public abstract ActionResolver getActionResolver();

    /**
     * Set by the ManagerDelegate constructor. While it is null, every forwarding method does
     * nothing or returns a default.
     */
    volatile ManagerDelegate delegate;

    protected final void applySettings(ScreenConfig settings) {
        // Null settings are ignored.
        if (settings != null) {
            this.settings = settings;
            SessionStore store = getSessionStore();
            if (store != null) {
                // The session store is reset and then loaded again, and only when a delegate
                // supplies one.
                store.reset();
                store.load();
            }
            // Any current screen is deactivated once the new settings apply.
            clearCurrentScreen();
        }
    }

    public final void reapplySettings() {
        // Does nothing while settings is null.
        applySettings(settings);
    }

    protected final void showConfirm(String prompt, Runnable confirmed, Runnable cancelled) {
        if (delegate != null) {
            delegate.showConfirm(prompt, confirmed, cancelled);
        }
    }

    public final void reportError(Exception ex) {
        if (delegate != null) {
            delegate.onError(ex);
        }
    }

    public final SessionStore getSessionStore() {
        if (delegate != null) {
            return delegate.getSessionStore();
        } else {
            return null;
        }
    }

    /**
     * Maps each action id to its Condition. Registering an id again replaces the earlier
     * Condition.
     */
    private final HashMap<String, Condition> conditions = new HashMap<>();
    public final HashMap<String, PopupBase> screens = new HashMap<>();
    public final HashMap<String, Overlay> overlays = new HashMap<>();

    public PopupBase currentScreen;
    public Overlay currentOverlay;
    public volatile ScreenConfig settings;
    public volatile Timer timer;

    /**
     * The delay last posted for each Runnable. The entry is kept even when no timer exists to
     * schedule it.
     */
    public final HashMap<Runnable, Long> delays = new HashMap<>();
    /**
     * The TimerTask now scheduled for each Runnable, so that cancelTask can stop it.
     */
    public final HashMap<Runnable, TimerTask> scheduledTasks = new HashMap<>();
    /**
     * Guards delays and scheduledTasks in postDelayed and cancelTask.
     */
    public final Object lock = new Object();

    public final void release() {
        // Runs in this order: the delegate's onConnected, then destroy on every screen, then
        // onShow on every overlay.
        if (delegate != null) {
            delegate.onConnected();
        }

        for (PopupBase page : screens.values()) {
            page.destroy();
        }

        for (Overlay ov : overlays.values()) {
            ov.onShow();
        }
    }

    public final void onScreenExit() {
        clearCurrentScreen();
    }

    public void onShutdown() {

    }

    public final void clearCurrentScreen() {
        if (currentScreen != null) {
            // Deactivates and then drops the current screen. Calling it again does nothing.
            currentScreen.deactivate();
            currentScreen = null;
        }
    }

    public final void switchScreen(String screenID) {
        clearCurrentScreen();
        // An unknown id leaves no current screen, because the old one has already been cleared.
        currentScreen = screens.get(screenID);
        if (currentScreen != null) {
            currentScreen.activate();
        }
    }

    public final void clearCurrentOverlay() {
        if (currentOverlay != null) {
            currentOverlay.onHide();
            currentOverlay = null;
        }
    }

    public final void switchOverlay(String overlayID) {
        clearCurrentOverlay();
        // An unknown id leaves no current overlay, because the old one has already been hidden.
        currentOverlay = overlays.get(overlayID);
        if (currentOverlay != null) {
            currentOverlay.onActivate();
        }
    }

    public final void registerCondition(String actionId, Condition onCheck) {
        conditions.put(actionId, onCheck);
    }

    /** registerCondition and fireEvent under the names the reader's screens use. */
    public final void registerAction(String actionId, Condition action) {
        registerCondition(actionId, action);
    }

    public final void execute(String actionId, Object... args) {
        fireEvent(actionId, args);
    }

    public final boolean tryRunCondition(String conditionID) {
        // Checks only checkAvailable and does not execute. An unregistered id gives false.
        Condition condition = conditions.get(conditionID);
        boolean result = condition != null && condition.checkAvailable();
        return result;
    }

    public final boolean isConditionReady(String conditionID) {
        Condition condition = conditions.get(conditionID);
        // Uses isEnabled, which subclasses may override separately from checkAvailable.
        return condition != null && condition.isEnabled();
    }

    public final TriState getConditionState(String conditionID) {
        Condition condition = conditions.get(conditionID);
        if (condition != null) {
            return condition.getState();
        } else {
            return TriState.B3_UNDEFINED;
        }
    }

    /**
     * An unknown id is ignored. An exception from the condition goes to reportError instead of to
     * the caller.
     */
    public final void fireEvent(String conditionId, Object... args) {
        Condition condition = conditions.get(conditionId);
        if (condition != null) {
            try {
                condition.runIfEnabled(args);
            } catch (Exception e) {
                reportError(e);
            }
        }
    }

    public final boolean hasAction(int actionID, boolean darkTap) {
        ActionResolver resolver = getActionResolver();
        String action = resolver.resolve(actionID, darkTap);
        // An action that resolves to null or "none" counts as absent.
        return action != null && !("none".equals(action));
    }

    public final boolean runAction(int actionID, boolean darkTap) {
        // Runs with no arguments. Unlike fireEvent, exceptions from the condition reach the
        // caller.
        String action = getActionResolver().resolve(actionID, darkTap);
        if (action != null) {
            Condition conditionObj = conditions.get(action);
            return (conditionObj != null && conditionObj.runIfEnabled());
        }
        return false;
    }

    /**
     * The onShutdown hook runs before the delegate is told to stop. Both paths return true.
     */
    public final boolean shutdown() {
        onShutdown();
        if (delegate != null) {
            delegate.onStop();
        }
        return true;
    }

    public final PopupBase getScreen(String id) {
        return screens.get(id);
    }

    public final Overlay getOverlay(String id) {
        return overlays.get(id);
    }

    public final int getRetryCount() {
        return delegate != null ? delegate.getRetryCount() : 0;
    }

    public final void scheduleTask(Runnable task, long delay) {
        RunnableTimerTask timerTask = new RunnableTimerTask(task);
        // Repeats every delay after a first run at delay / 2. For example, 1000 ms runs at 500,
        // 1500, 2500 and so on. timer must be non-null here.
        timer.schedule(timerTask, delay / 2, delay);
        scheduledTasks.put(task, timerTask);
    }

    public final void postDelayed(Runnable task, long delay) {
        synchronized (lock) {
            // Posting the same Runnable again cancels its earlier schedule first, so at most one
            // schedule exists per Runnable.
            cancelTask(task);
            delays.put(task, delay);
            // Without a timer only the delay is recorded.
            if (timer != null) {
                scheduleTask(task, delay);
            }
        }
    }

    public final void cancelTask(Runnable task) {
        // Stops the scheduled task if there is one and removes the Runnable from both maps. An
        // unknown Runnable is harmless.
        synchronized (lock) {
            TimerTask timerTask = scheduledTasks.get(task);
            if (timerTask != null) {
                timerTask.cancel();
                scheduledTasks.remove(task);
            }
            delays.remove(task);
        }
    }

}
