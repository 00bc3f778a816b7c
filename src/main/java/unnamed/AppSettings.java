package unnamed;

/**
 * UserPreferences under the name some callers use, with the store's cache files and the user's
 * session under the names FacebookElement reads them by.
 */
public class AppSettings extends UserPreferences {
    public static AppContext.CacheFile cacheFilePref() {
        return AppContext.getPrefs();
    }

    public static AppContext.CacheFile dataFilePref() {
        return AppContext.getCurrent();
    }

    public static AppContext.CacheFile tempFilePref() {
        return AppContext.getCurrentUser();
    }

    public static Session loginState() {
        return AppContext.getSession();
    }

    /**
     * The reader window's half: the battery level the reader activity reports, its menu items,
     * and the controller's delegate, which loads books off the UI thread behind a progress
     * dialog and hands the controller the page widget of the open reader activity.
     */
    public int batteryLevel = 100;
    private ReaderController controller;

    public AppSettings() {
    }

    public AppSettings(ReaderController controller) {
        this.controller = controller;
        new ManagerDelegate(controller) {
            @Override
            protected void onError(Exception ex) {
                ex.printStackTrace();
            }

            @Override
            protected void onStop() {
                android.app.Activity activity = readerActivity();
                if (activity != null) activity.finish();
            }

            @Override
            protected void onConnected() {
            }

            @Override
            protected int getRetryCount() {
                return 0;
            }

            @Override
            protected SessionStore getSessionStore() {
                android.app.Activity activity = readerActivity();
                android.view.View view = activity == null ? null : activity.findViewById(com.mikiapp.R.id.main_view);
                return view instanceof SessionStore ? (SessionStore) view : null;
            }

            @Override
            protected void showConfirm(String prompt, final Runnable action, final Runnable after) {
                final android.app.Activity activity = readerActivity();
                final android.app.Dialog dialog = activity == null ? null
                        : DialogFactory.createProgressDialog(activity, LocalizedLabel.forKey("dialogLabels").lookup(prompt).text());
                if (dialog != null) dialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            action.run();
                        } finally {
                            if (dialog != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            if (after != null) after.run();
                        }
                    }
                }.start();
            }
        };
    }

    /** The reader activity that is open (it registers itself with AppInitializer2). */
    private static android.app.Activity readerActivity() {
        return AppHolder.instance instanceof AppInitializer2 ? ((AppInitializer2) AppHolder.instance).activity : null;
    }

    /** A menu item that runs the action of that name. */
    public void addItem(android.view.Menu menu, final String action, Integer icon) {
        android.view.MenuItem item = menu.add(LocalizedLabel.forKey("menu").lookup(action).text());
        if (icon != null) item.setIcon(icon);
        item.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                controller.fireEvent(action);
                return true;
            }
        });
    }

    /** Called once the menu is built; its items already carry their actions. */
    public void apply() {
    }
}
