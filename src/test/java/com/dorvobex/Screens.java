package com.dorvobex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * What tests do on screens. home() and select() play the tab host's part that Robolectric's
 * TabActivity lacks: the first tab's activity runs as the current one when HomeActivity starts,
 * and a tab's recorded intent starts on its own.
 */
class Screens {
    static HomeActivity home(Intent intent) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent);
        ActivityActivity firstTab = Robolectric.buildActivity(ActivityActivity.class,
                ActivityActivity.intentFor(home.get())).setup().get();
        ((ShadowActivityGroup) Shadow.extract(home.get())).setCurrentActivity(firstTab);
        return home.setup().get();
    }

    static ShadowTabHost.ShadowTabSpec tab(HomeActivity home, String tag) {
        ShadowTabHost tabs = Shadow.extract(home.findViewById(android.R.id.tabhost));
        return Shadow.extract(tabs.getSpecByTag(tag));
    }

    /** Starts the tab's activity, makes it the current one and selects the tab. */
    static <T extends Activity> T select(HomeActivity home, String tag, Class<T> type) {
        T activity = Robolectric.buildActivity(type, tab(home, tag).getContentAsIntent()).setup().get();
        ((ShadowActivityGroup) Shadow.extract(home)).setCurrentActivity(activity);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        return activity;
    }

    /** The device without an active network. */
    static void offline() {
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the first view under root that shows the text. */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The intent of the activity that the given one started last, checked to open the expected one. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts of each row a list shows, one string a row, footers left out. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            List<String> texts = new ArrayList<String>();
            AppTestCase.collectTexts(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }
}
