/*
 * Contract for screens with a refresh control: refresh reloads the content and setRefreshButton
 * supplies the button to manage.
 */
package com.dorvobex;

import android.view.View;

public interface Refreshable {
    void refresh(View refreshIcon);
    void setRefreshButton(View refreshButton);
}
