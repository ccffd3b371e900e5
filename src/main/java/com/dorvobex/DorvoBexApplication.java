/*
 * Keeps the app-wide session: the signed-in user and session cookie, loaded lazily from the
 * private "User" and "Authentication" preference files and written back by signIn, plus the server
 * vars fetched through the API gateway. signOut drops that state and requests fresh server vars.
 * getServerVars prefers the signed-in user's own vars, then a cached copy, and otherwise blocks on
 * a request. onCreate must run first, because it fills the injected fields and sets the static
 * context.
 */
package com.dorvobex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.Module;
import com.dorvobex.api.ApiGateway;
import com.dorvobex.api.ApiResponse;
import com.dorvobex.api.ServerVarsApiRequest;
import com.dorvobex.api.StubApiResponseCallbacks;
import com.dorvobex.env.Build;
import com.dorvobex.external.FacebookWrapper;
import com.dorvobex.guice.DeviceId;
import com.dorvobex.guice.DorvoBexModule;
import com.dorvobex.models.ServerVars;
import com.dorvobex.user.User;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import roboguice.application.RoboApplication;

public class DorvoBexApplication extends RoboApplication {

    private static Context applicationContext;

    private Module module = new DorvoBexModule();

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the @Inject fields declared below. apiGateway, cachedDataManager, deviceId, build
        // and facebookWrapper stay null until this runs.
        getInjector().injectMembers(this);
        // The cookie sync instance has to exist before signOut calls
        // CookieSyncManager.getInstance().sync().
        CookieSyncManager.createInstance(this);
        // getAppContext returns null until this assignment has run.
        applicationContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return applicationContext;
    }

    @Override
    protected void addApplicationModules(List<Module> modules) {
        // The injector is built from this list, so setModule only affects an injector created
        // after it is called.
        modules.add(module);
    }

    public void setModule(Module module) {
        this.module = module;
    }

    @Inject ApiGateway apiGateway;
    @Inject CachedDataManager cachedDataManager;
    @Inject @DeviceId String deviceId;
    @Inject Build build;
    @Inject FacebookWrapper facebookWrapper;

    protected User currentUser;
    protected String cookie;

    public interface GetCurrentUserCallback {
        void onUser(final User user, final String cookie, final String deviceId);
    };

    /**
     * Despite the callback form, this runs synchronously on the calling thread, and user or cookie
     * may be null when nobody is signed in.
     */
    public void requestCurrentUserAndCookie(final GetCurrentUserCallback callback) {
        ensureCookieAndUser();
        callback.onUser(currentUser, cookie, deviceId);
    }

    public User getCurrentUser() {
        ensureCookieAndUser();
        return currentUser;
    }

    public DorvoBexApplication setCurrentUser(User user) {
        currentUser = user;
        return this;
    }

    /**
     * Loads only while currentUser is null. If User.from yields null, the preferences are read
     * again on the next call. The cookie is read on its own, so a stored cookie can load even with
     * no stored user.
     */
    private void ensureCookieAndUser() {
        if (currentUser == null) {
            currentUser = User.from(getSharedPreferences("User", Context.MODE_PRIVATE));
            SharedPreferences authPrefs = getSharedPreferences("Authentication", Context.MODE_PRIVATE);
            cookie = authPrefs.getString("cookie", null);
            if (currentUser != null) {
                FlurryAgent.setUserId(currentUser.getUserId());
            }
        }
    }

    public DorvoBexApplication setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    /**
     * Does not call ensureCookieAndUser, so after a fresh start this returns false until
     * getCurrentUser or requestCurrentUserAndCookie has loaded the stored state.
     */
    public boolean userIsSignedIn() {
        return currentUser != null && cookie != null;
    }

    /**
     * The user and cookie, with the preferences they are read back from, are dropped at once, so
     * the caller already counts as signed out. The Facebook session, caches and cookies are
     * cleared in the background, while server vars are re-requested at once without waiting for
     * that to finish.
     */
    public void signOut(Activity activity) {
        // commit writes synchronously, so both files are already empty when signOut returns.
        getSharedPreferences("Authentication", Context.MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences("User", Context.MODE_PRIVATE).edit().clear().commit();
        currentUser = null;
        cookie = null;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                getSharedPreferences("facebook", Context.MODE_PRIVATE).edit().clear().commit();
                cachedDataManager.clear();
                emptyCacheDir();
                // The web cookie store is cleared, then synced, which relies on the instance
                // created in onCreate.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                facebookWrapper.logOut();
                return null;
            }
        }.execute();
        requestServerVars(activity);
    }

    /**
     * The most recent server vars request. getServerVars waits on it, and later calls reuse it
     * rather than sending another one.
     */
    private ApiGateway.RemoteCallTask serverVarsRequest;
    private void requestServerVars(Activity activity) {
        serverVarsRequest = apiGateway.makeRequest(new ServerVarsApiRequest(deviceId), new StubApiResponseCallbacks<ServerVars.ResponseModel>(activity) {
            public void onSuccess(ApiResponse<ServerVars.ResponseModel> response) {
                serverVars = response.getPayload().getSuccessModel();
            }
        });
    }

    private void emptyCacheDir() {
        emptyDir(getCacheDir());
    }

    /**
     * Recurses depth first so each subdirectory is emptied before its own delete. The top
     * directory itself is kept.
     */
    private void emptyDir(File dir) {
        for (File child : dir.listFiles()) {
            if (child.isDirectory())
                emptyDir(child);

            child.delete();
        }
    }

    /**
     * Memory is updated before the cookie and user are persisted, and user must be non-null
     * because store is called on it.
     */
    public void signIn(String cookie, User user) {
        this.currentUser = user;
        this.cookie = cookie;

        SharedPreferences sharedPreferences = getSharedPreferences("Authentication", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("cookie", cookie).commit();

        sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        currentUser.store(sharedPreferences);
    }

    private ServerVars serverVars;
    /**
     * Order: the signed-in user's vars, then cached vars, then the pending or new request. get()
     * blocks the calling thread until the request finishes. A null response returns whatever
     * serverVars already holds, which may be null.
     */
    public ServerVars getServerVars(Activity activity) {
        if (userIsSignedIn()) {
            return currentUser.getServerVars();
        } else if (serverVars != null) {
            return serverVars;
        }

        if (serverVarsRequest == null) {
            requestServerVars(activity);
        }

        try {
            ApiResponse response = serverVarsRequest.get();
            if (response != null) {
                serverVars = ((ApiResponse<ServerVars.ResponseModel>) response).getPayload().getSuccessModel();
            }
            return serverVars;
        } catch (InterruptedException e) {
            // Interruption and request failure both surface as unchecked RuntimeExceptions to the
            // caller.
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public Build getBuild() {
        return build;
    }
}
